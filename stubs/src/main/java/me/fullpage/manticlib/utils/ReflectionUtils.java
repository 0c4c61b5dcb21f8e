// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: the server version check.
package me.fullpage.manticlib.utils;

import org.bukkit.Bukkit;

public final class ReflectionUtils {
    private static int minor = -1;

    private ReflectionUtils() {}

    /** The server's minor version, e.g. 20 for 1.20.x (read from Bukkit.getBukkitVersion()). */
    private static int getMinorVersion() {
        if (minor < 0) {
            String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
            minor = Integer.parseInt(parts[1]);
        }
        return minor;
    }

    /** True when the server is at least 1.{version}. */
    public static boolean supports(int version) {
        return getMinorVersion() >= version;
    }
}
