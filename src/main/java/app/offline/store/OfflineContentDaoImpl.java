/*
 * Implements OfflineContentDao over a Room database holding the offline_entities table. The
 * constructor builds one reusable adapter per write shape and a shared DELETE statement. Each DAO
 * method wraps its work in an RxJava source, so SQLite runs nothing until a subscriber subscribes,
 * and each subscription repeats the work. Writes run inside a transaction that commits only if
 * every statement succeeds. Reads map each cursor row, column by column, into an OfflineEntity,
 * using DownloadStatusConverter to turn the stored state text back into a DownloadStatus.
 */
package app.offline.store;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.valnebex.unily.offline.db.DownloadState;
import com.valnebex.unily.offline.db.IsDeletedState;
import com.valnebex.unily.offline.db.IsReadState;
import com.valnebex.unily.offline.db.OfflineEntity;
import com.valnebex.unily.offline.db.OfflineReadingContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Every field is set once in the constructor. Reads and writes reach SQLite only through db, these
 * adapters and clearAllStatement.
 */
public final class OfflineContentDaoImpl implements OfflineContentDao {

    /**
     * Database used by every method for queries, statement compilation, and beginning, committing
     * and ending transactions.
     */
    private final RoomDatabase db;
    /**
     * Writes a full OfflineEntity: all thirteen columns, including deleted, read and state.
     */
    private final EntityInsertionAdapter insertEntityAdapter;
    /**
     * Writes only the ten content columns of an OfflineReadingContent; deleted, read and state are
     * not part of this insert.
     */
    private final EntityInsertionAdapter insertContentAdapter;
    /**
     * The four update adapters each match a row by contentIdentifier and change one column group:
     * the deleted flag, the read flag, the download state, or the content columns.
     */
    private final EntityDeletionOrUpdateAdapter updateDeletedAdapter;
    private final EntityDeletionOrUpdateAdapter updateReadAdapter;
    private final EntityDeletionOrUpdateAdapter updateStateAdapter;
    private final EntityDeletionOrUpdateAdapter updateContentAdapter;
    /**
     * Stateless converter shared by the state-writing adapters and by all three read paths.
     */
    private final DownloadStatusConverter converters = new DownloadStatusConverter();
    /**
     * Reusable DELETE of every row, used by clear(). It must be acquired and released around each
     * use.
     */
    private final SharedSQLiteStatement clearAllStatement;

