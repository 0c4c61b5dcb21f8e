package me.fullpage.mantichoes.wrappers;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.api.providers.ProviderHandler;
import me.fullpage.mantichoes.api.providers.economy.EconomyProvider;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.tasks.HarvestEventTask;
import me.fullpage.mantichoes.util.ManticFormatter;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

/**
 * Per-player data object. Fields not marked transient are saved with the player's data. The
 * transient ones are runtime counters and caches that start empty each session, and the getters
 * read a null counter as zero.
 */
public class MPlayer {

    /**
     * Holds all players captchas, key is the player uuid, and value is a time in millis.
     */
    public static HashMap<UUID, Long> CAPTCHA_COOLDOWN_MAP = new HashMap<>();

    /**
     * Captcha data, key is the player uuid.
     */
    public static HashMap<UUID, Long> CAPTCHA_MAP = new HashMap<>();

    // the players uuid
    private transient UUID uuid;

    // the players name
    private String name = null;

    // the players hoe levels, null if none are set
    private Map<String, Integer> hoeLevels = null;

    // the players broken amounts, null if there is none
    @SerializedName("brkn")
    private HashMap<Crop, Long> broken = null;

    // the number of tokens the player has
    private double tokens = Configuration.get().startingTokensBalance;

    // the player's current prestige level
    private int prestige = 0;

    // always initialize settings with default
    private Settings settings = new Settings();

    // transient so these are not saved with data
    private transient Long currentPeriodHit = 0L;
    private transient Long harvestEventHit = 0L;
    private transient Double moneyOwed = 0D;
    private transient PayoutCache payoutCache = null;

    // set to transient to not be saved with data
    private transient PrestigeModifier prestigeModifier = null;

    // ---------------------------------------------
    // helper methods
    // ---------------------------------------------

    /**
     * Gets all the player's hoe levels if enabled.
     *
     * @return map with key as enchant id and value as the level, only contains any enchant ids the player has leveled.
     */
    private @Unmodifiable Map<String, Integer> getHoeLevels() {
        // This returns the stored map itself when present, so callers here only read from it.
        if (!Configuration.get().playerBasedHoeLevels || hoeLevels == null) return Collections.emptyMap();
        return this.hoeLevels;
    }

    /**
     * Gets the hoe level of an enchant if enabled.
     * <p>
     * This will return 0 if disabled.
     *
     * @param enchantId the enchant id
     * @return the level
     */
    public int getHoeLevel(@NotNull String enchantId) {
        // This overload falls back to 0, while the HoeEnchant overload falls back to the enchant's
        // default level. Callers get different results for an unlevelled enchant depending on
        // which one they use.
        if (!Configuration.get().playerBasedHoeLevels || hoeLevels == null) return 0;
        return hoeLevels.getOrDefault(enchantId, 0);
    }

    /**
     * Gets the hoe level of an enchant if enabled.
     *
     * @param enchant the enchant
     * @return the level, or the enchants {@link HoeEnchant#getDefaultLevel()} if disabled
     */
    public int getHoeLevel(@NotNull HoeEnchant enchant) {
        if (!Configuration.get().playerBasedHoeLevels || hoeLevels == null) return enchant.getDefaultLevel();
        return this.hoeLevels.getOrDefault(enchant.getId(), enchant.getDefaultLevel());
    }

    /**
     * Sets the hoe level of an enchant if enabled.
     *
     * @param enchant the enchant
     * @param level   the new level
     */
    public void setHoeLevel(@NotNull HoeEnchant enchant, int level) {
        // When per-player levels are off, writes are dropped, so stored levels stay as they were
        // until the option is turned back on.
        if (!Configuration.get().playerBasedHoeLevels) return;
        if (this.hoeLevels == null) this.hoeLevels = new HashMap<>();
        this.hoeLevels.put(enchant.getId(), level);
    }

