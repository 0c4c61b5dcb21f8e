// Stand-in server part (standin): the inventories behind the Bukkit API stand-in's Inventory and PlayerInventory.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slots of items; a menu made by Bukkit.createInventory keeps its title here. */
public class StandInInventory implements Inventory {
    protected final ItemStack[] items;
    private final InventoryType type;
    private final InventoryHolder holder;
    private final String title;
    final List<HumanEntity> viewers = new ArrayList<>();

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
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < remove.length; i++) {
            if (remove[i] == null) continue;
            int amount = remove[i].getAmount();
            for (int s = 0; s < items.length && amount > 0; s++) {
                ItemStack cur = getItem(s);
                if (cur == null || !cur.isSimilar(remove[i])) continue;
                int take = Math.min(amount, cur.getAmount());
                cur.setAmount(cur.getAmount() - take);
                if (cur.getAmount() <= 0) items[s] = null;
                amount -= take;
            }
            if (amount > 0) {
                ItemStack rest = remove[i].clone();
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
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    @Override public ItemStack[] getStorageContents() { return Arrays.copyOf(getContents(), storageSize()); }
    @Override public boolean contains(Material material) { return first(material) >= 0; }

    @Override
    public int first(Material material) {
        for (int i = 0; i < items.length; i++) if (getItem(i) != null && items[i].getType() == material) return i;
        return -1;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (getItem(i) == null) return i;
        return -1;
    }

    @Override public boolean isEmpty() { return Arrays.stream(getContents()).allMatch(s -> s == null); }

    @Override
    public void remove(Material material) {
        for (int i = 0; i < items.length; i++) if (getItem(i) != null && items[i].getType() == material) items[i] = null;
    }

    @Override
    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) if (getItem(i) != null && items[i].equals(item)) items[i] = null;
    }

    @Override public void clear(int index) { items[index] = null; }
    @Override public void clear() { Arrays.fill(items, null); }
    @Override public List<HumanEntity> getViewers() { return new ArrayList<>(viewers); }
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

        @Override
        public ItemStack getItemInOffHand() {
            ItemStack s = getItem(40);
            return s == null ? new ItemStack(Material.AIR, 0) : s;
        }

        @Override public void setItemInOffHand(ItemStack item) { setItem(40, item); }
        @Override public int getHeldItemSlot() { return held; }

        @Override
        public void setHeldItemSlot(int slot) {
            if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
            held = slot;
        }

        @Override public HumanEntity getHolder() { return owner; }
    }
}
