/*
 * Keeps the current account's fields together with two lists of PlatformBindInfo, one for the
 * platforms bound to the account and one for those not bound. updateBind moves an entry between
 * the lists, keyed by its third type, and records the last bound type. getThirdAccountList and
 * toJson read the bound list at call time, and clear empties both lists along with the account
 * fields. The lists are final and returned directly, so every caller shares and can change the
 * same instances.
 */
package com.nd.overseas.sdk;

import com.nd.overseas.third.login.entity.Platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The logged-in account as the login reply describes it, with the account's bound and unbound
 * third-party platforms once they are fetched.
 */
public class NdUserInfo {

    private String sessionId;
    private String uin;
    private String nickName;
    private String userName;
    private String email;
    private boolean guest;
    private String pwd;
    /**
     * -1 is the code Platform.NONE carries, so a fresh or cleared account reads as NONE from
     * getPlatform.
     */
    private int thirdPlatformType = -1;
    private String thirdPlatformOpenId;
    private String passpodStatus;
    private String payUserName;
    private int isNewUser;
    private int userSource;
    private String userCode;
    private String source;
    /**
     * Assigned only inside updateBind, and only when bound is true.
     */
    private int bindThirdPlatformType = -1;
    /**
     * Both lists are final, so clear and the clean methods empty the very instances the getters
     * handed out instead of replacing them.
     */
    private final List<PlatformBindInfo> hasBindPlatformList = new ArrayList<>();
    private final List<PlatformBindInfo> unBindPlatformList = new ArrayList<>();

    /**
     * Forgets the session, the credentials and the platform lists, as a logout does.
     */
    public void clear() {
        sessionId = null;
        uin = null;
        nickName = null;
        userName = null;
        email = null;
        // Restores the defaults a new object has: guest false, and isNewUser and userSource 0.
        guest = false;
        pwd = null;
        // -1, not 0, matches the field's initial value and Platform.NONE's code.
        thirdPlatformType = -1;
        thirdPlatformOpenId = null;
        passpodStatus = null;
        payUserName = null;
        isNewUser = 0;
        userSource = 0;
        userCode = null;
        source = null;
        // The lists are emptied in place, so any caller still holding them sees them empty.
        cleanHasBindPlatform();
        cleanUnBindPlatform();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getThirdPlatformType() {
        return thirdPlatformType;
    }

    public void setThirdPlatformType(int thirdPlatformType) {
        this.thirdPlatformType = thirdPlatformType;
    }

    public String getThirdPlatformOpenId() {
        return thirdPlatformOpenId;
    }

    public void setThirdPlatformOpenId(String thirdPlatformOpenId) {
        this.thirdPlatformOpenId = thirdPlatformOpenId;
    }

    public void setPasspodStatus(String passpodStatus) {
        this.passpodStatus = passpodStatus;
    }

    public void setPayUserName(String payUserName) {
        this.payUserName = payUserName;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setUserSource(int userSource) {
        this.userSource = userSource;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The platform last bound from the user centre, -1 when none.
     */
    public int getBindThirdPlatformType() {
        return bindThirdPlatformType;
    }

    /**
     * The platform this account logged in with; NONE for a guest or an account login.
     */
    public Platform getPlatform() {
        // An unknown code gives null from Platform.getPlatform, and that null is mapped to NONE so
        // callers never receive null. For example, both type 9 and type -1 read as NONE.
        Platform platform = Platform.getPlatform(thirdPlatformType);
        return platform == null ? Platform.NONE : platform;
    }

    /**
     * The bound platforms with their open ids, built from the bound list each call.
     */
    public HashMap<Platform, String> getThirdAccountList() {
        // A new map is built on every call, so changing it does not touch the bound list.
        HashMap<Platform, String> accounts = new HashMap<>();
        for (PlatformBindInfo info : hasBindPlatformList) {
            Platform platform = Platform.getPlatform(info.getThirdType());
            // Entries whose type is unknown or -1 are skipped. If two entries share a type, the
            // later one's open id wins, because put overwrites.
            if (platform != null && platform != Platform.NONE) {
                accounts.put(platform, info.getThirdId());
            }
        }
        return accounts;
    }

    /**
     * Returns the live list, not a copy; adding to it directly skips the de-duplication that
     * updateBind does.
     */
    public List<PlatformBindInfo> getHasBindPlatformList() {
        return hasBindPlatformList;
    }

    public List<PlatformBindInfo> getUnBindPlatformList() {
        return unBindPlatformList;
    }

    public void cleanHasBindPlatform() {
        hasBindPlatformList.clear();
    }

    public void cleanUnBindPlatform() {
        unBindPlatformList.clear();
    }

    /**
     * After a bind (bound) or an unbind: info's platform moves to the bound or the unbound list, and
     * a bind makes it the platform last bound.
     */
    public void updateBind(PlatformBindInfo info, boolean bound) {
        // Removes every entry of info's type from both lists first, so the platform ends up in
        // exactly one list once, even if it was listed twice before. For example, a type 2 entry
        // in the unbound list is dropped, then info goes to the bound list with isBind 1.
        for (List<PlatformBindInfo> list : new List[]{hasBindPlatformList, unBindPlatformList}) {
            // Deleting through the iterator is what allows removal while looping; calling
            // list.remove inside a for-each over an ArrayList would throw
            // ConcurrentModificationException.
            for (Iterator<PlatformBindInfo> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getThirdType() == info.getThirdType()) {
                    it.remove();
                }
            }
        }
        // isBind is rewritten from bound, so the stored flag agrees with the list that info is
        // added to.
        info.setIsBind(bound ? 1 : 0);
        (bound ? hasBindPlatformList : unBindPlatformList).add(info);
        // An unbind leaves bindThirdPlatformType as it was.
        if (bound) {
            bindThirdPlatformType = info.getThirdType();
        }
    }

    /**
     * The account as the game reads it (ACTION_MORE_USER_INFO); the session and the password stay
     * out.
     */
    public JSONObject toJson() {
        // Any exception, including a JSONException from a bound entry's toJson, makes the whole
        // method return null rather than a partial object. A null field such as email is simply
        // absent from the result, since org.json's put with a null value stores nothing.
        try {
            JSONObject json = new JSONObject();
            json.put("uin", uin);
            json.put("nickName", nickName);
            json.put("userName", userName);
            json.put("email", email);
            json.put("isGuest", guest);
            json.put("thirdPlatformType", thirdPlatformType);
            json.put("thirdPlatformOpenId", thirdPlatformOpenId);
            json.put("passpodStatus", passpodStatus);
            json.put("payUserName", payUserName);
            json.put("userSource", userSource);
            json.put("userCode", userCode);
            json.put("source", source);
            // Only the bound list is written out; unbound platforms do not appear in this form.
            JSONArray bound = new JSONArray();
            for (PlatformBindInfo info : hasBindPlatformList) {
                bound.put(info.toJson());
            }
            json.put("bindPlatforms", bound);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Prints only uin, user name, guest flag and platform type; the session id, password and
        // email are left out.
        return "NdUserInfo{uin=" + uin + ", userName=" + userName + ", guest=" + guest
                + ", thirdPlatformType=" + thirdPlatformType + "}";
    }
}
