/*
 * Maps a DownloadStatus to its constant name and back. Null passes through both ways, and an
 * unknown name makes valueOf throw.
 */
package app.offline.store;

public final class DownloadStatusConverter {
    public final DownloadStatus fromName(String name){
        if(name != null){
            return DownloadStatus.valueOf(name);
        }
        return null;
    }

    public final String toName(DownloadStatus status){
        return status == null ? null : status.name();
    }
}
