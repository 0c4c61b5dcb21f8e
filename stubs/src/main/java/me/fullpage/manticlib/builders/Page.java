// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: a list shown in chat page by page.
package me.fullpage.manticlib.builders;

import java.util.List;

import me.fullpage.manticlib.string.Txt;
import org.bukkit.command.CommandSender;

/** Ten lines a page; the title may carry %page% and %pages%. */
public class Page<T> {
    private static final int PER_PAGE = 10;

    private final String title;
    private final List<T> elements;
    private final ToString<T> toString;

    public Page(String title, List<T> elements, ToString<T> toString) {
        this.title = title;
        this.elements = elements;
        this.toString = toString;
    }

    /** Sends page {@code page} (1-based, kept within the pages there are): the title, then one line per element. */
    public void send(CommandSender sender, int page) {
        int pages = Math.max(1, (elements.size() + PER_PAGE - 1) / PER_PAGE);
        page = Math.min(Math.max(1, page), pages);
        if (title != null) {
            sender.sendMessage(Txt.parse(title.replace("%page%", String.valueOf(page)).replace("%pages%", String.valueOf(pages))));
        }
        for (int i = (page - 1) * PER_PAGE; i < Math.min(elements.size(), page * PER_PAGE); i++) {
            sender.sendMessage(toString.toString(elements.get(i), i));
        }
    }

    /** Turns an element and its index in the whole list (0-based) into its line. */
    public interface ToString<T> {
        String toString(T element, int index);
    }
}
