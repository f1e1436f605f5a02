/*
 * Same frame logic as the main-screen frame, built on the older page layout and title view type.
 * On first use it installs a layout with a title view and a content container, and every later
 * setContentView replaces only what is inside that container.
 */
package com.quavevex.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.setting.view.PreferenceSettingPageTitleView;

public abstract class PreferenceOldActivity extends PreferenceBaseActivity {

    private boolean contentInitialized;
    
    private PreferenceSettingPageTitleView titleView;
    
    private ViewGroup contentContainer;

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        setTitle(title);
    }

    /**
     * Guarded by contentInitialized so the outer layout is inflated once, whether setTitle or
     * setContentView is called first.
     */
    private void ensureContentView() {
    	if (contentInitialized) {
    		return;
    	}
    	contentInitialized = true;
    	super.setContentView(R.layout.preference_layout_old);
    	titleView = (PreferenceSettingPageTitleView) this.findViewById(R.id.main_title);
    	contentContainer = (ViewGroup) this.findViewById(R.id.preferece_content);
    }

    @Override
    public void setContentView(int resid) {
        ensureContentView();
        // Clearing first means only the newest content stays in the container.
        contentContainer.removeAllViews();
        getLayoutInflater().inflate(resid, contentContainer);
    }

    @Override
    public void setTitle(int titleId) {
        ensureContentView();
        titleView.setTitleRes(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        ensureContentView();
        titleView.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
        ensureContentView();
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureContentView();
        contentContainer.removeAllViews();
        contentContainer.addView(view, params);
    }
}
