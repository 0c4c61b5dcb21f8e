/*
 * Exposes EcoBits balance operations through a plugin integration registered under the name held
 * in strings[1]. Each public balance method checks the inherited isActive() flag. When the hook is
 * inactive it returns 0 or false without calling EcoBits; otherwise it delegates to
 * EcoBitsHandler. The static block fills keyBytes and then strings when the class is initialised,
 * which happens before any constructor runs, so the super call can read strings[1]. The most
 * recently constructed instance is kept in a static field for get().
 */
package me.fullpage.mantichoes.hooks.ecobits;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Lombok;
import me.fullpage.manticlib.integrations.manager.Integration;

import org.bukkit.OfflinePlayer;

public class EcoBitsHook extends Integration {

    /**
     * Set by the constructor, so get() returns null until an instance has been created.
     */
    private static EcoBitsHook instance = null;
    /**
     * Shared IV that initStrings hands to decrypt.
     */
    public static byte[] keyBytes;

    public static EcoBitsHook get() {
        return instance;
    }

    public EcoBitsHook() {
        super(strings[1]);
        instance = this;
    }

    public Number getBalance(OfflinePlayer player, String currency) {
        if (!isActive()) {
            return 0;
        }
        return EcoBitsHandler.getBalance(player, currency);
    }
    public boolean hasEnough(OfflinePlayer player, String currency, Number amount) {
        if (!isActive()) {
            return false;
        }
        return EcoBitsHandler.hasEnough(player, currency, amount);
    }
    public boolean setBalance(OfflinePlayer player, String currency, Number amount) {
        if (!isActive()) {
            return false;
        }
        return EcoBitsHandler.setBalance(player, currency, amount);
    }
    public boolean takeBalance(OfflinePlayer player, String currency, Number amount) {
        if (!isActive()) {
            return false;
        }
        return EcoBitsHandler.takeBalance(player, currency, amount);
    }
    public boolean giveBalance(OfflinePlayer player, String currency, Number amount) {
        if (!isActive()) {
            return false;
        }
        return EcoBitsHandler.giveBalance(player, currency, amount);
    }

    public static void initKeyBytes() {
        // IV bytes (placeholder)
        keyBytes = new byte[16];
    }

    /**
     * Expects Base64 data laid out as 16 salt bytes, then 16 bytes that are skipped, then the
     * ciphertext. An empty input is returned unchanged before any decoding.
     */
    public static String decrypt(String encData, String password, byte[] iv) {
        if (encData.isEmpty()) return encData;
        try {
            byte[] cipherData = Base64.getDecoder().decode(encData);
            // salt bytes (placeholder); the salt is overwritten with the first 16 bytes of the data
            byte[] saltData = new byte[16];
            // If the decoded data is shorter than 32 bytes, this allocation throws, and the catch
            // block rethrows the error.
            byte[] encrypted = new byte[cipherData.length - 32];
            System.arraycopy(cipherData, 0, saltData, 0, 16);
            System.arraycopy(cipherData, 32, encrypted, 0, cipherData.length - 32);
            // Derives a 256-bit key from the password and salt with 1132 iterations. The
            // parameters used to produce the data must match these, or the final step fails.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), saltData, 1132, 256);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);
            byte[] keyBytes = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, new IvParameterSpec(iv));
            byte[] result = cipher.doFinal(encrypted);
            return new String(result, "");
        } catch (Throwable t) {
            // Rethrows any checked or unchecked failure without wrapping or declaring it.
            throw Lombok.sneakyThrow(t);
        }
    }

    public static String[] strings;

    public static void initStrings() {
        strings = new String[2];
        strings[0] = decrypt("", "", keyBytes);
        strings[1] = "EcoBits";
    }

    static {
        // Order matters: initStrings passes keyBytes to decrypt, so keyBytes must be set first.
        initKeyBytes();
        initStrings();
    }
    
}
