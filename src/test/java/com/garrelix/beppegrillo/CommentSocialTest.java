/*
 * Covers the comments of a post, adding a comment, and the social tab. Opening comments fetches
 * the post's comments page from the local server; the app trims it and hands it as an extra to a
 * WebView screen. That screen's script bridge and menu lead to a form that posts the page's hidden
 * fields together with the typed values. The social tests check which profile URL each button
 * loads, the anchor toggled by repeated tab taps, and the wait dialog that onPageFinished ends.
 * waitForAlert is shared with the sharing tests.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.garrelix.beppegrillo.activities.AddCommentActivity;
import com.garrelix.beppegrillo.activities.BlogActivity;
import com.garrelix.beppegrillo.activities.BlogDetailActivity;
import com.garrelix.beppegrillo.activities.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Comments on a post, adding one, and the social tab.
 */
public class CommentSocialTest extends AppTestBase {

    /**
     * Comments path requested for the first feed item: its link path under /m/, with a query
     * asking for all comments.
     */
    private static final String COMMENTS_URI = "/m/2014/03/first-post.html?comments=all";
    /**
     * Built so that only the comments box survives trimming. The post box, the button paragraph
     * and the Comment_Option row must be dropped, and the relative image source must become
     * absolute. The add_comments form supplies entry_id and CCode for the later POST.
     */
    private static final String COMMENTS_PAGE = "<html><head></head><body>"
            + "<div class=\"box post\">The post itself</div><p id=\"button\">Comment button</p>"
            + "<div class=\"comments box\"><table><tr id=\"Comment_Option\"><td>Options</td></tr>"
            + "<tr><td>Nice post <img src=\"/mt-static/images/trusted.gif\"></td></tr></table></div>"
            + "<form id=\"add_comments\"><input name=\"entry_id\" value=\"42\"><input name=\"CCode\" value=\"c0de\"></form>"
            + "</body></html>";

    /**
     * Starts the app on the shared feed and opens the first item, the post whose comments
     * COMMENTS_URI serves.
     */
    private static BlogDetailActivity openFirstPost() {
        serve("/rss.xml", "application/rss+xml", BlogTest.BLOG_FEED);
        BlogActivity blog = startApp();
        BlogTest.blogList(blog).performItemClick(null, 1, 1);
        return (BlogDetailActivity) next(blog);
    }

    /** Waits until the latest alert shows the message. */
    static void waitForAlert(String message) {
        // Polls because alerts are raised after background work. String.valueOf turns a null
        // message into text that does not match, so a dialog whose message is not yet set is not
        // an error.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void theCommentMenuShowsTheCommentsAndItsOwnMenuPostsANewComment() throws Exception {
        serve(COMMENTS_URI, "text/html", COMMENTS_PAGE);
        serve("/cgi-bin/comments.cgi", "text/html", "<html><body><p>Thanks for your comment</p></body></html>");
        BlogDetailActivity post = openFirstPost();

        shadowOf(post).clickMenuItem(R.id.action_comment);
        WebViewActivity comments = (WebViewActivity) next(post);
        // The trimmed comments HTML reaches the comments screen as the html string extra.
        String html = comments.getIntent().getStringExtra("html");
        assertTrue(html.contains("Nice post"));
        // The relative trusted.gif source comes back prefixed with the blog's site root.
        assertTrue(html.contains("http://www.myblog.example/mt-static/images/trusted.gif"));
        assertFalse(html.contains("The post itself"));
        assertFalse(html.contains("Comment button"));
        assertFalse(html.contains("Options"));
        WebView webView = comments.findViewById(R.id.webView);
        // The HTML actually loaded into the WebView is not the bare extra: it carries an inline
        // display:none style.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("style=\"display:none\""));

        // what the page's script hands back once loaded
        Object page = shadowOf(webView).getJavascriptInterface("droid");
        // The bridge is registered under the name droid. Its print method is called by reflection,
        // and setAccessible lets the test call it whatever its class's access level.
        java.lang.reflect.Method print = page.getClass().getMethod("print", String.class);
        print.setAccessible(true);
        print.invoke(page, html);
        // The comments screen's own comment item opens the add form for this page.
        shadowOf(comments).clickMenuItem(R.id.action_comment);
        AddCommentActivity add = (AddCommentActivity) next(comments);

        ((EditText) add.findViewById(R.id.add_comment_ed_name)).setText("Anna");
        ((EditText) add.findViewById(R.id.add_comment_ed_email)).setText("anna@mail.example");
        ((EditText) add.findViewById(R.id.add_comment_ed_comment)).setText("Well said & true");
        // Sending posts the page's form fields first, then author, email and text, form-encoded: @
        // becomes %40, & becomes %26 and spaces become +.
        add.findViewById(R.id.add_comment_btn_send).performClick();

        // The text of the server's reply page becomes the alert message.
        waitForAlert("Thanks for your comment");
        String[] sent = requestsTo("/cgi-bin/comments.cgi").get(0);
        assertEquals("POST", sent[0]);
        assertEquals("entry_id=42&CCode=c0de&author=Anna&email=anna%40mail.example&text=Well+said+%26+true", sent[3]);
    }

