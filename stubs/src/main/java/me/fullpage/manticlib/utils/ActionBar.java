// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: the action bar text above the hot bar.
package me.fullpage.manticlib.utils;

import org.bukkit.entity.Player;

public final class ActionBar {
    private ActionBar() {}

    public static void sendActionBar(Player player, String message) {
        player.sendActionBar(message);
    }
}
