/*
 * Gets a Twitter access token through OAuth and posts tweets with it. checkLoginForTwitter posts
 * at once when a token is stored. Otherwise a background task fetches a request token, and
 * showAuthorisation loads its authorisation page in a WebView dialog and catches the redirect to
 * the callback URL. A second task trades the verifier for an access token, stores it and posts.
 * Both steps use the same Twitter instance, and later calls reuse the stored token and secret.
 */
package com.garrelix.beppegrillo.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.asynctask.TweetTask;
import com.garrelix.beppegrillo.utils.BeppegrilloWebViewClient;
import com.garrelix.beppegrillo.utils.Utils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs the reader in to Twitter through the OAuth page in a dialog, keeps the access token in the
 * app's preferences and posts tweets with it.
 */
public class TwitterLogin {

	private final Twitter twitter;
	private final SharedPreferences preferences;
	private final String tokenKey;
	private final String secretKey;
	private final String callbackUrl;

	public TwitterLogin(Activity activity) {
		// The preferences file is named after the app and is private to it, so the token survives
		// restarts of the app.
		preferences = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE);
		tokenKey = activity.getString(R.string.twitter_oauth_token);
		secretKey = activity.getString(R.string.twitter_oauth_token_secret);
		callbackUrl = activity.getString(R.string.twitter_callback_url_to_check);
		// twitter4j's own configuration (twitter4j.properties, system properties) with the app's
		// consumer key and secret.
		twitter = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(activity.getString(R.string.twitter_api_key))
				.setOAuthConsumerSecret(activity.getString(R.string.twitter_api_secret_key))
				.build()).getInstance();
	}

	public boolean isConnected() {
		// Only the token is checked; a stored token is taken as valid without asking Twitter.
		return !Utils.isEmpty(preferences.getString(tokenKey, null));
	}

	public void postToTwitter(Activity activity, String text, String imagePath) {
		twitter.setOAuthAccessToken(new AccessToken(preferences.getString(tokenKey, null),
				preferences.getString(secretKey, null)));
		// The configured instance is also placed in the static Utils.twitter before TweetTask
		// starts with the text and image path.
		Utils.twitter = twitter;
		new TweetTask(activity).execute(text, imagePath);
	}

	/**
	 * Posts at once when connected; otherwise asks for a request token, shows the authorisation
	 * page and posts once the callback brings the verifier.
	 */
	public void checkLoginForTwitter(final Activity activity, final String text, final String imagePath) {
		if (isConnected()) {
			postToTwitter(activity, text, imagePath);
			return;
		}
		// Getting a request token is a network call, so it runs off the main thread; the result
		// returns on the main thread, where the dialog can be built.
		new AsyncTask<Void, Void, RequestToken>() {
			@Override
			protected RequestToken doInBackground(Void... params) {
				try {
					return twitter.getOAuthRequestToken(callbackUrl);
				} catch (TwitterException e) {
					e.printStackTrace();
					// null tells onPostExecute that the step failed, so it shows
					// twitter_login_fail.
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestToken requestToken) {
				if (requestToken == null) {
					Utils.displayAlertDialog(activity, activity.getString(R.string.twitter_login_fail));
				} else {
					showAuthorisation(activity, requestToken, text, imagePath);
				}
			}
		}.execute();
	}

	private void showAuthorisation(final Activity activity, final RequestToken requestToken,
			final String text, final String imagePath) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_webview);
		WebView webView = (WebView) dialog.findViewById(R.id.webview_twitter);
		ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
		webView.setWebViewClient(new BeppegrilloWebViewClient(webView, progressBar) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every page of the sign-in flow loads inside the WebView; only a URL that begins
				// with the callback URL is taken over.
				if (!url.startsWith(callbackUrl)) {
					return false;
				}
				dialog.dismiss();
				// getQueryParameter gives null when the callback lacks the parameter, and that
				// null is passed on to the exchange.
				String verifier = Uri.parse(url).getQueryParameter(activity.getString(R.string.twitter_oauth_verifier));
				getAccessToken(activity, requestToken, verifier, text, imagePath);
				return true;
			}
		});
		webView.loadUrl(requestToken.getAuthorizationURL());
		dialog.show();
	}

	private void getAccessToken(final Activity activity, final RequestToken requestToken,
			final String verifier, final String text, final String imagePath) {
		new AsyncTask<Void, Void, AccessToken>() {
			@Override
			protected AccessToken doInBackground(Void... params) {
				try {
					return twitter.getOAuthAccessToken(requestToken, verifier);
				} catch (TwitterException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(AccessToken accessToken) {
				if (accessToken == null) {
					Utils.displayAlertDialog(activity, activity.getString(R.string.twitter_login_fail));
				} else {
					// commit writes the values before postToTwitter runs, and postToTwitter reads
					// the token and secret back from these same preferences.
					preferences.edit().putString(tokenKey, accessToken.getToken())
							.putString(secretKey, accessToken.getTokenSecret()).commit();
					postToTwitter(activity, text, imagePath);
				}
			}
		}.execute();
	}
}
