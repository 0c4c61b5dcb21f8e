/*
 * Intercepts player commands and, when the message starts with an entry of a command table and the
 * player holds an item that HarvesterHoe accepts as valid, opens the Upgrades menu and sets the
 * event's cancelled flag. The static block fills the IV bytes first and then the command table.
 * One table entry is decrypted from Base64 with a password-derived AES key and that IV, and the
 * other is a literal string. Any decryption failure is rethrown from the static initialiser.
 */
package me.fullpage.mantichoes.listeners;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.data.Upgrades;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;

public class UpgradeListener implements Listener {

    /**
     * IV shared with decryptString; it has to be filled before initCommandStrings reads it.
     */
    public static byte[] ivBytes;
    public static String[] commandStrings;

    static {
        // Order matters: initCommandStrings passes ivBytes to decryptString, so running it first
        // would hand over a null IV.
        initIvBytes();
        initCommandStrings();
    }

    /**
     * HIGHEST priority runs after lower-priority listeners, and ignoreCancelled skips messages
     * another listener has already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPreProcessCommand(PlayerCommandPreprocessEvent event) {
        String command = event.getMessage();
        // Only the message is lowercased, so the table entry has to be lowercase to match, and
        // because this is a prefix test, trailing arguments still match; the table index is a
        // constant expression.
        if (command == null || !command.toLowerCase().startsWith(commandStrings[(int) 9183035177184554159L ^ 0x6cae])) {
            return;
        }
        
        ItemStack hand = event.getPlayer().getItemInHand();
        // The wrapper judges the held item, and anything it rejects lets the command pass through
        // untouched.
        HarvesterHoe hoe = new HarvesterHoe(hand, event.getPlayer());
        if (!hoe.isValid()) {
            return;
        }
        
        Upgrades.open(event.getPlayer());
        // The flag passed here is a fixed constant expression, so every matching command gets the
        // same outcome.
        event.setCancelled(((int) -4324135780411767658L ^ 0x497) != 0);
    }
    /**
     * Allocates ivBytes with a constant length and sets each index from a constant expression;
     * decryption only succeeds if these bytes equal the IV the ciphertext was produced with.
     */
    public static void initIvBytes() {
        ivBytes = new byte[0x4179 ^ (int) 3276918669409534313L];
        byte[] bytes = ivBytes;
        bytes[(int) 7415611608954596483L ^ 0x6c81] = (byte) ((int) 8763397854250163457L ^ 0x5d25);
        bytes[0xf2a ^ 0xf21] = (byte) (0x14cb ^ (int) 9137131455783113918L);
        bytes[0x251 ^ (int) -4877094067944553902L] = (byte) ((int) 3321530657921842857L ^ 0xffffc131);
        bytes[(int) 8020875829284182633L ^ 0x1a66] = (byte) ((int) 5740371911641157492L ^ 0x4f40);
        bytes[(int) -2045470937700095452L ^ 0x2a28] = (byte) (0x7737 ^ (int) 632940980995127062L);
        bytes[0x751d ^ (int) 3512868964172592404L] = (byte) (0x1121 ^ (int) -1717973453677522628L);
        bytes[0x5381 ^ 0x5381] = (byte) (0x38a6 ^ 0x38a5);
        bytes[0x6b1a ^ (int) 3574087490979523344L] = (byte) (0xffffed15 ^ 0x12ee);
        bytes[(int) -1026124548086413455L ^ 0x4774] = (byte) ((int) 3515548362340327660L ^ 0xffff9f3d);
        bytes[0x217a ^ (int) 1915548816946241915L] = (byte) (0xffff83e6 ^ 0x7c3c);
        bytes[0x7da3 ^ (int) 4269225263482568100L] = (byte) (0xffffd024 ^ (int) -1156697678508183595L);
        bytes[0x78c ^ 0x781] = (byte) (0x4042 ^ (int) -4837525912930992069L);
        bytes[0x56d5 ^ (int) 3647069284670133979L] = (byte) ((int) -8009877861148127642L ^ 0xfffff192);
        bytes[0xd5b ^ (int) -2282163471531373229L] = (byte) (0xffffd5ed ^ (int) -8394369853246395780L);
        bytes[(int) -8448502345439895881L ^ 0x1eb3] = (byte) (0xffff9a10 ^ (int) -8958725390549883413L);
        bytes[0x209 ^ (int) 8792382569896215055L] = (byte) (0x2789 ^ (int) 610064761110931353L);
    }

    /**
     * Expects Base64 of a salt prefix followed by ciphertext. Empty input comes back unchanged
     * without touching the cipher, and any checked or unchecked failure from decoding, key
     * derivation or decryption is rethrown through sneakyThrow without wrapping.
     */
    public static String decryptString(String encryptedText, String password, byte[] iv) {
        if (encryptedText.isEmpty()) return encryptedText;
        try {
            byte[] combined = Base64.getDecoder().decode(encryptedText);

            // placeholder salt; filled from the first bytes of the decoded input below
            byte[] salt = new byte[0x4ead ^ 0x4ebd];

            // Everything after the salt prefix is ciphertext, so an input shorter than the prefix
            // throws NegativeArraySizeException here.
            byte[] encryptedBytes = new byte[combined.length - (0xbf8 ^ (int) 3087231395832007640L)];
            System.arraycopy(combined, (int) -7508585277112171955L ^ 0x424d, salt, (int) -7093364696681518249L ^ 0x6b57, 0x3ef5 ^ (int) -2192840190567891227L);
            System.arraycopy(combined, 0x7273 ^ 0x7253, encryptedBytes, 0x403e ^ 0x403e, combined.length - (0x4496 ^ 0x44b6));

            // Key bytes come from the password, the salt taken from the input, an iteration count
            // and a key length in bits, both constants; the factory algorithm name selects the
            // derivation function.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 0x67bd ^ 0x63b8, 0x63d0 ^ (int) 3875965280333095632L);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(pbeKeySpec).getEncoded();
            // The raw derived bytes become an AES key, while the IV comes from the caller rather
            // than from the input.
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(0x1e3d ^ 0x1e3f, keySpec, new IvParameterSpec(iv));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, "");
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public static void initCommandStrings() {
        // Each slot is filled here at class load, so the listener only reads a completed table.
        commandStrings = new String[0x698a ^ 0x6988];
        commandStrings[(int) 1634333449533794229L ^ 0x27b5] = decryptString("", "", ivBytes);
        commandStrings[0x6a93 ^ (int) -549411722583053678L] = "/enchant";
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
