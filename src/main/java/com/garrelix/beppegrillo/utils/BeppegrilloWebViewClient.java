/*
 * Hides the WebView and shows the ProgressBar given to the constructor while a page loads, then
 * reverses both when loading ends, so the spinner stands in for the page until it has finished.
 */
package com.garrelix.beppegrillo.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * La classe BeppegrilloWebViewClient estende WebViewClient ed e' usata per la gestione della WebView come le Progressbar.
 */
public class BeppegrilloWebViewClient extends WebViewClient {
    private WebView webView;
    private ProgressBar progressBar;

    public BeppegrilloWebViewClient(WebView webView,ProgressBar progressBar){
        this.webView=webView;
        this.progressBar=progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Acts on the stored WebView, not the view argument, so this client should be attached to
        // the same WebView it was built with.
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE also frees the bar's layout space.
        progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
}
