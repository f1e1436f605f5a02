/*
 * An immutable pair of an item type and its app info; the app info may be null, as BaseInfoBean
 * passes it.
 */
package com.quavevex.shop.bean;

/** An item on a shop page; theme items (type 0) carry the theme's app info. */
public class ItemBean {

    private final int type;
    private final AppInfoBean appInfo;

    public ItemBean(int type, AppInfoBean appInfo) {
        this.type = type;
        this.appInfo = appInfo;
    }

    public int getType() {
        return type;
    }

    public AppInfoBean getAppInfo() {
        return appInfo;
    }
}
