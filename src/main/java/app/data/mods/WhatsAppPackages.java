package app.data.mods;

import java.util.List;

/**
 * Known package names, built from a single entry.
 */
public final class WhatsAppPackages {
    public static final List<String> knownPackages = d.g.a.c.a.j0("com.whatsapp");
}
