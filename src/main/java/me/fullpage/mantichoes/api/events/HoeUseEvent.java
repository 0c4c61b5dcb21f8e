/*
 * Carries the result of one harvest with a player's hoe: the starting block, the hoe, each broken
 * block with its material, and the loot, tokens, XP, reward money, autosell money and queued
 * commands. Block data and the hoe are fixed at construction, while the setters let listeners
 * replace the loot, the numeric rewards and the command set. getHandlers and the static
 * getHandlerList return the same shared handler list.
 */
package me.fullpage.mantichoes.api.events;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.mantichoes.wrappers.QueuedCommand;
import me.fullpage.manticlib.events.ManticPlayerEvent;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Event called when a player uses a Crop Harvester
 */
public class HoeUseEvent extends ManticPlayerEvent {
    /**
     * A single static list shared by every instance, so all listeners of this event type are held
     * in one place.
     */
    private final static HandlerList handlers = new HandlerList();

    private final Block initialBlock;
    private final HarvesterHoe harvesterHoe;
    /**
     * Keys are the broken blocks and values their materials; getBlocksBroken reads its keys.
     */
    private final HashMap<Block, Material> blockMaterialMap;

    private Map<Material, Integer> loot;
    private double tokens;
    private int xp;
    private double rewardMoney;
    private double autosellMoney;
    private HashSet<QueuedCommand> queuedCommands;

    public HoeUseEvent(Player player, Block initialBlock, HarvesterHoe harvesterHoe, HashMap<Block, Material> blockMaterialMap, Map<Material, Integer> loot, double tokensGained, int xpGained, double rewardMoney, double autosellMoney, HashSet<QueuedCommand> queuedCommands) {
        super(player);
        this.initialBlock = initialBlock;
        this.harvesterHoe = harvesterHoe;
        this.blockMaterialMap = blockMaterialMap;
        this.loot = loot;
        this.tokens = tokensGained;
        this.xp = xpGained;
        this.rewardMoney = rewardMoney;
        this.autosellMoney = autosellMoney;
        this.queuedCommands = queuedCommands;
    }

    /**
     * Returns the map's live key view rather than a copy, so removing a block here also removes
     * its entry from blockMaterialMap.
     */
    public Set<Block> getBlocksBroken() {
        return blockMaterialMap.keySet();
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /** @deprecated use {@link #getTokens()} */
    @Deprecated
    public long getTokensGained() {
        // The cast drops the fractional part, so 12.7 tokens are reported as 12.
        return (long) tokens;
    }

    /** @deprecated use {@link #getXp()} */
    @Deprecated
    public int getXpGained() {
        return xp;
    }

    /** @deprecated use {@link #getTotalMoney()} */
    @Deprecated
    public double getMoney() {
        return getTotalMoney();
    }

    public double getTotalMoney() {
        // Sums both money sources, so a reward of 5.0 and autosell of 2.5 give 7.5.
        return rewardMoney + autosellMoney;
    }

    /** @deprecated use {@link #setRewardMoney(double)} */
    @Deprecated
    public void setMoney(double money) {
        // Autosell is zeroed so that getTotalMoney afterwards equals exactly the amount passed in.
        this.rewardMoney = money;
        this.autosellMoney = 0;
    }

    public void setQueuedCommands(HashSet<QueuedCommand> queuedCommands) {
        // A null argument is ignored and the current set kept, so this setter can never clear the
        // field to null.
        if (queuedCommands == null) {
            return;
        }
        this.queuedCommands = queuedCommands;
    }

    public Block getInitialBlock() {
        return initialBlock;
    }

    public HarvesterHoe getHarvesterHoe() {
        return harvesterHoe;
    }

    public HashMap<Block, Material> getBlockMaterialMap() {
        return blockMaterialMap;
    }

    public Map<Material, Integer> getLoot() {
        return loot;
    }

    public double getTokens() {
        return tokens;
    }

    public int getXp() {
        return xp;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public double getAutosellMoney() {
        return autosellMoney;
    }

    public HashSet<QueuedCommand> getQueuedCommands() {
        return queuedCommands;
    }

    public void setLoot(Map<Material, Integer> loot) {
        this.loot = loot;
    }

    public void setTokens(double tokens) {
        this.tokens = tokens;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public void setAutosellMoney(double autosellMoney) {
        this.autosellMoney = autosellMoney;
    }
}
