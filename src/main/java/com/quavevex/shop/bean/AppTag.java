/*
 * A single string tag value that can be written with Java serialization.
 */
package com.quavevex.shop.bean;

import java.io.Serializable;

/** A tag of a store item. */
public class AppTag implements Serializable {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
