/*
 * Builds the analytics event store with Room, picking an in-memory or file-backed database by
 * flag, and hands out the events DAO.
 */
package com.valnebex.unily.analytics.webapp

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import dao.AnalyticsEventDao

/**
 * Room database that stores analytics events, either on disk or in memory.
 */
abstract class AnalyticsEventDatabase : RoomDatabase() {

    abstract fun analyticsDao(): AnalyticsEventDao

    companion object {
        fun getInstance(context: Context, inMemory: Boolean): AnalyticsEventDatabase {
            val builder = if (inMemory) {
                Room.inMemoryDatabaseBuilder(context, AnalyticsEventDatabase::class.java)
            } else {
                Room.databaseBuilder(context, AnalyticsEventDatabase::class.java, "analytics_events.db")
            }
            // When the schema version changes, Room drops and recreates the tables, so stored
            // events are lost instead of migrated.
            return builder.fallbackToDestructiveMigration().build()
        }
    }
}
