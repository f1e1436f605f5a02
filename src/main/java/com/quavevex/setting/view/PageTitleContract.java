/*
 * Takes resource ids rather than strings for both texts.
 */
package com.quavevex.setting.view;

/** A title bar that takes its texts from resources. */
public interface PageTitleContract {

    void setTitleRes(int resId);

    void setSummaryRes(int resId);
}
