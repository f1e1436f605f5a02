/*
 * Finishes the activity it was built with when the view it is attached to is clicked.
 */
package com.quavevex.inputmethod.languagesettting;

import android.app.Activity;
import android.view.View;

/** The return view closes the page. */
class ReturnClickListener implements View.OnClickListener {

    private final Activity activity;

    ReturnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
