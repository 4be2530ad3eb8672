/*
 * Sends the ensureLogin result of a forced bind back to the original caller: state 100 stays 100,
 * every other state becomes 0, and both use the owner's userInfo field.
 */
package com.nd.overseas.core;

import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

class ForceBindResultListener extends NdCallbackListener<NdUserInfo> {
    final ForceBindListener parent;

    ForceBindResultListener(ForceBindListener parent) {
        this.parent = parent;
    }

    @Override
    public void callback(int state, NdUserInfo ndUserInfo) {
        // With no caller listener this method does nothing at all, including the dialog clearing
        // in the state 100 branch.
        if (parent.listener != null) {
            if(state == 100){
                // bound: the forced alert has done its work
                DialogManager.clearDialogs();
                parent.listener.callback(100, parent.owner.userInfo);
            }else{
                parent.listener.callback(0, parent.owner.userInfo);
            }
        }
    }
}
