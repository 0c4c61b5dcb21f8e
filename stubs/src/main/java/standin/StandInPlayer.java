// Stand-in server part (standin): a player of the stand-in server, behind the Bukkit API stand-in's Player.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player: what is sent to him is printed with his name ("[Steve] chat: ...", "[Steve] title: ...", ...). */
public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final StandInInventory.OfPlayer inventory = new StandInInventory.OfPlayer(this);
    private final InventoryView ownView;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    /** Permissions granted to him; "*" (an operator) holds them all. */
    public final Set<String> permissions = new LinkedHashSet<>();
    private Location location;
    private InventoryView openView;
    private ItemStack cursor;
    private boolean online, sneaking;
    private int level, totalExperience;
    private float exp;

    StandInPlayer(StandInServer server, String name, Location spawn) {
        this.server = server;
        this.name = name;
        this.uuid = offlineUuid(name);
        this.location = spawn;
        this.ownView = new InventoryView(new StandInInventory(InventoryType.CRAFTING, 5, this, "Crafting"), inventory, this, "Crafting");
    }

    /** The UUID an offline-mode server gives this name. */
    public static UUID offlineUuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    void setOnline(boolean online) { this.online = online; }

    private void show(String kind, String text) {
        server.print("[" + name + "] " + kind + ": " + text);
    }

    @Override public void sendMessage(String message) { show("chat", message); }
    @Override public String getName() { return name; }
    /**
     * Here "*" grants every permission, unlike Bukkit, where "*" is an ordinary node with no
     * wildcard meaning and operators get their permissions through permission defaults.
     */
    @Override public boolean hasPermission(String permission) { return permissions.contains("*") || permissions.contains(permission); }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public Location getLocation() { return location.clone(); }
    /**
     * The eye height is fixed at 1.62 even while sneaking, whereas in the game a sneaking player's
     * eyes sit lower.
     */
    @Override public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
    void teleport(Location location) { this.location = location.clone(); }
    @Override public boolean isSneaking() { return sneaking; }
    void setSneaking(boolean sneak) { sneaking = sneak; }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    @Override public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    @Override public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    /** One tick passes: effects wear off (a negative duration lasts for ever). */
    void tickEffects() {
        effects.replaceAll((t, e) -> e.getDuration() < 0 ? e : e.withDuration(e.getDuration() - 1));
        effects.values().removeIf(e -> e.getDuration() == 0);
    }

    @Override public PlayerInventory getInventory() { return inventory; }
    @Override @Deprecated public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }
    @Override @Deprecated public void setItemInHand(ItemStack item) { inventory.setItemInMainHand(item); }
    @Override public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR, 0) : cursor; }
    void setItemOnCursor(ItemStack item) { cursor = item == null || item.getType().isAir() ? null : item.clone(); }
    @Override public InventoryView getOpenInventory() { return openView != null ? openView : ownView; }

    @Override
    public InventoryView openInventory(Inventory inv) {
        if (openView != null) closeInventory();
        String title = inv instanceof StandInInventory s && s.getTitle() != null ? s.getTitle() : inv.getType().name();
        openView = new InventoryView(inv, inventory, this, title);
        Bukkit.getPluginManager().callEvent(new InventoryOpenEvent(openView));
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (openView == view) openView = null;
        if (cursor != null) {
            inventory.addItem(cursor);
            cursor = null;
        }
    }

    /**
     * The fade-in, stay and fade-out times are ignored and the title is only printed, while Bukkit
     * sends all three timings to the client.
     */
    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title", title == null ? "" : title);
        if (subtitle != null && !subtitle.isEmpty()) show("subtitle", subtitle);
    }

    @Override public void resetTitle() { show("title", "(cleared)"); }
    @Override public void sendActionBar(String message) { show("actionbar", message); }
    /** The stand-in server has no sound to play. */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) {}
    @Override public void playSound(Location location, String sound, float volume, float pitch) {}
    /**
     * Does nothing in this stub, while Bukkit resends the player's inventory contents to the
     * client.
     */
    @Override public void updateInventory() {}

    private int getExpToLevel() { return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2; }

    /** Adds experience points, levelling up (or down) as the client does. */
    @Override
    public void giveExp(int amount) {
        totalExperience = Math.max(0, totalExperience + amount);
        exp += (float) amount / getExpToLevel();
        while (exp >= 1) {
            exp = (exp - 1) * getExpToLevel();
            level++;
            exp /= getExpToLevel();
        }
        while (exp < 0) {
            if (level == 0) { exp = 0; break; }
            float points = exp * getExpToLevel();
            level--;
            exp = 1 + points / getExpToLevel();
        }
    }

    @Override public int getLevel() { return level; }
    @Override public void setLevel(int level) { this.level = level; }
    @Override public float getExp() { return exp; }
    @Override public void setExp(float exp) { this.exp = exp; }
    public int getTotalExperience() { return totalExperience; }
    @Override public void setTotalExperience(int exp) { totalExperience = exp; }

    @Override public String toString() { return "StandInPlayer{" + name + "}"; }

    /** An item dropped by a player. */
    static final class Dropped implements Item {
        private final UUID id = UUID.randomUUID();
        private final Location location;
        private final ItemStack stack;

        Dropped(ItemStack stack, Location location) { this.stack = stack; this.location = location; }

        @Override public ItemStack getItemStack() { return stack; }
        @Override public UUID getUniqueId() { return id; }
        @Override public String getName() { return "Item"; }
        @Override public Location getLocation() { return location.clone(); }
    }
}
