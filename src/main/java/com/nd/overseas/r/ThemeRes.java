package com.nd.overseas.r;

import android.content.Context;

/**
 * The resources that a theme may change. Each field holds the theme's variant (name_theme) when
 * the app has one, else the plain resource of the name. init may run again with another theme.
 */
public final class ThemeRes {

    private ThemeRes() {
    }

    public static void init(Context context, String theme) {
        new ResourceLoader(context, theme).load(drawable.class).load(dimen.class);
    }

    public static final class drawable {
        public static int nd_icon_eye;
        public static int nd_icon_eye_on;
    }

    public static final class dimen {
        public static int nd_account_login_history_item_height;
    }
}
