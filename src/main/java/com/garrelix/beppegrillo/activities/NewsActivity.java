/*
 * Downloads an XML news feed, turns each item element into a NewsModel off the main thread, and
 * shows the result in a pull-to-refresh list. onCreate starts the first load with a progress
 * dialog, and each pull starts a new AsyncNews. Each run builds its own list and, when the list is
 * not empty, installs a fresh adapter. If a run yields nothing, the list shows an empty-state
 * message instead. Tapping a row opens the item's link in WebViewActivity. progressDialog is
 * shared by onCreate, the task and onDestroy, and each dismisses it only while it is showing.
 */
package com.garrelix.beppegrillo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.adapter.NewsAdapter;
import com.garrelix.beppegrillo.model.NewsModel;
import com.garrelix.beppegrillo.tabs.Tab;
import com.garrelix.beppegrillo.utils.DateValidator;
import com.garrelix.beppegrillo.utils.TimeValidator;
import com.garrelix.beppegrillo.utils.Utils;
import com.garrelix.beppegrillo.utils.XMLParser;

import eu.erikw.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The news activity.
 */
public class NewsActivity extends TabBaseActivity implements AdapterView.OnItemClickListener
{

    /**
     * Passed to handleEmptyMessage when a run yields no items, to supply the list's empty view.
     */
    private FrameLayout emptyStub;
    private PullToRefreshListView newsList;
    private NewsAdapter adapter;
    /**
     * Shown only for the first load; pulls to refresh use the list's own indicator instead.
     */
    private ProgressDialog progressDialog;

    /**
     * Tag names read from the feed: each item element is one news entry, and the other tags are
     * its children.
     */
    static final String KEY_ITEM = "item"; // parent node
    static final String KEY_TITLE = "title";
    static final String KEY_LINK = "link";
    static final String KEY_DESC = "description";
    static final String KEY_PUBDATE = "pubDate";
    static final String KEY_IMAGE = "image";

