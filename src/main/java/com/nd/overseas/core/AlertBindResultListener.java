/*
 * Passes the ensureLogin result started by AlertBindListener on to that listener's caller: state
 * 100 stays 100, any other state becomes 0, and both carry the owner's userInfo field rather than
 * the argument.
 */
package com.nd.overseas.core;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

class AlertBindResultListener extends NdCallbackListener<NdUserInfo> {
    final AlertBindListener parent;

    AlertBindResultListener(AlertBindListener parent) {
        this.parent = parent;
    }

    @Override
    public void callback(int state, NdUserInfo ndUserInfo) {
        if (parent.listener != null) {
            if(state == 100){
                parent.listener.callback(100, parent.owner.userInfo);
            }else{
                parent.listener.callback(0, parent.owner.userInfo);
            }
        }
    }
}
