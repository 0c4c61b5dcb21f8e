package me.fullpage.mantichoes.wrappers;

import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * A click with the hoe, with or without sneaking, that triggers something (open the menu, toggle autosell).
 */
public enum ButtonCombination {
    LEFT_CLICK(false, false),
    RIGHT_CLICK(true, false),
    SHIFT_LEFT_CLICK(false, true),
    SHIFT_RIGHT_CLICK(true, true),
    /** Never matches: turns the combination off. */
    NONE(false, false);

    private final boolean rightClick;
    private final boolean sneaking;

    ButtonCombination(boolean rightClick, boolean sneaking) {
        this.rightClick = rightClick;
        this.sneaking = sneaking;
    }

    /**
     * @return whether the interaction is this combination: a left or right click (on air or a block)
     * by a player who is sneaking exactly when the combination asks for it
     */
    public boolean matches(PlayerInteractEvent event) {
        if (this == NONE || event == null || event.getPlayer() == null) return false;
        Action action = event.getAction();
        if (action == null) return false;
        boolean right = action.name().startsWith("RIGHT_CLICK");
        boolean left = action.name().startsWith("LEFT_CLICK");
        if (!(rightClick ? right : left)) return false;
        return event.getPlayer().isSneaking() == sneaking;
    }

    public static boolean isCombination(PlayerInteractEvent event, ButtonCombination combination) {
        return combination != null && combination.matches(event);
    }
}
