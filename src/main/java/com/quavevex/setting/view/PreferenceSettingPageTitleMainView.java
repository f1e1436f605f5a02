/*
 * A title bar that inflates its layout into itself and styles the title from PreferenceItemView
 * attributes read in the constructor: an optional background, a text colour, a text size and a bar
 * height. After styling, the title is set from a pre_titleText string resource if one is given.
 * onClick finishes the hosting activity when the clicked view is back_layout, so the context must
 * be an Activity for that path.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import util.ThemeUtils;

public class PreferenceSettingPageTitleMainView extends RelativeLayout implements View.OnClickListener,PageTitleContract{

	/**
	 * Assigned once in the constructor; setTitleRes checks it for null, but setTitle does not.
	 */
	private TextView titleText;
    private Context context;

	public PreferenceSettingPageTitleMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;

        Resources res= context.getResources();

        // Every attribute read below comes from this TypedArray, and it is recycled before
        // inflation, so no read may be placed after that recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);

        boolean showCheckBoxOnLeft = getContext().getResources().getBoolean(R.bool.checkbox_on_left);

        int iconWidth = a.getDimensionPixelSize(R.styleable.PreferenceItemView_pre_titleTextIconWidth, -1);

        Drawable titleBarBackground = a.getDrawable(R.styleable.PreferenceItemView_pre_titleBarBackground);

		Drawable logoImage = a.getDrawable(R.styleable.PreferenceItemView_pre_titleLogo);

		// Falls back to white when pre_titleTextColor is absent.
		final int textColor = a.getColor(R.styleable.PreferenceItemView_pre_titleTextColor,
                res.getColor(android.R.color.white));

		// This is a pixel value, and it is converted with pxToSp below because
		// TextView.setTextSize(float) expects sp.
		final float titleSize = a.getDimension(R.styleable.PreferenceItemView_pre_titleTextSize,
                res.getDimension(R.dimen.preference_setting_page_title_text_size));

        // The float dimension is truncated to whole pixels and applied further down only when it
        // is zero or more.
        final int pageHeight = (int) a.getDimension(R.styleable.PreferenceItemView_pre_titleBarHeight,
                res.getDimension(R.dimen.preference_pagetitle_height));

		final boolean showLogo = a.getBoolean(R.styleable.PreferenceItemView_pre_titleShowLogo, false);

		a.recycle();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

         // With this view as the root, inflate attaches the layout's children to this
         // RelativeLayout and returns this view itself.
         View view  = inflater.inflate(R.layout.preference_page_title_main_view, this);
		View rootView =  view.findViewById(R.id.rootView);
        if(titleBarBackground !=null){
            // The layout's own background stays unless the attribute supplies one.
            rootView.setBackgroundDrawable(titleBarBackground);
        }
		titleText = (TextView) view.findViewById(R.id.title_name);
        titleText.setTextColor(textColor);
        titleText.setTextSize(ThemeUtils.pxToSp(titleSize));

		final View containView = view.findViewById(R.id.containView);
		if( containView != null && pageHeight >= 0){
			// The cast requires containView's parent in the layout to be a LinearLayout, and the
			// height is changed during construction, before any layout pass.
			final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containView.getLayoutParams();
			layoutParams.height = pageHeight;
		}

        // The raw resource id is read from the app namespace, and the default 0 means either no
        // attribute or a literal string, so only a @string reference sets the title.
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
		// Only the back_layout id finishes the activity, and every other id is ignored.
		switch (v.getId()) {
		case R.id.back_layout:
			((Activity) context).finish();
			break;

		}
	}


}
