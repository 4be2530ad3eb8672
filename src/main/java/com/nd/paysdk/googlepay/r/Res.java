package com.nd.paysdk.googlepay.r;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Resource ids of the pay SDK, grouped by resource type like a generated R class.
 */
public class Res {

    /**
     * String ids of the pay SDK, looked up by field name in the app's resources by initialize. Each
     * stays 0 until then.
     */
    public static class string {
        public static int nd_pay_play_service_unavailable;
        public static int nd_pay_play_service_error;
        public static int nd_pay_play_feature_not_supported;
        public static int nd_pay_play_item_already_owned;
        public static int nd_pay_play_item_not_owned;
        public static int nd_pay_play_item_unavailable;
        public static int nd_pay_play_service_disconnected;
        public static int nd_pay_play_service_time_out;
        public static int nd_pay_play_canceled;
        public static int nd_pay_order_paying;

        public static void initialize(Context context) {
            for (Field field : string.class.getFields()) {
                if (field.getType() == int.class) {
                    try {
                        field.setInt(null, context.getResources().getIdentifier(field.getName(), "string", context.getPackageName()));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
