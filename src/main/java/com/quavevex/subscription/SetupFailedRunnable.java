/*
 * Tells the user that billing setup failed with a short toast, then closes the subscription screen
 * it was given. Run it on the main thread, because the toast needs a Looper.
 */
package com.quavevex.subscription;

import android.widget.Toast;

import com.quavevex.inputmethod.latin.R;

/** The billing service could not be set up: the screen says so and closes. */
class SetupFailedRunnable implements Runnable {

    private final SubscriptionActivity activity;

    SetupFailedRunnable(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.subscription_setup_failed, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
