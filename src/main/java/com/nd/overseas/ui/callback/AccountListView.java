/*
 * Operations a login-history account list offers its controller: choosing a record, refreshing,
 * showing loading state, reading records, moving position and deleting an entry.
 */
package com.nd.overseas.ui.callback;

import com.nd.overseas.account.LoginRecord;

import java.util.List;

public interface AccountListView {
    void setAccount(LoginRecord record);

    void refresh();

    void setLoading(boolean loading);

    List<LoginRecord> getAccounts();

    void setPosition(int position);

    void onItemDeleteClick(LoginRecord record);
}
