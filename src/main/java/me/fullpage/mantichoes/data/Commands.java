/*
 * Holds the plugin's command names and aliases and stores them in commands.yml in the plugin's
 * data folder, using configlib's Bukkit YAML configuration. The constructor gives each
 * CommandSetting built-in defaults from the static lookupStrings table, which the static block
 * fills when the class is first loaded, so the table is ready before any constructor runs. After a
 * load, postLoad re-reads the raw file and copies the cane-command and cane-top-command sections
 * into the crops and crop-top settings. CommandSetting is the element for one command: a name plus
 * aliases, with getters that fall back when either is null.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.plugin.Plugin;

/**
 * The annotation text is the header comment that configlib writes into the saved YAML file.
 */
@Comment("Changes here will only apply on restart.")
public class Commands extends BukkitYamlConfiguration {

    /**
     * The LOWER_HYPHON formatter turns each field name into its YAML key, so upgradeCommand is
     * stored under upgrade-command and cropTopCommand under crop-top-command.
     */
    public CommandSetting upgradeCommand;
    public CommandSetting tokensCommand;
    public CommandSetting tokenShopCommand;
    public CommandSetting cropsCommand;
    public CommandSetting cropTopCommand;
    public CommandSetting tokenTopCommand;
    public CommandSetting harvesterHoeCommand;
    public CommandSetting prestigeCommand;

    /**
     * These are static, so one table is shared by every instance; it is filled once during class
     * initialization.
     */
    public static byte[] cipherData;
    public static String[] lookupStrings;

    static {
        // The order matters: initLookupStrings passes cipherData to decryptString, so cipherData
        // must be set first.
        initCipherData();
        initLookupStrings();
    }

