/*
 * Drives the video tab (index 1) and the news tab (index 2) through served RSS feeds. It checks
 * the text of each row, that a pull refreshes without duplicating rows, what a row tap starts, and
 * the message shown when no feed is served. The video path runs from the feed through a list row
 * to PlayVideoActivity and its VideoView, and the news path runs to WebViewActivity loading the
 * item's link. Serving, connectivity and tab opening come from inherited helpers, and the tests
 * share only the two constant feeds.
 */
package com.garrelix.beppegrillo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.garrelix.beppegrillo.activities.PlayVideoActivity;
import com.garrelix.beppegrillo.activities.WebViewActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The video and news tabs: their feeds, their empty messages and what a tap opens.
 */
public class VideoNewsTest extends AppTestBase {

    /**
     * Two items: the first has a non-ASCII title, a link written as share="...", and two img tags,
     * one plain and one with a thumbnail path. The second item has no description. Their pubDate
     * clock times, 10:15 and 21:05, are what the rows must show.
     */
    private static final String VIDEO_FEED = "<rss version=\"2.0\"><channel>"
            + "<item><title>Città</title><link>share=\"http://www.myblog.example/video/1.html\"</link>"
            + "<description><![CDATA[<p>First video</p><img src=\"http://cdn.example/other.png\"/>"
            + "<img src=\"http://cdn.example/p/101/sp/10100/thumbnail/entry_id/0_a/width/120\"/>]]></description>"
            + "<videolink>http://cdn.example/video/1.mp4</videolink>"
            + "<pubDate>Wed, 05 Mar 2014 10:15:30 +0100</pubDate></item>"
            + "<item><title>Second video</title><link>share=\"http://www.myblog.example/video/2.html\"</link>"
            + "<videolink>http://cdn.example/video/2.mp4</videolink>"
            + "<pubDate>Thu, 06 Mar 2014 21:05:00 +0100</pubDate></item>"
            + "</channel></rss>";

    /**
     * The first description holds two tables whose cell texts the row must join as Part A<p>Part
     * B. The March and May dates check the upper-case month abbreviation.
     */
    private static final String NEWS_FEED = "<rss version=\"2.0\"><channel>"
            + "<item><title>First news</title><link>http://www.myblog.example/news/1.html</link>"
            + "<description><![CDATA[<table><tr><td>Part A</td></tr></table><table><tr><td>Part B</td></tr></table>]]></description>"
            + "<pubDate>Wed, 05 Mar 2014 10:15:30 +0100</pubDate></item>"
            + "<item><title>Second news</title><link>http://www.myblog.example/news/2.html</link>"
            + "<description><![CDATA[<table><tr><td>Only</td></tr></table>]]></description>"
            + "<pubDate>Tue, 06 May 2014 21:05:00 +0100</pubDate></item>"
            + "</channel></rss>";

    @Test
    public void theVideoFeedFillsItsListOnceEachPullAndARowPlaysItsVideo() {
        serve("/video/rss.xml", "application/rss+xml", VIDEO_FEED);
        Activity videos = openTab(1);
        ListView list = filledList(videos, R.id.activity_video_lv_datalist);

        // Three adapter positions hold two items, with feed rows at 1 and 2, so position 0 is the
        // list's extra header row.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Città", BlogTest.rowText(list, 1, R.id.row_tv_video_heading));
        assertEquals("First video", BlogTest.rowText(list, 1, R.id.row_tv_video_description));
        // The row splits Wed, 05 Mar 2014 10:15:30 +0100 into day 05, month MAR and time 10:15.
        assertEquals("05", BlogTest.rowText(list, 1, R.id.row_tv_video_date));
        assertEquals("MAR", BlogTest.rowText(list, 1, R.id.row_tv_video_month));
        assertEquals("10:15", BlogTest.rowText(list, 1, R.id.row_tv_video_time));
        assertEquals("21:05", BlogTest.rowText(list, 2, R.id.row_tv_video_time));
        // A second pull must replace the rows rather than append to them, so the count stays at 3.
        pull(list);
        assertEquals(3, list.getAdapter().getCount());

        // The click goes to the row view's own handler, which must start PlayVideoActivity with
        // the second item's videolink as the URL extra.
        list.getAdapter().getView(2, null, list).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://cdn.example/video/2.mp4", play.getStringExtra(videos.getString(R.string.extra_url)));

        // The captured intent is replayed into a real activity: its VideoView must be the first
        // child of the content view and must load the same URL.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        ViewGroup content = player.findViewById(android.R.id.content);
        ShadowVideoView video = shadowOf((VideoView) content.getChildAt(0));
        assertEquals("http://cdn.example/video/2.mp4", video.getVideoURIString());
        // A simulated prepare must start playback, and a simulated completion must finish the
        // activity.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPullWhileOfflineEndsSoThatOnceOnlineAPullReloads() {
        serve("/video/rss.xml", "application/rss+xml", VIDEO_FEED);
        ListView list = filledList(openTab(1), R.id.activity_video_lv_datalist);
        setOnline(false);
        // A drag made while offline must end the refresh and make no request, so the online pull
        // afterwards is accepted. Two requests in total means the initial load plus that one
        // reload.
        drag(list);
        setOnline(true);
        pull(list);
        assertEquals(2, requestsTo("/video/rss.xml").size());
    }

