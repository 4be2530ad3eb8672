/*
 * Drives the account-and-password login screen: it checks the view's input, sends it through
 * RequestFacade.login and reports the outcome to loginCallback. The same listener is handed to
 * every other route started here (guest, third party, register, find guest account, fast-login
 * list), so one listener hears whichever login finishes. Saved accounts flow through
 * refreshHistory into accountHistory and a LoginHistoryAdapter that is built on the first refresh
 * and reused afterwards. Item clicks and deletions rewrite the name and password fields, and a
 * saved password only ever appears as the eight-asterisk mask that login swaps back for the stored
 * password. Third-party platforms come from session state, or are fetched when that state has none
 * yet.
 */
package com.nd.overseas.login;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.contract.AccountLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.account.LoginRecord;
import com.nd.overseas.account.LoginRecordManager;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.third.login.entity.ThirdLoginEntity;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.ui.adapter.LoginHistoryAdapter;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.callback.LifecycleAdapter;
import com.nd.overseas.ui.callback.LoginFlowView;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * Description:账号登录
 */
public class AccountLoginPresenter extends BaseLoginPresenter implements LoginFlowView {
    private AccountLoginView view;
    /**
     * Listener passed on to every dialog opened from this screen; it gets status 0 with the user
     * info on success, or the failing status with null.
     */
    private NdCallbackListener<NdUserInfo> loginCallback;

    /** 第三方平台登录列表数据 */
    private List<ThirdLoginEntity> thirdLoginList;

    /** 登录历史list数据 */
    private List<String> accountHistory;
    /** 登录框历史列表Adapter */
    private LoginHistoryAdapter historyAdapter;

    /** 上次提示密码为空的时间 */
    private long lastToastTime;

    /**
     * lastToastTime starts at 0 so the throttle in login lets the first empty-password toast
     * through.
     */
    public AccountLoginPresenter(AccountLoginView view, NdCallbackListener<NdUserInfo> loginCallback){
        this.view = view;
        this.loginCallback = loginCallback;
        this.lastToastTime = 0;
    }

