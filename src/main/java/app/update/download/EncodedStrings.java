/*
 * Holds a fixed array of five encoded string constants, each ending in a newline.
 */
package app.update.download;

public final class EncodedStrings {
    public static final String[] encodedValues = new String[]{"OKD31QX+GP7GT780Psqq8xDb15k=\n", "t3LDxjCBmDNvHIFLpuWuHo1ER4Q=\n", "/cYQoVAlktXh+PtggaC+zbYN8tw=\n", "B8syVXCa5p6l9ZozY8WdTiSFiAI=\n", "k4/CEr2ipvxUBh6sB3no6D16KnI=\n"};
}
