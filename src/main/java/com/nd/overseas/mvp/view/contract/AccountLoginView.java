/*
 * Contract for an account-login dialog. It covers reading and filling the user name and password
 * fields and enabling login, shows the third-party platform list, and controls the login-history
 * list's adapter, item clicks, visibility, empty state and height. Hiding and closing come from
 * DialogView.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.AdapterView;
import android.widget.EditText;

import com.nd.overseas.third.login.entity.ThirdLoginEntity;
import com.nd.overseas.ui.adapter.LoginHistoryAdapter;

import java.util.List;

/**
 * 帐号登录界面
 */
public interface AccountLoginView extends DialogView {

    String getUserName();

    String getPassword();

    EditText getUserNameEt();

    EditText getPasswordEt();

    void setUserName(String userName);

    void setPassword(String password);

    void clearPassword();

    void setLoginEnable(boolean enable);

    void showThirdLoginList(List<ThirdLoginEntity> list);

    void setHistoryAdapter(LoginHistoryAdapter adapter);

    void setHistoryItemClickListener(AdapterView.OnItemClickListener listener);

    void changeLayoutLoginHistoryVisibility(boolean visible);

    /**
     * @param visibility View.VISIBLE / View.GONE
     */
    void setNoLoginHistory(int visibility);

    void setHistoryListHeight(int height);
}
