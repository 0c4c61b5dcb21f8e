// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** The handlers of one event class, kept in priority order (registration order within a priority). */
public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();
    private final List<RegisteredListener> handlers = new ArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public void register(RegisteredListener listener) {
        handlers.add(listener);
        handlers.sort(Comparator.comparing(RegisteredListener::getPriority));
    }

    public RegisteredListener[] getRegisteredListeners() { return handlers.toArray(new RegisteredListener[0]); }

    public static void unregisterAll(Listener listener) { for (HandlerList h : ALL) h.handlers.removeIf(r -> r.getListener() == listener); }
    public static void unregisterAll(Plugin plugin) { for (HandlerList h : ALL) h.handlers.removeIf(r -> r.getPlugin() == plugin); }
    public static void unregisterAll() { for (HandlerList h : ALL) h.handlers.clear(); }
}
