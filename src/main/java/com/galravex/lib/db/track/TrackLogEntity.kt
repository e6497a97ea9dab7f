package com.galravex.lib.db.track

/**
 * track_log表的一行：APM事件的JSON
 */
data class TrackLogEntity(val id: Int, val paramJson: String?)
