/*
 * Builds the app's bottom tab bar with four tabs, Blog, Video, News and Social, each opening its
 * own activity. Every call to getTabHost creates a new TabView and new Tab objects and stores them
 * in the fields, and the tabTag argument is not used. It also sets Tab's shared clicked flag,
 * which decides whether tapping a tab relaunches its activity.
 */
package com.garrelix.beppegrillo.tabs;

import android.app.Activity;
import android.content.Intent;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.activities.BlogActivity;
import com.garrelix.beppegrillo.activities.NewsActivity;
import com.garrelix.beppegrillo.activities.SocialActivity;
import com.garrelix.beppegrillo.activities.VideoActivity;

public class MyTabHostProvider extends TabHostProvider {

    private TabView tabView;
    private Tab oneTab;
    private Tab twoTab;
    private Tab threeTab;
    private Tab fourTab;

    public MyTabHostProvider(Activity context) {
        super(context);
    }

    @Override
    public TabView getTabHost(String tabTag) {

        // A fresh view is built on each call, so earlier tabs held in the fields are replaced.
        tabView = new TabView(context);
        tabView.setOrientation(TabView.Orientation.BOTTOM);
        tabView.setBackgroundID(android.R.color.black);

        // The tag "One" matches Tab's default previous tag "one", because that comparison ignores
        // case.
        oneTab = new Tab(context, "One");
        oneTab.setIcon(R.drawable.icon_blog);
        oneTab.setIconSelected(R.drawable.icon_blog_select);
        oneTab.setText("Blog");
        oneTab.setIntent(new Intent(context, BlogActivity.class));

        // This marks the tab that matches Tab's previous tag as already open; with the defaults,
        // tapping Blog does nothing until another tab has been tapped. Tapping Video then clears
        // the flag and launches it. Since this runs on every call, the current tab is marked again
        // each time the bar is rebuilt.
        Tab.setClicked(true);

        twoTab = new Tab(context, "Two");
        twoTab.setIcon(R.drawable.icon_video);
        twoTab.setText("Video");
        twoTab.setIconSelected(R.drawable.icon_video_select);
        twoTab.setIntent(new Intent(context, VideoActivity.class));

        threeTab = new Tab(context, "Three");
        threeTab.setText("News");
        threeTab.setIcon(R.drawable.icon_news);
        threeTab.setIconSelected(R.drawable.icon_news_select);
        threeTab.setIntent(new Intent(context, NewsActivity.class));

        fourTab = new Tab(context, "Four");
        fourTab.setText("Social");
        fourTab.setIcon(R.drawable.icon_social);
        fourTab.setIconSelected(R.drawable.icon_social_select);
        fourTab.setIntent(new Intent(context, SocialActivity.class));

        tabView.addTab(oneTab);
        tabView.addTab(twoTab);
        tabView.addTab(threeTab);
        tabView.addTab(fourTab);

        return tabView;
    }
}
