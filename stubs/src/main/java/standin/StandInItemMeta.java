// Stand-in server part (standin): the one item-meta implementation behind the Bukkit API stand-in's ItemMeta and SkullMeta.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Holds an item's name, lore, model data, enchantments, flags, owner and persistent data as plain
 * fields, and clone gives an independent copy of each collection.
 */
public class StandInItemMeta implements SkullMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private OfflinePlayer owner;
    private DataContainer data = new DataContainer();

    @Override public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
    @Override public void setCustomModelData(Integer data) { customModelData = data; }
    @Override public boolean hasEnchants() { return !enchants.isEmpty(); }
    @Override public Map<Enchantment, Integer> getEnchants() { return Collections.unmodifiableMap(new LinkedHashMap<>(enchants)); }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Bukkit stores nothing and returns false for a level outside the enchantment's range
        // unless ignoreLevelRestriction is true, while this stub ignores that flag and stores any
        // level.
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    @Override public boolean removeEnchant(Enchantment ench) { return enchants.remove(ench) != null; }
    @Override public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }
    @Override public void removeItemFlags(ItemFlag... itemFlags) { List.of(itemFlags).forEach(flags::remove); }
    @Override public Set<ItemFlag> getItemFlags() { return Collections.unmodifiableSet(EnumSet.copyOf(flags)); }
    @Override public boolean isUnbreakable() { return unbreakable; }
    @Override public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }
    @Override public boolean setOwningPlayer(OfflinePlayer owner) { this.owner = owner; return true; }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta m = (StandInItemMeta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            m.enchants = new LinkedHashMap<>(enchants);
            m.flags = EnumSet.copyOf(flags);
            m.data = new DataContainer();
            m.data.values.putAll(data.values);
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInItemMeta m && getDisplayName().equals(m.getDisplayName()) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && enchants.equals(m.enchants) && flags.equals(m.flags)
                && unbreakable == m.unbreakable && Objects.equals(owner == null ? null : owner.getUniqueId(), m.owner == null ? null : m.owner.getUniqueId())
                && data.values.equals(m.data.values);
    }

    @Override
    public int hashCode() { return Objects.hash(getDisplayName(), lore, customModelData, enchants, flags, unbreakable, data.values); }

    @Override
    public String toString() {
        return "meta{" + (hasDisplayName() ? "name=" + displayName + " " : "") + (hasLore() ? "lore=" + lore + " " : "")
                + (hasEnchants() ? "enchants=" + enchants.keySet().stream().map(e -> e.getName() + ":" + enchants.get(e)).toList() + " " : "")
                + (flags.isEmpty() ? "" : "flags=" + flags + " ") + (data.values.isEmpty() ? "" : "data=" + data.values) + "}";
    }

    /** Persistent data kept as plain values by key. */
    static final class DataContainer implements PersistentDataContainer {
        final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

        /**
         * Bukkit rejects a null value, while this stub stores it.
         */
        @Override public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key, value); }
        @Override public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return type.getComplexType().cast(values.get(key)); }

        @Override public boolean isEmpty() { return values.isEmpty(); }
    }
}
