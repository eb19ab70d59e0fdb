/*
 * A Room database that exposes the offline content DAO. Its factory builds either an in-memory
 * instance or a file named offline_items.db.
 */
package com.valnebex.unily.offline.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.offline.store.OfflineContentDao

abstract class OfflineEntitiesDatabase : RoomDatabase() {
    abstract fun offlineItemDao(): OfflineContentDao

    companion object {
        fun create(context: Context, useInMemory: Boolean): OfflineEntitiesDatabase {
            // An in-memory database keeps nothing on disk, so its data is gone once it is closed.
            val databaseBuilder: RoomDatabase.Builder<OfflineEntitiesDatabase> = if (useInMemory) {
                Room.inMemoryDatabaseBuilder(context, OfflineEntitiesDatabase::class.java)
            } else {
                Room.databaseBuilder(
                    context, OfflineEntitiesDatabase::class.java,
                    "offline_items.db"
                )
            }
            // When no migration path exists for a schema change, Room drops and recreates the
            // tables instead of failing, which loses stored offline items.
            return databaseBuilder.fallbackToDestructiveMigration().build()
        }
    }


}
