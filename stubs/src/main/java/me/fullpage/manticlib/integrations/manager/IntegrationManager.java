// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: keeps the integrations in step with plug-ins enabled and disabled.
package me.fullpage.manticlib.integrations.manager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;

/** Registered as a listener by ManticLib on enable. */
public class IntegrationManager implements Listener {
    private final List<Integration> integrations = new ArrayList<>();

    public void register(Integration integration) {
        integrations.add(integration);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPluginEnable(PluginEnableEvent event) {
        for (Integration integration : new ArrayList<>(integrations)) integration.refresh();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPluginDisable(PluginDisableEvent event) {
        for (Integration integration : new ArrayList<>(integrations)) integration.refresh();
    }
}
