// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: a command put straight into the server's command map.
package me.fullpage.manticlib.command;

import me.fullpage.manticlib.string.Txt;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Subclasses set name (constructor), description, aliases, usage and whether the console may run it, then
 * {@link #register()}; each run gets {@link #sender}, {@link #player} (null for the console) and {@link #args}.
 */
public abstract class ManticCommand extends Command {
    protected CommandSender sender;
    protected Player player;
    protected String[] args;
    private boolean canConsole = true;

    protected ManticCommand(String name) {
        super(name);
    }

    public abstract void run();

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!canConsole && !(sender instanceof Player)) {
            sender.sendMessage(Txt.parse("&cOnly players can use this command."));
            return true;
        }
        this.sender = sender;
        this.player = sender instanceof Player ? (Player) sender : null;
        this.args = args;
        run();
        return true;
    }

    /**
     * Puts the command (name and aliases, also as "plugin:name" for the plug-in whose classes hold it) into the server's
     * command map, over any earlier one (such as plugin.yml's entry of that name).
     */
    public ManticCommand register() {
        String prefix;
        try {
            prefix = JavaPlugin.getProvidingPlugin(getClass()).getName();
        } catch (IllegalArgumentException e) {
            prefix = "manticlib";
        }
        Bukkit.getServer().getCommandMap().register(prefix, this);
        return this;
    }

    public boolean isConsole() {
        return player == null;
    }

    public void setCanConsole(boolean canConsole) {
        this.canConsole = canConsole;
    }

    /** Sends the text, '&' colours applied, to the sender (nothing if it is null or empty). */
    public void sendMessage(String message) {
        if (message != null && !message.isEmpty()) sender.sendMessage(Txt.parse(message));
    }
}