    @Test
    public void anUnreachableVideoFeedShowsItsMessage() {
        // Nothing is served at /video/rss.xml here, so the tab must show error_no_events_found.
        Activity videos = openTab(1);
        assertEquals(videos.getString(R.string.error_no_events_found), stubMessage(videos));
    }

    @Test
    public void theNewsFeedFillsItsListOnceEachPullAndATapOpensTheNewsPage() {
        // the feed's month names are English, whatever the device's language
        Locale.setDefault(Locale.ITALY);
        serve("/news/rss.xml", "application/rss+xml", NEWS_FEED);
        Activity news = openTab(2);
        ListView list = filledList(news, R.id.activity_news_lv_newslist);

        assertEquals("First news", BlogTest.rowText(list, 1, R.id.row_tv_news_heading));
        // The cells of the two tables are joined with <p> between them, and the table markup
        // itself is dropped.
        assertEquals("Part A<p>Part B", BlogTest.rowText(list, 1, R.id.row_tv_news_description));
        assertEquals("10:15", BlogTest.rowText(list, 1, R.id.row_tv_news_time));
        assertEquals("MAY", BlogTest.rowText(list, 2, R.id.row_tv_news_month));
        assertEquals("06", BlogTest.rowText(list, 2, R.id.row_tv_news_date));
        // Pulling again must leave the two news rows plus the header rather than doubling them.
        pull(list);
        assertEquals(3, list.getAdapter().getCount());

        // Position 2 is the second news item; performItemClick goes through the list's item-click
        // listener, not through the row view.
        list.performItemClick(null, 2, 2);
        WebViewActivity page = (WebViewActivity) next(news);
        // The page must receive the tab that opened it, here 2 for news.
        assertEquals(2, page.getIntent().getIntExtra(news.getString(R.string.extra_current_tab), -1));
        WebView view = page.findViewById(R.id.webView);
        // The WebView must load the item's link unchanged.
        assertEquals("http://www.myblog.example/news/2.html", shadowOf(view).getLastLoadedUrl());
        // a page from elsewhere gets no bridge into the app
        assertNull(shadowOf(view).getJavascriptInterface("droid"));
    }

    @Test
    public void aNewsPageOpenedOfflineLeavesNoWaitDialog() {
        serve("/news/rss.xml", "application/rss+xml", NEWS_FEED);
        Activity news = openTab(2);
        ListView list = filledList(news, R.id.activity_news_lv_newslist);
        setOnline(false);
        // A tap made offline still opens the page.
        list.performItemClick(null, 1, 1);
        next(news);

        // Every dialog shown during the test is checked: a wait dialog that was shown and then
        // dismissed passes, but one still showing fails.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void anUnreachableNewsFeedShowsItsMessage() {
        Activity news = openTab(2);
        // The news tab reports an unreachable feed with alert_internet, unlike the video tab's
        // no-events message.
        assertEquals(news.getString(R.string.alert_internet), stubMessage(news));
    }
}
