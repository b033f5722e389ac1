/*
 * Exposes a shared, one-element list of known package names.
 */
package app.data.mods;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class WhatsAppPackages {
    public static final List<String> knownPackages = CollectionsKt.listOf("com.whatsapp");
}
