/*
 * Shows the posts of the blog's RSS feed in a pull-to-refresh list and opens a post's detail
 * screen on a tap. onCreate starts AsyncBlog behind a modal progress dialog when online, and each
 * pull starts it again. AsyncBlog downloads the feed and parses each item through parseItem off
 * the main thread. Back on the main thread it dismisses the dialog and either sets a new
 * BlogAdapter or shows the empty stub. The tapped BlogModel travels to BlogDetailActivity as a
 * Parcelable extra.
 */
package com.garrelix.beppegrillo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.adapter.BlogAdapter;
import com.garrelix.beppegrillo.model.BlogModel;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The blog activity: the posts of the blog feed, the first tab.
 */
public class BlogActivity extends TabBaseActivity implements AdapterView.OnItemClickListener
{

    private FrameLayout emptyStub;
    private PullToRefreshListView blogList;
    private ProgressDialog progressDialog;

    private String BLOG_LIST_URL;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.right_in, R.anim.left_out);

        BLOG_LIST_URL = getString(R.string.url_blog);
        setCurrentTab(R.layout.activity_blog, 0);

        Tab.setClicked(true);
        Tab.setPrevTabTag("one");

        if (Utils.isNetworkAvailable(this, true))
        {

            // The task starts before the dialog is assigned, yet onPostExecute cannot run before
            // then, because it runs on the main thread, which is still busy in onCreate.
            new AsyncBlog().execute(BLOG_LIST_URL);

            progressDialog = ProgressDialog.show(this, null, getString(R.string.message_please_wait));

        }

        emptyStub = (FrameLayout) findViewById(android.R.id.empty);

        blogList = (PullToRefreshListView) findViewById(R.id.activity_blog_lv_datalist);
        blogList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {

                if (Utils.isNetworkAvailable(BlogActivity.this, true))
                {

                    new AsyncBlog().execute(BLOG_LIST_URL);

                }
                else
                {

                    // No task runs without a network, so the pull's spinner has to be stopped
                    // here.
                    blogList.onRefreshComplete();

                }

            }
        });
        blogList.setOnItemClickListener(this);

    }

    @Override
    public void onDestroy()
    {

        // The dialog exists only if the first load started, and one still showing at destroy would
        // leak its window.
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

        BlogModel selectedBlog = (BlogModel) parent.getItemAtPosition(position + 1);

        if (selectedBlog != null)
        {

            Intent blogDetailIntent = new Intent(this, BlogDetailActivity.class);
            blogDetailIntent.putExtra(getString(R.string.extra_selected_blog), selectedBlog);
            startActivity(blogDetailIntent);

        }

    }

    /**
     * Parses the RSS feed into a new list each run, so a refresh replaces the posts.
     */
    private class AsyncBlog extends AsyncTask<String, Void, ArrayList<BlogModel>>
    {

        @Override
        protected ArrayList<BlogModel> doInBackground(String... params)
        {

            ArrayList<BlogModel> models = new ArrayList<BlogModel>();

            XMLParser parser = new XMLParser();

            Document doc = parser.getDomElement(parser.getXmlFromUrl(params[0]));

            // A failed download gives "", which then parses to a null document, so both cases end
            // here with an empty list.
            if (doc == null)
            {

                return models;

            }

            NodeList nl = doc.getElementsByTagName("item");

            for (int i = 0; i < nl.getLength(); i++)
            {

                Element e = (Element) nl.item(i);

                // A malformed item, such as a pubDate with too few parts or an unknown month name,
                // is only logged and skipped, and the rest of the feed still shows.
                try
                {

                    models.add(parseItem(parser, e));

                }
                catch (Exception ex)
                {

                    ex.printStackTrace();

                }

            }

            return models;

        }

        @Override
        protected void onPostExecute(ArrayList<BlogModel> models)
        {

            super.onPostExecute(models);

            // The dialog may already be gone, or may never have been shown when the run came from
            // a pull.
            if (progressDialog != null && progressDialog.isShowing())
            {

                progressDialog.dismiss();

            }

            // An empty result leaves any earlier adapter in place and only sets the empty view, so
            // a failed refresh keeps the posts already listed.
            if (!models.isEmpty())
            {

                blogList.setAdapter(new BlogAdapter(BlogActivity.this, models));

            }
            else
            {

                blogList.setEmptyView(handleEmptyMessage(emptyStub, R.string.alert_internet));

            }

            blogList.onRefreshComplete();

        }

    }

    /**
     * The item's HTML is wrapped in a page with a head and a body, which BlogDetailActivity adds
     * its tags to. The date parts come from pubDate ("Day, DD Mon YYYY HH:MM:SS zone").
     */
    static BlogModel parseItem(XMLParser parser, Element e) throws Exception
    {

        BlogModel model = new BlogModel();

        model.setTitle(parser.getValue(e, "title"));
        model.setLink(parser.getValue(e, "link"));

        String html = parser.getValue(e, "description");
        model.setDescription("<html><head></head><body>" + html + "</body></html>");

        org.jsoup.nodes.Document body = Jsoup.parse(html);
        // text() gives the markup-free version of the post. The src of the first img becomes the
        // thumbnail URL, and imageUrl stays null when the post has no image.
        model.setDescriptionPlaintext(body.text());

        org.jsoup.nodes.Element img = body.selectFirst("img[src]");
        if (img != null)
        {

            model.setImageUrl(img.attr("src"));

        }

        NodeList enclosures = e.getElementsByTagName("enclosure");
        if (enclosures.getLength() > 0)
        {

            // Only the first enclosure's url is kept; with no enclosure, audioLink stays null.
            model.setAudioLink(((Element) enclosures.item(0)).getAttribute("url"));

        }

        String pubDate = parser.getValue(e, "pubDate");

        if (!TextUtils.isEmpty(pubDate))
        {

            // Splitting on single spaces gives day name, day, month, year, time and zone. With
            // fewer than five parts this throws, and the caller drops the item. A time of 14:05:09
            // is stored as 14:05.
            String[] data = pubDate.split(" ");
            String date = data[1];
            String month = data[2];
            String year = data[3];
            String time = data[4];

            // The seconds are dropped; an invalid time is shown as midnight.
            model.setTime(new TimeValidator().validateTime(time) ? time.substring(0, 5) : "00:00");

            Calendar cal = Calendar.getInstance();
            // The English abbreviation is parsed and read back through Calendar, whose months
            // count from 0: "Mar" gives MONTH 2, so monthNo is 3. A name that does not parse
            // throws ParseException, which drops the item.
            cal.setTime(new SimpleDateFormat("MMM", Locale.ENGLISH).parse(month));
            int monthNo = cal.get(Calendar.MONTH) + 1;

            // A date that fails validation clears all three parts, so nothing is displayed.
            boolean validDate = new DateValidator().validateDate(date + " " + monthNo + " " + year);
            // The month is stored as its abbreviation, not as monthNo. Day 31 in "Feb" builds "31
            // 2" plus the year, which the strict check rejects, so all three parts become empty.
            model.setDate(validDate ? date : "");
            model.setMonth(validDate ? month : "");
            model.setYear(validDate ? year : "");

        }

        return model;

    }

}
