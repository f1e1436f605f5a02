/* Stand-in for the ad service wrapper: the app has no ad service, so no ad is ever shown. */
package com.quavevex.ad;

public interface AdListener {

    void onAdSucceed(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper);

    void onAdFailed(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper);

    void onAdClose(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper);

    void onClickAd(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper);
}
