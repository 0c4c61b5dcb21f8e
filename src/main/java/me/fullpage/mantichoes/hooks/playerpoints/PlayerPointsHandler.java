/*
 * Wraps the PlayerPoints API to read and change a player's points. OfflinePlayer and Number
 * overloads delegate to the UUID methods that take a long. The API is fetched from the
 * PlayerPoints instance on each call. Amounts are cast to int for the API: add ignores amounts of
 * zero or less, remove takes at most the current balance, and set stores negatives as 0.
 */
package me.fullpage.mantichoes.hooks.playerpoints;

import java.util.UUID;

import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class PlayerPointsHandler {

    /**
     * Looked up on every call rather than kept in a field.
     */
    private PlayerPointsAPI api() {
        return PlayerPoints.getInstance().getAPI();
    }

    public Number getBalance(@NotNull UUID playerUUID) {
        return api().look(playerUUID);
    }

    public Number getBalance(@NotNull OfflinePlayer offlinePlayer) {
        return getBalance(offlinePlayer.getUniqueId());
    }

    public void addBalance(@NotNull UUID playerUUID, long amount) {
        // For example, addBalance(id, -5) does nothing.
        if (amount > 0) api().give(playerUUID, (int) amount);
    }

    public void addBalance(@NotNull UUID playerUUID, Number amount) {
        addBalance(playerUUID, amount.longValue());
    }

    public void addBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        addBalance(offlinePlayer.getUniqueId(), amount.longValue());
    }

    public void removeBalance(@NotNull UUID playerUUID, long amount) {
        // With a balance of 30, a request of 50 takes 30; a request of zero or less takes nothing.
        int take = (int) Math.min(amount, api().look(playerUUID));
        if (take > 0) api().take(playerUUID, take);
    }

    public void removeBalance(@NotNull UUID playerUUID, Number amount) {
        removeBalance(playerUUID, amount.longValue());
    }

    public void removeBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        removeBalance(offlinePlayer.getUniqueId(), amount.longValue());
    }

    public void setBalance(@NotNull UUID playerUUID, long amount) {
        // Negative amounts store 0, so set(id, -10) leaves the balance at 0.
        api().set(playerUUID, (int) Math.max(amount, 0L));
    }

    public void setBalance(@NotNull UUID playerUUID, Number amount) {
        setBalance(playerUUID, amount.longValue());
    }

    public void setBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        setBalance(offlinePlayer.getUniqueId(), amount.longValue());
    }

    public boolean hasEnough(@NotNull UUID playerUUID, long amount) {
        // The balance is compared as a long, so an amount of 0 is true for any balance of 0 or
        // more.
        return getBalance(playerUUID).longValue() >= amount;
    }

    public boolean hasEnough(@NotNull UUID playerUUID, Number amount) {
        return hasEnough(playerUUID, amount.longValue());
    }

    public boolean hasEnough(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        return hasEnough(offlinePlayer.getUniqueId(), amount.longValue());
    }
}
