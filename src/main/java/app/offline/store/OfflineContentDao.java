/*
 * Declares the reactive operations on stored offline items. Reads return a Single list, a Maybe
 * for a lookup by identifier, or an Observable. Writes report a Single of affected row counts, or
 * of new row ids for insertContents.
 */
package app.offline.store;

import com.valnebex.unily.offline.db.DownloadState;
import com.valnebex.unily.offline.db.IsDeletedState;
import com.valnebex.unily.offline.db.IsReadState;
import com.valnebex.unily.offline.db.OfflineEntity;
import com.valnebex.unily.offline.db.OfflineReadingContent;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface OfflineContentDao {

    Single<List<OfflineEntity>> getAllEntities();

    Single<List<Long>> insertContents(OfflineReadingContent... contents);

    Single<Integer> updateRead(IsReadState... isReadState);

    Single<Integer> updateDeleted(IsDeletedState... isDeletedState);

    Single<Integer> updateState(DownloadState... contents);

    Maybe<OfflineEntity> getByContentIdentifier(String contentIdentifier);

    Single<Integer> deleteByIds(List<String> ids);

    Single<Integer> updateContents(OfflineReadingContent... contents);

    /**
     * Unlike the one-shot reads, this returns an Observable, so a subscriber can keep receiving
     * fresh lists of the items not flagged deleted.
     */
    Observable<List<OfflineEntity>> getUndeleted();

    Single<Integer> clear();
}
