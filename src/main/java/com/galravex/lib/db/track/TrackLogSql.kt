/*
 * Queues track-log JSON payloads in the track_log table and reads them back oldest id first, so
 * callers can fetch a batch and then delete it by id or clear the table. Every public method is
 * synchronized on this object, which guards the shared buffer that the query path fills.
 */
package com.galravex.lib.db.track

import android.content.ContentValues
import android.database.Cursor

import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.util.log.GMLogUtils

object TrackLogSql {

    const val COLUMN_ID = "id"

    const val COLUMN_PARAM_JSON = "paramJson"

    const val TABLE_NAME = "track_log"

    /**
     * Shared result buffer, cleared and refilled by each query while this object's lock is held.
     */
    private val trackLogEntities = arrayListOf<TrackLogEntity>()

    @Synchronized
    fun insert(paramJson: String?) {
        val sqLiteDatabase = GmDatabaseHelper.openWritableDatabase()

        val values = ContentValues().apply {
            put(COLUMN_PARAM_JSON, paramJson)
        }
        // SQLite returns the new row id, or -1 when the row is rejected; no id value is put here,
        // so the table assigns it.
        val insert = sqLiteDatabase?.insert(TABLE_NAME, null, values)
        if (insert == -1L) {
            GMLogUtils.e("gmDatabase", "$TABLE_NAME insert fail")
        } else {
            GMLogUtils.d("gmDatabase", "$TABLE_NAME insert success,rowId:$insert")
        }
    }

    @Synchronized
    fun delete() {
        val sqLiteDatabase = GmDatabaseHelper.openWritableDatabase()
        // A null where clause removes all rows, and deleting from an empty table returns 0, which
        // is logged as a failure.
        val delete = sqLiteDatabase?.delete(TABLE_NAME, null, null)
        if (delete == null || delete <= 0) {
            GMLogUtils.e("gmDatabase", "$TABLE_NAME delete fail")
        } else {
            GMLogUtils.d("gmDatabase", "$TABLE_NAME delete success,deleteRows:$delete")
        }
    }

    @Synchronized
    fun deleteByIds(ids: List<Int>?) {
        if (ids.isNullOrEmpty()) return
        val sqLiteDatabase = GmDatabaseHelper.openWritableDatabase()
        // One bound parameter per id, so ids [3, 7] give "id IN (?,?)" with args ["3", "7"].
        val placeholders = ids.joinToString(",") { "?" }
        val args = ids.map { it.toString() }.toTypedArray()
        val delete = sqLiteDatabase?.delete(TABLE_NAME, "$COLUMN_ID IN ($placeholders)", args)
        if (delete == null || delete <= 0) {
            GMLogUtils.e("gmDatabase", "$TABLE_NAME deleteByIds fail")
        } else {
            GMLogUtils.d("gmDatabase", "$TABLE_NAME deleteByIds success,deleteRows:$delete")
        }
    }

    @Synchronized
    fun query(): List<TrackLogEntity> {
        return queryInternal(null)
    }

    @Synchronized
    fun queryLimit(limit: Int): List<TrackLogEntity> {
        // A zero or negative limit returns an empty list without opening the database.
        if (limit <= 0) return arrayListOf()
        return queryInternal(limit)
    }

    /**
     * Not synchronized itself; only the synchronized query methods call it, since it clears the
     * shared buffer.
     */
    private fun queryInternal(limit: Int?): List<TrackLogEntity> {
        val sqLiteDatabase = GmDatabaseHelper.openWritableDatabase()
        trackLogEntities.clear()
        var cursor: Cursor? = null
        val sql = if (limit == null) {
            "select * from $TABLE_NAME order by $COLUMN_ID asc"
        } else {
            "select * from $TABLE_NAME order by $COLUMN_ID asc limit $limit"
        }
        try {
            cursor = sqLiteDatabase?.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                val idIndex = cursor.getColumnIndex(COLUMN_ID)
                val paramJsonIndex = cursor.getColumnIndex(COLUMN_PARAM_JSON)
                do {
                    // A missing column gives id 0 or a null payload instead of throwing.
                    val id = if (idIndex >= 0) cursor.getInt(idIndex) else 0
                    val paramJson = if (paramJsonIndex >= 0) cursor.getString(paramJsonIndex) else null
                    trackLogEntities.add(TrackLogEntity(id, paramJson))
                    GMLogUtils.d("gmDatabase", "$TABLE_NAME id:$id paramJson:$paramJson")
                } while (cursor.moveToNext())
            }
            GMLogUtils.d("gmDatabase", "$TABLE_NAME query success,size:${trackLogEntities.size}")

        } finally {
            cursor?.close()
        }
        // Returns a copy so that the next query's clear does not empty a list a caller still
        // holds.
        return trackLogEntities.toMutableList()
    }
}
