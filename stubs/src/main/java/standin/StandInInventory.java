// Stand-in server part (standin): the inventories behind the Bukkit API stand-in's Inventory and PlayerInventory.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slots of items; a menu made by Bukkit.createInventory keeps its title here. */
public class StandInInventory implements Inventory {
    private final ItemStack[] items;
    private final InventoryType type;
    private final InventoryHolder holder;
    private final String title;

    public StandInInventory(InventoryType type, int size, InventoryHolder holder, String title) {
        this.type = type; this.items = new ItemStack[size]; this.holder = holder; this.title = title;
    }

    public String getTitle() { return title; }
    /** The slots that addItem fills. */
    protected int storageSize() { return items.length; }

    @Override public int getSize() { return items.length; }

    @Override
    public ItemStack getItem(int index) {
        ItemStack s = items[index];
        if (s != null && (s.getType().isAir() || s.getAmount() <= 0)) items[index] = s = null;
        return s;
    }

    @Override
    public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone(); }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack item = add[i];
            // A null item is skipped here, unlike the Bukkit server, which throws
            // IllegalArgumentException when any element passed to addItem is null.
            if (item == null || item.getType().isAir()) continue;
            int amount = item.getAmount(), max = Math.max(1, item.getMaxStackSize());
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int s = 0; s < storageSize() && amount > 0; s++) {
                    ItemStack cur = getItem(s);
                    if (pass == 0 ? cur == null || !cur.isSimilar(item) || cur.getAmount() >= max : cur != null) continue;
                    int put = Math.min(amount, max - (cur == null ? 0 : cur.getAmount()));
                    if (cur == null) {
                        ItemStack copy = item.clone();
                        copy.setAmount(put);
                        items[s] = copy;
                    } else {
                        cur.setAmount(cur.getAmount() + put);
                    }
                    amount -= put;
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public ItemStack[] getContents() {
        for (int i = 0; i < items.length; i++) getItem(i);
        return items.clone();
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (getItem(i) == null) return i;
        return -1;
    }

    @Override public void clear() { Arrays.fill(items, null); }
    @Override public InventoryType getType() { return type; }
    @Override public InventoryHolder getHolder() { return holder; }

    /** A player's inventory: 0-8 hot bar, 9-35 main, 36-39 armour, 40 off hand. */
    public static class OfPlayer extends StandInInventory implements PlayerInventory {
        private final HumanEntity owner;
        private int held;

        public OfPlayer(HumanEntity owner) {
            super(InventoryType.PLAYER, 41, null, "Inventory");
            this.owner = owner;
        }

        @Override protected int storageSize() { return 36; }

        @Override
        public ItemStack getItemInMainHand() {
            ItemStack s = getItem(held);
            return s == null ? new ItemStack(Material.AIR, 0) : s;
        }

        @Override public void setItemInMainHand(ItemStack item) { setItem(held, item); }

        @Override public int getHeldItemSlot() { return held; }

        @Override
        public void setHeldItemSlot(int slot) {
            if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
            held = slot;
        }

        @Override public HumanEntity getHolder() { return owner; }
    }
}
