/*
 * Draws a Button whose icon and label are picked once, in the constructor, by a boolean style
 * attribute. The pair is drawn centred side by side with a 10-pixel gap. The constructor loads the
 * drawable and string for either the like or the unlike variant, sets the text color and measures
 * the label width. onDraw then uses those stored sizes to place the icon and text on each draw.
 */
package com.quavevex.shop.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavevex.inputmethod.latin.R;

public class CustomTextView extends Button {
	//图标,图标宽度，图标高度
	private Drawable icon;
	private int iconWidth = 0;
	private int iconHeight = 0;
	
	private String label = null;//提示文本
	private int labelWidth = 0;//提示文本宽度
	
	private int textSize;//文本尺寸
	private Paint paint;//画笔
	
	private boolean liked = true;	
	
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.A);
		// Reads attribute index 0 of the styleable array, defaulting to true when the XML omits
		// it.
		liked = a.getBoolean(0, true);//默认是好评，并取得是好评还是差评		
		
		
		int iconId;
		int labelId;
		int textColor;
		if (liked) {		
			iconId = R.drawable.rate_guide_btn_like;
			labelId = R.string.rate_guide_btn_like;
			textColor = 0xffffffff;	
		} else {
			iconId = R.drawable.rate_guide_btn_unlike;
			labelId = R.string.rate_guide_btn_unlike;
			textColor = 0xff535353;
		}
		
		icon = context.getResources().getDrawable(iconId);
		label = context.getResources().getString(labelId);
		
		iconWidth = icon.getIntrinsicWidth();
		iconHeight = icon.getIntrinsicHeight();
				
		//从资源读取文本尺寸
		textSize = (int) context.getResources().getDimension(R.dimen.rate_textsize);
		
		//好评和差评的文本宽度
		paint = new Paint();
		paint.setTextSize(textSize);	
		// Width is measured once here with the resource text size, so onDraw reuses it; setting
		// the color afterwards does not change it.
		labelWidth = (int)paint.measureText(label);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = this.getWidth(),h = this.getHeight();
		// Example: width 200, icon 40 and label 90 give iconLeft = (200-40-90-10)/2 = 30, so the
		// icon spans 30..70 and the text starts at 80.
		int iconLeft = ((w-iconWidth-labelWidth-10)/2);
		int iconTop = (int)((h-iconHeight)/2.0f);
		int iconBottom = iconTop+iconHeight;
		int iconRight = iconLeft+iconWidth;
		
		//图标绘制位置
		icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
		icon.draw(canvas);
		
		//文本绘制
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Centres the text box vertically: with top -30, bottom 8 and height 100, baseline = 19 -
		// 8 + 50 = 61, so the glyphs span 31..69 around the middle at 50.
		float baseline =  (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom+h/2 ;
		canvas.drawText(label, iconRight+10, baseline, paint);
				
		// Runs after the custom drawing, so whatever Button itself paints in onDraw lands on top
		// of the icon and label.
		super.onDraw(canvas);
	}
}
