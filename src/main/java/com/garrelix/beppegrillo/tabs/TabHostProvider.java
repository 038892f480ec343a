/*
 * Abstract base that keeps the activity subclasses use to build and return a TabView for a given
 * string.
 */
package com.garrelix.beppegrillo.tabs;

import android.app.Activity;

public abstract class TabHostProvider {
    public Activity context;

    public TabHostProvider(Activity context) {
        this.context = context;
    }

    public abstract TabView getTabHost(String category);
}
