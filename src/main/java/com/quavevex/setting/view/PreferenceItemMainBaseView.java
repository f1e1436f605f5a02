/*
 * Builds a top-level settings row from the same attribute set, inflating a main-screen layout into
 * itself and styling its title, summary, icon, height and bottom line. A RippleEffect receives
 * size, draw and touch events. Repeated presses are filtered in onTouchEvent at the start of a
 * gesture, not in onClick, and a click starts the stored intent with no delay.
 */
package com.quavevex.setting.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import util.ClickThrottle;
import util.ThemeUtils;

/**
 * Main-screen row variant. It reads the same attributes as PreferenceItemBaseView, but its
 * summary lives in title_summary with no container, and intents launch immediately.
 */
@SuppressLint("ResourceAsColor")
public class PreferenceItemMainBaseView extends RelativeLayout implements
		View.OnClickListener {

	private RippleEffect touchRipple;
	/**
	 * Launch target; while it is null, clicks do nothing.
	 */
	private Intent intent;
	private Context context;
	/**
	 * -1 means the intent is started without requesting a result.
	 */
	private int requestCode = -1;
	protected View itemView;
	private TextView titleView;
	private TextView summaryView;
	private ImageView newImageView;
	private View bottomLineView;
	/**
	 * Built with 500L and checked in onTouchEvent on press-down rather than in onClick.
	 */
	private ClickThrottle clickGuard = new ClickThrottle(500L);

	public PreferenceItemMainBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PreferenceItemView);

		// content icon
		Drawable icon = a.getDrawable(R.styleable.PreferenceItemView_pre_icon);
		CharSequence title = a.getText(R.styleable.PreferenceItemView_pre_titleText);
		int titleTextColor = a.getColor(R.styleable.PreferenceItemView_pre_titleTextColor, getResources().getColor(R.color.preference_item_title_default_color));
		float titleTextSize = a.getDimension(R.styleable.PreferenceItemView_pre_titleTextSize,context.getResources().getDimension(R.dimen.preference_main_text_size));

		// summary
		CharSequence summary = a.getText(R.styleable.PreferenceItemView_pre_summaryText);
		int summaryTextColor = a.getColor(R.styleable.PreferenceItemView_pre_summaryTextColor, context.getResources().getColor(R.color.preference_item_summary_default_color));
		float summaryTextSize = a.getDimension(R.styleable.PreferenceItemView_pre_summaryTextSize, context.getResources().getDimension(R.dimen.preference_item_summary_text_default_size));

		// bottom line
		Boolean isHideBottomLine = a.getBoolean(R.styleable.PreferenceItemView_pre_lineHidden, false);

		//title text bold
		Boolean isBoldTitle = a.getBoolean(R.styleable.PreferenceItemView_pre_titleTextFakeBold, false);

		//hight
		int preferHeight = (int)a.getDimension(R.styleable.PreferenceItemView_pre_rowHeight, -1.0f);

		a.recycle();

		// inflate digital stuff
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this as the root, so itemView is the row itself and the layout's children
		// become its children.
		itemView = inflater.inflate(
				R.layout.preference_main_base_item_view, this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.rootView).getLayoutParams();
		// -1 is the default when the attribute is absent; a declared row height replaces the inner
		// root's layout height.
		if(preferHeight != -1){
			layoutParams.height = preferHeight;
		}
		

		// load UI from selected layout
		titleView = (TextView) itemView.findViewById(R.id.title);

		// personalize title
		titleView.setTextColor(titleTextColor);
		if(title != null)
			titleView.setText(title);
		// Pixel sizes from the attributes are converted to sp, since setTextSize takes sp.
		titleView.setTextSize(ThemeUtils.pxToSp(titleTextSize));
		
		if(isBoldTitle){
			TextPaint tp = titleView.getPaint(); 
			tp.setFakeBoldText(true);
		}

		if (icon != null) {
			ImageView contentImageView = (ImageView) itemView.findViewById(R.id.icon_image);
			if(contentImageView != null){
				contentImageView.setImageDrawable(icon);
				contentImageView.setVisibility(View.VISIBLE);
			}
		}
		
		// summary setting
		summaryView = (TextView) itemView.findViewById(R.id.title_summary);
		summaryView.setTextSize(ThemeUtils.pxToSp(summaryTextSize));
		summaryView.setTextColor(summaryTextColor);
		// An empty or missing summary hides the summary view; this layout has no separate
		// container for it.
		if (summary != null && !summary.equals("")) {
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(summary);
		}
		else{
			summaryView.setVisibility(View.GONE);
		}

		newImageView = (ImageView) itemView.findViewById(R.id.new_image);
		bottomLineView = itemView.findViewById(R.id.bottomLine);
		
		// The null check allows a layout without the line; INVISIBLE keeps its space.
		if(isHideBottomLine){
			if(bottomLineView != null)
				bottomLineView.setVisibility(View.INVISIBLE);
		}
		
		setOnClickListener(this);
		
	  	int rippleColor = getResources().getColor(R.color.preference_item_press_selector_color);
	  	touchRipple = new RippleEffect(context, this, null, rippleColor);
		
	}
	
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE, and does nothing if the layout has no new_image view.
	 */
	public void setNewImageVisibility(int visibility){
		if(newImageView != null)
			newImageView.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// No throttle or delay here, because filtering already happened in onTouchEvent.
		if(intent != null){
			if(requestCode != -1 && context instanceof Activity){
				((Activity)context).startActivityForResult(intent, requestCode);
			}else{
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		touchRipple.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		touchRipple.onSizeChanged(w, h);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Returning false on a throttled press-down means the view does not take the gesture.
		// Later events of that gesture are then not delivered here, so no click fires and the
		// ripple never sees it.
		if (event.getAction() == MotionEvent.ACTION_DOWN && clickGuard.isThrottled()) return false;
		final boolean handled = super.onTouchEvent(event);
		return touchRipple.onTouchEvent(event, handled);
	}
	
	public void setSummary(CharSequence s) {
		// Updates when clearing or when the text differs; null hides the view, and anything else,
		// even an empty string, shows it.
		if (s == null && summaryView != null || s != null
				&& !s.equals(summaryView.getText())) {
			summaryView.setText(s);
			if (s == null) {
				summaryView.setVisibility(View.GONE);
			} else {
				summaryView.setVisibility(View.VISIBLE);
			}
		}
	}

}
