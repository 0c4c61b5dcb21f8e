// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: a hook into another plug-in, active while that plug-in is enabled.
package me.fullpage.manticlib.integrations.manager;

import java.util.ArrayList;
import java.util.List;

import me.fullpage.manticlib.ManticLib;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Active while the plug-in of its name is enabled and every required class loads. Creating one registers it with
 * ManticLib's {@link IntegrationManager}, which checks it again whenever a plug-in is enabled or disabled; the first
 * check happens at the first {@link #isActive()} or plug-in enable, whichever comes first (so subclass constructors finish first).
 * {@link #onEnable()} / {@link #onDisable()} run when it turns active / inactive.
 */
public class Integration {
    private final String pluginName;
    private final List<String> requiredClasses = new ArrayList<>();
    private boolean checked;
    private boolean active;

    public Integration(String pluginName) {
        this.pluginName = pluginName;
        ManticLib.get().getIntegrationManager().register(this);
    }

    /** A class (by name) that must load for the integration to be active. */
    public void addRequiredClass(String className) {
        requiredClasses.add(className);
        checked = false;
    }

    public boolean isActive() {
        if (!checked) refresh();
        return active;
    }

    /** The plug-in hooked into (null if the server has none of that name). */
    public Plugin getIntegratedPlugin() {
        return Bukkit.getPluginManager().getPlugin(pluginName);
    }

    public void onEnable() {}

    public void onDisable() {}

    /** Whether the plug-in is fit to hook into; subclasses may ask more of it. */
    protected boolean isUsable(Plugin plugin) {
        return true;
    }

    /** Checks the plug-in now and calls onEnable / onDisable if the state changed. */
    public void refresh() {
        checked = true;
        Plugin plugin = getIntegratedPlugin();
        boolean now = plugin != null && plugin.isEnabled() && classesLoad() && isUsable(plugin);
        if (now == active) return;
        active = now;
        if (now) onEnable();
        else onDisable();
    }

    private boolean classesLoad() {
        for (String name : requiredClasses) {
            try {
                Class.forName(name, false, Integration.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                return false;
            }
        }
        return true;
    }
}
