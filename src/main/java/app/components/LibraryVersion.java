package app.components;

/**
 * A library's name and version, as registered into the container's LibraryVersion set.
 */
public final class LibraryVersion {

    private final String name;
    private final String version;

    private LibraryVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * The only way to build one. With no equals or hashCode, instances compare by identity in
     * sets.
     */
    public static LibraryVersion create(String name, String version) {
        return new LibraryVersion(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
