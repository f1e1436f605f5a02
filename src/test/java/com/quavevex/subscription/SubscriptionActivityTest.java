package com.quavevex.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.money.util.PurchaseItem;
import com.quavevex.setting.KeyboardSettingMainActivity;

import ddj.PayServiceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    /**
     * This is the product id that, once owned or bought, must subscribe the user; the third test
     * shows that another id changes nothing.
     */
    private static final String PRODUCT = "com.quavevex.subscription.all";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The hub is kept in a field so the second test can pause and resume it after the screen has
     * closed.
     */
    private ActivityController<KeyboardSettingMainActivity> hub;

    /**
     * PayServiceHelper's answers are static and outlive a test, so each is put back to unpaid:
     * nothing owned, purchases failing, billing supported.
     */
    @After
    public void storeAnswersUnpaidAgain() {
        PayServiceHelper.owned.clear();
        PayServiceHelper.purchaseSucceeds = false;
        PayServiceHelper.supported = true;
    }

    /** The host starts the launcher; on its first start the hub opens the subscription screen. */
    private SubscriptionActivity openFromHub() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hub = Robolectric.buildActivity(KeyboardSettingMainActivity.class).setup();
        // Robolectric gives null here if the hub started nothing for a result, so the test fails
        // with a NullPointerException rather than opening a screen.
        Intent intent = shadowOf(hub.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
    }

    /**
     * Opens the screen with no intent, unlike openFromHub.
     */
    private SubscriptionActivity open() {
        return Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
    }

    @Test
    public void unpaidStoreLeavesTheUserUnsubscribedAndCloseCancels() {
        SubscriptionActivity screen = openFromHub();
        // The arrow's endless animation does not keep the looper busy.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        screen.findViewById(R.id.btn_buy).performClick();
        assertFalse(screen.isFinishing());
        assertFalse(SubscriptionChecker.getInstance(app).isSubscribed());
        assertTrue(SubscriptionChecker.getInstance(app).shouldShowAd());

        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void anOwnedOrBoughtProductSubscribesTheUserAndClosesWithOk() {
        PayServiceHelper.owned.add(new PurchaseItem(PRODUCT));
        SubscriptionActivity screen = openFromHub();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(SubscriptionChecker.getInstance(app).isSubscribed());
        hub.pause().resume();
        assertEquals(View.GONE, hub.get().findViewById(R.id.setting_subscription).getVisibility());

        // The user is set back to unsubscribed with nothing owned, so in the second part only the
        // successful purchase can subscribe them.
        SubscriptionChecker.getInstance(app).setSubscribed(false);
        PayServiceHelper.owned.clear();
        PayServiceHelper.purchaseSucceeds = true;
        screen = open();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_buy).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(SubscriptionChecker.getInstance(app).isSubscribed());
    }

    @Test
    public void anotherOwnedProductChangesNothingAndUnsupportedBillingClosesWithOk() {
        PayServiceHelper.owned.add(new PurchaseItem("com.quavevex.other"));
        assertFalse(open().isFinishing());
        assertFalse(SubscriptionChecker.getInstance(app).isSubscribed());

        PayServiceHelper.supported = false;
        SubscriptionActivity screen = open();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(SubscriptionChecker.getInstance(app).isSupported());
        assertFalse(SubscriptionChecker.getInstance(app).isSubscribed());
    }
}
