/*
 * Shows, on a chosen tab, either HTML from the "html" extra or a page from a URL extra in a
 * WebView. When HTML is given, a JavaScript interface named droid is attached. After each page
 * finishes, MyClient runs script that sends the page markup to JavaScriptBridge.print. print
 * stores the entry_id and CCode form values, which the comment menu action later passes to
 * AddCommentActivity. The dialog shown in onCreate is closed on page finish, in print, or at once
 * when offline.
 */
package com.garrelix.beppegrillo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WebViewActivity extends TabBaseActivity {

	private WebView webView;
	private WebViewClient client;
	private JavaScriptBridge bridge;
	private ProgressDialog progressDialog;
	/**
	 * entryId and cCode stay null until print runs, so choosing the comment action earlier sends
	 * null extras.
	 */
	private String entryId;
	private String cCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.message_please_wait));
		bridge = new JavaScriptBridge();
		client = new MyClient();
		int currentTab = getIntent().getIntExtra(
				getString(R.string.extra_current_tab), 0);
		String url = getIntent().getStringExtra(getString(R.string.extra_url));
		String content = getIntent().getStringExtra("html");
		// Strip the search box and hide the comment form
		if (content != null) {
			content = content.replace("<gcse:searchbox-only></gcse:searchbox-only>", "");
			content = content.replace("id=\"add_comments\"", "id=\"add_comments\" style=\"display:none\";");
		}

		setCurrentTab(R.layout.webview, currentTab);
		webView = (WebView) findViewById(R.id.webView);
		setBackButton();
		setUpWebView();
		if (Utils.isNetworkAvailable(this, true)) {
			// When both extras are present, the HTML wins and the url is ignored.
			if (!Utils.isEmpty(content)) {
				webView.loadDataWithBaseURL("fake://fake", content,
						"text/html", "UTF-8", null);
			} else {
				if (Utils.isEmpty(url)) {
					Toast.makeText(this, "Can not load empty url",
							Toast.LENGTH_SHORT).show();
					// An empty url shows a toast and still loads the page from a string resource,
					// so a page finish can still close the dialog.
					webView.loadUrl(getString(R.string.facebook_url));
				} else {
					webView.loadUrl(url);
				}
			}
		} else {
			// Nothing loads, so no page end dismisses the dialog.
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem audioMenuItem = menu.findItem(R.id.action_audio);
		// The shared menu resource has an audio item, which this screen hides.
		audioMenuItem.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// Home uses the reverse of the animation set in onCreate.
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		if (id == R.id.action_comment) {
			startActivity(new Intent(WebViewActivity.this,
					AddCommentActivity.class).putExtra("entry_id", entryId)
					.putExtra("CCode", cCode));

		}

		// Both branches fall through, so the superclass still decides the return value.
		return super.onOptionsItemSelected(item);

	}

	private void setUpWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(client);
		// Only the app's own comments page gets the bridge; a remote page's script cannot reach it.
		if (!Utils.isEmpty(getIntent().getStringExtra("html"))) {
			webView.addJavascriptInterface(bridge, "droid");
		}
	}

	class JavaScriptBridge {
		@JavascriptInterface
		public void print(String value) {
			// The script sends the html element's innerHTML, which lacks the outer tag, so it is
			// wrapped again before parsing.
			String value_html = "<html>" + value + "</html>";
			System.out.println(value_html);

			writeFile(value_html);

			Document doc = Jsoup.parse(value_html);

			Elements eleEntryId = doc.select("input[name=entry_id]");
			Elements eleCCode = doc.select("input[name=CCode]");

			// If an input is missing, attr on the empty Elements returns "", so the field becomes
			// an empty string, not null.
			entryId = eleEntryId.attr("value");
			cCode = eleCCode.attr("value");

			Elements search_webview = doc
					.select("div[class=gsc-control-searchbox-only gsc-control-searchbox-only-it]");
			
			search_webview.remove();

			// Closing the dialog here and in onPageFinished means whichever runs first closes it;
			// the isShowing check makes the second call do nothing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	private void writeFile(String value_html) {
		try {
			File myFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/mysdfile.txt");
			// FileOutputStream truncates the file, so each call keeps only the latest markup; any
			// failure is printed and ignored.
			myFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(value_html);
			myOutWriter.close();
			fOut.close();

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyClient extends WebViewClient {

		// Hand the loaded page's markup to JavaScriptBridge.print
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// window.droid exists only when HTML content was given. For URL pages this call fails
			// inside the page, and entryId and cCode are never set.
			String ht = "javascript:window.droid.print(document.getElementsByTagName('html')[0].innerHTML);";

			webView.loadUrl(ht);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

}
