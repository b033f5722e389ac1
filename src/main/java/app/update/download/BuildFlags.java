/*
 * Compile-time constants for the release setup: debug off, downloads through the service.
 */
package app.update.download;

/**
 * Build switches, as a release build holds them.
 */
public final class BuildFlags {
    public static final boolean isDebugBuild = false;
    public static final boolean useDownloadService = true;
}
