package com.nd.union;

public final class R {
    private R() {
    }
    /**
     * 颜色值
     */
    public static final class color {
        /***
         * 深色主题的背景色
         */
        public static final int nd_union_base_bg_dark = 2130968717;
        public static final int nd_union_base_bg_dark_half = 2130968718;
        /***
         * 浅色主题的背景色
         */
        public static final int nd_union_base_bg_light = 2130968719;
        public static final int nd_union_base_bg_light_half = 2130968720;
        /**
         * 对话框底部线
         */
        public static final int nd_union_bottom_dialog_line = 2130968721;
        /**
         * 底部列表文本
         */
        public static final int nd_union_bottom_dialog_text = 2130968722;
        public static final int nd_union_btn_bg_dark = 2130968723;
        public static final int nd_union_btn_bg_light = 2130968724;
        public static final int nd_union_btn_disable = 2130968725;
        public static final int nd_union_dialog_modal_bg = 2130968726;
        public static final int nd_union_input_text_color = 2130968727;
        public static final int nd_union_red = 2130968728;
        public static final int nd_union_text_color_99 = 2130968729;
        public static final int nd_union_text_color_dark = 2130968730;
        public static final int nd_union_text_color_light = 2130968731;
        public static final int nd_union_text_under_line = 2130968732;
        public static final int nd_union_title_text_color = 2130968733;
        public static final int nd_union_toast_bg = 2130968734;
        public static final int nd_union_union_white = 2130968735;

        private color() {
        }
    }

    /**
     * 公共尺寸
     */
    public static final class dimen {
        public static final int nd_close_btn_size = 2131034276;
        public static final int nd_union_btn_default_height = 2131034315;
        public static final int nd_union_btn_radius = 2131034316;
        public static final int nd_union_close_btn_size = 2131034317;
        /**
         * 对话框内容描述最大高度的最大值
         */
        public static final int nd_union_confirm_content_max_height = 2131034318;
        public static final int nd_union_dialog_bg_radius = 2131034319;
        public static final int nd_union_dialog_confirm_margin = 2131034320;
        public static final int nd_union_dialog_content_font_size_large = 2131034321;
        public static final int nd_union_dialog_content_font_size_normal = 2131034322;
        public static final int nd_union_dialog_content_width = 2131034323;
        public static final int nd_union_dialog_item_margin = 2131034324;
        public static final int nd_union_dialog_item_margin_land = 2131034325;
        public static final int nd_union_dialog_padding = 2131034326;
        public static final int nd_union_dialog_title_font_size = 2131034327;

        private dimen() {
        }
    }

    /**
     * 资源（Drawable）
     */
    public static final class drawable {
        public static final int nd_union_btn_confirm_disable = 2131099961;
        public static final int nd_union_btn_confirm_normal = 2131099962;
        public static final int nd_union_btn_confirm_pressed = 2131099963;
        public static final int nd_union_btn_confirm_selector = 2131099964;
        public static final int nd_union_dialog_bg_shape = 2131099965;
        public static final int nd_union_dialog_loading = 2131099966;
        public static final int nd_union_icon_dialog_close = 2131099967;
        public static final int nd_union_loading_bg = 2131099968;
        public static final int nd_union_progress_large = 2131099969;
        public static final int nd_union_toast_bg = 2131099970;
        public static final int nd_union_webview_bottom_bg = 2131099971;
        public static final int nd_union_webview_close = 2131099972;
        public static final int nd_union_webview_left_arrow_normal = 2131099973;
        public static final int nd_union_webview_left_arrow_press = 2131099974;
        public static final int nd_union_webview_left_arrow_selector = 2131099975;
        public static final int nd_union_webview_refresh_normal = 2131099976;
        public static final int nd_union_webview_refresh_press = 2131099977;
        public static final int nd_union_webview_refresh_selector = 2131099978;
        public static final int nd_union_webview_right_arrow_normal = 2131099979;
        public static final int nd_union_webview_right_arrow_press = 2131099980;
        public static final int nd_union_webview_right_arrow_selector = 2131099981;

        private drawable() {
        }
    }

    /**
     * ID
     */
    public static final class id {
        public static final int dialog_loading_view = 2131165297;
        public static final int nd_union_dialog_container = 2131165454;
        public static final int nd_union_dialog_main = 2131165455;
        public static final int nd_union_iv_dialog_close = 2131165456;
        public static final int nd_union_iv_webview_bottom = 2131165457;
        public static final int nd_union_layout_login_title = 2131165458;
        public static final int nd_union_pb_layout = 2131165459;
        public static final int nd_union_text = 2131165460;
        public static final int nd_union_tv_confirm_btn_confirm = 2131165461;
        public static final int nd_union_tv_confirm_content = 2131165462;
        public static final int nd_union_tv_dialog_title = 2131165463;
        public static final int nd_union_webview_back = 2131165464;
        public static final int nd_union_webview_container = 2131165465;
        public static final int nd_union_webview_go = 2131165466;
        public static final int nd_union_webview_refresh = 2131165467;
        public static final int progressBar1 = 2131165494;

        private id() {
        }
    }

    /**
     * 资源（Layout）
     */
    public static final class layout {
        public static final int nd_dialog_webview = 2131361862;
        public static final int nd_union_dialog_alert = 2131361872;
        public static final int nd_union_dialog_loading = 2131361873;
        public static final int nd_union_dialog_web_large = 2131361874;
        public static final int nd_union_toast_layout = 2131361875;

        private layout() {
        }
    }

    /**
     * 资源（Mipmap）
     */
    public static final class mipmap {
        /**
         * 对话框加载UI
         */
        public static final int ni_union_dialog_loading_img = 2131427328;

        private mipmap() {
        }
    }

    /**
     * 字符相关
     */
    public static final class string {
        public static final int app_name = 2131558427;
        /**
         * 公共弹框
         */
        public static final int nd_union_alert_default_confirm_tip = 2131558760;
        /**
         * 填写账号出错
         */
        public static final int nd_union_error_account_id_incorrect = 2131558761;
        /**
         * 常规请求错误
         */
        public static final int nd_union_error_common = 2131558762;
        /**
         * 创建订单错误
         */
        public static final int nd_union_error_create_order = 2131558763;
        /**
         * 支付失败
         */
        public static final int nd_union_error_pay_fail = 2131558764;
        /**
         * 登录——疑似风险，需要提示用户
         */
        public static final int nd_union_login_with_risky_confirm_btn = 2131558765;
        public static final int nd_union_login_with_risky_content = 2131558766;
        public static final int nd_union_login_with_risky_title = 2131558767;
        public static final int nd_union_net_error = 2131558768;

        private string() {
        }
    }

    /**
     * Style
     */
    public static final class style {
        /**
         * 关闭按钮
         */
        public static final int nd_union_close_btn_style = 2131624325;
        public static final int nd_union_dialog_full = 2131624326;
        /**
         * dialog
         */
        public static final int nd_union_dialog_main = 2131624327;
        public static final int nd_union_dialog_style = 2131624328;
        public static final int nd_union_text_view_rtl = 2131624329;

        private style() {
        }
    }
}
