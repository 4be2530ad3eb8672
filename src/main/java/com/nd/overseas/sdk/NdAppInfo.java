/*
 * Holds the game's SDK settings as plain fields with getters and setters; nothing here is
 * synchronized or checked beyond invalid. Besides the scalar flags it keeps two collections. The
 * default third-login platform list is handed out live by getDefaultThirdLoginList, so callers'
 * changes show through. The per-platform bind-policy map is filled by setPlatformBindPolicy and
 * read with a fallback by getPlatformBindPolicy.
 */
package com.nd.overseas.sdk;

import android.text.TextUtils;

import com.nd.overseas.third.login.entity.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's settings for the SDK, filled from the channel config before init and changed by
 * extension actions later.
 */
public class NdAppInfo {

    private int appId;
    private String appKey;
    private boolean debug;
    private String apiHost;
    private String theme;
    private boolean lite;
    /**
     * Defaults to true, like showPrivacyAgree, showConfirmBeforeBind, showNonGuestBindDialog,
     * showGuestPayConfirmDialog, showLoginInfoInUserCenter and preGetPlatformInfo; the other
     * booleans start false.
     */
    private boolean showThirdLogin = true;
    private boolean showBindEmailAlert;
    private boolean showGuestLogin;
    private boolean defaultGuestLogin;
    private boolean showFastLoginList;
    /**
     * Starts at ACCOUNT, index 0 of MainLoginType.values().
     */
    private MainLoginType mainLoginType = MainLoginType.ACCOUNT;
    private boolean showOfficialLogo;
    private boolean showPrivacyAgree = true;
    private boolean showLoginCloseIcon;
    private boolean showNotch;
    private boolean showConfirmBeforeBind = true;
    private boolean showNonGuestBindDialog = true;
    private boolean showScreenshot;
    private boolean showGuestPayConfirmDialog = true;
    private boolean showLoginInfoInUserCenter = true;
    private String forgetPwdUrl;
    private boolean showPaymentChannel;
    private boolean userNewGuestLogin;
    private boolean shouldSaveFBPhotoPic;
    private boolean preGetPlatformInfo = true;
    private boolean guestPay;
    private int bindPlatformGiftRes;
    /**
     * Kept as handed in, not copied, so later changes to the caller's map show here.
     */
    private Map<String, String[][]> customerTextMap;
    /**
     * Held as a double, so fractional seconds such as 1.5 are kept.
     */
    private double loginTimeOut;
    /**
     * No setter here leaves it null: it starts empty, setDefaultThirdLoginList swaps a null
     * argument for an empty list, and setAllDefaultThirdLoginList builds a new list.
     */
    private List<Platform> defaultThirdLoginList = new ArrayList<>();
    /**
     * HashMap allows a null key, which getPlatformBindPolicy uses for a guest without email;
     * putting the same platform again replaces its policy.
     */
    private final Map<Platform, BindPolicy> platformBindPolicies = new HashMap<>();

    /**
     * An app id of 0 or less, or no app key, makes init refuse the settings.
     */
    public boolean invalid() {
        // For example appId 5 with a null or empty appKey is invalid, and appId 0 is invalid
        // whatever the key.
        return appId <= 0 || TextUtils.isEmpty(appKey);
    }

    public int getAppId() {
        return appId;
    }

    /**
     * No range check here; invalid is where a value of 0 or less is caught.
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The SDK server's address (ChannelConfig key nd_sdk_api_host).
     */
    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public boolean isLite() {
        return lite;
    }

    public void setLite(boolean lite) {
        this.lite = lite;
    }

    public boolean isShowThirdLogin() {
        return showThirdLogin;
    }

    public void setShowThirdLogin(boolean showThirdLogin) {
        this.showThirdLogin = showThirdLogin;
    }

    public void setShowBindEmailAlert(boolean showBindEmailAlert) {
        this.showBindEmailAlert = showBindEmailAlert;
    }

    public void setShowGuestLogin(boolean showGuestLogin) {
        this.showGuestLogin = showGuestLogin;
    }

    public boolean isDefaultGuestLogin() {
        return defaultGuestLogin;
    }

    public void setDefaultGuestLogin(boolean defaultGuestLogin) {
        this.defaultGuestLogin = defaultGuestLogin;
    }

    public boolean isShowFastLoginList() {
        return showFastLoginList;
    }

    public void setShowFastLoginList(boolean showFastLoginList) {
        this.showFastLoginList = showFastLoginList;
    }

    public MainLoginType getMainLoginType() {
        return mainLoginType;
    }

    /**
     * A null is stored as is; nothing here falls back to ACCOUNT.
     */
    public void setMainLoginType(MainLoginType mainLoginType) {
        this.mainLoginType = mainLoginType;
    }

    public void setShowOfficialLogo(boolean showOfficialLogo) {
        this.showOfficialLogo = showOfficialLogo;
    }

    public void setShowPrivacyAgree(boolean showPrivacyAgree) {
        this.showPrivacyAgree = showPrivacyAgree;
    }

    public void setShowLoginCloseIcon(boolean showLoginCloseIcon) {
        this.showLoginCloseIcon = showLoginCloseIcon;
    }

    public void setShowNotch(boolean showNotch) {
        this.showNotch = showNotch;
    }

    public void setShowConfirmBeforeBind(boolean showConfirmBeforeBind) {
        this.showConfirmBeforeBind = showConfirmBeforeBind;
    }

