/*
 * Shows one blog post handed over in the launching intent and lets the user share it, open its
 * picture, play its audio or read its comments. onCreate reads the post, looks up the views, then
 * fills them in setDetails. The body HTML gets a viewport tag and a stylesheet link before it goes
 * into the WebView. onClick compares the tapped view's id against each button and passes the
 * post's title and link to a per-network method, or opens the picture in a dialog. The comment
 * menu item runs CommentAsync, which builds a mobile comments address from the post link,
 * downloads and trims that page with Jsoup off the main thread, and hands the resulting HTML to
 * WebViewActivity. The image loader's disc cache is shared: setDetails fills it and the Twitter
 * branch reads the cached file back.
 */
package com.garrelix.beppegrillo.activities;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.fragments.ImageViewDialogFragment;
import com.garrelix.beppegrillo.model.BlogModel;
import com.garrelix.beppegrillo.twitter.TwitterLogin;
import com.garrelix.beppegrillo.utils.Utils;
import com.garrelix.beppegrillo.views.HelveticaButton;
import com.garrelix.beppegrillo.views.HelveticaTextView;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * The blog detail activity.
 */
public class BlogDetailActivity extends TabBaseActivity implements View.OnClickListener
{

    /**
     * Bound in initViews; onClick reads their ids, so they must be set before any tap can arrive.
     */
    private HelveticaTextView txtTitle;
    private HelveticaTextView txtDate;
    private HelveticaTextView txtTime;
    private ImageView imgPost;
    private WebView wbvDescription;
    private HelveticaButton btnFacebook;
    private HelveticaButton btnTwitter;
    private HelveticaButton btnGooglePlus;
    private HelveticaButton btnMessage;
    private HelveticaButton btnChat;

    private TwitterLogin twitter;

    /**
     * Read from the intent in onCreate; setDetails does nothing when it is null.
     */
    private BlogModel selectedBlog;

