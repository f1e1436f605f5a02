/*
 * Loads the bundled privacy asset page into the inherited webView, after super.onCreate has run.
 */
package com.quavevex.setting.ScreenPreferences;

import android.os.Bundle;

public class PrivacyActivity extends BaseWebViewActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
