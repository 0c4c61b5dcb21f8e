/*
 * Registers the PlayerPoints integration, which needs the PlayerPoints main class to be present;
 * onEnable creates a handler in a static field and onDisable clears it, so getHandler returns null
 * until enabled and after disabling.
 */
package me.fullpage.mantichoes.hooks.playerpoints;

import me.fullpage.manticlib.integrations.manager.Integration;

public class PlayerPointsHook extends Integration {

    private static PlayerPointsHandler playerPointsHandler = null;

    public PlayerPointsHook() {
        super("PlayerPoints");
        addRequiredClass("org.black_ixx.playerpoints.PlayerPoints");
    }

    @Override
    public void onEnable() {
        playerPointsHandler = new PlayerPointsHandler();
    }

    @Override
    public void onDisable() {
        playerPointsHandler = null;
    }

    public PlayerPointsHandler getHandler() {
        return playerPointsHandler;
    }
}
