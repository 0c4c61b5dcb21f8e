/*
 * Builds one item of the prestige menu from configuration fields, filling placeholder lore lines
 * with a player's bonus enchant levels. The configuration library fills the fields, and build
 * turns them into a KeyGuiItem placed by the first character of key, storing the result in cached.
 * A static initializer fills a shared string table that the key default and the placeholder checks
 * in build read, some entries by decrypting Base64 data with a password-derived AES key. Class
 * initialization runs that table setup before any instance exists, so field defaults can safely
 * index it.
 */
package me.fullpage.mantichoes.wrappers;

import de.exlll.configlib.annotation.ConfigurationElement;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.data.Enchants;
import me.fullpage.mantichoes.data.PrestigeMenu;
import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.ManticString;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.ReflectionUtils;
import me.fullpage.manticlib.utils.SkullUtils;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper for items in Prestige Menu
 *
 */
@ConfigurationElement
public class PrestigeItem {
    private String displayName = "";
    private String skull = "";
    private List<String> lore = Txt.list();
    private boolean glow = false;
    private String material = "";
    private Integer durability = 0;
    /**
     * Defaults to the table entry set to "X" during class initialization, so an item with no
     * configured key still gets a one-character slot key.
     */
    private String key = decodedStrings[9];
    private String action = "";
    /**
     * Transient, so the configuration library neither saves nor loads these two; cached is
     * rewritten by every successful build.
     */
    private transient KeyGuiItem cached = null;
    private transient Parser parser = null;


    /**
     * Passes null rather than the parser field, so lore and name come out with placeholders other
     * than the hoe-level ones left as written.
     */
    public KeyGuiItem build(MPlayer mPlayer) {
        return build(null, mPlayer);
    }

