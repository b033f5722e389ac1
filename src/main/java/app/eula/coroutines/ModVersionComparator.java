/*
 * Comparator that casts both elements to AppVersionInfo and orders them by their natural
 * Comparable order, with null sorting before any value.
 */
package app.eula.coroutines;

import app.updater.model.AppVersionInfo;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ModVersionComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues((AppVersionInfo) a, (AppVersionInfo) b);
    }
}
