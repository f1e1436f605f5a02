/*
 * Creates a WebView that fills the screen in onCreate; webView is null until then, so subclasses
 * call super.onCreate first and then load their page.
 */
package com.quavevex.setting.ScreenPreferences;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** A page that shows one web page; the subclass loads it into webView. */
public abstract class BaseWebViewActivity extends Activity {

    protected WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
    }
}
