/*
 * Serves as a base activity that gives screens a centered custom action bar, a tab layout with a
 * banner ad, a counter that shows an interstitial ad on every fourth call, and sharing to Google
 * Plus, Facebook, Twitter, chat and email. onCreate must run first, because it sets up the image
 * loader, the Google API client, the preferences and the Facebook session that the later calls
 * read. Each sharing method stores the pending text and link in fields and then starts a
 * connection, login or permission flow. The results come back through onConnected, the Facebook
 * status callback or onActivityResult, which finish the post from the stored fields.
 */
package com.garrelix.beppegrillo.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garrelix.beppegrillo.MyApplication;
import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.tabs.MyTabHostProvider;
import com.garrelix.beppegrillo.tabs.TabView;
import com.garrelix.beppegrillo.twitter.TwitterLogin;
import com.garrelix.beppegrillo.utils.Utils;
import com.garrelix.beppegrillo.views.HelveticaTextView;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google API connection callbacks itself, so the client built in onCreate reports
 * connect, suspend and failure events straight to this activity.
 */
public class TabBaseActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private ActionBar actionBar;
	private AdView adView;
	private TabView tabView;
	/**
	 * Singleton from ImageLoader.getInstance(), initialized in onCreate. shareToGooglePlus also
	 * reads it to find the disk-cached copy of an image to attach.
	 */
	public ImageLoader imageLoader;
	/**
	 * Private preferences file named after the app_name string; it holds the interstitial click
	 * counter.
	 */
	private SharedPreferences preferences;

	// google plus properties
	private static final int REQUEST_CODE_GOOGLE_CONNECTION = 8888;
	/**
	 * Passed to the Play Services error dialog; onActivityResult does not compare against this
	 * code.
	 */
	private static final int REQUEST_CODE_GOOGLE_ERROR = 1515;
	/**
	 * Marks the Google Plus share intent. A RESULT_OK with this code shows the success alert and
	 * clears the pending text and link.
	 */
	private static final int REQUEST_CODE_GOOGLE_SHARING = 2020;
	private GoogleApiClient googleApiClient;
	/**
	 * Pending Google Plus share. onConnected replays it once the client connects, and
	 * onActivityResult nulls the text and link after a successful share.
	 */
	private String textToShare = "";
	private String linkToShare = "";
	private String imageUrl;
	/**
	 * True while a connection resolution intent is open, so onConnectionFailed does not start a
	 * second one. It is cleared on that intent's result or when sending fails.
	 */
	private boolean mIntentInProgress;

	//Facebook properties
	public static final List<String> PERMISSIONS_PUBLISH = Arrays.asList("publish_actions", "publish_stream");//Facebook Publish Permission
	public static final List<String> PERMISSIONS = Arrays.asList("basic_info","email");
	private UiLifecycleHelper uiHelper;
	/**
	 * Pending Facebook post content that publishStatus sends; each field is set to null after a
	 * post returns an id.
	 */
	private String textToShareFb="";
	private String linkToShareFb="";
	private String imageUrlFb ="";
	private String descriptionFb ="";
	/**
	 * Set on every Facebook open and permission request, so onActivityResult can recognise the
	 * result and post the pending content once permission is present.
	 */
	private static final int FACEBOOK_LOGIN_CODE = 101;
	/**
	 * Assigned in connectToFb and replaced in shareToFacebook after a failed login; publishStatus
	 * posts through this field.
	 */
	private Session session;
	/**
	 * Text typed in the share dialog. When it is non-empty, publishStatus uses it as the message
	 * in place of textToShareFb.
	 */
	private String fbPublishMessage="";
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private String fbMessageToShare="";
	/**
	 * Created on the first Twitter login and also handed to the application object; it is reused
	 * while it reports connected.
	 */
	private TwitterLogin twitter;
	/**
	 * Prepended to the Facebook success alert text.
	 */
	private String shareMessage="";


	/**
	 * Turns the home area back on as an up arrow, undoing what setUpActionBar turned off. Nothing
	 * happens when the window has no action bar.
	 */
	protected void setBackButton() {
		if (actionBar != null) {
			actionBar.setLogo(null);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setIcon(R.drawable.empty_file);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The stored counter goes 0, 1, 2, 3 across calls. The call that finds 3 shows an interstitial
	 * and stores 0 instead, so an ad appears on every fourth call. The count is committed on each
	 * call, so it carries over to the next launch.
	 */
	public void increaseClickCount() {
		int count = preferences.getInt(getString(R.string.prefs_load_count), 0);
		Log.i("count====>>", count+"");
		if (count < 3) {
			Log.i("before count", count+"");
			count++;
			Log.i("after count++", count+"");
		} else {
			showInterstitialAd();//show ads
			count = 0;
			Log.i("loadcount====>>", count+"");
		}
		preferences.edit().putInt(getString(R.string.prefs_load_count), count).commit();
	}

	/**
	 * tabView is assigned only in setCurrentTab, so that must run first.
	 */
	public View getCurrentTabView() {
		return tabView.getCurrentTab();
	}

	/**
	 * Resolves the string resource and delegates to the String overload.
	 */
	public View handleEmptyMessage(View emptyStub, int messageResource) {
		return handleEmptyMessage(emptyStub, getString(messageResource));
	}

	/**
	 * Replaces whatever the FrameLayout holds with the stub_message layout showing the message,
	 * and returns the inflated view. emptyStub must be a FrameLayout and the layout must contain a
	 * HelveticaTextView with id txt_stub_message, or the casts throw.
	 */
	public View handleEmptyMessage(View emptyStub, String message) {
		FrameLayout stub = (FrameLayout) emptyStub;
		View emptyView = inflateView(R.layout.stub_message);
		stub.removeAllViews();
		stub.addView(emptyView);
		HelveticaTextView errorMessage = (HelveticaTextView) emptyView
				.findViewById(R.id.txt_stub_message);
		errorMessage.setText(message);
		return emptyView;

	}
	// google plus implementation
	@Override
	public void onConnected(Bundle bundle) {
		// shareToGooglePlus connects when the client is down, and this call replays the stored
		// share once the connection is up. Both text and link must be non-empty, so nothing is
		// reshared after onActivityResult has cleared them.
		if (!Utils.isEmpty(textToShare) && !Utils.isEmpty(linkToShare)) {
			shareToGooglePlus(textToShare, linkToShare, imageUrl);//google plus share call
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnects right away after a suspension; the cause code is ignored.
		googleApiClient.connect();
	}

	/**
	 * Works in two passes when the client is not connected: the first call stores the arguments
	 * and connects, and onConnected calls back in to build the share intent. With an image URL,
	 * the image loader's disk cache file is copied and attached; without one, a text-only share is
	 * started. If Play Services is unavailable, its error dialog is shown instead.
	 */
	public void shareToGooglePlus(String textToShare, String blogUrl, String imageUrl) {
		this.textToShare = textToShare;
		this.linkToShare = blogUrl;
		this.imageUrl = imageUrl;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode == ConnectionResult.SUCCESS) {
			if (!googleApiClient.isConnected()) {
				googleApiClient.connect();
			} else {
				if (!Utils.isEmpty(imageUrl)) {
					File imagePath = imageLoader.getDiscCache().get(imageUrl);
					try {
						// Each share overwrites the same be.png in the external cache dir, and the
						// share stream is built from that copy.
						copyFile(imagePath.getAbsolutePath(),
								getExternalCacheDir() + File.separator + "be.png");
						Intent shareIntent = new PlusShare.Builder(this)
						.setType("image/jpeg")
						.setStream(Uri.fromFile(new File(getExternalCacheDir() + File.separator + "be.png")))
						.setText(textToShare + "  " + blogUrl).getIntent();
						startActivityForResult(shareIntent, REQUEST_CODE_GOOGLE_SHARING);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent shareIntent = new PlusShare.Builder(this)
					.setType("text/plain")
					.setText(textToShare + "  " + blogUrl).getIntent();
					startActivityForResult(shareIntent, REQUEST_CODE_GOOGLE_SHARING);
				}
			}
		} else {
			GooglePlayServicesUtil.getErrorDialog(resultCode, this,REQUEST_CODE_GOOGLE_ERROR).show();
		}
	}

	/**
	 * Copies in buffer-sized chunks until read returns -1. It also returns true when oldPath does
	 * not exist, writing nothing in that case, and returns false only when an exception is thrown,
	 * such as when newPath cannot be opened.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		try {
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // file exists
				InputStream inStream = new FileInputStream(oldPath); // read old file
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Starts at most one resolution at a time, because mIntentInProgress blocks repeats until
		// onActivityResult clears it. If the resolution intent cannot be sent, the flag is reset
		// and a fresh connect is tried. Failures without a resolution are dropped.
		if (!mIntentInProgress) {
			if (result.hasResolution()) {
				try {
					mIntentInProgress = true;
					result.startResolutionForResult(this,REQUEST_CODE_GOOGLE_CONNECTION);
				} catch (IntentSender.SendIntentException e) {
					mIntentInProgress = false;
					googleApiClient.connect();
				}
			}
		}
	}
	/**
	 * Assigns imageLoader, googleApiClient, preferences and the Facebook session. The sharing and
	 * counter methods read these without null checks, so none of them may run before this method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator()).build();
		actionBar = getActionBar();
		setUpActionBar();
		imageLoader.init(config);
		googleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this).addOnConnectionFailedListener(this)
		.addApi(Plus.API, null).addScope(Plus.SCOPE_PLUS_LOGIN).build();
		preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		connectToFb(savedInstanceState);//facebook share call
	}
	//facebook implementation
	private void connectToFb(Bundle savedInstanceState){
		try{
			session = Session.getActiveSession();
			if (session == null) {
				if (savedInstanceState != null) {
					session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
				}
				if (session == null) {
					session = new Session(this);
				}
				Session.setActiveSession(session);
				if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
					session.openForPublish(new Session.OpenRequest(this).setCallback(statusCallback).setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO).setPermissions(PERMISSIONS_PUBLISH).setRequestCode(FACEBOOK_LOGIN_CODE));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Delegates to shareToFacebook with the same arguments.
	 */
	public void onClickFacebookSharing(final String textToShare, final String link, final String imageUrl, final String description) {
		shareToFacebook(textToShare, link, imageUrl, description);
	}
	/*****************************Facebook code starts here**************************************/
	public void shareToFacebook(final String textToShare, final String link, final String imageUrl, final String description){

		this.textToShareFb = textToShare;
		this.linkToShareFb = link;
		this.imageUrlFb= imageUrl;
		this.descriptionFb=description;
		if(session==null || !session.isOpened()){
			if(session.getState()==SessionState.CLOSED_LOGIN_FAILED){
				session.closeAndClearTokenInformation();
				session  = new Session(this);
				Session.setActiveSession(session);
				session.openForPublish(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(PERMISSIONS_PUBLISH).setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO).setRequestCode(FACEBOOK_LOGIN_CODE));
			} else {
				try{
					if(!session.isOpened()){
						session.openForPublish(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(PERMISSIONS_PUBLISH).setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO).setRequestCode(FACEBOOK_LOGIN_CODE));
					}else{
						Log.v("Testing1","Testing1"+hasPublishPermission());
						Session.getActiveSession().addCallback(statusCallback);
						Session.openActiveSession(this,true, statusCallback);
					}
				}catch(Exception e){
					Log.v("Facebook Error: " , ":"+e.getMessage().toString());
				}
			}
		} else {
			if(!hasPublishPermission()){
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this,PERMISSIONS_PUBLISH).setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO).setRequestCode(FACEBOOK_LOGIN_CODE));
			} else { 
				openShareContentDialog();
				Log.v("Has Publish Persmiision","Per:"+hasPublishPermission());
			}
		}
	}

	/**
	 * Share dismisses the dialog, keeps the typed text in fbPublishMessage and posts. Cancel only
	 * dismisses, leaving the pending content set for the next attempt. requestFeature has to come
	 * before setContentView, or the window throws.
	 */
	private void openShareContentDialog(){
		final Dialog dialogView = new Dialog(TabBaseActivity.this,R.style.ShareDialog);
		dialogView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.share_dialog);
		dialogView.setCancelable(true);
		Button btnShare = (Button) dialogView.findViewById(R.id.share_dialog_btnShare);
		Button btnCancel = (Button) dialogView.findViewById(R.id.share_dialog_btnCancel);
		final EditText edDescription = (EditText) dialogView.findViewById(R.id.share_dailog_edDesc);
		TextView txtTitle = (TextView) dialogView.findViewById(R.id.share_dailog_txtTitle);
		txtTitle.setText(getString(R.string.app_name));
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
				fbPublishMessage=edDescription.getText().toString();
				publishStatus();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogView.dismiss();
			}
		});
		dialogView.show();
	}

	/**
	 * Runs on every session state change. It only logs and, when the session is open, fetches the
	 * user's profile, which is logged too; it does not trigger a post.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(final Session session, final SessionState state, final Exception exception) {
			Log.v("Session Permisison",":"+hasPublishPermission());
			Log.v("Session New",":"+state);
			getFBUserData(session);

		}

	}
	/**
	 * Reads the active session rather than the field, and checks only publish_actions even though
	 * publish_stream is requested as well.
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().contains("publish_actions");
	}

	//Get FaceBook profile data 
	public void getFBUserData(final Session session){
		if (session.isOpened()) {
			
			// make request to the /me API
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
				// callback after Graph API response with user object
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (user != null) {
						Log.v("Fb name:","name:"+user.getName());
						Log.v("Fb name:","id:"+user.getId());
					}
				}
			});
			
		}
	}

	/**
	 * Posts to me/feed only if the stored session is open; otherwise it does nothing. For example,
	 * with text "Hi", no image and link L, the bundle holds only message "Hi" and link L, and the
	 * message becomes "Look" if the dialog text was "Look". Caption and picture are added only
	 * when there is an image URL.
	 */
	public void publishStatus() {
		if (session.isOpened()) {
			final ProgressDialog mProgressDialog = ProgressDialog.show(TabBaseActivity.this, "",getString(R.string.message_please_wait));
			String method = "me/feed";
			Bundle parameters = new Bundle();
			// The message defaults to textToShareFb and is replaced below by the text typed in
			// the share dialog when that is not empty.
			parameters.putString("message", textToShareFb);
			if (!Utils.isEmpty(imageUrlFb)) {
				parameters.putString("caption", textToShareFb);
				parameters.putString("picture", imageUrlFb);
			}
			if (!Utils.isEmpty(linkToShareFb)) {
				parameters.putString("link", linkToShareFb);
			}
			if (!Utils.isEmpty(descriptionFb)) {
				parameters.putString("description", descriptionFb);
			}
			if (fbPublishMessage != null && fbPublishMessage.length() > 0) {
				parameters.putString("message", fbPublishMessage);
			}
			// Runs after the RequestAsyncTask finishes. It closes the wait dialog, reads the post
			// id from the response JSON, and then shows either the failure alert or the success
			// alert.
			Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) {
					if (mProgressDialog != null&& mProgressDialog.isShowing()) {
						mProgressDialog.cancel();
					}
					String postId = null;
					if (response.getGraphObject() != null&& response.getGraphObject().getInnerJSONObject() != null) {
						JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
						try {
							postId = graphResponse.getString("id");
							//Facebook Post ID
						} catch (JSONException e) {
							Log.v("JSON error ",":" + e.getMessage());
						}
					}
					FacebookRequestError error = response.getError();
					if (error != null) {
						Log.v("Facebook Error: " , ":"+error.getErrorMessage());
						Utils.displayAlertDialog(TabBaseActivity.this, getString(R.string.string_facebook_fail));
					}else{
						// A response with no error but also no id shows nothing and keeps the
						// pending content.
						if(postId != null && !postId.equalsIgnoreCase("")){
							Utils.displayAlertDialog(TabBaseActivity.this ,shareMessage+getString(R.string.string_facebook_success) ); 
							textToShareFb=null;
							linkToShareFb=null;
							imageUrlFb=null;
							descriptionFb=null;
						}
					}
				}
			};
			
			Request request = new Request(session, method, parameters, HttpMethod.POST, callback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The banner exists only after setCurrentTab, hence the null checks here, in onPause and in
	 * onDestroy.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e("Facebook", "onSaveInstanceState called");
		Session session = Session.getActiveSession();
		// This saved session is what connectToFb restores when the activity is recreated.
		Session.saveSession(session, outState);
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/**
	 * Disconnects the Google client whenever the activity stops, so a later share has to connect
	 * again through onConnected.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
		Session.getActiveSession().removeCallback(statusCallback);
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	/**
	 * Each result first goes to the active Facebook session so it can finish its login or
	 * permission request. A RESULT_OK for the connection code retries connect unless one is
	 * already running. Any result other than OK clears mIntentInProgress, so a cancelled
	 * resolution can be tried again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_GOOGLE_CONNECTION) {
				mIntentInProgress = false;
				if (!googleApiClient.isConnecting()) {
					googleApiClient.connect();
				}
			} else if (requestCode == REQUEST_CODE_GOOGLE_SHARING) {
				Utils.displayAlertDialog(this, getString(R.string.google_plus_success));
				textToShare = null;
				linkToShare = null;
			}

		} else {
			mIntentInProgress = false;
		}
		// After a publish-permission request with FACEBOOK_LOGIN_CODE succeeds, the pending post
		// goes out without showing the dialog again.
		if(resultCode == RESULT_OK && requestCode == FACEBOOK_LOGIN_CODE && hasPublishPermission() ){
			publishStatus();
		}
	}

	/**
	 * Loads a new interstitial on every call and shows a wait dialog until it loads or fails;
	 * onAdLoaded shows the ad immediately. The ad is returned before loading ends.
	 */
	public InterstitialAd showInterstitialAd() {
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest = getAdRequest();
		interstitialAd.loadAd(adRequest);
		final ProgressDialog progressDialog = ProgressDialog.show(TabBaseActivity.this, null,getString(R.string.message_please_wait));

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitialAd.show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
		return interstitialAd;

	}

	/**
	 * Marks the emulator as a test device, so requests made from it get test ads.
	 */
	public AdRequest getAdRequest() {
		return new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	}

	/**
	 * Shows the inflated title layout centered and hides the title, logo, home and up parts;
	 * setBackButton turns home and up back on.
	 */
	private void setUpActionBar() {
		if (actionBar != null) {
			View customView = inflateView(R.layout.title);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT);
			// Clears only the horizontal gravity bits and sets CENTER_HORIZONTAL, keeping any
			// vertical bits.
			lp.gravity = Gravity.CENTER_HORIZONTAL | (lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK);
			actionBar.setCustomView(customView, lp);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}

	/**
	 * Inflates without a parent, so the root's layout attributes are not applied until the view is
	 * added somewhere.
	 */
	public View inflateView(int resource) {
		return LayoutInflater.from(this).inflate(resource, null);
	}

	/**
	 * Starts a plain ACTION_SEND with text and link joined by one space. onActivityResult does not
	 * handle its request code. When no app can handle the intent, the install-Google-Plus message
	 * is shown.
	 */
	public void sendChat(String textToShare, String link) {
		// Submit intent to and open Chat Service
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT,textToShare + " " + link);
		if (Utils.isIntentAvailable(this, sendIntent)) {
			startActivityForResult(sendIntent, 3333);
		} else {
			Utils.displayAlertDialog(this, getString(R.string.string_install_google_plus));
		}
	}

	/**
	 * Sends the subject and body with ACTION_SEND_MULTIPLE and type text/html, and sets no
	 * recipient. Without an app that handles it, the same install message as sendChat is shown.
	 */
	public void sendEmail(String subject, String body) {
		// Submit Intent to open Email
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		if (Utils.isIntentAvailable(this, emailIntent)) {
			startActivityForResult(emailIntent, 5656);
		} else {
			Utils.displayAlertDialog(this, getString(R.string.string_install_google_plus));
		}
	}

	/**
	 * Builds the main tab host for the given layout and tab, makes it the content view, and
	 * appends a smart banner to the rendered TableLayout before loading an ad. Each call creates a
	 * new tabView and adView.
	 */
	public void setCurrentTab(int resLayout, int tabId) {
		tabView = new MyTabHostProvider(this).getTabHost("main");
		tabView.setCurrentView(resLayout);
		TableLayout render = (TableLayout) tabView.render(tabId);
		setContentView(render);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");// ads account
		render.addView(adView);
		adView.loadAd(getAdRequest());
	}
	/**
	 * Posts right away when a connected TwitterLogin exists. Otherwise, if the network check
	 * passes, it starts a login and passes the text and image path on to the login check.
	 */
	public  void getTwitterCall(String textToShare, String imagePathToShare){
		if (twitter != null) {
			if (twitter.isConnected()) {
				twitter.postToTwitter(TabBaseActivity.this, textToShare,imagePathToShare);
			} else {
				if (Utils.isNetworkAvailable(this, true)) {
					onClickTwitterLogin(textToShare,imagePathToShare);
				}
			}
		} else {
			if (Utils.isNetworkAvailable(this, true)) {
				onClickTwitterLogin(textToShare, imagePathToShare);
			}
		}
	}
	/**
	 * Each login creates a new TwitterLogin, replacing both the field and the one stored in the
	 * application object.
	 */
	private void onClickTwitterLogin(String textToShare ,String imagePathToShare) {
		twitter = new TwitterLogin(this);
		((MyApplication) getApplicationContext()).setTwitterLogin(twitter);
		twitter.checkLoginForTwitter(this, textToShare,imagePathToShare);
	}


}
