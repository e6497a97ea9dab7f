/*
 * Owns the SDK's single SQLite file and hands out writable databases to the table objects, which
 * all go through openWritableDatabase. The helper is created on first use and is created again,
 * after closing the old one, whenever SDKContextHolder returns a different application context.
 * onCreate issues only create-if-missing statements, which is why onUpgrade can simply reuse it.
 */
package com.galravex.lib.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.db.pay.PayOrderSql
import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.lib.db.track.TrackLogSql

/**
 * SDK数据库：APM缓存（track_log）、统计缓存（statistics）和本地订单（pay_order）
 */
class GmDatabaseHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * All three tables have an autoincrement integer id and text columns, so order times and
     * prices are stored as text.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "create table if not exists ${TrackLogSql.TABLE_NAME} (${TrackLogSql.COLUMN_ID} integer primary key autoincrement, " +
                    "${TrackLogSql.COLUMN_PARAM_JSON} text)"
        )
        db.execSQL(
            "create table if not exists ${StatisticsSql.TABLE_NAME} (${StatisticsSql.COLUMN_ID} integer primary key autoincrement, " +
                    "${StatisticsSql.COLUMN_INFO} text, ${StatisticsSql.COLUMN_APP_ID} text)"
        )
        db.execSQL(
            "create table if not exists ${PayOrderSql.TABLE_NAME} (${PayOrderSql.COLUMN_ID} integer primary key autoincrement, " +
                    "${PayOrderSql.COLUMN_ORDER_NO} text, ${PayOrderSql.COLUMN_CREATE_TIME} text, " +
                    "${PayOrderSql.COLUMN_PRODID} text, ${PayOrderSql.COLUMN_PRICE} text)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Running the create statements again adds any missing table but leaves the columns of
        // existing tables as they are.
        onCreate(db)
    }

    companion object {

        private const val DATABASE_NAME = "gm_sdk.db"

        private const val DATABASE_VERSION = 1

        /**
         * Read and written only inside the synchronized openWritableDatabase.
         */
        private var helper: GmDatabaseHelper? = null

        private var helperContext: Context? = null

        /**
         * 打开数据库；SDK还没有context或打开失败时返回null
         */
        @Synchronized
        fun openWritableDatabase(): SQLiteDatabase? {
            val context = SDKContextHolder.getApplicationContext() ?: return null
            // One helper per context: a new SDK context gets its own, and the old one is closed.
            if (helper == null || helperContext !== context) {
                helper?.close()
                helper = GmDatabaseHelper(context)
                helperContext = context
            }
            // Getting a writable database can throw, for example on disk or file errors; that is
            // logged and returns null, so callers treat it like having no context.
            return try {
                helper?.writableDatabase
            } catch (e: Exception) {
                Log.e("gmDatabase", "open database fail: $e")
                null
            }
        }
    }
}
