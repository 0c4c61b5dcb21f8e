/*
 * Describes one upgrade button for a GUI: its look (name, lore, a skull texture or a material, a
 * model-data or durability value, glow), a slot key, an enchant name and two cost values. build()
 * turns these fields into a KeyGuiItem, optionally running the name and each lore line through a
 * Parser, and stores the result in the transient cached field. The static block fills
 * encryptedData first and then decryptedStrings. The key field's default reads
 * decryptedStrings[4], and Java runs that static block before any instance is created.
 */
package me.fullpage.mantichoes.wrappers;

import de.exlll.configlib.annotation.ConfigurationElement;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.ReflectionUtils;
import me.fullpage.manticlib.utils.SkullUtils;

import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

/**
 * Marks the class for configlib, which maps the non-transient fields to and from configuration.
 */
@ConfigurationElement
public class UpgradeItem {

    private String displayName = "";
    private String skull = "";
    private List<String> lore = Txt.list();
    private Boolean glow = false;
    private String material = "";
    private Integer durability = 0;
    /**
     * Defaults to the static table entry set to "X" in initDecryptedStrings.
     */
    private String key = decryptedStrings[4];
    private String action = "";
    /**
     * Transient, so these two are runtime state and not part of the stored form.
     */
    private transient KeyGuiItem cached = null;
    private transient Parser parser = null;
    private String enchant = "";
    private Long baseCost = 0L;
    private Long additionalCostPerLevel = 0L;

    /**
     * Leaves action empty and both cached and parser null.
     */
    public UpgradeItem(String displayName, String skull, List<String> lore, Boolean glow, String material, Integer durability, String key, String enchant, Long baseCost, Long additionalCostPerLevel) {
        this.displayName = displayName;
        this.skull = skull;
        this.lore = lore;
        this.glow = glow;
        this.material = material;
        this.durability = durability;
        this.key = key;
        this.enchant = enchant;
        this.baseCost = baseCost;
        this.additionalCostPerLevel = additionalCostPerLevel;
    }

    private UpgradeItem() {
    }

    public KeyGuiItem build() {
        return build(null);
    }

    /**
     * Returns null when key is null or empty, or when no skull is given and the material name does
     * not match a usable material. Only the first character of key is used, so "AB" places the
     * item under 'A'.
     */
    public KeyGuiItem build(@Nullable Parser parser) {
        if (key == null || key.length() < 1) return null;
        char key = this.key.charAt(0);
        boolean isCustomIcon = false;
        ItemBuilder builder = null;
        // A skull takes precedence over material, and a whitespace-only skull counts as absent.
        if (skull != null && !skull.trim().isEmpty()) {
            builder = ItemBuilder.from(SkullUtils.getSkull(skull));
            isCustomIcon = true;
        } else {
            // matchMaterial returns null for unknown names, e.g. a misspelt material, which makes
            // build return null.
            Material material = Material.matchMaterial(this.material);
            if (material == null || material == Material.AIR) {
                return null;
            }
            builder = ItemBuilder.from(material);
        }
        // Parsed lines go into a new list, so the stored lore keeps its unparsed text for later
        // builds.
        if (lore != null && !lore.isEmpty()) {
            List<String> newLore = new ArrayList<>();
            for (String s : lore) {
                newLore.add(parser == null ? s : parser.parse(s));
            }
            builder.lore(newLore);
        }
        // Skipped for skull icons. Where ReflectionUtils.supports(14) holds, the number becomes
        // custom model data; otherwise it is set as durability. Zero or negative values are
        // ignored.
        if (!isCustomIcon && durability != null && durability > 0) {
            if (ReflectionUtils.supports(14)) {
                builder.customModelData(durability);
            } else {
                builder.durability(durability);
            }
        }
        if (glow != null && glow) {
            builder.glow(true);
        }
        // A null name leaves the builder's default name in place.
        if (displayName != null) {
            builder.name(parser == null ? displayName : parser.parse(displayName));
        }
        // Each call replaces cached with the new item and returns that same instance. build() with
        // no argument passes null, not the parser field.
        return cached = new KeyGuiItem(builder, key);
    }

