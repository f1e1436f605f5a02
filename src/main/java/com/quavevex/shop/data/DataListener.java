package com.quavevex.shop.data;

/** A shop view or page that takes data loaded for it. */
public interface DataListener {
    /**
     * Does nothing by default, so implementers override it only when they need it.
     */
    default void onDataLoaded(Object sender) {
    }
}
