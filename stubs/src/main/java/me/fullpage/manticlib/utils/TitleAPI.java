// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: titles shown to a player.
package me.fullpage.manticlib.utils;

import org.bukkit.entity.Player;

public final class TitleAPI {
    private TitleAPI() {}

    /** Times in ticks. */
    public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }

    public static void clearTitle(Player player) {
        player.resetTitle();
    }
}
