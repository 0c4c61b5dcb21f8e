/*
 * Adapts the ManticSwords economy from ManticLib to the plugin's EconomyProvider interface. Every
 * balance call looks up the integration afresh and forwards only while it reports itself active.
 * Otherwise reads give 0 or false and writes do nothing. Overloads taking an OfflinePlayer pass
 * its unique id, and those taking a Number pass its long value. A static block fills two shared
 * static arrays when the class loads: first the IV bytes, then the string table that
 * getProviderName reads, whose first slot goes through the password-based AES helper
 * decryptString.
 */
package me.fullpage.mantichoes.economy;

import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.fullpage.mantichoes.api.providers.economy.EconomyProvider;
import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.integrations.ManticSwordsIntegration;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class ManticSwordsProvider implements EconomyProvider {
    static {
        // The IV array must exist before initDecodedStrings runs, because that method hands
        // encryptedData to decryptString; reversing these two calls would pass null as the IV.
        initEncryptedData();
        initDecodedStrings();
    }


    @Override
    public Plugin getPlugin() {
        return integration().getIntegratedPlugin();
    }

    private ManticSwordsIntegration integration() {
        // Fetched through ManticLib on every call rather than kept in a field, so each method sees
        // the integration's current active state.
        return ManticLib.
                get().
                getManticSwords();
    }

    @Override
    public String getProviderName() {
        // Slot 1 is filled from a literal in initDecodedStrings, not decrypted.
        return decodedStrings[1];
    }

    @Override
    public Number getBalance(@NotNull UUID uuid) {
        if (integration().isActive()) {
            return integration().getBalance(uuid);
        }
        // An inactive integration yields a boxed Integer 0, so callers should read the result
        // through Number methods rather than cast it.
        return 0;
    }

    @Override
    public Number getBalance(@NotNull OfflinePlayer player) {
        if (integration().isActive()) {
            return integration().getBalance(player.getUniqueId());
        }
        return 0;
    }

    @Override
    public void addBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            // The amount is passed on unchanged; this method does no sign or range check of its
            // own.
            integration().giveMoney(uuid, amount);
        }
    }

    @Override
    public void addBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            // longValue drops any fraction, so 2.9 and 2 both give 2.
            integration().giveMoney(uuid, amount.longValue());
        }
    }

    @Override
    public void addBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            integration().giveMoney(player.getUniqueId(), amount.longValue());
        }
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            // Does nothing while inactive, so a caller cannot tell a skipped removal from a
            // completed one.
            integration().takeMoney(uuid, amount);
        }
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            integration().takeMoney(uuid, amount.longValue());
        }
    }

    @Override
    public void removeBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            integration().takeMoney(player.getUniqueId(), amount.longValue());
        }
    }

    @Override
    public void setBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            integration().setMoney(uuid, amount);
        }
    }

    @Override
    public void setBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            // Same truncation as the add overloads: 10.75 sets 10.
            integration().setMoney(uuid, amount.longValue());
        }
    }

    @Override
    public void setBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            integration().setMoney(player.getUniqueId(), amount.longValue());
        }
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            return integration().hasEnough(uuid, amount);
        }
        // An inactive economy answers false, so anything gated on hasEnough is refused rather than
        // allowed.
        return false;
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            return integration().hasEnough(uuid, amount.longValue());
        }
        return false;
    }

    @Override
    public boolean hasEnough(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            return integration().hasEnough(player.getUniqueId(), amount.longValue());
        }
        return false;
    }


/**
 * IV bytes passed to decryptString
 */
public static byte[] encryptedData;

/**
 * Strings decrypted at class load time
 */
public static String[] decodedStrings;




/**
 * Initialize the IV bytes at class load time
 */
public static void initEncryptedData() {
    // Sixteen bytes is the length an AES IV takes; the array is only allocated here, not filled.
    int size = 16;
    encryptedData = new byte[size];
}

/**
 * Decrypt an encrypted string
 * @param encrypted The encrypted base64 string
 * @param key The decryption key
 * @param entropy The IV bytes
 * @return The decrypted string
 */
@SneakyThrows
public static String decryptString(String encrypted, String key, byte[] entropy) {
    // Empty input is returned as is, before any Base64 decoding or key derivation; @SneakyThrows
    // lets checked exceptions from the calls below escape unchecked.
    if (encrypted.isEmpty()) return encrypted;
    byte[] combined = Base64.getDecoder().decode(encrypted);
    byte[] salt = new byte[16];
    // Decoded data shorter than 32 bytes makes this length negative and throws; a 48-byte input
    // leaves 16 bytes of cipher text, and bytes 16 to 31 are never read.
    byte[] realData = new byte[combined.length - 32];
    // bytes 0-15 hold the salt, the cipher text starts at byte 32
    System.arraycopy(combined, 0, salt, 0, 16);
    System.arraycopy(combined, 32, realData, 0, combined.length - 32);
    // Derives a 256-bit key from the key characters and salt with an iteration count of 1318,
    // which differs from MiningEconomyProvider's copy of this helper.
    PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, 1318, 256);
    SecretKeyFactory factory = SecretKeyFactory.getInstance("");
    SecretKey tmp = factory.generateSecret(spec);
    // Only the raw derived bytes are kept and rewrapped as an AES key.
    SecretKeySpec secretKey = new SecretKeySpec(tmp.getEncoded(), "AES");
    Cipher cipher = Cipher.getInstance("");
    // entropy serves as the IV, so its length must match the cipher's block size.
    cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(entropy));
    byte[] decrypted = cipher.doFinal(realData);
    return new String(decrypted, "");
}

/**
 * Initialize decoded strings at class load time
 */
public static void initDecodedStrings() {
    // Index 1 holds the provider name and index 0 the decryptString result.
    decodedStrings = new String[2];
    decodedStrings[1] = "ManticSwords";
    // Depends on encryptedData having been set by the static block's first call.
    decodedStrings[0] = decryptString("", "", encryptedData);
}

}
