package com.nd.paysdk.googlepay.order;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.paysdk.googlepay.log.PayLogger;

/**
 * The local order store: one table, orderinfo, as OrderDao reads and writes it. orderSerial is
 * not unique (OrderDao deletes every match and reads the last). Until init has given it a context
 * the databases are null, which OrderDao logs.
 */
public final class OrderDbHelper extends SQLiteOpenHelper {
    private static OrderDbHelper instance;
    private static final OrderDbHelper NONE = new OrderDbHelper(null);
    private final Context appContext;

    private OrderDbHelper(Context context) {
        super(context, "nd_pay_order.db", null, 1);
        appContext = context;
    }

    /**
     * Opens on the application's context; a new application (process) gets a new helper.
     */
    public static synchronized void init(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new OrderDbHelper(context.getApplicationContext());
        }
    }

    static synchronized OrderDbHelper getInstance() {
        return instance != null ? instance : NONE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE orderinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, orderSerial TEXT, cooOrderSerial TEXT,"
                + " purchaseData TEXT, purchaseSign TEXT, appKey TEXT, checkUrl TEXT, publicKey TEXT, payState INTEGER, extraInfo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized SQLiteDatabase getWritableDb() {
        try {
            return this != NONE ? getWritableDatabase() : null;
        } catch (Exception e) {
            PayLogger.log("OrderManager", "open->failed,ex=" + e.getMessage());
            return null;
        }
    }

    synchronized SQLiteDatabase getReadableDb() {
        try {
            return this != NONE ? getReadableDatabase() : null;
        } catch (Exception e) {
            PayLogger.log("OrderManager", "open->failed,ex=" + e.getMessage());
            return null;
        }
    }

    /**
     * Closing twice is harmless, and the next get*Db opens again.
     */
    synchronized void closeDb() {
        close();
    }
}
