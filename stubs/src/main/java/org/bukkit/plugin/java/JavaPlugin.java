// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

/** A plug-in's main class; the server creates it with {@link #create}, which hands it its description and data folder. */
public abstract class JavaPlugin implements Plugin {
    private static PluginDescriptionFile pendingDescription;
    private static File pendingFolder;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Server server;
    private boolean enabled;
    private Logger logger;

    public JavaPlugin() { this(pendingDescription, pendingFolder); }

    /** For plug-ins made in code (the stand-in plug-ins): their name and version; they have no data folder. */
    protected JavaPlugin(String name, String version) { this(new PluginDescriptionFile(name, version), null); }

    private JavaPlugin(PluginDescriptionFile description, File dataFolder) {
        if (description == null) throw new IllegalStateException("JavaPlugin requires the server to create it (JavaPlugin.create)");
        this.description = description;
        this.dataFolder = dataFolder;
        this.server = Bukkit.getServer();
    }

    /** Creates the main class with its description and data folder, as the server's plug-in loader does. */
    public static synchronized <T extends JavaPlugin> T create(Class<T> mainClass, PluginDescriptionFile description, File dataFolder) throws ReflectiveOperationException {
        pendingDescription = description;
        pendingFolder = dataFolder;
        try {
            var constructor = mainClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } finally {
            pendingDescription = null;
            pendingFolder = null;
        }
    }

    @Override public String getName() { return description.getName(); }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public PluginDescriptionFile getDescription() { return description; }
    @Override public Server getServer() { return server; }
    @Override public boolean isEnabled() { return enabled; }
    public void onEnable() {}
    public void onDisable() {}

    @Override
    public Logger getLogger() {
        if (logger == null) logger = new PluginLogger(this);
        return logger;
    }

    /** Marks the plug-in enabled and runs onEnable, or runs onDisable and marks it disabled (called by the plug-in manager). */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    /** The enabled or loaded plug-in whose main class's package holds this class. */
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        JavaPlugin best = null;
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
            if (!(p instanceof JavaPlugin jp)) continue;
            String pkg = jp.getClass().getPackageName();
            if ((clazz.getName().startsWith(pkg + ".")) && (best == null || pkg.length() > best.getClass().getPackageName().length())) best = jp;
        }
        if (best == null) throw new IllegalArgumentException(clazz + " is not provided by a plug-in");
        return best;
    }

    @Override
    public String toString() { return description.getFullName(); }
}
