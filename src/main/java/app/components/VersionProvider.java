package app.components;

/**
 * The component LibraryVersionInfo publishes: every registered version as one string.
 */
public interface VersionProvider {

    String getVersionInfo();
}
