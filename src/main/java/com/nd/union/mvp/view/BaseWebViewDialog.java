/*
 * Shows a web page in a dialog, using a WebView that is built in code and added to the layout's
 * nd_union_webview_container. Its height comes from the screen orientation and dimension
 * resources. onCreate inflates getLayoutId(), then initView creates and configures the WebView,
 * then initData shows loading and asks the subclass's presenter to load mPageUrl. setParams stores
 * the URL and cookies ahead of creation, and every loadUrl call on the WebView writes those
 * cookies into the CookieManager first. setWebChromeClient and setWebClient only take effect once
 * the WebView exists; before onCreate, setPageUrl just stores the URL.
 */
package com.nd.union.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.union.R;
import com.nd.union.mvp.presenter.BaseWebPresenter;
import com.nd.union.mvp.view.iview.IWebView;

import java.util.Map;

/**
 * Subclasses supply the presenter and may override getLayoutId; returning the large layout id
 * makes the WebView take the full measured height instead of the computed one.
 */
abstract class BaseWebViewDialog extends BaseDialog implements IWebView {

    private String mPageUrl;
    /**
     * Cookie name/value pairs set by setParams; when null, loadUrl skips cookie syncing entirely.
     */
    private Map<String, String> mCookies;
    /**
     * Null until initView runs inside onCreate; subclasses read it directly, so they must not
     * touch it before super.onCreate returns.
     */
    protected WebView mWebView;

    BaseWebViewDialog(Activity activity) {
        super(activity);
    }

    /**
     * Stops script in file: pages from reading other files or other origins; on API levels below
     * 16 these settings do not exist and nothing is changed.
     */
    public static void disallowFileAccess(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webview.getSettings().setAllowFileAccessFromFileURLs(false);
            webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /**
     * 获取WebView的高度
     */
    private int getWebViewHeight() {
        Resources resources = getActivityContext().getResources();
        // 默认dialog高度
        int defaultHeight = 0;
        DisplayMetrics displayMetrics;

        // Landscape takes the smaller of the screen height and the content-width dimension, e.g. a
        // 720 px tall screen with a 600 px dimension gives 600. Portrait uses the dimension
        // directly. Any other orientation value leaves 0.
        int orientation = resources.getConfiguration().orientation;
        switch (orientation) {
            // 横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                displayMetrics = new DisplayMetrics();
                ((WindowManager) getActivityContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
                defaultHeight = displayMetrics.heightPixels;
                int width = resources.getDimensionPixelSize(R.dimen.nd_union_dialog_content_width);
                defaultHeight = width <= defaultHeight ? width : defaultHeight;
                break;
            // 竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                defaultHeight = resources.getDimensionPixelSize(R.dimen.nd_union_dialog_content_width);
                break;
        }
        int padding = resources.getDimensionPixelSize(R.dimen.nd_union_dialog_padding);
        // Padding is removed from both sides, e.g. 600 - 2 * 20 = 560; with the 0 default the
        // result goes below zero whenever the padding is non-zero.
        return defaultHeight - padding * 2;
    }

    /**
     * Runs at the end of onCreate, after the WebView exists; the page load goes through the
     * presenter rather than the WebView directly.
     */
    private void initData() {
        showLoading();
        getPresenter().loadPage(mPageUrl);
    }

    private void initView() {
        // Captured once here and reused by every onMeasure call of the anonymous WebView.
        final int height = getWebViewHeight();
        mWebView = new WebView(getActivityContext()) {

            // Every load through this method, including those from setPageUrl, rewrites the cookie
            // store via synCookies before loading.
            @Override
            public void loadUrl(String url) {
                if (mCookies != null) {
                    synCookies(getActivityContext(), url, mCookies);
                }
                super.loadUrl(url);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int specHeight = MeasureSpec.getSize(heightMeasureSpec);
                // Width always follows the parent's spec; only the height switches between the
                // spec size for the large layout and the fixed height for all others.
                if (getLayoutId() == R.layout.nd_union_dialog_web_large) {
                    // 如果是CustomerServiceDialog，使用全屏
                    setMeasuredDimension(width, specHeight);
                } else {
                    setMeasuredDimension(width, height);
                }
            }

        };

        setLayerType(mWebView);

        disallowFileAccess(mWebView);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript is on, LOAD_NO_CACHE makes each load ignore the cache, and the wide viewport
        // lets pages size themselves from their viewport meta tag.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setUseWideViewPort(true);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The inflated layout must contain nd_union_webview_container; the WebView fills it.
        ViewGroup contentParent = (ViewGroup) findViewById(R.id.nd_union_webview_container);
        contentParent.addView(mWebView, lp);
    }

    public static void setLayerType(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * createInstance runs first because CookieSyncManager.getInstance needs an instance. It clears
     * every cookie in the app's CookieManager, not only those for url, then sets each entry as
     * "name=value;" on url and flushes. An empty map therefore leaves the store empty.
     */
    public static void synCookies(Context context, String url, Map<String, String> cookies) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        for (String key : cookies.keySet()) {
            cookieManager.setCookie(url, key + "=" + cookies.get(key) + ";");
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void finish() {
        // IWebView's finish request is mapped onto closing this dialog.
        closeDialog();
    }

    protected int getLayoutId() {
        return R.layout.nd_dialog_webview;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // 传递activity回调至中间层，作数据处理，例：文件选择上传
        getPresenter().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the content view must exist before initView looks up the container, and
        // initData loads through the WebView that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract BaseWebPresenter getPresenter();

    /**
     * Empty by default; subclasses override it to update their views when a page finishes.
     */
    @Override
    public void onPageFinish(WebView view) {
    }

    @Override
    public void setPageUrl(String url) {
        mPageUrl = url;
        // Before onCreate the URL is only stored, and initData loads it later.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Must be called before the dialog is created for the URL and cookies to apply to the first
     * load.
     */
    void setParams(String url, Map<String, String> cookies) {
        mPageUrl = url;
        mCookies = cookies;
    }

    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        if (mWebView != null) {
            mWebView.setWebChromeClient(webChromeClient);
        }
    }

    @Override
    public void setWebClient(WebViewClient client) {
        if (mWebView != null) {
            mWebView.setWebViewClient(client);
        }
    }

}
