/*
 * The kinds of event a ViewEventModel can carry in its eventType field.
 */
package app.eula.coroutines;

public enum ViewEventType {
    NONE,
    CLEAR_DIALOG,
    UPDATE,
    PERMISSION_REQUEST,
    TRIGGER_DOWNLOAD,
    TRIGGER_INSTALL,
    DOWNLOAD_PROGRESS,
    TOAST
}
