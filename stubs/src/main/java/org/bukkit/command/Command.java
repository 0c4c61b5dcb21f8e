// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** A command known to the server's command map by its name and aliases. */
public abstract class Command {
    private String name;
    private String label;
    protected String description = "";
    protected String usageMessage;
    private List<String> aliases = new ArrayList<>();
    private String permission;
    private String permissionMessage;

    protected Command(String name) { this(name, "", "/" + name, new ArrayList<>()); }

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name; this.label = name; this.description = description == null ? "" : description;
        this.usageMessage = usageMessage == null ? "/" + name : usageMessage;
        this.aliases = aliases == null ? new ArrayList<>() : new ArrayList<>(aliases);
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** Names of online players starting with the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().toLowerCase(Locale.ROOT).startsWith(last)) names.add(p.getName());
        return names;
    }

    public String getName() { return name; }
    public boolean setName(String name) { this.name = name; return true; }
    public String getLabel() { return label; }
    public boolean setLabel(String label) { this.label = label; return true; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> aliases) { this.aliases = aliases == null ? new ArrayList<>() : new ArrayList<>(aliases); return this; }
    public String getDescription() { return description; }
    public Command setDescription(String description) { this.description = description == null ? "" : description; return this; }
    public String getUsage() { return usageMessage; }
    public Command setUsage(String usage) { this.usageMessage = usage == null ? "" : usage; return this; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public String getPermissionMessage() { return permissionMessage; }
    public Command setPermissionMessage(String message) { this.permissionMessage = message; return this; }

    /** Whether the sender holds this command's permission (if it has one); tells him if not. */
    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty() || target.hasPermission(permission)) return true;
        target.sendMessage(permissionMessage != null ? permissionMessage
                : "§cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
        return false;
    }

    @Override
    public String toString() { return getClass().getName() + "(" + name + ")"; }
}
