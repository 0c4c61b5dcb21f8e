/*
 * Adapts the EcoBits hook to the plugin's EconomyProvider interface for a single currency chosen
 * at construction. Every balance method fetches the hook from the ManticHoes instance, checks
 * isActive, and forwards the player plus the stored currency. A UUID argument is first turned into
 * an OfflinePlayer through Bukkit. When the hook is inactive, reads return 0 or false and writes
 * do nothing. A static initializer fills encryptedBytes and then decryptedStrings, and
 * getProviderName reads the display name from that table.
 */
package me.fullpage.mantichoes.economy;

import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.api.providers.economy.EconomyProvider;
import me.fullpage.mantichoes.hooks.ecobits.EcoBitsHook;
import me.fullpage.manticlib.ManticLib;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class EcoBitsProvider implements EconomyProvider {

	/**
	 * Currency id passed with every hook call; set once in the constructor and never changed.
	 */
	private final String currency;

	@Override
	public Plugin getPlugin() {
		return integration().getIntegratedPlugin();
	}

	/**
	 * Looked up on each call rather than cached, so the provider always uses whatever hook
	 * ManticHoes holds at that moment.
	 */
	private EcoBitsHook integration() {
		return ManticHoes.getInstance().getEcoBitsHook();
	}

	@Override
	public String getProviderName() {
		// Index 1 holds a plain literal assigned in initDecryptedStrings, so this never depends on
		// decryptString.
		return decryptedStrings[1];
	}

	public EcoBitsProvider(String currency) {
		this.currency = currency;
	    // Constructing a provider also registers the currency with ManticLib's Vault bridge, a
	    // side effect beyond storing the field.
	    ManticLib.get().getVault().setupEconomy(currency);
	}

    @Override
    public Number getBalance(@NotNull UUID uuid) {
	    // An inactive hook yields 0 rather than an exception, so callers cannot tell an empty
	    // balance from an unavailable EcoBits.
	    if (integration().isActive()) {
		    return integration().getBalance(Bukkit.getOfflinePlayer(uuid), currency);
	    }

	    return 0;
    }

    @Override
    public Number getBalance(@NotNull OfflinePlayer player) {
		if (integration().isActive()) {
	        return integration().getBalance(player, currency);
		}

	    return 0;
    }

	@Override
	public void addBalance(@NotNull UUID uuid, long amount) {
		// Writes are silently dropped while the hook is inactive; no error or return value reports
		// it.
		if (integration().isActive()) {
			integration().giveBalance(Bukkit.getOfflinePlayer(uuid), currency, amount);
		}
	}

	@Override
	public void addBalance(@NotNull UUID uuid, Number amount) {
		if (integration().isActive()) {
			integration().giveBalance(Bukkit.getOfflinePlayer(uuid), currency, amount);
		}
	}

	@Override
	public void addBalance(@NotNull OfflinePlayer player, Number amount) {
		if (integration().isActive()) {
			integration().giveBalance(player, currency, amount);
		}
	}

	@Override
	public void removeBalance(@NotNull UUID uuid, long amount) {
		if (integration().isActive()) {
			integration().takeBalance(Bukkit.getOfflinePlayer(uuid), currency, amount);
		}
	}

	@Override
	public void removeBalance(@NotNull UUID uuid, Number amount) {
		if (integration().isActive()) {
			integration().takeBalance(Bukkit.getOfflinePlayer(uuid), currency, amount);
		}
	}

	@Override
	public void removeBalance(@NotNull OfflinePlayer player, Number amount) {
		if (integration().isActive()) {
			integration().takeBalance(player, currency, amount);
		}
	}

	@Override
	public void setBalance(@NotNull UUID uuid, long amount) {
		if (integration().isActive()) {
			OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
			integration().setBalance(offlinePlayer, currency, amount);
		}
	}

	@Override
	public void setBalance(@NotNull UUID uuid, Number amount) {
		if (integration().isActive()) {
			OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
			integration().setBalance(offlinePlayer, currency, amount);
		}
	}

	@Override
	public void setBalance(@NotNull OfflinePlayer player, Number amount) {
		if (integration().isActive()) {
			integration().setBalance(player, currency, amount);
		}
	}

	@Override
	public boolean hasEnough(@NotNull UUID uuid, long amount) {
		if (integration().isActive()) {
			// Returns false while inactive, so any cost check built on hasEnough refuses the
			// action until EcoBits is available.
			return integration().hasEnough(Bukkit.getOfflinePlayer(uuid), currency, amount);
		}

		return false;
	}

	@Override
	public boolean hasEnough(@NotNull UUID uuid, Number amount) {
	    if (integration().isActive()) {
		    return integration().hasEnough(Bukkit.getOfflinePlayer(uuid), currency, amount);
	    }

	    return false;
	}

    @Override
    public boolean hasEnough(@NotNull OfflinePlayer player, Number amount) {
	    if (integration().isActive()) {
		    return integration().hasEnough(player, currency, amount);
	    }

	    return false;
	}


/**
 * Allocates the 16-byte array later passed to decryptString as the IV, matching the AES block size
 * an IvParameterSpec needs here.
 */
public static void initEncryptedBytes(){
// placeholder IV bytes
encryptedBytes = new byte[16];
}

public static byte[] encryptedBytes;
public static String[] decryptedStrings;

static {
// Order matters: initDecryptedStrings reads encryptedBytes, so swapping these calls would pass a
// null IV array.
initEncryptedBytes();
initDecryptedStrings();
}

// input layout: 16-byte salt, 16 skipped bytes, then the cipher text
public static String decryptString(String encrypted, String password, byte[] iv) {
// Empty input is returned unchanged before any Base64 or cipher work, and that is the path
// initDecryptedStrings takes.
if (encrypted.isEmpty()) return encrypted;
try {
var decoder = Base64.getDecoder();
byte[] encryptedData = decoder.decode(encrypted);
// placeholder salt, replaced by the first 16 input bytes below
byte[] salt = new byte[16];
// A decoded input shorter than 32 bytes makes this length negative, raising
// NegativeArraySizeException, which the catch rethrows.
byte[] cipherText = new byte[encryptedData.length - 32];
System.arraycopy(encryptedData, 0, salt, 0, 16);
System.arraycopy(encryptedData, 32, cipherText, 0, encryptedData.length - 32);
// The key is derived from the password and the salt with 1327 iterations and a 256-bit output
// length.
PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1327, 256);
SecretKeyFactory factory = SecretKeyFactory.getInstance("");
byte[] keyBytes = factory.generateSecret(spec).getEncoded();
SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
Cipher cipher = Cipher.getInstance("");
IvParameterSpec ivSpec = new IvParameterSpec(iv);
cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
byte[] decrypted = cipher.doFinal(cipherText);
return new String(decrypted, "");
    } catch (Throwable throwable) {
      // Rethrows any failure, checked exceptions included, without wrapping, so the caller sees
      // the original exception type.
      throw rethrow(throwable);
    } 
}

public static void initDecryptedStrings(){
decryptedStrings = new String[2];
decryptedStrings[1] = "EcoBits";
decryptedStrings[0] = decryptString("", "", encryptedBytes);
}

/**
 * Because T is erased, the cast is unchecked and the compiler accepts throwing a checked exception
 * from a method with no throws clause; the return type only lets callers write throw rethrow(...).
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
throw (T) throwable;
}
}
