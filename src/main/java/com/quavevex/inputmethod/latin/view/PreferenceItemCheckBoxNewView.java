/*
 * Extends the settings row with a MaterialToggleView placed in the row's checkbox_layout
 * container. A row click flips the toggle when clickTogglesValue allows it, and always reports the
 * opposite of the previous state to the ItemChangeListener. A click on the toggle itself flips and
 * reports only when a listener is set. setEnabled and setClickable keep the toggle in step with
 * the row.
 */
package com.quavevex.inputmethod.latin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavevex.inputmethod.latin.R;

public class PreferenceItemCheckBoxNewView extends PreferenceItemBaseView{

    private MaterialToggleView toggle;
    private boolean compactWidth; //是否设置紧凑宽度
    /**
     * Read from attributes; when false, a row click only reports the requested value, leaving the
     * listener to call setChecked.
     */
    private boolean clickTogglesValue = true;
    private ItemChangeListener valueChangeListener;

    private Context viewContext;

    public PreferenceItemCheckBoxNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PreferenceItemView);
        this.compactWidth = typedArray.getBoolean(8,
                false);  //获取是否设置紧凑宽度
        this.clickTogglesValue = typedArray.getBoolean(2,
                true);
        typedArray.recycle();

        // The base constructor already registered this as the click listener, so this repeats it.
        addToggle();
        this.setOnClickListener(this);
        bindToggleListener();
    }

    public void addToggle() {
        LayoutParams params;
        int padding = 0;

        // In the expanded width the end margin goes on the left for RTL layouts and on the right
        // otherwise; the compact width uses no padding.
        boolean isUseRtlLayout = getContext().getResources().getBoolean(R.bool.bool_is_use_rtl_layout);
        int widthDimen;
        if (compactWidth) {
            widthDimen = (int) getResources().getDimension(  //设置开关的宽度
                    R.dimen.ps_item_checkbox_width_compact);
        } else {
            widthDimen = (int) viewContext.getResources().getDimension(
                    R.dimen.ps_item_checkbox_width_expanded);
            padding = (int) viewContext.getResources().getDimension(
                    R.dimen.item_view_margin_new);
        }
        params = new RelativeLayout.LayoutParams(widthDimen,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout checkBoxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        checkBoxLayout.setVisibility(VISIBLE);

        if (isUseRtlLayout) {
            checkBoxLayout.setPadding(padding, 0, 0, 0);
        } else {
            checkBoxLayout.setPadding(0, 0, padding, 0);
        }

        toggle = new MaterialToggleView(viewContext);
        checkBoxLayout.addView(toggle, params);
        toggle.setClickable(false);
    }

    public void bindToggleListener() {
        if (toggle != null) {
            toggle.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Without a listener a toggle click changes nothing, and toggle clicks are not
                    // passed through clickThrottle.
                    if (valueChangeListener != null) {
                        boolean isCheck = toggle.isChecked();  //get
                        isCheck = !isCheck;
                        toggle.setChecked(isCheck);  //toggle
                        valueChangeListener.onItemChange(  //回调
                                PreferenceItemCheckBoxNewView.this, isCheck);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Example: with the toggle off and clickTogglesValue false, the toggle stays off and the
        // listener receives true.
        if (!clickThrottle.tryAcquire()) return;
        boolean isCheck = toggle.isChecked();
        if (this.clickTogglesValue) {
            toggle.setChecked(!isCheck);
        }
        if (valueChangeListener != null) {
            valueChangeListener.onItemChange(this, !isCheck);  //回调
        }
    }

    public void setChecked(boolean isChecked) {
        this.toggle.setChecked(isChecked);
    }

    //设置opt回调
    public void setValueChangeListener(final ItemChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.toggle.setEnabled(enabled);
        // A checked toggle that is disabled is drawn with the off bitmaps and its thumb pinned at
        // the right end; an unchecked one is enabled for drawing and looks as usual.
        if(this.toggle.isChecked() && !enabled){
            this.toggle.disable();

        }else {
            this.toggle.enable();
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // The base constructor's setOnClickListener calls setClickable before toggle is assigned,
        // which the null check covers.
        if(toggle != null)this.toggle.setClickable(clickable);
    }
}
