/*
 * Shows the current user's unbound platforms in a grid and binds the one tapped.
 * ThirdBindInfoDialog.signInAndBind does the platform sign-in and the bind; the user info is then
 * updated and the listener gets the result as JSON. The list is read once at construction and is
 * also the adapter's data, so a grid position indexes it directly.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * 未绑定的第三方平台列表（nd_dialog_un_bind_third_list）：点一项登录该平台并绑定，成功回调105和绑定信息JSON；关闭回调-12。
 */
public class BindThirdPlatformListDialog extends BaseDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Passed on to signInAndBind with every bind attempt.
     */
    private final String activityExtra;
    /**
     * Raw type, so one listener takes both -12 with null on close and 105 with the toJson result
     * on success.
     */
    private final NdCallbackListener listener;
    private final List<PlatformBindInfo> platforms;

    public BindThirdPlatformListDialog(Activity activity, String url, String gameParam, String activityExtra,
                                       NdCallbackListener listener) {
        super(activity, Res.layout.nd_dialog_un_bind_third_list);
        this.activityExtra = activityExtra;
        this.listener = listener;
        platforms = NdInternalSdk.getInstance().getUserInfo().getUnBindPlatformList();
        GridView gv = (GridView) findViewById(Res.id.nd_uc_gv_third_platform);
        // Resource id 0 is never used, because the overridden getView inflates
        // nd_item_third_platform itself.
        gv.setAdapter(new ArrayAdapter<PlatformBindInfo>(activity, 0, platforms) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused, and only its icon and name are reset.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(Res.layout.nd_item_third_platform, parent, false);
                int type = getItem(position).getThirdType();
                // May be null for a type Platform does not know; the name then falls back to an
                // empty string, while the icon still comes from UserCenterDialog.ucIcon.
                Platform platform = Platform.getPlatform(type);
                ((ImageView) view.findViewById(Res.id.nd_iv_third_platform_icon)).setImageResource(UserCenterDialog.ucIcon(type));
                ((TextView) view.findViewById(Res.id.nd_tv_third_platform_name)).setText(platform == null ? "" : platform.getName());
                return view;
            }
        });
        gv.setOnItemClickListener(this);
        findViewById(Res.id.nd_iv_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view wired to this listener, so any click closes the dialog
        // and reports -12 after the dialog below is shown again.
        closeAndShowTop();
        listener.callback(-12, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Loading stays up until the bind callback, on success and failure alike.
        showLoading();
        ThirdBindInfoDialog.signInAndBind(activity, platforms.get(position).getThirdType(), activityExtra, new NdCallbackListener<PlatformBindInfo>() {
            @Override
            public void callback(int code, PlatformBindInfo data) {
                hideLoading();
                if (code == 0) {
                    // The user info is updated before this dialog closes and before the listener
                    // runs.
                    NdInternalSdk.getInstance().getUserInfo().updateBind(data, true);
                    closeAndShowTop();
                    listener.callback(105, ThirdBindInfoDialog.toJson(data));
                } else {
                    // On failure the dialog stays open, so another platform can be tried.
                    NdToast.httpToast(activity, this, Res.string.nd_bind_faild);
                }
            }
        });
    }
}
