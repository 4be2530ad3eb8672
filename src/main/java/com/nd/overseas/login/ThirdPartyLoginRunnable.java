/*
 * Carries the platform id and open id for a third-party login request. run reads the permission
 * dialog preference at that moment and sends the request. Its result goes to a
 * ThirdPartyLoginResultCallback built around this runnable, which reaches the view and listener
 * through callback.
 */
package com.nd.overseas.login;

import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.util.GuestPermissionPrefs;

class ThirdPartyLoginRunnable implements Runnable {
    final ThirdPartyLoginCallback callback;
    final int platformId;
    final String openId;

    ThirdPartyLoginRunnable(ThirdPartyLoginCallback callback, int platformId, String openId) {
        this.callback = callback;
        this.platformId = platformId;
        this.openId = openId;
    }

    @Override
    public void run() {
        boolean showPermission = GuestPermissionPrefs.isShowPermissionDialog(callback.view.getActivityContext());
        RequestFacade.requestThirdPartyLogin(callback.view.getActivityContext(), new ThirdPartyLoginResultCallback(this),
                platformId, openId, showPermission);
    }
}
