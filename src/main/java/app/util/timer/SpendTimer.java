/*
 * Keeps start times in one static map, shared by all threads and keyed by names the callers
 * choose. start records SystemClock.elapsedRealtime; end removes the entry and returns the gap, so
 * each start pairs with at most one end.
 */
package app.util.timer;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named stopwatches: start records the time under a key, end returns the milliseconds since then.
 */
public final class SpendTimer {
    private static final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    /**
     * With restart false a running timer keeps its start time.
     */
    public static void start(String key, boolean restart) {
        if (restart) {
            startTimes.put(key, SystemClock.elapsedRealtime());
        } else {
            startTimes.putIfAbsent(key, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Stops the timer; -1 when it was never started.
     */
    public static long end(String key) {
        Long start = startTimes.remove(key);
        // Example: started at 1000 ms and ended at 3500 ms gives 2500; a second end for the same
        // key finds no entry and gives -1.
        return start == null ? -1L : SystemClock.elapsedRealtime() - start;
    }
}
