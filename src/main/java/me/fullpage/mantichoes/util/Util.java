package me.fullpage.mantichoes.util;

import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.tasks.PotionTask;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.mantichoes.wrappers.HoeEnchant;
import me.fullpage.manticlib.nmslib.plugin.NMSLib;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.ReflectionUtils;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

public class Util {
    private static Material SUGAR_CANE_BLOCK;
    private static Material WHEAT_BLOCK;
    private static Material GLOW_BERRIES_BLOCK;
    private static Material CAVE_VINES_DEFAULT;
    private static Material BEETROOT_BLOCK;
    private static boolean checkedBeetroot = false;
    private static Material NETHER_WART_BLOCK;
    private static Material POTATO_BLOCK;
    private static Material CARROT_BLOCK;
    private static Material COCOA_BLOCK;
    private static Material MELON_BLOCK;
    private static Material PUMPKIN_BLOCK;
    private static Material glowBerriesDrop = null;
    private static Material beetrootDrop = null;
    private static Material netherWartDrop = null;
    private static Material potatoDrop = null;
    private static Material carrotDrop = null;
    private static Material cocoDrop = null;
    private static Material melonDrop = null;
    private static Material pumpkinDrop = null;
    private static Material bambooDrop = null;

    public static byte[] ivBytes;
    public static String[] decodedStrings;

    static {
        initIvBytes();
        initDecodedStrings();
    }
    public static String getPrefix() {
        return Txt.parse(Messages.get().prefix);
    }

    public static String addPrefix(String message) {
        String prefix = getPrefix();
        return Txt.parse(decodedStrings[51], Utils.isNullOrEmpty(prefix) ? "" : prefix + decodedStrings[52], message);
    }
    public static String addPrefix(String message, Object... objects) {
        String prefix = getPrefix();
        return Txt.parse(decodedStrings[53], Utils.isNullOrEmpty(prefix) ? "" : prefix + decodedStrings[54], Txt.parse(message, objects));
    }

    public static boolean hasFullInventory(Player player) {
        return player.getInventory().firstEmpty() == -1;
    }

