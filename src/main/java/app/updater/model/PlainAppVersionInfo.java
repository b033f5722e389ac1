/*
 * An AppVersionInfo subtype that adds no fields or behavior.
 */
package app.updater.model;

public final class PlainAppVersionInfo extends AppVersionInfo {
}
