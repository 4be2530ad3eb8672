/*
 * Wires a WebView-backed view with two clients. A WebViewClient hides loading and reports each
 * finished page, and a WebChromeClient starts the system file picker when the page asks for a
 * file. The pending ValueCallback is kept until the host forwards onActivityResult, which turns
 * the picker result into URIs and answers the page.
 */
package com.nd.union.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.union.mvp.view.iview.IWebView;

/**
 * 网页弹窗的中间层：页面加载完成时通知视图，网页选择文件时打开系统选择器并回传结果。
 */
public class BaseWebPresenter {
    /** 网页选择文件的请求码 */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x4e44;

    protected final IWebView mView;
    private ValueCallback<Uri[]> mFilePathCallback;

    public BaseWebPresenter(IWebView view) {
        mView = view;
        mView.setWebClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mView.hideLoading();
                mView.onPageFinish(webView);
            }
        });
        mView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Context context = webView.getContext();
                if (!(context instanceof Activity)) {
                    return false;
                }
                // An earlier request that was never answered is answered with null, which cancels
                // it before the new one takes its place.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                try {
                    ((Activity) context).startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                } catch (Exception e) {
                    // If starting the picker fails, for example because no activity can handle the
                    // intent, the request is dropped. Returning false tells the WebView the
                    // chooser was not shown.
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });
    }

    public void loadPage(String url) {
        mView.setPageUrl(url);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here. parseResult yields null when the picker
        // was cancelled, and clearing the field afterwards means each request is answered only
        // once.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
    }
}
