// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit;

import java.util.Locale;

/** The materials of a 1.20 server (modern names only); 'b' = block only, 'i' = item only, else both. Crops carry their maximum age. */
public enum Material {
    AIR('b'), CAVE_AIR('b'), WATER('b'), LAVA('b'),
    STONE, COBBLESTONE, GRANITE, DIORITE, ANDESITE, BEDROCK, OBSIDIAN, DIRT, COARSE_DIRT, GRASS_BLOCK, PODZOL, MYCELIUM, FARMLAND,
    DIRT_PATH, SAND, RED_SAND, GRAVEL, CLAY, SOUL_SAND, SOUL_SOIL, NETHERRACK, END_STONE, SNOW_BLOCK, ICE, MOSS_BLOCK, MUD,
    OAK_LOG, OAK_PLANKS, OAK_LEAVES, OAK_SAPLING, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, SHORT_GRASS, TALL_GRASS, FERN,
    GLASS, GLASS_PANE, WHITE_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE, MAGENTA_STAINED_GLASS_PANE, LIGHT_BLUE_STAINED_GLASS_PANE,
    YELLOW_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, PINK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, LIGHT_GRAY_STAINED_GLASS_PANE,
    CYAN_STAINED_GLASS_PANE, PURPLE_STAINED_GLASS_PANE, BLUE_STAINED_GLASS_PANE, BROWN_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE,
    RED_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, WHITE_WOOL, RED_WOOL, LIME_WOOL,
    CHEST, TRAPPED_CHEST, ENDER_CHEST, BARREL, HOPPER, FURNACE, CRAFTING_TABLE, ANVIL, ENCHANTING_TABLE, BEACON, BOOKSHELF, SPAWNER,
    TORCH, REDSTONE_TORCH, LEVER, STONE_BUTTON, OAK_BUTTON, OAK_SIGN, TRIPWIRE_HOOK, HAY_BLOCK, COMPOSTER, JUKEBOX, NOTE_BLOCK,
    TNT, SPONGE, DIAMOND_BLOCK, EMERALD_BLOCK, GOLD_BLOCK, IRON_BLOCK, REDSTONE_BLOCK, LAPIS_BLOCK, COAL_BLOCK, NETHERITE_BLOCK,
    COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE, EMERALD_ORE, REDSTONE_ORE, LAPIS_ORE,
    // crops, their blocks and their drops
    WHEAT('x', 7), WHEAT_SEEDS('i'), CARROTS('b', 7), CARROT('i'), POTATOES('b', 7), POTATO('i'), BAKED_POTATO('i'), POISONOUS_POTATO('i'),
    BEETROOTS('b', 3), BEETROOT('i'), BEETROOT_SEEDS('i'), NETHER_WART('x', 3), COCOA('b', 2), COCOA_BEANS('i'),
    SUGAR_CANE('x', 15), BAMBOO('x', 1), CACTUS('x', 15), MELON, MELON_SLICE('i'), MELON_SEEDS('i'), MELON_STEM('b', 7),
    ATTACHED_MELON_STEM('b'), PUMPKIN, CARVED_PUMPKIN, PUMPKIN_SEEDS('i'), PUMPKIN_STEM('b', 7), ATTACHED_PUMPKIN_STEM('b'),
    CAVE_VINES('b', 25), CAVE_VINES_PLANT('b'), GLOW_BERRIES('i'), SWEET_BERRY_BUSH('b', 3), SWEET_BERRIES('i'), KELP('x', 25),
    CHORUS_FLOWER('x', 5), SUNFLOWER, POPPY, DANDELION, BROWN_MUSHROOM, RED_MUSHROOM,
    // tools and weapons
    WOODEN_HOE('i'), STONE_HOE('i'), IRON_HOE('i'), GOLDEN_HOE('i'), DIAMOND_HOE('i'), NETHERITE_HOE('i'),
    WOODEN_PICKAXE('i'), STONE_PICKAXE('i'), IRON_PICKAXE('i'), GOLDEN_PICKAXE('i'), DIAMOND_PICKAXE('i'), NETHERITE_PICKAXE('i'),
    WOODEN_AXE('i'), IRON_AXE('i'), DIAMOND_AXE('i'), NETHERITE_AXE('i'), WOODEN_SHOVEL('i'), IRON_SHOVEL('i'), DIAMOND_SHOVEL('i'),
    WOODEN_SWORD('i'), IRON_SWORD('i'), DIAMOND_SWORD('i'), NETHERITE_SWORD('i'), BOW('i'), FISHING_ROD('i'), SHEARS('i'),
    // other items
    PLAYER_HEAD, SKELETON_SKULL, ZOMBIE_HEAD, PAPER('i'), BOOK('i'), WRITABLE_BOOK('i'), ENCHANTED_BOOK('i'), KNOWLEDGE_BOOK('i'),
    EXPERIENCE_BOTTLE('i'), GOLD_INGOT('i'), GOLD_NUGGET('i'), IRON_INGOT('i'), IRON_NUGGET('i'), DIAMOND('i'), EMERALD('i'),
    NETHERITE_INGOT('i'), COAL('i'), REDSTONE('i'), LAPIS_LAZULI('i'), QUARTZ('i'), AMETHYST_SHARD('i'), NETHER_STAR('i'),
    BARRIER, ARROW('i'), SPECTRAL_ARROW('i'), CLOCK('i'), COMPASS('i'), MAP('i'), FILLED_MAP('i'), NAME_TAG('i'), ENDER_PEARL('i'),
    ENDER_EYE('i'), BLAZE_POWDER('i'), BLAZE_ROD('i'), GLOWSTONE_DUST('i'), BONE('i'), BONE_MEAL('i'), SUGAR('i'), FEATHER('i'),
    STICK('i'), STRING('i'), LEATHER('i'), SLIME_BALL('i'), MAGMA_CREAM('i'), GHAST_TEAR('i'), BREAD('i'), APPLE('i'), GOLDEN_APPLE('i'),
    ENCHANTED_GOLDEN_APPLE('i'), GOLDEN_CARROT('i'), GLISTERING_MELON_SLICE('i'), COOKIE('i'), PUMPKIN_PIE('i'), CAKE,
    TOTEM_OF_UNDYING('i'), FIREWORK_ROCKET('i'), FIREWORK_STAR('i'), HOPPER_MINECART('i'), CHEST_MINECART('i'), MINECART('i'),
    LIME_DYE('i'), RED_DYE('i'), GRAY_DYE('i'), GREEN_DYE('i'), YELLOW_DYE('i'), LIGHT_BLUE_DYE('i'), ORANGE_DYE('i'), PURPLE_DYE('i'),
    MAGENTA_DYE('i'), PINK_DYE('i'), CYAN_DYE('i'), BLUE_DYE('i'), WHITE_DYE('i'), BLACK_DYE('i'), BROWN_DYE('i'), LIGHT_GRAY_DYE('i'),
    POTION('i'), SPLASH_POTION('i'), GLASS_BOTTLE('i'), BUCKET('i'), WATER_BUCKET('i'), EGG('i'), SNOWBALL('i');

