/*
 * Shows the saved login records as one collapsed summary row that expands into a full list, and
 * logs in with whichever record is selected. The constructor loads the records, sends every click
 * to this dialog and preselects the first record. select and onHideView collapse the list; the
 * summary row and the delete entry expand it. Deleting the last record or tapping add-account
 * hands over to the main login dialog, and a successful login clears the dialogs before the user
 * info goes to the caller's listener.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.overseas.account.LoginRecord;
import com.nd.overseas.account.LoginRecordManager;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.loginrecord.LoginRecordAdapter;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * 快速登录列表（nd_dialog_fast_login_list）：用保存的登录记录（帐号名和自动登录签名）一键登录，
 * 可删除记录，或转到主登录方式的对话框（MainLoginType：帐号登录或快速注册）。
 * 作为登录入口（isEntry为true）且没有记录时，不显示列表而直接打开主登录对话框。
 */
public class FastLoginListDialog extends BaseDialog implements LoginRecordAdapter.RecordActionListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * When true and there are no records, show() skips this dialog and goes straight to the main
     * login dialog.
     */
    private final boolean isEntry;
    private final NdCallbackListener<NdUserInfo> listener;
    private final List<LoginRecord> records;
    private final LoginRecordAdapter adapter;
    private final ListView lvRecords;
    private final View layoutSelect;
    private final View layoutDelete;
    private final View layoutExtra;
    /**
     * Filled by hand from the summary row's views, so the adapter's static bindRecordView can draw
     * the selected record there the same way it draws a list row.
     */
    private final LoginRecordAdapter.RecordViewHolder selectHolder = new LoginRecordAdapter.RecordViewHolder();
    /**
     * Null until a record is selected; login() does nothing while it is null.
     */
    private LoginRecord selected;

    public FastLoginListDialog(Activity activity, boolean isEntry, NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_fast_login_list);
        this.isEntry = isEntry;
        this.listener = listener;
        records = LoginRecordManager.getRecords(activity);
        adapter = new LoginRecordAdapter(activity, records, this);
        lvRecords = (ListView) findViewById(Res.id.lv_nd_fast_login_list);
        lvRecords.setAdapter(adapter);
        lvRecords.setOnItemClickListener(this);
        layoutSelect = findViewById(Res.id.layout_select_login_item);
        selectHolder.commonIcon = layoutSelect.findViewById(Res.id.nd_iv_login_common);
        selectHolder.platformIcon = (ImageView) layoutSelect.findViewById(Res.id.nd_iv_platform_icon);
        selectHolder.nickName = (TextView) layoutSelect.findViewById(Res.id.nd_tv_nick);
        selectHolder.lastLoginTime = (TextView) layoutSelect.findViewById(Res.id.nd_tv_last_login_timestamp);
        layoutDelete = findViewById(Res.id.layout_nd_delete_login_record);
        layoutExtra = findViewById(Res.id.layout_nd_extra_action);
        layoutSelect.setOnClickListener(this);
        layoutDelete.setOnClickListener(this);
        findViewById(Res.id.tv_nd_extra_action_done).setOnClickListener(this);
        findViewById(Res.id.layout_nd_add_new_account).setOnClickListener(this);
        findViewById(Res.id.nd_btn_login).setOnClickListener(this);
        findViewById(Res.id.nd_iv_dialog_close).setOnClickListener(this);
        // Preselecting the first record lets the login button work without a tap on the list; with
        // no records nothing is selected.
        if (!records.isEmpty()) {
            select(records.get(0));
        }
    }

    @Override
    public void show() {
        // In this case the dialog is never shown, and openMainLogin gets closeLast false, unlike
        // the calls made from inside the open list.
        if (isEntry && records.isEmpty()) {
            openMainLogin(false);
            return;
        }
        super.show();
    }

    private void select(LoginRecord record) {
        selected = record;
        // The summary row is filled first, then onHideView collapses the list so the new choice is
        // what the user sees.
        LoginRecordAdapter.bindRecordView(activity, selectHolder, record);
        onHideView();
    }

    /**
     * 打开主登录方式的对话框，关闭它时重新显示本列表
     */
    private void openMainLogin(boolean closeLast) {
        // REGISTER picks RegisterDialog and any other main login type picks AccountLoginDialog;
        // the caller's listener is passed on as the one extra argument, typed NdCallbackListener.
        Class<?> cls = NdInternalSdk.getInstance().getAppInfo().getMainLoginType() == MainLoginType.REGISTER
                ? RegisterDialog.class : AccountLoginDialog.class;
        DialogManager.showDialogExclusive(cls, activity, closeLast,
                new Class[]{NdCallbackListener.class}, new Object[]{listener});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.layout_select_login_item) {
            lvRecords.setVisibility(View.VISIBLE);
            layoutSelect.setVisibility(View.GONE);
        } else if (id == Res.id.layout_nd_delete_login_record) {
            // In delete mode the list stays expanded, the delete entry hides and the extra row
            // holding the done action appears.
            adapter.setDeleteMode(true);
            lvRecords.setVisibility(View.VISIBLE);
            layoutSelect.setVisibility(View.GONE);
            layoutDelete.setVisibility(View.GONE);
            layoutExtra.setVisibility(View.VISIBLE);
        } else if (id == Res.id.tv_nd_extra_action_done) {
            // Leaving delete mode brings back the delete entry but leaves the list expanded until
            // a record is picked.
            adapter.setDeleteMode(false);
            layoutExtra.setVisibility(View.GONE);
            layoutDelete.setVisibility(View.VISIBLE);
        } else if (id == Res.id.layout_nd_add_new_account) {
            openMainLogin(true);
        } else if (id == Res.id.nd_btn_login) {
            login();
        } else if (id == Res.id.nd_iv_dialog_close) {
            // Closing reports -12 with no user info, the same code the payment and bind dialogs
            // send on close.
            closeAndShowTop();
            listener.callback(-12, null);
        }
    }

    private void login() {
        if (selected == null) {
            return;
        }
        showLoading();
        RequestFacade.login(activity, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                hideLoading();
                // The value of getResult() is handed to the caller's listener before the code, on
                // success and on failure alike.
                listener.setResult(getResult());
                if (code == 0) {
                    // On success every managed dialog is cleared, then the user info from
                    // NdInternalSdk goes out with code 0.
                    DialogManager.clearDialogs();
                    listener.callback(0, NdInternalSdk.getInstance().getUserInfo());
                } else {
                    // On failure a toast is shown and the error code goes to the listener with
                    // null data; this code does not close the dialog.
                    NdToast.httpToast(activity, this, Res.string.nd_error_login_failed);
                    listener.callback(code, null);
                }
            }
        }, selected.getAccountName(), selected.getPassword(), true, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        select(records.get(position));
    }

    @Override
    public void onItemDeleteClick(LoginRecord record) {
        // The record is removed from storage by account name, then from this dialog's list, and
        // the adapter is told to redraw.
        LoginRecordManager.deleteRecord(activity, record.getAccountName());
        records.remove(record);
        adapter.notifyDataSetChanged();
        // With no records left the main login dialog takes over; if the deleted record was the
        // selected one, the first remaining record takes its place, e.g. deleting A from [A, B]
        // while A is selected selects B.
        if (records.isEmpty()) {
            openMainLogin(true);
        } else if (record == selected) {
            selected = records.get(0);
            LoginRecordAdapter.bindRecordView(activity, selectHolder, selected);
        }
    }

    @Override
    public void onHideView() {
        lvRecords.setVisibility(View.GONE);
        layoutSelect.setVisibility(View.VISIBLE);
    }
}
