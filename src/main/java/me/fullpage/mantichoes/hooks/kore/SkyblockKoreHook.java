/*
 * Hooks into an external plugin as an Integration named by decryptedStrings[1]: enabling it builds
 * a SkyblockKoreListener, and disabling it unregisters every handler of that listener. The static
 * block sets initVector and then builds decryptedStrings, and the constructor depends on the
 * second entry. decryptString splits the Base64-decoded bytes into a 16-byte salt and a ciphertext
 * starting at byte 32, derives a 256-bit AES key from the password and salt, and decrypts with the
 * supplied IV.
 */
package me.fullpage.mantichoes.hooks.kore;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.integrations.manager.Integration;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class SkyblockKoreHook extends Integration {

    /**
     * Overwritten by every constructor call; get returns null before any hook exists.
     */
    private static SkyblockKoreHook instance;

    public static SkyblockKoreHook get() {
        return instance;
    }


    /**
     * Null until onEnable; the null check in onDisable covers a disable with no prior enable.
     */
    private Listener listener = null;

    public SkyblockKoreHook() {
        super(decryptedStrings[1]);
        instance = this;
    }

    @Override
    public void onEnable() {
        this.listener = new SkyblockKoreListener();
    }

    @Override
    public void onDisable() {
        if (listener != null)
            HandlerList.unregisterAll(listener);
    }

    public static byte[] initVector;

    public static void initVectorBytes() {
        initVector = new byte[16];
        initVector[0] = (byte) 0x67;
        initVector[1] = (byte) 0xff;
        initVector[2] = (byte) 0x59;
        initVector[3] = (byte) 0xef;
        initVector[4] = (byte) 0x0d;
        initVector[5] = (byte) 0x8a;
        initVector[6] = (byte) 0x69;
        initVector[7] = (byte) 0xa8;
        initVector[8] = (byte) 0xd2;
        initVector[9] = (byte) 0xc0;
        initVector[10] = (byte) 0x58;
        initVector[11] = (byte) 0x31;
        initVector[12] = (byte) 0x3f;
        initVector[13] = (byte) 0x4d;
        initVector[14] = (byte) 0x9e;
        initVector[15] = (byte) 0x97;
    }

    /**
     * An empty string returns immediately without decoding. With 40 decoded bytes the salt is
     * bytes 0 to 15, bytes 16 to 31 are skipped, and the ciphertext is bytes 32 to 39. Fewer than
     * 32 decoded bytes make the ciphertext length negative and throw, and every failure is
     * rethrown as-is by sneakyThrow.
     */
    public static String decryptString(String encodedText, String password, byte[] iv) {
        if (encodedText.isEmpty()) return encodedText;
        try {
            // Decode Base64 string
            byte[] decoded = Base64.getDecoder().decode(encodedText);

            // Extract Salt (first 16 bytes)
            byte[] salt = new byte[16];

            // Extract Ciphertext (everything after the first 32 bytes)
            byte[] cipherText = new byte[decoded.length - 32];
            System.arraycopy(decoded, 0, salt, 0, 16);
            System.arraycopy(decoded, 32, cipherText, 0, decoded.length - 32);

            // Derive key
            int keyLength = 256;
            // The iteration count is part of key derivation, so changing it yields a different key
            // for the same password and salt.
            int iterations = 1455;
            PBEKeySpec pbeSpec = new PBEKeySpec(password.toCharArray(), salt, iterations, keyLength);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(pbeSpec).getEncoded();
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

            // Decrypt
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(cipherText);

            return new String(plain, "");

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Entry 1 is the name this hook is registered under.
     */
    public static String[] decryptedStrings;

    public static void initDecryptedStrings() {
        decryptedStrings = new String[2];
        decryptedStrings[0] = decryptString("", "", initVector);
        decryptedStrings[1] = "SkyblockKore";
    }

    static {
        // Order matters: initDecryptedStrings reads initVector, which is still null until this
        // call sets it.
        initVectorBytes();
        initDecryptedStrings();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased, unchecked cast rethrows the throwable unwrapped; declaring a
        // RuntimeException return lets the caller use it in a throw statement.
        throw (T) thrown;
    }

}
