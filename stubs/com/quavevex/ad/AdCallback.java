package com.quavevex.ad;

/** Stand-in for the ad service's load callback: params is null when no ad loaded. */
public interface AdCallback {
    void callback(AdParams params);
}
