/*
 * Balance operations an economy provider must supply, each offered by UUID and by OfflinePlayer
 * with a Number amount, plus deprecated UUID variants taking a long.
 */
package me.fullpage.mantichoes.api.providers.economy;

import java.util.UUID;

import me.fullpage.mantichoes.api.providers.Provider;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public interface EconomyProvider extends Provider {

    /**
     * Returning Number leaves it to the implementation whether balances are whole or fractional.
     */
    Number getBalance(@NotNull UUID uuid);

    Number getBalance(@NotNull OfflinePlayer player);


    /**
     * @deprecated use {@link #addBalance(UUID, Number)}
     */
    @Deprecated
    void addBalance(@NotNull UUID uuid, long amount);

    /**
     * A call passing a primitive long such as 5L binds to the deprecated long overload, because
     * Java prefers an exact primitive match over boxing to Number.
     */
    void addBalance(@NotNull UUID uuid, Number amount);

    void addBalance(@NotNull OfflinePlayer player, Number amount);


    /**
     * @deprecated use {@link #removeBalance(UUID, Number)}
     */
    @Deprecated
    void removeBalance(@NotNull UUID uuid, long amount);

    void removeBalance(@NotNull UUID uuid, Number amount);

    void removeBalance(@NotNull OfflinePlayer player, Number amount);


    /**
     * @deprecated use {@link #setBalance(UUID, Number)}
     */
    @Deprecated
    void setBalance(@NotNull UUID uuid, long amount);

    void setBalance(@NotNull UUID uuid, Number amount);

    void setBalance(@NotNull OfflinePlayer player, Number amount);


    /**
     * @deprecated use {@link #hasEnough(UUID, Number)}
     */
    @Deprecated
    boolean hasEnough(@NotNull UUID uuid, long amount);

    boolean hasEnough(@NotNull UUID uuid, Number amount);

    boolean hasEnough(@NotNull OfflinePlayer player, Number amount);

}
