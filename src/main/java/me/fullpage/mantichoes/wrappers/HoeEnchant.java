/*
 * Defines the contract for a harvester-hoe enchantment. Implementations must supply only the id,
 * the enabled flag and the default max level. Every other property has a default getter that
 * returns zero, false, null or an empty list, and a setter that ignores its argument, so an
 * implementation opts into just the settings it stores. Max level is taken from HoePrestige when
 * prestige is enabled, and otherwise from the hoe's setting or the default max level. The
 * has-checks, canBeMultiplied and getParsedPotions are derived from the getters, and copyFrom
 * pushes another enchant's non-default values through the setters, so it changes only the
 * properties whose setters this implementation overrides.
 */
package me.fullpage.mantichoes.wrappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.fullpage.mantichoes.data.HarvesterHoes;
import me.fullpage.mantichoes.data.HoePrestige;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.potion.PotionEffect;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

public interface HoeEnchant {

    @NotNull
    String getId();

    boolean isEnabled();

    /**
     * The default body discards the value, so without an override isEnabled keeps returning
     * whatever the implementation decides, and the enabled step in copyFrom has no effect.
     */
    default void setEnabled(boolean isEnabled) {

    }

    default int getRequiredPrestigeLevel() {
        return 0;
    }

    default void setRequiredPrestigeLevel(int requiredPrestigeLevel) {
        // do nothing
    }

    default double getChance() {
        return 0d;
    }

    default void setChance(double chance) {
        // do nothing
    }


    /**
     * A null list and an empty list both count as having no commands, so an override may return
     * null without breaking this check.
     */
    default boolean hasCommands() {
        List<String> commands = getCommands();
        return commands != null && !commands.isEmpty();
    }

    default List<String> getCommands() {
        return Collections.emptyList();
    }

    default void setCommands(List<String> commands) {
        // do nothing
    }

    default CommandDispatchType getCommandDispatchType() {
        return CommandDispatchType.ALL;
    }

    default boolean hasMessages() {
        List<String> messages = getMessages();
        return messages != null && !messages.isEmpty();
    }

    default List<String> getMessages() {
        return Collections.emptyList();
    }

    /**
     * Splits only on newline, so "a\nb" becomes two entries passed through Txt.list to
     * setMessages, and a null argument throws on split. The default setMessages ignores the list,
     * so this has an effect only when setMessages is overridden.
     */
    default void setMessage(String messages) {
        setMessages(Txt.list(messages.split("\n")));
    }

    default void setMessages(List<String> messages) {
        // do nothing
    }

    default int getDefaultLevel() {
        return 0;
    }

    int getDefaultMaxLevel();

    /**
     * Resolves the hoe's setting and delegates, so the prestige rule below applies here as well.
     */
    default int getMaxLevel(MPlayer mPlayer, @NotNull HarvesterHoe harvesterHoe) {
        return getMaxLevel(mPlayer, harvesterHoe.getHoeSetting());
    }

    /**
     * When prestige is enabled, the hoe setting is ignored entirely and HoePrestige decides the
     * limit for this player. Otherwise the per-hoe setting decides for this enchant.
     */
    default int getMaxLevel(MPlayer mPlayer, @NotNull HarvesterHoes.HoeSetting hoeSetting) {
        if (HoePrestige.get().enabled) {
            return HoePrestige.get().getMaxLevel(mPlayer, this);
        }

        return hoeSetting.getMaxLevel(this);
    }

    @ApiStatus.ScheduledForRemoval
    @Deprecated
    default int getMaxLevel(MPlayer mPlayer) {
        // Behaves exactly like getMaxLevelWithoutSettingCheck.
        if (HoePrestige.get().enabled) {
            return HoePrestige.get().getMaxLevel(mPlayer, this);
        }

        return getDefaultMaxLevel();
    }

    /**
     * Applies the same prestige check as the setting-based overload, but falls back to
     * getDefaultMaxLevel, so any per-hoe setting is skipped.
     */
    default int getMaxLevelWithoutSettingCheck(MPlayer mPlayer) {
        if (HoePrestige.get().enabled) {
            return HoePrestige.get().getMaxLevel(mPlayer, this);
        }

        return getDefaultMaxLevel();
    }

    default void setDefaultLevel(int defaultLevel) {
        // do nothing
    }

    /**
     * copyFrom passes the other enchant's getDefaultMaxLevel value here, so this setter is paired
     * with getDefaultMaxLevel rather than with any getMaxLevel overload.
     */
    default void setMaxLevel(int maxLevel) {
        // do nothing
    }

    default double getChancePerUpgrade() {
        return 0d;
    }

    default void setChancePerUpgrade(double perUpgrade) {
        // do nothing
    }

    default boolean isAutosell() {
        return false;
    }

    default void setAutosell(boolean autoSell) {
        // do nothing;
    }

    default boolean isSoulbound() {
        return false;
    }

    default void setSoulbound(boolean soulBound) {
        // do nothing
    }

    default double getMoneyPer() {
        return 0d;
    }

    default void setMoneyPer(double moneyPer) {
        // do nothing
    }

