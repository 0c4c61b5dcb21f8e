/*
 * Contract shared by service providers: the supplying plugin and its display name.
 */
package me.fullpage.mantichoes.api.providers;

import org.bukkit.plugin.Plugin;

public interface Provider {

    Plugin getPlugin();

    String getProviderName();

}
