/*
 * A settings row whose click opens a single- or multi-choice SettingDialog built from attributes.
 * The row holds the dialog's configuration and builds a new dialog through DialogFactory each time
 * it opens. As the dialog's OnDialogValueListener, it receives choices back and passes them to an
 * OnPreferenceChangeListener and, if enabled, to its summary. A dialog that is showing during a
 * configuration change is rebuilt.
 */
package com.quavevex.setting.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.setting.dialog.DialogFactory;
import com.quavevex.setting.dialog.OnDialogValueListener;
import com.quavevex.setting.dialog.SettingDialog;

public class PreferenceItemListView extends PreferenceItemBaseView implements OnDialogValueListener {
	
	private Handler handler = new Handler();
	private OnPreferenceChangeListener listener = null;
	/**
	 * 0 for single choice and 1 for multi choice; the constructor rejects anything else, so
	 * exactly one config is non-null.
	 */
	private int dialogType;
	private SingleChoiceConfig singleChoiceConfig = null;
	private MultiChoiceConfig multiChoiceConfig = null;
	private View.OnClickListener externalClickListener = null;
	private SettingDialog dialog = null;
	/**
	 * From pre_applySummary; when true, the summary text the dialog reports becomes the row's
	 * summary.
	 */
	private boolean updateSummary = true;

	public PreferenceItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// define the attrs for this list item view
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
		String dialogTitle = a.getString(R.styleable.PreferenceItemView_pre_dialogTitle);
		CharSequence[] entries = a.getTextArray(R.styleable.PreferenceItemView_pre_selectEntries);
		CharSequence[] entryValues = a.getTextArray(R.styleable.PreferenceItemView_pre_selectValues);
		updateSummary = a.getBoolean(R.styleable.PreferenceItemView_pre_applySummary, true);
		// Only single-choice dialogs receive this setting.
		boolean isAutoDismiss = a.getBoolean(R.styleable.PreferenceItemView_pre_autoDismiss, true);
		// 0: single choice dialog, 1: multi choice dialog
		dialogType = a.getInt(R.styleable.PreferenceItemView_pre_dialogType, -1);
		if(dialogType == 0){
			singleChoiceConfig = new SingleChoiceConfig();
			singleChoiceConfig.setEntries(entries);
			singleChoiceConfig.setEntryValues(entryValues);
			singleChoiceConfig.setTitle(dialogTitle);
			singleChoiceConfig.setAutoDismiss(isAutoDismiss);
		}
		else if(dialogType == 1){
			multiChoiceConfig = new MultiChoiceConfig();
			multiChoiceConfig.setTitle(dialogTitle);
			multiChoiceConfig.setEntries(entries);
			multiChoiceConfig.setEntryValues(entryValues);
		}
		else{
			// A row without pre_dialogType fails during inflation, before the TypedArray is
			// recycled.
			throw new IllegalArgumentException("Dialog type can't be none");
		}
		
		a.recycle();
		
		setOnClickListener(this);
	}
	
	/**
	 * A fresh dialog is built from the current config on each call, so changes made through
	 * setEntries, setValue or setTitle appear the next time it opens. It is shown only if canShow
	 * allows.
	 */
	final void showDialog(){
		if(dialogType == 0)
			dialog = DialogFactory.createDialog(context, singleChoiceConfig, this);
		else if(dialogType == 1)
			dialog = DialogFactory.createDialog(context, multiChoiceConfig, this);
		if(dialog != null && dialog.canShow()){
			dialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Uses the inherited throttle; the base class's intent launch is not used here.
		if(clickGuard.isThrottled()) return;
		if(externalClickListener != null)
			externalClickListener.onClick(this);
		// if dialog is not null and dialog is showing, don't need to show again
		if(dialog != null && dialog.isShowing()){
			// A dialog already on screen is not opened twice, though the external listener above
			// has already run.
			return;
		}
		// Opening is posted 250 ms later on this row's handler, after the throttle check.
		handler.postDelayed(new Runnable() {
			public void run() {
				showDialog();
			}
		}, 250);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		recreateDialog(newConfig);
	}
	
	/**
	 * Only a showing dialog is dismissed and rebuilt, so it picks up resources for the new
	 * configuration; newConfig itself is not read.
	 */
	public void recreateDialog(Configuration newConfig){
		if(dialog != null && dialog.isShowing()){
			// close dialog
			dialog.dismiss();
			dialog = null;
			
			// create new dialog with new configuration
			showDialog();
		}
	}

	@Override
	public boolean onValueChanged(Object summary, Object value) {
		// summary must be a CharSequence or null, since it is cast for setSummary. The listener
		// gets the value, not the summary, and the method returns false in every case.
		if(listener != null){
			listener.onPreferenceChanged(this, value);
		}
		
		if(updateSummary)
			setSummary((CharSequence)summary);
		return false;
	}

	@Override
	public boolean onValueSelected(Object value) {
		if(listener != null){
			listener.onPreferenceSelected(this, value);
		}
		return false;
	}
	
	public void setOnPreferenceChangeListener(OnPreferenceChangeListener l){
		listener = l;
	}
	
	/**
	 * Only a single-choice config gets the new title; for multi-choice rows this does nothing.
	 */
	public void setTitle(String title){
		if(singleChoiceConfig != null)
			singleChoiceConfig.updateTitle(title);
	}
	
	/**
	 * Only a single-choice row keeps a chosen value; its dialog opens with it checked.
	 */
	public void setValue(String value){
		if(singleChoiceConfig != null)
			singleChoiceConfig.setSelectedValue(value);
	}
	
	public void setEntries(CharSequence[] entries){
		if(dialogType == 0){
			if(singleChoiceConfig != null)
				singleChoiceConfig.setEntries(entries);
		}
		else if(dialogType == 1){
			if(multiChoiceConfig != null)
				multiChoiceConfig.setEntries(entries);
		}
	}
	
	public void setEntryValues(String[] entryValues){
		if(dialogType == 0){
			if(singleChoiceConfig != null)
				singleChoiceConfig.setEntryValues(entryValues);
		}
		else if(dialogType == 1){
			if(multiChoiceConfig != null)
				multiChoiceConfig.setEntryValues(entryValues);
		}
	}
	
	/**
	 * Returns an empty string for multi-choice rows and when no value has been selected.
	 */
	public String getValue(){
		if(dialogType == 0){
			if(singleChoiceConfig != null){
				CharSequence c = singleChoiceConfig.getSelectedValue();
				return c != null ? c.toString() : "";
			}
		}
		return "";
	}

}
