package com.nd.overseas.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The login history, newest first, kept as a JSON array in SharedPreferences.
 */
public class LoginRecordManager {
    private static final String PREFS = "nd_login_records";
    private static final String KEY = "records";

    /** Every record, newest first; the one with the most logins (more than one) is the common one. */
    public static synchronized List<LoginRecord> getRecords(Context context) {
        List<LoginRecord> records = new ArrayList<LoginRecord>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                LoginRecord r = new LoginRecord(o.optString("userName"), o.optString("autoLoginSign"));
                r.setUin(o.optString("uin"));
                r.setNickName(o.optString("nickName"));
                r.setThirdPlatformType(o.optInt("thirdPlatformType", -1));
                r.setLoginType(o.optInt("loginType"));
                r.setLoginCount(o.optInt("loginCount"));
                r.setLastLoginTime(o.optLong("lastLoginTime"));
                records.add(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginRecord common = null;
        for (LoginRecord r : records) {
            if (r.getLoginCount() > 1 && (common == null || r.getLoginCount() > common.getLoginCount())) {
                common = r;
            }
        }
        if (common != null) {
            common.commonLogin = true;
        }
        return records;
    }

    /** Puts the record first, replacing the one of the same user name. */
    public static synchronized void save(Context context, LoginRecord record) {
        List<LoginRecord> records = without(context, record.getAccountName());
        records.add(0, record);
        write(context, records);
    }

    public static synchronized LoginRecord getRecord(Context context, String userName) {
        for (LoginRecord r : getRecords(context)) {
            if (TextUtils.equals(r.getAccountName(), userName)) {
                return r;
            }
        }
        return null;
    }

    public static synchronized void removeByPlatformType(Context context, int platformType) {
        List<LoginRecord> records = getRecords(context);
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getLoginType() == 2 && records.get(i).getThirdPlatformType() == platformType) {
                records.remove(i);
            }
        }
        write(context, records);
    }

    public static synchronized void deleteRecord(Context context, String userName) {
        write(context, without(context, userName));
    }

    /** The records but those of this user name. */
    private static List<LoginRecord> without(Context context, String userName) {
        List<LoginRecord> records = getRecords(context);
        for (int i = records.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(records.get(i).getAccountName(), userName)) {
                records.remove(i);
            }
        }
        return records;
    }

    /** The names that can be typed into the account login (guest and account records), a new list each call. */
    public static List<String> getAccountHistory(Context context) {
        List<String> names = new ArrayList<String>();
        for (LoginRecord r : getRecords(context)) {
            if (r.getLoginType() != 2 && !TextUtils.isEmpty(r.getAccountName())) {
                names.add(r.getAccountName());
            }
        }
        return names;
    }

    public static boolean hasFastLoginRecords(Context context) {
        return !getRecords(context).isEmpty();
    }

    private static void write(Context context, List<LoginRecord> records) {
        JSONArray array = new JSONArray();
        try {
            for (LoginRecord r : records) {
                JSONObject o = new JSONObject();
                o.put("userName", r.getAccountName());
                o.put("autoLoginSign", r.getPassword());
                o.put("uin", r.getUin());
                o.put("nickName", r.getNickName());
                o.put("thirdPlatformType", r.getThirdPlatformType());
                o.put("loginType", r.getLoginType());
                o.put("loginCount", r.getLoginCount());
                o.put("lastLoginTime", r.getLastLoginTime());
                array.put(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefs(context).edit().putString(KEY, array.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
