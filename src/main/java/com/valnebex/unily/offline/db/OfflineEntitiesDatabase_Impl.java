/*
 * Holds the offline reading table behind Room's open helper and hands out its single DAO.
 * createOpenHelper builds a version-1 delegate that creates or drops the one table, then wraps it
 * in the configured SQLite helper factory together with the identity string Room checks on open.
 * When the database opens, it is stored and the invalidation tracker starts watching the same
 * table name, so queries the DAO observes are told of writes. clearAllTables and the tracker name
 * that same table.
 */
package com.valnebex.unily.offline.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.offline.store.OfflineContentDao;
import app.offline.store.OfflineContentDaoImpl;

/**
 * Written by hand in place of Room's generated implementation: the offline_entities table as the
 * DAO's SQL uses it. Rows inserted from the manifest take the defaults: not deleted, unread,
 * MISSING.
 */
public final class OfflineEntitiesDatabase_Impl extends OfflineEntitiesDatabase {
    /**
     * contentIdentifier is the primary key, so each item has at most one row. thumbnailUrl and
     * contentLastUpdateDate are the only nullable columns.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `offline_entities` ("
            + "`contentIdentifier` TEXT NOT NULL, `instanceId` INTEGER NOT NULL, `title` TEXT NOT NULL, "
            + "`description` TEXT NOT NULL, `resourceUrl` TEXT NOT NULL, `expiryDate` TEXT NOT NULL, "
            + "`scheduledBy` TEXT NOT NULL, `dateAdded` TEXT NOT NULL, `thumbnailUrl` TEXT, "
            + "`contentLastUpdateDate` TEXT, `deleted` INTEGER NOT NULL DEFAULT 0, "
            + "`read` INTEGER NOT NULL DEFAULT 0, `state` TEXT NOT NULL DEFAULT 'MISSING', "
            + "PRIMARY KEY(`contentIdentifier`))";

    private volatile OfflineContentDao offlineContentDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 passed here is the schema version. Room compares it, and the identity string
        // passed to RoomOpenHelper below, with what the database file already holds.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_TABLE);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `offline_entities`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The opened database is stored before the tracker is set up, because the tracker
                // does its work on that same open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new RoomOpenHelper(config, delegate, "offline_entities_v1"))
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "offline_entities");
    }

    @Override
    public void clearAllTables() {
        performClear(false, "offline_entities");
    }

    @Override
    public OfflineContentDao offlineItemDao() {
        // Double-checked locking: the volatile field lets the unlocked check see a DAO that is
        // fully built, and the lock makes two first callers share one instance.
        if (offlineContentDao == null) {
            synchronized (this) {
                if (offlineContentDao == null) {
                    offlineContentDao = new OfflineContentDaoImpl(this);
                }
            }
        }
        return offlineContentDao;
    }
}
