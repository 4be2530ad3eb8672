/*
 * Holds the package's resource identifiers as public static int fields, grouped into nested
 * classes named after the Android resource types (anim, color, dimen, drawable, id, integer,
 * layout, raw, string, style). The fields are filled at run time rather than at compile time. The
 * first call to initialize builds a ResourceLoader from a Context and hands it each nested class
 * in turn. Until that call has run, every field holds the Java default of zero, which Android
 * treats as no resource. So initialize must come before any read, and calls after the first one do
 * nothing.
 */
package com.nd.overseas.r;

import android.content.Context;

/**
 * None of the fields below is final, so the compiler does not inline them into the classes that
 * use them. Each read therefore sees the value stored in the field at that moment, including one
 * stored by the loader after the reading class was compiled.
 */
public final class Res {

    /**
     * Shared by every caller for as long as this class stays loaded. Once set, it keeps initialize
     * from running the loader a second time, whatever Context a later call passes.
     */
    private static boolean initialized = false;

    // Loads the resource ids of the nested classes, only on the first call.
    public static void initialize(Context context) {
        // Only the first call gets past this test. On that call, the Context goes to a new
        // ResourceLoader and all ten nested classes are passed in the order they are declared.
        // Each load call is made on the value the previous call returned. The Context is used only
        // to build the loader and is not kept by this class.
        if(!initialized) {
            // The flag is set before loading starts. If any load call throws, the flag is already
            // true, so a later initialize call returns without retrying, and any field the loader
            // never reached keeps zero.
            initialized = true;
            (new ResourceLoader(context)).load(anim.class).load(color.class).load(dimen.class).load(drawable.class).load(id.class).load(integer.class).load(layout.class).load(raw.class).load(string.class).load(style.class);
        }

    }

    /**
     * Declares no fields, so no animation entry can be read from this class. It is still passed to
     * the loader, as the first class in the chain, like the nine groups that do declare fields.
     */
    public static final class anim {
    }

    /**
     * Six color entries: a normal and a selected pair for login items, three payment spinner text
     * entries (text, background, hint), and one text color.
     */
    public static final class color {
        public static int nd_login_item_normal;
        public static int nd_login_item_selected;
        public static int nd_payment_spinner_text;
        public static int nd_payment_spinner_text_bg;
        public static int nd_payment_spinner_text_hint;
        public static int nd_text_color_99;
    }

    /**
     * Four dimension entries, used for dialog width and padding and for the heights of the login
     * history and fast login list items. Each one reads as 0 if it is read before initialize has
     * run.
     */
    public static final class dimen {
        public static int nd_account_login_history_item_height;
        public static int nd_dialog_content_width;
        public static int nd_dialog_padding;
        public static int nd_fast_login_item_height;
    }

    /**
     * Icons and backgrounds. The login set (nd_icon_login_*) and the user center set
     * (nd_icon_uc_*) both name the same nine platforms: facebook, google_game, googleplay, guest,
     * instagram, line, vk, vtc and wechat. A platform added to one set has no matching entry in
     * the other unless it is added there too.
     */
    public static final class drawable {
        public static int nd_icon_delete_record;
        /**
         * Paired with nd_icon_eye_on on the next line, giving one entry for each state of the
         * password visibility icon.
         */
        public static int nd_icon_eye;
        public static int nd_icon_eye_on;
        public static int nd_icon_login_facebook;
        public static int nd_icon_login_google_game;
        public static int nd_icon_login_googleplay;
        public static int nd_icon_login_guest;
        public static int nd_icon_login_instagram;
        public static int nd_icon_login_line;
        public static int nd_icon_login_vk;
        public static int nd_icon_login_vtc;
        public static int nd_icon_login_wechat;
        public static int nd_icon_nd_official_logo;
        public static int nd_icon_pull_up;
        public static int nd_icon_uc_facebook;
        public static int nd_icon_uc_google_game;
        public static int nd_icon_uc_googleplay;
        public static int nd_icon_uc_guest;
        public static int nd_icon_uc_instagram;
        public static int nd_icon_uc_line;
        public static int nd_icon_uc_vk;
        public static int nd_icon_uc_vtc;
        public static int nd_icon_uc_wechat;
        /**
         * Paired with nd_input_base_line_error, giving a normal entry and an error entry for the
         * input underline.
         */
        public static int nd_input_base_line;
        public static int nd_input_base_line_error;
        public static int nd_login_btn_99;
        /**
         * Five payment provider entries follow in alphabetical order (adyen, coda, mycard, paypal,
         * razer). They are interleaved with the input background and spinner arrow entries, which
         * share the nd_payment_ prefix.
         */
        public static int nd_payment_adyen;
        public static int nd_payment_coda;
        public static int nd_payment_input_bg;
        public static int nd_payment_input_bg_s;
        public static int nd_payment_mycard;
        public static int nd_payment_paypal;
        public static int nd_payment_razer;
        public static int nd_payment_spinner_arrow_down;
        public static int nd_payment_spinner_arrow_up;
        public static int nd_progress_large;
    }

