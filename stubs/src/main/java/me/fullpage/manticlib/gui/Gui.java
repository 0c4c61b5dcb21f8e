// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: a chest menu built from a layout of key characters.
package me.fullpage.manticlib.gui;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Each layout string is a row of up to 9 keys; {@link #addItem} puts an item at every slot of its key.
 * {@link #show} opens it; a click on it is cancelled and runs the clicked item's action ({@link Listener}, registered by ManticLib).
 */
public class Gui implements InventoryHolder {
    private final String[] layout;
    private final Inventory inventory;
    private final KeyGuiItem[] items;
    private boolean destroyOnClose;
    private boolean destroyed;

    public Gui(String title, String... layout) {
        this.layout = layout;
        this.inventory = Bukkit.createInventory(this, Math.max(1, Math.min(6, layout.length)) * 9, title);
        this.items = new KeyGuiItem[inventory.getSize()];
    }

    /** Places the item at every slot whose layout key is the item's key (null is ignored). */
    public void addItem(KeyGuiItem item) {
        if (item == null) return;
        for (int row = 0; row < layout.length && row < 6; row++) {
            for (int col = 0; col < Math.min(9, layout[row].length()); col++) {
                if (layout[row].charAt(col) != item.getKey()) continue;
                items[row * 9 + col] = item;
                inventory.setItem(row * 9 + col, item.getItem());
            }
        }
    }

    /** Whether closing the menu destroys it (its actions then no longer run). */
    public void setDestroyOnClose(boolean destroyOnClose) {
        this.destroyOnClose = destroyOnClose;
    }

    public void show(Player player) {
        if (!destroyed) player.openInventory(inventory);
    }

    /** Drops the menu's items and actions; it can no longer be shown. */
    public void destroy() {
        destroyed = true;
        Arrays.fill(items, null);
        inventory.clear();
    }

    /** What runs when a player clicks the item; returns whether the click stays cancelled. */
    public interface ClickAction {
        boolean onClick(Click click);

        class Click {
            private final InventoryClickEvent event;

            public Click(InventoryClickEvent event) {
                this.event = event;
            }

            public HumanEntity getWhoClicked() {
                return event.getWhoClicked();
            }

            public Player getPlayer() {
                return (Player) event.getWhoClicked();
            }
        }
    }

    /** Routes clicks and closes of every Gui; ManticLib registers one on enable. */
    public static class GuiListener implements Listener {
        @EventHandler(priority = EventPriority.LOWEST)
        public void onClick(InventoryClickEvent event) {
            if (!(event.getInventory().getHolder() instanceof Gui gui)) return;
            event.setCancelled(true);
            if (gui.destroyed || event.getRawSlot() < 0 || event.getRawSlot() >= gui.items.length) return;
            KeyGuiItem item = gui.items[event.getRawSlot()];
            if (item != null && item.getAction() != null && !item.getAction().onClick(new ClickAction.Click(event))) {
                event.setCancelled(false);
            }
        }

        @EventHandler(priority = EventPriority.MONITOR)
        public void onClose(InventoryCloseEvent event) {
            if (event.getInventory().getHolder() instanceof Gui gui && gui.destroyOnClose) gui.destroy();
        }
    }
}
