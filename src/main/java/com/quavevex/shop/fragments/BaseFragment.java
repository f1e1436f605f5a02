/*
 * Empty subclass of the support-library Fragment, serving as the shared parent of the tab and
 * custom-background fragments.
 */
package com.quavevex.shop.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
