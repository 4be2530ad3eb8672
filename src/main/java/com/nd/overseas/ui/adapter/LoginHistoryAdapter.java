/*
 * Adapts a list of account name strings to list rows, giving the row equal to selectedAccount a
 * different background. Rows are recycled, so getView rebinds the text, tag and background every
 * time, while the delete listener is attached only when a row is first inflated. updateData and
 * setSelectedAccount only swap fields, so the list does not redraw until notifyDataSetChanged is
 * called.
 */
package com.nd.overseas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.overseas.r.Res;

import java.util.List;

/**
 * 帐号登录框的历史帐号列表。每行的删除按钮以帐号名作tag，点击交给构造时给的监听。
 */
public class LoginHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final View.OnClickListener onDelete;
    /**
     * May be null, in which case getCount reports 0.
     */
    private List<String> history;
    private String selectedAccount;

    public LoginHistoryAdapter(Context context, String selectedAccount, List<String> history,
                               View.OnClickListener onDelete) {
        this.inflater = LayoutInflater.from(context);
        this.selectedAccount = selectedAccount;
        this.history = history;
        this.onDelete = onDelete;
    }

    /**
     * Does not notify the list view; nothing redraws until notifyDataSetChanged is called.
     */
    public void updateData(List<String> history, String selectedAccount) {
        this.history = history;
        this.selectedAccount = selectedAccount;
    }

    public void setSelectedAccount(String selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    @Override
    public int getCount() {
        return history == null ? 0 : history.size();
    }

    @Override
    public String getItem(int position) {
        // history.get throws for a position outside the list; the list view asks only for
        // positions below getCount.
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an account across updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(Res.layout.nd_login_history_list_item, parent, false);
            // Attached once per inflated row. The same listener serves every account the row is
            // later reused for, and the tag set below tells it which account was clicked.
            view.findViewById(Res.id.nd_iv_clear).setOnClickListener(onDelete);
        }
        String account = getItem(position);
        ((TextView) view.findViewById(Res.id.nd_tv_account)).setText(account);
        view.findViewById(Res.id.nd_iv_clear).setTag(account);
        // History entries must not be null, since equals is called on them; a null selectedAccount
        // simply highlights no row.
        view.findViewById(Res.id.nd_item_select_bg).setBackgroundResource(account.equals(selectedAccount)
                ? Res.color.nd_login_item_selected : Res.color.nd_login_item_normal);
        return view;
    }
}
