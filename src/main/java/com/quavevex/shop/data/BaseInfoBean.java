/*
 * Each bean is an item of type 0 with no app info.
 */
package com.quavevex.shop.data;

import com.quavevex.shop.bean.ItemBean;

/** Base of the shop's item beans; such a bean is itself an item of a page (a key tone, for one). */
public class BaseInfoBean extends ItemBean {

    public BaseInfoBean() {
        super(0, null);
    }
}
