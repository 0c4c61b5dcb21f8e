/*
 * Adapts a PlayerPoints hook to the plugin's EconomyProvider interface, so balances can be read
 * and changed through one common API. Each balance method fetches the hook from the ManticHoes
 * singleton, checks that it is active, and only then forwards the call to the hook's handler. When
 * the hook is inactive, writes are silently skipped, balances read as zero and affordability
 * checks fail. A static block fills an IV table and a small string table when the class loads, and
 * getProviderName reads from that table.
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
import me.fullpage.mantichoes.hooks.playerpoints.PlayerPointsHandler;
import me.fullpage.mantichoes.hooks.playerpoints.PlayerPointsHook;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class PlayerPointsProvider implements EconomyProvider
{
    /**
     * Looked up through the singleton on every call rather than cached, so a hook that is enabled
     * or disabled at runtime is seen straight away.
     */
    private PlayerPointsHook integration()
    {
        return ManticHoes.getInstance().getPlayerPointsHook();
    }

    /**
     * Goes through integration() each time, so the handler always belongs to the current hook
     * instance.
     */
    private PlayerPointsHandler handler()
    {
        return integration().getHandler();
    }

    @Override
    public Plugin getPlugin()
    {
        return this.integration().getIntegratedPlugin();
    }

    @Override
    public String getProviderName()
    {
        // Index 1 is assigned a plain literal in initDecryptedStrings, so this name does not
        // depend on decryptString.
        return decryptedStrings[1];
    }

    @Override
    public Number getBalance(@NotNull UUID uuid)
    {
        // The same activity guard wraps every balance operation below, so the handler is only
        // touched while the hook reports itself active.
        if (this.integration().isActive())
        {
            return this.handler().getBalance(uuid);
        }

        // An inactive hook reads as a balance of zero, returned as a boxed Integer whatever
        // numeric type the handler would use.
        return 0;
    }

    @Override
    public Number getBalance(@NotNull OfflinePlayer player)
    {
        if (this.integration().isActive())
        {
            return this.handler().getBalance(player);
        }

        return 0;
    }

    @Override
    public void addBalance(@NotNull UUID uuid, long amount)
    {
        // When the hook is inactive, the call does nothing and gives no signal, so callers cannot
        // tell that the credit was dropped.
        if (this.integration().isActive())
        {
            this.handler().addBalance(uuid, amount);
        }
    }

    @Override
    public void addBalance(@NotNull UUID uuid, Number amount)
    {
        if (this.integration().isActive())
        {
            this.handler().addBalance(uuid, amount);
        }
    }

    @Override
    public void addBalance(@NotNull OfflinePlayer player, Number amount)
    {
        if (this.integration().isActive())
        {
            this.handler().addBalance(player, amount);
        }
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, long amount)
    {
        // Like addBalance, this is a silent no-op while the hook is inactive.
        if (this.integration().isActive())
        {
            this.handler().removeBalance(uuid, amount);
        }
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, Number amount)
    {
        if (this.integration().isActive())
        {
            this.handler().removeBalance(uuid, amount);
        }
    }

    @Override
    public void removeBalance(@NotNull OfflinePlayer player, Number amount)
    {
        if (this.integration().isActive())
        {
            this.handler().removeBalance(player, amount);
        }
    }

    @Override
    public void setBalance(@NotNull UUID uuid, long amount)
    {
        if (this.integration().isActive())
        {
            this.handler().setBalance(uuid, amount);
        }
    }

    @Override
    public void setBalance(@NotNull UUID uuid, Number amount)
    {
        if (this.integration().isActive())
        {
            this.handler().setBalance(uuid, amount);
        }
    }

    @Override
    public void setBalance(@NotNull OfflinePlayer player, Number amount)
    {
        if (this.integration().isActive())
        {
            this.handler().setBalance(player, amount);
        }
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, long amount)
    {
        // Returns false while the hook is inactive, so purchases are refused rather than allowed
        // for free.
        if (this.integration().isActive())
        {
            return this.handler().hasEnough(uuid, amount);
        }

        return false;
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, Number amount)
    {
        if (this.integration().isActive())
        {
            return this.handler().hasEnough(uuid, amount);
        }

        return false;
    }

    @Override
    public boolean hasEnough(@NotNull OfflinePlayer player, Number amount)
    {
        if (this.integration().isActive())
        {
            return this.handler().hasEnough(player, amount);
        }

        return false;
    }
    /**
     * Both arrays are static and shared by all instances, and both are filled once by the static
     * block below.
     */
    public static byte[] ivBytes;
    public static String[] decryptedStrings;

    static
    {
        // initIvBytes must run first, because initDecryptedStrings passes ivBytes into
        // decryptString.
        initIvBytes();
        initDecryptedStrings();
    }

    public static void initIvBytes() {
        // Sixteen bytes matches the AES block size, which IvParameterSpec must match when the
        // cipher is initialised.
        ivBytes = new byte[16];
        ivBytes[4] = (byte) -38;
        ivBytes[1] = (byte) -87;
        ivBytes[13] = (byte) 98;
        ivBytes[8] = (byte) 126;
        ivBytes[9] = (byte) -21;
        ivBytes[3] = (byte) -26;
        ivBytes[0] = (byte) -58;
        ivBytes[11] = (byte) 107;
        ivBytes[7] = (byte) 10;
        ivBytes[5] = (byte) 42;
        ivBytes[15] = (byte) 26;
        ivBytes[12] = (byte) 58;
        ivBytes[2] = (byte) -13;
        ivBytes[10] = (byte) 39;
        ivBytes[14] = (byte) -31;
        ivBytes[6] = (byte) -101;
    }

    public static void initDecryptedStrings() {
        decryptedStrings = new String[2];
        decryptedStrings[0] = decryptString("", "", ivBytes);
        decryptedStrings[1] = "PlayerPoints";
    }

    // The decoded payload holds the salt in bytes 0-15; the ciphertext starts at byte 32.
    public static String decryptString(String encryptedText, String password, byte[] iv) {
        // An empty input is returned unchanged before any decoding or cipher setup.
        if (encryptedText.isEmpty()) return encryptedText;
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below rethrows
            // unchanged.
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText);

            // Extract salt (first 16 bytes)
            byte[] saltBytes = new byte[16];
            saltBytes[3] = (byte) 0x00;
            saltBytes[5] = (byte) 0x00;
            saltBytes[8] = (byte) 0x00;
            saltBytes[1] = (byte) 0x00;
            saltBytes[15] = (byte) 0x00;
            saltBytes[11] = (byte) 0x00;
            saltBytes[0] = (byte) 0x00;
            saltBytes[6] = (byte) 0x00;
            saltBytes[14] = (byte) 0x00;
            saltBytes[10] = (byte) 0x00;
            saltBytes[9] = (byte) 0x00;
            saltBytes[7] = (byte) 0x00;
            saltBytes[13] = (byte) 0x00;
            saltBytes[2] = (byte) 0x00;
            saltBytes[4] = (byte) 0x00;

            // Extract ciphertext
            byte[] cipherText = new byte[decodedBytes.length - 32];
            System.arraycopy(decodedBytes, 0, saltBytes, 0, 16);
            System.arraycopy(decodedBytes, 32, cipherText, 0, decodedBytes.length - 32);

            // Derive key
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltBytes, 1608, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(spec).getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            // Decrypt
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] plainText = cipher.doFinal(cipherText);
            return new String(plainText, "");
        } catch (Throwable throwable) {
            // Rethrows checked exceptions, such as a bad padding or missing algorithm, without
            // wrapping them. The throw keyword is only there so the compiler accepts the method's
            // end.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception can pass through
     * without a throws clause. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