    /**
     * Returns null when key is null or empty, or when no skull is given and the material name does
     * not resolve to a non-air material; otherwise a new KeyGuiItem.
     */
    public KeyGuiItem build(@Nullable Parser parser, MPlayer mPlayer) {
        if (key == null || key.length() < 1) return null;

        // Only the first character of key is used as the slot symbol; any further characters are
        // ignored.
        char slot = key.charAt(0);

        ItemBuilder builder;
        boolean isCustomIcon;
        if (skull != null && !skull.trim().isEmpty()) {
            // The literal "{player}" means the viewing player's own head, looked up by UUID and
            // name; any other non-blank value is passed to SkullUtils as a skull reference.
            if (decodedStrings[10].equals(skull)) {
                builder = ItemBuilder.from(SkullUtils.getHead(mPlayer.getUuid(),
                        mPlayer.getName()));
            } else {
                builder = ItemBuilder.from(SkullUtils.getSkull(skull));
            }
            isCustomIcon = true;
        } else {
            Material material = Material.matchMaterial(this.material);
            if (material == null || material == Material.AIR) return null;
            builder = ItemBuilder.from(material);
            isCustomIcon = false;
        }

        if (lore != null && !lore.isEmpty()) {
            List<String> newLore = new ArrayList<>();

            for (String s : lore) {
                // A line holding "{hoe_levels}" is replaced as a whole, so any text around the
                // placeholder is dropped; it expands to one line per bonus level of the player's
                // current prestige modifier.
                if (s.contains(decodedStrings[11])) {
                    PrestigeModifier modifier = mPlayer.getPrestigeModifier();
                    // The none text is used only when the map is empty; if it has entries but
                    // every one is skipped below, the placeholder line yields no lines at all.
                    if (modifier.getBonusLevels().isEmpty()) {
                        newLore.add(parser == null ? PrestigeMenu.getInstance().hoeLevelsNone : parser.parse(PrestigeMenu.getInstance().hoeLevelsNone));
                        continue;
                    }


                    String format = PrestigeMenu.getInstance().hoeLevelsFormat;

                    for (Map.Entry<String, Integer> entry :
                            modifier.getBonusLevels().entrySet()) {

                        Integer value = entry.getValue();
                        // Levels below one and enchant ids unknown to Enchants are skipped without
                        // output.
                        if (value < 1) continue;

                        HoeEnchant hoeEnchant = Enchants.get().getEnchant(entry.getKey());
                        if (hoeEnchant == null) continue;

                        // The enchant id has underscores turned into spaces and is then passed
                        // through capitaliseFully before being placed into the format.
                        String name = ManticString.of(hoeEnchant.getId())
                                .replace('_', ' ')
                                .capitaliseFully()
                                .get();
                        String level = Utils.formatNumber(value);
                        // With a format of "{enchant}: {level}", an enchant named Speed at level 3
                        // gives the line "Speed: 3", with the number formatted by
                        // Utils.formatNumber.
                        String entryLine = format.replace(decodedStrings[12], name)
                                .replace(decodedStrings[13], level);

                        newLore.add(parser == null ? entryLine : parser.parse(entryLine));
                    }

                    continue;
                }

                if (s.contains(decodedStrings[14])) {
                    String format = PrestigeMenu.getInstance().hoeLevelsFormat;
                    // Works like the block above but previews the next prestige by building a
                    // fresh modifier for prestige plus one instead of reading the player's own
                    // modifier.
                    PrestigeModifier modifier = new PrestigeModifier(mPlayer.getPrestige() + 1);

                    if (modifier.getBonusLevels().isEmpty()) {
                        newLore.add(parser == null ? PrestigeMenu.getInstance().hoeLevelsNone : parser.parse(PrestigeMenu.getInstance().hoeLevelsNone));
                        continue;
                    }

                    for (Map.Entry<String, Integer> entry :
                            modifier.getBonusLevels().entrySet()) {

                        Integer value = entry.getValue();
                        if (value < 1) continue;

                        HoeEnchant hoeEnchant = Enchants.get().getEnchant(entry.getKey());
                        if (hoeEnchant == null) continue;

                        String name = ManticString.of(hoeEnchant.getId())
                                .replace('_', ' ')
                                .capitaliseFully()
                                .get();
                        String level = Utils.formatNumber(value);
                        String entryLine = format.replace(decodedStrings[15], name)
                                .replace(decodedStrings[16], level);

                        newLore.add(parser == null ? entryLine : parser.parse(entryLine));
                    }

                    continue;
                }


                // Lines with neither placeholder are kept, parsed only when a parser was given.
                newLore.add(parser == null ? s : parser.parse(s));
            }

            builder.lore(newLore);
        }

        // Skull icons never get this value; for materials a positive value becomes custom model
        // data when ReflectionUtils.supports(14) holds, and plain durability otherwise.
        if (!isCustomIcon && durability != null && durability > 0) {
            if (ReflectionUtils.supports(14)) {
                builder.customModelData(durability);
            } else {
                builder.durability(durability);
            }
        }

        if (glow) {
            builder.glow(true);
        }

        // A null display name leaves the builder's default name; an empty one is still applied.
        if (displayName != null) {
            builder.name(parser == null ? displayName : parser.parse(displayName));
        }

        // Each build replaces the previous cached item, so the cache always reflects the last
        // player built for.
        cached = new KeyGuiItem(builder, slot);

        return cached;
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

    public void setGlow(boolean glow) {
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

    public String getDisplayName() {
        return displayName;
    }

    public String getSkull() {
        return skull;
    }

    public List<String> getLore() {
        return lore;
    }

    public boolean isGlow() {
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

    /**
     * Private no-argument constructor for the configuration library, leaving the field defaults
     * above in place until loaded values overwrite them.
     */
    private PrestigeItem() {
    }

    /**
     * Both tables are filled by the static initializer; cipherBytes must be set before
     * decodedStrings because it serves as the IV when decrypting.
     */
    public static byte[] cipherBytes;
    public static String[] decodedStrings;
    public PrestigeItem(final String displayName, final String skull, final List<String> lore, final boolean glow, final String material, final Integer durability, final String key, final String action, KeyGuiItem cached, Parser parser) {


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
    }
    /**
     * Fills a fixed 16-byte array that decryptString receives as its IV.
     */
    public static void initCipherBytes() {
        cipherBytes = new byte[16];
        cipherBytes[0] = 121;
        cipherBytes[1] = -45;
        cipherBytes[2] = -86;
        cipherBytes[3] = 41;
        cipherBytes[4] = 39;
        cipherBytes[5] = -36;
        cipherBytes[6] = 1;
        cipherBytes[7] = 114;
        cipherBytes[8] = 51;
        cipherBytes[9] = 106;
        cipherBytes[10] = 72;
        cipherBytes[11] = -116;
        cipherBytes[12] = 98;
        cipherBytes[13] = 66;
        cipherBytes[14] = 118;
        cipherBytes[15] = -26;
    }
    /**
     * Splits the Base64-decoded input into a 16-byte salt at offset 0 and ciphertext from offset
     * 32, skipping bytes 16 to 31, then derives a key from encoded and decrypts with the given IV.
     */
    public static String decryptString(String cipherText, final String encoded, byte[] salt) {
        // Empty input is returned unchanged without touching any crypto classes.
        if (cipherText.isEmpty()) return cipherText;
        try {
            byte[] decodedBytes = Base64.getDecoder().decode(cipherText);
            // overwritten with the salt stored in the first 16 bytes of the input
            byte[] bytes = new byte[16];
            // Inputs shorter than 32 decoded bytes make this size negative and throw, which the
            // catch below passes on.
            byte[] encryptedBytes = new byte[decodedBytes.length - 32];

            System.arraycopy(decodedBytes, 0, bytes, 0, 16);
            System.arraycopy(decodedBytes, 32, encryptedBytes, 0, decodedBytes.length - 32);

            // The password and the stored salt are stretched with 1621 iterations into a 256-bit
            // secret, which becomes the AES key.
            PBEKeySpec keySpec = new PBEKeySpec(encoded.toCharArray(), bytes, 1621, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");

            byte[] keyBytes = factory.generateSecret(keySpec).getEncoded();

            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("");

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(salt));

            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, "");
        } catch (Throwable throwable) {
            // Written as a throw so the compiler sees this path end, while rethrow passes on the
            // original throwable, checked or not, without wrapping.
            throw rethrow(throwable);
        }
    }
    /**
     * Fills the 18-slot table in no fixed index order; entries 9 to 16 are plain literals read by
     * the key default and by build.
     */
    public static void initDecodedStrings() {
        decodedStrings = new String[18];
        decodedStrings[6] = decryptString("", "", cipherBytes);
        decodedStrings[5] = decryptString("", "", cipherBytes);
        decodedStrings[7] = decryptString("", "", cipherBytes);
        decodedStrings[1] = decryptString("", "", cipherBytes);
        decodedStrings[17] = decryptString("", "", cipherBytes);
        decodedStrings[4] = decryptString("", "", cipherBytes);
        decodedStrings[2] = decryptString("", "", cipherBytes);
        decodedStrings[13] = "{level}";
        decodedStrings[11] = "{hoe_levels}";
        decodedStrings[0] = decryptString("", "", cipherBytes);
        decodedStrings[10] = "{player}";
        decodedStrings[9] = "X";
        decodedStrings[3] = decryptString("", "", cipherBytes);
        decodedStrings[16] = "{level}";
        decodedStrings[8] = decryptString("", "", cipherBytes);
        decodedStrings[14] = "{next_hoe_levels}";
        decodedStrings[12] = "{enchant}";
        decodedStrings[15] = "{enchant}";
    }
    /**
     * The unchecked cast to a type variable lets a checked exception leave without a throws
     * clause; the declared return type only exists so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        // The order matters: the strings are decrypted with cipherBytes as IV, so it must be
        // filled first.
        initCipherBytes();
        initDecodedStrings();
    }
}
