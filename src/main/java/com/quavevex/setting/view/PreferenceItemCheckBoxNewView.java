/*
 * Extends the base row with a MaterialToggleView added to the layout's checkbox container.
 * Attributes choose the toggle's width and whether a click flips it. Row clicks and toggle clicks
 * both flip the toggle when allowed and report the new value to a listener. setEnabled keeps the
 * toggle's enabled state and look in step with the row.
 */
package com.quavevex.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavevex.inputmethod.latin.R;

public class PreferenceItemCheckBoxNewView extends PreferenceItemBaseView {

	/**
	 * Read from pre_narrowToggle; it must be set before setupCheckbox, which sizes the toggle from
	 * it.
	 */
	private boolean useButtonWidth;
	MaterialToggleView toggle;
	OnPreferenceChangeListener checkChangeListener;
	/**
	 * When false, clicks report the requested value but leave the toggle unchanged, so the
	 * listener can set it through setToggleChecked.
	 */
	private boolean toggleOnClick;


	public PreferenceItemCheckBoxNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// define the attrs for this list item view
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
		
		useButtonWidth = a.getBoolean(R.styleable.PreferenceItemView_pre_narrowToggle, false);
		toggleOnClick = a.getBoolean(R.styleable.PreferenceItemView_pre_checkOnClick, true);
		
		a.recycle();
		
		setupCheckbox();
				
		// setup click event override
		setOnClickListener(this);
		bindToggleClick();
		
		
		
	}

	@Override
	public void onClick(View v) {
		// The listener gets the opposite of the state before the click, whether or not the toggle
		// was flipped. The throttle is called here without the 650 ms window the base row passes.
		if (clickGuard.isThrottled()) return;
		
		boolean toChecked = toggle.isChecked();
		if (toggleOnClick) {
			toggle.setChecked(!toChecked);
		}
		
		if(checkChangeListener != null){
			checkChangeListener.onPreferenceChanged(PreferenceItemCheckBoxNewView.this, !toChecked);
		}
	}

	@Override
    public void setClickable( boolean clickable )
	{
		super.setClickable(clickable);
        // The base constructor's setOnClickListener makes the row clickable through setClickable
        // before toggle exists, hence the null check.
        if ( toggle != null )
        {
        	toggle.setClickable(clickable);
        }
    }
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		toggle.setEnabled(enabled);
		
		// process toggle display state
		if(toggle.isChecked() == true && enabled == false){
			toggle.disable();
		}else{
			toggle.enable();
		}
	}	
	
	public void setupCheckbox() {
		// This resource boolean decides which side of the container gets the padding.
		boolean isCheckboxOnLeft = getContext().getResources().getBoolean(R.bool.checkbox_on_left);
		
		// create toggle here
		int widthLayoutParam = 0;
		int checkboxPaddingRight = 0;
		// The narrow width uses no padding; the standard width adds
		// preference_checkbox_padding_right on one side.
		if(useButtonWidth == true){
			widthLayoutParam = (int)getResources().getDimension(R.dimen.preference_checkbox_button_width);
		}
		else{
			widthLayoutParam = (int) context.getResources().getDimension(R.dimen.preference_checkbox_width);
			checkboxPaddingRight = (int) context.getResources().getDimension(R.dimen.preference_checkbox_padding_right);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthLayoutParam, RelativeLayout.LayoutParams.WRAP_CONTENT);
		final LinearLayout checkboxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
		checkboxLayout.setVisibility(View.VISIBLE);
		if(isCheckboxOnLeft){
			checkboxLayout.setPadding(checkboxPaddingRight, 0, 0, 0);
		}
		else{
			checkboxLayout.setPadding(0, 0, checkboxPaddingRight, 0);
		}
		
		// Built from the context field the base constructor stored.
		toggle = new MaterialToggleView(context);
		checkboxLayout.addView(toggle, params);
		// The toggle is made non-clickable here, but bindToggleClick then sets a click listener on
		// it, and on Android that makes the view clickable again.
		toggle.setClickable(false);
	}

	public void bindToggleClick() {
		// define click function for toggle
		if (toggle != null) {
			// Repeats the row's onClick without the throttle, so taps on the toggle itself are not
			// throttled.
			toggle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// divide click action into 2 part
					boolean toChecked = toggle.isChecked();
					if (toggleOnClick) {
						toggle.setChecked(!toChecked);
					}
					
					if(checkChangeListener != null){
						checkChangeListener.onPreferenceChanged(PreferenceItemCheckBoxNewView.this, !toChecked);
					}
			    		
				}
			});

		}
	}

	public void setToggleChecked(boolean toChecked) {
		toggle.setChecked(toChecked);
	}
	
	public void setOnPreferenceChangeListener(OnPreferenceChangeListener l){
		checkChangeListener = l;
	}

}
