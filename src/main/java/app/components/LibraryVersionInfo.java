/*
 * Builds the combined version string that the component framework hands out as the
 * VersionProvider. getComponent registers a factory that asks the container for every
 * LibraryVersion contributed to the set. The factory joins those entries once into baseVersion,
 * with an empty ExtraVersions. getVersionInfo appends any extra entries at each call.
 */
package app.components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionInfo implements VersionProvider {

    /**
     * Computed once in the constructor, so entries added to the set later are not reflected.
     */
    private final String baseVersion;
    private final ExtraVersions extras;

    LibraryVersionInfo(Set<LibraryVersion> libraryVersions, ExtraVersions extras) {
        this.baseVersion = formatEntries(libraryVersions);
        this.extras = extras;
    }

    public static Component getComponent() {
        return Component.builder(VersionProvider.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> LibraryVersionInfo.createInstance(container))
                .build();
    }

    private static VersionProvider createInstance(ComponentContainer container) {
        return new LibraryVersionInfo(
                container.setOf(LibraryVersion.class),
                ExtraVersions.empty()
        );
    }

    // Joins entries as "name/version" separated by spaces
    private static String formatEntries(Set<LibraryVersion> entries) {
        // For entries {a/1, b/2} this yields "a/1 b/2"; an empty set yields "", and order follows
        // the Set's iteration order.
        StringBuilder result = new StringBuilder();
        Iterator<LibraryVersion> iterator = entries.iterator();
        while (iterator.hasNext()) {
            LibraryVersion it = iterator.next();
            result.append(it.getName());
            result.append('/');
            result.append(it.getVersion());
            if (iterator.hasNext()) {
                result.append(' ');
            }
        }

        return result.toString();
    }

    @Override
    public String getVersionInfo() {
        if (extras.getVersions().isEmpty()) {
            return baseVersion;
        }
        // For example, base "a/1" with one extra entry c/3 gives "a/1 c/3".
        return baseVersion + " " + formatEntries(extras.getVersions());
    }
}
