package app.offline.store;

import com.valnebex.unily.offline.db.DownloadState;
import com.valnebex.unily.offline.db.IsDeletedState;
import com.valnebex.unily.offline.db.IsReadState;
import com.valnebex.unily.offline.db.OfflineEntity;
import com.valnebex.unily.offline.db.OfflineReadingContent;

import java.util.List;

import x5.h_2;
import x5.k_2;
import x5.r_2;

/**
 * Room DAO over the offline_entities table, keyed by contentIdentifier; every call is deferred and
 * runs only when its returned stream is subscribed.
 */
public interface OfflineContentDao {

    r_2<List<OfflineEntity>> getAllEntities();

    r_2<List<Long>> insertContents(OfflineReadingContent... contents);

    r_2<Integer> updateRead(IsReadState... isReadState);

    r_2<Integer> updateDeleted(IsDeletedState... isDeletedState);

    r_2<Integer> updateState(DownloadState... contents);

    h_2<OfflineEntity> getByContentIdentifier(String contentIdentifier);

    r_2<Integer> deleteByIds(List<String> ids);

    r_2<Integer> updateContents(OfflineReadingContent... contents);

    k_2<List<OfflineEntity>> getUndeleted();

    r_2<Integer> clear();
}
