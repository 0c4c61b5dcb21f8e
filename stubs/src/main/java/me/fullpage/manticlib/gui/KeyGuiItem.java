// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: a menu item placed at every slot of its key in a Gui layout.
package me.fullpage.manticlib.gui;

import org.bukkit.inventory.ItemStack;

public class KeyGuiItem {
    private final ItemStack item;
    private final char key;
    private Gui.ClickAction action;

    /** The item (an ItemBuilder is one) goes at every slot whose layout character is the key. */
    public KeyGuiItem(ItemStack item, char key) {
        this.item = item;
        this.key = key;
    }

    public void setAction(Gui.ClickAction action) {
        this.action = action;
    }

    /** Sets the click action; returns this item. */
    public KeyGuiItem action(Gui.ClickAction action) {
        this.action = action;
        return this;
    }

    public ItemStack getItem() {
        return item;
    }

    public char getKey() {
        return key;
    }

    public Gui.ClickAction getAction() {
        return action;
    }
}
