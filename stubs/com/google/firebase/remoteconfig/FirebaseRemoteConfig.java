// Stand-in for Firebase Remote Config (not served): fetchAndActivate reads a JSON object of key/value pairs
// from the file named by the system property "remote.config.file"; a missing file fails the fetch.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("remote.config.file", "")).toPath()), "UTF-8"));
            values.clear();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.get(key).toString());
            }
            // Always true on success, while Firebase gives false when no newer values were
            // activated.
            return new Task<>(true, null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(values.get(key));
    }
}
