package app.components;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Versions added at query time. getVersions returns the live set, so entries added to it later
 * appear in the next version string.
 */
public final class ExtraVersions {

    /**
     * Keeps insertion order. LibraryVersion has no equals, so an equal pair created twice is kept
     * twice.
     */
    private final Set<LibraryVersion> versions = new LinkedHashSet<>();

    public static ExtraVersions empty() {
        return new ExtraVersions();
    }

    public Set<LibraryVersion> getVersions() {
        return versions;
    }
}
