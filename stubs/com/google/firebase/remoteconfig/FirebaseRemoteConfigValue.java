// Stand-in for Firebase Remote Config (not served): one value; an unknown key gives "", 0 and false.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value == null ? "" : value;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        return value.isEmpty() ? 0L : Long.parseLong(value.trim());
    }

    public boolean asBoolean() {
        // Only "true" is true here; Firebase also accepts "1".
        return Boolean.parseBoolean(value.trim());
    }
}