    /**
     * Full constructor that also sets the transient cached item and parser.
     */
    public UpgradeItem(String displayName, String skull, List<String> lore, Boolean glow, String material, Integer durability, String key, String action, KeyGuiItem cached, Parser parser, String enchant, Long baseCost, Long additionalCostPerLevel) {
        this.displayName = displayName;
        this.skull = skull;
        this.lore = lore;
        this.glow = glow;
        this.material = material;
        this.durability = durability;
        this.key = key;
        this.action = action;
        this.cached = cached;
        this.parser = parser;
        this.enchant = enchant;
        this.baseCost = baseCost;
        this.additionalCostPerLevel = additionalCostPerLevel;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSkull(String skull) {
        this.skull = skull;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public void setGlow(Boolean glow) {
        this.glow = glow;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setDurability(Integer durability) {
        this.durability = durability;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCached(KeyGuiItem cached) {
        this.cached = cached;
    }

    public void setParser(Parser parser) {
        this.parser = parser;
    }

    public void setEnchant(String enchant) {
        this.enchant = enchant;
    }

    public void setBaseCost(Long baseCost) {
        this.baseCost = baseCost;
    }

    public void setAdditionalCostPerLevel(Long additionalCostPerLevel) {
        this.additionalCostPerLevel = additionalCostPerLevel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSkull() {
        return skull;
    }

    public List<String> getLore() {
        return lore;
    }

    public Boolean getGlow() {
        return glow;
    }

    public String getMaterial() {
        return material;
    }

    public Integer getDurability() {
        return durability;
    }

    public String getKey() {
        return key;
    }

    public String getAction() {
        return action;
    }

    public KeyGuiItem getCached() {
        return cached;
    }

    public Parser getParser() {
        return parser;
    }

    public String getEnchant() {
        return enchant;
    }

    public Long getBaseCost() {
        return baseCost;
    }

    public Long getAdditionalCostPerLevel() {
        return additionalCostPerLevel;
    }

    /**
     * Filled by initDecryptedStrings. The key field's default reads index 4.
     */
    public static String[] decryptedStrings;
    public static byte[] encryptedData;

    static { initEncryptedData(); initDecryptedStrings(); }

    /**
     * Builds the 16-byte array that initDecryptedStrings passes as the salt argument.
     */
    public static void initEncryptedData() {
        encryptedData = new byte[16];
        encryptedData[0] = (byte) 0x00;
        encryptedData[1] = (byte) 0x00;
        encryptedData[2] = (byte) 0x00;
        encryptedData[3] = (byte) 0x00;
        encryptedData[4] = (byte) 0x00;
        encryptedData[5] = (byte) 0x00;
        encryptedData[6] = (byte) 0x00;
        encryptedData[7] = (byte) 0x00;
        encryptedData[8] = (byte) 0x00;
        encryptedData[9] = (byte) 0x00;
        encryptedData[10] = (byte) 0x00;
        encryptedData[11] = (byte) 0x00;
        encryptedData[12] = (byte) 0x00;
        encryptedData[13] = (byte) 0x00;
        encryptedData[14] = (byte) 0x00;
        encryptedData[15] = (byte) 0x00;
    }

    /**
     * Returns empty text unchanged. Otherwise it Base64-decodes the text and uses the first 16
     * bytes as the PBE salt. It derives a 256-bit AES key from pw over 1269 iterations and
     * decrypts everything from byte 32 on, using the salt argument as the cipher IV. Decoded input
     * under 32 bytes makes the array size negative, and that error is rethrown.
     */
    public static String decryptString(String text, String pw, byte[] salt) {
        if (text.isEmpty()) return text;
        try {
            byte[] data = Base64.getDecoder().decode(text);
            byte[] iv = new byte[16];
            iv[3] = (byte) 0x00;
            iv[15] = (byte) 0x00;
            iv[14] = (byte) 0x00;
            iv[0] = (byte) 0x00;
            iv[6] = (byte) 0x00;
            iv[13] = (byte) 0x00;
            iv[5] = (byte) 0x00;
            iv[11] = (byte) 0x00;
            iv[1] = (byte) 0x00;
            iv[4] = (byte) 0x00;
            iv[9] = (byte) 0x00;
            iv[10] = (byte) 0x00;
            iv[12] = (byte) 0x00;
            iv[7] = (byte) 0x00;
            iv[8] = (byte) 0x00;
            // data layout: 16 bytes key-derivation salt, 16 skipped bytes, then the ciphertext
            byte[] encrypted = new byte[data.length - 32];
            // This copy replaces the whole iv array, so its contents come only from data.
            System.arraycopy(data, 0, iv, 0, 16);
            System.arraycopy(data, 32, encrypted, 0, data.length - 32);
            PBEKeySpec spec = new PBEKeySpec(pw.toCharArray(), iv, 1269, 0x100);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] key = factory.generateSecret(spec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(salt));
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, "");
        } catch (Throwable t) {
            // Propagates any failure, checked or not, without wrapping it or declaring it.
            throw rethrow(t);
        }
    }

    /**
     * Fills all six slots. Slot 4 is a plain constant rather than a decrypted value.
     */
    public static void initDecryptedStrings() {
        decryptedStrings = new String[6];
        decryptedStrings[5] = decryptString("", "", encryptedData);
        decryptedStrings[4] = "X";
        decryptedStrings[3] = decryptString("", "", encryptedData);
        decryptedStrings[1] = decryptString("", "", encryptedData);
        decryptedStrings[0] = decryptString("", "", encryptedData);
        decryptedStrings[2] = decryptString("", "", encryptedData);
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
