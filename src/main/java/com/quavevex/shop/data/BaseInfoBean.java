package com.quavevex.shop.data;

/** Base of the shop's item beans. */
public class BaseInfoBean {
}
