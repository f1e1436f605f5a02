/*
 * Loads the bundled user.html asset into the inherited webView, after super.onCreate has run.
 */
package com.quavevex.setting.ScreenPreferences;

import android.os.Bundle;

public class UserProcolActivity extends BaseWebViewActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl("file:///android_asset/user.html");
    }

}
