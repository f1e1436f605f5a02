/*
 * Drives the settings hub to the about page under Robolectric, checks the version text shown
 * there, then follows each legal-text link to the web page it loads. open makes sure an intent
 * names the expected activity before building it. loadedPage chains a tap, the intent it started,
 * and the web view's last loaded URL. It then opens the matching bundled asset, so a link that
 * points at a missing or empty file fails the test.
 */
package com.quavevex.setting.ScreenPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.setting.KeyboardSettingMainActivity;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        // A tap that started some other activity fails here, before any building happens, instead
        // of surfacing later as a confusing cast or view lookup error.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private String loadedPage(Activity about, int linkId, Class<? extends BaseWebViewActivity> pageClass) throws Exception {
        about.findViewById(linkId).performClick();
        BaseWebViewActivity page = open(pageClass, shadowOf(about).getNextStartedActivity());
        String url = shadowOf(page.webView).getLastLoadedUrl();
        try (InputStream asset = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // read() returns -1 for an empty file, so this fails unless the asset has at least one
            // byte and its first byte is not zero.
            assertTrue(asset.read() > 0);
        }
        return url;
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyAndUserPages() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KeyboardSettingMainActivity hub = Robolectric.buildActivity(KeyboardSettingMainActivity.class).setup().get();
        // Throws away whatever the hub started during its own setup, so that the next read returns
        // the intent from the about row.
        shadowOf(hub).getNextStartedActivity();
        // The hub ignores a tap that comes too soon after it starts; 700 ms puts the click past
        // that window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        hub.findViewById(R.id.setting_about).performClick();
        AboutActivity about = open(AboutActivity.class, shadowOf(hub).getNextStartedActivity());

        // The manifest's versionName.
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.activity_aboutus_version)).getText().toString());
        assertEquals("file:///android_asset/privacy.html", loadedPage(about, R.id.privacyTextView, PrivacyActivity.class));
        assertEquals("file:///android_asset/user.html", loadedPage(about, R.id.userTextView, UserProcolActivity.class));
    }
}
