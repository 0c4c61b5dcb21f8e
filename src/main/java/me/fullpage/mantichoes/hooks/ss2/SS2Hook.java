package me.fullpage.mantichoes.hooks.ss2;

import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.integrations.manager.Integration;

import org.bukkit.block.Block;

public class SS2Hook extends Integration {

    private static SS2Hook instance;
    public static byte[] cipherBytes;
    public static String[] decryptedStrings;

    static {
        initCipherBytes();
        initStrings();
    }

    public static SS2Hook get() {
        return instance;
    }

    public SS2Hook() {
        super(decryptedStrings[1]);
        SS2Hook.instance = this;
    }


    public void trackPlacement(Block block, UUID uuid) {
        if (!isActive()) return;

        SS2Handler.track(block, uuid);
    }

    public static void initCipherBytes() {
        // Placeholder IV bytes.
        cipherBytes = new byte[0x10];
    }

    /**
     * Performs AES decryption given ciphertext as a Base64 string (salt || 16 unused bytes || ciphertext) utilizing the given password.
     *
     * @param b64str
     *  A String object containing the Base64 representation of the salt || 16 unused bytes || ciphertext used to perform AES decryption.
     * @param password
     *  The password the key is derived from.
     * @param iv
     *  The IV used by the cipher.
     * @return A plaintext decrypted string.
     */
    public static String decrypt(String b64str, String password, byte[] iv) {
        if (b64str.isEmpty()) return b64str;
        try {
            // Retrieve salt and ciphertext bytes.
            byte[] ivSaltData = Base64.getDecoder().decode(b64str);
            // Placeholder salt; overwritten by the first 16 decoded bytes below.
            byte[] salt = new byte[16];
            byte[] ciphertext = new byte[ivSaltData.length - 32];
            System.arraycopy(ivSaltData, 0, salt, 0, 16);
            System.arraycopy(ivSaltData, 32, ciphertext, 0, ivSaltData.length - 32);
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1258, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(pbeKeySpec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(1 << 1, secretKey, new IvParameterSpec(iv));
            byte[] plaintext = cipher.doFinal(ciphertext);
            return new String(plaintext, "");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static void initStrings() {
        decryptedStrings = new String[2];
        decryptedStrings[1] = "SuperiorSkyblock2";
        decryptedStrings[0] = decrypt("", "", cipherBytes);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
