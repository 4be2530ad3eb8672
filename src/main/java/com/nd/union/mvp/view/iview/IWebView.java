/*
 * Operations the web presenter drives on its view: installing both clients, loading a URL,
 * toggling loading and handling a finished page.
 */
package com.nd.union.mvp.view.iview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface IWebView {
    void onPageFinish(WebView view);

    void setPageUrl(String url);

    void setWebChromeClient(WebChromeClient webChromeClient);

    void setWebClient(WebViewClient client);

    void finish();

    void showLoading();

    void hideLoading();
}
