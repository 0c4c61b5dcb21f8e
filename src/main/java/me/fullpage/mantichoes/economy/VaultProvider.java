/*
 * Adapts the plugin's economy-provider interface onto the Vault integration held by ManticLib,
 * fetching that integration afresh on every call. Each balance operation first checks that the
 * integration is active. When it is not, reads return 0 or false and writes do nothing. A non-null
 * name is passed to setupEconomy at construction and as an extra argument to every integration
 * call, while a null name uses the overloads without it. Setting a balance means reading the
 * current balance, then taking or giving the difference. A static initializer fills the shared IV
 * and string table before any instance exists, and getProviderName reads from that table.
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
import me.fullpage.manticlib.integrations.VaultIntegration;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class VaultProvider implements EconomyProvider {

    /**
     * Passed unchanged to every integration call. Null selects the overloads with no name
     * argument, and because the field is final the choice is fixed per instance.
     */
    private final String name;
    /**
     * Used by the decrypt call in initStrings, so initIv must fill it first or a null IV would be
     * passed.
     */
    public static byte[] ivBytes;
    /**
     * Index 1 is what getProviderName returns; initStrings replaces the whole array rather than
     * editing it.
     */
    public static String[] decryptedStrings;

    static {
        // initIv has to run before initStrings because the latter passes ivBytes to decrypt.
        initIv();
        initStrings();
    }

    @Override
    public Plugin getPlugin() {
        // The result comes from the integration alone, so it is the same for named and unnamed
        // instances.
        return integration().getIntegratedPlugin();
    }

    private VaultIntegration integration() {
        return ManticLib.get().getVault();
    }

    @Override
    public String getProviderName() {
        // Reads the static table, so every instance reports the same provider name.
        return decryptedStrings[1];
    }

    public VaultProvider(String name) {
        this.name = name;
        // Registers the named economy with the integration once, at construction. The no-arg
        // constructor skips this and leaves name null.
        ManticLib.get().getVault().setupEconomy(name);
    }

    public VaultProvider() {
        this.name = null;
    }

    @Override
    public Number getBalance(@NotNull UUID player) {
        if (integration().isActive()) {
            if (name == null) {
                return integration().getBalance(Bukkit.getOfflinePlayer(player));
            }

            return integration().getBalance(Bukkit.getOfflinePlayer(player), name);
        }

        // An inactive integration yields a boxed Integer 0; the active paths return whatever the
        // integration's getBalance gives.
        return 0;
    }

    @Override
    public Number getBalance(@NotNull OfflinePlayer player) {
        if (integration().isActive()) {
            if (name == null) {
                return integration().getBalance(player);
            }

            return integration().getBalance(player, name);
        }

        return 0;
    }

    @Override
    public void addBalance(@NotNull UUID player, long amount) {
        if (integration().isActive()) {
            if (name == null) {
                // The early return keeps the named call below from also running.
                integration().giveMoney(Bukkit.getOfflinePlayer(player), amount);
                return;
            }

            integration().giveMoney(Bukkit.getOfflinePlayer(player), amount, name);
        }
    }

    @Override
    public void addBalance(@NotNull UUID player, Number amount) {
        if (integration().isActive()) {
            if (name == null) {
                // Any Number subtype is reduced with doubleValue. A null amount throws
                // NullPointerException here, but only while the integration is active.
                integration().giveMoney(Bukkit.getOfflinePlayer(player), amount.doubleValue());
                return;
            }

            integration().giveMoney(Bukkit.getOfflinePlayer(player), amount.doubleValue(), name);
        }
    }

    @Override
    public void addBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            if (name == null) {
                integration().giveMoney(player, amount.doubleValue());
                return;
            }

            integration().giveMoney(player, amount.doubleValue(), name);
        }
    }

    @Override
    public void removeBalance(@NotNull UUID player, long amount) {
        if (integration().isActive()) {
            if (name == null) {
                integration().takeMoney(Bukkit.getOfflinePlayer(player), amount);
                return;
            }

            integration().takeMoney(Bukkit.getOfflinePlayer(player), amount, name);
        }
    }

    @Override
    public void removeBalance(@NotNull UUID player, Number amount) {
        if (integration().isActive()) {
            if (name == null) {
                integration().takeMoney(Bukkit.getOfflinePlayer(player), amount.doubleValue());
                return;
            }

            integration().takeMoney(Bukkit.getOfflinePlayer(player), amount.doubleValue(), name);
        }
    }

    @Override
    public void removeBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            if (name == null) {
                integration().takeMoney(player, amount.doubleValue());
                return;
            }

            integration().takeMoney(player, amount.doubleValue(), name);
        }
    }

    @Override
    public void setBalance(@NotNull UUID player, long amount) {
        if (integration().isActive()) {
            OfflinePlayer p = Bukkit.getOfflinePlayer(player);

            if (name == null) {
                double balance = integration().getBalance(p);

                // The long amount is promoted to double for the comparison and the subtraction.
                // Example: a balance of 150 with amount 100 takes 50, a balance of 80 gives 20,
                // and equal values make no call at all.
                if (balance > amount) {
                    integration().takeMoney(p, balance - amount);
                } else if (balance < amount) {
                    integration().giveMoney(p, amount - balance);
                }

                return;
            }

            // Same difference logic, applied to the balance under the given name.
            double balance = integration().getBalance(p, name);

            if (balance > amount) {
                integration().takeMoney(p, balance - amount, name);
            } else if (balance < amount) {
                integration().giveMoney(p, amount - balance, name);
            }
        }
    }

    @Override
    public void setBalance(@NotNull UUID player, Number amount) {
        if (integration().isActive()) {
            OfflinePlayer p = Bukkit.getOfflinePlayer(player);

            if (name == null) {
                double balance = integration().getBalance(p);

                // doubleValue is called once per use rather than cached, so a Number whose value
                // changes between calls would skew the difference.
                if (balance > amount.doubleValue()) {
                    integration().takeMoney(p, balance - amount.doubleValue());
                } else if (balance < amount.doubleValue()) {
                    integration().giveMoney(p, amount.doubleValue() - balance);
                }

                return;
            }

            double balance = integration().getBalance(p, name);

            if (balance > amount.doubleValue()) {
                integration().takeMoney(p, balance - amount.doubleValue(), name);
            } else if (balance < amount.doubleValue()) {
                integration().giveMoney(p, amount.doubleValue() - balance, name);
            }
        }
    }

    @Override
    public void setBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            if (name == null) {
                double balance = integration().getBalance(player);

                if (balance > amount.doubleValue()) {
                    integration().takeMoney(player, balance - amount.doubleValue());
                } else if (balance < amount.doubleValue()) {
                    integration().giveMoney(player, amount.doubleValue() - balance);
                }

                return;
            }

            double balance = integration().getBalance(player, name);

            if (balance > amount.doubleValue()) {
                integration().takeMoney(player, balance - amount.doubleValue(), name);
            } else if (balance < amount.doubleValue()) {
                integration().giveMoney(player, amount.doubleValue() - balance, name);
            }
        }
    }

    @Override
    public boolean hasEnough(@NotNull UUID player, long amount) {
        if (name == null) {
            // With no else, an inactive integration falls through to the final return false, as
            // the named branch does.
            if (integration().isActive())
                return integration().hasEnough(Bukkit.getOfflinePlayer(player), amount);
        } else if (integration().isActive()) {
            return integration().hasEnough(Bukkit.getOfflinePlayer(player), amount, name);
        }

        return false;
    }

    @Override
    public boolean hasEnough(@NotNull UUID player, Number amount) {
        if (name == null) {
            if (integration().isActive())
                return integration().hasEnough(Bukkit.getOfflinePlayer(player), amount.doubleValue());
        } else if (integration().isActive()) {
            return integration().hasEnough(Bukkit.getOfflinePlayer(player), amount.doubleValue(), name);
        }

        return false;
    }

    @Override
    public boolean hasEnough(@NotNull OfflinePlayer player, Number amount) {
        if (name == null) {
            if (integration().isActive())
                return integration().hasEnough(player, amount.doubleValue());
        } else if (integration().isActive()) {
            return integration().hasEnough(player, amount.doubleValue(), name);
        }

        return false;
    }

    public static void initIv() {
        // placeholder IV
        ivBytes = new byte[16];
    }

    /**
     * Expects Base64 text whose decoded bytes hold a 16-byte salt at offsets 0–15, 16 ignored
     * bytes at 16–31 and ciphertext from 32 on. Any failure, including input that decodes to fewer
     * than 32 bytes and so gives a negative array size, is rethrown unchecked through sneakyThrow.
     */
    public static String decrypt(String encoded, String password, byte[] iv) {
        // Empty input is returned as-is, before Base64 decoding or any key derivation.
        if (encoded.isEmpty()) return encoded;
        try {
            byte[] data = Base64.getDecoder().decode(encoded);
            // placeholder salt; overwritten from the first 16 bytes of the input below
            byte[] salt = new byte[16];
            // For 48 decoded bytes this makes a 16-byte array, filled below from offsets 32–47.
            byte[] cipherText = new byte[data.length - 32];
            System.arraycopy(data, 0, salt, 0, 16);
            System.arraycopy(data, 32, cipherText, 0, data.length - 32);
            // Derives a 256-bit key from the password and the extracted salt with 1736 iterations.
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1736, 256);
            byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
            // The derived bytes are wrapped directly as the AES key with no further processing.
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            // The IV comes from the caller rather than from the decoded input.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(cipherText);
            return new String(plain, "");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void initStrings() {
        // A fresh two-slot table is built on each call. Slot 1 is set directly without decryption.
        decryptedStrings = new String[2];
        // Relies on ivBytes having been set by initIv already.
        decryptedStrings[0] = decrypt("",
                "", ivBytes);
        decryptedStrings[1] = "Vault";
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased and unchecked, so the original throwable
        // propagates unchanged while the signature declares nothing checked. The RuntimeException
        // return type exists only so callers can write throw sneakyThrow(t) and the compiler
        // treats the path as ending.
        throw (T) thrown;
    }

}