    /**
     * Adds the hoe level of an enchant if enabled.
     *
     * @param enchant the enchant
     * @param amount  the level to add
     */
    public void addHoeLevel(@NotNull HoeEnchant enchant, int amount) {
        if (!Configuration.get().playerBasedHoeLevels) return;
        if (this.hoeLevels == null) this.hoeLevels = new HashMap<>();
        // A missing entry starts at the added amount. An existing entry is summed with it.
        this.hoeLevels.merge(enchant.getId(), amount, Integer::sum);
    }

    /**
     * Removes the hoe level of an enchant if enabled.
     *
     * @param enchant the enchant
     * @param amount  the level to remove
     */
    public void removeHoeLevel(@NotNull HoeEnchant enchant, int amount) {
        if (!Configuration.get().playerBasedHoeLevels) return;
        if (this.hoeLevels == null) this.hoeLevels = new HashMap<>();
        // No lower bound is applied. Removing from an enchant with no entry stores the negated
        // amount, and removing more than is held leaves a negative level.
        this.hoeLevels.merge(enchant.getId(), -amount, Integer::sum);
    }

    /**
     * Get a map of the enchants and their levels for this player.
     *
     * @return the map of enchants and their levels that the player has.
     */
    public Map<HoeEnchant, Integer> getHoeEnchants() {
        Map<HoeEnchant, Integer> enchants = new HashMap<>();

        // Entries whose id no longer matches a registered enchant are skipped rather than
        // returned.
        for (Map.Entry<String, Integer> entry : getHoeLevels().entrySet()) {
            HoeEnchant enchant = Enchants.get().getEnchant(entry.getKey());
            if (enchant == null) continue;
            enchants.put(enchant, entry.getValue());
        }

        return enchants;
    }

    /**
     * Get the cache of the money the player has yet to receive.
     *
     * @return the PayoutCache for this player. This will always be not null.
     * @see PayoutCache
     */
    public @NotNull PayoutCache getPayoutCache() {
        // The cache is created lazily, so this getter never returns null, while hasPayoutCache may
        // return false.
        if (this.payoutCache == null) this.payoutCache = new PayoutCache();
        return this.payoutCache;
    }

