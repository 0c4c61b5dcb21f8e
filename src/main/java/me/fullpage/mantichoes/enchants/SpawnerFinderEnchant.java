/*
 * Holds the settings of the "spawner_finder" hoe enchant as a configlib configuration element,
 * exposed through the HoeEnchant getters and setters. It starts enabled at a 0.5 chance with 0.01
 * per upgrade. Its start and maximum levels are copied from the global Configuration when each
 * instance is built. It has two spawner-giving commands dispatched as RANDOM and one chat message.
 * Its id, commands and message come from the static decryptedStrings table, which is built at
 * class load after cipherBytes, which it needs. decryptString reads a salted, password-derived AES
 * layout from Base64 text.
 */
package me.fullpage.mantichoes.enchants;

import de.exlll.configlib.annotation.ConfigurationElement;

import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.wrappers.CommandDispatchType;
import me.fullpage.mantichoes.wrappers.HoeEnchant;
import me.fullpage.manticlib.string.Txt;

@ConfigurationElement
public class SpawnerFinderEnchant implements HoeEnchant {

    /**
     * Slot 4 of the static table, "spawner_finder"; it is ready because static initialization
     * completes before the first instance exists.
     */
    private transient String id = decryptedStrings[4];

    private boolean enabled = true;
    private double chance = 0.5;
    private double chancePerUpgrade = 0.01;
    /**
     * Read from Configuration.get() once per construction; later changes there do not alter
     * enchants already built.
     */
    private int defaultLevel = Configuration.get().defaultStartingEnchantLevel;
    private int maxLevel = Configuration.get().defaultMaxEnchantLevel;
    /**
     * 22645 ^ 22645 is 0, so no prestige level is required by default.
     */
    private int requiredPrestigeLevel = 22645 ^ 22645;
    private CommandDispatchType commandDispatchType = CommandDispatchType.RANDOM;

    /**
     * Slots 5 and 6 give "ss give {player} pig 1" and "ss give {player} zombie 1". The {player}
     * placeholder stays literal text for whatever runs the commands. Slot 7 supplies the single
     * message.
     */
    private List<String> commands = Txt.list(decryptedStrings[5], decryptedStrings[6]);
    private List<String> messages = Txt.list(decryptedStrings[7]);

