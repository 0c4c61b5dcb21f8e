// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit;

/** The sounds of a 1.20 server that the plug-in names (the stand-in server plays none). */
public enum Sound {
    /**
     * Only two constants, unlike Bukkit's full list, so valueOf on any other name throws.
     */
    BLOCK_CROP_BREAK, ENTITY_VILLAGER_NO
}
