/*
 * Builds a preference row that pairs a title with a seek bar and either a value label or an image
 * slot, set up from PreferenceItemView attributes when inflated. The constructor reads the
 * attributes, inflates preference_seekbar_item_view into the view itself, and hands seek bar
 * changes to a SeekbarChangeListener. Callers push values through setProgress. It scales them onto
 * the bar's fixed 0 to 100 track using maxValue and passes the unscaled value to any
 * OnSeekbarListener.
 */
package com.quavevex.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import util.ThemeUtils;

@SuppressLint("ResourceAsColor")
public class PreferenceItemSeekbarView extends RelativeLayout{
	private SeekBar seekBar;
	private TextView valueView;
    /**
     * 内容view
     */
    protected View contentView;
	private TextView titleView;
	private ImageView imageView;
    private ImageView bottomLineView;
    private Context context;
    /**
     * Upper end of the caller's value range, read from attribute 12 with a default of 100;
     * setProgress divides by it, so it has to be nonzero.
     */
    int maxValue;
    /**
     * Attribute indexes below must follow the attribute order of R.styleable.PreferenceItemView; a
     * shifted index silently reads a different attribute or its default.
     */
    public PreferenceItemSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
        CharSequence title = a.getText(22);
        int titleColor = a.getColor(23, getResources().getColor(R.color.keyboard_background_item_title_default_color));
        CharSequence key = a.getText(14);
        int keyColor = a.getColor(15, context.getResources().getColor(R.color.preference_item_summary_default_color));
        float titleTextSize = a.getDimension(26,
				context.getResources().getDimension(R.dimen.preference_main_text_size));

        float keyTextSize = a.getDimension(17, context.getResources().getDimension(R.dimen.preference_item_summary_text_default_size));

        boolean noLine = a.getBoolean(7, false);

        boolean isTitleBold = a.getBoolean(24, false);
		boolean showImage = a.getBoolean(13, false);
		// A missing height attribute yields -1, which below means the layout keeps its own height.
		int height = (int) a.getDimension(9, -1);
		maxValue = a.getInt(12, 100);
        a.recycle();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout to this view, so the returned view is this
		// layout and the lookups below search its children.
		contentView = inflater.inflate(R.layout.preference_seekbar_item_view, this);
		//设置高度
		View rootView = contentView.findViewById(R.id.rootView);
		RelativeLayout.LayoutParams lp = (LayoutParams) rootView.getLayoutParams();
		if(height != -1){
			lp.height = height;
		}
		titleView = (TextView) contentView.findViewById(R.id.seekbar_title);
		titleView.setTextColor(titleColor);
		if(title != null){
			titleView.setText(title);
		}
		// getDimension returns pixels while setTextSize(float) reads sp, hence the conversion
		// through ThemeUtils.
		titleView.setTextSize(ThemeUtils.pxToSp(titleTextSize));
		if(isTitleBold){
			titleView.getPaint().setFakeBoldText(true);
		}
		valueView = (TextView) contentView.findViewById(R.id.seekbar_value);
		// An image row shows the image slot and hides the value label, so the key text, size and
		// color apply only to text rows; an empty key keeps the layout's own text.
		if(showImage){
			contentView.findViewById(R.id.seekbar_image_layout).setVisibility(View.VISIBLE);
			imageView = (ImageView) contentView.findViewById(R.id.seekbar_image);
			setValueVisible(false);
		}else{
			valueView.setTextSize(ThemeUtils.pxToSp(keyTextSize));
			valueView.setTextColor(keyColor);
			if(key != null && !key.equals("")){
				valueView.setText(key);
			}
		}
		bottomLineView = (ImageView) contentView.findViewById(R.id.bottomLine);
		if (noLine) {
            bottomLineView.setVisibility(View.INVISIBLE);
        }
		setClickable(false);
		seekBar = (SeekBar) contentView.findViewById(R.id.seekbar_progressbar);
		// The track always runs 0 to 100 whatever maxValue is; setProgress does the scaling.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekbarChangeListener(this));
	}
	/**
	 * Enabling sets the default title color, so a titleColor given by attribute is not brought
	 * back; disabling switches to the summary color.
	 */
	@Override
	@SuppressLint("NewApi")
    public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		if(enabled){
			setTitleColor(R.color.keyboard_background_item_title_default_color);
		}else{
			setTitleColor(R.color.preference_item_summary_default_color);
		}
		seekBar.setEnabled(enabled);
	}
    /**
     * A null text clears the label; other text is written only when it differs from what the label
     * shows.
     */
    public void setValueText(CharSequence keyText) {
        if ((keyText == null && valueView != null) || (keyText != null && !keyText.equals(valueView.getText()))) {
        	valueView.setText(keyText);
        }
    }
    /**
     * Takes a color resource id, not a color value.
     */
    public void setTitleColor(int id){
    	if(titleView != null){
    		titleView.setTextColor(context.getResources().getColor(id));
    	}
    }
    public void setValueVisible(boolean isVisible){
    	if(isVisible){
    		valueView.setVisibility(View.VISIBLE);
    	}else{
    		valueView.setVisibility(View.GONE);
    	}
    	
    }
	OnSeekbarListener progressListener;
	public void setProgressListener(OnSeekbarListener progressListener) {
		
		this.progressListener = progressListener;
	}
	public void setProgress(int progress){
		// Integer division onto the 0 to 100 track: maxValue 200 and progress 50 give 25, maxValue
		// 3 and progress 1 give 33. The listener still gets 50 or 1.
		seekBar.setProgress(progress *100/maxValue);
		if(progressListener != null){
			progressListener.onProgressChanged(this, progress);
		}	
	}
}
