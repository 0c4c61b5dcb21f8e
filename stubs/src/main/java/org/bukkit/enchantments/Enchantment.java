// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

/** An enchantment by its 1.20.4 Bukkit name and its minecraft key. */
public final class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL", "protection", 4);
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", "sharpness", 5);
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", "efficiency", 5);
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", "silk_touch", 1);
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY", "unbreaking", 3);
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("LOOT_BONUS_BLOCKS", "fortune", 3);
    public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE", "infinity", 1);
    public static final Enchantment LUCK = new Enchantment("LUCK", "luck_of_the_sea", 3);
    public static final Enchantment LURE = new Enchantment("LURE", "lure", 3);
    public static final Enchantment MENDING = new Enchantment("MENDING", "mending", 1);

    private final String name;
    private final NamespacedKey key;
    private final int maxLevel;

    private Enchantment(String name, String key, int maxLevel) {
        this.name = name; this.key = NamespacedKey.minecraft(key); this.maxLevel = maxLevel;
        BY_NAME.put(name, this);
    }

    public String getName() { return name; }
    public NamespacedKey getKey() { return key; }
    public int getMaxLevel() { return maxLevel; }
    public int getStartLevel() { return 1; }

    public static Enchantment getByName(String name) { return name == null ? null : BY_NAME.get(name); }
    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment e : BY_NAME.values()) if (e.key.equals(key)) return e;
        return null;
    }
    public static Enchantment[] values() { return BY_NAME.values().toArray(new Enchantment[0]); }

    @Override public String toString() { return "Enchantment[" + key + ", " + name + "]"; }
}
