/*
 * Posts a status update, optionally with a media file, through the shared Utils.twitter client on
 * a background thread, and reports the outcome in a toast. onPreExecute shows a non-cancelable
 * progress dialog, doInBackground builds the update from params[0] (text) and params[1] (media
 * path), and onPostExecute dismisses the dialog and shows the returned message. Callers must pass
 * both strings to execute, even if the path is empty.
 */
package com.garrelix.beppegrillo.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.utils.Utils;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

public class TweetTask extends AsyncTask<String, Void, String> {

    private ProgressDialog progressDialog;
    private Context context;

    public TweetTask(Context con) {
        this.context = con;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // With no client set, nothing is posted and the empty string is returned, so
            // onPostExecute shows no toast.
            if (Utils.twitter != null) {

                try {
                    StatusUpdate statusUpdate = new StatusUpdate(params[0]);
                    String mediaPath = params[1];

                    // An empty media path posts text only; a non-empty path is attached as a file
                    // without checking that it exists.
                    if (!Utils.isEmpty(mediaPath)) {
                        File file = new File(mediaPath);
                        statusUpdate.setMedia(file);
                    }
                    Utils.twitter.updateStatus(statusUpdate);

                    return context.getString(R.string.string_twitter_success);

                } catch (TwitterException te) {
                    te.printStackTrace();
                    return context.getString(R.string.string_twitter_fail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = ProgressDialog.show(context, "", "Please wait...", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String string) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result means no client or an unexpected exception, so the user gets no message
        // in those cases.
        if (!Utils.isEmpty(string)) {

            Log.d("Tweet Status : ", "" + string);
            Toast.makeText(context, string, Toast.LENGTH_LONG).show();
        }
    }
}