    /**
     * The anonymous adapters read the converters field while binding. Field initialisers run
     * before this body, so it is already set when any adapter is built.
     */
    public OfflineContentDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertEntityAdapter = new EntityInsertionAdapter<OfflineEntity>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row whose insert would break a constraint, such as a
                // uniqueness conflict, instead of failing the whole batch.
                return "INSERT OR IGNORE INTO `offline_entities` (`contentIdentifier`,`instanceId`,`title`,`description`,`resourceUrl`,`expiryDate`,`scheduledBy`,`dateAdded`,`thumbnailUrl`,`contentLastUpdateDate`,`deleted`,`read`,`state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineEntity
                    value) {
                // Placeholder numbers follow the column list in the query above, starting at 1.
                // Each missing string is bound as NULL through bindNull.
                if (value.getContentIdentifier() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getContentIdentifier());
                }

                // instanceId is a primitive int, so it is widened to long with no null check.
                statement.bindLong(2, (long) value.getInstanceId());
                if (value.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTitle());
                }

                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }

                if (value.getResourceUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getResourceUrl());
                }

                if (value.getExpiryDate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getExpiryDate());
                }

                if (value.getScheduledBy() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getScheduledBy());
                }

                if (value.getDateAdded() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getDateAdded());
                }

                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getThumbnailUrl());
                }

                if (value.getContentLastUpdateDate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getContentLastUpdateDate());
                }

                // Booleans are stored as integers, true as 1 and false as 0. The read paths turn
                // them back by testing for non-zero.
                statement.bindLong(11, (long) (value.getDeleted() ? 1 : 0));
                statement.bindLong(12, (long) (value.getRead() ? 1 : 0));
                String _tmp;
                // The state is stored as its enum constant name, e.g. DOWNLOADED becomes the text
                // DOWNLOADED; a null state is stored as NULL.
                _tmp = converters.toName(value.getState());
                if (_tmp == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp);
                }

            }
        };
        // Inserts content metadata without the deleted, read or state columns, so an inserted row
        // gets whatever defaults the table defines for them.
        this.insertContentAdapter = new EntityInsertionAdapter<OfflineReadingContent>(__db) {
            @Override
            public String createQuery() {
                // This column list puts thumbnailUrl before resourceUrl, unlike the full-entity
                // insert, so the bind indexes below differ from that binder's. Each index must
                // match its position in this list, or values land in the wrong column.
                return "INSERT OR IGNORE INTO `offline_entities` (`contentIdentifier`,`instanceId`,`title`,`description`,`thumbnailUrl`,`resourceUrl`,`expiryDate`,`scheduledBy`,`dateAdded`,`contentLastUpdateDate`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineReadingContent
                    value) {
                if (value.getContentIdentifier() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getContentIdentifier());
                }

                statement.bindLong(2, (long) value.getInstanceId());
                if (value.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTitle());
                }

                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }

                // Index 5 here is thumbnailUrl, whereas in the full-entity binder index 5 is
                // resourceUrl.
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getThumbnailUrl());
                }

                if (value.getResourceUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getResourceUrl());
                }

                if (value.getExpiryDate() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getExpiryDate());
                }

                if (value.getScheduledBy() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getScheduledBy());
                }

                if (value.getDateAdded() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getDateAdded());
                }

                if (value.getContentLastUpdateDate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getContentLastUpdateDate());
                }

            }
        };
        // Sets only the deleted flag, on the row whose contentIdentifier equals the item's.
        this.updateDeletedAdapter = new EntityDeletionOrUpdateAdapter<IsDeletedState>(__db) {
            @Override
            public String createQuery() {
                // contentIdentifier is both set and matched with the same value, so the key is
                // rewritten to itself and stays unchanged. OR ABORT turns a constraint failure
                // into an exception, which skips setTransactionSuccessful in the caller, so the
                // whole batch rolls back.
                return "UPDATE OR ABORT `offline_entities` SET `contentIdentifier` = ?,`deleted` = ? WHERE `contentIdentifier` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, IsDeletedState
                    value) {
                // Index 1 feeds the SET clause and index 3 the WHERE clause, both from the same
                // getter. A null identifier matches no row, because = NULL is never true in SQL.
                if (value.getContentIdentifier() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getContentIdentifier());
                }

                // true is written as 1 and false as 0, matching the encoding the readers decode.
                statement.bindLong(2, (long) (value.getDeleted() ? 1 : 0));
                if (value.getContentIdentifier() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContentIdentifier());
                }

            }
        };
        // Same shape as the deleted-flag update, but for the read flag.
        this.updateReadAdapter = new EntityDeletionOrUpdateAdapter<IsReadState>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `offline_entities` SET `contentIdentifier` = ?,`read` = ? WHERE `contentIdentifier` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, IsReadState
                    value) {
                if (value.getContentIdentifier() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getContentIdentifier());
                }

                // Index 2 carries the read flag as 1 or 0.
                statement.bindLong(2, (long) (value.getRead() ? 1 : 0));
                if (value.getContentIdentifier() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContentIdentifier());
                }

            }
        };
        // The state name is bound at 2; a null status is bound as NULL.
        this.updateStateAdapter = new EntityDeletionOrUpdateAdapter<DownloadState>(__db) {
            @Override
            public String createQuery() {
                // Only state changes; the identifier is written back to itself and used again as
                // the match key at index 3.
                return "UPDATE OR ABORT `offline_entities` SET `contentIdentifier` = ?,`state` = ? WHERE `contentIdentifier` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadState
                    value) {
                if (value.getContentIdentifier() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getContentIdentifier());
                }

                String _tmp;
                // Uses the same constant-name encoding as the full insert, so the readers can
                // decode it with valueOf.
                _tmp = converters.toName(value.getState());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }

                if (value.getContentIdentifier() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContentIdentifier());
                }

            }
        };
        // Replaces all ten content columns of an existing row matched by contentIdentifier.
        // deleted, read and state are not in the SET list, so they keep their stored values.
        this.updateContentAdapter = new EntityDeletionOrUpdateAdapter<OfflineReadingContent>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `offline_entities` SET `contentIdentifier` = ?,`instanceId` = ?,`title` = ?,`description` = ?,`thumbnailUrl` = ?,`resourceUrl` = ?,`expiryDate` = ?,`scheduledBy` = ?,`dateAdded` = ?,`contentLastUpdateDate` = ? WHERE `contentIdentifier` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineReadingContent
                    value) {
                if (value.getContentIdentifier() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getContentIdentifier());
                }

                // instanceId is bound as a primitive with no null branch, like in the insert
                // binders.
                statement.bindLong(2, (long) value.getInstanceId());
                if (value.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTitle());
                }

                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }

                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getThumbnailUrl());
                }

                if (value.getResourceUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getResourceUrl());
                }

                if (value.getExpiryDate() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getExpiryDate());
                }

                if (value.getScheduledBy() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getScheduledBy());
                }

                if (value.getDateAdded() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getDateAdded());
                }

                if (value.getContentLastUpdateDate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getContentLastUpdateDate());
                }

                // Index 11 is the WHERE key, bound from the same identifier as index 1.
                if (value.getContentIdentifier() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getContentIdentifier());
                }

            }
        };
        // Fixed SQL with no parameters, so one compiled statement can be shared and re-executed by
        // every clear() call.
        this.clearAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM offline_entities";
            }
        };
    }


    /**
     * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
     */
    public static List<OfflineEntity> noEntries() {
        return Collections.emptyList();
    }

    /**
     * Emits every row, whether deleted or not, as one list; an empty table yields an empty list.
     */
    @Override
    public Single<List<OfflineEntity>> getAllEntities() {
        // Acquired once per getAllEntities call with zero bind arguments, and reused by every
        // subscription to the returned Single.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM offline_entities", 0);
        // RxRoom runs call() when the Single is subscribed, so the list reflects the table at that
        // moment, not at the time getAllEntities was called.
        return RxRoom.createSingle(new Callable<List<OfflineEntity>>() {
            @Override
            public List call() {
                String contentIdentifier;
                String title;
                String description;
                String resourceUrl;
                String expiryDate;
                String scheduledBy;
                String dateAdded;
                String thumbnailUrl;
                String contentLastUpdateDate;
                boolean deleted;
                boolean read;
                DownloadStatus state;
                String stateName;
                List<OfflineEntity> _result;
                // Opens the cursor; the finally block below closes it even when a column lookup or
                // a decode throws.
                Cursor _cursor = DBUtil.query(db, _statement, false, null);

                try {
                    // Column indexes are resolved by name once, before the loop. A missing column
                    // throws and fails the Single.
                    int _cursorIndexOfContentIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIdentifier");
                    int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceId");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUrl");
                    int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDate");
                    int _cursorIndexOfScheduledBy = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledBy");
                    int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
                    int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                    int _cursorIndexOfContentLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLastUpdateDate");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
                    int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    // Pre-sizes the list to the cursor's row count, so adding rows needs no
                    // regrowth.
                    _result = new ArrayList<>(_cursor.getCount());

                    // The cursor starts before the first row, so moveToNext visits each row once,
                    // and the loop body never runs on an empty result.
                    while (_cursor.moveToNext()) {
                        if (_cursor.isNull(_cursorIndexOfContentIdentifier)) {
                            contentIdentifier = null;
                        } else {
                            contentIdentifier = _cursor.getString(_cursorIndexOfContentIdentifier);
                        }

                        int instanceId = _cursor.getInt(_cursorIndexOfInstanceId);
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            title = null;
                        } else {
                            title = _cursor.getString(_cursorIndexOfTitle);
                        }

                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            description = null;
                        } else {
                            description = _cursor.getString(_cursorIndexOfDescription);
                        }

                        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                            resourceUrl = null;
                        } else {
                            resourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
                        }

                        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
                            expiryDate = null;
                        } else {
                            expiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
                        }

                        if (_cursor.isNull(_cursorIndexOfScheduledBy)) {
                            scheduledBy = null;
                        } else {
                            scheduledBy = _cursor.getString(_cursorIndexOfScheduledBy);
                        }

                        if (_cursor.isNull(_cursorIndexOfDateAdded)) {
                            dateAdded = null;
                        } else {
                            dateAdded = _cursor.getString(_cursorIndexOfDateAdded);
                        }

                        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                            thumbnailUrl = null;
                        } else {
                            thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                        }

                        if (_cursor.isNull(_cursorIndexOfContentLastUpdateDate)) {
                            contentLastUpdateDate = null;
                        } else {
                            contentLastUpdateDate = _cursor.getString(_cursorIndexOfContentLastUpdateDate);
                        }

                        // Any non-zero stored value counts as true; e.g. 1 and 2 both give deleted
                        // = true, and only 0 gives false.
                        if (_cursor.getInt(_cursorIndexOfDeleted) != 0) {
                            deleted = true;
                        } else {
                            deleted = false;
                        }

                        if (_cursor.getInt(_cursorIndexOfRead) != 0) {
                            read = true;
                        } else {
                            read = false;
                        }

                        if (_cursor.isNull(_cursorIndexOfState)) {
                            stateName = null;
                        } else {
                            stateName = _cursor.getString(_cursorIndexOfState);
                        }

                        // A NULL state column becomes a null state. Text that is not a
                        // DownloadStatus constant name makes valueOf throw
                        // IllegalArgumentException, which fails the whole list rather than
                        // skipping that row.
                        state = converters.fromName(stateName);
                        OfflineEntity entity = new OfflineEntity(contentIdentifier, instanceId, title, description, resourceUrl, expiryDate, scheduledBy, dateAdded, thumbnailUrl, contentLastUpdateDate, deleted, read, state);
                        _result.add(entity);
                    }
                } finally {
                    _cursor.close();
                }

                return _result;
            }

            // The pooled query goes back to Room only when this callable is garbage-collected.
            // Every subscription reuses it, so it cannot be released after the first run.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Deletes the rows whose contentIdentifier is in ids and emits how many were removed. An id
     * that matches no row adds nothing to the count.
     */
    @Override
    public Single<Integer> deleteByIds(final List<String> ids) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                // The SQL is built on each call because the placeholder count depends on
                // ids.size(). For example, two ids give DELETE FROM offline_entities WHERE
                // contentIdentifier IN(?,?).
                StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM offline_entities WHERE contentIdentifier IN(");
                // With an empty list no placeholder is added and the SQL ends in IN(), which
                // SQLite accepts as matching nothing, so the count is 0.
                StringUtil.appendPlaceholders(_stringBuilder, ids.size());
                _stringBuilder.append(")");
                String _sql = _stringBuilder.toString();
                // A fresh statement is compiled here rather than using a shared one, since its
                // text varies with the list size. It is compiled and bound before the transaction
                // begins.
                SupportSQLiteStatement _stmt = OfflineContentDaoImpl.this.db.compileStatement(_sql);
                // SQLite bind indexes are 1-based, so the first id goes to placeholder 1 and each
                // later id to the next number, in list order.
                int _argIndex = 1;
                Iterator<String> idIterator = ids.iterator();

                while(idIterator.hasNext()) {
                    String _item = idIterator.next();
                    // A null id is bound as NULL, which equals no contentIdentifier, so it deletes
                    // nothing.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }

                    ++_argIndex;
                }

                // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
                // endTransaction rolls the delete back.
                OfflineContentDaoImpl.this.db.beginTransaction();

                Integer _count;
                try {
                    // The number of rows SQLite reports as removed.
                    Integer _result = _stmt.executeUpdateDelete();
                    OfflineContentDaoImpl.this.db.setTransactionSuccessful();
                    _count = _result;
                } finally {
                    OfflineContentDaoImpl.this.db.endTransaction();
                }

                return _count;
            }
        });
    }

    /**
     * Inserts all items in one transaction and emits one row id per item, in argument order. An
     * item skipped by OR IGNORE gets -1 instead of an id, and an empty call emits an empty list.
     */
    @Override
    public Single<List<Long>> insertContents(final OfflineReadingContent... contents) {
        return Single.fromCallable(new Callable<List<Long>>() {
            @Override
            public List call() {
                OfflineContentDaoImpl.this.db.beginTransaction();

                List _ids;
                try {
                    // insertAndReturnIdsList binds and executes each item in turn on the same
                    // compiled statement. An exception from any item rolls back the ones already
                    // inserted.
                    List _result = OfflineContentDaoImpl.this.insertContentAdapter.insertAndReturnIdsList(contents);
                    OfflineContentDaoImpl.this.db.setTransactionSuccessful();
                    _ids = _result;
                } finally {
                    OfflineContentDaoImpl.this.db.endTransaction();
                }

                return _ids;
            }
        });
    }

    /**
     * Deletes every row, whether deleted is set or not, and emits the number removed; an empty
     * table gives 0.
     */
    @Override
    public Single<Integer> clear() {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Takes the shared compiled statement, which must be handed back by the release
                // below.
                SupportSQLiteStatement _stmt = OfflineContentDaoImpl.this.clearAllStatement.acquire();
                OfflineContentDaoImpl.this.db.beginTransaction();

                Integer _count;
                try {
                    Integer _result = _stmt.executeUpdateDelete();
                    OfflineContentDaoImpl.this.db.setTransactionSuccessful();
                    _count = _result;
                } finally {
                    OfflineContentDaoImpl.this.db.endTransaction();
                    // Released in finally, after the transaction ends, so a failed delete still
                    // returns the statement for the next clear().
                    OfflineContentDaoImpl.this.clearAllStatement.release(_stmt);
                }

                return _count;
            }
        });
    }

    /**
     * Looks up at most one row by exact contentIdentifier. The Maybe emits that entity, or
     * completes with no value when nothing matches.
     */
    @Override
    public Maybe<OfflineEntity> getByContentIdentifier(String contentIdentifier) {
        final String _sql = "SELECT * FROM offline_entities WHERE contentIdentifier = ? LIMIT 1";
        // One bind argument, for the single ? placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The argument is bound now, when the method is called, so every subscription to the
        // returned Maybe queries the same identifier. A null binds NULL and matches no row.
        if (contentIdentifier == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, contentIdentifier);
        }

        // Maybe.fromCallable treats a null return as an empty result rather than an error, which
        // is how a missing row completes quietly.
        return Maybe.fromCallable(new Callable<OfflineEntity>() {
            @Override
            public OfflineEntity call() {
                String _tmpContentIdentifier;
                String _tmpTitle;
                String _tmpDescription;
                String _tmpResourceUrl;
                String _tmpExpiryDate;
                String _tmpScheduledBy;
                String _tmpDateAdded;
                String _tmpThumbnailUrl;
                String _tmpContentLastUpdateDate;
                boolean _tmpDeleted;
                boolean _tmpRead;
                DownloadStatus _tmpState;
                String _tmpStateName;
                // stays null when no row matches
                OfflineEntity _result = null;
                Cursor _cursor = DBUtil.query(db, _statement, false, null);

                try {
                    int _cursorIndexOfContentIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIdentifier");
                    int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceId");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUrl");
                    int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDate");
                    int _cursorIndexOfScheduledBy = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledBy");
                    int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
                    int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                    int _cursorIndexOfContentLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLastUpdateDate");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
                    int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    // moveToFirst is false on an empty cursor, leaving the result unset. LIMIT 1
                    // means at most one row is read.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(_cursorIndexOfContentIdentifier)) {
                            _tmpContentIdentifier = null;
                        } else {
                            _tmpContentIdentifier = _cursor.getString(_cursorIndexOfContentIdentifier);
                        }

                        int _tmpInstanceId = _cursor.getInt(_cursorIndexOfInstanceId);
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }

                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }

                        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                            _tmpResourceUrl = null;
                        } else {
                            _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
                        }

                        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
                            _tmpExpiryDate = null;
                        } else {
                            _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
                        }

                        if (_cursor.isNull(_cursorIndexOfScheduledBy)) {
                            _tmpScheduledBy = null;
                        } else {
                            _tmpScheduledBy = _cursor.getString(_cursorIndexOfScheduledBy);
                        }

                        if (_cursor.isNull(_cursorIndexOfDateAdded)) {
                            _tmpDateAdded = null;
                        } else {
                            _tmpDateAdded = _cursor.getString(_cursorIndexOfDateAdded);
                        }

                        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                            _tmpThumbnailUrl = null;
                        } else {
                            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                        }

                        if (_cursor.isNull(_cursorIndexOfContentLastUpdateDate)) {
                            _tmpContentLastUpdateDate = null;
                        } else {
                            _tmpContentLastUpdateDate = _cursor.getString(_cursorIndexOfContentLastUpdateDate);
                        }

                        if (_cursor.getInt(_cursorIndexOfDeleted) != 0) {
                            _tmpDeleted = true;
                        } else {
                            _tmpDeleted = false;
                        }

                        if (_cursor.getInt(_cursorIndexOfRead) != 0) {
                            _tmpRead = true;
                        } else {
                            _tmpRead = false;
                        }

                        if (_cursor.isNull(_cursorIndexOfState)) {
                            _tmpStateName = null;
                        } else {
                            _tmpStateName = _cursor.getString(_cursorIndexOfState);
                        }

                        // An unknown state name throws here, so the Maybe fails instead of
                        // completing empty.
                        _tmpState = converters.fromName(_tmpStateName);
                        _result = new OfflineEntity(_tmpContentIdentifier, _tmpInstanceId, _tmpTitle, _tmpDescription, _tmpResourceUrl, _tmpExpiryDate, _tmpScheduledBy, _tmpDateAdded, _tmpThumbnailUrl, _tmpContentLastUpdateDate, _tmpDeleted, _tmpRead, _tmpState);
                    }
                } finally {
                    _cursor.close();
                }

                return _result;
            }

            // Releases the pooled query when this callable is collected, for the same reason as in
            // getAllEntities.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Applies each deleted-flag change in one transaction and emits the total number of rows
     * changed. For example, three items where one identifier has no row emit 2.
     */
    @Override
    public Single<Integer> updateDeleted(final IsDeletedState... isDeletedState) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                OfflineContentDaoImpl.this.db.beginTransaction();

                Integer _count;
                try {
                    // handleMultiple binds and runs the update once per item, and sums the
                    // affected-row counts.
                    int _result = OfflineContentDaoImpl.this.updateDeletedAdapter.handleMultiple(isDeletedState);
                    OfflineContentDaoImpl.this.db.setTransactionSuccessful();
                    _count = _result;
                } finally {
                    OfflineContentDaoImpl.this.db.endTransaction();
                }

                return _count;
            }
        });
    }

    /**
     * Rewrites the content columns of existing rows only. An item whose identifier has no row
     * changes nothing and is not inserted.
     */
    @Override
    public Single<Integer> updateContents(final OfflineReadingContent... contents) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                OfflineContentDaoImpl.this.db.beginTransaction();

                Integer _count;
                try {
                    // An exception from any item's update rolls back the whole batch, not only the
                    // failing item.
                    int _result = OfflineContentDaoImpl.this.updateContentAdapter.handleMultiple(contents);
                    OfflineContentDaoImpl.this.db.setTransactionSuccessful();
                    _count = _result;
                } finally {
                    OfflineContentDaoImpl.this.db.endTransaction();
                }

                return _count;
            }
        });
    }

    /**
     * Emits a freshly built list of the rows whose deleted column is 0; rows with deleted stored
     * as 1 are left out, and no matching rows give an empty list.
     */
    @Override
    public Observable<List<OfflineEntity>> getUndeleted() {
        // Acquired once and reused by every re-query, so it is released only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM offline_entities WHERE deleted = 0", 0);
        // re-runs the query whenever the offline_entities table changes
        return RxRoom.createObservable(db, false, new String[]{"offline_entities"}, new Callable<List<OfflineEntity>>() {
            @Override
            public List call() {
                String contentIdentifier;
                String title;
                String description;
                String resourceUrl;
                String expiryDate;
                String scheduledBy;
                String dateAdded;
                String thumbnailUrl;
                String contentLastUpdateDate;
                boolean deleted;
                boolean read;
                DownloadStatus state;
                String stateName;
                List<OfflineEntity> _result;
                Cursor _cursor = DBUtil.query(db, _statement, false, null);

                try {
                    int _cursorIndexOfContentIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIdentifier");
                    int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceId");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUrl");
                    int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDate");
                    int _cursorIndexOfScheduledBy = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledBy");
                    int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
                    int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                    int _cursorIndexOfContentLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLastUpdateDate");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
                    int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    // Pre-sized to the row count of this run; each re-query builds a new list
                    // rather than changing an earlier emission.
                    _result = new ArrayList<>(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        if (_cursor.isNull(_cursorIndexOfContentIdentifier)) {
                            contentIdentifier = null;
                        } else {
                            contentIdentifier = _cursor.getString(_cursorIndexOfContentIdentifier);
                        }

                        int instanceId = _cursor.getInt(_cursorIndexOfInstanceId);
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            title = null;
                        } else {
                            title = _cursor.getString(_cursorIndexOfTitle);
                        }

                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            description = null;
                        } else {
                            description = _cursor.getString(_cursorIndexOfDescription);
                        }

                        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                            resourceUrl = null;
                        } else {
                            resourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
                        }

                        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
                            expiryDate = null;
                        } else {
                            expiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
                        }

                        if (_cursor.isNull(_cursorIndexOfScheduledBy)) {
                            scheduledBy = null;
                        } else {
                            scheduledBy = _cursor.getString(_cursorIndexOfScheduledBy);
                        }

                        if (_cursor.isNull(_cursorIndexOfDateAdded)) {
                            dateAdded = null;
                        } else {
                            dateAdded = _cursor.getString(_cursorIndexOfDateAdded);
                        }

                        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                            thumbnailUrl = null;
                        } else {
                            thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                        }

                        if (_cursor.isNull(_cursorIndexOfContentLastUpdateDate)) {
                            contentLastUpdateDate = null;
                        } else {
                            contentLastUpdateDate = _cursor.getString(_cursorIndexOfContentLastUpdateDate);
                        }

                        // Decoded the same way as in the other reads; given the WHERE clause, each
                        // returned row decodes as false.
                        if (_cursor.getInt(_cursorIndexOfDeleted) != 0) {
                            deleted = true;
                        } else {
                            deleted = false;
                        }

                        if (_cursor.getInt(_cursorIndexOfRead) != 0) {
                            read = true;
                        } else {
                            read = false;
                        }

                        if (_cursor.isNull(_cursorIndexOfState)) {
                            stateName = null;
                        } else {
                            stateName = _cursor.getString(_cursorIndexOfState);
                        }

                        // An unknown state name throws here. That ends the Observable with an
                        // error, so later table changes are no longer delivered to the subscriber.
                        state = converters.fromName(stateName);
                        OfflineEntity entity = new OfflineEntity(contentIdentifier, instanceId, title, description, resourceUrl, expiryDate, scheduledBy, dateAdded, thumbnailUrl, contentLastUpdateDate, deleted, read, state);
                        _result.add(entity);
                    }
                } finally {
                    _cursor.close();
                }

                return _result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Applies each read-flag change in one transaction and emits the total number of rows changed.
     */
    @Override
    public Single<Integer> updateRead(final IsReadState... isReadState) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                OfflineContentDaoImpl.this.db.beginTransaction();

                Integer _count;
                try {
                    // Each item's update matches by contentIdentifier; an identifier with no row
                    // adds 0 to the sum.
                    int _result = OfflineContentDaoImpl.this.updateReadAdapter.handleMultiple(isReadState);
                    OfflineContentDaoImpl.this.db.setTransactionSuccessful();
                    _count = _result;
                } finally {
                    OfflineContentDaoImpl.this.db.endTransaction();
                }

                return _count;
            }
        });
    }

    /**
     * Applies each download-state change in one transaction and emits the total number of rows
     * changed; a null state is written as NULL.
     */
    @Override
    public Single<Integer> updateState(final DownloadState... contents) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                OfflineContentDaoImpl.this.db.beginTransaction();

                Integer _count;
                try {
                    // If any item's update throws, none of the batch is committed, because
                    // setTransactionSuccessful is never reached.
                    int _result = OfflineContentDaoImpl.this.updateStateAdapter.handleMultiple(contents);
                    OfflineContentDaoImpl.this.db.setTransactionSuccessful();
                    _count = _result;
                } finally {
                    OfflineContentDaoImpl.this.db.endTransaction();
                }

                return _count;
            }
        });
    }
}
