/*
 * Sends a reader's comment on a post to the blog's comment script. onCreate wires the three text
 * fields and the send button. onClick checks the comment and the network, then builds a form from
 * the fields plus the starting intent's entry_id and CCode extras. PostCommentTask posts that form
 * off the main thread and shows the plain text of the reply in a dialog.
 */
package com.garrelix.beppegrillo.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.utils.Utils;
import com.garrelix.beppegrillo.views.HelveticaEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;

/**
 * Posts the reader's comment on a post; entry_id and CCode come from the comments page.
 */
public class AddCommentActivity extends TabBaseActivity implements View.OnClickListener {

	private HelveticaEditText edName;
	private HelveticaEditText edEmail;
	private HelveticaEditText edComment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurrentTab(R.layout.activity_add_comment, 0);
		edName = (HelveticaEditText) findViewById(R.id.add_comment_ed_name);
		edEmail = (HelveticaEditText) findViewById(R.id.add_comment_ed_email);
		edComment = (HelveticaEditText) findViewById(R.id.add_comment_ed_comment);
		findViewById(R.id.add_comment_btn_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String comment = edComment.getText().toString();
		// A comment made only of spaces counts as empty, but the untrimmed text is what gets sent.
		if (Utils.isEmpty(comment.trim())) {
			Utils.displayAlertDialog(this, getString(R.string.alert_empty_comment));
		} else if (Utils.isNetworkAvailable(this, true)) {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("entry_id", getIntent().getStringExtra("entry_id")));
			form.add(new BasicNameValuePair("CCode", getIntent().getStringExtra("CCode")));
			form.add(new BasicNameValuePair("author", edName.getText().toString()));
			form.add(new BasicNameValuePair("email", edEmail.getText().toString()));
			form.add(new BasicNameValuePair("text", comment));
			new PostCommentTask().execute(form);
		}
	}

	/**
	 * Sends the form to the blog's comment script and shows the text of its answer.
	 */
	private class PostCommentTask extends AsyncTask<List<NameValuePair>, Void, String> {

		@Override
		protected String doInBackground(List<NameValuePair>... params) {
			try {
				HttpPost post = new HttpPost(getString(R.string.url_add_comment));
				// The fields are percent-encoded as UTF-8 in the body, so accented names and text
				// arrive intact.
				post.setEntity(new UrlEncodedFormEntity(params[0], "UTF-8"));
				String page = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
				// The script answers with HTML, and Jsoup reduces it to its visible text, which
				// becomes the dialog message.
				return Jsoup.parse(page).text();
			} catch (Exception e) {
				e.printStackTrace();
				return getString(R.string.alert_internet);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Utils.displayAlertDialog(AddCommentActivity.this, result);
		}
	}
}