    /**
     * View ids, by far the largest group. Most names carry the nd_ prefix followed by a widget
     * kind such as tv, iv, et, btn, lv, ll or gv. A few start instead with layout_, ll_, lv_ or
     * tv_, so a search by the nd_ prefix alone misses them.
     */
    public static final class id {
        public static int layout_login_list;
        public static int layout_nd_add_new_account;
        public static int layout_nd_delete_login_record;
        public static int layout_nd_extra_action;
        public static int layout_select_login_item;
        public static int ll_bottom;
        public static int lv_nd_fast_login_list;
        public static int nd_btn_bind_mail;
        public static int nd_btn_get_fb_profile;
        public static int nd_btn_login;
        public static int nd_btn_payment_buy;
        public static int nd_btn_send_mail_verify_code;
        public static int nd_cb_agreement;
        public static int nd_confirm_tv_title;
        public static int nd_content;
        public static int nd_dialog_container;
        public static int nd_dialog_main;
        public static int nd_dialog_modal_bg;
        public static int nd_et_bind_mail;
        public static int nd_et_login_account;
        public static int nd_et_login_password;
        public static int nd_et_mail_verify_code;
        public static int nd_et_payment_email;
        public static int nd_et_pwd;
        public static int nd_et_username;
        public static int nd_fast_login_record_layout;
        public static int nd_forget_pwd;
        /**
         * One of three grid entries (nd_gv_third_login_list, nd_uc_gv_third_platform, and this
         * one). Those are the places where third-party platform items appear as a grid.
         */
        public static int nd_gv_third_login_list;
        public static int nd_item_select_bg;
        public static int nd_iv_clear;
        public static int nd_iv_dialog_close;
        public static int nd_iv_extra_action;
        public static int nd_iv_gift;
        public static int nd_iv_login_common;
        public static int nd_iv_logo;
        public static int nd_iv_password_eye;
        public static int nd_iv_payment_appicon;
        public static int nd_iv_platform_icon;
        public static int nd_iv_pull_down;
        public static int nd_iv_third_login_icon;
        public static int nd_iv_third_platform_icon;
        public static int nd_layout_login_history;
        public static int nd_layout_login_title;
        public static int nd_layout_payment_email;
        public static int nd_layout_payment_more;
        /**
         * Four container entries, one each for fb, google, guest and vk. They are separate from
         * the grid entries that list platforms dynamically.
         */
        public static int nd_ll_fb;
        public static int nd_ll_google;
        public static int nd_ll_guest;
        public static int nd_ll_vk;
        public static int nd_login_third_login;
        public static int nd_login_tv_version;
        public static int nd_lv_login_history;
        public static int nd_nd_iv_icon;
        public static int nd_other_account_login;
        public static int nd_pb_layout;
        public static int nd_rdgroup_payment;
        public static int nd_screen_shot_content;
        public static int nd_spinner;
        public static int nd_tv_account;
        public static int nd_tv_agreement_content;
        public static int nd_tv_bind_platform;
        public static int nd_tv_confirm_btn_cancel;
        public static int nd_tv_confirm_btn_confirm;
        public static int nd_tv_confirm_content;
        public static int nd_tv_confirm_content_2;
        public static int nd_tv_dialog_title;
        public static int nd_tv_fast_register_link;
        public static int nd_tv_guest_link;
        public static int nd_tv_last_login_timestamp;
        public static int nd_tv_loading_msg;
        public static int nd_tv_login_history_no_content;
        public static int nd_tv_nick;
        public static int nd_tv_payment_amount;
        public static int nd_tv_payment_app_name;
        public static int nd_tv_payment_cancel;
        public static int nd_tv_payment_product_title;
        public static int nd_tv_show_agreement;
        public static int nd_tv_show_agreement_tip;
        public static int nd_tv_third_login_name;
        public static int nd_tv_third_platform_name;
        public static int nd_tv_third_platform_nick;
        public static int nd_tv_toast_message;
        /**
         * The nd_uc_ entries from here to nd_uc_tv_username belong to the user center. Their names
         * match the nd_dialog_account_user_center layout entry, and nothing in this class links
         * them.
         */
        public static int nd_uc_btn_confirm;
        public static int nd_uc_gv_third_platform;
        public static int nd_uc_iv_avatar;
        public static int nd_uc_layout_bind_email_info;
        public static int nd_uc_layout_login_info;
        public static int nd_uc_tv_email;
        public static int nd_uc_tv_email_bind_now;
        public static int nd_uc_tv_switch_account;
        public static int nd_uc_tv_username;
        public static int nd_user_login;
        /**
         * Three webview entries (back, go, refresh) and a container entry, nd_webview_container,
         * on the line after this group's first two.
         */
        public static int nd_webview_back;
        public static int nd_webview_container;
        public static int nd_webview_go;
        public static int nd_webview_refresh;
        public static int tv_nd_extra_action_done;
        public static int tv_nd_other_login;
    }

