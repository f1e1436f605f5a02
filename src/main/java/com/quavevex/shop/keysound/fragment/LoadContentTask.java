/*
 * The message is sent only after load returns, so the handler builds the list from loaded tones;
 * the handler does not check the what value 0.
 */
package com.quavevex.shop.keysound.fragment;

/** Loads the key tones off the main thread, then hands the page to its handler. */
class LoadContentTask implements Runnable {

    private final KeyToneFragment fragment;

    LoadContentTask(KeyToneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.keyToneManager.load();
        fragment.handler.sendEmptyMessage(0);
    }
}
