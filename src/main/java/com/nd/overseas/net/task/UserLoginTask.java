/*
 * Shared success handling for login tasks. The final parseResponse copies the reply into the
 * in-memory NdUserInfo. When Uin and SessionId are both present, it also saves the user name,
 * auto-login sign and guest flag to SdkPreferences and updates the login history. needsSession
 * defaults to true, so sendRequest fetches a device session first when none exists. The
 * notifyResult override clears the stored guest-login flag for any nonzero result.
 */
package com.nd.overseas.net.task;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.account.LoginRecord;
import com.nd.overseas.account.LoginRecordManager;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkPreferences;

public abstract class UserLoginTask<T> extends RequestTask<T> {

    private int loginType;

    UserLoginTask(Context context, NdCallbackListener<T> callback) {
        super(context, callback);
    }

    @Override
    protected final boolean parseResponse(ResponsePacket result) {
        // store user info in memory
        NdUserInfo user = NdInternalSdk.getInstance().getUserInfo();
        // An existing NdUserInfo is cleared and reused rather than replaced, so holders of that
        // object see the new login; one is created only when none exists.
        if (user == null) {
            user = new NdUserInfo();
            LogDebug.e("", "NdInternalSDK.getInstance().setUserInfo4", context);
            NdInternalSdk.getInstance().setUserInfo(user);
        } else {
            user.clear();
        }
        user.setSessionId(result.getString("SessionId"));
        user.setUin(result.getString("Uin"));
        user.setNickName(result.getString("NickName"));
        user.setUserName(result.getString("UserName"));
        user.setEmail(result.getString("Email"));
        // IsGuest must equal 1 for a guest; a missing field defaults to 0, meaning not a guest. A
        // missing ThirdPlatformType defaults to -1, meaning no third platform.
        user.setGuest(result.getInt("IsGuest", 0) == 1);
        user.setPwd(result.getString("Pwd"));
        user.setThirdPlatformType(result.getInt("ThirdPlatformType", -1));
        user.setThirdPlatformOpenId(result.getString("ThirdPlatformOpenId"));
        user.setPasspodStatus(result.getString("PasspodStatus"));
        user.setPayUserName(result.getString("PayUserName"));
        user.setIsNewUser(result.getInt("IsNewUser", 0));
        user.setUserSource(result.getInt("UserSource",0));
        user.setUserCode(result.getString("UserCode"));
        String source;
        if (user.isGuest()) {
            source = "guest";
        } else {
            Platform platform = Platform.getPlatform(user.getThirdPlatformType());
            // A known platform other than Platform.NONE gives its lower-cased name; an unknown
            // type or NONE gives "acount".
            source = platform != null && platform != Platform.NONE ? platform.getName().toLowerCase() : "acount";
        }
        user.setSource(source);

        String autoLoginSign = result.getString("AutoLoginSign");

        // update login history
        if (TextUtils.isEmpty(user.getUin()) || TextUtils.isEmpty(user.getSessionId())) {
            // With Uin or SessionId missing, -1 is reported, but the in-memory user has already
            // been overwritten with this reply's fields.
            notifyResult(result, -1, null);
        } else {
            // Only a login with Uin and SessionId replaces the saved name and auto-login sign.
            SdkPreferences.saveUserName(context, user.getUserName());
            SdkPreferences.saveAutoLoginSign(context, autoLoginSign);
            SdkPreferences.setGuestLogin(context, user.isGuest());

            // 0: guest, 1: account, 2: third platform
            if (user.isGuest()) {
                // Guest is checked first, so a guest reply that also carries a third platform type
                // still gets type 0.
                loginType = 0;
            } else {
                if (user.getThirdPlatformType() != -1) {
                    loginType = 2;
                } else {
                    loginType = 1;
                }
            }

            LoginRecord record = buildLoginRecord(user, autoLoginSign, loginType);
            if (record != null) {
                LoginRecordManager.save(context, record);
            }

            notifyResult(result, result.getCode(), null);
        }
        // Cleared on both branches, so a failed login also ends the logging-in state.
        SdkPreferences.setLoggingIn(context, false);

        // Always true, so handleResponse never adds a second -1 after a failure reported above.
        return true;
    }

    /**
     * A third-platform login removes every saved record for that platform type and starts a new
     * record, so its count restarts at 1. Other logins reuse the record stored under the user name
     * and only replace its sign; for example, a record with count 4 becomes 5.
     */
    private LoginRecord buildLoginRecord(NdUserInfo user, String autoLoginSign, int loginType) {
        LoginRecord record;
        if (loginType == 2) {
            LoginRecordManager.removeByPlatformType(context, user.getThirdPlatformType());
            record = new LoginRecord(user.getUserName(), autoLoginSign);
        } else {
            record = LoginRecordManager.getRecord(context, user.getUserName());
            if (record == null) {
                record = new LoginRecord(user.getUserName(), autoLoginSign);
            } else {
                record.setAutoLoginSign(autoLoginSign);
            }
        }
        record.setUin(user.getUin());
        record.setThirdPlatformType(user.getThirdPlatformType());
        record.setLastLoginTime(System.currentTimeMillis());
        record.setLoginCount(record.getLoginCount() + 1);
        record.setNickName(user.getNickName());
        record.setLoginType(loginType);

        return record;
    }

    @Override
    protected boolean needsSession() {
        return true;
    }

    @Override
    void notifyResult(ResponsePacket result, int code, T data) {
        super.notifyResult(result, code, data);
        // The check uses the raw code given here, before super converts it. The flag is cleared
        // even when super dropped the result after a timeout.
        if (code != 0) {
            SdkPreferences.setGuestLogin(context, false);
        }
    }
}
