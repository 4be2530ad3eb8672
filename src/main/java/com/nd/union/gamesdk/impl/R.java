package com.nd.union.gamesdk.impl;

/**
 * 渠道实现用到的资源 id，与 res/values/public_union.xml、public_impl.xml 固定的一致
 */
public final class R {

    private R() {
    }

    /**
     * 字符相关
     */
    public static final class string {
        /**
         * 绑定成功
         */
        public static final int nd_uin_bind_success = 2131558754;
        public static final int nd_uin_bind_success_with_reward = 2131558755;
        /**
         * 获取活动详情失败
         */
        public static final int nd_uin_get_activity_detail_faild = 2131558756;
        /**
         * 解除关联成功
         */
        public static final int nd_uin_un_bind_success = 2131558757;
        /**
         * 关联验证成功
         */
        public static final int nd_uin_verify_success = 2131558758;
        public static final int nd_uin_verify_success_with_reward = 2131558759;
        /**
         * 填写账号出错
         */
        public static final int nd_union_error_account_id_incorrect = 2131558761;

        private string() {
        }
    }
}