    /**
     * The only integer-type entry, and the only field in its class. Like every other field, it
     * reads as 0 until initialize has stored a value.
     */
    public static final class integer {
        public static int nd_account_login_history_count;
    }

    /**
     * Twenty-eight layout entries: most are dialog layouts named nd_dialog_*, and the rest are
     * list, grid and spinner item layouts plus a toast layout.
     */
    public static final class layout {
        public static int nd_dialog_account_bind_mail;
        public static int nd_dialog_account_login;
        public static int nd_dialog_account_third_login;
        public static int nd_dialog_account_user_center;
        public static int nd_dialog_agreement;
        public static int nd_dialog_alert;
        public static int nd_dialog_bind_confirm;
        public static int nd_dialog_confirm;
        public static int nd_dialog_fast_login_list;
        public static int nd_dialog_guest_with_account;
        public static int nd_dialog_loading;
        public static int nd_dialog_payment;
        public static int nd_dialog_profile_photo_method;
        public static int nd_dialog_register;
        public static int nd_dialog_screenshot_user_info;
        public static int nd_dialog_third_bind_info;
        public static int nd_dialog_un_bind_third_list;
        public static int nd_dialog_web_agreement;
        public static int nd_dialog_web_large;
        public static int nd_dialog_webview;
        /**
         * Item layouts start here. They appear to be the rows and cells inflated inside the dialog
         * layouts above, such as fast login rows, third-party platform cells and login history
         * rows.
         */
        public static int nd_fast_login_item;
        public static int nd_item_third_login;
        public static int nd_item_third_platform;
        public static int nd_login_history_list_item;
        public static int nd_payment_rbtn;
        public static int nd_payment_spinner;
        public static int nd_payment_spinner_item;
        public static int nd_toast_layout;
    }

