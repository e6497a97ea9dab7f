/*
 * Keeps statistics events in the statistics table and lets the reporter count, read and delete
 * them by app id. Reads and deletes run in synchronized private helpers, while the public wrappers
 * call their callbacks after the lock has been released. A batch is read oldest first, up to the
 * limit, and later deleted by row id, so rows inserted in the meantime are left alone. Every
 * failure is logged and turned into 0, an empty list or false, never into an exception.
 */
package com.galravex.lib.db.statistics

import android.content.ContentValues
import android.database.Cursor
import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper

/**
 * 统计事件的本地缓存：上报失败或未上报的事件按appid保存，由定时任务分批上报后删除。
 */
object StatisticsSql {

    const val COLUMN_ID = "id"

    const val COLUMN_INFO = "info"

    const val COLUMN_APP_ID = "appid"

    const val TABLE_NAME = "statistics"

    /**
     * 一次最多取出的条数
     */
    private const val DEFAULT_LIMIT = 100

    /**
     * 该appid未上报的条数
     */
    @Synchronized
    fun query(appId: String?): Int {
        // With no database the count is 0, the same as for an empty table.
        val sqLiteDatabase = GmDatabaseHelper.openWritableDatabase() ?: return 0
        var cursor: Cursor? = null
        try {
            cursor = sqLiteDatabase.rawQuery(
                "select count(*) from $TABLE_NAME where $COLUMN_APP_ID = ?", arrayOf(appId.orEmpty())
            )
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } catch (e: Exception) {
            Log.e("gmDatabase", "$TABLE_NAME query fail: $e")
            return 0
        } finally {
            cursor?.close()
        }
    }

    @Synchronized
    fun insertData(info: String?, appId: String?) {
        val values = ContentValues().apply {
            put(COLUMN_INFO, info)
            put(COLUMN_APP_ID, appId)
        }
        // A null result means no database was available; -1 is the error value of the insert.
        val insert = GmDatabaseHelper.openWritableDatabase()?.insert(TABLE_NAME, null, values)
        if (insert == null || insert == -1L) {
            Log.e("gmDatabase", "$TABLE_NAME insert fail")
        } else {
            Log.d("gmDatabase", "$TABLE_NAME insert success,rowId:$insert")
        }
    }

    /**
     * 按id升序取出该appid的数据
     *
     * @param limit 最多条数，null时为 [DEFAULT_LIMIT]
     * @param callback 在调用线程上收到结果，没有数据或失败时为空列表
     */
    fun queryReportData(limit: Int?, appId: String?, callback: (List<StatisticsBean>) -> Unit) {
        // The callback runs outside the lock, so the upload it starts does not hold up other callers.
        callback(queryInternal(limit ?: DEFAULT_LIMIT, appId))
    }

    @Synchronized
    private fun queryInternal(limit: Int, appId: String?): List<StatisticsBean> {
        val list = arrayListOf<StatisticsBean>()
        var cursor: Cursor? = null
        try {
            // The limit is bound as a string argument, which SQLite converts to an integer for
            // LIMIT. If there is no database, the cursor stays null and the result is empty.
            cursor = GmDatabaseHelper.openWritableDatabase()?.rawQuery(
                "select * from $TABLE_NAME where $COLUMN_APP_ID = ? order by $COLUMN_ID asc limit ?",
                arrayOf(appId.orEmpty(), limit.toString())
            )
            // moveToFirst returns false when there are no rows, so the list stays empty.
            if (cursor != null && cursor.moveToFirst()) {
                // Each column index is looked up by name once per query rather than once per row.
                val idIndex = cursor.getColumnIndex(COLUMN_ID)
                val infoIndex = cursor.getColumnIndex(COLUMN_INFO)
                val appIdIndex = cursor.getColumnIndex(COLUMN_APP_ID)
                do {
                    list.add(StatisticsBean(cursor.getInt(idIndex), cursor.getString(infoIndex), cursor.getString(appIdIndex)))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e("gmDatabase", "$TABLE_NAME queryReportData fail: $e")
        } finally {
            cursor?.close()
        }
        // On an exception, the rows read before the failure are still returned.
        return list
    }

    /**
     * 按id删除已上报的数据
     *
     * @param callback 删除语句执行成功时为true
     */
    fun deleteData(list: List<StatisticsBean>, callback: (Boolean) -> Unit) {
        // Like queryReportData, this runs the callback only after the lock has been released.
        callback(deleteInternal(list))
    }

    @Synchronized
    private fun deleteInternal(list: List<StatisticsBean>): Boolean {
        // An empty list deletes nothing and counts as success, so callers need not check for it
        // first.
        if (list.isEmpty()) return true
        // One placeholder per row: three beans give "id IN (?,?,?)", with their three ids as the
        // arguments.
        val placeholders = list.joinToString(",") { "?" }
        val args = list.map { it.id.toString() }.toTypedArray()
        val delete = try {
            GmDatabaseHelper.openWritableDatabase()?.delete(TABLE_NAME, "$COLUMN_ID IN ($placeholders)", args)
        } catch (e: Exception) {
            Log.e("gmDatabase", "$TABLE_NAME delete fail: $e")
            null
        }
        // Deleting zero rows still counts as success; only a missing database or an exception
        // counts as failure.
        if (delete == null) {
            Log.e("gmDatabase", "$TABLE_NAME delete fail")
        } else {
            Log.d("gmDatabase", "$TABLE_NAME delete success,deleteRows:$delete")
        }
        return delete != null
    }
}
