// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: the words offered at one argument of a command.
package me.fullpage.manticlib.command;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TabCompleteElement {
    private final int index;
    private final String[] words;
    private String permission;

    /** Offers the words at argument {@code index} (0 = first argument). */
    public TabCompleteElement(int index, String[] words) {
        this.index = index;
        this.words = words;
    }

    /** The names of all online and known offline players at argument {@code index}. */
    public static TabCompleteElement getAllPlayers(int index, CommandSender sender) {
        Set<String> names = new LinkedHashSet<>();
        for (Player p : Bukkit.getOnlinePlayers()) names.add(p.getName());
        for (OfflinePlayer p : Bukkit.getOfflinePlayers()) if (p.getName() != null) names.add(p.getName());
        return new TabCompleteElement(index, names.toArray(new String[0]));
    }

    /** Offers the words only to senders with this permission. */
    public TabCompleteElement setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    int getIndex() {
        return index;
    }

    String[] getWords() {
        return words;
    }

    boolean isAllowed(CommandSender sender) {
        return permission == null || permission.isEmpty() || sender.hasPermission(permission);
    }
}
