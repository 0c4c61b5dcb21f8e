package me.fullpage.mantichoes.wrappers;

import org.bukkit.event.player.PlayerInteractEvent;

/**
 * A click with the hoe, with or without sneaking, that triggers something (open the menu, toggle autosell).
 */
public enum ButtonCombination {
    LEFT_CLICK(false, false),
    RIGHT_CLICK(true, false),
    SHIFT_LEFT_CLICK(false, true),
    SHIFT_RIGHT_CLICK(true, true);

    private final boolean rightClick;
    private final boolean sneaking;

    ButtonCombination(boolean rightClick, boolean sneaking) {
        this.rightClick = rightClick;
        this.sneaking = sneaking;
    }

    /**
     * @return whether the interaction is the combination: a left or right click (on air or a block)
     * by a player who is sneaking exactly when the combination asks for it
     */
    public static boolean isCombination(PlayerInteractEvent event, ButtonCombination combination) {
        return event.getAction().name().startsWith(combination.rightClick ? "RIGHT_CLICK" : "LEFT_CLICK")
                && event.getPlayer().isSneaking() == combination.sneaking;
    }
}
