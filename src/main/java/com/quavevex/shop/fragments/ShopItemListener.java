/*
 * Lets a shop page reach the shop controller through its host activity.
 */
package com.quavevex.shop.fragments;

import com.quavevex.shop.ThemeShopController;

/** The activity that hosts the shop's pages. */
public interface ShopItemListener {
    ThemeShopController getShopController();
}
