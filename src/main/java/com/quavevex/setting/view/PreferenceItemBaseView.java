/*
 * Builds a settings row by reading styled attributes, inflating a shared layout into itself and
 * applying title, summary, icon, height and bottom-line settings to the inflated children. A
 * RippleEffect receives the row's size changes, drawing and touch events. A click launches the
 * stored intent after a short delay, guarded by a click throttle. Subclasses reuse clickGuard,
 * itemView and this setup while overriding onClick, and setEnabled and setSummary adjust the
 * inflated views afterwards.
 */
package com.quavevex.setting.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
 * Settings row with a title, an optional summary, an icon and a bottom line, plus a press ripple.
 * Its attributes come from R.styleable.PreferenceItemView.
 */
@SuppressLint("ResourceAsColor")
public class PreferenceItemBaseView extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Launch target for onClick; while it is null, a click does nothing.
	 */
	Intent intent;
	Context context;
	private RippleEffect touchRipple;
	/**
	 * -1 means the intent is started with startActivity and no result is requested.
	 */
	int requestCode = -1;
	/**
	 * Shared with subclasses, whose onClick overrides call isThrottled themselves.
	 */
	protected ClickThrottle clickGuard = new ClickThrottle();
	protected View itemView;
	private TextView titleView;
	private TextView summaryView;
	private ImageView newImageView;
	private ImageView primeImageView;
	private ImageView bottomLineView;
	/**
	 * Posts the delayed launches on the looper of the thread that built the view.
	 */
	private Handler handler = new Handler();

	public PreferenceItemBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PreferenceItemView);
		

		// mainview
		a.getDrawable(R.styleable.PreferenceItemView_pre_itemBackground);

		// content icon
		Drawable icon = a.getDrawable(R.styleable.PreferenceItemView_pre_icon);
		CharSequence title = a.getText(R.styleable.PreferenceItemView_pre_titleText);
		int titleTextColor = a.getColor(R.styleable.PreferenceItemView_pre_titleTextColor, getResources().getColor(R.color.preference_item_title_default_color));
		// Dimensions come back in pixels and are turned into sp below, because
		// TextView.setTextSize takes sp.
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

		a.getBoolean(R.styleable.PreferenceItemView_pre_summaryTextHidden, false);
		
		// Every value is already copied into locals, since the TypedArray must not be used after
		// recycling.
		a.recycle();

		// inflate digital stuff
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children directly to the row, so
		// itemView is the row itself.
		itemView = inflater.inflate(
				R.layout.preference_base_item_view, this);
		View rootView = itemView.findViewById(R.id.rootView);		
		itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.preference_dialog_item_selector));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
		// -1 is the default when the attribute is absent; any declared height, stored in pixels,
		// replaces the inner root view's layout height.
		if(preferHeight != -1){
			layoutParams.height = preferHeight;
		}
	
		// load UI from selected layout
		titleView = (TextView) itemView.findViewById(R.id.title);

		// personalize title
		titleView.setTextColor(titleTextColor);
		if(title != null)
			titleView.setText(title);	
		titleView.setTextSize(ThemeUtils.pxToSp(titleTextSize));
		
		// Fake bold thickens the strokes through the paint instead of switching to a bold
		// typeface.
		if(isBoldTitle){
			TextPaint tp = titleView.getPaint(); 
			tp.setFakeBoldText(true); 
		}
		
		
		// summary setting
		summaryView = (TextView) itemView.findViewById(R.id.summary);
		summaryView.setTextSize(ThemeUtils.pxToSp(summaryTextSize));
		summaryView.setTextColor(summaryTextColor);
		// An empty or missing summary hides both the text and its container, so neither takes
		// space.
		if (summary != null && !summary.equals("")) {
			itemView.findViewById(R.id.summary_layout).setVisibility(View.VISIBLE);
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(summary);
		}
		else{
			summaryView.setVisibility(View.GONE);
			itemView.findViewById(R.id.summary_layout).setVisibility(View.GONE);
		}
		

		// The icon view keeps its layout-defined state unless an icon attribute is given.
		if (icon != null) {
			ImageView contentImageView = (ImageView) itemView.findViewById(R.id.icon_image);
			if(contentImageView != null){
				contentImageView.setImageDrawable(icon);
				contentImageView.setVisibility(View.VISIBLE);
			}
		}

		newImageView = (ImageView) itemView.findViewById(R.id.new_image);
		primeImageView = (ImageView) itemView.findViewById(R.id.prime_image);
		bottomLineView = (ImageView) itemView.findViewById(R.id.bottomLine);
		
		// INVISIBLE keeps the space the line occupies, unlike GONE.
		if(isHideBottomLine){
			bottomLineView.setVisibility(View.INVISIBLE);
		}
		
		
		// The row is its own click listener, so subclasses change the click behavior by overriding
		// onClick.
		setOnClickListener(this);
		int rippleColor = getResources().getColor(R.color.preference_item_press_selector_color);
		touchRipple = new RippleEffect(context, this, null, rippleColor);

	}
	
	@Override
	public void onClick(View v) {
		// Returns early when the throttle, given a 650 ms window, reports this click as too soon.
		if (clickGuard.isThrottled(650L)) return;
		
		if(intent != null){
			// A result is requested only when a request code is set and the context is an
			// Activity; otherwise a plain start is used.
			if(requestCode != -1 && context instanceof Activity){
				// The launch runs 250 ms later, and the Runnable reads intent and requestCode when
				// it runs, not when the row was clicked.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((Activity)context).startActivityForResult(intent, requestCode);
					}
				}, 250);
				
			}else{
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						context.startActivity(intent);
					}
				}, 250);
				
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
		// super runs first so clicks still fire; the ripple gets that result and decides the
		// return value.
		final boolean handled = super.onTouchEvent(event);
		return touchRipple.onTouchEvent(event, handled);
	}
	
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		// check what kinds of status
		if(enabled == true){
			setTitleColor(R.color.preference_item_title_default_color);
		}
		else{
			setTitleColor(R.color.preference_item_summary_default_color);
		}
	}
	
	/**
	 * Takes a color resource id, not a color value.
	 */
	public void setTitleColor(int colorResId){
		if(titleView != null){
			titleView.setTextColor(context.getResources().getColor(colorResId));
		}
	}
	
	public void setSummary(CharSequence s) {
		// Updates only when clearing or when the text differs. null hides the text and its
		// container, and any other value shows both, so setSummary("") shows an empty container,
		// unlike the constructor, which hides empty summaries.
		if (s == null && summaryView != null || s != null
				&& !s.equals(summaryView.getText())) {
			summaryView.setText(s);
			if (s == null) {
				summaryView.setVisibility(View.GONE);
				findViewById(R.id.summary_layout).setVisibility(View.GONE);
			} else {
				summaryView.setVisibility(View.VISIBLE);
				findViewById(R.id.summary_layout).setVisibility(View.VISIBLE);
			}
		}
	}
}
