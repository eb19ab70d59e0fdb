/*
 * Creates set-contributing components that each add one name/version entry to the LibraryVersion
 * set. The version is either fixed up front or read through a VersionExtractor from the Context
 * that the container supplies when the component is built.
 */
package app.components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import android.content.Context;

public abstract class VersionComponentFactory {

    public static Component createVersionComponent(String name,
                                                   String version) {
        return Component.intoSet(
                LibraryVersion.create(name, version),
                LibraryVersion.class
        );
    }

    /**
     * The required Context dependency makes the container supply a Context before the factory
     * runs.
     */
    public static Component createVersionComponentWith(
            final String name,
            final VersionExtractor versionExtractor) {
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> resolveVersion(name, versionExtractor, container))
                .build();
    }

    private static LibraryVersion resolveVersion(
            final String name,
            final VersionExtractor versionExtractor,
            final ComponentContainer container) {
        return LibraryVersion.create(
                name,
                versionExtractor.extractVersion(container.get(Context.class))
        );
    }

    /**
     * Receives the container's Context, typed as Object.
     */
    public interface VersionExtractor {
        String extractVersion(Object context);
    }
}
