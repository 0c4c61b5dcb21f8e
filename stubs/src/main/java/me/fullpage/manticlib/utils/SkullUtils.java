// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: player-head items.
package me.fullpage.manticlib.utils;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public final class SkullUtils {
    private SkullUtils() {}

    /** A head from a config value: a player name gives that player's head; a texture (which the stand-in server cannot show) a plain head. */
    public static ItemStack getSkull(String skull) {
        String value = skull.trim();
        return value.matches("\\w{1,16}") ? head(Bukkit.getOfflinePlayer(value)) : new ItemStack(Material.PLAYER_HEAD);
    }

    /** The head of this player. */
    public static ItemStack getHead(UUID uuid, String name) {
        return head(uuid != null ? Bukkit.getOfflinePlayer(uuid) : Bukkit.getOfflinePlayer(name));
    }

    private static ItemStack head(OfflinePlayer owner) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        meta.setOwningPlayer(owner);
        item.setItemMeta(meta);
        return item;
    }
}
