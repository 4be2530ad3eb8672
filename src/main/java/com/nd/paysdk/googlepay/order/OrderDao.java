/*
 * Stores pay orders in the orderinfo table and reads them back as OrderItem objects. Each method
 * takes a database from OrderDbHelper and closes it in finally, so none is held between calls. Any
 * failure is logged and swallowed: callers get nothing written, an empty list or a null item.
 * payState 1 marks a paid order; updatePaidOrder sets it and queryPaidOrders selects it.
 * insertOrder does not look for an existing serial, so where rows share one, updates and deletes
 * hit all of them and queryOrder returns the last.
 */
package com.nd.paysdk.googlepay.order;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.paysdk.googlepay.billing.PayRequester;
import com.nd.paysdk.googlepay.log.PayLogger;

import java.util.ArrayList;
import java.util.List;

public final class OrderDao {
    /**
     * Projection for both queries. readOrder reads by column name, so the order here does not
     * matter; appKey and publicKey are selected, but readOrder does not read them.
     */
    private static final String[] columns = new String[]{
            "orderSerial",
            "cooOrderSerial",
            "purchaseData",
            "purchaseSign",
            "appKey",
            "checkUrl",
            "publicKey",
            "payState",
            "extraInfo"
    };

    public static void insertOrder(OrderItem orderItem) {
        SQLiteDatabase db = OrderDbHelper.getInstance().getWritableDb();
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("orderSerial", orderItem.getOrderSerial());
                values.put("cooOrderSerial", orderItem.getCooOrderSerial());
                values.put("purchaseData", orderItem.getPurchaseData());
                values.put("purchaseSign", orderItem.getPurchaseSign());
                // appKey and publicKey are always written as empty strings.
                values.put("appKey", "");
                values.put("checkUrl", orderItem.getCheckUrl());
                values.put("publicKey", "");
                values.put("payState", orderItem.getPayState());
                values.put("extraInfo", orderItem.getExtraInfo() != null ? orderItem.getExtraInfo() : "");
                // insert returns the new row id, or -1 on failure without throwing; either way
                // only the log records it.
                long result = db.insert("orderinfo", "", values);
                PayLogger.log("OrderManager", "insert->succes,flag=" + result);
            } catch (Exception e) {
                e.printStackTrace();
                PayLogger.log("OrderManager", "insert->failed,ex=" + e.getMessage());
            } finally {
                OrderDbHelper.getInstance().closeDb();
            }
        } else {
            PayLogger.log("OrderManager", "insert->failed,db is null");
        }
    }

    /**
     * Changes only the paid fields, so an existing row keeps its checkUrl and extraInfo. With no
     * match it inserts a row using PayRequester's check URL and empty extra info.
     */
    public static void updatePaidOrder(String cooOrderSerial, String orderSerial, String purchaseData, String purchaseSign, int payState) {
        SQLiteDatabase db = OrderDbHelper.getInstance().getWritableDb();
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("cooOrderSerial", cooOrderSerial);
                values.put("purchaseData", purchaseData);
                values.put("purchaseSign", purchaseSign);
                values.put("payState", payState);
                // Every row sharing the serial is updated, and the count of changed rows decides
                // the insert below.
                long result = db.update("orderinfo", values, "orderSerial=?", new String[]{orderSerial});
                PayLogger.log("OrderManager", "updatePaid->succes,flag=" + result);
                // No existing row for this order: store it as a new one
                if (result <= 0) {
                    OrderItem orderItem = new OrderItem();
                    orderItem.setOrderSerial(orderSerial);
                    orderItem.setCooOrderSerial(cooOrderSerial);
                    orderItem.setPurchaseData(purchaseData);
                    orderItem.setPurchaseSign(purchaseSign);
                    orderItem.setPayState(payState);
                    orderItem.setCheckUrl(PayRequester.getCheckUrl());
                    orderItem.setExtraInfo("");
                    // insertOrder closes the database in its own finally, before this method's
                    // finally closes it again.
                    insertOrder(orderItem);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                PayLogger.log("OrderManager", "updatePaid->failed,ex=" + ex.getMessage());
            } finally {
                OrderDbHelper.getInstance().closeDb();
            }
        } else {
            PayLogger.log("OrderManager", "updatePaid->failed,db is null");
        }
    }

    public static void deleteOrder(String orderSerial) {
        SQLiteDatabase db = OrderDbHelper.getInstance().getWritableDb();
        if (db != null) {
            try {
                // Removes every row with the serial; an unknown serial just logs a count of 0.
                long result = db.delete("orderinfo", "orderSerial=?", new String[]{orderSerial});
                PayLogger.log("OrderManager", "delete->succes,flag=" + result);
            } catch (Exception e) {
                e.printStackTrace();
                PayLogger.log("OrderManager", "delete->failed,ex=" + e.getMessage());
            } finally {
                OrderDbHelper.getInstance().closeDb();
            }
        } else {
            PayLogger.log("OrderManager", "delete->failed,db is null");
        }
    }

    /**
     * Never returns null: no database or a failed query yields an empty list, or the rows read
     * before the failure.
     */
    public static List<OrderItem> queryPaidOrders() {
        List<OrderItem> listItems = new ArrayList<>();
        SQLiteDatabase db = OrderDbHelper.getInstance().getReadableDb();
        if (db != null) {
            try {
                // Selects rows with payState 1, the value GooglePayManager passes to
                // updatePaidOrder.
                Cursor cursor = db.query("orderinfo", columns, "payState=?", new String[]{"1"}, null, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        listItems.add(readOrder(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                PayLogger.log("OrderManager", "getListPaid->failed,ex=" + e.getMessage());
            } finally {
                OrderDbHelper.getInstance().closeDb();
            }
        } else {
            PayLogger.log("OrderManager", "getListPaid->failed,db is null");
        }
        PayLogger.log("OrderManager", "getListPaid->size=" + listItems.size());
        return listItems;
    }

    /**
     * Returns null when the database is missing, nothing matches or the query throws.
     */
    public static OrderItem queryOrder(String orderSerial) {
        OrderItem item = null;
        SQLiteDatabase db = OrderDbHelper.getInstance().getReadableDb();
        if (db != null) {
            try {
                Cursor cursor = db.query("orderinfo", columns, "orderSerial=?", new String[]{orderSerial}, null, null, null, null);
                // moveToLast takes the last row the cursor returns when several rows share the
                // serial.
                if (cursor.moveToLast()) {
                    item = readOrder(cursor);
                    PayLogger.log("OrderManager", "getOrderItem->orderSerial=" + item.getOrderSerial());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                PayLogger.log("OrderManager", "getOrderItem->failed,ex=" + e.getMessage());
            } finally {
                OrderDbHelper.getInstance().closeDb();
            }
        } else {
            PayLogger.log("OrderManager", "getOrderItem->failed,db is null");
        }
        return item;
    }

    /**
     * Reads columns by name, so the cursor must be on a row and its projection must include these
     * seven columns.
     */
    private static OrderItem readOrder(Cursor cursor) {
        OrderItem item = new OrderItem();
        item.setOrderSerial(cursor.getString(cursor.getColumnIndex("orderSerial")));
        item.setCooOrderSerial(cursor.getString(cursor.getColumnIndex("cooOrderSerial")));
        item.setPurchaseData(cursor.getString(cursor.getColumnIndex("purchaseData")));
        item.setPurchaseSign(cursor.getString(cursor.getColumnIndex("purchaseSign")));
        item.setCheckUrl(cursor.getString(cursor.getColumnIndex("checkUrl")));
        item.setPayState(cursor.getInt(cursor.getColumnIndex("payState")));
        item.setExtraInfo(cursor.getString(cursor.getColumnIndex("extraInfo")));
        return item;
    }
}
