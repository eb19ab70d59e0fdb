/*
 * Supplies Room with an open helper for schema version 1. On a fresh database it creates the
 * analytics_events table keyed by uuid, and each time the database opens it starts the
 * invalidation tracker on that table. The DAO is created once, on first use, and shared by all
 * callers.
 */
package com.valnebex.unily.analytics.webapp

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.AnalyticsEventDao
import dao.AnalyticsEventDao_Impl

/**
 * The Room implementation of AnalyticsEventDatabase, written by hand since no annotation processor
 * runs here: one table, analytics_events, with the columns AnalyticsEventDao_Impl reads and writes.
 */
class AnalyticsEventDatabase_Impl : AnalyticsEventDatabase() {

    private val dao: AnalyticsEventDao by lazy { AnalyticsEventDao_Impl(this) }

    override fun analyticsDao(): AnalyticsEventDao = dao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Version 1 is the schema version Room stores and checks on open.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_events` (`uuid` TEXT NOT NULL, `eventTarget` TEXT NOT NULL, `eventType` TEXT NOT NULL, `eventTargetId` INTEGER, `eventDateUtc` TEXT NOT NULL, `eventDateOffset` TEXT NOT NULL, `overrideEventDate` TEXT NOT NULL, `connected` TEXT, `readingListIds` TEXT, `dwelltime` INTEGER, PRIMARY KEY(`uuid`))")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `analytics_events`")
            }

            // Nothing beyond the table creation is needed when the database file is first created.
            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)
        }, IDENTITY_HASH, IDENTITY_HASH)
        val sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        // The configuration must carry an open-helper factory; a null one throws here.
        return config.sqliteOpenHelperFactory!!.create(sqliteConfig)
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "analytics_events")

    /**
     * false tells Room the table has no foreign keys to handle while clearing it.
     */
    override fun clearAllTables() = performClear(false, "analytics_events")

    private companion object {
        const val IDENTITY_HASH = "analytics_events_v1"
    }
}