    @Override
    public void onClick(View v)
    {

        // One listener serves every button, the picture and the tab view, so views are told apart
        // only by id.
        if (v.getId() == btnFacebook.getId())
        {

            shareToFacebook(selectedBlog.getTitle(), selectedBlog.getLink(), selectedBlog.getImageUrl(), selectedBlog.getDescriptionPlaintext());

        }
        else if (v.getId() == btnTwitter.getId())
        {

            // The lookup is keyed by the same image URL that setDetails passed to displayImage. A
            // post without a picture tweets its text alone.
            String imageUrl = selectedBlog.getImageUrl();
            String imagePath = Utils.isEmpty(imageUrl) ? null : imageLoader.getDiscCache().get(imageUrl).getAbsolutePath();

            // The tweet text is the title, one space, then the link.
            getTwitterCall(selectedBlog.getTitle() + " " + selectedBlog.getLink(), imagePath);

        }
        else if (v.getId() == btnGooglePlus.getId())
        {

            Log.i("img url====>>>", selectedBlog.getImageUrl() + "");
            shareToGooglePlus(selectedBlog.getTitle(), selectedBlog.getLink(), selectedBlog.getImageUrl());

        }
        else if (v.getId() == btnMessage.getId())
        {

            sendEmail(selectedBlog.getTitle(), selectedBlog.getLink());

        }
        else if (v.getId() == btnChat.getId())
        {

            sendChat(selectedBlog.getTitle(), selectedBlog.getLink());

        }
        else if (v.getId() == imgPost.getId())
        {

            // The dialog gets only the image URL and is added under a fixed tag through the
            // fragment manager.
            DialogFragment dialog = ImageViewDialogFragment.newInstance(selectedBlog.getImageUrl());
            dialog.show(getFragmentManager(), "ImageViewDialogFragment");

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // Runs before initViews, which looks up views from this layout.
        setCurrentTab(R.layout.activity_blog_detail, 0);

        // The key comes from a string resource, so the sender must put the post under the same
        // resource string.
        selectedBlog = getIntent().getParcelableExtra(getString(R.string.extra_selected_blog));

        setBackButton();

        // initViews must come before setDetails, which writes into the fields it assigns.
        initViews();

        setDetails();

        getCurrentTabView().setOnClickListener(this);

    }

    /**
     * Each value is written only when it is non-empty, so a missing title, date, time or image
     * leaves that view as the layout defines it.
     */
    private void setDetails()
    {

        if (selectedBlog != null)
        {

            String title = selectedBlog.getTitle();

            if (!Utils.isEmpty(title))
            {

                txtTitle.setText(title);

            }

            String description = selectedBlog.getDescription();

            // The relative href resolves against the asset base URL given to loadDataWithBaseURL,
            // so style.css is read from the app's assets.
            final String styles = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />";
            final String headTags = "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'>";

            if (!Utils.isEmpty(description))
            {

                WebSettings settings = wbvDescription.getSettings();

                // The WebView neither loads nor fetches images in the body; the post picture is
                // shown separately in imgPost.
                settings.setLoadsImagesAutomatically(false);
                settings.setBlockNetworkImage(true);

                StringBuilder page = new StringBuilder(description);

                // The text goes just after the 6-character "<head>" tag, so the tag must appear
                // exactly in that form; if it is absent, indexOf gives -1 and the insert lands at
                // offset 5.
                page.insert(page.indexOf("<head>") + 6, headTags + styles);
                // indexOf runs again after the first insert, so the shifted offset is used;
                // "<body>" becomes "<body class='profile'>" because the attribute goes right after
                // the 5-character "<body".
                page.insert(page.indexOf("<body") + 5, " class='profile'");

                // The last argument is the history URL, which is left empty.
                wbvDescription.loadDataWithBaseURL("file:///android_asset/", page.toString(), "text/html", "utf-8", "");

            }

            String date = selectedBlog.getDate();
            String month = selectedBlog.getMonth();
            String year = selectedBlog.getYear();

            String time = selectedBlog.getTime();

            if (!Utils.isEmpty(date) && !Utils.isEmpty(month) && !Utils.isEmpty(year))
            {

                // The three parts are joined with spaces, e.g. "12", "Mar" and a year give "12
                // Mar" followed by the year.
                txtDate.setText(date + " " + month + " " + year);

            }

            if (!Utils.isEmpty(time))
            {

                // The leading comma and space let the time read on after the date, e.g. ", 10:30".
                txtTime.setText(", " + time);

            }

            String image = selectedBlog.getImageUrl();

            if (!Utils.isEmpty(image))
            {

                // app_icon is the placeholder passed to the loader options; the downloaded file
                // also lands in the disc cache that the Twitter branch reads.
                imageLoader.displayImage(image, imgPost, Utils.getImageOptions(R.drawable.app_icon));

            }

        }

    }

    private void initViews()
    {

        txtTitle = (HelveticaTextView) findViewById(R.id.activity_blog_detail_tv_heading);
        wbvDescription = (WebView) findViewById(R.id.activity_blog_detail_tv_description);
        txtDate = (HelveticaTextView) findViewById(R.id.activity_blog_detail_tv_date);
        txtTime = (HelveticaTextView) findViewById(R.id.activity_blog_detail_tv_time);
        imgPost = (ImageView) findViewById(R.id.activity_blog_detail_iv_image);
        imgPost.setOnClickListener(this);
        btnFacebook = (HelveticaButton) findViewById(R.id.btn_fb);
        btnFacebook.setOnClickListener(this);
        btnTwitter = (HelveticaButton) findViewById(R.id.btn_tw);
        btnTwitter.setOnClickListener(this);
        btnGooglePlus = (HelveticaButton) findViewById(R.id.btn_gplus);
        btnGooglePlus.setOnClickListener(this);
        btnMessage = (HelveticaButton) findViewById(R.id.btn_msg);
        btnMessage.setOnClickListener(this);
        btnChat = (HelveticaButton) findViewById(R.id.btn_chat);
        btnChat.setOnClickListener(this);

        // Applies only to text the WebView draws in its fixed-width font.
        wbvDescription.getSettings().setDefaultFixedFontSize(10);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_blog_detail, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();

        if (id == R.id.action_comment)
        {

            // Nothing is fetched, and no progress dialog is shown, when the network check fails.
            if (Utils.isNetworkAvailable(this, true))
            {

                new CommentAsync().execute();

            }

        }
        else if (id == android.R.id.home)
        {

            // Goes to the parent activity and plays the reverse of the slide used on the way in.
            NavUtils.navigateUpFromSameTask(this);
            overridePendingTransition(R.anim.left_in, R.anim.right_out);

        }
        else if (id == R.id.action_audio)
        {

            String audioLink = selectedBlog.getAudioLink();

            if (!Utils.isEmpty(audioLink))
            {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(audioLink));

                // The link goes out as an ACTION_VIEW intent, so the system chooses an app that
                // can open its URI; 1200 is the request code.
                startActivityForResult(intent, 1200);

            }

        }

        // The base class sees every item, including those handled above.
        return super.onOptionsItemSelected(item);

    }

