/*
 * Tests each share button on a post and the ad placement. openFirstPost opens the first post and
 * also waits until its picture file is in the image loader's disc cache, so shares that attach the
 * picture find it on disc. Graph API https calls reach the local server through a JVM-wide URL
 * handler, and Twitter endpoints are served by path. Twitter tokens are either placed in the app's
 * preferences or obtained through the login dialog. The Facebook active session is static, so each
 * test clears it first.
 */
package com.garrelix.beppegrillo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SessionState;
import com.garrelix.beppegrillo.activities.BlogActivity;
import com.garrelix.beppegrillo.activities.BlogDetailActivity;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a post (Facebook, Twitter, Google+, e-mail, chat) and the ads.
 */
public class ShareAdsTest extends AppTestBase {

    /**
     * Link of the first feed item, expected in every share of that post.
     */
    private static final String POST_LINK = "http://www.myblog.example/2014/03/first-post.html";
    /**
     * Minimal status object returned by the tweet endpoints, so the client can parse a successful
     * reply.
     */
    private static final String STATUS_JSON = "{\"id\":1,\"text\":\"First post\",\"created_at\":\"Wed Mar 05 10:15:30 +0000 2014\","
            + "\"user\":{\"id\":2,\"screen_name\":\"reader\"}}";

    /**
     * Graph API path of the user's feed; the post's parameters travel in its query string.
     */
    private static final String GRAPH_FEED = "/v2.2/me/feed";

    /** Sends the app's https requests, the Graph API's among them, to this machine's server. */
    private static void serveHttpsHere() {
        try {
            // The stream handler factory can be set only once per JVM, and a second call throws an
            // Error, which is caught. For other protocols the factory returns null, so their
            // default handlers stay in use. An https URL is reopened as plain http on the loopback
            // address with the same path and query, as given by getFile.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // an earlier test in this JVM set it
        }
    }

    @Before
    public void noFacebookSession() {
        // The active session is process-wide, so resetting it keeps one test's login from reaching
        // the next.
        Session.setActiveSession(null);
    }

