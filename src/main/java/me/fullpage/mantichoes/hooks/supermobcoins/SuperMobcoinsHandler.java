/*
 * Wraps the SuperMobcoins API so callers can read, add, remove, set and test a player's mob coin
 * balance by UUID or OfflinePlayer. Every overload narrows its arguments to a UUID and a long,
 * then passes them to the UUID/long version, which fetches the profile from the profile manager
 * anew on every call. The handler keeps no state of its own.
 */
package me.fullpage.mantichoes.hooks.supermobcoins;

import java.util.UUID;

import me.swanis.mobcoins.MobCoinsAPI;
import me.swanis.mobcoins.profile.Profile;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class SuperMobcoinsHandler {

    /**
     * Returns whatever getMobCoins gives as a Number, so callers choose the numeric view they
     * need.
     */
    public Number getBalance(@NotNull UUID playerUUID) {
        return MobCoinsAPI.getProfileManager().getProfile(playerUUID).getMobCoins();
    }

    public Number getBalance(@NotNull OfflinePlayer offlinePlayer) {
        return getBalance(offlinePlayer.getUniqueId());
    }

    /**
     * Reads the stored count and writes back the sum. Nothing checks the amount, so a negative
     * value lowers the balance.
     */
    public void addBalance(@NotNull UUID playerUUID, long amount) {
        Profile profile = MobCoinsAPI.getProfileManager().getProfile(playerUUID);
        profile.setMobCoins(profile.getMobCoins() + amount);
    }

    /**
     * The Number overloads cut fractions through longValue: 2.9 becomes 2.
     */
    public void addBalance(@NotNull UUID playerUUID, Number amount) {
        addBalance(playerUUID, amount.longValue());
    }

    public void addBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        addBalance(offlinePlayer.getUniqueId(), amount.longValue());
    }

    public void removeBalance(@NotNull UUID playerUUID, long amount) {
        Profile profile = MobCoinsAPI.getProfileManager().getProfile(playerUUID);
        // Clamps at zero: a balance of 5 minus 8 is stored as 0, not -3.
        profile.setMobCoins(Math.max(profile.getMobCoins() - amount, 0L));
    }

    public void removeBalance(@NotNull UUID playerUUID, Number amount) {
        removeBalance(playerUUID, amount.longValue());
    }

    public void removeBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        removeBalance(offlinePlayer.getUniqueId(), amount.longValue());
    }

    /**
     * Stores the value as given, with no clamp, unlike removeBalance.
     */
    public void setBalance(@NotNull UUID playerUUID, long amount) {
        MobCoinsAPI.getProfileManager().getProfile(playerUUID).setMobCoins(amount);
    }

    public void setBalance(@NotNull UUID playerUUID, Number amount) {
        setBalance(playerUUID, amount.longValue());
    }

    public void setBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        setBalance(offlinePlayer.getUniqueId(), amount.longValue());
    }

    /**
     * An equal balance counts as enough: a balance of 10 against an amount of 10 gives true.
     */
    public boolean hasEnough(@NotNull UUID playerUUID, long amount) {
        return getBalance(playerUUID).longValue() >= amount;
    }

    public boolean hasEnough(@NotNull UUID playerUUID, Number amount) {
        return hasEnough(playerUUID, amount.longValue());
    }

    public boolean hasEnough(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        return hasEnough(offlinePlayer.getUniqueId(), amount.longValue());
    }
}
