/*
 * Base for the login dialogs: it holds the widgets they share and implements AccountLoginView on
 * them, so a presenter can read and change the form. Subclasses call this constructor, then assign
 * the fields their own layout has and register clickable views with bind. Each click lands in
 * onClick(View) and is passed on by id to the subclass's onClick(int); taps in the third-party
 * grid are looked up in thirdList and passed to onThirdItemClick.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.overseas.mvp.view.contract.AccountLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdLoginEntity;
import com.nd.overseas.ui.adapter.LoginHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录类对话框的共同视图（AccountLoginView）。布局里没有的控件保持为null，对应方法不做事。
 * 子类用onClick(int id)处理点击。
 */
public abstract class LoginPageDialog extends BaseDialog implements AccountLoginView, View.OnClickListener,
        AdapterView.OnItemClickListener {

    protected final NdCallbackListener<NdUserInfo> listener;
    protected EditText etAccount;
    protected EditText etPassword;
    protected View btnLogin;
    protected View layoutHistory;
    protected ListView lvHistory;
    protected View tvNoHistory;
    protected GridView gvThird;
    /**
     * Starts empty, so findThird returns null instead of failing before any list is supplied.
     */
    protected List<ThirdLoginEntity> thirdList = new ArrayList<ThirdLoginEntity>();

    protected LoginPageDialog(Activity activity, int layoutId, NdCallbackListener<NdUserInfo> listener) {
        super(activity, layoutId);
        this.listener = listener;
    }

    /**
     * 查找控件并把点击交给本对话框
     */
    protected View bind(int id) {
        // The id must exist in the current layout; the returned view lets a subclass keep it, as
        // btnLogin does.
        View v = findViewById(id);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    protected abstract void onClick(int id);

    /**
     * 第三方平台列表项被点击
     */
    protected abstract void onThirdItemClick(ThirdLoginEntity item);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes thirdList directly, the same list ThirdAdapter draws.
        onThirdItemClick(thirdList.get(position));
    }

    @Override
    public String getUserName() {
        return etAccount.getText().toString();
    }

    @Override
    public String getPassword() {
        return etPassword.getText().toString();
    }

    @Override
    public EditText getUserNameEt() {
        return etAccount;
    }

    @Override
    public EditText getPasswordEt() {
        return etPassword;
    }

    @Override
    public void setUserName(String userName) {
        etAccount.setText(userName);
    }

    @Override
    public void setPassword(String password) {
        etPassword.setText(password);
    }

    @Override
    public void clearPassword() {
        etPassword.setText("");
    }

    @Override
    public void setLoginEnable(boolean enable) {
        // Layouts without a login button leave btnLogin null, and the call is then ignored.
        if (btnLogin != null) {
            btnLogin.setEnabled(enable);
        }
    }

    @Override
    public void showThirdLoginList(List<ThirdLoginEntity> list) {
        // A null list is stored as an empty one, so the grid gets zero items.
        thirdList = list == null ? new ArrayList<ThirdLoginEntity>() : list;
        if (gvThird != null) {
            // A fresh adapter is set on each call, and the click listener only when the layout has
            // a grid.
            gvThird.setAdapter(new ThirdAdapter());
            gvThird.setOnItemClickListener(this);
        }
    }

    @Override
    public void setHistoryAdapter(LoginHistoryAdapter adapter) {
        // This and the history methods below require the subclass to have assigned the history
        // views.
        lvHistory.setAdapter(adapter);
    }

    @Override
    public void setHistoryItemClickListener(AdapterView.OnItemClickListener l) {
        lvHistory.setOnItemClickListener(l);
    }

    @Override
    public void changeLayoutLoginHistoryVisibility(boolean visible) {
        layoutHistory.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNoLoginHistory(int visibility) {
        // Takes a View visibility constant such as View.GONE as it is.
        tvNoHistory.setVisibility(visibility);
    }

    @Override
    public void setHistoryListHeight(int height) {
        // Reassigning the params makes the new height take effect; it is in pixels or one of the
        // LayoutParams size constants.
        ViewGroup.LayoutParams lp = lvHistory.getLayoutParams();
        lp.height = height;
        lvHistory.setLayoutParams(lp);
    }

    /**
     * 列表中该平台的项，没有则为null
     */
    protected ThirdLoginEntity findThird(Platform platform) {
        for (ThirdLoginEntity item : thirdList) {
            // Platforms are compared by identity, and the first matching entry is returned.
            if (item.getPlatform() == platform) {
                return item;
            }
        }
        return null;
    }

    /**
     * Subclasses may override this and bindItem to draw grid items with another layout; bindItem
     * needs the icon and name ids in it.
     */
    protected int itemLayout() {
        return Res.layout.nd_item_third_login;
    }

    protected void bindItem(View view, ThirdLoginEntity item) {
        ((ImageView) view.findViewById(Res.id.nd_iv_third_login_icon)).setImageResource(loginIcon(item.getPlatform()));
        ((TextView) view.findViewById(Res.id.nd_tv_third_login_name)).setText(item.getPlatform().getName());
    }

    static int loginIcon(Platform platform) {
        switch (platform) {
            case FACEBOOK:
                return Res.drawable.nd_icon_login_facebook;
            case GOOGLE:
                return Res.drawable.nd_icon_login_googleplay;
            case GOOGLE_GAME:
                return Res.drawable.nd_icon_login_google_game;
            case LINE:
                return Res.drawable.nd_icon_login_line;
            case WE_CHAT:
                return Res.drawable.nd_icon_login_wechat;
            case INSTAGRAM:
                return Res.drawable.nd_icon_login_instagram;
            case VTC:
                return Res.drawable.nd_icon_login_vtc;
            case VK:
                return Res.drawable.nd_icon_login_vk;
            default:
                // Any platform not listed above falls back to the guest icon.
                return Res.drawable.nd_icon_login_guest;
        }
    }

    /**
     * Reads the outer thirdList on every call rather than a copy, so it draws whatever list is
     * current.
     */
    private class ThirdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return thirdList.size();
        }

        @Override
        public ThirdLoginEntity getItem(int position) {
            return thirdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are and fully rebound by bindItem.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(itemLayout(), parent, false);
            bindItem(view, getItem(position));
            return view;
        }
    }
}
