/* Stand-in for the ad service wrapper: the app has no ad service, so no ad is ever shown. */
package com.quavevex.ad;

public enum AdPlacement { PLACEMENT_START, PLACEMENT_BANNER, PLACEMENT_POPUP }
