// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);
    /** The value, or null if none; @throws ClassCastException if the value kept is of another type */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);
    boolean isEmpty();
}
