/*
 * Exposes the Kotlin Metadata annotation class and one shared lock object, both set once when the
 * class loads.
 */
package app.metadata;

import kotlin.Metadata;

public abstract class MetadataHolder {

    private static final Class metadataClass;
    private static final Object lock;

    public static final Object getLock() {
        return lock;
    }

    public static final Class getMetadataClass() {
        return metadataClass;
    }

    static {
        metadataClass = Metadata.class;
        // A single object for callers to synchronize on, shared process-wide.
        lock = new Object();
    }
}
