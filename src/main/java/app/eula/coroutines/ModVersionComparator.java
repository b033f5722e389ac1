package app.eula.coroutines;

import app.updater.model.AppVersionInfo;

import java.util.Comparator;

/**
 * Orders AppVersionInfo items. Any other element type throws ClassCastException.
 */
public final class ModVersionComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T a, T b) {
        return d.g.a.c.a.v((AppVersionInfo) a, (AppVersionInfo) b);
    }
}
