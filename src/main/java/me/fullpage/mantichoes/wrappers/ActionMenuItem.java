/*
 * Describes one menu item read from configuration and turns it into a GUI item keyed by a single
 * character. build takes the first character of the key and starts from a skull if one is given,
 * otherwise from a named material. It then adds the lore, the data value, glow and the display
 * name, passing text through an optional Parser. Values come in through the nested builder, the
 * public constructor or the setters, and each of these rejects null for the non-null fields.
 * Static initializers in both classes fill the byte arrays and message tables that the null checks
 * and the builder's toString read.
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
import me.fullpage.manticlib.utils.ReflectionUtils;
import me.fullpage.manticlib.utils.SkullUtils;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ConfigurationElement
public class ActionMenuItem {
    /**
     * Only the first character is used as the GUI key; an empty key makes build return null.
     */
    @NotNull
    private String key = "";

    @NotNull
    private String material = "";

    /**
     * Ignored by build unless it is positive and the item is made from a material rather than a
     * skull.
     */
    private int data;

    /**
     * A non-blank skull takes precedence over material, so material is not looked up at all when a
     * skull is set.
     */
    @NotNull
    private String skull;

    private boolean glow;

    @NotNull
    private String displayName;

    @NotNull
    private List<String> lore;

    @NotNull
    private String action;

    @NotNull
    private List<String> commands;

    /**
     * Marked transient, so serialization that honours the modifier leaves it out; it is only used
     * as the default for build().
     */
    private transient Parser parser;

    public List<String> getCommands() {
        return commands;
    }

    /**
     * Delegates with the stored parser, which may be null, in which case lore and name are used
     * verbatim.
     */
    public KeyGuiItem build() {
        return build(parser);
    }

    /**
     * Returns null rather than throwing when the item cannot be made: the key is null or empty, or
     * the material name is unknown or names AIR. For example, key "ab" with material "STONE"
     * yields a stone item under key 'a'.
     */
    public KeyGuiItem build(@Nullable Parser parser) {
        if (key == null || key.isEmpty()) return null;
        char key = this.key.charAt(0);

        ItemBuilder itemBuilder;
        boolean skullItem = false;
        // A skull made only of spaces counts as absent, so it falls back to the material path.
        if (skull != null && !skull.trim().isEmpty()) {
            itemBuilder = ItemBuilder.from(SkullUtils.getSkull(skull));
            skullItem = true;
        } else {
            // matchMaterial yields null for an unrecognised name, which is caught by the check
            // below.
            Material material = Material.matchMaterial(this.material);
            if (material == null || material == Material.AIR) return null;
            itemBuilder = ItemBuilder.from(material);
        }

        // The parsed lore goes into a new list, so the stored lore is never rewritten by parsing
        // and can be reused for later builds.
        if (lore != null && !lore.isEmpty()) {
            List<String> lore = new ArrayList<>();
            for (String line : this.lore) {
                lore.add(parser == null ? line : parser.parse(line));
            }
            itemBuilder.lore(lore);
        }

        // data is only applied to material items: custom model data on newer versions, durability otherwise
        if (!skullItem && data > 0) {
            if (ReflectionUtils.supports(14)) {
                itemBuilder.customModelData(data);
            } else {
                itemBuilder.durability(data);
            }
        }

        // Glow is only ever switched on here; false leaves the builder's own default.
        if (glow) itemBuilder.glow(true);

        // A non-null but empty display name is still applied, so the default "" replaces whatever
        // name the item would otherwise show.
        if (displayName != null) itemBuilder.name(parser == null ? displayName : parser.parse(displayName));
        return new KeyGuiItem(itemBuilder, key);
    }

    /**
     * Returns a builder whose fields all start null, false or 0.
     */
    public static ActionMenuItem.ActionMenuItemBuilder builder() {
        return new ActionMenuItem.ActionMenuItemBuilder();
    }

    /**
     * Collects values and hands them to the public constructor. Every non-null string and list
     * field starts as null here, so build() throws NullPointerException unless key, material,
     * skull, displayName, lore, action and commands have all been set.
     */
    public static class ActionMenuItemBuilder {
        private String key;
        private String material;
        private int data;
        private String skull;
        private boolean glow;
        private String displayName;
        private List<String> lore;
        private String action;
        private List<String> commands;
        private Parser parser;
        /**
         * Filled by this class's own static initializer; it is separate from the outer class's
         * field of the same name.
         */
        public static byte[] cipherBytes;
        /**
         * Indices 11 to 21 hold the pieces toString joins, and initStrings fills the table.
         */
        public static String[] strings;

        ActionMenuItemBuilder() {
        }

        public ActionMenuItem.ActionMenuItemBuilder key(final @org.jetbrains.annotations.NotNull String key) {
            this.key = key;
            return this;
        }

        public ActionMenuItem.ActionMenuItemBuilder material(final @NotNull String material) {
            this.material = material;
            return this;
        }

        public ActionMenuItem.ActionMenuItemBuilder data(final int data) {
            this.data = data;
            return this;
        }

        public ActionMenuItem.ActionMenuItemBuilder skull(final @org.jetbrains.annotations.NotNull String skull) {
            this.skull = skull;
            return this;
        }

        public ActionMenuItem.ActionMenuItemBuilder glow(final boolean glow) {
            this.glow = glow;
            return this;
        }

        public ActionMenuItem.ActionMenuItemBuilder displayName(final @org.jetbrains.annotations.NotNull String displayName) {
            this.displayName = displayName;
            return this;
        }

        public ActionMenuItem.ActionMenuItemBuilder lore(final @org.jetbrains.annotations.NotNull List<String> lore) {
            this.lore = lore;
            return this;
        }

        public ActionMenuItem.ActionMenuItemBuilder action(final @org.jetbrains.annotations.NotNull String action) {
            this.action = action;
            return this;
        }

        public ActionMenuItem.ActionMenuItemBuilder commands(final @org.jetbrains.annotations.NotNull List<String> commands) {
            this.commands = commands;
            return this;
        }

        public ActionMenuItem.ActionMenuItemBuilder parser(final Parser parser) {
            this.parser = parser;
            return this;
        }

        /**
         * The parser is passed through unchecked and may be null.
         */
        public ActionMenuItem build() {
            return new ActionMenuItem(this.key, this.material, this.data, this.skull, this.glow, this.displayName, this.lore, this.action, this.commands, this.parser);
        }

        @Override
        public String toString() {
            // Joins the labels in strings[11] to strings[21] with each field value. With key "a",
            // for example, the result starts with "ActionMenuItem.ActionMenuItemBuilder(key=a,
            // material=".
            return strings[11] + this.key + strings[12] + this.material + strings[13] + this.data + strings[14] + this.skull + strings[15] + this.glow + strings[16] + this.displayName + strings[17] + this.lore + strings[18] + this.action + strings[19] + this.commands + strings[20] + this.parser + strings[21];
        }

        /**
         * Builds the 16-byte array that initStrings passes to decryptString, where it serves as
         * the IV.
         */
        public static void initCipherBytes() {
            cipherBytes = new byte[16];
            cipherBytes[13] = (byte)74;
            cipherBytes[11] = (byte)-124;
            cipherBytes[1] = (byte)15;
            cipherBytes[15] = (byte)-19;
            cipherBytes[2] = (byte)-88;
            cipherBytes[3] = (byte)115;
            cipherBytes[6] = (byte)-109;
            cipherBytes[14] = (byte)64;
            cipherBytes[10] = (byte)112;
            cipherBytes[8] = (byte)57;
            cipherBytes[5] = (byte)93;
            cipherBytes[9] = (byte)84;
            cipherBytes[4] = (byte)26;
            cipherBytes[7] = (byte)-37;
            cipherBytes[12] = (byte)-59;
            cipherBytes[0] = (byte)-18;
        }

        // input layout: 16-byte salt, 16 skipped bytes, then the ciphertext
        public static String decryptString(String input, String password, byte[] cipherBytes) {
            if (input.isEmpty()) return input;
            try {
                byte[] allBytes = Base64.getDecoder().decode(input);
                // overwritten with the first 16 bytes of the input
                byte[] salt = new byte[16];
                byte[] cipherData = new byte[allBytes.length-32];
                System.arraycopy(allBytes, 0, salt, 0, 16);
                System.arraycopy(allBytes, 32, cipherData, 0, allBytes.length-32);
                PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1113, 256);
                SecretKeyFactory factory = SecretKeyFactory.getInstance("");
                byte[] secret = factory.generateSecret(spec).getEncoded();
                SecretKeySpec key = new SecretKeySpec(secret, "AES");
                Cipher cipher = Cipher.getInstance("");
                cipher.init(2, key, new IvParameterSpec(cipherBytes));
                byte[] decoded = cipher.doFinal(cipherData);
                return new String(decoded, "");
            } catch (Throwable t) {
                // Any failure, checked or not, propagates unchanged instead of being wrapped.
                throw rethrow(t);
            }
        }

        /**
         * Reads cipherBytes, so it must run after initCipherBytes; the static block keeps that
         * order.
         */
        public static void initStrings() {
            strings = new String[22];
            strings[0] = decryptString("", "", cipherBytes);
            strings[1] = decryptString("", "", cipherBytes);
            strings[2] = decryptString("", "", cipherBytes);
            strings[3] = decryptString("", "", cipherBytes);
            strings[4] = decryptString("", "", cipherBytes);
            strings[5] = decryptString("", "", cipherBytes);
            strings[6] = decryptString("", "", cipherBytes);
            strings[7] = decryptString("", "", cipherBytes);
            strings[8] = decryptString("", "", cipherBytes);
            strings[9] = decryptString("", "", cipherBytes);
            strings[10] = decryptString("", "", cipherBytes);
            strings[11] = "ActionMenuItem.ActionMenuItemBuilder(key=";
            strings[12] = ", material=";
            strings[13] = ", data=";
            strings[14] = ", skull=";
            strings[15] = ", glow=";
            strings[16] = ", displayName=";
            strings[17] = ", lore=";
            strings[18] = ", action=";
            strings[19] = ", commands=";
            strings[20] = ", parser=";
            strings[21] = ")";
        }

        /**
         * The unchecked cast lets a checked exception be thrown without a throws clause. The
         * declared return type only lets callers write throw rethrow(t) so the compiler sees the
         * branch end.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
            throw (T) x;
        }

        static {
            // Order matters: initStrings passes cipherBytes, which would still be null if this ran
            // second.
            initCipherBytes();
            initStrings();
        }
    }

    /**
     * The getters return the stored references, so the lists handed back are the object's live
     * lists, not copies.
     */
    @NotNull
    public String getKey() {
        return this.key;
    }

    @NotNull
    public String getMaterial() {
        return this.material;
    }

    public int getData() {
        return this.data;
    }

    @NotNull
    public String getSkull() {
        return this.skull;
    }

    public boolean isGlow() {
        return this.glow;
    }

    @NotNull
    public String getDisplayName() {
        return this.displayName;
    }

    @NotNull
    public List<String> getLore() {
        return this.lore;
    }

    @NotNull
    public String getAction() {
        return this.action;
    }

    public Parser getParser() {
        return this.parser;
    }

    /**
     * Throws with strings[21] of the outer table as the message; strings[22] to strings[27] serve
     * the setters below in field order.
     */
    public void setKey(@NotNull String key) {
        if (key == null) {
            throw new NullPointerException(strings[21]);
        }
        this.key = key;
    }

    public void setMaterial(@NotNull String material) {
        if (material == null) {
            throw new NullPointerException(strings[22]);
        }
        this.material = material;
    }

    /**
     * Accepts any value; build simply skips zero and negative numbers.
     */
    public void setData(int data) {
        this.data = data;
    }

    public void setSkull(@NotNull String skull) {
        if (skull == null) {
            throw new NullPointerException(strings[23]);
        }
        this.skull = skull;
    }

    public void setGlow(boolean glow) {
        this.glow = glow;
    }

    public void setDisplayName(@NotNull String displayName) {
        if (displayName == null) {
            throw new NullPointerException(strings[24]);
        }
        this.displayName = displayName;
    }

    public void setLore(@NotNull List<String> lore) {
        if (lore == null) {
            throw new NullPointerException(strings[25]);
        }
        this.lore = lore;
    }

    public void setAction(@NotNull String action) {
        if (action == null) {
            throw new NullPointerException(strings[26]);
        }
        this.action = action;
    }

    public void setCommands(@NotNull List<String> commands) {
        if (commands == null) {
            throw new NullPointerException(strings[27]);
        }
        this.commands = commands;
    }

    /**
     * Null is allowed and makes build() use text unparsed.
     */
    public void setParser(Parser parser) {
        this.parser = parser;
    }

    /**
     * key and material already hold "" from their field initializers, which run before this body.
     * The remaining fields get empty or default values here, so an instance made this way builds
     * nothing until key and material are given.
     */
    private ActionMenuItem() {
        this.data = 0;
        this.skull = "";
        this.glow = false;
        this.displayName = "";
        this.lore = new ArrayList<>();
        this.action = "";
        this.commands = new ArrayList<>();
        this.parser = null;
    }

    /**
     * Defaults are assigned first, then each non-null argument is checked in field order with
     * messages strings[14] to strings[20]. The lists are stored as passed, so later changes by the
     * caller show through.
     */
    public ActionMenuItem(@NotNull String key, @NotNull String material, int data, @NotNull String skull, boolean glow, @NotNull String displayName, @NotNull List<String> lore, @NotNull String action, @NotNull List<String> commands, Parser parser) {
        this.data = 0;
        this.skull = "";
        this.glow = false;
        this.displayName = "";
        this.lore = new ArrayList<>();
        this.action = "";
        this.commands = new ArrayList<>();
        this.parser = null;
        if (key == null) {
            throw new NullPointerException(strings[14]);
        }
        if (material == null) {
            throw new NullPointerException(strings[15]);
        }
        if (skull == null) {
            throw new NullPointerException(strings[16]);
        }
        if (displayName == null) {
            throw new NullPointerException(strings[17]);
        }
        if (lore == null) {
            throw new NullPointerException(strings[18]);
        }
        if (action == null) {
            throw new NullPointerException(strings[19]);
        }
        if (commands == null) {
            throw new NullPointerException(strings[20]);
        }
        this.key = key;
        this.material = material;
        this.data = data;
        this.skull = skull;
        this.glow = glow;
        this.displayName = displayName;
        this.lore = lore;
        this.action = action;
        this.commands = commands;
        this.parser = parser;
    }

    /**
     * Separate from the nested builder's fields; setters and constructors here use this table.
     */
    public static byte[] cipherBytes;
    public static String[] strings;

    /**
     * Builds the 16-byte array that this class's initStrings passes to decryptString, where it
     * serves as the IV.
     */
    public static void initCipherBytes() {
        cipherBytes = new byte[16];
        cipherBytes[6] = (byte)-7;
        cipherBytes[3] = (byte)-11;
        cipherBytes[1] = (byte)71;
        cipherBytes[13] = (byte)60;
        cipherBytes[11] = (byte)112;
        cipherBytes[2] = (byte)69;
        cipherBytes[15] = (byte)126;
        cipherBytes[9] = (byte)119;
        cipherBytes[14] = (byte)46;
        cipherBytes[10] = (byte)68;
        cipherBytes[8] = (byte)-94;
        cipherBytes[4] = (byte)12;
        cipherBytes[0] = (byte)-111;
        cipherBytes[7] = (byte)-67;
        cipherBytes[12] = (byte)49;
        cipherBytes[5] = (byte)-101;
    }

    // input layout: 16-byte salt, 16 skipped bytes, then the ciphertext
    public static String decryptString(String input, String password, byte[] cipherBytes) {
        if (input.isEmpty()) return input;
        try {
            byte[] allBytes = Base64.getDecoder().decode(input);
            // overwritten with the first 16 bytes of the input
            byte[] salt = new byte[16];
            byte[] cipherData = new byte[allBytes.length-32];
            System.arraycopy(allBytes, 0, salt, 0, 16);
            System.arraycopy(allBytes, 32, cipherData, 0, allBytes.length-32);
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1285, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] secret = factory.generateSecret(spec).getEncoded();
            SecretKeySpec key = new SecretKeySpec(secret, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(2, key, new IvParameterSpec(cipherBytes));
            byte[] decoded = cipher.doFinal(cipherData);
            return new String(decoded, "");
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Holds 28 entries: indices 14 to 20 are the constructor's messages and 21 to 27 the setters',
     * with identical texts in the same field order.
     */
    public static void initStrings() {
        strings = new String[28];
        strings[0] = decryptString("", "", cipherBytes);
        strings[1] = decryptString("", "", cipherBytes);
        strings[2] = decryptString("", "", cipherBytes);
        strings[3] = decryptString("", "", cipherBytes);
        strings[4] = decryptString("", "", cipherBytes);
        strings[5] = decryptString("", "", cipherBytes);
        strings[6] = decryptString("", "", cipherBytes);
        strings[7] = decryptString("", "", cipherBytes);
        strings[8] = decryptString("", "", cipherBytes);
        strings[9] = decryptString("", "", cipherBytes);
        strings[10] = decryptString("", "", cipherBytes);
        strings[11] = decryptString("", "", cipherBytes);
        strings[12] = decryptString("", "", cipherBytes);
        strings[13] = decryptString("", "", cipherBytes);
        strings[14] = "key is marked non-null but is null";
        strings[15] = "material is marked non-null but is null";
        strings[16] = "skull is marked non-null but is null";
        strings[17] = "displayName is marked non-null but is null";
        strings[18] = "lore is marked non-null but is null";
        strings[19] = "action is marked non-null but is null";
        strings[20] = "commands is marked non-null but is null";
        strings[21] = "key is marked non-null but is null";
        strings[22] = "material is marked non-null but is null";
        strings[23] = "skull is marked non-null but is null";
        strings[24] = "displayName is marked non-null but is null";
        strings[25] = "lore is marked non-null but is null";
        strings[26] = "action is marked non-null but is null";
        strings[27] = "commands is marked non-null but is null";
    }

    /**
     * Same unchecked-cast rethrow as in the builder, so failures in this class's decryptString
     * surface as their original type.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    static {
        // As in the builder, cipherBytes must be filled before initStrings reads it.
        initCipherBytes();
        initStrings();
    }
}
