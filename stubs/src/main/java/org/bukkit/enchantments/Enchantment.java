// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.enchantments;

/** An enchantment by its 1.20.4 Bukkit name (those the plug-in names). */
public final class Enchantment {
    /**
     * Only these two constants, unlike Bukkit's one per enchantment.
     */
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
    public static final Enchantment LURE = new Enchantment("LURE");

    private final String name;

    private Enchantment(String name) { this.name = name; }

    public String getName() { return name; }
}
