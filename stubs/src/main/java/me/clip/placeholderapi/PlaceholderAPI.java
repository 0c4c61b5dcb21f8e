// Stand-in for PlaceholderAPI: a plug-in of that name that replaces %player_...% placeholders from the player.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI extends JavaPlugin {

    public PlaceholderAPI() {
        super("PlaceholderAPI", "1.0");
    }

    public static String setPlaceholders(Player player, String text) {
        if (text == null || player == null) return text;
        return text.replace("%player_name%", player.getName())
                .replace("%player_uuid%", player.getUniqueId().toString())
                .replace("%player_level%", String.valueOf(player.getLevel()));
    }
}
