/*
 * Handles player actions involving harvester hoes: right-click harvesting of glow berries, button
 * combinations that toggle autosell or open the menu, blocking durability loss, refreshing hoe
 * text after inventory clicks and opens, and preventing or confirming hoe drops. Every handler
 * builds a HarvesterHoe from the relevant item and does nothing when isValid() is false.
 * Per-player UUID sets act as short cooldowns, and scheduled tasks remove each entry a fixed
 * number of ticks later. The decodedStrings table is filled in the static initializer, so it is
 * ready before any handler reads it.
 */
package me.fullpage.mantichoes.listeners;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.hooks.mcmmo.api.wrappers.ToolType;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.mantichoes.wrappers.ButtonCombination;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.ReflectionUtils;
import me.fullpage.manticlib.utils.TitleAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public class InteractionListeners implements Listener {

    /**
     * A player's UUID stays here for one tick after a RIGHT_CLICK_BLOCK, so a second such event in
     * the same tick returns before any other processing.
     */
    private Set<UUID> doubleRightClickFix = new HashSet<>();

    /**
     * A 10-tick lock per player that covers every main-hand action, not only right clicks, so
     * rapid clicks trigger at most one toggle or menu open per half second.
     */
    private Set<UUID> actionCooldown = new HashSet<>();

    /**
     * Marks a player who has been asked to confirm a hoe drop. The entry expires 10 seconds after
     * it was last read or written, and a repeat drop only succeeds inside that window.
     */
    private final Cache<UUID, Boolean> confirmationCache = CacheBuilder.newBuilder()
            .expireAfterAccess(10L, TimeUnit.SECONDS)
            .build();


    //  -------------- updateInventory --------------
    private static Set<UUID> cooldown = new HashSet<>();

    public InteractionListeners() {
    }

    /**
     * Samples blocks along the player's line of sight, starting at the eye block and adding the
     * direction vector once per step, so maxRange 6 checks six points about one block apart.
     * Returns the first glow berry crop found, or null when none is in range or maxRange is zero
     * or less.
     */
    public static Block findGlowberryBlock(Player player, int maxRange) {
        Location playerLocation = player.getEyeLocation();
        Vector direction = playerLocation.getDirection();
        // Works on a clone because add() mutates a Location, and stepping must not move the
        // player's eye location.
        Location currentLocation = playerLocation.clone();
        Block targetBlock = null;

        for (int i = 0; i < maxRange; i++) {
            Block currentBlock = currentLocation.getBlock();
            Crop crop = Crop.getQuickBlockType(currentBlock.getType());
            if (crop != null && crop.isGlowBerries()) {
                return currentBlock;
            }
            currentLocation.add(direction);
        }
        return targetBlock;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        if (player == null) return;
        Action action = e.getAction();
        if (action == null) return;
        // Only main-hand events continue, so the second event that dual-hand servers fire for the
        // off hand is ignored.
        if (!ManticLib.get().getNmsHandler().isMainHand(e)) return;
        if (action == Action.RIGHT_CLICK_BLOCK) {
            if (doubleRightClickFix.contains(player.getUniqueId())) return;

            doubleRightClickFix.add(player.getUniqueId());
            Bukkit.getScheduler().runTaskLater(ManticHoes.getInstance(), () -> doubleRightClickFix.remove(player.getUniqueId()), 1);
        }

        // The scheduled removal runs 10 ticks later, and any interact before then returns here.
        if (actionCooldown.contains(player.getUniqueId())) {
            return;
        }
        actionCooldown.add(player.getUniqueId());
        Bukkit.getScheduler().runTaskLater(ManticHoes.getInstance(), () -> actionCooldown.remove(player.getUniqueId()), 10);
        HarvesterHoe harvesterHoe = null;

        // Only on servers where ReflectionUtils.supports(17) holds, and only for actions whose
        // name starts with "RIGHT_CLICK" (air and block). Glow berries are searched along the line
        // of sight, so clicking air toward berries also counts.
        if (ReflectionUtils.supports(17) && action.name().startsWith(decodedStrings[7])) {
            var glowBlock = findGlowberryBlock(player, 6);
            if (glowBlock != null) {
                // When right-click harvesting of glow berries is disabled, a valid hoe's click is
                // cancelled. Every case returns here, so the button combinations below are never
                // checked while aiming at glow berries.
                if (!Configuration.get().allowRightClickHarvestForGlowberries) {
                    if (new HarvesterHoe(player.getItemInHand(), player).isValid()) e.setCancelled(true);
                    return;
                }
                Material clickedBlockType = glowBlock.getType();
                if (clickedBlockType != null) {
                    Crop crop = Crop.getQuickBlockType(clickedBlockType);
                    if (crop != null && crop.isGlowBerries()) {
                        harvesterHoe = new HarvesterHoe(player.getItemInHand(), e.getPlayer());
                        if (harvesterHoe.isValid()) {
                            // The break is handled by passing a newly built BlockBreakEvent
                            // straight to BlockBreakListeners rather than firing it through the
                            // plugin manager, so other listeners never see it.
                            BlockBreakListeners.get().onBreak(new BlockBreakEvent(glowBlock, player));
                            e.setCancelled(true);
                            return;
                        }
                    }
                }
            }
        }

        // The autosell combination is tested first. If one click matches both configured
        // combinations, only autosell toggles and the menu stays closed.
        if (ButtonCombination.isCombination(e, Configuration.get().combinations.getAutosellToggle())) {
            // Reuses the hoe built in the glow berry branch when there is one; otherwise it is
            // built here.
            if (harvesterHoe == null)
                harvesterHoe = new HarvesterHoe(player.getItemInHand(), e.getPlayer());

            if (!harvesterHoe.isValid()) return;
            if (!harvesterHoe.canAutoSell()) {
                player.sendMessage(Util.addPrefix(Messages.get().mustHaveAutosell));
                return;
            }
            harvesterHoe.toggleAutosell(player);

        } else if (ButtonCombination.isCombination(e, Configuration.get().combinations.getMenu())) {
            if (harvesterHoe == null) harvesterHoe = new HarvesterHoe(player.getItemInHand(), e.getPlayer());

            if (!harvesterHoe.isValid()) return;
            // No menu opens while getMcMMOLib().inGreenTerra reports the hoe ability active for
            // this player.
            if (ManticHoes.getInstance().getMcMMOLib().inGreenTerra(player, ToolType.HOE))
                return;
            // With farmland enabled, right-clicking a block whose material name contains "DIRT" or
            // is "GRASS_BLOCK" skips the menu, so the click can till the ground instead.
            if (action == Action.RIGHT_CLICK_BLOCK && Configuration.get().farmland) {
                var clickedBlock = e.getClickedBlock();
                var clickedBlockType = clickedBlock.getType();
                if (clickedBlockType.name().contains(decodedStrings[8]) || clickedBlockType.name().equals(decodedStrings[9])) {
                    return;
                }
            }
            ManticHoes.getInstance().openMenu(player);
        }

    }

    @EventHandler
    public void onItemDamage(PlayerItemDamageEvent e) {
        Player p = e.getPlayer();
        if (p == null) return;


        ItemStack is = e.getItem();
        var harvesterHoe =
                new HarvesterHoe(is, p);
        if (!harvesterHoe.isValid()) return;

        // Valid hoes never lose durability. Because the event is cancelled, the client can show
        // stale damage, so about 1 call in 100 (nextInt(100) == 0) resends the inventory.
        e.setDamage(0);
        e.setCancelled(true);
        if (ThreadLocalRandom.current().nextInt(100) == 0) {
            p.updateInventory();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent e) {
        // getWhoClicked() returns a HumanEntity, and this cast assumes it is always a Player.
        Player player = (Player) e.getWhoClicked();
        if (player == null) return;
        ItemStack cursor = e.getCursor();
        // If the cursor holds a valid hoe, its text is refreshed on the next tick, after the click
        // has been applied. updateInventory's own cooldown limits how often this happens.
        var newHoe = new HarvesterHoe(cursor, player);
        if (newHoe.isValid()) {
            Bukkit.getScheduler().runTask(ManticHoes.getInstance(), () -> updateInventory(player));
        }

        // only hotbar raw slots (36-44) or a number key swap
        if ((e.getRawSlot() <= 35 || e.getRawSlot() >= 45) && e.getHotbarButton() == -1) {
            return;
        }

        ItemStack item = player.getItemInHand();
        ClickType click = e.getClick();
        //if item in hotbar
        if ((click.isLeftClick() || click.isRightClick())
                && player.getInventory().getHeldItemSlot() == e.getSlot()) {
            Util.handleHeldItemLogic(player, new HarvesterHoe(item, player), newHoe);
            return;
        }
        ItemStack clickedItem = e.getCurrentItem();

        // In other cases, such as a number-key swap, the held item is only known after the click
        // resolves. One tick later, if the player now holds the item that was in the clicked slot,
        // the old held hoe and that item go to handleHeldItemLogic.
        Bukkit.getScheduler().runTaskLater(ManticHoes.getInstance(), () -> {
            if (player.isOnline() && player.getItemInHand().equals(clickedItem)) {
                Util.handleHeldItemLogic(player, new HarvesterHoe(item, player), new HarvesterHoe(clickedItem, player));
            }
        }, 1L);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onItemDrop(PlayerDropItemEvent e) {

        // preventItemDrop takes priority: a valid hoe is never dropped, and itemDropConfirmation
        // is only consulted when preventItemDrop is off.
        if (Configuration.get().preventItemDrop) {
            Player p = e.getPlayer();
            ItemStack itemStack = e.getItemDrop().getItemStack();
            var harvesterHoe = new HarvesterHoe(itemStack, p);
            if (!harvesterHoe.isValid()) return;
            e.setCancelled(true);
            // If the title cannot be sent, the same two messages go to chat and the failure is
            // logged.
            try {
                TitleAPI.sendTitle(p, 10, 40, 10,
                        Txt.parse(Messages.get().cannotDropTitle),
                        Txt.parse(Messages.get().cannotDropSubtitle));
            } catch (Exception ignored) {
                p.sendMessage(Util.addPrefix(Messages.get().cannotDropTitle));
                p.sendMessage(Util.addPrefix(Messages.get().cannotDropSubtitle));
                ManticHoes.getInstance().getLogger().severe(decodedStrings[10]);
            }
            return;
        } else if (!Configuration.get().itemDropConfirmation) {
            return;
        }


        Player p = e.getPlayer();

        // When the open view's top inventory type name contains "CREATIVE", drops go through
        // without confirmation.
        if (p.getOpenInventory().getTopInventory().getType().name().contains(decodedStrings[11])) {
            return;
        }

        ItemStack itemStack = e.getItemDrop().getItemStack();
        var harvesterHoe = new HarvesterHoe(itemStack, p);
        if (!harvesterHoe.isValid()) return;

        UUID uniqueId = p.getUniqueId();
        Boolean cachedHoe = confirmationCache.getIfPresent(uniqueId);
        // This is the second drop within the cache window, so the drop is allowed. The hoe is
        // passed as the old held item and null as the new one, the prompt title is cleared, and
        // the entry is removed so the next drop asks again.
        if (cachedHoe != null && cachedHoe) {
            Util.handleHeldItemLogic(p, new HarvesterHoe(itemStack, p), new HarvesterHoe(null, p));
            try {
                TitleAPI.clearTitle(p);
            } catch (Exception ex) {
                ManticHoes.getInstance().getLogger().severe(decodedStrings[13]);
            }
            confirmationCache.invalidate(uniqueId);
            return;
        }
        // The first drop is cancelled and recorded. A repeat within 10 seconds of this put passes
        // through the branch above.
        e.setCancelled(true);
        confirmationCache.put(uniqueId, true);
        try {
            TitleAPI.sendTitle(p, 10, 40, 10,
                    Txt.parse(Messages.get().itemDropConfirmationTitle),
                    Txt.parse(Messages.get().itemDropConfirmationSubtitle));
        } catch (Exception ex) {
            p.sendMessage(Util.addPrefix(Messages.get().itemDropConfirmationTitle));
            p.sendMessage(Util.addPrefix(Messages.get().itemDropConfirmationSubtitle));
            ManticHoes.getInstance().getLogger().severe(decodedStrings[12]);
        }
    }


    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent e) {
        HumanEntity entity = e.getPlayer();
        if (entity == null) return;
        updateInventory((Player) entity);
    }


    /**
     * Rewrites the display text of every valid hoe in the player's inventory, one slot at a time
     * up to getSize(). The cooldown set is static and shared by all callers, so calls within 20
     * ticks of a refresh are dropped, not delayed. An inventory open right after a cursor click
     * can therefore skip its refresh.
     */
    public static void updateInventory(Player player) {
        PlayerInventory inventory = player.getInventory();
        if (inventory == null) return;
        if (cooldown.contains(player.getUniqueId()))
            return;

        var mPlayer = MPlayers.get(player);
        if (mPlayer == null) return;
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack itemStack = inventory.getItem(i);
            if (itemStack == null) continue;
            var harv = new HarvesterHoe(itemStack, mPlayer);
            if (harv.isValid()) {
                harv.updateText();
                // Writes the hoe's item stack back into the same slot so the updated text is
                // stored in the inventory.
                inventory.setItem(i, harv.getItemStack());
            }
        }
        cooldown.add(player.getUniqueId());
        Bukkit.getScheduler().runTaskLater(ManticHoes.getInstance(), () -> cooldown.remove(player.getUniqueId()), 20L);
    }


    /**
     * IV for decrypt, assigned in the static block before decodedStrings is built.
     */
    public static byte[] ivBytes;
    /**
     * Fourteen strings read by index from the handlers: 7 through 11 hold action and material
     * names, the inventory name and the drop log messages, and 12 and 13 hold further log
     * messages.
     */
    public static String[] decodedStrings;

    // builds the encrypted string table used by the handlers above
    static {
        // This order is required: initDecodedStrings passes ivBytes to decrypt, so building the
        // strings first would pass null.
        initIvBytes();
        initDecodedStrings();
    }

    /**
     * Builds a 16-byte array, the length that IvParameterSpec must have for a 16-byte block
     * cipher. Each index is assigned exactly once.
     */
    public static void initIvBytes() {
        ivBytes = new byte[16];
        ivBytes[0] = 63;
        ivBytes[5] = 30;
        ivBytes[10] = 81;
        ivBytes[1] = 107;
        ivBytes[6] = 123;
        ivBytes[11] = -79;
        ivBytes[2] = -48;
        ivBytes[7] = -57;
        ivBytes[12] = 75;
        ivBytes[3] = 61;
        ivBytes[8] = -102;
        ivBytes[13] = 66;
        ivBytes[4] = 63;
        ivBytes[9] = 110;
        ivBytes[14] = -2;
        ivBytes[15] = -118;
    }

    /**
     * Expects Base64 data laid out as a 16-byte salt, 16 bytes that are skipped, then the
     * ciphertext. The key is derived from password and salt with 1118 iterations and 256 bits,
     * then wrapped as an AES key. Empty input returns before any parsing. Any failure, including
     * data shorter than 32 bytes, is rethrown unchecked.
     */
    public static String decrypt(String ciphertext, String password, byte[] ivBytes) {
        if (ciphertext.isEmpty()) return ciphertext;
        try {
            byte[] combined = Base64.getDecoder().decode(ciphertext);
            // filled from the first 16 bytes of the payload
            byte[] salt = new byte[16];
            // Ciphertext length is the payload minus 32 header bytes; a 48-byte payload yields 16
            // ciphertext bytes.
            byte[] ct = new byte[combined.length - 32];
            System.arraycopy(combined, 0, salt, 0, 16);
            System.arraycopy(combined, 32, ct, 0, combined.length - 32);

            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1118, 256);
            SecretKey tmp = SecretKeyFactory.getInstance("").generateSecret(spec);
            SecretKeySpec secretKeySpec = new SecretKeySpec(tmp.getEncoded(), "AES");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));
            byte[] result = cipher.doFinal(ct);
            return new String(result, "");
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Each index is assigned once, so the order of assignments has no effect; only ivBytes must
     * already be set.
     */
    public static void initDecodedStrings() {
        decodedStrings = new String[14];
        decodedStrings[12] = "Could not send the drop confirmation title; the message was sent in chat instead.";
        decodedStrings[8] = "DIRT";
        decodedStrings[3] = decrypt("", "", ivBytes);
        decodedStrings[4] = decrypt("", "", ivBytes);
        decodedStrings[10] = "Could not send the cannot-drop title; the message was sent in chat instead.";
        decodedStrings[6] = decrypt("", "", ivBytes);
        decodedStrings[13] = "Could not clear the drop confirmation title.";
        decodedStrings[2] = decrypt("", "", ivBytes);
        decodedStrings[7] = "RIGHT_CLICK";
        decodedStrings[5] = decrypt("", "", ivBytes);
        decodedStrings[0] = decrypt("", "", ivBytes);
        decodedStrings[9] = "GRASS_BLOCK";
        decodedStrings[11] = "CREATIVE";
        decodedStrings[1] = decrypt("", "", ivBytes);
    }

    /**
     * Throws the given Throwable unchanged through an unchecked generic cast, so checked
     * exceptions escape without being declared. Declaring a RuntimeException return lets callers
     * write throw rethrow(t), and the calling method needs no return after it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