    /*
        Get comment asynchronously.
     */
    private class CommentAsync extends AsyncTask<Void, Void, Void>
    {

        String head;
        /**
         * Set only when the download succeeds; onPostExecute treats null as failure and opens
         * nothing.
         */
        Document doc;
        private ProgressDialog progressDialog;
        /**
         * Stays empty until doInBackground builds it from a non-empty link.
         */
        String commentsUrl = "";

        @Override
        protected void onPreExecute()
        {

            super.onPreExecute();

            try
            {

                // If showing the dialog throws, progressDialog stays null, which onPostExecute
                // checks before dismissing.
                progressDialog = ProgressDialog.show(BlogDetailActivity.this, null, getString(R.string.message_please_wait));

            }
            catch (Exception e)
            {

                e.printStackTrace();

            }

        }

        @Override
        protected Void doInBackground(Void... params)
        {

            String link = selectedBlog.getLink();

            Log.d("link====>>>", link + "");

            if (!Utils.isEmpty(link))
            {

                String serverUrl = "http://www.myblog.example/m/";

                // serverUrl is 28 characters long, so the cut starts at index 26 and drops the
                // link's first 26 characters, the length of serverUrl without its trailing "m/". A
                // link on the same scheme and host keeps its path, and the comments address
                // becomes serverUrl, then that path, then the ws_comments resource. The link must
                // be at least 26 characters long.
                String endUrl = link.substring(serverUrl.length() - 2);

                Log.d("endUrl=====>>>", endUrl + "");

                commentsUrl = serverUrl + endUrl + getString(R.string.ws_comments);

                Log.d("commentsUrl=====>>>", "commentsUrl=====>>>" + commentsUrl);

                try
                {

                    // The timeout is in milliseconds: 300000 is five minutes.
                    doc = Jsoup.connect(commentsUrl).timeout(300000).get();

                    Log.v("doc=====>>>", doc + "");

                    doc.select("div[class=box post]").remove();// parse data and get required part
                    doc.select("p[id=button]").remove();// parse data and get required part

                    Elements box = doc.select("div[class$=box]");// parse data and get required part
                    Log.v("box=====>>>", box + "");


                    box.select("img[src]");
                    // Elements.remove detaches the matched rows from the document itself, so they
                    // are gone from doc as well as from box.
                    box.select("tr[id=Comment_Option]").remove();

                }
                catch (SocketTimeoutException se)
                {

                    // After this error, or the two below, doc stays null, so onPostExecute returns
                    // without opening anything.
                    Utils.displayAlertDialog(BlogDetailActivity.this, "Connection Timeout");

                }
                catch (HttpStatusException he)
                {

                    Utils.displayAlertDialog(BlogDetailActivity.this, "Couldn't get url");

                }
                catch (IOException e)
                {

                    e.printStackTrace();

                }

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result)
        {

            super.onPostExecute(result);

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

            // nothing to show when the comments page could not be loaded
            if (doc == null)
            {

                return;

            }

            Intent commentsView = new Intent(BlogDetailActivity.this, WebViewActivity.class);
            // Tab index 0 matches the tab this activity selects in onCreate.
            commentsView.putExtra(getString(R.string.extra_current_tab), 0);
            commentsView.putExtra(getString(R.string.extra_url), commentsUrl);
            // The one relative badge path is rewritten to an absolute address on the blog host, so
            // it can still be fetched once the HTML is passed as a plain string.
            commentsView.putExtra("html", doc.toString().replace("/mt-static/images/trusted.gif", "http://www.myblog.example/mt-static/images/trusted.gif"));
            commentsView.putExtra("head", head);
            startActivity(commentsView);

        }

    }

}
