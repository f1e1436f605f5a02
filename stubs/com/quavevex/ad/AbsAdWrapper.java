/* Stand-in for the ad service wrapper: the app has no ad service, so no ad is ever shown. */
package com.quavevex.ad;

public abstract class AbsAdWrapper {
}