    /**
     * Get the players name.
     * <p>
     * This might return null if the name is unknown.
     *
     * @return the players name
     */
    public String getName() {
        // The name is looked up from the offline player only while it is unknown. A successful
        // lookup is cached in the field, and a null result is tried again on the next call.
        if (this.name == null && this.uuid != null) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(this.uuid);
            this.name = offlinePlayer.getName();
        }
        return this.name;
    }

    /**
     * Check if the player has payout cache.
     * <p>
     * An empty payout cache is cleared.
     *
     * @return true of the player has payout cache
     */
    public boolean hasPayoutCache() {
        // Checking has a side effect: an empty cache is discarded, so the next getPayoutCache call
        // builds a fresh one.
        if (this.payoutCache == null) return false;
        else if (this.payoutCache.isEmpty()) {
            this.payoutCache = null;
            return false;
        }
        return true;
    }

    /**
     * Reset the players payout cache.
     */
    public void resetPayoutCache() {
        this.payoutCache = null;
    }

    public String getCaneBrokenFormatted() {
        return new ManticFormatter(getHarvested(Crop.SUGAR_CANE)).format();
    }

    public String getPotatosBrokenFormatted() {
        return new ManticFormatter(getHarvested(Crop.POTATO)).format();
    }

    public String getCarrotsBrokenFormatted() {
        return new ManticFormatter(getHarvested(Crop.CARROT)).format();
    }

    public String getWheatBrokenFormatted() {
        return new ManticFormatter(getHarvested(Crop.WHEAT)).format();
    }

    public String getNetherWartBrokenFormatted() {
        return new ManticFormatter(getHarvested(Crop.NETHER_WART)).format();
    }

    public String getBeetrootBrokenFormatted() {
        return new ManticFormatter(getHarvested(Crop.BEETROOT)).format();
    }

    public String getMelonBrokenFormatted() {
        return new ManticFormatter(getHarvested(Crop.MELON)).format();
    }

    public String getPumpkinBrokenFormatted() {
        return new ManticFormatter(getHarvested(Crop.PUMPKIN)).format();
    }

    /**
     * @return gets the total amount of crops broken
     */
    public String getCropsBrokenFormatted() {
        return new ManticFormatter(getTotalHarvested()).format();
    }

    /**
     * @return gets the formatted tokens
     */
    public String getTokensFormatted() {
        return new ManticFormatter(getAccurateTokens()).format();
    }

    /**
     * Increment the number crops of the type broken.
     *
     * @param crop   the crop broken.
     * @param amount the number to increment by.
     */
    public void incrementBroken(final Crop crop, final long amount) {
        // The per-crop total always grows. The harvest event counter grows only while the event
        // task is running.
        if (this.broken == null) this.broken = new HashMap<>();
        this.broken.merge(crop, amount, Long::sum);

        if (HarvestEventTask.isRunning()) {
            this.harvestEventHit += amount;
        }
    }

    /**
     * Get number of specific crop broken.
     *
     * @param crop the crop.
     * @return the number of crops broken.
     */
    public long getHarvested(final Crop crop) {
        if (broken == null) return 0L;
        return this.broken.getOrDefault(crop, 0L);
    }

    /**
     * Get total number of crops broken.
     *
     * @return the number of crops broken.
     * @deprecated use {@link MPlayer#getTotalHarvested()}
     */
    @Deprecated
    public long getBroken() {
        return getTotalHarvested();
    }

    /**
     * Gets the number of harvested crops.
     *
     * @return the number of crops harvested
     */
    public long getTotalHarvested() {
        if (this.broken == null) return 0L;
        return this.broken.values().stream().mapToLong(Long::longValue).sum();
    }

    /**
     * Gets the number of harvested crops, according to the configuration.
     *
     * @return the number of crops harvested
     */
    public long getTotalHarvestedForLeaderboard() {
        if (this.broken == null) return 0L;
        // An empty tracked set is treated the same as tracking every block, so the full total is
        // returned.
        if (Configuration.get().shouldTrackAllBlocks()) return this.getTotalHarvested();

        Set<Crop> blocksToTrackOnLeaderboard = Configuration.get().getBlocksToTrackOnLeaderboard();
        if (blocksToTrackOnLeaderboard.isEmpty()) return this.getTotalHarvested();

        // Only crops in the configured set are summed. For example, with only wheat tracked, 10
        // wheat and 5 carrots count as 10.
        return this.broken.entrySet()
                .stream()
                .filter(entry -> blocksToTrackOnLeaderboard.contains(entry.getKey()))
                .mapToLong(Map.Entry::getValue)
                .sum();
    }

    /**
     * Gets the users tokens balance.
     *
     * @return the users current token balance
     * @deprecated use {@link MPlayer#getAccurateTokens()} to retrieve
     * a accurate response.
     */
    @Deprecated
    @ApiStatus.ScheduledForRemoval(inVersion = "2.1")
    public long getTokens() {
        // The cast drops the fraction. For example, 12.9 tokens is returned as 12.
        return (long) getAccurateTokens();
    }

    /**
     * Gets the users tokens balance.
     *
     * @return the users current token balance
     */
    public double getAccurateTokens() {
        // This follows the same source order as the other token methods. The tokens field is read
        // only when no provider is available, so it can differ from the balance a provider
        // reports.
        if (ProviderHandler.isEconomyProviderRegistered()) {
            EconomyProvider provider = ProviderHandler.getEconomyProvider();
            return provider.getBalance(this.getUuid()).doubleValue();
        }

        EconomyProvider internalEconomyProvider = ManticHoes.getInstance().getLocalCurrencyProvider();
        if (internalEconomyProvider != null) {
            return internalEconomyProvider.getBalance(this.getUuid()).doubleValue();
        }

        return this.tokens;
    }

    /**
     * Add a number of tokens to the users balance.
     *
     * @param toAdd the amount to tokens to add
     * @deprecated use {@link MPlayer#addTokens(double)} to add a accurate
     * amount of tokens.
     */
    @Deprecated
    public void addTokens(final long toAdd) {
        this.addTokens((double) toAdd);
    }

    /**
     * Add a number of tokens to the users balance.
     *
     * @param toAdd the amount to tokens to add
     */
    public void addTokens(final double toAdd) {
        if (ProviderHandler.isEconomyProviderRegistered()) {
            EconomyProvider provider = ProviderHandler.getEconomyProvider();
            provider.addBalance(this.getUuid(), toAdd);
            return;
        }

        EconomyProvider internalEconomyProvider = ManticHoes.getInstance().getLocalCurrencyProvider();
        if (internalEconomyProvider != null) {
            internalEconomyProvider.addBalance(this.getUuid(), toAdd);
            return;
        }

        this.tokens += toAdd;
    }

    /**
     * Take a number of tokens from the user.
     *
     * @param toTake the number of tokens to take
     * @deprecated use {@link MPlayer#takeTokens(double)} instead
     */
    @Deprecated
    public void takeTokens(final long toTake) {
        this.takeTokens((double) toTake);
    }

    /**
     * Take a number of tokens from the user.
     *
     * @param toTake the number of tokens to take
     */
    public void takeTokens(final double toTake) {
        if (ProviderHandler.isEconomyProviderRegistered()) {
            EconomyProvider provider = ProviderHandler.getEconomyProvider();
            provider.removeBalance(this.getUuid(), toTake);
            return;
        }

        EconomyProvider internalEconomyProvider = ManticHoes.getInstance().getLocalCurrencyProvider();
        if (internalEconomyProvider != null) {
            internalEconomyProvider.removeBalance(this.getUuid(), toTake);
            return;
        }

        this.tokens -= toTake;
    }

    /**
     * Check if the user has enough tokens.
     *
     * @param amount the number of tokens to check for
     * @return true if the user has the amount of tokens
     * @deprecated use {@link MPlayer#hasEnoughTokens(double)} instead
     */
    @Deprecated
    public boolean hasEnoughTokens(final long amount) {
        return this.hasEnoughTokens((double) amount);
    }

    /**
     * Check if the user has enough tokens.
     *
     * @param amount the number of tokens to check for
     * @return true if the user has the amount of tokens
     */
    public boolean hasEnoughTokens(final double amount) {
        if (ProviderHandler.isEconomyProviderRegistered()) {
            EconomyProvider provider = ProviderHandler.getEconomyProvider();
            return provider.hasEnough(this.getUuid(), amount);
        }

        EconomyProvider internalEconomyProvider = ManticHoes.getInstance().getLocalCurrencyProvider();
        if (internalEconomyProvider != null) {
            return internalEconomyProvider.hasEnough(this.getUuid(), amount);
        }

        return this.tokens >= amount;
    }

    /**
     * Pay a user tokens.
     *
     * @param other  the user to pay.
     * @param amount the amount to pay.
     * @return if the target was paid successfully.
     * @deprecated use {@link MPlayer#payTokens(MPlayer, double)}
     */
    @Deprecated
    public boolean payTokens(@NotNull MPlayer other, long amount) {
        return this.payTokens(other, (double) amount);
    }

    /**
     * Pay a user tokens.
     *
     * @param other  the user to pay.
     * @param amount the amount to pay.
     * @return if the target was paid successfully.
     */
    public boolean payTokens(@NotNull MPlayer other, double amount) {
        // The balance source is chosen in a fixed order: a registered economy provider first, then
        // the plugin's local currency provider, then the tokens field. Both sides of the payment
        // always use the same source.
        if (ProviderHandler.isEconomyProviderRegistered()) {
            EconomyProvider provider = ProviderHandler.getEconomyProvider();
            if (provider.hasEnough(this.getUuid(), amount)) {
                provider.removeBalance(this.getUuid(), amount);
                provider.addBalance(other.getUuid(), amount);
                return true;
            }

            return false;
        }

        EconomyProvider internalEconomyProvider = ManticHoes.getInstance().getLocalCurrencyProvider();
        if (internalEconomyProvider != null) {
            if (internalEconomyProvider.hasEnough(this.getUuid(), amount)) {
                internalEconomyProvider.removeBalance(this.getUuid(), amount);
                internalEconomyProvider.addBalance(other.getUuid(), amount);
                return true;
            }

            return false;
        }

        // This point is reached only when neither provider exists, so these calls fall through to
        // the tokens field on both players.
        if (this.hasEnoughTokens(amount)) {
            this.takeTokens(amount);
            other.addTokens(amount);
            return true;
        }

        return false;
    }

    public boolean isDoingCaptcha() {
        // This only checks whether the uuid has an entry, so it is also true while a cooldown end
        // time is stored.
        return CAPTCHA_COOLDOWN_MAP.containsKey(uuid);
    }

    public void setDoingCaptcha(boolean val) {
        if (val) {
            CAPTCHA_COOLDOWN_MAP.put(uuid, System.currentTimeMillis());
        } else {
            CAPTCHA_COOLDOWN_MAP.remove(uuid);
        }
    }

    public boolean isOnCaptchaCooldown() {
        return getCaptchaMillisLeft() >= 1;
    }

    /**
     * Check if the player is doing a captcha, if they are, get time left.
     *
     * @return the millis left of captcha block
     */
    public long getCaptchaMillisLeft() {
        // The same map holds the start time set by setDoingCaptcha and the end time set by
        // setOnCaptchaCooldown. Only an end time in the future gives a positive result, and
        // anything else counts as no cooldown.
        if (isDoingCaptcha()) {
            Long end = CAPTCHA_COOLDOWN_MAP.get(uuid);
            if (end != null) return end - System.currentTimeMillis();
        }
        return 0L;
    }

    public void setOnCaptchaCooldown() {
        // The tick count is divided by 20 in whole numbers before it becomes millis. For example,
        // 100 ticks gives 5 s, which is 5000 ms, but 30 ticks also gives 1 s, which is 1000 ms.
        // The stored value is an end time, so the millis left are that time minus now.
        CAPTCHA_COOLDOWN_MAP.put(uuid, System.currentTimeMillis() + (((ManticHoes.getInstance().getConfiguration().captchaBlockTicks / 20L) * 1000L)));
    }

    public void setCurrentPeriodHit(Long currentPeriodHit) {
        this.currentPeriodHit = currentPeriodHit;
    }

    public void addCurrentPeriodHit(final long amount) {
        // Period hits are counted only when fast alerts are enabled. Otherwise the counter keeps
        // its last value.
        if (!ManticHoes.getInstance().getConfiguration().doFastAlerts) return;

        if (this.currentPeriodHit == null) {
            this.currentPeriodHit = amount;
        } else {
            this.currentPeriodHit += amount;
        }
    }

    public Long getCurrentPeriodHit() {
        // A null counter reads as zero, because the setter accepts null.
        return this.currentPeriodHit == null ? 0L : this.currentPeriodHit;
    }

    public void setMoneyOwed(Double moneyOwed) {
        this.moneyOwed = moneyOwed;
    }

    public Double getMoneyOwed() {
        return this.moneyOwed == null ? 0D : this.moneyOwed;
    }

    public void addMoneyOwed(Double moneyOwed) {
        // A null total is replaced by the amount rather than added to.
        if (this.moneyOwed == null) this.moneyOwed = moneyOwed;
        else this.moneyOwed += moneyOwed;
    }

    public void updateNameUuid(@NotNull Player player) {
        // The uuid is transient and not saved with the data. This call, or setUuid, must run
        // before anything that uses the uuid, such as the token, captcha and message methods.
        this.uuid = player.getUniqueId();
        this.name = player.getName();
    }

    /**
     * Returns null when the player with this uuid is not online.
     */
    @Nullable
    public Player asPlayer() {
        return Bukkit.getPlayer(this.uuid);
    }

    public void sendPrefixMessage(String message) {
        Player player = this.asPlayer();
        // Empty messages and offline players are ignored silently.
        if (Utils.isNullOrEmpty(message) || player == null) return;

        // PlaceholderAPI parsing runs before Txt.parse, so placeholders are resolved before
        // formatting is applied.
        if (Configuration.get().parseMessagesWithPlaceholderApi) {
            message = ManticHoes.getInstance().parsePlaceholderApi(player, message);
        }

        player.sendMessage(Util.addPrefix(Txt.parse(message)));
    }

    public void sendMessage(String message) {
        Player player = this.asPlayer();
        if (Utils.isNullOrEmpty(message) || player == null) return;

        if (Configuration.get().parseMessagesWithPlaceholderApi) {
            message = ManticHoes.getInstance().parsePlaceholderApi(player, message);
        }

        player.sendMessage(Txt.parse(message));
    }

    public void sendMessage(String message, Object... args) {
        Player player = this.asPlayer();
        if (Utils.isNullOrEmpty(message) || player == null) return;

        if (Configuration.get().parseMessagesWithPlaceholderApi) {
            message = ManticHoes.getInstance().parsePlaceholderApi(player, message);
        }

        player.sendMessage(Txt.parse(message, args));
    }

    private void recalcPrestigeModifier() {
        // The modifier is built from this player, so it must be rebuilt whenever the prestige
        // changes.
        this.prestigeModifier = new PrestigeModifier(this);
    }

    public PrestigeModifier getPrestigeModifier() {
        // The modifier is built lazily on first use because it is transient and not saved.
        if (prestigeModifier == null) this.recalcPrestigeModifier();
        return this.prestigeModifier;
    }

    public void setPrestige(int prestige) {
        // Use this setter rather than assigning the field, so the cached modifier is rebuilt to
        // match the new prestige.
        this.prestige = prestige;
        this.recalcPrestigeModifier();
    }

    public void reset() {
        MPlayers.get().reset(this);
    }

    // ---------------------------------------------
    // Getters & Setters
    // ---------------------------------------------

    public int getPrestige() {
        return prestige;
    }

    public Settings getSettings() {
        return settings;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Unlike the other counters, this can return null if null was set.
     */
    public Long getHarvestEventHit() {
        return harvestEventHit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHoeLevels(Map<String, Integer> hoeLevels) {
        this.hoeLevels = hoeLevels;
    }

    public void setBroken(HashMap<Crop, Long> broken) {
        this.broken = broken;
    }

    public void setTokens(double tokens) {
        this.tokens = tokens;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setHarvestEventHit(Long harvestEventHit) {
        this.harvestEventHit = harvestEventHit;
    }

    public void setPayoutCache(PayoutCache payoutCache) {
        this.payoutCache = payoutCache;
    }

    public void setPrestigeModifier(PrestigeModifier prestigeModifier) {
        this.prestigeModifier = prestigeModifier;
    }

    // ---------------------------------------------
    // misc
    // ---------------------------------------------

    public static class Settings {
        /**
         * All toggles default to on for new players.
         */
        private boolean summaryMessages = true;
        private boolean breakSounds = true;
        private boolean sellMessages = true;

        public boolean isSummaryMessages() {
            return summaryMessages;
        }

        public boolean isBreakSounds() {
            return breakSounds;
        }

        public boolean isSellMessages() {
            return sellMessages;
        }

        public void setSummaryMessages(boolean summaryMessages) {
            this.summaryMessages = summaryMessages;
        }

        public void setBreakSounds(boolean breakSounds) {
            this.breakSounds = breakSounds;
        }

        public void setSellMessages(boolean sellMessages) {
            this.sellMessages = sellMessages;
        }
    }
}
