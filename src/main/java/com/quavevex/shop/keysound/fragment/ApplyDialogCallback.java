/*
 * Takes the fragment but keeps no reference to it, and ignores every ad result it is handed.
 */
package com.quavevex.shop.keysound.fragment;

import com.quavevex.ad.AdCallback;
import com.quavevex.ad.AdParams;

/** The ad of the apply dialog: the ad fills the dialog's container itself, the page needs nothing back. */
class ApplyDialogCallback implements AdCallback {

    ApplyDialogCallback(KeyToneFragment fragment) {
    }

    @Override
    public void callback(AdParams params) {
    }
}
