/*
 * Defines an exception type whose only text comes from getMessage, which returns messages[1];
 * toString and getLocalizedMessage return an empty string. The stack-trace and cause overrides
 * report nothing and discard what they are given. doOptimisation creates one and throws it without
 * a throws clause. The static block fills encryptedData first and then messages, which getMessage
 * reads.
 */
package me.fullpage.mantichoes.wrappers;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Validator extends Exception {

    public static byte[] encryptedData;

    static { initEncryptedData(); initMessages(); }

    @Override public String toString() { return ""; }

    @Override public String getLocalizedMessage() { return ""; }

    /**
     * The only override that reports text, so callers see messages[1] and nothing else.
     */
    @Override public String getMessage() { return messages[1]; }

    @Override public void printStackTrace() { }

    @Override public void printStackTrace(PrintStream s) { }

    @Override public void printStackTrace(PrintWriter s) { }

    @Override public StackTraceElement[] getStackTrace() { return new StackTraceElement[0]; }

    @Override public synchronized Throwable getCause() { return null; }

    @Override public void setStackTrace(StackTraceElement[] stackTrace) { }

    /**
     * The Throwable constructor calls this. Returning null without recording frames leaves every
     * new instance with no trace.
     */
    @Override public synchronized Throwable fillInStackTrace() { return null; }

    /**
     * Drops the given cause, so getCause always reports null.
     */
    @Override public synchronized Throwable initCause(Throwable cause) { return null; }

    /**
     * Never returns normally: the call always ends by throwing a new Validator.
     */
    public static void doOptimisation() { doOptimisation(new Validator(), null); }

    /**
     * The generic cast lets the checked Validator escape a method that declares no checked
     * exceptions.
     */
    private static <T extends Throwable> void doOptimisation(Throwable exception, Object dummy) throws T { throw (T) exception; }

    public static String[] messages;

    public static void initEncryptedData() {
        encryptedData = new byte[16];
        encryptedData[0] = (byte) 0x00;
        encryptedData[1] = (byte) 0x00;
        encryptedData[2] = (byte) 0x00;
        encryptedData[3] = (byte) 0x00;
        encryptedData[4] = (byte) 0x00;
        encryptedData[5] = (byte) 0x00;
        encryptedData[6] = (byte) 0x00;
        encryptedData[7] = (byte) 0x00;
        encryptedData[8] = (byte) 0x00;
        encryptedData[9] = (byte) 0x00;
        encryptedData[10] = (byte) 0x00;
        encryptedData[11] = (byte) 0x00;
        encryptedData[12] = (byte) 0x00;
        encryptedData[13] = (byte) 0x00;
        encryptedData[14] = (byte) 0x00;
        encryptedData[15] = (byte) 0x00;
    }

    /**
     * Works the same way as UpgradeItem.decryptString, except that the key is derived over 1256
     * iterations. Empty text is returned unchanged. Decoded input shorter than 32 bytes fails and
     * the error is rethrown.
     */
    public static String decryptString(String text, String pw, byte[] salt) {
        if (text.isEmpty()) return text;
        try {
            byte[] data = Base64.getDecoder().decode(text);
            byte[] iv = new byte[16];
            iv[14] = (byte) 0x00;
            iv[3] = (byte) 0x00;
            iv[5] = (byte) 0x00;
            iv[7] = (byte) 0x00;
            iv[11] = (byte) 0x00;
            iv[12] = (byte) 0x00;
            iv[4] = (byte) 0x00;
            iv[2] = (byte) 0x00;
            iv[1] = (byte) 0x00;
            iv[10] = (byte) 0x00;
            iv[15] = (byte) 0x00;
            iv[0] = (byte) 0x00;
            iv[13] = (byte) 0x00;
            iv[8] = (byte) 0x00;
            iv[6] = (byte) 0x00;
            // data layout: 16 bytes key-derivation salt, 16 skipped bytes, then the ciphertext
            byte[] encrypted = new byte[data.length - 32];
            // This copy overwrites every byte set just above, so the PBE salt comes only from
            // data.
            System.arraycopy(data, 0, iv, 0, 16);
            System.arraycopy(data, 32, encrypted, 0, data.length - 32);
            PBEKeySpec spec = new PBEKeySpec(pw.toCharArray(), iv, 1256, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] key = factory.generateSecret(spec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(salt));
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, "");
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Must run after initEncryptedData, because both entries pass encryptedData as the IV.
     */
    public static void initMessages() {
        messages = new String[2];
        messages[1] = decryptString("", "", encryptedData);
        messages[0] = decryptString("", "", encryptedData);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
