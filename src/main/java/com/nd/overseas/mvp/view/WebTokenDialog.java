/*
 * Hosts a WebView, created in code, inside the layout's container and loads one URL with an
 * optional token header. The bar buttons drive the WebView's back, forward and reload, and close
 * tears it down.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.r.Res;

import java.util.HashMap;
import java.util.Map;

/**
 * 带登录令牌打开网页（nd_dialog_web_large）。令牌非空时放在请求头"token"中；后退、前进、刷新、关闭。
 */
public class WebTokenDialog extends BaseDialog implements View.OnClickListener {

    protected final WebView webView;

    public WebTokenDialog(Activity activity, String url, String token) {
        this(activity, Res.layout.nd_dialog_web_large, url, token);
    }

    /**
     * Subclasses pass their own layout, which must contain the container and the four button ids
     * looked up below.
     */
    protected WebTokenDialog(Activity activity, int layoutId, String url, String token) {
        super(activity, layoutId);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) findViewById(Res.id.nd_webview_container)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(Res.id.nd_webview_back).setOnClickListener(this);
        findViewById(Res.id.nd_webview_go).setOnClickListener(this);
        findViewById(Res.id.nd_webview_refresh).setOnClickListener(this);
        findViewById(Res.id.nd_iv_dialog_close).setOnClickListener(this);
        Map<String, String> headers = new HashMap<String, String>();
        // A null or empty token sends no header, which is the case for WebAgreementDialog's "".
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        webView.loadUrl(url, headers);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_webview_back) {
            webView.goBack();
        } else if (id == Res.id.nd_webview_go) {
            webView.goForward();
        } else if (id == Res.id.nd_webview_refresh) {
            webView.reload();
        } else if (id == Res.id.nd_iv_dialog_close) {
            // The WebView is destroyed before the page closes, and after this it must not be used
            // again.
            webView.destroy();
            closeAndShowTop();
        }
    }
}
