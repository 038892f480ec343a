/*
 * Shows a social profile page in one WebView, opening on the Facebook address from resources;
 * three image buttons switch the page to the Facebook, Twitter or Google+ address. Each button
 * load opens a progress dialog, and webViewClient.onPageFinished closes it and hides the anchor
 * view. Tapping the tab view toggles the anchor; any other tap hides it again.
 */
package com.garrelix.beppegrillo.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.quickaction.QuickAction;
import com.garrelix.beppegrillo.tabs.Tab;
import com.garrelix.beppegrillo.utils.Utils;

public class SocialActivity extends TabBaseActivity implements View.OnClickListener {

    private WebView webpage;
    private ImageView btnFacebook;
    private ImageView btnTwitter;
    private ImageView btnGPlus;

    private TextView anchor;

    /**
     * Replaced on each button tap; onPageFinished closes whichever dialog is current.
     */
    private ProgressDialog progressDialog;

    private QuickAction quickAction;


    private WebViewClient webViewClient = new WebViewClient() {
        public void onPageFinished(WebView view, String url) {

            // Every finished load hides the anchor, including the first page opened from onCreate.
            findViewById(R.id.anchor).setVisibility(View.GONE);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onPageFinished(view, url);

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentTab(R.layout.activity_social_network_views, 3);

        Tab.setClicked(true);
        Tab.setPrevTabTag("four");

        webpage = (WebView) findViewById(R.id.social_network_profile);

        btnFacebook = (ImageView) findViewById(R.id.imageButtonFb);
        btnFacebook.setOnClickListener(this);

        btnTwitter = (ImageView) findViewById(R.id.imageButtonTwitter);
        btnTwitter.setOnClickListener(this);

        btnGPlus = (ImageView) findViewById(R.id.imageButtonGPlus);
        btnGPlus.setOnClickListener(this);

        // Set even offline: a button tapped once the network is back needs it to end its dialog.
        webpage.setWebViewClient(webViewClient);

        if (Utils.isNetworkAvailable(this, true)) {

            WebSettings webSettings = webpage.getSettings();
            webSettings.setJavaScriptEnabled(true);

            // The first page loads without a progress dialog; onPageFinished skips the dismiss
            // when none is showing.
            webpage.loadUrl(getString(R.string.facebook_url));

            // The tab view only gets a listener on this online path, so an offline start has no
            // anchor toggle.
            getCurrentTabView().setOnClickListener(this);

        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // GONE is the default, so every path except the tab toggle ends with the anchor hidden,
        // offline included.
        int visibility = View.GONE;

        View view = findViewById(R.id.anchor);

        if (Utils.isNetworkAvailable(this, true)) {

            if (id == getCurrentTabView().getId()) {

                visibility = view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;

                view.setVisibility(visibility);

                // Returning here skips the final setVisibility, which would otherwise undo the
                // toggle.
                return;

            }

            if (id == btnFacebook.getId()) {

                // Each tap shows a new dialog, which stays up until onPageFinished runs for the
                // load started below.
                progressDialog = ProgressDialog.show(this, null, getString(R.string.message_please_wait));

                webpage.loadUrl(getString(R.string.facebook_url));
            } else if (id == btnTwitter.getId()) {

                progressDialog = ProgressDialog.show(this, null, getString(R.string.message_please_wait));

                webpage.loadUrl(getString(R.string.twitter_profile_url));
            } else if (id == btnGPlus.getId()) {

                progressDialog = ProgressDialog.show(this, null, getString(R.string.message_please_wait));

                webpage.loadUrl(getString(R.string.google_plus_url));
            }

        }

        view.setVisibility(visibility);

    }

}
