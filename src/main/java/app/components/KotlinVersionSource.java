/*
 * Reads the Kotlin runtime's version string, returning null when the Kotlin standard library
 * classes cannot be loaded.
 */
package app.components;

import kotlin.KotlinVersion;

public abstract class KotlinVersionSource {

    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}