    // Reads the crop command sections straight from the file and applies them to the settings.
    protected void postLoad() {
        try {
            // loadConfiguration returns the file's top-level keys as a map. The keys cane-command
            // and cane-top-command don't match the formatted names crops-command and
            // crop-top-command, so configlib doesn't map them to fields on its own.
            getSource().loadConfiguration(getThis()).forEach((key, value) -> {
                if (key != null && value != null) {
                    if (key.equals(lookupStrings[62])) {
                        // This is an unchecked cast. If the section isn't a map, the
                        // ClassCastException is caught below and rethrown wrapped in a
                        // RuntimeException.
                        Map<String, Object> caneCommand = (Map<String, Object>) value;
                        caneCommand.forEach((k, v) -> {
                            if (k != null && v != null) {
                                if (k.equals(lookupStrings[66])) {
                                    // String.valueOf keeps non-string scalars, so a YAML value of
                                    // 5 becomes the command "5".
                                    cropsCommand.command = String.valueOf(v);
                                }
                                if (k.equals(lookupStrings[67])) {
                                    // The list is stored as read and its elements are not checked.
                                    // Only non-null values replace the defaults, so a missing key
                                    // keeps the constructor's value.
                                    cropsCommand.aliases = (List<String>) v;
                                }
                            }
                        });
                    }
                    if (key.equals(lookupStrings[63])) {
                        Map<String, Object> caneTopCommand = (Map<String, Object>) value;
                        caneTopCommand.forEach((k, v) -> {
                            if (k != null && v != null) {
                                if (k.equals(lookupStrings[64])) {
                                    cropTopCommand.command = String.valueOf(v);
                                }
                                if (k.equals(lookupStrings[65])) {
                                    cropTopCommand.aliases = (List<String>) v;
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Commands(Plugin plugin) {
        // lookupStrings[34] is commands.yml, which resolves to commands.yml inside the plugin's
        // data folder.
        super(new File(plugin.getDataFolder(), lookupStrings[34]).toPath(), BukkitYamlProperties.builder().setFormatter(FieldNameFormatters.LOWER_HYPHON).build());
        // Lists from Arrays.asList have a fixed size and Collections.singletonList is immutable.
        // Because getAliases returns the stored list itself, calling add on these defaults throws
        // UnsupportedOperationException. Only the two new ArrayList defaults can grow.
        this.upgradeCommand = new CommandSetting(lookupStrings[35], Arrays.asList(new String[]{lookupStrings[36], lookupStrings[37], lookupStrings[38]}));
        this.tokensCommand = new CommandSetting(lookupStrings[39], Arrays.asList(new String[]{lookupStrings[40], lookupStrings[41], lookupStrings[42]}));
        this.tokenShopCommand = new CommandSetting(lookupStrings[43], new ArrayList());
        this.cropsCommand = new CommandSetting(lookupStrings[44], Arrays.asList(new String[]{lookupStrings[45], lookupStrings[46], lookupStrings[47]}));
        this.cropTopCommand = new CommandSetting(lookupStrings[48], Arrays.asList(new String[]{lookupStrings[49], lookupStrings[50], lookupStrings[51], lookupStrings[52]}));
        this.tokenTopCommand = new CommandSetting(lookupStrings[53], Collections.singletonList(lookupStrings[54]));
        this.harvesterHoeCommand = new CommandSetting(lookupStrings[55], Arrays.asList(new String[]{lookupStrings[56], lookupStrings[57], lookupStrings[58], lookupStrings[59], lookupStrings[60]}));
        this.prestigeCommand = new CommandSetting(lookupStrings[61], new ArrayList());
    }

    public static void initCipherData() {
        cipherData = new byte[]{-46, -86, 123, -19, 73, 93, 3, -39, -30, -23, 51, -99, 38, 109, 117, 65};
    }

    // The decoded input holds a 16 byte salt at the start; the encrypted text begins at byte 32.
    public static String decryptString(String strToDecrypt, String requestedPassword, byte[] iv) {
        // An empty input is returned unchanged before any decoding.
        if (strToDecrypt.isEmpty()) return strToDecrypt;
        try {

            byte[] combined = Base64.getDecoder().decode(strToDecrypt);

            byte[] salt = new byte[16];
            // Bytes 16 to 31 are skipped. For example, a 48-byte decoded input gives a 16-byte
            // salt and 16 cipher bytes. An input shorter than 32 bytes makes this length negative,
            // and the resulting NegativeArraySizeException is rethrown through sneakyThrow.
            byte[] cipherBytes = new byte[combined.length - 32];
            System.arraycopy(combined, 0, salt, 0, 16);
            System.arraycopy(combined, 32, cipherBytes, 0, combined.length - 32);

            char[] chars = requestedPassword.toCharArray();

            // This derives a 256-bit key, that is 32 bytes, which SecretKeySpec uses as an AES
            // key. The iteration count here is 1335, while the nested class uses 1455, so the two
            // decryptString methods derive different keys from the same password and salt.
            PBEKeySpec spec = new PBEKeySpec(chars, salt, 1335, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] hash = factory.generateSecret(spec).getEncoded();
            SecretKeySpec aesKey = new SecretKeySpec(hash, "AES");

            Cipher cipher = Cipher.getInstance("");
            // The iv argument is the 16-byte cipherData array, one AES block long.
            cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));


            byte[] result = cipher.doFinal(cipherBytes);
            return new String(result, "");
        } catch (
                Throwable e1) {
            throw sneakyThrow(e1);
        }
    }

    /**
     * The caller's cast target T is inferred as RuntimeException, so checked exceptions pass
     * through without being declared. The RuntimeException return type lets callers write throw
     * sneakyThrow(e), so the compiler treats the catch block as always ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    public static void initLookupStrings() {
        // Indexes 34 to 67 hold the plain defaults and YAML keys used above. Indexes 64/66 and
        // 65/67 hold the same strings, one pair for each cane section.
        lookupStrings = new String[68];
        lookupStrings[0] = decryptString("", "", cipherData);
        lookupStrings[1] = decryptString("", "", cipherData);
        lookupStrings[2] = decryptString("", "", cipherData);
        lookupStrings[3] = decryptString("", "", cipherData);
        lookupStrings[4] = decryptString("", "", cipherData);
        lookupStrings[5] = decryptString("", "", cipherData);
        lookupStrings[6] = decryptString("", "", cipherData);
        lookupStrings[7] = decryptString("", "", cipherData);
        lookupStrings[8] = decryptString("", "", cipherData);
        lookupStrings[9] = decryptString("", "", cipherData);
        lookupStrings[10] = decryptString("", "", cipherData);
        lookupStrings[11] = decryptString("", "", cipherData);
        lookupStrings[12] = decryptString("", "", cipherData);
        lookupStrings[13] = decryptString("", "", cipherData);
        lookupStrings[14] = decryptString("", "", cipherData);
        lookupStrings[15] = decryptString("", "", cipherData);
        lookupStrings[16] = decryptString("", "", cipherData);
        lookupStrings[17] = decryptString("", "", cipherData);
        lookupStrings[18] = decryptString("", "", cipherData);
        lookupStrings[19] = decryptString("", "", cipherData);
        lookupStrings[20] = decryptString("", "", cipherData);
        lookupStrings[21] = decryptString("", "", cipherData);
        lookupStrings[22] = decryptString("", "", cipherData);
        lookupStrings[23] = decryptString("", "", cipherData);
        lookupStrings[24] = decryptString("", "", cipherData);
        lookupStrings[25] = decryptString("", "", cipherData);
        lookupStrings[26] = decryptString("", "", cipherData);
        lookupStrings[27] = decryptString("", "", cipherData);
        lookupStrings[28] = decryptString("", "", cipherData);
        lookupStrings[29] = decryptString("", "", cipherData);
        lookupStrings[30] = decryptString("", "", cipherData);
        lookupStrings[31] = decryptString("", "", cipherData);
        lookupStrings[32] = decryptString("", "", cipherData);
        lookupStrings[33] = decryptString("", "", cipherData);
        lookupStrings[34] = "commands.yml";
        lookupStrings[35] = "upgrade";
        lookupStrings[36] = "upgrades";
        lookupStrings[37] = "enchant";
        lookupStrings[38] = "enchants";
        lookupStrings[39] = "tokens";
        lookupStrings[40] = "token";
        lookupStrings[41] = "tokenbalance";
        lookupStrings[42] = "tokenbal";
        lookupStrings[43] = "tokenshop";
        lookupStrings[44] = "crops";
        lookupStrings[45] = "crop";
        lookupStrings[46] = "harvested";
        lookupStrings[47] = "cropsbroken";
        lookupStrings[48] = "croptop";
        lookupStrings[49] = "cropstop";
        lookupStrings[50] = "topcrops";
        lookupStrings[51] = "croplb";
        lookupStrings[52] = "cropleaderboard";
        lookupStrings[53] = "tokentop";
        lookupStrings[54] = "tokenstop";
        lookupStrings[55] = "harvesterhoe";
        lookupStrings[56] = "hoe";
        lookupStrings[57] = "hoes";
        lookupStrings[58] = "harvesterhoes";
        lookupStrings[59] = "hhoe";
        lookupStrings[60] = "harvester";
        lookupStrings[61] = "prestige";
        lookupStrings[62] = "cane-command";
        lookupStrings[63] = "cane-top-command";
        lookupStrings[64] = "command";
        lookupStrings[65] = "aliases";
        lookupStrings[66] = "command";
        lookupStrings[67] = "aliases";
    }

    /**
     * configlib stores this element as a nested YAML section holding command and aliases.
     */
    @ConfigurationElement
    public static class CommandSetting {

        /**
         * Both fields are private, but the outer class's postLoad writes them directly, which Java
         * allows for nested classes.
         */
        private String command;

        private List<String> aliases;

        /**
         * These are separate from the outer class's static fields of the same names, and this
         * class's own static block fills them.
         */
        public static byte[] cipherData;
        public static String[] lookupStrings;

        static {
            initCipherData();
            initLookupStrings();
        }

        /**
         * configlib creates elements through this no-argument constructor and then sets the fields
         * from the file.
         */
        private CommandSetting() {
            this("", new ArrayList());
        }

        public CommandSetting(String command, List<String> aliases) {
            this.command = command;
            this.aliases = aliases;
        }

        public String getCommand(String def) {
            // Only null falls back to def, so an empty command string is returned as it is.
            return this.command == null ? def : this.command;
        }

        // Without a command the first alias is used.
        public String getCommand() {
            // For example, with command null and aliases [crop, harvested], the result is crop.
            // With command null and aliases null or empty, the result is lookupStrings[1], help.
            return this.command == null ? (this.aliases == null || this.aliases.size() < 1) ? lookupStrings[1] : this.aliases.get(0) : this.command;
        }

        public List<String> getAliases() {
            // A null list gives a fresh empty ArrayList on each call. Otherwise the stored list is
            // returned rather than a copy, so changes made through it affect this setting.
            return this.aliases == null ? new ArrayList() : this.aliases;
        }

        // The decoded input holds a 16 byte salt at the start; the encrypted text begins at byte 32.
        public static String decryptString(String strToDecrypt, String requestedPassword, byte[] iv) {
            if (strToDecrypt.isEmpty()) return strToDecrypt;
            try {

                byte[] combined = Base64.getDecoder().decode(strToDecrypt);

                byte[] salt = new byte[16];
                byte[] cipherBytes = new byte[combined.length - 32];
                System.arraycopy(combined, 0, salt, 0, 16);
                System.arraycopy(combined, 32, cipherBytes, 0, combined.length - 32);

                char[] chars = requestedPassword.toCharArray();

                // The iteration count is 1455 here, compared with 1335 in the outer class's
                // decryptString.
                PBEKeySpec spec = new PBEKeySpec(chars, salt, 1455, 256);
                SecretKeyFactory factory = SecretKeyFactory.getInstance("");
                byte[] hash = factory.generateSecret(spec).getEncoded();
                SecretKeySpec aesKey = new SecretKeySpec(hash, "AES");

                Cipher cipher = Cipher.getInstance("");
                cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));


                byte[] result = cipher.doFinal(cipherBytes);
                return new String(result, "");
            } catch (
                    Throwable e1) {
                throw sneakyThrow(e1);
            }
        }

        public static void initCipherData() {
            cipherData = new byte[]{16, -52, 62, 121, -21, 94, -72, -33, -23, -84, 119, 93, 69, -24, -89, -2};
        }


        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        public static void initLookupStrings() {
            // Only index 1 is used, by getCommand; it is set before index 0 and has a plain value.
            lookupStrings = new String[2];

            lookupStrings[1] = "help";
            lookupStrings[0] = decryptString("", "", cipherData);
        }
    }
}
