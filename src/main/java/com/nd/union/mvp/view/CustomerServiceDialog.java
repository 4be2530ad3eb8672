/*
 * Shows a full-size web page with back, forward and refresh buttons, and sends one cookie with a
 * fixed name and the supplied value on every load. The main area stays hidden until the first
 * onPageFinish, which also enables the navigation buttons from the WebView's history. Closing the
 * dialog shows again whatever dialog DialogManager reports as current.
 */
package com.nd.union.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.nd.union.R;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.presenter.BaseWebPresenter;

import java.util.HashMap;
import java.util.Map;

public class CustomerServiceDialog extends BaseWebViewDialog implements View.OnClickListener {

    private View mainView;
    private View pbView;
    private BaseWebPresenter presenter;
    private Button mUrlBack;
    private Button mUrlForward;
    private Button mRefresh;

    public CustomerServiceDialog(Activity activity, String url, String cookie) {
        super(activity);
        Map<String, String> cookies = new HashMap<String, String>();
        // The map has a single entry; setParams hands it to BaseWebViewDialog, which writes it
        // before each loadUrl.
        cookies.put("ND91CommonPassportLogin", cookie);
        setParams(url, cookies);
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // If DialogManager has no current dialog, nothing else is shown.
        BaseDialog current = DialogManager.getCurrent();
        if (current != null) {
            current.show();
        }
    }

    @Override
    protected int getLayoutId() {
        // This id also switches BaseWebViewDialog's WebView to fill its measured height.
        return R.layout.nd_union_dialog_web_large;
    }

    @Override
    protected BaseWebPresenter getPresenter() {
        if (presenter == null) {
            // Created lazily as an empty anonymous subclass, so all loading behaviour comes from
            // BaseWebPresenter; one instance is kept for the dialog's life.
            presenter = new BaseWebPresenter(this) {
            };
        }
        return presenter;
    }

    @Override
    public void hideLoading() {
        // Looked up lazily because showLoading already runs from initData inside super.onCreate,
        // before this class's onCreate body sets any fields.
        if (pbView == null) {
            pbView = findViewById(R.id.nd_union_pb_layout);
        }
        pbView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // mWebView is created in super.onCreate, before the listeners are attached, so it exists
        // whenever a click arrives.
        if (v.getId() == R.id.nd_union_webview_back) {
            mWebView.goBack();
        } else if (v.getId() == R.id.nd_union_webview_go) {
            mWebView.goForward();
        } else if (v.getId() == R.id.nd_union_webview_refresh) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the content view and starts loading before these views are found
        // and wired.
        super.onCreate(savedInstanceState);
        // 默认隐藏，页面加载完成后显示
        mainView = this.findViewById(R.id.nd_union_dialog_main);
        mainView.setVisibility(View.GONE);

        mUrlBack = (Button) findViewById(R.id.nd_union_webview_back);
        mUrlForward = (Button) findViewById(R.id.nd_union_webview_go);
        mRefresh = (Button) findViewById(R.id.nd_union_webview_refresh);

        // Both start disabled; onPageFinish later sets them from canGoBack and canGoForward.
        mUrlBack.setEnabled(false);
        mUrlForward.setEnabled(false);

        mUrlBack.setOnClickListener(this);
        mUrlForward.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
    }

    @Override
    public void onPageFinish(WebView webView) {
        if (mainView.getVisibility() != View.VISIBLE) {
            mainView.setVisibility(View.VISIBLE);
        }
        if (webView.canGoBack()) {
            mUrlBack.setEnabled(true);
        } else {
            mUrlBack.setEnabled(false);
        }
        if (webView.canGoForward()) {
            mUrlForward.setEnabled(true);
        } else {
            mUrlForward.setEnabled(false);
        }
    }

    @Override
    public void showLoading() {
        if (pbView == null) {
            pbView = findViewById(R.id.nd_union_pb_layout);
        }
        pbView.setVisibility(View.VISIBLE);
    }

}
