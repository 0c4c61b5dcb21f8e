package me.fullpage.mantichoes.hooks.ss2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.block.Block;

public class SS2Handler {

    private static final Class<?> PLANTS_TRACKER_CLASS;
    private static final Method TRACK_METHOD;
    private static final Object INSTANCE;
    public static byte[] cipherBytes;
    public static String[] decryptedStrings;

    static {
        initCipherBytes();
        initStrings();
        Class<?> tempClass = null;
        Method tempTrackMethod = null;
        Object tempInstance = null;
        try {
            tempClass = Class.forName(decryptedStrings[3]);
            final Field field = tempClass.getField(decryptedStrings[4]);
            tempInstance = field.get(null);
            tempTrackMethod = tempClass.getMethod(decryptedStrings[5], Block.class, UUID.class);
        }
        catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | IllegalAccessException ignored) {
        } finally {
            PLANTS_TRACKER_CLASS = tempClass;
            TRACK_METHOD = tempTrackMethod;
            INSTANCE = tempInstance;
        }
    }

    public static void track(Block block, UUID uuid) {
        if (block == null || uuid == null) return;
        if (TRACK_METHOD == null || INSTANCE == null) return;
        if (PLANTS_TRACKER_CLASS != null) { // If the class was not found, the tracker is not called.
            try {
                TRACK_METHOD.invoke(INSTANCE, block, uuid);
            } catch (Throwable ignored) {
            }
        }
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
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1486, 256);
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
        decryptedStrings = new String[6];
        decryptedStrings[3] = "superiorskyblock.PlantsTracker";
        decryptedStrings[2] = decrypt("", "", cipherBytes);
        decryptedStrings[5] = "trackPlant";
        decryptedStrings[4] = "INSTANCE";
        decryptedStrings[0] = decrypt("", "", cipherBytes);
        decryptedStrings[1] = decrypt("", "", cipherBytes);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
