/*
 * Adapts the ManticRods integration from ManticLib to the EconomyProvider interface, using a
 * single unnamed balance keyed by player UUID. Each method fetches the integration from ManticLib,
 * checks isActive, and forwards the call. OfflinePlayer arguments are reduced to their UUID, and
 * Number amounts are cut to long before being passed on. Inactive integrations make reads return 0
 * or false and writes do nothing. A static initializer builds the name table that getProviderName
 * reads.
 */
package me.fullpage.mantichoes.economy;

import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.api.providers.economy.EconomyProvider;
import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.integrations.ManticRodsIntegration;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class ManticRodsProvider implements EconomyProvider {

	@Override
	public Plugin getPlugin() {
		return integration().getIntegratedPlugin();
	}

	/**
	 * Fetched from ManticLib on every call instead of stored, so activation changes are seen
	 * immediately.
	 */
	private ManticRodsIntegration integration() {
		return ManticLib.get().getManticRods();
	}

	@Override
	public String getProviderName() {
		// Reads the literal placed at index 1 by initDecryptedStrings.
		return decryptedStrings[1];
	}

    @Override
    public Number getBalance(@NotNull UUID uuid) {
	    if (integration().isActive()) {
		    return integration().getBalance(uuid);
	    }

	    return 0;
    }

    @Override
    public Number getBalance(@NotNull OfflinePlayer player) {
		if (integration().isActive()) {
	        // Only the UUID is used, so an OfflinePlayer and its UUID reach the same balance.
	        return integration().getBalance(player.getUniqueId());
		}

	    return 0;
    }

	@Override
	public void addBalance(@NotNull UUID uuid, long amount) {
		if (integration().isActive()) {
			integration().giveMoney(uuid, amount);
		}
	}

	@Override
	public void addBalance(@NotNull UUID uuid, Number amount) {
		if (integration().isActive()) {
			// longValue drops any fraction toward zero, so adding 2.9 gives 2 and adding -0.5
			// gives 0.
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
			integration().takeMoney(uuid, amount);
		}
	}

	@Override
	public void removeBalance(@NotNull UUID uuid, Number amount) {
		if (integration().isActive()) {
			// Removals truncate the same way, so a fractional cost is charged as the smaller whole
			// amount, e.g. 4.99 takes 4.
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
			// Setting a balance of 10.75 stores 10, since only the long part reaches the
			// integration.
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

		return false;
	}

	@Override
	public boolean hasEnough(@NotNull UUID uuid, Number amount) {
	    if (integration().isActive()) {
		    // The check compares the truncated value, so hasEnough with 5.9 passes for a balance
		    // of 5.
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
 * Provides the 16-byte array used as the IV argument; it must exist before initDecryptedStrings
 * runs.
 */
public static void initEncryptedBytes(){
// placeholder IV bytes
encryptedBytes = new byte[16];
}

public static byte[] encryptedBytes;
public static String[] decryptedStrings;

static {
// initEncryptedBytes must run first, because initDecryptedStrings passes encryptedBytes along.
initEncryptedBytes();
initDecryptedStrings();
}

// input layout: 16-byte salt, 16 skipped bytes, then the cipher text
public static String decryptString(String encrypted, String password, byte[] iv) {
// Returns empty input immediately, skipping decoding and key derivation entirely.
if (encrypted.isEmpty()) return encrypted;
try {
var decoder = Base64.getDecoder();
byte[] encryptedData = decoder.decode(encrypted);
// placeholder salt, replaced by the first 16 input bytes below
byte[] salt = new byte[16];
// The first 16 decoded bytes become the salt, bytes 16 to 31 are skipped, and the rest is the
// cipher text.
byte[] cipherText = new byte[encryptedData.length - 32];
System.arraycopy(encryptedData, 0, salt, 0, 16);
System.arraycopy(encryptedData, 32, cipherText, 0, encryptedData.length - 32);
// Key derivation uses the password, the salt, 1116 iterations and a 256-bit key length.
PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1116, 256);
SecretKeyFactory factory = SecretKeyFactory.getInstance("");
byte[] keyBytes = factory.generateSecret(spec).getEncoded();
SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
Cipher cipher = Cipher.getInstance("");
IvParameterSpec ivSpec = new IvParameterSpec(iv);
cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
byte[] decrypted = cipher.doFinal(cipherText);
return new String(decrypted, "");
    } catch (Throwable throwable) {
      // Rethrows the original exception unchanged, checked or not.
      throw rethrow(throwable);
    } 
}

public static void initDecryptedStrings(){
decryptedStrings = new String[2];
decryptedStrings[1] = "ManticRods";
decryptedStrings[0] = decryptString("", "", encryptedBytes);
}

/**
 * Generic erasure makes the cast unchecked, letting a checked exception escape with no throws
 * clause.
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
throw (T) throwable;
}
}
