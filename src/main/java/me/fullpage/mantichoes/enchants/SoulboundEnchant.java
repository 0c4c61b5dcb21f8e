/*
 * Holds the settings of one hoe enchant, identified as "soulbound", as a configlib configuration
 * element whose fields are read and written through the HoeEnchant getters and setters. Its
 * defaults leave the enchant disabled, with a maximum level of one and empty command and message
 * lists. Two static initializers run in textual order when the class loads: the first fills
 * cipherBytes, and the second builds decryptedStrings. Slot 1 of decryptedStrings then supplies
 * the id of every new instance. decryptString turns a Base64 text into a string using a
 * password-derived AES key, with cipherBytes as the IV.
 */
package me.fullpage.mantichoes.enchants;

import de.exlll.configlib.annotation.ConfigurationElement;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.wrappers.CommandDispatchType;
import me.fullpage.mantichoes.wrappers.HoeEnchant;

@ConfigurationElement
public class SoulboundEnchant implements HoeEnchant {

    /**
     * Read from the static table, which is already filled because static initialization finishes
     * before any instance is built, so it yields "soulbound". The field is transient, so it is not
     * one of the configured values and changes only through setId.
     */
    private transient String id = decryptedStrings[1];

    private boolean enabled = false;
    private double chance = 100.0;
    private double chancePerUpgrade = 0.0;
    /**
     * x ^ x is zero, so the default level starts at 0, and the same pattern gives 0 for
     * requiredPrestigeLevel. 4824 ^ 4825 yields 1 for maxLevel.
     */
    private int defaultLevel = 8543 ^ 8543;
    private int maxLevel = 4824 ^ 4825;
    private boolean soulbound = true;
    private int requiredPrestigeLevel = 9381 ^ 9381;
    private CommandDispatchType commandDispatchType = CommandDispatchType.ALL;

    /**
     * Both lists start empty and mutable; the setters below replace them by reference.
     */
    private List<String> commands = new ArrayList<>();
    private List<String> messages = new ArrayList<>();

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
    public boolean isSoulbound() {
        return soulbound;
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
        // Returns the stored list itself, not a copy, so a caller's edits change this enchant's
        // state.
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
    public void setSoulbound(boolean soulbound) {
        this.soulbound = soulbound;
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
     * Must be filled before the decryptedStrings initializer runs, because initDecryptedStrings
     * passes it to decryptString; the textual order of the two static blocks guarantees this.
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
     * Sets all 16 slots one by one in scattered order; the result is the same as assigning them
     * from 0 to 15.
     */
    public static void initCipherBytes() {
        cipherBytes = new byte[16];
        cipherBytes[9] = (byte) -60;
        cipherBytes[3] = (byte) -63;
        cipherBytes[10] = (byte) -45;
        cipherBytes[14] = (byte) 57;
        cipherBytes[4] = (byte) 52;
        cipherBytes[7] = (byte) -109;
        cipherBytes[1] = (byte) -93;
        cipherBytes[13] = (byte) 9;
        cipherBytes[2] = (byte) -74;
        cipherBytes[0] = (byte) -69;
        cipherBytes[5] = (byte) 109;
        cipherBytes[12] = (byte) 52;
        cipherBytes[11] = (byte) 42;
        cipherBytes[6] = (byte) -91;
        cipherBytes[15] = (byte) 105;
        cipherBytes[8] = (byte) -44;
    }

    /**
     * An empty input is returned unchanged before any decoding. Otherwise the decoded bytes split
     * into a 16-byte salt (bytes 0 to 15), a skipped block (16 to 31) and ciphertext (32 onward).
     * The salt and key feed a PBEKeySpec with 1059 iterations and a 256-bit length, whose derived
     * bytes become an AES key, and the cipherBytes argument is the IV. Any failure is rethrown
     * unchanged through sneakyThrow.
     */
    public static String decryptString(String encodedText, String key, byte[] cipherBytes) {
        if (encodedText.isEmpty()) return encodedText;
        try {
            byte[] encryptedBytes = Base64.getDecoder().decode(encodedText);
            byte[] initializationVector = new byte[16];

            // Overwritten below by the salt stored at the start of the encoded text
            initializationVector[3] = (byte) 0;
            initializationVector[1] = (byte) 0;
            initializationVector[13] = (byte) 0;
            initializationVector[5] = (byte) 0;
            initializationVector[15] = (byte) 0;
            initializationVector[0] = (byte) 0;
            initializationVector[11] = (byte) 0;
            initializationVector[12] = (byte) 0;
            initializationVector[7] = (byte) 0;
            initializationVector[8] = (byte) 0;
            initializationVector[6] = (byte) 0;
            initializationVector[10] = (byte) 0;
            initializationVector[14] = (byte) 0;
            initializationVector[4] = (byte) 0;
            initializationVector[9] = (byte) 0;

            // Layout: salt in the first 16 bytes, encrypted data from byte 32 on
            byte[] encryptedData = new byte[encryptedBytes.length - (25155 ^ 25187)];
            System.arraycopy(encryptedBytes, (27004 ^ 27004) + (17722 ^ 17722), initializationVector, 14516 ^ 14516, 16);
            System.arraycopy(encryptedBytes, 32, encryptedData, 20798 ^ 20798, encryptedBytes.length - 32);

            // The array named initializationVector serves here as the PBE salt; the real IV is the
            // cipherBytes argument given at init.
            PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), initializationVector, 1059, 256);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(cipherBytes));
            byte[] plainTextBytes = cipher.doFinal(encryptedData);

            return new String(plainTextBytes, "");
        } catch (Throwable e) {
            // Written as a throw so the compiler sees this branch end; sneakyThrow itself never
            // returns.
            throw sneakyThrow(e);
        }
    }

    public static void initDecryptedStrings() {
        // Slot 1 (13072 ^ 13073) holds the plain id, and slot 0 (x ^ x) is filled through
        // decryptString.
        decryptedStrings = new String[2];
        decryptedStrings[13072 ^ 13073] = "soulbound";
        decryptedStrings[59007 ^ 59007] = decryptString("", "", cipherBytes);
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions leave
     * decryptString without a throws clause. The cast is unchecked and erased, so the original
     * throwable is thrown as is.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
