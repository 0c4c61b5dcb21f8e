/*
 * Registers SuperMobcoins as an optional integration and hands out a SuperMobcoinsHandler while it
 * is enabled. Class loading runs the static block, which fills cipherBytes and then
 * decodedStrings. The constructor reads two decodedStrings entries, one for the integration name
 * and one for a required class name. onEnable creates the handler and onDisable clears it, so
 * getHandler returns null outside that window.
 */
package me.fullpage.mantichoes.hooks.supermobcoins;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.integrations.manager.Integration;

public class SuperMobcoinsHook extends Integration {

    /**
     * Set by the constructor, so get() returns null until the hook has been constructed.
     */
    private static SuperMobcoinsHook instance;
    public static SuperMobcoinsHook get() {
        return instance;
    }

    /**
     * Static, so it is shared across instances; every onEnable replaces it with a new handler.
     */
    private static SuperMobcoinsHandler superMobcoinsHandler = null;

    public SuperMobcoinsHook() {
        // decodedStrings is already filled at this point, because the static block runs before any
        // constructor.
        super(decodedStrings[0x41c3 ^ (int) 989590774582624705L]);
        instance = this;
        // Registers a class name for the integration to require.
        addRequiredClass(decodedStrings[0x6acf ^ (int) -6028119078202217780L]);
    }

    @Override
    public void onEnable() {
        superMobcoinsHandler = new SuperMobcoinsHandler();
    }

    @Override
    public void onDisable() {
        superMobcoinsHandler = null;
    }

    /**
     * Callers must null-check the result, because the handler exists only between onEnable and
     * onDisable.
     */
    public SuperMobcoinsHandler getHandler() {
        return superMobcoinsHandler;
    }

    /**
     * Written once in the static block. Each slot index is computed from an XOR expression, not
     * written as a plain number.
     */
    public static String[] decodedStrings;
    public static byte[] cipherBytes;

    static {
        initCipherBytes();
        initDecodedStrings();
    }

    public static void initCipherBytes() {
        // The array length comes from the same kind of XOR expression. Each later assignment fills
        // one slot.
        cipherBytes = new byte[0x27b5 ^ (int) -6496506551983921243L];

        cipherBytes[0x222 ^ (int) 559483511086514724L] = (byte) (0xffffc9ff ^ 0x363a);
        cipherBytes[(int) -2381005151642033027L ^ 0x6479] = (byte) (0xffffbfd0 ^ 0x4021);
        cipherBytes[0x3308 ^ (int) 4448063866282193672L] = (byte) ((int) -1815058895891068471L ^ 0x9f5);
        cipherBytes[(int) -1332632445329072762L ^ 0x1d88] = (byte) ((int) 2505849186532985048L ^ 0xfffff726);

        cipherBytes[(int) -1673557659271284855L ^ 0x378a] = (byte) (0x6a91 ^ 0x6aa7);
        cipherBytes[0x3b57 ^ (int) -5903096419916432552L] = (byte) (0xfffff11c ^ 0xe9f);
        cipherBytes[(int) 8490852986426258249L ^ 0x7342] = (byte) ((int) 1313835705641741041L ^ 0xffffd557);
        cipherBytes[0x692b ^ 0x692e] = (byte) ((int) 2705054068983754782L ^ 0x702f);

        cipherBytes[0x58ca ^ 0x58cb] = (byte) ((int) -772910962989595416L ^ 0xfffffb16);
        cipherBytes[(int) 2871286749496112329L ^ 0x74ce] = (byte) (0xffff9a21 ^ (int) 6010661530792650139L);
        cipherBytes[(int) -3825383008106444865L ^ 0x7b3] = (byte) (0x6551 ^ 0x6538);
        cipherBytes[0x2109 ^ (int) 5881367458811486468L] = (byte) (0x45a1 ^ 0x45b3);

        cipherBytes[0x7ea8 ^ 0x7ea1] = (byte) ((int) -5820778312217127108L ^ 0xffffe882);
        cipherBytes[0x3274 ^ (int) -4979297101130222978L] = (byte) (0x472d ^ (int) 4446874100211664652L);
        cipherBytes[0x31ea ^ (int) 7773668579857150440L] = (byte) ((int) -4832186538437619659L ^ 0xffffafa2);
        cipherBytes[0x3876 ^ 0x387e] = (byte) ((int) 4436127688310138409L ^ 0xffffd981);

    }

    public static void initDecodedStrings() {
        // Fills some slots with literal strings and others from decryptString, which uses the
        // shared cipherBytes.
        decodedStrings = new String[(int) -1377663171677913075L ^ 9];

        decodedStrings[(int) -74339359838433183L ^ 0x1062] = "me.swanis.mobcoins.MobCoinsAPI";
        decodedStrings[0x4f0f ^ 0x4f0e] = decryptString(
                "",
                "", cipherBytes);

        decodedStrings[(int) -2457086167963637297L ^ 0x69cf] = decryptString(
                "",
                "", cipherBytes);
        decodedStrings[0x790a ^ 0x7908] = "SuperMobCoins";
    }

    /**
     * Splits the Base64-decoded payload into a salt prefix and a ciphertext. It derives a key from
     * the passphrase and salt, then runs the ciphertext through an AES cipher whose IV is the
     * cipherBytes argument.
     */
    public static String decryptString(String encryptedCipherTextWithSaltAndIV, String secretPassphrase, byte[] cipherBytes) {
        // An empty input is returned unchanged, with no decoding or key derivation.
        if (encryptedCipherTextWithSaltAndIV.isEmpty()) return encryptedCipherTextWithSaltAndIV;
        try {
            byte[] encryptedData = Base64.getDecoder().decode(encryptedCipherTextWithSaltAndIV);

            // filled from the start of the decoded payload below
            byte[] saltBytes = new byte[(int) -7754797416976470276L ^ 0x2eec];

            // The ciphertext buffer is the payload less the salt prefix. A payload shorter than
            // the prefix gives a negative size, which throws, and the catch below rethrows it.
            byte[] cipherTextBytes = new byte[encryptedData.length - (0x3932 ^ (int) -554126462802708206L)];
            System.arraycopy(encryptedData, 0x5f94 ^ 0x5f94, saltBytes, 0x7aee ^ (int) 5096121285323291374L,
                    0x44d ^ 0x45d);
            System.arraycopy(encryptedData, 0x5081 ^ 0x50a1, cipherTextBytes, 0x9e2 ^ 0x9e2,
                    encryptedData.length - ((int) 1700665014647546670L ^ 0x630e));

            // In order, the arguments are the password, the salt, the iteration count and the
            // derived key length in bits.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(secretPassphrase.toCharArray(), saltBytes, (int) -7790986897311893029L ^ 0x7c48,
                    0x4bdd ^ (int) -4215422568942777635L);
            SecretKey secretKey = SecretKeyFactory.getInstance("").generateSecret(pbeKeySpec);
            // Only the raw bytes of the derived key are kept, re-wrapped as an AES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");

            Cipher cipher = Cipher.getInstance("");
            // The IV is the shared cipherBytes array, so every string decrypted here uses the same
            // IV.
            cipher.init(0x795b ^ (int) -3509725022342055591L, secretKeySpec, new IvParameterSpec(cipherBytes));

            byte[] decryptedCipherText = cipher.doFinal(cipherTextBytes);

            return new String(decryptedCipherText, "");
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked exceptions included, without
            // declaring them. The throw keyword satisfies the compiler, since sneakyThrow never
            // returns.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so the exception passes through as its real type.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
