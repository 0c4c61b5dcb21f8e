// Stand-in for the PlayerPoints plug-in API (org.black_ixx.playerpoints): whole points kept per player.
package org.black_ixx.playerpoints;

import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in "PlayerPoints". */
public class PlayerPoints extends JavaPlugin {
    private static PlayerPoints instance;
    private final PlayerPointsAPI api = new PlayerPointsAPI();

    public PlayerPoints() {
        super("PlayerPoints", "3.2.6");
        instance = this;
    }

    public static PlayerPoints getInstance() {
        return instance;
    }

    public PlayerPointsAPI getAPI() {
        return api;
    }
}