    /**
     * Read from resources in onCreate, before any task uses it.
     */
    private String NEWS_LIST_URL;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.right_in,R.anim.left_out);

        NEWS_LIST_URL = getString(R.string.url_news);
        setCurrentTab(R.layout.activity_news, 2);

        Tab.setClicked(true);
        Tab.setPrevTabTag("three");

        if (Utils.isNetworkAvailable(this, true))
        {

            // The task starts before newsList is looked up, but onPostExecute is posted to the
            // main thread and cannot run until onCreate returns, by which time newsList is set.
            new AsyncNews().execute(NEWS_LIST_URL);

            //progress dialog

            try
            {

                progressDialog = ProgressDialog.show(this, null, getString(R.string.message_please_wait));

            }
            catch (Exception e)
            {

                e.printStackTrace();

            }

        }

        emptyStub = (FrameLayout) findViewById(android.R.id.empty);

        newsList = (PullToRefreshListView) findViewById(R.id.activity_news_lv_newslist);
        newsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {

                if (Utils.isNetworkAvailable(NewsActivity.this, true))
                {

                    new AsyncNews().execute(NEWS_LIST_URL);

                }
                else
                {

                    // When offline, the refresh indicator is stopped at once because no task will
                    // stop it.
                    newsList.onRefreshComplete();

                }

            }
        });
        newsList.setOnItemClickListener(this);

    }

    @Override
    public void onDestroy()
    {

        if (progressDialog != null && progressDialog.isShowing())
        {

            progressDialog.dismiss();

        }

        super.onDestroy();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        increaseClickCount();

        int indexToSkip = 1;
        // The model is read one slot past the tapped position; e.g. a tap at position 0 reads item
        // 1.
        NewsModel selectedNews = (NewsModel) parent.getItemAtPosition(position + indexToSkip);

        if (selectedNews != null)
        {

            Log.w("Test", "News Heading " + selectedNews.getNews_heading());
            Intent newsDetailIntent = new Intent(this, WebViewActivity.class);
            // Tab index 2 matches the tab set in onCreate; the item's link becomes the URL to
            // load.
            newsDetailIntent.putExtra(getString(R.string.extra_current_tab), 2);
            newsDetailIntent.putExtra(getString(R.string.extra_url), selectedNews.getNews_link());
            startActivity(newsDetailIntent);

        }

    }

    private class AsyncNews extends AsyncTask<String, Void, Void>
    {

        /**
         * Replaced by a new model for each item element, then added to models at the end of that
         * iteration.
         */
        private NewsModel model;

        // Each run fills a list of its own, so a refresh shows the feed once.
        private ArrayList<NewsModel> models = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params)
        {

            try
            {

                XMLParser parser = new XMLParser();

                // params[0] is the feed URL passed to execute.
                String xml = parser.getXmlFromUrl(params[0]); // getting XML

                Document doc = parser.getDomElement(xml); // getting DOM element

                NodeList nl = doc.getElementsByTagName(KEY_ITEM);

                if (nl != null)
                {

                    // looping through all item nodes <item>
                    for (int i = 0; i < nl.getLength(); i++)
                    {

                        model = new NewsModel();

                        Element e = (Element) nl.item(i);

                        String heading = parser.getValue(e, KEY_TITLE);

                        if (!TextUtils.isEmpty(heading))
                        {

                            model.setNews_heading(heading);

                        }

                        String link = parser.getValue(e, KEY_LINK);

                        Log.i("news link========>>>", link + "");

                        if (!TextUtils.isEmpty(link))
                        {

                            model.setNews_link(link);

                        }

                        String description = parser.getValue(e, KEY_DESC);

                        // The description holds HTML, so Jsoup is used to take the text out of its
                        // tables and the sources of its images.
                        org.jsoup.nodes.Document doc1 = Jsoup.parse(description);
                        Elements element = doc1.getElementsByTag("table");

                        String desc = "";

                        // The text of each table is joined with "<p>" between them, e.g. three
                        // tables give "A<p>B<p>C".
                        for (int j = 0; j < element.size(); j++)
                        {

                            desc = desc + element.get(j).text();

                            if (j != element.size() - 1)
                            {

                                desc = desc + "<p>";

                            }

                        }

                        Elements el = doc1.getElementsByTag("img");

                        // Each non-empty src overwrites the last, so the model keeps the final
                        // image in the description.
                        for (int m = 0; m < el.size(); m++)
                        {

                            String item = el.get(m).attr("src");

                            Log.w("Test", "Image = " + item);

                            if (!TextUtils.isEmpty(item))
                            {

                                // A scheme-relative source ("//host/...") takes http.
                                if (item.startsWith("//"))
                                {

                                    item = "http:" + item;

                                }
                                model.setNews_image_url(item);

                            }

                        }

                        if (!TextUtils.isEmpty(desc))
                        {

                            model.setNews_description(desc);

                        }

                        String pubDate = parser.getValue(e, KEY_PUBDATE);

                        if (!TextUtils.isEmpty(pubDate))
                        {

                            // The split expects RSS-style dates: a weekday, then day, month name,
                            // year, time and zone, giving the day at index 1 and the time at index
                            // 4. A value with fewer than five parts throws and ends the loop
                            // through the outer catch.
                            String[] data = pubDate.split(" ");

                            String date = data[1];
                            String month = data[2];
                            String year = data[3];
                            String time = data[4];

                            // These are provisional; the date check below either writes them again
                            // or blanks them.
                            model.setNews_date(date);
                            model.setNews_month(month);
                            model.setNews_year(year);

                            TimeValidator timeValidator = new TimeValidator();
                            boolean validTime = timeValidator.validateTime(time);

                            Log.i("validTime======>>>", validTime + "");

                            if (validTime)
                            {

                                // A valid time of hours, minutes and seconds is cut to hours and
                                // minutes, e.g. "10:30:45" shows as "10:30".
                                String[] timeData = time.split(":");
                                Log.i("timeData======>>>", time + "");
                                String hour = timeData[0];
                                Log.i("hour======>>>", hour + "");
                                String minute = timeData[1];
                                Log.i("minute======>>>", minute + "");
                                String second = timeData[2];
                                Log.i("second======>>>", second + "");

                                String displayTime = hour + ":" + minute;
                                Log.i("displayTime======>>>", displayTime + "");

                                model.setNews_time(displayTime);

                            }
                            else
                            {

                                // A time that fails the check is shown as midnight rather than
                                // left empty.
                                model.setNews_time("00:00");

                            }

                            Calendar cal = Calendar.getInstance();
                            // The feed's month names are English, whatever the device's language;
                            // an unparsable name ends the loop through the outer catch.
                            // Calendar.MONTH is zero-based, so "Mar" gives 3.
                            cal.setTime(new SimpleDateFormat("MMM", Locale.ENGLISH).parse(month));
                            int monthNo = cal.get(Calendar.MONTH) + 1;

                            DateValidator dateValidator = new DateValidator();
                            // The check is given the day, the numeric month and the year,
                            // separated by spaces.
                            String fullDate = date + " " + monthNo + " " + year;
                            Log.i("fullDate====>>", fullDate + "");

                            boolean validDate = dateValidator.validateDate(fullDate);

                            Log.i("validDate======>>>", validDate + "");

                            if (validDate)
                            {

                                // Splitting again gives back the same day and year, and the model
                                // keeps the month name rather than its number.
                                String[] dateData = fullDate.split(" ");

                                date = dateData[0];
                                year = dateData[2];

                                model.setNews_date(date);
                                model.setNews_month(month);
                                model.setNews_year(year);

                            }
                            else
                            {

                                // All three parts are blanked together, so a date that fails the
                                // check shows nothing rather than a partial date.
                                model.setNews_date("");
                                model.setNews_month("");
                                model.setNews_year("");

                            }

                        }

                        // Items are added even when some fields were missing and left unset.
                        models.add(model);

                    }

                    return null;

                }

            }
            catch (Exception e)
            {
                // Any exception, whether from the network, parsing, a short date or an unknown
                // month name, ends the loop; items already added stay in models and are still
                // shown.
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result)
        {

            super.onPostExecute(result);

            //progress dialog

            try
            {

                if (progressDialog != null && progressDialog.isShowing())
                {

                    progressDialog.dismiss();

                }

            }
            catch (Exception e)
            {

                e.printStackTrace();

            }

            // models is created with the task, so in practice only the emptiness test decides the
            // branch.
            if (models != null && !models.isEmpty())
            {

                // A new adapter replaces whatever the list showed before, so a refresh never adds
                // to old rows.
                newsList.setAdapter(new NewsAdapter(NewsActivity.this, models));

            }
            else
            {

                // The internet-alert message becomes the empty view when a run yields no items.
                newsList.setEmptyView(handleEmptyMessage(emptyStub, R.string.alert_internet));

            }

            // Stops the pull indicator on both the first load and every refresh.
            newsList.onRefreshComplete();

        }

    }

}