    public static boolean isValidDouble(String number) {
        if (number.contains(decodedStrings[55]) || number.contains(decodedStrings[56])) {
            return false;
        }
        try {
            double value = Double.parseDouble(number);
            return value >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidLong(String number) {
        if (number.contains(decodedStrings[57]) || number.contains(decodedStrings[58]) || number.contains(decodedStrings[59])) {
            return false;
        }
        try {
            long value = Long.parseLong(number);
            return value >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    public static PotionEffect parsePotionEffect(String effect) {
        String[] split = effect.split(decodedStrings[60]);
        if (split.length != 2) {
            return null;
        }
        try {
            PotionEffectType byName = PotionEffectType.getByName(split[0].toUpperCase());
            if (byName == null) {
                ManticHoes.getInstance().getLogger().warning(decodedStrings[61] + split[0]);
                return null;
            }
            return new PotionEffect(byName, 220, Integer.parseInt(split[1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void handleHeldItemLogic(@NotNull Player player, @NotNull HarvesterHoe previousHoe, @NotNull HarvesterHoe item) {
        if (!previousHoe.isValid() && !item.isValid()) {
            return;
        }
        HashMap<PotionEffectType, PotionEffect> active = new HashMap<>();
        for (PotionEffect activePotionEffect : player.getActivePotionEffects()) {
            if (activePotionEffect == null) {
                continue;
            }
            active.put(activePotionEffect.getType(), activePotionEffect);
        }
        if (previousHoe.isValid() && !item.isValid()) {
            // Moved from an item to no item
            PotionTask.removePotionEffects(player, previousHoe);
        } else if (!previousHoe.isValid()) {
            // Moved from no item to an item
            for (HoeEnchant enchant : Enchants.get().getEnchants()) {
                if (enchant == null) {
                    continue;
                }
                if (!enchant.isEnabled()) {
                    continue;
                }
                if (!Utils.isNullOrEmpty(enchant.getHoldingPotions())) {
                    PotionTask.applyPotionEffects(player, enchant, item, active);
                }
            }
        } else {
            // Moved from an item to an item
            PotionTask.removePotionEffects(player, previousHoe);
            for (HoeEnchant enchant : Enchants.get().getEnchants()) {
                if (enchant == null) {
                    continue;
                }
                if (!enchant.isEnabled()) {
                    continue;
                }
                if (!Utils.isNullOrEmpty(enchant.getHoldingPotions())) {
                    PotionTask.applyPotionEffects(player, enchant, item, active);
                }
            }
        }
    }

    public static boolean isUsingInternalEconomy() {
        return Configuration.get().economyProvider.equals(decodedStrings[62]);
    }


    /**
     * Retrieves the Material of the sugar cane block
     * @return The sugar cane block
     */
    public static Material getSugarCaneBlock() {
        if (SUGAR_CANE_BLOCK != null) {
            return SUGAR_CANE_BLOCK;
        }
        Material one = Material.matchMaterial(decodedStrings[63]);
        if (one != null) {
            SUGAR_CANE_BLOCK = one;
            return one;
        }
        Material two = Material.matchMaterial(decodedStrings[64]);
        if (two != null) {
            SUGAR_CANE_BLOCK = two;
            return two;
        }
        SUGAR_CANE_BLOCK = Material.SUGAR_CANE;
        return SUGAR_CANE_BLOCK;
    }

    /**
     * Retrieves the Material of the wheat block
     * @return The wheat block
     */
    public static Material getWheatBlock() {
        if (WHEAT_BLOCK != null) {
            return WHEAT_BLOCK;
        }
        WHEAT_BLOCK = Material.matchMaterial(decodedStrings[65]);
        if (WHEAT_BLOCK == null) {
            WHEAT_BLOCK = Material.matchMaterial(decodedStrings[66]);
        }
        return WHEAT_BLOCK;
    }

    /**
     * Retrieves the Material of the glow berries block
     * @return The glow berries block
     */
    public static Material getGlowBerriesBlock() {
        if (GLOW_BERRIES_BLOCK != null || !ReflectionUtils.supports(17)) {
            return GLOW_BERRIES_BLOCK;
        }
        GLOW_BERRIES_BLOCK = Material.matchMaterial(decodedStrings[67]);
        CAVE_VINES_DEFAULT = Material.matchMaterial(decodedStrings[68]);
        if (GLOW_BERRIES_BLOCK != null) {
            return GLOW_BERRIES_BLOCK;
        }

        return null;
    }

    /**
     * Retrieves the Material of the beetroot block
     * @return The beetroot block
     */
    public static Material getBeetrootBlock() {
        if (BEETROOT_BLOCK != null || checkedBeetroot) {
            return BEETROOT_BLOCK;
        }
        BEETROOT_BLOCK = Material.matchMaterial(decodedStrings[69]);
        if (BEETROOT_BLOCK == null) {
            BEETROOT_BLOCK = Material.matchMaterial(decodedStrings[70]);
        }
        if (BEETROOT_BLOCK == null) {
            BEETROOT_BLOCK = Material.matchMaterial(decodedStrings[71]);
        }
        checkedBeetroot = true;
        return BEETROOT_BLOCK;
    }

    /**
     * Retrieves the Material of the nether wart block
     * @return The nether wart block
     */
    public static Material getNetherWartBlock() {
        if (NETHER_WART_BLOCK != null) {
            return NETHER_WART_BLOCK;
        }
        NETHER_WART_BLOCK = Material.matchMaterial(decodedStrings[72]);
        if (NETHER_WART_BLOCK == null) {
            NETHER_WART_BLOCK = Material.matchMaterial(decodedStrings[73]);
        }
        if (NETHER_WART_BLOCK == null) {
            NETHER_WART_BLOCK = Material.matchMaterial(decodedStrings[74]);
        }
        return NETHER_WART_BLOCK;
    }

    /**
     * Retrieves the Material of the potato block
     * @return The potato block
     */
    public static Material getPotatoBlock() {
        if (POTATO_BLOCK != null) {
            return POTATO_BLOCK;
        }
        POTATO_BLOCK = Material.matchMaterial(decodedStrings[75]);
        if (POTATO_BLOCK == null) {
            POTATO_BLOCK = Material.matchMaterial(decodedStrings[76]);
        }
        return POTATO_BLOCK;
    }

    /**
     * Retrieves the Material of the carrot block
     * @return The carrot block
     */
    public static Material getCarrotBlock() {
        if (CARROT_BLOCK != null) {
            return CARROT_BLOCK;
        }
        CARROT_BLOCK = Material.matchMaterial(decodedStrings[77]);
        if (CARROT_BLOCK == null) {
            CARROT_BLOCK = Material.matchMaterial(decodedStrings[78]);
        }
        return CARROT_BLOCK;
    }

    /**
     * Retrieves the Material of the cocoa block
     * @return The cocoa block
     */
    public static Material getCocoaBlock() {
        if (COCOA_BLOCK != null) {
            return COCOA_BLOCK;
        }
        COCOA_BLOCK = Material.matchMaterial(decodedStrings[79]);
        if (COCOA_BLOCK == null) {
            COCOA_BLOCK = Material.matchMaterial(decodedStrings[80]);
        }
        return COCOA_BLOCK;
    }

    /**
     * Retrieves the Material of the melon block
     * @return The melon block
     */
    public static Material getMelonBlock() {
        if (MELON_BLOCK != null) {
            return MELON_BLOCK;
        }
        MELON_BLOCK = Material.matchMaterial(decodedStrings[81]);
        if (MELON_BLOCK == null) {
            MELON_BLOCK = Material.matchMaterial(decodedStrings[82]);
        }
        return MELON_BLOCK;
    }

    /**
     * Retrieves the Material of the pumpkin block
     * @return The pumpkin block
     */
    public static Material getPumpkinBlock() {
        if (PUMPKIN_BLOCK != null) {
            return PUMPKIN_BLOCK;
        }
        PUMPKIN_BLOCK = Material.matchMaterial(decodedStrings[83]);
        if (PUMPKIN_BLOCK == null) {
            PUMPKIN_BLOCK = Material.matchMaterial(decodedStrings[84]);
        }
        return PUMPKIN_BLOCK;
    }

    /**
     * Retrieves the Material of the bamboo block, which is the same as its drop
     * @return The bamboo block
     */
    public static Material getBambooBlock() {
        return getBambooDrop();
    }

    /**
     * Retrieves the Material of the cactus block
     * @return The cactus block
     */
    public static Material getCactusBlock() {
        return Material.CACTUS;
    }



    /**
     * Checks if the crop is supported
     * @param material The material to check
     * @return If the crop is supported
     */
    public static boolean isSupported(Material material) {
        if (material == null) {
            return false;
        }
        Material sugar = getSugarCaneBlock();
        if (sugar != null && sugar == material) {
            return true;
        }
        Material bamboo = getBambooBlock();
        if (bamboo != null && bamboo == material) {
            return true;
        }
        Material wheat = getWheatBlock();
        if (wheat != null && wheat == material) {
            return true;
        }
        Material glow = getGlowBerriesBlock();
        if (glow != null && (glow == material || CAVE_VINES_DEFAULT == material)) {
            return true;
        }
        Material beetroot = getBeetrootBlock();
        if (beetroot != null && beetroot == material) {
            return true;
        }
        Material nether = getNetherWartBlock();
        if (nether != null && nether == material) {
            return true;
        }
        Material potato = getPotatoBlock();
        if (potato != null && potato == material) {
            return true;
        }
        Material coco = getCocoaBlock();
        if (coco != null && coco == material) {
            return true;
        }
        Material melon = getMelonBlock();
        if (melon != null && melon == material) {
            return true;
        }
        Material pumpkin = getPumpkinBlock();
        if (pumpkin != null && pumpkin == material) {
            return true;
        }
        Material cactus = getCactusBlock();
        if (cactus != null && cactus == material) {
            return true;
        }
        Material carrot = getCarrotBlock();
        return carrot != null && carrot == material;
    }

    /**
     * Checks if the crop block is ready to harvest
     * @param block The block
     * @return If the block is ready
     */
    public static boolean isReady(Block block) {
        return isReady(block, block.getState());
    }

    /**
     * Checks if the crop block is ready to harvest
     * @param block The block
     * @return If the block is ready
     */
    public static boolean isReady(Block block, BlockState state) {
        return block != null && isGrowable(block.getType()) && isGrown(block, state);
    }

    /**
     * Checks if the crop is growable
     * @param type The type
     * @return If the crop is growable
     */
    public static boolean isGrowable(Material type) {
        if (type == null) {
           return false;
        }
        return type != getSugarCaneBlock()
                && type != getMelonBlock()
                && type != getPumpkinBlock()
                && (!doesBambooExist() || type != bambooDrop)
                && type != getCactusBlock();
    }

    public static boolean isGrown(Block block, BlockState blockState) {
        return NMSLib.getNmsHandler().isGrown(block, blockState);
    }

    public static void setBaby(Block block, BlockState blockState) {
        NMSLib.getNmsHandler().setCropToBaby(block, blockState);
    }

    public static void setAdult(Block block, BlockState blockState) {
        NMSLib.getNmsHandler().setCropToAdult(block, blockState);
    }


    /**
     * Checks if the bamboo material has been resolved and exists in the current server version.
     * @return true if the material for bamboo exists, false otherwise.
     */
    public static boolean doesBambooExist() {
        if (bambooDrop != null) {
            return bambooDrop != Material.AIR;
        }
        return false;
    }


    /**
     * Retrieves the Material of the bamboo drop
     * @return The bamboo drop, or null if bamboo does not exist
     */
    public static Material getBambooDrop() {
        if (bambooDrop == Material.AIR) {
            return null;
        }
        if (bambooDrop != null) {
            return bambooDrop;
        }
        bambooDrop = Material.matchMaterial(decodedStrings[85]);
        if (bambooDrop != null) {
            return bambooDrop;
        }
        bambooDrop = Material.AIR;
        return null;
    }
    /**
     * Retrieves the Material of the cactus drop
     * @return The cactus drop
     */
    public static Material getCactusDrop() {
        return Material.CACTUS;
    }


    public static Material getGlowBerriesDrop() {
        if (!ReflectionUtils.supports(17)) {
            return null;
        }
        if (glowBerriesDrop == Material.AIR) {
            return null;
        }
        if (glowBerriesDrop != null) {
            return glowBerriesDrop;
        }
        glowBerriesDrop = Material.matchMaterial(decodedStrings[86]);
        if (glowBerriesDrop != null) {
            return glowBerriesDrop;
        }
        glowBerriesDrop = Material.AIR;
        return null;
    }


    public static Material getBeetrootDrop() {
        if (beetrootDrop == Material.AIR) {
            return null;
        }
        if (beetrootDrop != null) {
            return beetrootDrop;
        }
        beetrootDrop = Material.matchMaterial(decodedStrings[87]);
        if (beetrootDrop != null) {
            return beetrootDrop;
        }
        beetrootDrop = Material.AIR;
        return null;
    }

    public static Material getNetherWartDrop() {
        if (netherWartDrop == Material.AIR) {
            return null;
        }
        if (netherWartDrop != null) {
            return netherWartDrop;
        }
        netherWartDrop = Material.matchMaterial(decodedStrings[88]);
        if (netherWartDrop != null) {
            return netherWartDrop;
        }
        netherWartDrop = Material.matchMaterial(decodedStrings[89]);
        if (netherWartDrop != null) {
            return netherWartDrop;
        }
        netherWartDrop = Material.AIR;
        return null;
    }

    public static Material getPotatoDrop() {
        if (potatoDrop == Material.AIR) {
            return null;
        }
        if (potatoDrop != null) {
            return potatoDrop;
        }
        potatoDrop = Material.matchMaterial(decodedStrings[90]);
        if (potatoDrop != null) {
            return potatoDrop;
        }
        potatoDrop = Material.matchMaterial(decodedStrings[91]);
        if (potatoDrop != null) {
            return potatoDrop;
        }
        potatoDrop = Material.AIR;
        return null;
    }


    /**
     * Get the carrot drop.
     * @return carrot drop material.
     */
    public static Material getCarrotDrop() {
        if (carrotDrop == Material.AIR) {
            return null;
        }
        if (carrotDrop != null) {
            return carrotDrop;
        }
        carrotDrop = Material.matchMaterial(decodedStrings[92]);
        if (carrotDrop != null) {
            return carrotDrop;
        }
        carrotDrop = Material.matchMaterial(decodedStrings[93]);
        if (carrotDrop != null) {
            return carrotDrop;
        }
        carrotDrop = Material.AIR;
        return null;
    }

    /**
     * Get the cocoa drop.
     * @return cocoa drop material.
     */
    public static Material getCocoDrop() {
        if (cocoDrop == Material.AIR) {
            return null;
        }
        if (cocoDrop != null) {
            return cocoDrop;
        }
        cocoDrop = Material.matchMaterial(decodedStrings[94]);
        if (cocoDrop != null) {
            return cocoDrop;
        }
        cocoDrop = Material.matchMaterial(decodedStrings[95]);
        if (cocoDrop != null) {
            return cocoDrop;
        }
        cocoDrop = Material.AIR;
        return null;
    }

    /**
     * Get the melon drop
     * @return melon drop material.
     */
    public static Material getMelonDrop() {
        if (melonDrop == Material.AIR) {
            return null;
        }
        if (melonDrop != null) {
            return melonDrop;
        }
        melonDrop = Material.matchMaterial(decodedStrings[96]);
        if (melonDrop != null) {
            return melonDrop;
        }
        melonDrop = Material.matchMaterial(decodedStrings[97]);
        if (melonDrop != null) {
            return melonDrop;
        }
        melonDrop = Material.matchMaterial(decodedStrings[98]);
        if (melonDrop != null) {
            return melonDrop;
        }
        melonDrop = Material.AIR;
        return null;
    }

    /**
     * Get the pumpkin drop.
     * @return pumpkin drop material.
     */
    public static Material getPumpkinDrop() {
        if (pumpkinDrop == Material.AIR) {
            return null;
        }
        if (pumpkinDrop != null) {
            return pumpkinDrop;
        }
        pumpkinDrop = Material.matchMaterial(decodedStrings[99]);
        if (pumpkinDrop != null) {
            return pumpkinDrop;
        }
        pumpkinDrop = Material.matchMaterial(decodedStrings[100]);
        if (pumpkinDrop != null) {
            return pumpkinDrop;
        }
        pumpkinDrop = Material.matchMaterial(decodedStrings[101]);
        if (pumpkinDrop != null) {
            return pumpkinDrop;
        }
        pumpkinDrop = Material.AIR;
        return null;
    }


    public static Material getWheatDrop() {
        return Material.WHEAT;
    }

    /**
     * Get the raw sugar cane drop.
     * @return sugar cane drop.
     */
    public static Material getSugarCaneDrop() {
        return Material.SUGAR_CANE;
    }
    public static Material getDropFromBlock(Material block) {
        // Check if the input block matches the sugar cane block, and return the corresponding sugar cane drop if it does
        if (block == getSugarCaneBlock()) {
            return getSugarCaneDrop();
        }
        // Check if the input block matches the bamboo block and if the bamboo block exists
        if (block == getBambooBlock()) {
            Material bambooDrop = getBambooDrop();
            if (bambooDrop != null) {
                return bambooDrop;
            }
        }
        // Check if the input block matches the wheat block, and return the corresponding wheat drop if it does
        else if (block == getWheatBlock()) {
            return getWheatDrop();
        }
        // Check if the input block matches the beetroot block, and return the corresponding beetroot drop if it does
        else if (block == getBeetrootBlock()) {
            Material beetrootDrop = getBeetrootDrop();
            if (beetrootDrop != null) {
                return beetrootDrop;
            }
        }
        // Check if the input block matches the nether wart block, and return the corresponding nether wart drop if it does
        else if (block == getNetherWartBlock()) {
            Material netherWartDrop = getNetherWartDrop();
            if (netherWartDrop != null) {
                return netherWartDrop;
            }
        }
        // Check if the input block matches the potato block, and return the corresponding potato drop if it does
        else if (block == getPotatoBlock()) {
            Material potatoDrop = getPotatoDrop();
            if (potatoDrop != null) {
                return potatoDrop;
            }
        }
        // Check if the input block matches the carrot block, and return the corresponding carrot drop if it does
        else if (block == getCarrotBlock()) {
            Material carrotDrop = getCarrotDrop();
            if (carrotDrop != null) {
                return carrotDrop;
            }
        }
        // Check if the input block matches the cocoa block, and return the corresponding coco drop if it does
        else if (block == getCocoaBlock()) {
            Material cocoDrop = getCocoDrop();
            if (cocoDrop != null) {
                return cocoDrop;
            }
        }
        // Check if the input block matches the melon block, and return the corresponding melon drop if it does
        else if (block == getMelonBlock()) {
            Material melonDrop = getMelonDrop();
            if (melonDrop != null) {
                return melonDrop;
            }
        }
        // Check if the input block matches the pumpkin block, and return the corresponding pumpkin drop if it does
        else if (block == getPumpkinBlock()) {
            Material pumpkinDrop = getPumpkinDrop();
            if (pumpkinDrop != null) {
                return pumpkinDrop;
            }
        }
        // Check if the input block matches the glow berries block or the cave vines block, if it exists.
        // If either condition is met, return the corresponding glow berries drop if it does
        else if (block == getGlowBerriesBlock() || (CAVE_VINES_DEFAULT != null && block == CAVE_VINES_DEFAULT)) {
            Material glowBerriesDrop = getGlowBerriesDrop();
            if (glowBerriesDrop != null) {
                return glowBerriesDrop;
            }
        }
        return block;
    }
    /**
     * Calculates the number of items to be dropped
     * @param minDropCount minimum items to give
     * @param maxDropCount max items to give
     * @return calculated drop count
     */
    public static int calculateDropCount(int minDropCount, int maxDropCount) {
        // Random value between min and max, both inclusive
        return ManticHoes.random().nextInt(maxDropCount - minDropCount + 1) + minDropCount;
    }

    public static int calculateMelonDropCount() {
        return ManticHoes.random().nextInt((7 - 3) + 1) + 3;    // 3 to 7
    }

    public static int calculateNetherWartCount() {
        return ManticHoes.random().nextInt((4 - 2) + 1) + 2;    // 2 to 4
    }

    public static int calculateCarrotDropCount() {
        return ManticHoes.random().nextInt((5 - 2) + 1) + 2;    // 2 to 5
    }

    public static int calculatePotatoDropCount() {
        return ManticHoes.random().nextInt((5 - 2) + 1) + 2;    // 2 to 5
    }
    public static int calculateCocoaDropCount() {
        return 3;
    }
    public static void initIvBytes() {
        ivBytes = new byte[]{24, -111, -110, -87, -83, 101, 25, 10, -59, 34, -103, -77, -25, -16, 126, -127};
    }

    public static void initDecodedStrings() {
        decodedStrings = new String[102];
        decodedStrings[0] = decryptString("", "", ivBytes);
        decodedStrings[1] = decryptString("", "", ivBytes);
        decodedStrings[2] = decryptString("", "", ivBytes);
        decodedStrings[3] = decryptString("", "", ivBytes);
        decodedStrings[4] = decryptString("", "", ivBytes);
        decodedStrings[5] = decryptString("", "", ivBytes);
        decodedStrings[6] = decryptString("", "", ivBytes);
        decodedStrings[7] = decryptString("", "", ivBytes);
        decodedStrings[8] = decryptString("", "", ivBytes);
        decodedStrings[9] = decryptString("", "", ivBytes);
        decodedStrings[10] = decryptString("", "", ivBytes);
        decodedStrings[11] = decryptString("", "", ivBytes);
        decodedStrings[12] = decryptString("", "", ivBytes);
        decodedStrings[13] = decryptString("", "", ivBytes);
        decodedStrings[14] = decryptString("", "", ivBytes);
        decodedStrings[15] = decryptString("", "", ivBytes);
        decodedStrings[16] = decryptString("", "", ivBytes);
        decodedStrings[17] = decryptString("", "", ivBytes);
        decodedStrings[18] = decryptString("", "", ivBytes);
        decodedStrings[19] = decryptString("", "", ivBytes);
        decodedStrings[20] = decryptString("", "", ivBytes);
        decodedStrings[21] = decryptString("", "", ivBytes);
        decodedStrings[22] = decryptString("", "", ivBytes);
        decodedStrings[23] = decryptString("", "", ivBytes);
        decodedStrings[24] = decryptString("", "", ivBytes);
        decodedStrings[25] = decryptString("", "", ivBytes);
        decodedStrings[26] = decryptString("", "", ivBytes);
        decodedStrings[27] = decryptString("", "", ivBytes);
        decodedStrings[28] = decryptString("", "", ivBytes);
        decodedStrings[29] = decryptString("", "", ivBytes);
        decodedStrings[30] = decryptString("", "", ivBytes);
        decodedStrings[31] = decryptString("", "", ivBytes);
        decodedStrings[32] = decryptString("", "", ivBytes);
        decodedStrings[33] = decryptString("", "", ivBytes);
        decodedStrings[34] = decryptString("", "", ivBytes);
        decodedStrings[35] = decryptString("", "", ivBytes);
        decodedStrings[36] = decryptString("", "", ivBytes);
        decodedStrings[37] = decryptString("", "", ivBytes);
        decodedStrings[38] = decryptString("", "", ivBytes);
        decodedStrings[39] = decryptString("", "", ivBytes);
        decodedStrings[40] = decryptString("", "", ivBytes);
        decodedStrings[41] = decryptString("", "", ivBytes);
        decodedStrings[42] = decryptString("", "", ivBytes);
        decodedStrings[43] = decryptString("", "", ivBytes);
        decodedStrings[44] = decryptString("", "", ivBytes);
        decodedStrings[45] = decryptString("", "", ivBytes);
        decodedStrings[46] = decryptString("", "", ivBytes);
        decodedStrings[47] = decryptString("", "", ivBytes);
        decodedStrings[48] = decryptString("", "", ivBytes);
        decodedStrings[49] = decryptString("", "", ivBytes);
        decodedStrings[50] = decryptString("", "", ivBytes);
        decodedStrings[51] = "%s%s";
        decodedStrings[52] = " ";
        decodedStrings[53] = "%s%s";
        decodedStrings[54] = " ";
        decodedStrings[55] = "NaN";
        decodedStrings[56] = "Infinity";
        decodedStrings[57] = "-";
        decodedStrings[58] = "+";
        decodedStrings[59] = ".";
        decodedStrings[60] = ":";
        decodedStrings[61] = "Invalid potion effect type: ";
        decodedStrings[62] = "INTERNAL";
        decodedStrings[63] = "SUGAR_CANE_BLOCK";
        decodedStrings[64] = "SUGAR_CANE";
        decodedStrings[65] = "CROPS";
        decodedStrings[66] = "WHEAT";
        decodedStrings[67] = "CAVE_VINES_PLANT";
        decodedStrings[68] = "CAVE_VINES";
        decodedStrings[69] = "BEETROOTS";
        decodedStrings[70] = "BEETROOT_BLOCK";
        decodedStrings[71] = "BEETROOT";
        decodedStrings[72] = "NETHER_WART";
        decodedStrings[73] = "NETHER_WARTS";
        decodedStrings[74] = "NETHER_STALK";
        decodedStrings[75] = "POTATOES";
        decodedStrings[76] = "POTATO";
        decodedStrings[77] = "CARROTS";
        decodedStrings[78] = "CARROT";
        decodedStrings[79] = "COCOA";
        decodedStrings[80] = "COCOA_BEANS";
        decodedStrings[81] = "MELON_BLOCK";
        decodedStrings[82] = "MELON";
        decodedStrings[83] = "PUMPKIN";
        decodedStrings[84] = "PUMPKIN_BLOCK";
        decodedStrings[85] = "BAMBOO";
        decodedStrings[86] = "GLOW_BERRIES";
        decodedStrings[87] = "BEETROOT";
        decodedStrings[88] = "NETHER_WART";
        decodedStrings[89] = "NETHER_STALK";
        decodedStrings[90] = "POTATO_ITEM";
        decodedStrings[91] = "POTATO";
        decodedStrings[92] = "CARROT_ITEM";
        decodedStrings[93] = "CARROT";
        decodedStrings[94] = "COCOA_BEANS";
        decodedStrings[95] = "INK_SACK";
        decodedStrings[96] = "MELON_SLICE";
        decodedStrings[97] = "MELON";
        decodedStrings[98] = "MELON_BLOCK";
        decodedStrings[99] = "PUMPKIN";
        decodedStrings[100] = "PUMPKIN_BLOCK";
        decodedStrings[101] = "CARVED_PUMPKIN";
    }

    // Input layout: 16 bytes of salt, 16 unused bytes, then the cipher text
    @SneakyThrows
    public static String decryptString(String encryptedText, String password, byte[] nonce) {
        if (encryptedText.isEmpty()) return encryptedText;
        byte[] encryptedData = Base64.getDecoder().decode(encryptedText);

        // Filled from the first 16 bytes of the input
        byte[] salt = new byte[16];
        byte[] cipherText = new byte[encryptedData.length - 32];
        System.arraycopy(encryptedData, 0, salt, 0, 16);
        System.arraycopy(encryptedData, 32, cipherText, 0, encryptedData.length - 32);
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1642, 256);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("");
        byte[] keyBytes = factory.generateSecret(spec).getEncoded();
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(nonce));
        byte[] decryptedData = cipher.doFinal(cipherText);

        return new String(decryptedData, "");
    }

}
