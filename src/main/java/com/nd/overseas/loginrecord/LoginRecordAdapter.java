/*
 * Adapter for a list of saved login records. Each row shows a common-login marker, a display name,
 * the last login time, a platform icon and an action icon. In normal mode only row 0 shows the
 * action icon, tagged with Integer 0, and tapping it calls onHideView. In delete mode every row's
 * icon is tagged with its LoginRecord, and tapping it calls onItemDeleteClick. The adapter itself
 * is the one click handler for all rows and tells the two cases apart by the tag's type.
 * bindRecordView is public and static, so other views can fill a RecordViewHolder the same way.
 */
package com.nd.overseas.loginrecord;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.overseas.account.LoginRecord;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.TimeFormatter;

import java.util.List;

/**
 * 历史登录事件适配器
 */
public class LoginRecordAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Receives the two actions from the row action icon: deleting a record in delete mode, and
     * collapsing the list from the first row in normal mode.
     */
    public interface RecordActionListener {
        /**
         * 删除记录
         *
         * @param record 记录
         */
        void onItemDeleteClick(LoginRecord record);

        /**
         * 隐藏视图
         */
        void onHideView();
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is kept by reference, not copied; getCount reads its size on every call, and a null
     * list shows no rows.
     */
    private List<LoginRecord> records;
    private RecordActionListener listener;
    private boolean deleteMode;

    public LoginRecordAdapter(Context context, List<LoginRecord> records, RecordActionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.records = records;
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged makes the list call getView again, so every visible row switches icons
     * and tags at once.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        if (records == null || position < 0 || position >= records.size()) {
            return null;
        }
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when records are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        RecordViewHolder holder;
        if (convertView == null) {
            holder = new RecordViewHolder();
            // Inflated with a null parent, so the layout params of the item's root are not applied
            // by the inflater.
            view = inflater.inflate(Res.layout.nd_fast_login_item, null);
            RelativeLayout recordLayout = (RelativeLayout) view.findViewById(Res.id.nd_fast_login_record_layout);
            holder.commonIcon = view.findViewById(Res.id.nd_iv_login_common);
            holder.platformIcon = (ImageView) view.findViewById(Res.id.nd_iv_platform_icon);
            holder.nickName = (TextView) view.findViewById(Res.id.nd_tv_nick);
            holder.lastLoginTime = (TextView) view.findViewById(Res.id.nd_tv_last_login_timestamp);
            holder.actionIcon = (ImageView) view.findViewById(Res.id.nd_iv_extra_action);
            // The click listener is set once per inflated view; recycled views keep it and get
            // only a new tag below.
            holder.actionIcon.setOnClickListener(this);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RecordViewHolder) convertView.getTag();
        }

        // No null check is needed here, because getCount is 0 when records is null and getView is
        // then not called.
        LoginRecord record = records.get(position);
        bindRecordView(context, holder, record);

        // The tag and icon must be reset on each bind because rows are recycled. A non-zero row in
        // normal mode keeps an old tag, but its icon is INVISIBLE and so receives no clicks.
        if (deleteMode) {
            holder.actionIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setTag(record);
            holder.actionIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_delete_record));
        } else {
            if (position == 0) {
                // The tag is boxed to Integer 0, which onClick checks for by type and value.
                holder.actionIcon.setTag(position);
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.actionIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_pull_up));
            } else {
                holder.actionIcon.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Tag type decides the action: a LoginRecord means delete mode, and Integer 0 means the
        // collapse icon on the first row.
        if (tag instanceof LoginRecord){
            listener.onItemDeleteClick((LoginRecord) tag);
        }else if(tag instanceof Integer && (Integer) tag == 0){
            if (listener!=null){
                listener.onHideView();
            }
        }
    }

    /**
     * Fills a holder from one record. The name falls back to the account name when the nickname is
     * null or empty, and login type 0 gets the guest label string in front of it.
     */
    public static void bindRecordView(Context context, RecordViewHolder holder, LoginRecord record) {
        if (record.isCommonLogin()) {
            holder.commonIcon.setVisibility(View.VISIBLE);
        } else {
            holder.commonIcon.setVisibility(View.GONE);
        }
        String name = record.getNickName();
        if (TextUtils.isEmpty(name)) {
            name = record.getAccountName();
        }

        // Example: a type 0 record with an empty nickname and account name "abc" shows the guest
        // label followed by "abc".
        if (record.getLoginType() == 0) {
            holder.nickName.setText(context.getString(Res.string.nd_guest_account_name)+name);
        } else {
            holder.nickName.setText(name);
        }
        // The time string from TimeFormatter becomes the format argument of the
        // nd_tip_login_timestamp resource.
        holder.lastLoginTime.setText(context.getResources().getString(
                Res.string.nd_tip_login_timestamp, TimeFormatter.format(context, record.getLastLoginTime())));

        switch (record.getLoginType()) {
            case 0:
                holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable
                        .nd_icon_login_guest));
                break;
            case 1:
                holder.platformIcon.setImageDrawable(
                        context.getResources().getDrawable(Res.drawable.nd_login_btn_99));
                break;
            case 2:

                // Type 2 maps the stored platform name to a Platform value. An unknown name, a
                // platform not listed below, or any other login type leaves the icon unchanged, so
                // a recycled row keeps the previous row's platform icon.
                Platform thirdPlatform = Platform.getPlatform(record.getPlatformName());
                if (thirdPlatform != null) {
                    switch (thirdPlatform) {
                        case GOOGLE:
                              holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable
                                    .nd_icon_login_googleplay));
                            break;
                        case FACEBOOK:
                            holder.platformIcon.setImageDrawable(
                                    context.getResources().getDrawable(Res.drawable.nd_icon_login_facebook));
                            break;
                        case LINE:
                            holder.platformIcon.setImageDrawable(
                                    context.getResources().getDrawable(Res.drawable.nd_icon_login_line));
                            break;
                        case WE_CHAT:
                            holder.platformIcon.setImageDrawable(
                                    context.getResources().getDrawable(Res.drawable.nd_icon_login_wechat));
                            break;
                        case INSTAGRAM:
                            holder.platformIcon.setImageDrawable(
                                    context.getResources().getDrawable(Res.drawable.nd_icon_login_instagram));
                            break;
                        case VTC:
                            holder.platformIcon.setImageDrawable(
                                    context.getResources().getDrawable(Res.drawable.nd_icon_login_vtc));
                            break;
                        case GOOGLE_GAME:
                            holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable
                                    .nd_icon_login_google_game));
                            break;
                        case VK:
                            holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable
                                    .nd_icon_login_vk));
                            break;
                        default:
                            break;
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Holds the row's views so getView finds them with one findViewById pass per inflated row; it
     * is public so bindRecordView can be used outside this adapter.
     */
    public static class RecordViewHolder {
        //常用登录标记
        public View commonIcon;
        //平台图标
        public ImageView platformIcon;
        //昵称
        public TextView nickName;
        //上次登录时间
        public TextView lastLoginTime;
        //操作图标（删除/收起）
        public ImageView actionIcon;
    }
}
