/*
 * Keeps the login history as one JSON array string in private SharedPreferences and builds fresh
 * LoginRecord objects from it on every read. Each change reads the whole list through getRecords,
 * edits it in memory and writes all of it back. Because the methods are static synchronized, two
 * such read-edit-write steps in this process cannot interleave. The commonLogin mark is worked out
 * again on each read and is never stored.
 */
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
            // A missing key reads as an empty array; a malformed string or entry stops parsing but
            // keeps the records already read.
            JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // The opt getters fill absent fields with "" for strings, 0 for numbers and -1 for
                // the platform type, which matches LoginRecord's own default.
                LoginRecord record = new LoginRecord(json.optString("userName"), json.optString("autoLoginSign"));
                record.setUin(json.optString("uin"));
                record.setNickName(json.optString("nickName"));
                record.setThirdPlatformType(json.optInt("thirdPlatformType", -1));
                record.setLoginType(json.optInt("loginType"));
                record.setLoginCount(json.optInt("loginCount"));
                record.setLastLoginTime(json.optLong("lastLoginTime"));
                records.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginRecord common = null;
        for (LoginRecord record : records) {
            // The strict > keeps the first, newest record on ties: counts 3, 5, 5 mark the first
            // 5. A list in which every count is at most 1 has no common record.
            if (record.getLoginCount() > 1 && (common == null || record.getLoginCount() > common.getLoginCount())) {
                common = record;
            }
        }
        if (common != null) {
            common.commonLogin = true;
        }
        return records;
    }

    /** Puts the record first, replacing the one of the same user name. */
    public static synchronized void save(Context context, LoginRecord record) {
        // Removing the name first leaves a single entry per user name after the insert at index 0.
        List<LoginRecord> records = without(context, record.getAccountName());
        records.add(0, record);
        write(context, records);
    }

    public static synchronized LoginRecord getRecord(Context context, String userName) {
        for (LoginRecord record : getRecords(context)) {
            if (TextUtils.equals(record.getAccountName(), userName)) {
                return record;
            }
        }
        return null;
    }

    public static synchronized void removeByPlatformType(Context context, int platformType) {
        List<LoginRecord> records = getRecords(context);
        // Walks backward so removing an index does not shift entries that are not yet checked.
        for (int i = records.size() - 1; i >= 0; i--) {
            // Only third-platform records (login type 2) match; guest and account records with the
            // same platform value stay.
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
        for (LoginRecord record : getRecords(context)) {
            if (record.getLoginType() != 2 && !TextUtils.isEmpty(record.getAccountName())) {
                names.add(record.getAccountName());
            }
        }
        return names;
    }

    public static boolean hasFastLoginRecords(Context context) {
        // True for any stored record, including third-platform ones; a parse failure at the first
        // entry gives false.
        return !getRecords(context).isEmpty();
    }

    private static void write(Context context, List<LoginRecord> records) {
        JSONArray array = new JSONArray();
        try {
            for (LoginRecord record : records) {
                JSONObject json = new JSONObject();
                json.put("userName", record.getAccountName());
                // getPassword returns the auto-login sign, so the stored field holds that sign.
                json.put("autoLoginSign", record.getPassword());
                // JSONObject.put with a null value removes the key, so a null uin or nick name is
                // read back as an empty string.
                json.put("uin", record.getUin());
                json.put("nickName", record.getNickName());
                json.put("thirdPlatformType", record.getThirdPlatformType());
                json.put("loginType", record.getLoginType());
                json.put("loginCount", record.getLoginCount());
                json.put("lastLoginTime", record.getLastLoginTime());
                array.put(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply() updates the in-memory preferences at once and saves to disk in the background,
        // so the next read sees the change.
        prefs(context).edit().putString(KEY, array.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
