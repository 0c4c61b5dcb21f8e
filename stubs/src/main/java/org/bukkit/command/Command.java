// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** A command known to the server's command map by its name and aliases. */
public abstract class Command {
    private final String name;
    private String description, usage;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) { this.name = name; }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** Names of online players starting with the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().toLowerCase(Locale.ROOT).startsWith(last)) names.add(p.getName());
        return names;
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> aliases) { this.aliases = aliases == null ? new ArrayList<>() : new ArrayList<>(aliases); return this; }
    /** The description and usage are kept only: the stand-in server shows no help. */
    public Command setDescription(String description) { this.description = description; return this; }
    public Command setUsage(String usage) { this.usage = usage; return this; }

    @Override
    public String toString() { return getClass().getName() + "(" + name + ")"; }
}