    default double getAdditionalMoneyPerUpgrade() {
        return 0;
    }

    default void setAdditionalMoneyPerUpgrade(double additionalMoneyPerUpgrade) {
        // do nothing
    }

    /**
     * Uses the same null-or-empty rule as hasCommands. The list getter is called twice, once for
     * each check.
     */
    default boolean hasChancePotions() {
        return getChanceEffects() != null && !getChanceEffects().isEmpty();
    }

    default List<String> getChanceEffects() {
        return Collections.emptyList();
    }

    default void setChanceEffects(List<String> chanceEffects) {
        // do nothing
    }

    default long getExtraMoneyPerSellLevel() {
        return 0;
    }

    default void setExtraMoneyPerSellLevel(long extraMoneyPerSellLevel) {
        // do nothing
    }

    default long getExtraDropsPerLevel() {
        return 0;
    }

    default void setExtraDropsPerLevel(long extraDropsPerLevel) {
        // do nothing
    }

    default void setCommandDispatchType(CommandDispatchType commandDispatchType) {

    }

    default String getPublicBroadcastMessageWhenActivated() {
        return null;
    }

    default void setPublicBroadcastMessageWhenActivated(String publicBroadcastMessageWhenActivated) {
        // do nothing
    }

    default List<String> getHoldingPotions() {
        return Collections.emptyList();
    }

    default void setHoldingPotions(List<String> holdingPotions) {
        // do nothing
    }

    default int getHoldingPotionsAmplifierIncreasePerLevel() {
        return 0;
    }

    default void setHoldingPotionsAmplifierIncreasePerLevel(int holdingPotionsAmplifierIncreasePerLevel) {
        // do nothing
    }

    default boolean isShockwave() {
        return false;
    }

    default void setShockwave(boolean shockwave) {
        // do nothing
    }

    default int getShockwaveRadius() {
        return 0;
    }

    default void setShockwaveRadius(int shockwaveRadius) {
        // do nothing
    }

    default int getExpPer() {
        return 0;
    }

    default void setExpPer(int expPer) {
        // do nothing
    }

    default int getAdditionalExpPerUpgrade() {
        return 0;
    }

    default void setAdditionalExpPerUpgrade(int expPerUpgrade) {
        // do nothing
    }

    default int getAdditionalShockwavePerUpgrade() {
        return 0;
    }

    default void setAdditionalShockwavePerUpgrade(int additionalShockwavePerUpgrade) {
        // do nothing
    }

    default void setCustomEconomy(String customEconomy) {
        // do nothing
    }

    default String getCustomEconomy() {
        return null;
    }

    default boolean isCustomEconomy() {
        // All three conditions must hold. For example, a name with a per-amount of 0 gives false.
        // The default getCustomEconomyPer returns 0, so this stays false unless that getter is
        // overridden.
        return getCustomEconomy() != null && !getCustomEconomy().isEmpty() && getCustomEconomyPer() > 0;
    }

    default double getCustomEconomyPer() {
        return 0;
    }

    default double getAdditionalCustomEconomyPerUpgrade() {
        return 0;
    }


    default void setTokensPer(double tokensPer) {
        // do nothing
    }

    default double getTokensPer() {
        return  0d;
    }

    default void setAdditionalTokensPerUpgrade(double additionalTokensPerUpgrade) {
        // do nothing
    }

    default double getAdditionalTokensPerUpgrade() {
        return 0d;
    }


    // HELPER METHODS
    default boolean hasOnlyOneLevel(int maxLevel) {
        // if maxLevel - defaultLevel == 1, then there is only 1 level
        return (maxLevel - getDefaultLevel()) == 1;
    }

    /**
     * The max level goes through the same prestige or hoe-setting resolution as getMaxLevel. For
     * example, default level 0 with max 1 gives true, while default 1 with max 3 has a difference
     * of 2 and gives false.
     */
    default boolean hasOnlyOneLevel(MPlayer mPlayer, @NotNull HarvesterHoe harvesterHoe) {
        // if maxLevel - defaultLevel == 1, then there is only 1 level
        return (getMaxLevel(mPlayer, harvesterHoe) - getDefaultLevel()) == 1;
    }

    /**
     * Same rule as the HarvesterHoe overload, starting from the setting directly.
     */
    default boolean hasOnlyOneLevel(MPlayer mPlayer, @NotNull HarvesterHoes.HoeSetting hoe) {

        // if maxLevel - defaultLevel == 1, then there is only 1 level
        return (getMaxLevel(mPlayer, hoe) - getDefaultLevel()) == 1;
    }

    /**
     * The result depends only on whether getCommands has entries.
     */
    default boolean canBeMultiplied() {
        return !Utils.isNullOrEmpty(getCommands());
    }


