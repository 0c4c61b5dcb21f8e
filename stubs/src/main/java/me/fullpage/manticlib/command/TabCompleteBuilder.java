// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: tab completion collected from elements.
package me.fullpage.manticlib.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;

public class TabCompleteBuilder {
    private final String[] args;
    private final CommandSender sender;
    private final List<TabCompleteElement> elements = new ArrayList<>();

    private TabCompleteBuilder(String[] args, CommandSender sender) {
        this.args = args;
        this.sender = sender;
    }

    public static TabCompleteBuilder create(String[] args, CommandSender sender) {
        return new TabCompleteBuilder(args, sender);
    }

    public TabCompleteBuilder add(TabCompleteElement element) {
        elements.add(element);
        return this;
    }

    /** The words of the elements at the argument being typed that the sender may see and that start with what he typed. */
    public List<String> build() {
        List<String> result = new ArrayList<>();
        if (args.length == 0) return result;
        int index = args.length - 1;
        String typed = args[index].toLowerCase(Locale.ROOT);
        for (TabCompleteElement element : elements) {
            if (element.getIndex() != index || !element.isAllowed(sender)) continue;
            for (String word : element.getWords()) {
                if (word.toLowerCase(Locale.ROOT).startsWith(typed) && !result.contains(word)) result.add(word);
            }
        }
        return result;
    }
}