    @Test
    public void anEmptyCommentIsRefused() {
        // The form is started on its own, with no post or comments page behind it. Sending with
        // every field empty must alert and make no request.
        AddCommentActivity add = org.robolectric.Robolectric.buildActivity(AddCommentActivity.class).setup().get();
        add.findViewById(R.id.add_comment_btn_send).performClick();

        waitForAlert(add.getString(R.string.alert_empty_comment));
        assertTrue(requestsTo("/cgi-bin/comments.cgi").isEmpty());
    }

    @Test
    public void aMissingCommentsPageShowsAnAlertAndOpensNothing() {
        // A 404 for the comments page gives a fixed alert and starts no screen.
        serveStatus(COMMENTS_URI, 404);
        BlogDetailActivity post = openFirstPost();

        shadowOf(post).clickMenuItem(R.id.action_comment);
        waitForAlert("Couldn't get url");
        assertNull(shadowOf(post).getNextStartedActivity());
    }

    @Test
    public void eachSocialButtonLoadsItsPageAndATapOnTheTabTogglesTheAnchor() {
        // Tab index 3 is the social tab, which loads the Facebook profile first.
        Activity social = openTab(3);
        WebView page = social.findViewById(R.id.social_network_profile);
        assertEquals(social.getString(R.string.facebook_url), shadowOf(page).getLastLoadedUrl());

        social.findViewById(R.id.imageButtonTwitter).performClick();
        assertEquals(social.getString(R.string.twitter_profile_url), shadowOf(page).getLastLoadedUrl());
        social.findViewById(R.id.imageButtonGPlus).performClick();
        assertEquals(social.getString(R.string.google_plus_url), shadowOf(page).getLastLoadedUrl());
        social.findViewById(R.id.imageButtonFb).performClick();
        assertEquals(social.getString(R.string.facebook_url), shadowOf(page).getLastLoadedUrl());

        // Each tap on the already current tab flips the anchor, first to visible and then back to
        // gone.
        View anchor = social.findViewById(R.id.anchor);
        View tab = ((com.garrelix.beppegrillo.activities.TabBaseActivity) social).getCurrentTabView();
        tab.performClick();
        assertEquals(View.VISIBLE, anchor.getVisibility());
        tab.performClick();
        assertEquals(View.GONE, anchor.getVisibility());
    }

    @Test
    public void aProfileOpenedOnceTheNetworkIsBackEndsItsWaitDialog() {
        // The tab opens while offline; once back online, the Twitter button loads its profile and
        // shows a progress dialog.
        setOnline(false);
        Activity social = openTab(3);
        setOnline(true);
        social.findViewById(R.id.imageButtonTwitter).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());

        WebView page = social.findViewById(R.id.social_network_profile);
        // Calls the client's onPageFinished directly, as the WebView would, which must dismiss
        // that dialog.
        shadowOf(page).getWebViewClient().onPageFinished(page, social.getString(R.string.twitter_profile_url));
        assertFalse(wait.isShowing());
    }
}
