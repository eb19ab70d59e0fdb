package dao;

import com.valnebex.unily.analytics.webapp.AnalyticsEvent;

import java.util.List;

import io.reactivex.Single;

/**
 * Room DAO over the analytics_events table, keyed by the event's uuid; every call is deferred and
 * runs only when its returned stream is subscribed.
 */
public interface AnalyticsEventDao {

    /**
     * Returns the new row ids in argument order; one conflicting event aborts the whole batch.
     */
    Single<List<Long>> insert(AnalyticsEvent... events);

    /**
     * No ORDER BY, so row order is not guaranteed.
     */
    Single<List<AnalyticsEvent>> getAll();
}
