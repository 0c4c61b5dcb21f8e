package me.fullpage.mantichoes.api.types;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import me.fullpage.mantichoes.util.ManticFormatter;
import me.fullpage.mantichoes.util.Util;

import org.bukkit.Material;

/**
 * The crops a harvester hoe can harvest. Block and drop materials are resolved by {@link Util},
 * which knows their names on each server version.
 */
public enum Crop {
    WHEAT("Wheat", Util::getWheatBlock, Util::getWheatDrop),
    CARROT("Carrots", Util::getCarrotBlock, Util::getCarrotDrop),
    POTATO("Potatoes", Util::getPotatoBlock, Util::getPotatoDrop),
    BEETROOT("Beetroot", Util::getBeetrootBlock, Util::getBeetrootDrop),
    NETHER_WART("Nether Wart", Util::getNetherWartBlock, Util::getNetherWartDrop),
    COCOA("Cocoa Beans", Util::getCocoaBlock, Util::getCocoDrop),
    SUGAR_CANE("Sugar Cane", Util::getSugarCaneBlock, Util::getSugarCaneDrop),
    BAMBOO("Bamboo", Util::getBambooBlock, Util::getBambooDrop),
    CACTUS("Cactus", Util::getCactusBlock, Util::getCactusDrop),
    MELON("Melon", Util::getMelonBlock, Util::getMelonDrop),
    PUMPKIN("Pumpkin", Util::getPumpkinBlock, Util::getPumpkinDrop),
    GLOW_BERRIES("Glow Berries", Util::getGlowBerriesBlock, Util::getGlowBerriesDrop);

    // caches of material -> crop (a null value means "no crop")
    private static final Map<Material, Crop> BY_BLOCK = new HashMap<>();
    private static final Map<Material, Crop> BY_DROP = new HashMap<>();

    private final String displayName;
    private final Supplier<Material> block;
    private final Supplier<Material> drop;

    Crop(String displayName, Supplier<Material> block, Supplier<Material> drop) {
        this.displayName = displayName;
        this.block = block;
        this.drop = drop;
    }

    /** The block the crop grows as, or null if this server version lacks the crop. */
    public Material getBlockType() {
        return block.get();
    }

    /** The item the crop drops, or null if this server version lacks the crop. */
    public Material getDropType() {
        return drop.get();
    }

    public boolean isBlock(Material type) {
        return getQuickBlockType(type) == this;
    }

    public boolean isGlowBerries() {
        return this == GLOW_BERRIES;
    }

    /** The amount with the crop's name, e.g. "1,500 Wheat". */
    public String format(long amount) {
        return new ManticFormatter(amount).format() + " " + displayName;
    }

    /** The crop growing as this block (cave vines count as glow berries), or null. */
    public static Crop getQuickBlockType(Material type) {
        if (type == null || BY_BLOCK.containsKey(type)) return BY_BLOCK.get(type);
        Crop crop = Util.isSupported(type) ? getQuickDropType(Util.getDropFromBlock(type)) : null;
        BY_BLOCK.put(type, crop);
        return crop;
    }

    /** The crop that drops this item, or null. */
    public static Crop getQuickDropType(Material type) {
        if (type == null || BY_DROP.containsKey(type)) return BY_DROP.get(type);
        Crop found = null;
        for (Crop crop : values()) {
            if (crop.getDropType() == type) {
                found = crop;
                break;
            }
        }
        BY_DROP.put(type, found);
        return found;
    }

    /** The crop of this exact name (any case), or null. */
    public static Crop getExact(String name) {
        for (Crop crop : values()) {
            if (crop.name().equalsIgnoreCase(name)) return crop;
        }
        return null;
    }

    /** The crop by its name, or by the name of its drop or block material (e.g. CARROTS, SUGAR_CANE_BLOCK), or null. */
    public static Crop lookup(String name) {
        Crop crop = getExact(name);
        if (crop != null) return crop;
        Material material = Material.matchMaterial(name);
        if (material == null) return null;
        crop = getQuickDropType(material);
        return crop != null ? crop : getQuickBlockType(material);
    }
}
