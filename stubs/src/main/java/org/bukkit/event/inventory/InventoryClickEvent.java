// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A player clicks a slot of the open view (raw slots: the top inventory first, then the player's). */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
    private final int rawSlot;
    private final int whichSlot;
    private final ClickType click;
    private final int hotbarKey;
    private final ItemStack current;
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, int hotbarKey) {
        super(view);
        this.rawSlot = rawSlot; this.click = click; this.hotbarKey = hotbarKey;
        this.whichSlot = rawSlot < 0 ? rawSlot : view.convertSlot(rawSlot);
        Inventory clicked = getClickedInventory();
        this.current = clicked == null ? null : clicked.getItem(whichSlot);
    }

    public HumanEntity getWhoClicked() { return transaction.getPlayer(); }
    /** The inventory the raw slot lies in, or null for a click outside the window. */
    public Inventory getClickedInventory() { return rawSlot < 0 ? null : transaction.getInventory(rawSlot); }
    /** The slot within the clicked inventory. */
    public int getSlot() { return whichSlot; }
    public int getRawSlot() { return rawSlot; }
    public ClickType getClick() { return click; }
    /** The number key (0-8) pressed for a NUMBER_KEY click, else -1. */
    public int getHotbarButton() { return hotbarKey; }
    /** The item in the clicked slot (null if empty). */
    public ItemStack getCurrentItem() { return current; }
    /** The item on the cursor (null if none). */
    public ItemStack getCursor() { return transaction.getCursor(); }
}
