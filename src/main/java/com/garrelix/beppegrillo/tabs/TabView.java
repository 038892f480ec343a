/*
 * Builds a screen's whole view. The layout given to setCurrentView is inflated into a TableLayout
 * row that takes all free height, and the added Tab views sit in an equal-width bar below it.
 * Tabs, layout and background must be set before render, which marks only the tab at the given
 * index as selected.
 */
package com.garrelix.beppegrillo.tabs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a screen with its tab bar: the screen's layout fills the space above a row of the tabs.
 */
public class TabView {

    public enum Orientation {
        BOTTOM
    }

    private final Activity context;
    private final List<Tab> tabs = new ArrayList<Tab>();
    /**
     * BOTTOM is the only value, so render always adds the bar.
     */
    private Orientation orientation = Orientation.BOTTOM;
    private int backgroundID;
    private int currentView;
    private int currentIndex;

    public TabView(Activity context) {
        this.context = context;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setBackgroundID(int backgroundID) {
        this.backgroundID = backgroundID;
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
    }

    public void setCurrentView(int layout) {
        currentView = layout;
    }

    /**
     * The tab at index is drawn selected. The content row takes all the height the bar leaves.
     */
    public View render(int index) {
        currentIndex = index;
        TableLayout table = new TableLayout(context);
        View content = LayoutInflater.from(context).inflate(currentView, table, false);
        table.addView(content, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundResource(backgroundID);
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            tab.setSelected(i == index);
            // Width 0 with weight 1 gives each tab an equal share; with three tabs, each takes a
            // third of the bar.
            bar.addView(tab.getView(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (orientation == Orientation.BOTTOM) {
            table.addView(bar);
        }
        return table;
    }

    /**
     * Uses the index of the last render, which is 0 before any render.
     */
    public View getCurrentTab() {
        return tabs.get(currentIndex).getView();
    }
}
