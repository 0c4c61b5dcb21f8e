/*
 * Parses a prestige range key, either "min-max" in any order or a single number, into an inclusive
 * min and max. It also offers the range size and single-versus-span checks used by
 * PrestigeModifier. A static block fills a 16-byte IV and a string table on class load. The
 * constructor's error message and toString read their text from that table.
 */
package me.fullpage.mantichoes.wrappers;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PrestigeRange {

    private final int min;
    private final int max;

    public PrestigeRange(String key) {
        int index = key.indexOf('-');

        try {
            // A dash in the last position falls to the single-number branch, so "5-" fails to
            // parse; "-5" yields an empty left part and also fails.
            if (index >= 0 && index < key.length() - 1) {
                int one = Integer.parseInt(key.substring(0, index));
                int two =  Integer.parseInt(key.substring(index + 1));

                // Ends are ordered, so "10-5" becomes min 5, max 10.
                this.min = Math.min(one, two);
                this.max = Math.max(one, two);
            } else {
                this.min = Integer.parseInt(key);
                this.max = min;
            }
        } catch (NumberFormatException e) {
            // Parse failures surface as IllegalArgumentException carrying the key.
            throw new IllegalArgumentException(strings[2] + key);
        }

    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public String toString() {
        if (this.min == this.max) {
            return String.valueOf(this.min);
        }
        return this.min + strings[3] + this.max;
    }

    /**
     * Inclusive size: range 5-10 gives 6, a single value gives 1.
     */
    public int count() {
        return this.max - this.min + 1;
    }

    public boolean isSame() {
        return min == max;
    }

    public boolean isRange() {
        return min != max;
    }

    // initialization vector used to decrypt the strings below
    public static byte[] encryptedData;

    /**
     * Must run before initStrings, which passes this array to decrypt as the IV.
     */
    public static void initEncryptedData() {
        encryptedData = new byte[16];
        encryptedData[0] = 20;
        encryptedData[1] = 114;
        encryptedData[2] = -61;
        encryptedData[3] = -39;
        encryptedData[4] = 86;
        encryptedData[5] = -80;
        encryptedData[6] = 112;
        encryptedData[7] = -61;
        encryptedData[8] = -52;
        encryptedData[9] = 29;
        encryptedData[10] = -54;
        encryptedData[11] = -60;
        encryptedData[12] = 2;
        encryptedData[13] = 47;
        encryptedData[14] = -122;
        encryptedData[15] = -126;
    }

    public static String decrypt(String base64Data, String password, byte[] key) {
        if (base64Data.isEmpty()) return base64Data;
        try {
            byte[] decodedData = Base64.getDecoder().decode(base64Data);
            // overwritten below by the first 16 bytes of the data
            byte[] salt = new byte[16];
            // Input under 32 decoded bytes makes this size negative, and the exception is passed
            // on through rethrow.
            byte[] cipherText = new byte[decodedData.length - 32];
            // layout: 16 bytes salt, 16 unused bytes, then the cipher text
            System.arraycopy(decodedData, 0, salt, 0, 16);
            System.arraycopy(decodedData, 32, cipherText, 0, decodedData.length - 32);
            // The salt from the data and the password feed key derivation with 1820 iterations,
            // producing a 256-bit AES key.
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1820, 256);
            byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(key));
            byte[] plainText = cipher.doFinal(cipherText);

            return new String(plainText, "");
        } catch (Throwable $ex1) {
            throw rethrow($ex1);
        }
    }

    public static String[] strings;

    /**
     * Entries 2 and 3 supply the constructor's error prefix and the separator used by toString.
     */
    public static void initStrings() {
        strings = new String[4];
        strings[0] = decrypt("", "", encryptedData);
        strings[1] = decrypt("", "", encryptedData);
        strings[2] = "Invalid prestige range: ";
        strings[3] = "-";
    }

    static {
        initEncryptedData();
        initStrings();
    }

    /**
     * Throws any Throwable unchecked, and its return type lets callers write "throw rethrow(e)" as
     * a terminating statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
