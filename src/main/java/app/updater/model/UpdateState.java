/*
 * States of an app entry; AppVersionInfo starts at NORMAL and checks for OTHER_MOD.
 */
package app.updater.model;

public enum UpdateState {
    NORMAL,
    NEW_FEATURES,
    OTHER_MOD,
    DOWNLOAD_PROMOTION
}
