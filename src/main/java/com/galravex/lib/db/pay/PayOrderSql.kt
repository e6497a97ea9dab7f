/*
 * Writes and removes pay_order rows through the shared database helper. Failures are logged rather
 * than thrown, and both methods are synchronized on this object, so an insert and a delete never
 * interleave.
 */
package com.galravex.lib.db.pay

import android.content.ContentValues
import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper

/**
 * 本地订单记录：下单成功时写入，支付有结果时删除
 */
object PayOrderSql {

    const val COLUMN_ID = "id"

    const val COLUMN_ORDER_NO = "order_no"

    const val COLUMN_CREATE_TIME = "create_time"

    const val COLUMN_PRODID = "prodid"

    const val COLUMN_PRICE = "price"

    const val TABLE_NAME = "pay_order"

    /**
     * @param createTime 下单时间，格式 yyyy-MM-dd HH:mm:ss
     */
    @Synchronized
    fun insert(orderNo: String, createTime: String, prodid: String?, price: String?) {
        val values = ContentValues().apply {
            put(COLUMN_ORDER_NO, orderNo)
            put(COLUMN_CREATE_TIME, createTime)
            put(COLUMN_PRODID, prodid)
            put(COLUMN_PRICE, price)
        }
        // A null result means no database was available; -1 is the error value of
        // SQLiteDatabase.insert.
        val insert = GmDatabaseHelper.openWritableDatabase()?.insert(TABLE_NAME, null, values)
        if (insert == null || insert == -1L) {
            Log.e("gmDatabase", "$TABLE_NAME insert fail")
        } else {
            Log.d("gmDatabase", "$TABLE_NAME insert success,rowId:$insert")
        }
    }

    /**
     * 删除该订单号的记录
     */
    @Synchronized
    fun delete(orderNo: String) {
        // Removes every row with that order number, so duplicate rows for the same order all go at
        // once. Zero rows deleted is logged as a failure.
        val delete = GmDatabaseHelper.openWritableDatabase()?.delete(TABLE_NAME, "$COLUMN_ORDER_NO = ?", arrayOf(orderNo))
        if (delete == null || delete <= 0) {
            Log.e("gmDatabase", "$TABLE_NAME delete fail")
        } else {
            Log.d("gmDatabase", "$TABLE_NAME delete success,deleteRows:$delete")
        }
    }
}
