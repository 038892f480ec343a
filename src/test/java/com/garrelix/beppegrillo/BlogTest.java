/*
 * Drives the app through Robolectric from its start screen: each test serves canned HTTP responses
 * through the base class, starts the app into the blog list, then checks views, recorded requests
 * and started intents. BLOG_FEED and blogList are reused by the other test classes to reach a
 * post. Tests that read rows rely on the adapter having a header at position 0. Feed items
 * therefore sit at positions 1 and 2, and the count is the number of items plus one.
 */
package com.garrelix.beppegrillo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrelix.beppegrillo.activities.BlogActivity;
import com.garrelix.beppegrillo.activities.BlogDetailActivity;
import com.garrelix.beppegrillo.activities.VideoActivity;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Start, tab bar, blog list and blog post.
 */
public class BlogTest extends AppTestBase {

    /**
     * Two-item RSS 2.0 feed. The first item's CDATA description reduces to the text "Hello
     * readers", its img gives the row and the post a picture, and its enclosure is the audio link
     * the post menu opens. The second item has no picture and no enclosure, and its pubDate cannot
     * be parsed, so the tests see the fallback display.
     */
    static final String BLOG_FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
            + "<item><title>First post</title><link>http://www.myblog.example/2014/03/first-post.html</link>"
            + "<description><![CDATA[<p>Hello <b>readers</b></p><img src=\"http://cdn.example/first.png\"/>]]></description>"
            + "<pubDate>Wed, 05 Mar 2014 10:15:30 +0100</pubDate>"
            + "<enclosure url=\"http://www.myblog.example/audio/first.mp3\" type=\"audio/mpeg\"/></item>"
            + "<item><title>Second post</title><link>http://www.myblog.example/2014/03/second-post.html</link>"
            + "<description><![CDATA[<p>Second</p>]]></description>"
            + "<pubDate>Sun, 30 Feb 2014 25:00:00 +0100</pubDate></item>"
            + "</channel></rss>";

    /**
     * Returns the blog screen's list once filledList has it populated, so callers can read rows or
     * click items straight away.
     */
    static ListView blogList(Activity blog) {
        return filledList(blog, R.id.activity_blog_lv_datalist);
    }

    /** The text of a view in the list's row at position (the header row is position 0). */
    static String rowText(ListView list, int position, int id) {
        // Asks the adapter for a fresh row with no recycled view, so the text comes from the
        // adapter's binding for that position and not from whatever row the ListView has on
        // screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void theSplashRegistersForPushAndOpensTheBlogList() {
        serve("/webservicesphp/client.php", "application/json", "{}");
        BlogActivity blog = startApp();

        // A non-empty registration id shows that registration ran; the same id is then expected
        // verbatim in the request body under arn.
        String registrationId = GCMRegistrar.getRegistrationId(blog);
        assertTrue(registrationId.length() > 0);
        // The report to the web service is sent in the background, so the test polls until one
        // request is recorded before reading the first.
        waitFor(() -> !requestsTo("/webservicesphp/client.php").isEmpty());
        String[] push = requestsTo("/webservicesphp/client.php").get(0);
        assertEquals("ws.example", push[2]);
        assertTrue(push[3].contains("\"method\":\"updateTopic\""));
        assertTrue(push[3].contains("\"arn\":\"" + registrationId + "\""));
        // The load counter, kept in the preferences file named after the app, starts at 0; the
        // default of -1 tells a missing key apart from a stored zero.
        assertEquals(0, blog.getSharedPreferences(blog.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getInt(blog.getString(R.string.prefs_load_count), -1));
    }

    @Test
    public void theTabBarShowsFourTabsWithTheCurrentOneSelectedAndATapOpensAnother() {
        BlogActivity blog = startApp();
        // All tab views share one parent, so the current tab's parent is the whole bar.
        ViewGroup bar = (ViewGroup) blog.getCurrentTabView().getParent();

        assertEquals(4, bar.getChildCount());
        String[] names = {"Blog", "Video", "News", "Social"};
        // Only the first icon is the selected variant, because the blog tab is the current one;
        // the other tabs show their plain icons.
        int[] icons = {R.drawable.icon_blog_select, R.drawable.icon_video, R.drawable.icon_news, R.drawable.icon_social};
        for (int i = 0; i < 4; i++) {
            View tab = bar.getChildAt(i);
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.tabText)).getText().toString());
            ImageView icon = tab.findViewById(R.id.tabIcon);
            // The Robolectric shadow records which resource a drawable was created from, so the
            // icons can be compared by id.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Tapping the second tab starts the video screen and also finishes the blog screen, so
        // tabs do not stack up.
        bar.getChildAt(1).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(blog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(blog.isFinishing());
    }

    @Test
    public void theFeedFillsTheListAndATapOpensThePost() {
        serve("/rss.xml", "application/rss+xml", BLOG_FEED);
        BlogActivity blog = startApp();
        ListView list = blogList(blog);

        // Two feed items plus the header row give 3.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("First post", rowText(list, 1, R.id.row_tv_blog_heading));
        // The description is the item's HTML with its tags stripped; the img element adds no text.
        assertEquals("Hello readers", rowText(list, 1, R.id.row_tv_blog_description));
        // The pubDate is split across three views: a two-digit day, an upper-case month
        // abbreviation, and the hour and minute in a separate time view.
        assertEquals("05", rowText(list, 1, R.id.row_tv_blog_date));
        assertEquals("MAR", rowText(list, 1, R.id.row_tv_blog_month));
        assertEquals("10:15", rowText(list, 1, R.id.row_tv_blog_time));
        // 30 February is no date, and 25:00:00 no time
        assertEquals("", rowText(list, 2, R.id.row_tv_blog_date));
        // For the unparseable item the date view stays empty while the time view falls back to
        // 00:00.
        assertEquals("00:00", rowText(list, 2, R.id.row_tv_blog_time));

        // Position and id 2 select the second feed item, because the header takes position 0.
        list.performItemClick(null, 2, 2);
        // next returns the activity that blog started, here the post screen, which shows the
        // clicked item's title.
        BlogDetailActivity post = (BlogDetailActivity) next(blog);
        assertEquals("Second post", ((TextView) post.findViewById(R.id.activity_blog_detail_tv_heading)).getText().toString());
    }