    /**
     * Two raw entries. Android hands raw resources back as unprocessed byte streams rather than
     * parsing them into values, so whatever reads nd_res or third_platform_info must parse the
     * content itself.
     */
    public static final class raw {
        public static int nd_res;
        public static int third_platform_info;
    }

    /**
     * String entries, grouped by prefix: nd_error_ for failure messages, nd_author_google_ for
     * sign-in outcomes, nd_alert_ for dialog text, nd_payment_ and nd_pay_ for the payment flow,
     * and nd_third_platform_ for platform names. A few, such as open_permission_dialog_desc, carry
     * no nd_ prefix.
     */
    public static final class string {
        public static int nd_91acount_check;
        public static int nd_account_check;
        public static int nd_account_info_title;
        public static int nd_account_password_save_to_album;
        public static int nd_account_register_save_to_album;
        public static int nd_agreement_unchecked_tips;
        public static int nd_alert_bind_back;
        public static int nd_alert_bind_mail_cancel_tip;
        public static int nd_alert_bind_mail_confirm_tip;
        public static int nd_alert_bind_mail_content;
        public static int nd_alert_bind_now;
        public static int nd_alert_bind_tip_content;
        public static int nd_alert_bind_tip_content_more;
        public static int nd_alert_bind_tip_title;
        public static int nd_alert_default_cancel_tip;
        public static int nd_alert_default_confirm_tip;
        public static int nd_alert_guest_logout_cancel;
        public static int nd_alert_guest_logout_confirm;
        public static int nd_alert_guest_logout_content;
        public static int nd_alert_pay_content;
        public static int nd_alert_tourist_password_error_guide_content_tip;
        public static int nd_alert_tourist_password_error_guide_create_new_tip;
        public static int nd_alert_tourist_password_error_guide_ok_tip;
        public static int nd_apply_permission;
        /**
         * Eleven nd_author_google_ entries follow this Facebook one, each naming a distinct Google
         * sign-in outcome. Code that maps a sign-in result to a message can pick one per case
         * instead of using the common error text.
         */
        public static int nd_author_facebook_fail;
        public static int nd_author_google_api_not_connected;
        public static int nd_author_google_developer_error;
        public static int nd_author_google_internal_error;
        public static int nd_author_google_interrupted;
        public static int nd_author_google_invalid_account;
        public static int nd_author_google_network_error;
        public static int nd_author_google_service_disabled;
        public static int nd_author_google_sign_in_currently_in_progress;
        public static int nd_author_google_sign_in_failed;
        public static int nd_author_google_timeout;
        public static int nd_author_google_update_required;
        public static int nd_bind_email_title;
        public static int nd_bind_faild;
        public static int nd_btn_send_verify_code;
        public static int nd_btn_tip_confirm_delete;
        public static int nd_can_no_bind;
        public static int nd_cancel;
        public static int nd_change_login_account_content;
        public static int nd_confirm;
        public static int nd_customer_post_profile_closed;
        public static int nd_delete;
        public static int nd_error_agreement_not_checked;
        public static int nd_error_arg_incorrect;
        public static int nd_error_author_failed;
        public static int nd_error_bind_email;
        public static int nd_error_bind_third_platform;
        public static int nd_error_cancel;
        public static int nd_error_common;
        public static int nd_error_google_author_failed;
        public static int nd_error_login_failed;
        public static int nd_error_mail_empty;
        public static int nd_error_mail_format_invalid;
        public static int nd_error_no_share_link;
        public static int nd_error_no_share_text;
        /**
         * Six nd_error_not_installed_ entries, one each for facebook, google, instagram, line,
         * whatsapp and wx. These are the messages shown when a sharing or login target app is
         * absent.
         */
        public static int nd_error_not_installed_facebook;
        public static int nd_error_not_installed_google;
        public static int nd_error_not_installed_instagram;
        public static int nd_error_not_installed_line;
        public static int nd_error_not_installed_whatsapp;
        public static int nd_error_not_installed_wx;
        public static int nd_error_password_empty;
        public static int nd_error_pay_with_guest;
        public static int nd_error_pay_without_login;
        public static int nd_error_platform_no_support;
        public static int nd_error_send_verify_code_failed;
        public static int nd_error_share_failed;
        public static int nd_error_verify_code_empty;
        public static int nd_error_verify_code_format_invalid;
        public static int nd_fb_account_inconsistent;
        public static int nd_get_fb_profile_exception;
        public static int nd_geuest_login_fail_result;
        public static int nd_guest_account_info_title;
        public static int nd_guest_account_name;
        public static int nd_guest_login_fail_msg;
        public static int nd_guest_login_reminder;
        public static int nd_guest_register;
        public static int nd_guest_store_permission_msg;
        public static int nd_link_account;
        /**
         * Six entries for showing a last-login time: day, hour, the minute-based one, just_now,
         * month_ago and unknown. Together with nd_tip_login_timestamp, they cover the texts that
         * the nd_tv_last_login_timestamp view can show.
         */
        public static int nd_login_timestamp_format_day;
        public static int nd_login_timestamp_format_hour;
        public static int nd_login_timestamp_format_minuter;
        public static int nd_login_timestamp_just_now;
        public static int nd_login_timestamp_month_ago;
        public static int nd_login_timestamp_unknown;
        public static int nd_login_title;
        public static int nd_message_delete_login_record;
        public static int nd_net_error;
        public static int nd_net_time_out;
        public static int nd_no_bind_facebook;
        public static int nd_not_bind_facebook_content;
        public static int nd_not_login;
        public static int nd_password_and_user_name_cannot_same;
        public static int nd_password_check;
        public static int nd_password_null;
        public static int nd_pay_bind;
        public static int nd_pay_continue;
        public static int nd_pay_later_bind;
        public static int nd_pay_query_order_tips;
        public static int nd_pay_result_success;
        public static int nd_pay_result_unpay;
        public static int nd_payment_input_email_tips;
        public static int nd_payment_input_valid_email_tips;
        public static int nd_payment_no_methods_tips;
        public static int nd_payment_select_country;
        public static int nd_payment_select_country_tips;
        public static int nd_payment_select_method_tips;
        public static int nd_payment_select_payment_way;
        public static int nd_payment_select_payment_way_tips;
        public static int nd_phone_state_permission_desc;
        public static int nd_save_screen_account_image_tip;
        public static int nd_set_now;
        public static int nd_success_bind_mail;
        public static int nd_success_bind_third_platform;
        public static int nd_success_login;
        public static int nd_success_send_verify_code;
        public static int nd_switch_account;
        public static int nd_third_login_timeout_guest_login;
        public static int nd_third_login_timeout_guide;
        public static int nd_third_login_timeout_try_again;
        /**
         * Eight platform names: facebook, google, google_play, instagram, line, vk, vtc and
         * we_chat. There is no guest entry here, unlike the nine-platform icon sets in the
         * drawable group.
         */
        public static int nd_third_platform_facebook;
        public static int nd_third_platform_google;
        public static int nd_third_platform_google_play;
        public static int nd_third_platform_instagram;
        public static int nd_third_platform_line;
        public static int nd_third_platform_vk;
        public static int nd_third_platform_vtc;
        public static int nd_third_platform_we_chat;
        public static int nd_timer_count_down;
        public static int nd_tip_login_timestamp;
        public static int nd_uc_bind_now;
        public static int nd_uc_guest_tip;
        public static int nd_un_bind_faild;
        public static int nd_verify_faild;
        public static int open_permission_dialog_desc;
    }

    /**
     * Two style entries. This is the last group handed to the loader in initialize.
     */
    public static final class style {
        public static int nd_bottom_dialog;
        public static int nd_dialog_full;
    }
}
