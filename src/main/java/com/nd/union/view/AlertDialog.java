/*
 * Shows a full-screen alert that the user can't dismiss by cancelling, with an optional title,
 * scrollable HTML-formatted content and one confirm button. Both constructors only store text and
 * the callback; the views are built later in onCreate. onCreate sets the layout, then looks up the
 * views, wires the click and fills in the text, in that order, because the later steps use the
 * view fields the first one sets. A confirm click closes the dialog unless the callback reports it
 * is not closable, and then notifies the callback.
 */
package com.nd.union.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.union.R;
import com.nd.union.view.callback.AlertCallback;

/**
 * 提示 Dialog
 */
public class AlertDialog extends Dialog implements View.OnClickListener {
    private TextView mBtnConfirm;
    private TextView mTvContent;
    private TextView mTvTitle;
    private AlertCallback mAlertCallback;
    private View mTitleLayout;
    private String title;
    private String content;
    private String confirmTip;

    public AlertDialog(Context context, String title, String content, String confirmTip, AlertCallback alertCallback) {
        super(context, R.style.nd_union_dialog_full);
        this.mAlertCallback = alertCallback;
        this.title = title;
        this.content = content;
        this.confirmTip = confirmTip;
    }


    /**
     * Title and confirmTip stay null here, so the layout's own title and button text are kept. A
     * resId of 0 or below leaves content null, which initData shows as empty.
     */
    public AlertDialog(Activity context, int resId, AlertCallback alertCallback) {
        super(context, R.style.nd_union_dialog_full);
        this.mAlertCallback = alertCallback;

        if (resId > 0) {
            this.content = context.getResources().getString(resId);
        }
    }

    private void bindEvent() {
        mBtnConfirm.setOnClickListener(this);
    }

    private void initData() {
        // Unset or null content shows as empty.
        if (content == null) {
            content = "";
        }
        Spanned spanned;
        // The two-argument fromHtml overload exists only from API 24 (N), so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(content);
        }
        mTvContent.setText(spanned);
        // A null or empty confirmTip keeps the button label defined in the layout.
        if(!TextUtils.isEmpty(confirmTip)){
            mBtnConfirm.setText(confirmTip);
        }
        // With no title passed, the title bar stays visible only if the layout already gives the
        // title view some text; an empty layout title hides the whole bar.
        if(TextUtils.isEmpty(title)) {
            if(TextUtils.isEmpty(mTvTitle.getText().toString())){
                mTitleLayout.setVisibility(View.GONE);
            }else{
                mTitleLayout.setVisibility(View.VISIBLE);
            }
        }else{
            mTitleLayout.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
    }

    private void initView() {
        mBtnConfirm = (TextView) findViewById(R.id.nd_union_tv_confirm_btn_confirm);
        mTvContent = (TextView) findViewById(R.id.nd_union_tv_confirm_content);
        mTvTitle = (TextView) findViewById(R.id.nd_union_tv_dialog_title);
        mTitleLayout = findViewById(R.id.nd_union_layout_login_title);
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nd_union_tv_confirm_btn_confirm) {
            // A null callback always dismisses, and closable() returning false keeps the dialog
            // open. Because dismiss runs before confirm, the callback runs after the dialog has
            // closed whenever it allowed closing.
            if (mAlertCallback == null || mAlertCallback.closable()) {
                dismiss();
            }
            if (mAlertCallback != null) {
                mAlertCallback.confirm();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches can't close the dialog, so the confirm click in onClick
        // is its own way to close.
        setCancelable(false);
        setContentView(R.layout.nd_union_dialog_alert);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.FILL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }

        initView();
        bindEvent();
        initData();
    }
}