    private final char kind;
    private final int maxAge;

    Material() { this('x', 0); }
    Material(char kind) { this(kind, 0); }
    Material(char kind, int maxAge) { this.kind = kind; this.maxAge = maxAge; }

    public boolean isBlock() { return kind != 'i'; }
    public boolean isItem() { return kind != 'b'; }
    public boolean isAir() { return this == AIR || this == CAVE_AIR; }
    /** The maximum crop age of this block (0 if it does not age). */
    public int getMaxAge() { return maxAge; }

    public int getMaxStackSize() {
        if (getMaxDurability() > 0 || this == ENCHANTED_BOOK || this == POTION || this == SPLASH_POTION || this == WRITABLE_BOOK
                || this == TOTEM_OF_UNDYING || this == CAKE || this == WATER_BUCKET || name().endsWith("MINECART")) return 1;
        if (this == ENDER_PEARL || this == EGG || this == SNOWBALL || this == BUCKET || this == OAK_SIGN) return 16;
        return 64;
    }

    public short getMaxDurability() {
        String n = name();
        if (this == BOW) return 384;
        if (this == FISHING_ROD) return 64;
        if (this == SHEARS) return 238;
        if (!n.matches(".*_(HOE|PICKAXE|AXE|SHOVEL|SWORD)")) return 0;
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
