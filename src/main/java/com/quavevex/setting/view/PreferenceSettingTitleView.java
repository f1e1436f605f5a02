/*
 * A section title view whose text size and logo come from PreferenceItemView attributes. Its
 * colour comes from a fixed colour resource, and it adds a 16dp top padding. Only the
 * attribute-taking constructor inflates the layout and sets the title from a pre_titleText string
 * resource.
 */
package com.quavevex.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import util.ThemeUtils;

public class PreferenceSettingTitleView extends RelativeLayout implements PageTitleContract{
	
	private TextView titleText;
	private int titleColor;

	/**
	 * Inflates nothing, so titleText stays null and setTitleRes has no effect on an instance built
	 * this way.
	 */
	public PreferenceSettingTitleView(Context context) {
		super(context);
	}
	@Override
	public void setTitleRes(int resId){
		if(this.titleText != null){
			this.titleText.setText(resId);
		}
	}

    @Override
    public void setSummaryRes(int resId) {
    }

    public PreferenceSettingTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.PreferenceItemView);

		// Defaults to the item title size rather than the page title size, and it is converted
		// from pixels to sp when applied.
		final float titleSize = a.getDimension(R.styleable.PreferenceItemView_pre_titleTextSize,
                context.getResources().getDimension(R.dimen.preference_item_title_text_size));
		
		final Boolean showLogo = a.getBoolean(R.styleable.PreferenceItemView_pre_titleShowLogo,false); 
		final Drawable logoImage = a.getDrawable(R.styleable.PreferenceItemView_pre_titleLogo);
		a.recycle();
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
		          Context.LAYOUT_INFLATER_SERVICE);
		
		 View view  = inflater.inflate(R.layout.preference_title_view, this);
		 
		 // The colour is always this resource, since no colour attribute is read.
		 titleColor = getResources().getColor(R.color.preference_setting_title_default_color);
		this.titleText = (TextView) view.findViewById(R.id.title_name);
        titleText.setTextSize(ThemeUtils.pxToSp(titleSize));
		titleText.setTextColor(titleColor);

		// dpToPx converts 16dp to pixels for the top padding, and the other sides are set to zero,
		// which clears any padding the layout had there.
		titleText.setPadding(0, ThemeUtils.dpToPx(16.0f), 0, 0);


        final int titleTextRes = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res-auto", "pre_titleText", 0);

        final int summaryTextRes = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res-auto", "pre_summaryText", 0);

        // Literal-string attributes give 0 and are skipped.
        if(titleTextRes > 0){
            setTitleRes(titleTextRes);
        }

        if(summaryTextRes > 0){
            setSummaryRes(summaryTextRes);
        }

		// When the flag is set but no drawable is given, setImageDrawable(null) shows an empty but
		// visible image view.
		if(showLogo){
			final ImageView imageView = (ImageView) view.findViewById(R.id.title_logo);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(logoImage);
		}
	}
	
	
}
