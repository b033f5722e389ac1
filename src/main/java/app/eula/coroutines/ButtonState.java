/*
 * States of the progress button, stored per string key in ViewPagerAdapter's buttonStates map.
 */
package app.eula.coroutines;

public enum ButtonState {
    PREPARING,
    UPDATE,
    DOWNLOAD,
    DOWNLOADING,
    INSTALL,
    LAUNCH
}