    @Test
    public void aRecycledRowForAPostWithoutAPictureKeepsNoOldPicture() throws Exception {
        serve("/rss.xml", "application/rss+xml", BLOG_FEED);
        // Serves the app's own icon PNG at the first item's picture path, so the row decodes a
        // real bitmap.
        serve("/first.png", "image/png", Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png")));
        ListView list = blogList(startApp());
        View row = list.getAdapter().getView(1, null, list);
        ImageView picture = row.findViewById(R.id.row_iv_blog_pic);
        // The picture loads in the background, so the test waits for a BitmapDrawable before it
        // reuses the row.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

        // Passing the loaded row as convertView rebinds it to the item that has no picture. Its
        // ImageView must end up with no drawable, not the first post's bitmap.
        list.getAdapter().getView(2, row, list);
        assertNull(picture.getDrawable());
    }

    @Test
    public void anEmptyFeedShowsTheMessage() {
        // A well-formed feed with a channel but no items counts as nothing to show.
        serve("/rss.xml", "application/rss+xml", "<rss version=\"2.0\"><channel></channel></rss>");
        BlogActivity blog = startApp();
        assertEquals(blog.getString(R.string.alert_internet), stubMessage(blog));
    }

    @Test
    public void pullingTheListDownReloadsTheFeed() {
        serve("/rss.xml", "application/rss+xml", BLOG_FEED);
        ListView list = blogList(startApp());
        // Only one feed request is made at start, so the pull is the sole cause of the second.
        assertEquals(1, requestsTo("/rss.xml").size());

        pull(list);
        assertEquals(2, requestsTo("/rss.xml").size());
        // The reload replaces the rows instead of appending them, so the count stays at two items
        // plus the header.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void theScreenFillsTheSpaceAboveTheTabBarAndTheBanner() {
        serve("/rss.xml", "application/rss+xml", BLOG_FEED);
        BlogActivity blog = startApp();
        ListView list = blogList(blog);
        View bar = (View) blog.getCurrentTabView().getParent();
        // The bar's parent holds the content at index 0, the bar at index 1 and the banner at
        // index 2.
        ViewGroup table = (ViewGroup) bar.getParent();
        // Measures and lays out at exactly 360 by 640 pixels, so the view bounds can be compared
        // without a real window.
        table.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY));
        table.layout(0, 0, 360, 640);

        // A positive list height shows that the content takes the space left after the bar and the
        // banner.
        assertTrue(list.getHeight() > 0);
        // The content ends exactly where the bar begins; the banner then sits flush under the bar
        // and reaches the bottom edge at 640.
        assertEquals(table.getChildAt(0).getBottom(), bar.getTop());
        View banner = table.getChildAt(2);
        assertTrue(banner instanceof AdView);
        assertEquals(bar.getBottom(), banner.getTop());
        assertEquals(640, banner.getBottom());
    }

    @Test
    public void thePostShowsItsDetailsAndItsPictureAudioAndUpActions() {
        serve("/rss.xml", "application/rss+xml", BLOG_FEED);
        BlogActivity blog = startApp();
        blogList(blog).performItemClick(null, 1, 1);
        BlogDetailActivity post = (BlogDetailActivity) next(blog);

        // The detail screen shows the day, a mixed-case month and the year in one view, and the
        // time prefixed with a comma and a space in another.
        assertEquals("05 Mar 2014", ((TextView) post.findViewById(R.id.activity_blog_detail_tv_date)).getText().toString());
        assertEquals(", 10:15", ((TextView) post.findViewById(R.id.activity_blog_detail_tv_time)).getText().toString());
        // The description is shown in a WebView, and its shadow keeps the HTML from the last
        // loadDataWithBaseURL call.
        String page = shadowOf((android.webkit.WebView) post.findViewById(R.id.activity_blog_detail_tv_description))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(page.startsWith("<html><head><meta name='viewport'"));
        // The item's raw HTML is wrapped in a page with a viewport meta tag and a style.css link,
        // and the body carries the profile class.
        assertTrue(page.contains("href=\"style.css\" /></head><body class='profile'><p>Hello <b>readers</b></p>"));

        post.findViewById(R.id.activity_blog_detail_iv_image).performClick();
        // Tapping the picture adds a dialog fragment found by its tag; this happens in the
        // background, hence the wait.
        waitFor(() -> post.getFragmentManager().findFragmentByTag("ImageViewDialogFragment") != null);

        // The audio action hands the enclosure URL to any app that handles ACTION_VIEW.
        shadowOf(post).clickMenuItem(R.id.action_audio);
        Intent audio = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, audio.getAction());
        assertEquals("http://www.myblog.example/audio/first.mp3", audio.getDataString());

        // Home-as-up explicitly starts the blog list activity instead of only finishing the post.
        shadowOf(post).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(post).getNextStartedActivity();
        assertNotNull(up);
        assertEquals(BlogActivity.class.getName(), up.getComponent().getClassName());
    }
}
