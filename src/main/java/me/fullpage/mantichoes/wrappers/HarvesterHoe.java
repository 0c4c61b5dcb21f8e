package me.fullpage.mantichoes.wrappers;

import java.util.function.Consumer;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.HarvesterHoes;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.manticlib.string.Txt;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.Nullable;

/**
 * A harvester hoe item, as held by a player. The item keeps its type, owner, autosell toggle and enchant levels
 * in its persistent data; with {@code player-based-hoe-levels} the levels are the player's instead.
 */
public class HarvesterHoe {

    private final ItemStack itemStack;
    private final String type;
    private MPlayer mPlayer;

    public HarvesterHoe(@Nullable ItemStack itemStack, @Nullable Player player) {
        // A null player leaves the hoe without an MPlayer, so levels are read from the item even
        // with player-based levels on.
        this(itemStack, player == null ? null : MPlayers.get(player));
    }

    public HarvesterHoe(@Nullable ItemStack itemStack, @Nullable MPlayer mPlayer) {
        this.itemStack = itemStack;
        this.mPlayer = mPlayer;
        ItemMeta meta = itemStack == null ? null : itemStack.getItemMeta();
        // The type is read once. An item with no meta or no type key gives null, and every setting
        // lookup then treats the hoe as invalid.
        this.type = meta == null ? null : meta.getPersistentDataContainer().get(key("type"), PersistentDataType.STRING);
    }

