// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.persistence;

/** How a value is kept in a PersistentDataContainer: a server keeps BOOLEAN as a byte; here each value is stored as it is. */
public interface PersistentDataType<P, C> {
    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
    PersistentDataType<Byte, Boolean> BOOLEAN = new PrimitivePersistentDataType<>(Boolean.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

    Class<C> getComplexType();

    final class PrimitivePersistentDataType<P, C> implements PersistentDataType<P, C> {
        private final Class<C> type;

        PrimitivePersistentDataType(Class<C> type) { this.type = type; }

        @Override public Class<C> getComplexType() { return type; }
    }
}
