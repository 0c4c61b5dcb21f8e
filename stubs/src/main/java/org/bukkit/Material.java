// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit;

import java.util.Locale;

/** Materials of a 1.20 server (modern names only): those the plug-in names, a farm's and its tools; 'b' = block only, 'i' = item only, else both. Crops carry their maximum age. */
public enum Material {
    AIR('b'), WATER('b'), STONE, DIRT, GRASS_BLOCK, FARMLAND, SAND, SOUL_SAND, JUNGLE_LOG, GRAY_STAINED_GLASS_PANE, HOPPER, REDSTONE_TORCH,
    TRIPWIRE_HOOK, TNT,
    // crops, their blocks and their drops
    WHEAT('x', 7), CARROTS('b', 7), CARROT('i'), POTATOES('b', 7), POTATO('i'), BEETROOTS('b', 3), BEETROOT('i'), NETHER_WART('x', 3),
    COCOA('b', 2), COCOA_BEANS('i'), SUGAR_CANE('x', 15), BAMBOO('x', 1), CACTUS('x', 15), MELON, MELON_SLICE('i'), MELON_STEM('b', 7),
    ATTACHED_MELON_STEM('b'), PUMPKIN, CARVED_PUMPKIN, PUMPKIN_STEM('b', 7), ATTACHED_PUMPKIN_STEM('b'), CAVE_VINES('b', 25),
    CAVE_VINES_PLANT('b'), GLOW_BERRIES('i'), SUNFLOWER,
    // tools
    WOODEN_HOE('i'), STONE_HOE('i'), IRON_HOE('i'), GOLDEN_HOE('i'), DIAMOND_HOE('i'), NETHERITE_HOE('i'), GOLDEN_PICKAXE('i'),
    // other items
    PLAYER_HEAD, PAPER('i'), ENCHANTED_BOOK('i'), EXPERIENCE_BOTTLE('i'), GOLD_INGOT('i'), GOLD_NUGGET('i'), DIAMOND('i'), EMERALD('i'),
    NETHER_STAR('i'), ARROW('i'), SUGAR('i'), GOLDEN_CARROT('i');

    private final char kind;
    private final int maxAge;

    Material() { this('x', 0); }
    Material(char kind) { this(kind, 0); }
    Material(char kind, int maxAge) { this.kind = kind; this.maxAge = maxAge; }

    public boolean isBlock() { return kind != 'i'; }
    public boolean isItem() { return kind != 'b'; }
    public boolean isAir() { return this == AIR; }
    /** The maximum crop age of this block (0 if it does not age). */
    public int getMaxAge() { return maxAge; }

    public int getMaxStackSize() { return getMaxDurability() > 0 || this == ENCHANTED_BOOK ? 1 : 64; }

    public short getMaxDurability() {
        String n = name();
        if (!n.matches(".*_(HOE|PICKAXE)")) return 0;
        return (short) (n.startsWith("WOODEN") ? 59 : n.startsWith("STONE") ? 131 : n.startsWith("IRON") ? 250
                : n.startsWith("GOLDEN") ? 32 : n.startsWith("DIAMOND") ? 1561 : 2031);
    }

    /** Exact name lookup; null if there is none. */
    public static Material getMaterial(String name) {
        try { return name == null ? null : valueOf(name); } catch (IllegalArgumentException e) { return null; }
    }

    /** Lenient lookup ("minecraft:" prefix, any case, spaces or dashes for underscores); null if there is none. */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT).replaceAll("[\\s-]+", "_");
        return getMaterial(n.startsWith("MINECRAFT:") ? n.substring(10) : n);
    }
}