    /**
     * 点击登录进行登录操作
     */
    @Override
    public void login() {
        final String strloginId = view.getUserName();
        String strpassword = view.getPassword();//密码
        // A name of only spaces is rejected, but a name that passes is sent untrimmed.
        if (TextUtils.isEmpty(strloginId) || TextUtils.isEmpty(strloginId.trim())) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_account_check);
            view.getUserNameEt().requestFocus();
            return;
        }
        if (TextUtils.isEmpty(strpassword)) {
            // Throttles the toast to one per three seconds: a toast at 10000 ms and a second tap
            // at 12000 ms gives 2000, not over 3000, so only the focus moves.
            if (SystemClock.elapsedRealtime() - lastToastTime > 3 * 1000L) {
                NdToast.showToast(view.getActivityContext(), Res.string.nd_password_null);
                lastToastTime = SystemClock.elapsedRealtime();
            }
            view.getPasswordEt().requestFocus();
            return;
        }
        boolean isLocked = false;
        // The mask means the field shows a saved password; if a record exists for this login id
        // its stored password is sent instead and isLocked becomes true; with no record the mask
        // text itself is sent with isLocked false.
        if (strpassword.equals("********")) {
            LoginRecord record = LoginRecordManager.getRecord(view.getActivityContext(), strloginId);
            if (record != null) {
                strpassword = record.getPassword();
                isLocked = true;
            }
        }
        //表示登录按钮使用过程中
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_login_submit", "帐号密码页面，点击登录",
                "", "正常登录");
        // Loading and a disabled button block repeat submits until the callback, which undoes both
        // whatever the status.
        view.showLoading();
        view.setLoginEnable(false);
        RequestFacade.login(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int status, Void data) {
                // The server message is copied onto loginCallback before it is called, so the
                // listener can read it on success and failure alike.
                loginCallback.setResult(getResult());

                view.setLoginEnable(true);
                view.hideLoading();

                if (status == 0) {
                    // On success all dialogs close before the user info held by NdInternalSdk is
                    // handed over.
                    DialogManager.clearDialogs();
                    loginCallback.callback(status, NdInternalSdk.getInstance().getUserInfo());
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_account_success", "帐号登录成功",
                            "{\"source\":\"account\"}", "正常登录");
                } else {
                    // Clearing the field on failure drops any mask, so the next attempt needs a
                    // retyped or re-picked password.
                    view.clearPassword();
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                            new Exception("登录失败#" + status + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(status),
                            "正常登录");
                    loginCallback.callback(status, null);
                }
            }
        }, strloginId, strpassword, isLocked, false);
    }

    /**
     * 跳转至找回游客帐号点击事件
     */
    @Override
    public void findGuestAccount() {
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_findaccount", "点击找回游客帐号",
                "", "游客登录");
        // Opens the find-guest-account dialog with the shared loginCallback so its result reaches
        // the same listener.
        DialogLauncher.showFindGuestAccount(view.getActivityContext(), true, loginCallback);
    }

    /**
     * 跳转至游客登录页点击事件
     */
    @Override
    public void showThirdLoginDialog() {
        // Passes true and the shared loginCallback, as the other dialog launchers here do.
        DialogLauncher.showThirdLoginDialog(view.getActivityContext(), true, loginCallback);
    }

    /**
     * 找回密码点击事件
     */
    @Override
    public void forgetPassword() {
        // Does nothing when app info or its forget-password URL is missing; otherwise the URL is
        // opened by whatever app handles ACTION_VIEW.
        if (NdInternalSdk.getInstance().getAppInfo() == null
                || TextUtils.isEmpty(NdInternalSdk.getInstance().getAppInfo().getForgetPwdUrl()))return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(NdInternalSdk.getInstance().getAppInfo().getForgetPwdUrl()));
        view.getActivityContext().startActivity(intent);
    }

    /**
     * 快速注册按钮点击事件处理
     */
    @Override
    public void fastRegister() {
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_login_fastregister", "点击快速注册",
                "", "正常登录");
        // The Class array and Object array line up by position, giving the register dialog the
        // shared loginCallback.
        DialogManager.showDialogExclusive(RegisterDialog.class, view.getActivityContext(), true,
                new Class[] { NdCallbackListener.class },
                new Object[] { loginCallback });
    }

    /**
     * 展示登录页面第三方登录列表
     */
    @Override
    public void loadThirdLoginList() {
        // Runs only when app info enables third-party login.
        if (NdInternalSdk.getInstance().getAppInfo().isShowThirdLogin()) {
            // One task serves both the cached path and the fetched path, so the list is parsed the
            // same way either way.
            final Runnable loadTask = new Runnable() {
                @Override
                public void run() {
                    thirdLoginList = SdkUtil.parsePlatformList(ThirdPlatformManager.getRegistry(),
                            NdInternalSdk.getInstance().getSessionState().thirdPlatforms, false);
                    view.showThirdLoginList(thirdLoginList);
                }
            };
            if (NdInternalSdk.getInstance().getSessionState().thirdPlatforms != null) {
                loadTask.run();
            } else {
                view.showLoading();
                RequestFacade.loadThirdPlatforms(view.getActivityContext(), new NdCallbackListener<Void>() {

                    @Override
                    public void callback(int status, Void data) {
                        view.hideLoading();
                        // Runs on failure too, so the list is built from whatever thirdPlatforms
                        // holds after the request.
                        loadTask.run();

                        // 默认第三方登录列表为空且请求失败时提示错误
                        if (NdInternalSdk.getInstance().getAppInfo().isDefaultThirdLoginEmpty()
                                && status != 0
                                && !TextUtils.isEmpty(this.getResult())) {
                            NdToast.showToast(view.getActivityContext(), this.getResult());
                        }
                    }
                });
            }
        }
    }

    /**
     * 展示登录框
     */
    @Override
    public void startGuestLogin() {
        // Delegates to the base class, passing false and true with the shared view and listener.
        guestLogin(view, loginCallback, false, true);
    }

    /**
     * 第三方登录list中的子项点击事件
     */
    @Override
    public void loginThirdParty(ThirdLoginEntity item) {
        thirdPartyLoginWithConfirm(view, item, loginCallback);
    }

    /**
     * 选择一项记录并刷新数据
     */
    @Override
    public void selectHistoryAccount(String selectedAccount) {
        // An empty selection leaves the name field alone; refreshHistory then picks the first
        // saved account.
        if (!TextUtils.isEmpty(selectedAccount)) {
            view.setUserName(selectedAccount);//设置账号
        }
        refreshHistory(LoginRecordManager.getAccountHistory(view.getActivityContext()), selectedAccount);
    }

    /**
     * 刷新历史登陆列表的数据
     * @param history 刷新的列表数据
     * @param selectedAccount 当前选择的账号
     */
    private void refreshHistory(List<String> history, String selectedAccount) {
        // The list height is set from the new history before it is stored, including the empty
        // case.
        updateHistoryHeight(history);//更新列表高度
        this.accountHistory = history;
        if (history != null && history.size() > 0) {
            if (TextUtils.isEmpty(selectedAccount)) {
                // With history [a, b] and no selection, a is chosen and written to the name field.
                selectedAccount = this.accountHistory.get(0);//选择第一项
            }
            LoginRecord record = LoginRecordManager.getRecord(view.getActivityContext(), selectedAccount);
            view.setUserName(selectedAccount);//输入框显示账号
            // The mask is set only when the record holds a non-empty password; otherwise the
            // password field keeps its current text.
            if (record != null && !TextUtils.isEmpty(record.getPassword())) {
                view.setPassword("********");//输入框设置密码
            }
        }
        // The first call creates the adapter and wires it and the item listener into the view;
        // later calls only swap data and redraw.
        if (historyAdapter == null) {
            historyAdapter = new LoginHistoryAdapter(view.getActivityContext(), view.getUserName(), accountHistory, new View.OnClickListener() {
                @Override
                public void onClick(View v) {//删除
                    // Each delete button's tag holds its account name.
                    confirmDeleteHistory((String) v.getTag());
                }
            });
            view.setHistoryAdapter(historyAdapter);
            view.setHistoryItemClickListener(historyItemClickListener);
        } else {
            historyAdapter.updateData(accountHistory, view.getUserName());
            historyAdapter.notifyDataSetChanged();
        }
    }
    /** 登录历史记录列表项点击事件 */
    private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                final int position, long id) {
            String item = historyAdapter.getItem(position);

            AccountLoginPresenter.this.view.setUserName(item);//设置账号
            LoginRecord record = LoginRecordManager.getRecord(AccountLoginPresenter.this.view.getActivityContext(), item);//设置密码
            if (record != null && !TextUtils.isEmpty(record.getPassword())) {
                AccountLoginPresenter.this.view.setPassword("********");
            } else {
                // Emptied so the previous account's mask is not sent for an account without a
                // saved password.
                AccountLoginPresenter.this.view.setPassword("");
            }
            AccountLoginPresenter.this.view.changeLayoutLoginHistoryVisibility(false);
            historyAdapter.setSelectedAccount(item);

            historyAdapter.notifyDataSetChanged();//更新UI
        }
    };


    /**
     * 删除某项登录记录
     * @param account 账号名称
     */
    private void confirmDeleteHistory(final String account) {
        DialogLauncher.showConfirmDialog(view.getActivityContext(),
                0, Res.string.nd_message_delete_login_record,
                Res.string.nd_cancel, Res.string.nd_btn_tip_confirm_delete,
                new LifecycleAdapter() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onStop() { //表示确认按钮
                        // The stored record is removed first, then the entry in the in-memory
                        // list.
                        LoginRecordManager.deleteRecord(view.getActivityContext(), account);
                        if (accountHistory != null) {
                            accountHistory.remove(account);
                            // Deleting the account shown in the name field clears both fields and
                            // logs out.
                            if (account.equals(view.getUserName())) {
                                view.setUserName("");
                                view.setPassword("");
                                NdOverseasSdk.logout(view.getActivityContext());
                            }
                            // Reselects the current name; when it was just cleared, refreshHistory
                            // falls back to the first remaining account.
                            selectHistoryAccount(view.getUserName());
                        }
                    }
                });
    }

    /**
     * 更新登录历史记录高度
     * @param history 登录历史记录
     */
    private void updateHistoryHeight(List<String> history) {
        // Height is (unitHeight + 2) per row, capped at the configured row count: with unitHeight
        // 40, a cap of 3 and 5 records it is 42 × 3 = 126; with no records it is one unitHeight.
        int unitHeight = view.getActivityContext().getResources().getDimensionPixelSize(
                ThemeRes.dimen.nd_account_login_history_item_height);
        if (history == null || history.size() == 0) {
            view.setNoLoginHistory(View.VISIBLE);
            view.setHistoryListHeight(
                    unitHeight);  //设置账号列表的高度
        } else {
            view.setNoLoginHistory(View.GONE);
            int maxCount = view.getActivityContext().getResources().getInteger(
                    Res.integer.nd_account_login_history_count);
            int historyCount = history.size();
            if (historyCount >= maxCount) {
                historyCount = maxCount;
                view.setHistoryListHeight(
                        (unitHeight + 2) * historyCount);  //设置账号列表的高度
            } else {
                view.setHistoryListHeight(
                        (unitHeight + 2) * historyCount);  //设置账号列表的高度
            }
        }
    }

    /**
     * 主登录方式为帐号登录且有快速登录记录时展示快速登录列表，否则关闭界面并回调
     */
    @Override
    public void routeLogin() {
        // When the main login type is account, the fast-login list replaces all dialogs if enabled
        // and records exist; otherwise dialogs clear and the listener gets status -12 with null.
        // For other types only the current dialog closes before that same -12 callback.
        if (NdInternalSdk.getInstance().getAppInfo()
                .getMainLoginType() == MainLoginType.ACCOUNT) {
            if (NdInternalSdk.getInstance().getAppInfo().isShowFastLoginList()
                    && LoginRecordManager.hasFastLoginRecords(view.getActivityContext())) {
                DialogManager.clearDialogs();
                DialogManager.showDialog(FastLoginListDialog.class, view.getActivityContext(),
                        new Class[]{ boolean.class, NdCallbackListener.class },
                        new Object[]{ Boolean.FALSE, loginCallback });
            } else {
                DialogManager.clearDialogs();
                loginCallback.callback(-12, null);
            }
        } else {
            DialogManager.closeCurrentDialog();
            loginCallback.callback(-12, null);
        }
    }

}
