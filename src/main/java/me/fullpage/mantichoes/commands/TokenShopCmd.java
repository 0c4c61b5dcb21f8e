/*
 * Registers a player-only command that opens the token shop, but only when the internal economy is
 * in use and the shop is enabled in the configuration. Its name, usage and description are read
 * from the static shopStrings table. The static block fills that table when the class is
 * initialized, so the table is ready before the constructor can run. Entries 0 to 2 come from
 * decryptShopString, which derives an AES key from a password and a salt and rethrows any failure
 * unchecked.
 */
package me.fullpage.mantichoes.commands;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.TokenShop;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.manticlib.command.ManticCommand;

public class TokenShopCmd extends ManticCommand {

    public static byte[] shopIv = new byte[16];
    public static String[] shopStrings=new String[6];
    
    public TokenShopCmd() {
        // shopStrings[3] is already set at this point, because the static block runs during class
        // initialization, before any instance exists.
        super(ManticHoes.getInstance().getCommands().tokenShopCommand.getCommand(shopStrings[3]));
        setAliases(ManticHoes.getInstance().getCommands().tokenShopCommand.getAliases());
        setUsage(shopStrings[4]);
        setDescription(shopStrings[5]);
        // Marked as unusable from the console because run hands the player field to
        // TokenShop.open.
        setCanConsole(false);
    }

    @Override
    public void run() {
        // If either check fails, the command returns silently and the player gets no message.
        if (Util.isUsingInternalEconomy() && Configuration.get().enableShop)
            TokenShop.open(player);
    }
    
    static {
        shopStrings[0]=decryptShopString("",
                "", shopIv);
        shopStrings[1]=decryptShopString("",
                "", shopIv);
        shopStrings[2]=decryptShopString("",
                "", shopIv);
        shopStrings[3]="tokenshop";
        shopStrings[4]="/tokenshop";
        shopStrings[5]="Opens the token shop.";
    }

    public static String decryptShopString(String encryptedText, String password, byte[] iv) {
        // Empty input is returned unchanged, with no Base64 or cipher work.
        if (encryptedText.isEmpty()) return encryptedText;
        try {
            byte[] decoded = Base64.getDecoder().decode(encryptedText);

            // the first 16 bytes of the payload are the salt, the cipher text starts at byte 32
            byte[] salt=new byte[16];
            // Bytes 16 to 31 are skipped. A 48-byte payload, for example, gives 16 cipher bytes,
            // while a payload under 32 bytes makes this length negative and throws.
            byte[] cipherBytes = new byte[decoded.length - 32];
            System.arraycopy(decoded, 0, salt, 0, 16);
            System.arraycopy(decoded, 32, cipherBytes, 0, decoded.length - 32);

            // Uses 1039 iterations and a 256-bit key. The encrypting side must use the same salt,
            // count and length, or doFinal fails.
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1039, 256);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
            SecretKeySpec keySpecAES = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("");
            // The IV comes from the caller's array, not from the payload.
            cipher.init(Cipher.DECRYPT_MODE, keySpecAES, new IvParameterSpec(iv));

            byte[] plainText = cipher.doFinal(cipherBytes);
            return new String(plainText, "");
        }catch (Throwable t){
            // Checked exceptions, such as a padding failure, leave the method unwrapped and
            // undeclared.
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged. The RuntimeException
     * return type only exists so callers can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
