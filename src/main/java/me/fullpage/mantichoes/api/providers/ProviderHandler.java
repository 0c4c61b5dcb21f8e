/*
 * Holds at most one economy provider in a static, process-wide slot; registering overwrites any
 * earlier provider silently, and unregistering clears it so the getter returns null.
 */
package me.fullpage.mantichoes.api.providers;

import me.fullpage.mantichoes.api.providers.economy.EconomyProvider;

/**
 * Handles the registration and unregistration of ManticHoes providers
 */
public class ProviderHandler {

    private static EconomyProvider economyProvider = null;

    public static boolean isEconomyProviderRegistered() {
        return economyProvider != null;
    }

    public static void registerEconomyProvider(EconomyProvider economyProvider) {
        ProviderHandler.economyProvider = economyProvider;
    }

    public static void unregisterEconomyProvider() {
        ProviderHandler.economyProvider = null;
    }

    public static EconomyProvider getEconomyProvider() {
        return economyProvider;
    }
}
