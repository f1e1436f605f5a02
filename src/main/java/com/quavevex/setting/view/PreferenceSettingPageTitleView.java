/*
 * A back-button title bar that inflates its layout into itself and applies PreferenceItemView
 * attributes read in the constructor: background, logo, text colour and size, bar height, and
 * whether the back area reacts to taps. When pre_titleTouchable is true, which is the default,
 * this view listens on back_layout, and onClick then finishes the hosting activity, so the context
 * must be an Activity. The title is then set from a pre_titleText string resource if present.
 */
package com.quavevex.setting.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import util.ThemeUtils;

public class PreferenceSettingPageTitleView extends RelativeLayout implements View.OnClickListener,PageTitleContract{
    /**
     * Made visible only when pre_titleShowLogo is true, and when no logo drawable is given the
     * layout's own image stays.
     */
    private ImageView logoView;
    private TextView titleText;
    /**
     * Receives this view as its click listener only when pre_titleTouchable is true.
     */
    private LinearLayout backLayout;
    private Context context;

	public PreferenceSettingPageTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;

        Resources res= context.getResources();

        // All attribute reads happen before the recycle below, and any new read must go above it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);

        boolean showCheckBoxOnLeft = getContext().getResources().getBoolean(R.bool.checkbox_on_left);

        int iconWidth = a.getDimensionPixelSize(R.styleable.PreferenceItemView_pre_titleTextIconWidth, -1);

        Drawable titleBarBackground = a.getDrawable(R.styleable.PreferenceItemView_pre_titleBarBackground);

		Drawable logoImage = a.getDrawable(R.styleable.PreferenceItemView_pre_titleLogo);

		final int textColor = a.getColor(R.styleable.PreferenceItemView_pre_titleTextColor,
                res.getColor(android.R.color.white));

		// The text size is in pixels here and is turned into sp when it is applied.
		final float titleSize = a.getDimension(R.styleable.PreferenceItemView_pre_titleTextSize,
                res.getDimension(R.dimen.preference_setting_page_title_text_size));

        // Truncated to whole pixels, and a negative value leaves the layout's height untouched.
        final int pageHeight = (int) a.getDimension(R.styleable.PreferenceItemView_pre_titleBarHeight,
                res.getDimension(R.dimen.preference_pagetitle_height));
		
		// With no attribute the logo stays hidden.
		final boolean showLogo = a.getBoolean(R.styleable.PreferenceItemView_pre_titleShowLogo,false);
		// The back area is clickable by default and turned off only when the attribute is false.
		final boolean clickLayout = a.getBoolean(R.styleable.PreferenceItemView_pre_titleTouchable,true);
        a.recycle();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

         // Because the root is this view, the returned view is this layout itself, so
         // view.findViewById and findViewById search the same tree.
         View view  = inflater.inflate(R.layout.preference_page_title_view, this);
		View rootView =  view.findViewById(R.id.rootView);
        if(titleBarBackground !=null){
            rootView.setBackgroundDrawable(titleBarBackground);
        }
		this.logoView = (ImageView) view.findViewById(R.id.title_logo);
		// The layout may lack title_logo, so both the null check and the flag must pass.
		if (this.logoView != null && showLogo ) {
			if (logoImage != null) {
				this.logoView.setImageDrawable(logoImage);
			}
			this.logoView.setVisibility(View.VISIBLE);
		}
		
		titleText = (TextView) view.findViewById(R.id.title_name);
		titleText.setTextColor(textColor);
        titleText.setTextSize(ThemeUtils.pxToSp(titleSize));

		final View containView = view.findViewById(R.id.containView);
		if( containView != null && pageHeight >= 0){
			// Requires containView to sit inside a LinearLayout, otherwise the cast throws.
			final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containView.getLayoutParams();
			layoutParams.height = pageHeight;
		}

		
		// The layout must contain a LinearLayout with this id, because the listener call below
		// dereferences it whenever clickLayout is true.
		backLayout = (LinearLayout) findViewById(R.id.back_layout);   
		if(clickLayout){
			backLayout.setOnClickListener(this);
		}

        // Returns 0 for a missing attribute or a plain string, so only a @string reference reaches
        // setTitleRes.
        final int titleTextRes = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res-auto", "pre_titleText", 0);

        final int summaryTextRes = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res-auto", "pre_summaryText", 0);

        if(titleTextRes > 0){
            setTitleRes(titleTextRes);
        }

        if(summaryTextRes > 0){
            setSummaryRes(summaryTextRes);
        }
	}

	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

    public void setTitleRes(int resId){
        if(this.titleText != null){
            this.titleText.setText(resId);
        }
    }

    public void setSummaryRes(int resId){
    }

	@Override
	public void onClick(View v) {
		// Any id other than back_layout falls through without effect.
		switch (v.getId()) {
		case R.id.back_layout:
			((Activity) context).finish();
			break;

		}
	}


}
