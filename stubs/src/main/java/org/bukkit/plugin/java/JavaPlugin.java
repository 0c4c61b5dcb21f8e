// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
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
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private boolean enabled;
    private Logger logger;

    public JavaPlugin() { this(pendingDescription, pendingFolder); }

    /** For plug-ins made in code (the stand-in plug-ins): their description and data folder. */
    protected JavaPlugin(PluginDescriptionFile description, File dataFolder) {
        if (description == null) throw new IllegalStateException("JavaPlugin requires the server to create it (JavaPlugin.create)");
        this.description = description;
        this.dataFolder = dataFolder;
        this.server = Bukkit.getServer();
        description.getCommands().forEach((name, settings) -> {
            PluginCommand c = new PluginCommand(name, this);
            if (settings.get("description") != null) c.setDescription(String.valueOf(settings.get("description")));
            if (settings.get("usage") != null) c.setUsage(String.valueOf(settings.get("usage")));
            c.setAliases(PluginDescriptionFile.asList(settings.get("aliases")));
            if (settings.get("permission") != null) c.setPermission(String.valueOf(settings.get("permission")));
            if (settings.get("permission-message") != null) c.setPermissionMessage(String.valueOf(settings.get("permission-message")));
            commands.put(name.toLowerCase(Locale.ROOT), c);
        });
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
    @Override public void onLoad() {}
    @Override public void onEnable() {}
    @Override public void onDisable() {}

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

    /** The command of this name or alias from plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        PluginCommand c = commands.get(n);
        if (c != null) return c;
        for (PluginCommand p : commands.values()) if (p.getAliases().stream().anyMatch(a -> a.equalsIgnoreCase(n))) return p;
        return null;
    }

    /** A resource of the plug-in's class path, or null. */
    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

    /** Copies the resource into the data folder (kept if present unless replace). */
    public void saveResource(String resourcePath, boolean replace) {
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            File out = new File(dataFolder, resourcePath);
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            getLogger().severe("Could not save " + resourcePath + ": " + e);
        }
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

    /** The loaded plug-in whose main class is this one. */
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) if (p.getClass() == clazz) return clazz.cast(p);
        throw new IllegalArgumentException(clazz + " is not a loaded plug-in's main class");
    }

    @Override
    public String toString() { return description.getFullName(); }
}