    /** The first post, opened from the app's start, with its picture in the disc cache. */
    private static BlogDetailActivity openFirstPost() throws Exception {
        serve("/rss.xml", "application/rss+xml", BlogTest.BLOG_FEED);
        serve("/first.png", "image/png", Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png")));
        BlogActivity blog = startApp();
        BlogTest.blogList(blog).performItemClick(null, 1, 1);
        BlogDetailActivity post = (BlogDetailActivity) next(blog);
        // The disc cache entry is keyed by the picture URL from the feed, and waiting for the file
        // makes shares that attach it deterministic.
        File picture = post.imageLoader.getDiscCache().get("http://cdn.example/first.png");
        waitFor(picture::exists);
        return post;
    }

    private static void storeTwitterToken(Context context, String token) {
        // Stores the token and secret under the keys the app reads, so the app skips the login;
        // commit writes synchronously before the button is tapped.
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.twitter_oauth_token), token)
                .putString(context.getString(R.string.twitter_oauth_token_secret), token + "-secret").commit();
    }

    /** The body of the tweet sent to the given endpoint, once the app told it was sent. */
    private static String tweetSent(String endpoint) {
        // The success toast marks the end of the upload; the body of the first request recorded
        // for the endpoint, field 3, is then returned.
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.string_twitter_success)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        return requestsTo(endpoint).get(0)[3];
    }

    @Test
    public void facebookWithoutASessionStartsTheLoginForPublishing() throws Exception {
        BlogDetailActivity post = openFirstPost();
        // With no active session, tapping Facebook starts the Facebook login activity and leaves
        // the new session in OPENING.
        post.findViewById(R.id.btn_fb).performClick();

        Intent login = shadowOf(post).getNextStartedActivity();
        assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
        assertEquals(SessionState.OPENING, Session.getActiveSession().getState());
    }

    @Test
    public void facebookWithPublishRightsShowsTheShareDialogAndPostsThePostToTheFeed() throws Exception {
        serveHttpsHere();
        // Opens a session from an existing token that has publish_actions and expires in one hour
        // (3600000 ms), so the share dialog appears instead of a login.
        Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(),
                AccessToken.createFromExistingAccessToken("fb-token", new Date(System.currentTimeMillis() + 3600000),
                        new Date(), AccessTokenSource.TEST_USER, Arrays.asList("publish_actions")), null);
        BlogDetailActivity post = openFirstPost();
        post.findViewById(R.id.btn_fb).performClick();

        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.share_dialog_btnShare).performClick();
        // nothing is served at the feed's path yet
        CommentSocialTest.waitForAlert(post.getString(R.string.string_facebook_fail));

        // Once the feed path is served, the second share gets an id back and reports success.
        serve(GRAPH_FEED, "application/json", "{\"id\":\"1_2\"}");
        post.findViewById(R.id.btn_fb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_btnShare).performClick();
        CommentSocialTest.waitForAlert(post.getString(R.string.string_facebook_success));
        // with nothing typed in the dialog, the message is the post's title
        String sent = requests.stream().filter(request -> request[1].startsWith(GRAPH_FEED + "?")).reduce((a, b) -> b).get()[1];
        // Turning the ? and the end into & lets each parameter be matched whole as &name=value&.
        // For example, GRAPH_FEED?message=a becomes GRAPH_FEED&message=a&.
        String parameters = sent.replace('?', '&') + "&";
        // Spaces are percent-encoded as %20, and the title fills both message and caption.
        assertTrue(parameters.contains("&message=First%20post&") && parameters.contains("&caption=First%20post&"));
    }

    @Test
    public void twitterWithAStoredTokenTweetsTheTextAndPicture() throws Exception {
        // With a stored token and the picture on disc, the tweet goes to the media upload
        // endpoint.
        serve("/1.1/statuses/update_with_media.json", "application/json", STATUS_JSON);
        BlogDetailActivity post = openFirstPost();
        storeTwitterToken(post, "stored");
        post.findViewById(R.id.btn_tw).performClick();

        String tweet = tweetSent("/1.1/statuses/update_with_media.json");
        // The multipart body holds the text as title, space and link, plus a media[] part whose
        // PNG bytes contain the PNG signature text.
        assertTrue(tweet.contains("First post " + POST_LINK));
        assertTrue(tweet.contains("name=\"media[]\""));
        assertTrue(tweet.contains("PNG"));
    }

    @Test
    public void twitterOnAPostWithoutAPictureTweetsTheTextAlone() throws Exception {
        serve("/rss.xml", "application/rss+xml", BlogTest.BLOG_FEED);
        serve("/1.1/statuses/update.json", "application/json", STATUS_JSON);
        BlogActivity blog = startApp();
        // Item 2 has no picture, so the plain update endpoint gets a form-encoded status.
        BlogTest.blogList(blog).performItemClick(null, 2, 2);
        BlogDetailActivity post = (BlogDetailActivity) next(blog);
        storeTwitterToken(post, "stored");
        post.findViewById(R.id.btn_tw).performClick();

        // URLEncoder encodes spaces as +, which is replaced with %20 to match the request. The
        // trailing & shows that status is the first parameter and is followed by others.
        assertTrue(tweetSent("/1.1/statuses/update.json").startsWith("status=" + URLEncoder.encode(
                "Second post http://www.myblog.example/2014/03/second-post.html", "UTF-8").replace("+", "%20") + "&"));
    }

    @Test
    public void twitterWithoutATokenLogsInThenTweets() throws Exception {
        // Form-encoded OAuth replies: a request token first, then the access token with the user's
        // id and screen name.
        serve("/oauth/request_token", "text/plain", "oauth_token=req&oauth_token_secret=req-secret&oauth_callback_confirmed=true");
        serve("/oauth/access_token", "text/plain", "oauth_token=acc&oauth_token_secret=acc-secret&user_id=2&screen_name=reader");
        serve("/1.1/statuses/update_with_media.json", "application/json", STATUS_JSON);
        BlogDetailActivity post = openFirstPost();
        post.findViewById(R.id.btn_tw).performClick();

        // The login opens in a dialog holding a WebView after the request token is fetched in the
        // background.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.webview_twitter) != null);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview_twitter);
        // The authorize URL carries the request token from the first reply.
        assertEquals("http://api.twitter.example/oauth/authorize?oauth_token=req", shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // Ordinary pages keep loading inside the WebView; only the callback URL is intercepted.
        // That leads to the access-token POST and then to the tweet.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://api.twitter.example/login"));
        assertTrue(client.shouldOverrideUrlLoading(page,
                post.getString(R.string.twitter_callback_url_to_check) + "?oauth_token=req&oauth_verifier=ver"));
        assertTrue(tweetSent("/1.1/statuses/update_with_media.json").contains("First post " + POST_LINK));
        assertTrue(requestsTo("/oauth/access_token").get(0)[0].equals("POST"));
        // The access token from the reply is stored, so later shares skip the login.
        assertEquals("acc", post.getSharedPreferences(post.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getString(post.getString(R.string.twitter_oauth_token), null));
    }

    @Test
    public void googlePlusSharesTheTextAndLink() throws Exception {
        BlogDetailActivity post = openFirstPost();
        // The Google+ share is started in the background, hence the wait. Its text is the title,
        // two spaces and the link.
        post.findViewById(R.id.btn_gplus).performClick();

        waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
        Intent share = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("First post  " + POST_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emailAndChatStartTheirIntentsOrSayNoAppCanShare() throws Exception {
        BlogDetailActivity post = openFirstPost();
        // While no app resolves a plain-text ACTION_SEND, the chat button shows the alert asking
        // to install Google+.
        post.findViewById(R.id.btn_chat).performClick();
        CommentSocialTest.waitForAlert(post.getString(R.string.string_install_google_plus));

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.share";
        app.activityInfo.name = "Share";
        // Registers one activity for both intents the buttons build: a plain-text SEND for chat
        // and a text/html SEND_MULTIPLE for email.
        shadowOf(post.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        shadowOf(post.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/html"), app);

        post.findViewById(R.id.btn_chat).performClick();
        Intent chat = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, chat.getAction());
        assertEquals("First post " + POST_LINK, chat.getStringExtra(Intent.EXTRA_TEXT));

        post.findViewById(R.id.btn_msg).performClick();
        Intent email = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        // Email puts the title in the subject and only the link in the text.
        assertEquals("First post", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(POST_LINK, email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aBannerSitsUnderTheScreenAndTheFourthItemOpenedAsksForAnInterstitial() {
        serve("/rss.xml", "application/rss+xml", BlogTest.BLOG_FEED);
        BlogActivity blog = startApp();
        // The bar's grandparent is the screen layout, and its last child is the banner.
        ViewGroup screen = (ViewGroup) blog.getCurrentTabView().getParent().getParent();
        assertTrue(screen.getChildAt(screen.getChildCount() - 1) instanceof AdView);

        for (int i = 0; i < 3; i++) {
            BlogTest.blogList(blog).performItemClick(null, 1, 1);
        }
        // The latest dialog after three opens is remembered, so a new dialog raised by the fourth
        // can be told apart.
        Dialog beforeFourth = ShadowDialog.getLatestDialog();
        BlogTest.blogList(blog).performItemClick(null, 1, 1);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The fourth open shows a new dialog while the interstitial is requested; the test then
        // waits until that dialog is dismissed.
        assertTrue(wait != beforeFourth && wait.isShowing());
        waitFor(() -> !wait.isShowing());
    }
}