    /**
     * A new hoe of the type, owned by the player.
     *
     * @return the item, or null if there is no such type
     */
    @Nullable
    public static ItemStack create(String type, Player owner) {
        HarvesterHoes.HoeSetting setting = HarvesterHoes.get().getHoe(type);
        if (setting == null) return null;
        Material material = Material.matchMaterial(setting.getMaterial());
        // An unknown material name in the hoe settings falls back to a diamond hoe rather than
        // failing.
        ItemStack item = new ItemStack(material == null ? Material.DIAMOND_HOE : material);
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(key("type"), PersistentDataType.STRING, type);
        // The owner key is written only when there is an owner. getOwner answers null otherwise.
        if (owner != null) meta.getPersistentDataContainer().set(key("owner"), PersistentDataType.STRING, owner.getName());
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
        if (setting.isGlow()) {
            // The hidden enchant only gives the glint. HIDE_ENCHANTS keeps it out of the tooltip.
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        // 0 or below means no custom model data.
        if (setting.getCustomModelData() > 0) meta.setCustomModelData(setting.getCustomModelData());
        item.setItemMeta(meta);
        // The meta must be on the item first. The wrapper reads the type back from the item to
        // find the name and lore settings.
        new HarvesterHoe(item, owner).updateText();
        return item;
    }

    private static NamespacedKey key(String name) {
        return new NamespacedKey(ManticHoes.getInstance(), name);
    }

    private static NamespacedKey levelKey(HoeEnchant enchant) {
        // One key per enchant id. For example, id token_finder is kept under level_token_finder.
        return key("level_" + enchant.getId());
    }

    /**
     * @return whether the item is a harvester hoe of a type that exists
     */
    public boolean isValid() {
        return getHoeSetting() != null;
    }

    @Nullable
    public HarvesterHoes.HoeSetting getHoeSetting() {
        return type == null ? null : HarvesterHoes.get().getHoe(type);
    }

    public String getType() {
        return type;
    }

    /**
     * @return the name of the hoe's owner, or null
     */
    public String getOwner() {
        return read(key("owner"), PersistentDataType.STRING);
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setMPlayer(MPlayer mPlayer) {
        this.mPlayer = mPlayer;
    }

    private boolean playerBased() {
        return Configuration.get().playerBasedHoeLevels && mPlayer != null;
    }

    /**
     * @return the enchant's level: the one kept on the item (or by the player), else the type's starting level
     */
    public int getLevel(HoeEnchant enchant) {
        // Player-based levels ignore any level stored on the item.
        if (playerBased()) return mPlayer.getHoeLevel(enchant);
        Integer level = read(levelKey(enchant), PersistentDataType.INTEGER);
        if (level != null) return level;
        HarvesterHoes.HoeSetting setting = getHoeSetting();
        // A starting level of -1 (which isMaxed and canAutoSell skip as left out of the type)
        // reads as 0 here.
        return setting == null ? enchant.getDefaultLevel() : Math.max(0, setting.getDefaultLevel(enchant));
    }

    public void setLevel(HoeEnchant enchant, int level) {
        if (playerBased()) {
            mPlayer.setHoeLevel(enchant, level);
            return;
        }
        // edit does nothing for an item without a type, so levels are never written onto a plain
        // item.
        edit(data -> data.set(levelKey(enchant), PersistentDataType.INTEGER, level));
    }

    /**
     * @return whether every enchant of the hoe's type is at its highest level
     */
    public boolean isMaxed() {
        HarvesterHoes.HoeSetting setting = getHoeSetting();
        if (setting == null) return false;
        for (HoeEnchant enchant : Enchants.get().getEnchants()) {
            // Enchants the type leaves out (-1) do not count against being maxed.
            if (setting.getDefaultLevel(enchant) == -1) continue;
            if (getLevel(enchant) < enchant.getMaxLevel(mPlayer, setting)) return false;
        }
        return true;
    }

    /**
     * @return whether the hoe has an enabled autosell enchant at a level above 0
     */
    public boolean canAutoSell() {
        HarvesterHoes.HoeSetting setting = getHoeSetting();
        if (setting == null) return false;
        for (HoeEnchant enchant : Enchants.get().getEnchants()) {
            if (enchant.isAutosell() && setting.getDefaultLevel(enchant) != -1 && getLevel(enchant) > 0) return true;
        }
        return false;
    }

    public boolean isAutosellToggled() {
        // A hoe that never had the key reads as off.
        return Boolean.TRUE.equals(read(key("autosell"), PersistentDataType.BOOLEAN));
    }

    /**
     * Switches autosell on or off and refreshes the lore.
     */
    public void toggleAutosell() {
        boolean on = !isAutosellToggled();
        edit(data -> data.set(key("autosell"), PersistentDataType.BOOLEAN, on));
        updateText();
    }

    /**
     * Switches autosell on or off, puts the hoe in the player's hand and tells the player.
     */
    public void toggleAutosell(Player player) {
        toggleAutosell();
        // The hand is set from this wrapper's item, so the player holds the toggled state and
        // lore.
        player.setItemInHand(itemStack);
        player.sendMessage(Util.addPrefix(isAutosellToggled() ? Messages.get().autosellEnabled : Messages.get().autosellDisabled));
    }

    /**
     * Sets the item's name and lore from its type's settings.
     */
    public void updateText() {
        HarvesterHoes.HoeSetting setting = getHoeSetting();
        if (setting == null) return;
        // mPlayer may be null. The lore is then built without a player.
        Player player = mPlayer == null ? null : mPlayer.asPlayer();
        ItemMeta meta = itemStack.getItemMeta();
        meta.setDisplayName(Txt.parse(setting.getName()));
        meta.setLore(HarvesterHoes.getLore(this, getOwner(), type, player, mPlayer));
        itemStack.setItemMeta(meta);
    }

    private <P, T> T read(NamespacedKey key, PersistentDataType<P, T> dataType) {
        ItemMeta meta = itemStack == null ? null : itemStack.getItemMeta();
        return meta == null ? null : meta.getPersistentDataContainer().get(key, dataType);
    }

    private void edit(Consumer<PersistentDataContainer> change) {
        // Writes skip a missing item or one without a type key, so other items' persistent data is
        // left as it is.
        if (itemStack == null || type == null) return;
        ItemMeta meta = itemStack.getItemMeta();
        change.accept(meta.getPersistentDataContainer());
        itemStack.setItemMeta(meta);
    }
}
