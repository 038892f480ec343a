/*
 * Static helpers for network checks that can also alert, an alert dialog queued on the main
 * thread, an intent check, image-loading options and the Helvetica typeface. Its static fields
 * live for the whole process and are shared by every caller.
 */
package com.garrelix.beppegrillo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrelix.beppegrillo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import twitter4j.Twitter;

/**
 * Helpers shared by the activities, adapters and views.
 */
public class Utils {

	public static String gcmProjectId;
	public static String gcmRegistrationId;
	/**
	 * TwitterLogin.postToTwitter sets this to the instance that holds the access token.
	 */
	public static Twitter twitter;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no network at all, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * With showAlert, a missing network is also reported with alert_internet.
	 */
	public static boolean isNetworkAvailable(Context context, boolean showAlert) {
		boolean available = isNetworkAvailable(context);
		if (!available && showAlert) {
			displayAlertDialog(context, context.getString(R.string.alert_internet));
		}
		return available;
	}

	public static boolean isEmpty(String text) {
		// Text made only of spaces is not empty, so callers trim it first.
		return text == null || text.length() == 0;
	}

	/**
	 * Safe from any thread: the dialog is always built and shown on the main thread.
	 */
	public static void displayAlertDialog(final Context context, final String message) {
		// The dialog is queued, so even from the main thread it appears only after the current
		// work returns. The context must be able to host a window, such as an Activity.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static DisplayImageOptions getImageOptions(int drawable) {
		// One drawable serves while loading, for an empty URI and on failure; images are cached
		// both in memory and on disk.
		return new DisplayImageOptions.Builder().showImageOnLoading(drawable)
				.showImageForEmptyUri(drawable).showImageOnFail(drawable)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * The Helvetica face from the app's assets, bold when the given face is bold.
	 */
	public static Typeface setTypeFace(Context context, Typeface typeface) {
		// A null typeface counts as regular, and the font asset is loaded again on every call.
		boolean bold = typeface != null && typeface.isBold();
		return Typeface.createFromAsset(context.getAssets(),
				bold ? "fonts/Helvetica-Bold.ttf" : "fonts/Helvetica.ttf");
	}

	public static void debugLogE(String message) {
		Log.e("Beppegrillo", message);
	}
}