    /**
     * Returns the same maxLevel field as getMaxLevel, so setMaxLevel changes both.
     */
    @Override
    public int getDefaultMaxLevel() {
        return maxLevel;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public double getChance() {
        return chance;
    }

    @Override
    public double getChancePerUpgrade() {
        return chancePerUpgrade;
    }

    @Override
    public int getDefaultLevel() {
        return defaultLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public int getRequiredPrestigeLevel() {
        return requiredPrestigeLevel;
    }

    @Override
    public CommandDispatchType getCommandDispatchType() {
        return commandDispatchType;
    }

    @Override
    public List<String> getCommands() {
        // Returns the stored list itself, so a caller's edits change this enchant's state.
        return commands;
    }

    @Override
    public List<String> getMessages() {
        return messages;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setChance(double chance) {
        this.chance = chance;
    }

    @Override
    public void setChancePerUpgrade(double chancePerUpgrade) {
        this.chancePerUpgrade = chancePerUpgrade;
    }

    @Override
    public void setDefaultLevel(int defaultLevel) {
        this.defaultLevel = defaultLevel;
    }

    @Override
    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    @Override
    public void setRequiredPrestigeLevel(int requiredPrestigeLevel) {
        this.requiredPrestigeLevel = requiredPrestigeLevel;
    }

    @Override
    public void setCommandDispatchType(CommandDispatchType commandDispatchType) {
        this.commandDispatchType = commandDispatchType;
    }

    @Override
    public void setCommands(List<String> commands) {
        // Keeps the given reference as is; a null passes through and is later returned by
        // getCommands.
        this.commands = commands;
    }

    @Override
    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    /**
     * Must be set before initDecryptedStrings runs, because that method passes it to
     * decryptString; the textual order of the static blocks ensures this.
     */
    public static byte[] cipherBytes;

    // Automatically initialize cipherBytes for this class
    static {
        initCipherBytes();
    }
    

    public static String[] decryptedStrings;

    // Static block to initialize decrypted strings for this class
    static {
        initDecryptedStrings();
    }

    

    /**
     * Slots 0 to 15 are set one by one in scattered order, and no other slot is assigned.
     */
    public static void initCipherBytes() {
        cipherBytes = new byte[11007 ^ 11023];
        cipherBytes[11] = (byte) 19;
        cipherBytes[6] = (byte) -123;
        cipherBytes[12] = (byte) -37;
        cipherBytes[1] = (byte) -124;
        cipherBytes[7] = (byte) -3;
        cipherBytes[3] = (byte) -26;
        cipherBytes[9] = (byte) -40;
        cipherBytes[14] = (byte) -40;
        cipherBytes[4] = (byte) 111;
        cipherBytes[13] = (byte) 115;
        cipherBytes[5] = (byte) -103;
        cipherBytes[8] = (byte) -38;
        cipherBytes[15] = (byte) 89;
        cipherBytes[10] = (byte) 84;
        cipherBytes[2] = (byte) 61;
        cipherBytes[0] = (byte) -18;
    }

    /**
     * An empty input is returned unchanged before any decoding. Otherwise the decoded bytes give a
     * 16-byte salt (bytes 0 to 15), a skipped block (16 to 31) and ciphertext (32 onward). The
     * salt and key feed a PBEKeySpec with 1531 iterations and a 256-bit length, whose derived
     * bytes become an AES key, and cipherBytes is the IV. Any failure is rethrown unchanged
     * through sneakyThrow.
     */
    public static String decryptString(String encodedText, String key, byte[] cipherBytes) {
        if (encodedText.isEmpty()) return encodedText;
        try {
            byte[] encryptedBytes = Base64.getDecoder().decode(encodedText);
            byte[] initializationVector = new byte[28483 ^ 28491];

            // Overwritten below by the salt stored at the start of the encoded text
            initializationVector[10] = (byte) 0;
            initializationVector[0] = (byte) 0;
            initializationVector[3] = (byte) 0;
            initializationVector[14] = (byte) 0;
            initializationVector[13] = (byte) 0;
            initializationVector[11] = (byte) 0;
            initializationVector[9] = (byte) 0;
            initializationVector[1] = (byte) 0;
            initializationVector[7] = (byte) 0;
            initializationVector[5] = (byte) 0;
            initializationVector[8] = (byte) 0;
            initializationVector[2] = (byte) 0;
            initializationVector[4] = (byte) 0;
            initializationVector[12] = (byte) 0;
            initializationVector[15] = (byte) 0;

            // Layout: salt in the first 16 bytes, encrypted data from byte 32 on
            byte[] encryptedData = new byte[encryptedBytes.length - 32];
            // Both offsets reduce to zero through x ^ x, so the first 16 bytes land at the start
            // of the salt array.
            System.arraycopy(encryptedBytes, (14392 ^ 14392) + (333 ^ 333), initializationVector, 11712 ^ 11712, 16);
            System.arraycopy(encryptedBytes, 32, encryptedData, (28282 ^ 28282), encryptedBytes.length - 32);

            // The array named initializationVector acts as the PBE salt; the IV used at init is
            // the cipherBytes argument.
            PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), initializationVector, 1531, 256);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(cipherBytes));
            byte[] plainTextBytes = cipher.doFinal(encryptedData);

            return new String(plainTextBytes, "");
        } catch (Throwable e) {
            // Written as a throw so the compiler sees this branch end; sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    public static void initDecryptedStrings() {
        // Slots 4 to 7 hold plain strings used by the instance fields, and slots 0 to 3 are filled
        // through decryptString.
        decryptedStrings = new String[8];
        decryptedStrings[4] = "spawner_finder";
        decryptedStrings[0] = decryptString("", "", cipherBytes);
        decryptedStrings[2] = decryptString("", "", cipherBytes);
        decryptedStrings[1] = decryptString("", "", cipherBytes);
        decryptedStrings[6] = "ss give {player} zombie 1";
        decryptedStrings[3] = decryptString("", "", cipherBytes);
        decryptedStrings[7] = "&a&lSpawner Finder! &7You found a spawner.";
        decryptedStrings[5] = "ss give {player} pig 1";
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions escape without a
     * throws clause. The erased, unchecked cast rethrows the original throwable unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
