/*
 * Stores analytics events in SQLite through Room and reads them back, each call wrapped in an
 * RxJava Single that does its database work only when subscribed. The constructor builds one
 * insertion adapter, which every insert call reuses; insert runs a whole batch inside one
 * transaction, and getAll maps every row back into an AnalyticsEvent. The custom data travels as
 * two nullable columns, so bind and the read loop must agree on the comma encoding of the reading
 * list ids.
 */
package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.valnebex.unily.analytics.webapp.AnalyticsEvent;
import com.valnebex.unily.analytics.webapp.CustomEventData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Room DAO implementation, written by hand; CustomEventData is stored in the connected and
 * readingListIds columns (the ids joined with commas), and read back as null when both are null.
 */
public final class AnalyticsEventDao_Impl implements AnalyticsEventDao {

    private final RoomDatabase db;
    private final EntityInsertionAdapter<AnalyticsEvent> insertAdapter;

    public AnalyticsEventDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new EntityInsertionAdapter<AnalyticsEvent>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT makes a row that breaks a table constraint throw, and the
                // transaction in insert then rolls back the whole batch.
                return "INSERT OR ABORT INTO `analytics_events` (`uuid`,`eventTarget`,`eventType`,`eventTargetId`,`eventDateUtc`,`eventDateOffset`,`overrideEventDate`,`connected`,`readingListIds`,`dwelltime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AnalyticsEvent value) {
                // Placeholders are bound by position, 1 to 10, in the column order of the query
                // above, so a new column needs both lists changed together.
                statement.bindString(1, value.getUuid());
                statement.bindString(2, value.getEventTarget());
                statement.bindString(3, value.getEventType());
                // A null target id is stored as SQL NULL, which getAll turns back into null rather
                // than 0.
                if (value.getEventTargetId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getEventTargetId());
                }

                statement.bindString(5, value.getEventDateUtc());
                statement.bindString(6, value.getEventDateOffset());
                statement.bindString(7, value.getOverrideEventDate());
                CustomEventData data = value.getCustomEventData();
                // With no custom data both custom columns are NULL; a present object can still
                // leave either one NULL on its own.
                if (data == null || data.getConnected() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, data.getConnected());
                }

                if (data == null || data.getReadingListIds() == null) {
                    statement.bindNull(9);
                } else {
                    // Ids are joined with commas, so [3, 14] becomes "3,14"; an empty list becomes
                    // an empty string, not NULL.
                    statement.bindString(9, TextUtils.join(",", data.getReadingListIds()));
                }

                if (value.getDwelltime() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, value.getDwelltime());
                }
            }
        };
    }

    @Override
    public Single<List<Long>> insert(final AnalyticsEvent... events) {
        return Single.fromCallable(new Callable<List<Long>>() {
            @Override
            public List<Long> call() {
                // setTransactionSuccessful is reached only if every insert returned, so
                // endTransaction in finally either commits the batch or rolls it all back, and the
                // exception then reaches the Single's subscriber.
                AnalyticsEventDao_Impl.this.db.beginTransaction();
                try {
                    // The new row ids come back in the order of events; an empty array gives an
                    // empty list.
                    List<Long> _result = AnalyticsEventDao_Impl.this.insertAdapter.insertAndReturnIdsList(events);
                    AnalyticsEventDao_Impl.this.db.setTransactionSuccessful();
                    return _result;
                } finally {
                    AnalyticsEventDao_Impl.this.db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<AnalyticsEvent>> getAll() {
        // The query is taken from Room's pool once per getAll call, is shared by every
        // subscription, and is handed back in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM analytics_events", 0);
        return RxRoom.createSingle(new Callable<List<AnalyticsEvent>>() {
            @Override
            public List<AnalyticsEvent> call() {
                Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before the loop; a column
                    // missing from the table throws here.
                    int _uuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _eventTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTarget");
                    int _eventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    int _eventTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTargetId");
                    int _eventDateUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDateUtc");
                    int _eventDateOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDateOffset");
                    int _overrideEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "overrideEventDate");
                    int _connected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
                    int _readingListIds = CursorUtil.getColumnIndexOrThrow(_cursor, "readingListIds");
                    int _dwelltime = CursorUtil.getColumnIndexOrThrow(_cursor, "dwelltime");
                    List<AnalyticsEvent> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String connected = _cursor.isNull(_connected) ? null : _cursor.getString(_connected);
                        List<Integer> readingListIds = null;
                        if (!_cursor.isNull(_readingListIds)) {
                            readingListIds = new ArrayList<>();
                            // Splitting reverses the join: "3,14" gives [3, 14], and an empty
                            // string gives no ids, so an empty list reads back as empty.
                            for (String id : TextUtils.split(_cursor.getString(_readingListIds), ",")) {
                                readingListIds.add(Integer.valueOf(id));
                            }
                        }

                        // Custom data is rebuilt only when either column held a value, matching a
                        // null CustomEventData on insert; a stored empty reading list still counts
                        // as a value.
                        CustomEventData data = connected == null && readingListIds == null
                                ? null : new CustomEventData(connected, readingListIds);
                        _result.add(new AnalyticsEvent(
                                _cursor.getString(_uuid),
                                _cursor.getString(_eventTarget),
                                _cursor.getString(_eventType),
                                _cursor.isNull(_eventTargetId) ? null : _cursor.getInt(_eventTargetId),
                                _cursor.getString(_eventDateUtc),
                                _cursor.getString(_eventDateOffset),
                                _cursor.getString(_overrideEventDate),
                                data,
                                _cursor.isNull(_dwelltime) ? null : _cursor.getInt(_dwelltime)));
                    }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the query to Room's pool once the callable is garbage collected.
                _statement.release();
            }
        });
    }
}
