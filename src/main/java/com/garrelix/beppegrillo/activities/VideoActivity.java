/*
 * Shows a pull-to-refresh list of videos built from an XML feed whose URL comes from a string
 * resource. onCreate and every pull gesture start a GetVideoDetails task when the network is up.
 * The task's background step downloads the feed and turns each item into a VideoModel. Its
 * onPostExecute, on the main thread, dismisses the shared progress dialog, binds a VideoAdapter or
 * the empty view, and closes the refresh header. The dialog field is shared by onCreate, the task
 * and onDestroy, and each of them checks it before dismissing.
 */
package com.garrelix.beppegrillo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.adapter.VideoAdapter;
import com.garrelix.beppegrillo.model.VideoModel;
import com.garrelix.beppegrillo.tabs.Tab;
import com.garrelix.beppegrillo.twitter.TwitterLogin;
import com.garrelix.beppegrillo.utils.DateValidator;
import com.garrelix.beppegrillo.utils.TimeValidator;
import com.garrelix.beppegrillo.utils.Utils;
import com.garrelix.beppegrillo.utils.XMLParser;

import eu.erikw.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VideoActivity extends TabBaseActivity {

	private PullToRefreshListView videoList;
	private FrameLayout emptyStub;
	private ProgressDialog progressDialog;
	private int loadCount;
	private String VIDEO_LIST_URL;

	private TwitterLogin twitter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		// Read once, so the first load and every later refresh fetch the same feed.
		VIDEO_LIST_URL = getString(R.string.url_video);
		setCurrentTab(R.layout.activity_video, 1);
		Tab.setClicked(true);
		Tab.setPrevTabTag("two");
		if (Utils.isNetworkAvailable(this, true)) {
			// Starting the task before showing the dialog works because onPostExecute is queued on
			// the main thread and cannot run until onCreate returns, by which time the dialog is
			// up. With no network, no task runs and progressDialog stays null.
			new GetVideoDetails().execute(VIDEO_LIST_URL);
			try {
				progressDialog = ProgressDialog.show(this, null,
						getString(R.string.message_please_wait));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

		// These views are found after the task starts, but the task touches them only in
		// onPostExecute, which runs after onCreate has set them.
		emptyStub = (FrameLayout) findViewById(android.R.id.empty);
		videoList = (PullToRefreshListView) findViewById(R.id.activity_video_lv_datalist);

		videoList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (Utils.isNetworkAvailable(VideoActivity.this, true)) {
							new GetVideoDetails().execute(VIDEO_LIST_URL);
						} else {
							// With no network no task runs, so the header is closed here;
							// otherwise onPostExecute closes it.
							videoList.onRefreshComplete();
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		// A feed still loading would otherwise leave its dialog on a window that is gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadCount++;
	}

	/* Async task for fetching the latest videos XML feed */

	class GetVideoDetails extends AsyncTask<String, Void, Void> {

		// Each run fills a list of its own, so a refresh shows the feed once.
		ArrayList<VideoModel> videos = new ArrayList<VideoModel>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Download the feed
			XMLParser xmlParser = new XMLParser();
			String xml = xmlParser.getXmlFromUrl(params[0]);
			// parsing the XML
			Document doc = xmlParser.getDomElement(xml);
			// If there is no document or no items, videos stays empty and onPostExecute shows the
			// empty message.
			if (doc != null) {
				NodeList nl = doc.getElementsByTagName("item");
				if (nl != null) {
					for (int i = 0; i < nl.getLength(); i++) {
						VideoModel videoModel = new VideoModel();
						Element e = (Element) nl.item(i);
						String title = "";
						try {
							title = xmlParser.getValue(e, "title");
							// Rereads the title's bytes as UTF-8. For example, "è" sent as UTF-8
							// bytes C3 A8 but read as Latin-1 appears as "Ã¨";
							// getBytes("ISO-8859-1") gives back C3 A8, which decodes to "è".
							title = new String(title.getBytes("ISO-8859-1"),
									"UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						if (!TextUtils.isEmpty(title)) {
							try {
								videoModel.setTitle(title);
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}

						String descriptionHtml = xmlParser.getValue(e,
								"description");
						String description = "";

						try {
							// The description is HTML: only the text of its p elements is kept,
							// re-decoded like the title. The first img whose src has the thumbnail
							// prefix becomes the image, and break keeps that first match. Any
							// exception leaves description and image unset, but the item is still
							// added.
							org.jsoup.nodes.Document descriptionDoc = Jsoup.parse(descriptionHtml);
							description = new String(descriptionDoc
									.getElementsByTag("p").text()
									.getBytes("ISO-8859-1"), "UTF-8");
							Elements imgs = descriptionDoc.getElementsByTag("img");
							for (int j = 0; j < imgs.size(); j++) {
								org.jsoup.nodes.Element element = imgs.get(j);
								String image_url = element.attr("src");
								Log.d("Test", "Image = " + image_url);
								if (image_url
										.startsWith("http://cdn.example/p/101/sp/10100/thumbnail/entry_id/")) {
									videoModel.setImageUrl(image_url);
									break;
								}
							}
							Log.d("Test", "Description " + description);
							if (!TextUtils.isEmpty(description)) {
								videoModel.setDescription(description);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						String share_link = xmlParser.getValue(e, "link");
						Log.i("video share link",share_link+"");
						
						if (!TextUtils.isEmpty(share_link)) {
							try {
								String[] share_link_split = share_link
										.split("=\"");
								String link = share_link_split[1].replace("\"", "");
								videoModel.setLink(link);
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}

						String videolink = xmlParser.getValue(e, "videolink");

						if (!TextUtils.isEmpty(videolink)) {
							videoModel.setVideoLink(videolink);
						}

						String guid = xmlParser.getValue(e, "guid");
						if (!TextUtils.isEmpty(guid)) {
							videoModel.setGuid(guid);
						}

						String entryID = xmlParser.getValue(e, "entryID");
						if (!TextUtils.isEmpty(entryID)) {
							videoModel.setEntryId(entryID);
						}

						String pubdate = xmlParser.getValue(e, "pubDate");
						if (!TextUtils.isEmpty(pubdate)) {
							// Expects space-separated RFC 822 form: "Tue, 05 Mar 2013 14:30:00
							// +0100" gives day "05", month "Mar", year "2013", time "14:30:00".
							String[] pub_arr = pubdate.split(" ");
							String date_temp = pub_arr[1];
							String month_temp = pub_arr[2];
							String year_temp = pub_arr[3];
							String time_temp = pub_arr[4];

							TimeValidator timeValidate = new TimeValidator();
							boolean validTime = timeValidate
									.validateTime(time_temp);
							Log.i("validTime======>>>", "" + validTime);
							if (validTime) {
								// Only hour and minute are shown: 14:30:00 becomes "14:30"; the
								// seconds are only logged.
								String[] time_temp_arr = time_temp.split(":");
								Log.i("timeData======>>>", "" + time_temp);
								String hour = time_temp_arr[0];
								Log.i("hour======>>>", "" + hour);

								String minute = time_temp_arr[1];
								Log.i("minute======>>>", "" + minute);

								String second = time_temp_arr[2];
								Log.i("second======>>>", "" + second);

								String displayTime = hour + ":" + minute;
								Log.i("displayTime======>>>", "" + displayTime);
								videoModel.setTime(displayTime);
							} else {
								videoModel.setTime("frana");
							}

							// Turns the English month name into a number: "Mar" parses to March,
							// MONTH is 2, plus 1 gives 3. If parsing fails, the calendar keeps the
							// current date, so the current month is used.
							Calendar calendar = Calendar.getInstance();
							SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
							try {
								calendar.setTime(monthFormat.parse(month_temp));
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							int month = calendar.get(Calendar.MONTH) + 1;

							DateValidator dateValidator = new DateValidator();
							// For the example this builds "05 3 2013". On success the day and year
							// come from it, but the month is stored as the original name "Mar",
							// not the number.
							String fullDate = date_temp
									+ " "
									+ month
									+ " "
									+ year_temp;
							Log.i("fullDate====>>", "" + fullDate);

							boolean validDate = dateValidator
									.validateDate(fullDate);
							Log.i("validDate======>>>", "" + validDate);
							if (validDate) {
								String[] date_arr = fullDate.split(" ");
								String date = date_arr[0];
								String year = date_arr[2];
								videoModel.setDate(date);
								videoModel.setMonth(month_temp);
								videoModel.setYear(year);
							} else {
								videoModel.setDate("post:");
								videoModel.setMonth("Nuovo");
								videoModel.setYear("La");
							}


						}
						// The element literally named "tagName" supplies the video URL.
						String content = xmlParser.getValue(e, "tagName");
						if (!TextUtils.isEmpty(content)) {
							videoModel.setVideoUrl(content);
						}
						// Every item is added even if none of its fields were set, so the list has
						// one entry per feed item.
						videos.add(videoModel);
					}

				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			try {
				// The dialog is null when onCreate had no network and already dismissed after the
				// first load, hence the guard.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			/**
			 * Updating parsed Videos into LISTVIEW
			 **/
			if (videos == null || videos.isEmpty()) {
				// An empty list means the download, the parsing or the feed gave no items;
				// otherwise a new adapter replaces the whole list.
				videoList
						.setEmptyView(handleEmptyMessage(emptyStub, R.string.error_no_events_found));
			} else {
				VideoAdapter adapter = new VideoAdapter(VideoActivity.this,
						null, videos);
				videoList.setAdapter(adapter);

			}
			// Runs on every path, so the pull header resets whether or not items arrived.
			videoList.onRefreshComplete();
		}
	}
}
