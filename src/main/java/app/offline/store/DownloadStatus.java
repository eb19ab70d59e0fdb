/*
 * Defines the five download states stored for each offline item.
 */
package app.offline.store;

public enum DownloadStatus {MISSING, DOWNLOADING, DOWNLOADED, OUT_OF_DATE, ERRORED}
