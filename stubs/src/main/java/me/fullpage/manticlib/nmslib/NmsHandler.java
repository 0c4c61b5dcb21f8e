// Stand-in for ManticLib's NMSLib (me.fullpage.manticlib.nmslib): crop ages, main-hand check and action bars, done through the Bukkit API.
package me.fullpage.manticlib.nmslib;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class NmsHandler {

    /** Whether the crop (the state if given, else the block) has reached its maximum age; blocks that do not age count as grown. */
    public boolean isGrown(Block block, BlockState state) {
        BlockData data = state != null ? state.getBlockData() : block.getBlockData();
        return !(data instanceof Ageable ageable) || ageable.getAge() >= ageable.getMaximumAge();
    }

    /** Puts the crop back to age 0 (replanted). */
    public void setCropToBaby(Block block, BlockState state) {
        setAge(block, state, false);
    }

    /** Grows the crop to its maximum age. */
    public void setCropToAdult(Block block, BlockState state) {
        setAge(block, state, true);
    }

    private void setAge(Block block, BlockState state, boolean adult) {
        BlockData data = state != null ? state.getBlockData() : block.getBlockData();
        if (!(data instanceof Ageable ageable)) return;
        ageable.setAge(adult ? ageable.getMaximumAge() : 0);
        block.setBlockData(ageable);
    }

    /** Whether the interaction was made with the main hand (not the off hand). */
    public boolean isMainHand(PlayerInteractEvent event) {
        return event.getHand() == null || event.getHand() == EquipmentSlot.HAND;
    }

    public void sendActionBar(Player player, String text) {
        player.sendActionBar(text);
    }
}