    /**
     * Builds a new list on each call, and an empty holding list, or one that getHoldingPotions
     * returns as null, yields an empty result. Strings for which Util.parsePotionEffect returns
     * null are dropped without notice, so three strings with one that fails to parse give two
     * effects.
     */
    default List<PotionEffect> getParsedPotions() {
        final List<PotionEffect> potionEffects = new ArrayList<>();
        List<String> holdingPotions = getHoldingPotions();
        if (holdingPotions == null || holdingPotions.isEmpty()) return potionEffects;
        for (String s : holdingPotions) {
            PotionEffect parsedPotionEffect = Util.parsePotionEffect(s);
            if (parsedPotionEffect != null) {
                potionEffects.add(parsedPotionEffect);
            }
        }
        return potionEffects;
    }

    /**
     * Merges values in without clearing any. Numbers are copied only when the other's value is
     * nonzero, lists only when non-null and non-empty, and strings only when non-null. So a zero
     * or empty value in other never erases a value in this. Booleans and the default max level are
     * written only when they differ from this enchant's current value.
     */
    default void copyFrom(HoeEnchant other) {
        if (other.isEnabled() != this.isEnabled()) this.setEnabled(other.isEnabled());
        if (other.getRequiredPrestigeLevel() != 0)
            this.setRequiredPrestigeLevel(other.getRequiredPrestigeLevel());
        if (other.getChance() != 0d) this.setChance(other.getChance());
        List<String> commands = other.getCommands();
        // Copying into a new ArrayList keeps later changes to the other enchant's list from
        // reaching this one.
        if (commands != null && !commands.isEmpty()) this.setCommands(new ArrayList<>(commands));
        List<String> messages = other.getMessages();
        if (messages != null && !messages.isEmpty()) this.setMessages(new ArrayList<>(messages));
        if (other.getDefaultLevel() != 0) this.setDefaultLevel(other.getDefaultLevel());
        // Compares the two default max levels but writes through setMaxLevel, which is the setter
        // that copyFrom pairs with getDefaultMaxLevel.
        if (other.getDefaultMaxLevel() != this.getDefaultMaxLevel())
            this.setMaxLevel(other.getDefaultMaxLevel());
        if (other.getChancePerUpgrade() != 0d) this.setChancePerUpgrade(other.getChancePerUpgrade());
        if (other.isAutosell() != this.isAutosell()) this.setAutosell(other.isAutosell());
        if (other.isSoulbound() != this.isSoulbound()) this.setSoulbound(other.isSoulbound());
        if (other.getMoneyPer() != 0) this.setMoneyPer(other.getMoneyPer());
        if (other.getAdditionalMoneyPerUpgrade() != 0)
            this.setAdditionalMoneyPerUpgrade(other.getAdditionalMoneyPerUpgrade());
        List<String> chanceEffects = other.getChanceEffects();
        if (chanceEffects != null && !chanceEffects.isEmpty())
            this.setChanceEffects(new ArrayList<>(chanceEffects));
        if (other.getExtraMoneyPerSellLevel() != 0)
            this.setExtraMoneyPerSellLevel(other.getExtraMoneyPerSellLevel());
        if (other.getExtraDropsPerLevel() != 0)
            this.setExtraDropsPerLevel(other.getExtraDropsPerLevel());
        // Unlike the other fields, the dispatch type is always copied. Even the default ALL from
        // other overwrites whatever this enchant had set.
        this.setCommandDispatchType(other.getCommandDispatchType());
        String publicBroadcastMessage = other.getPublicBroadcastMessageWhenActivated();
        // Only null is skipped, so an empty string is still copied.
        if (publicBroadcastMessage != null)
            this.setPublicBroadcastMessageWhenActivated(publicBroadcastMessage);

        List<String> holdingPotions = other.getHoldingPotions();
        if (holdingPotions != null && !holdingPotions.isEmpty())
            this.setHoldingPotions(new ArrayList<>(holdingPotions));
        if (other.getHoldingPotionsAmplifierIncreasePerLevel() != 0)
            this.setHoldingPotionsAmplifierIncreasePerLevel(other.getHoldingPotionsAmplifierIncreasePerLevel());

        if (other.isShockwave() != this.isShockwave())
            this.setShockwave(other.isShockwave());
        if (other.getShockwaveRadius() != 0)
            this.setShockwaveRadius(other.getShockwaveRadius());
        if (other.getExpPer() != 0) this.setExpPer(other.getExpPer());
        if (other.getAdditionalExpPerUpgrade() != 0)
            this.setAdditionalExpPerUpgrade(other.getAdditionalExpPerUpgrade());
        if (other.getAdditionalShockwavePerUpgrade() != 0)
            this.setAdditionalShockwavePerUpgrade(other.getAdditionalShockwavePerUpgrade());

        String customEconomy = other.getCustomEconomy();
        // The same null-only rule applies, so an empty name is copied too. The per-amount values
        // for the custom economy have no setters and are not copied.
        if (customEconomy != null) this.setCustomEconomy(customEconomy);

        // Token values follow the same rule as the other numbers, so a zero in other leaves this
        // enchant's values unchanged.
        if (other.getTokensPer() != 0d) this.setTokensPer(other.getTokensPer());
        if (other.getAdditionalTokensPerUpgrade() != 0d)
            this.setAdditionalTokensPerUpgrade(other.getAdditionalTokensPerUpgrade());
    }
}