    public boolean isShowNonGuestBindDialog() {
        return showNonGuestBindDialog;
    }

    public void setShowNonGuestBindDialog(boolean showNonGuestBindDialog) {
        this.showNonGuestBindDialog = showNonGuestBindDialog;
    }

    public boolean isShowScreenshot() {
        return showScreenshot;
    }

    public void setShowScreenshot(boolean showScreenshot) {
        this.showScreenshot = showScreenshot;
    }

    public boolean isShowGuestPayConfirmDialog() {
        return showGuestPayConfirmDialog;
    }

    public void setShowGuestPayConfirmDialog(boolean showGuestPayConfirmDialog) {
        this.showGuestPayConfirmDialog = showGuestPayConfirmDialog;
    }

    public void setShowLoginInfoInUserCenter(boolean showLoginInfoInUserCenter) {
        this.showLoginInfoInUserCenter = showLoginInfoInUserCenter;
    }

    public String getForgetPwdUrl() {
        return forgetPwdUrl;
    }

    public void setForgetPwdUrl(String forgetPwdUrl) {
        this.forgetPwdUrl = forgetPwdUrl;
    }

    public boolean isShowPaymentChannel() {
        return showPaymentChannel;
    }

    public void setShowPaymentChannel(boolean showPaymentChannel) {
        this.showPaymentChannel = showPaymentChannel;
    }

    public boolean isUserNewGuestLogin() {
        return userNewGuestLogin;
    }

    public void setUserNewGuestLogin(boolean userNewGuestLogin) {
        this.userNewGuestLogin = userNewGuestLogin;
    }

    public boolean isShouldSaveFBPhotoPic() {
        return shouldSaveFBPhotoPic;
    }

    public void setShouldSaveFBPhotoPic(boolean shouldSaveFBPhotoPic) {
        this.shouldSaveFBPhotoPic = shouldSaveFBPhotoPic;
    }

    public boolean isPreGetPlatformInfo() {
        return preGetPlatformInfo;
    }

    public void setPreGetPlatformInfo(boolean preGetPlatformInfo) {
        this.preGetPlatformInfo = preGetPlatformInfo;
    }

    /**
     * Whether a guest without email may pay; the server's config decides.
     */
    public boolean isGuestPay() {
        return guestPay;
    }

    public void setGuestPay(boolean guestPay) {
        this.guestPay = guestPay;
    }

    public void setBindPlatformGiftRes(int bindPlatformGiftRes) {
        this.bindPlatformGiftRes = bindPlatformGiftRes;
    }

    public void setCustomerTextMap(Map<String, String[][]> customerTextMap) {
        this.customerTextMap = customerTextMap;
    }

    /**
     * Seconds a third-party login may take; 0 means no limit.
     */
    public double getLoginTimeOut() {
        return loginTimeOut;
    }

    /**
     * Not checked: a negative value is stored as given.
     */
    public void setLoginTimeOut(double loginTimeOut) {
        this.loginTimeOut = loginTimeOut;
    }

    /**
     * The policy for the account kind: a null platform stands for a guest without email. A policy
     * the server set wins; otherwise the bind-email alert setting gives ALERT or NONE.
     */
    public BindPolicy getPlatformBindPolicy(Platform platform) {
        // Example: with FORCE set for a platform, that platform gets FORCE; a platform with no
        // entry gets ALERT when showBindEmailAlert is true and NONE otherwise. Storing a null
        // policy makes get return null, so that platform falls back too.
        BindPolicy policy = platformBindPolicies.get(platform);
        if (policy != null) {
            return policy;
        }
        return showBindEmailAlert ? BindPolicy.ALERT : BindPolicy.NONE;
    }

    public void setPlatformBindPolicy(Platform platform, BindPolicy policy) {
        platformBindPolicies.put(platform, policy);
    }

    public List<Platform> getDefaultThirdLoginList() {
        // Returns the live list, not a copy: adding to it changes the setting directly and skips
        // the null and duplicate checks of addDefaultThirdLoginList.
        return defaultThirdLoginList;
    }

    public void setDefaultThirdLoginList(List<Platform> list) {
        // Copies the argument, so later changes to the caller's list do not reach here; duplicates
        // and null entries in it are kept.
        this.defaultThirdLoginList = list == null ? new ArrayList<Platform>() : new ArrayList<>(list);
    }

    /**
     * Every platform the SDK knows, NONE excepted.
     */
    public void setAllDefaultThirdLoginList() {
        // Builds a fresh list on each call, in the enum's declaration order.
        List<Platform> all = new ArrayList<>(Arrays.asList(Platform.values()));
        // remove(Object) drops the first NONE, the only one values() can hold.
        all.remove(Platform.NONE);
        this.defaultThirdLoginList = all;
    }

    public void addDefaultThirdLoginList(Platform... platforms) {
        for (Platform platform : platforms) {
            // Appends in argument order and skips nulls and platforms already listed; starting
            // from an empty list, [A, B] then [B, C] gives [A, B, C].
            if (platform != null && !defaultThirdLoginList.contains(platform)) {
                defaultThirdLoginList.add(platform);
            }
        }
    }

    public boolean isDefaultThirdLoginEmpty() {
        // True for null as well as for an empty list.
        return defaultThirdLoginList == null || defaultThirdLoginList.isEmpty();
    }
}
