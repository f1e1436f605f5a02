/*
 * Keeps its own stack of page fragments alongside the fragment manager and changes both in one
 * transaction per call. The show methods build a page bound to the tab host and pass it to
 * showPage. handleBack and refresh act only on the top of the stack. The stack is the only record
 * of which pages are added, so pages should be added and removed only through this class.
 */
package com.quavevex.shop;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.fragments.KeyboardBackgroundHomeFragment;
import com.quavevex.shop.fragments.PageFragment;
import com.quavevex.shop.fragments.ThemeFragment;
import com.quavevex.shop.fragments.ThemeLocalFragment;
import com.quavevex.shop.keysound.fragment.KeyToneFragment;

import java.util.Stack;

/**
 * Shows the shop's pages and keeps them on a back stack: a page shown on top hides the one below,
 * back removes the top page and shows the one below again.
 */
public class ThemeShopController {

    private final FragmentActivity activity;
    private final ShopTabHost tabHost;
    /**
     * The top page is the visible one; every page below it is added but hidden.
     */
    private final Stack<PageFragment> pages = new Stack<>();

    public ThemeShopController(FragmentActivity activity, ShopTabHost tabHost) {
        this.activity = activity;
        this.tabHost = tabHost;
    }

    public void showStore() {
        showPage(ThemeFragment.newInstance(tabHost), true);
    }

    public void showMyThemes(String packName, boolean clear) {
        showPage(ThemeLocalFragment.newInstance(tabHost, packName), clear);
    }

    /** The custom keyboard background page. */
    public void showCustomBackground(boolean clear) {
        showPage(KeyboardBackgroundHomeFragment.newInstance(tabHost), clear);
    }

    /** The key tone page. */
    public void showKeyTones(boolean clear) {
        showPage(KeyToneFragment.newInstance(tabHost), clear);
    }

    /** Shows page on top; with clear, the pages on the stack are removed first. */
    public void showPage(PageFragment page, boolean clear) {
        // A null page changes nothing, even when clear is set.
        if (page == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Popped pages are removed in the same transaction that adds the new page, so they never
        // show in between.
        while (clear && !pages.isEmpty()) {
            transaction.remove(pages.pop());
        }
        // After a clear the stack is empty and there is nothing to hide.
        if (!pages.isEmpty()) {
            transaction.hide(pages.peek());
        }
        pages.push(page);
        // commitAllowingStateLoss lets this run after the activity's state is saved; the change
        // may then be lost if that state is restored.
        transaction.add(R.id.shop_content, page).commitAllowingStateLoss();
    }

    /** The top page may consume back; otherwise it is removed. False when no page is left below it. */
    public boolean handleBack() {
        if (!pages.isEmpty() && pages.peek().onBackPressed()) {
            return true;
        }
        // Example: with one page left and a back the page does not consume, this returns false so
        // the caller can close the shop.
        if (pages.size() < 2) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(pages.pop()).show(pages.peek())
                .commitAllowingStateLoss();
        return true;
    }

    public void refresh() {
        if (!pages.isEmpty()) {
            pages.peek().reload();
        }
    }

    public void release() {
        // Only forgets the pages; the fragments stay in the fragment manager.
        pages.clear();
    }
}
