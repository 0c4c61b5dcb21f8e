/*
 * Decides whether a player may move to the next hoe prestige and wraps the outcome as an immutable
 * pair of a yes/no flag and the message to show. generate runs the requirement checks in a fixed
 * order and returns at the first one that fails, putting the required amount into that message's
 * placeholder. Only when every check passes does it return a positive result with no message. The
 * literal texts it uses come from a static string table, which a static initializer fills after
 * the 16-byte array handed to decryptString has been set up.
 */
package me.fullpage.mantichoes.wrappers;

import java.util.Base64;
import java.util.Map;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.data.HoePrestige;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.integrations.VaultIntegration;
import me.fullpage.manticlib.utils.Experience;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticlib.wrappers.SoundEffect;

import org.bukkit.entity.Player;

/**
 * Both constructors are private, so generate is the only way to obtain an instance.
 */
public class PrestigeStatusResponse {
    private final boolean ableToPrestige;
    /**
     * Null on a positive result; on a refusal it holds the configured text with its placeholder
     * already replaced.
     */
    private final String message;

    /**
     * Only the three-argument constructor sets this, and generate calls just the two-argument one,
     * so every response built by generate carries null here.
     */
    @Nullable
    private final SoundEffect soundEffect;

    private PrestigeStatusResponse(boolean ableToPrestige, String message, @Nullable SoundEffect soundEffect) {
        this.ableToPrestige = ableToPrestige;
        this.message = message;
        this.soundEffect = soundEffect;
    }

    private PrestigeStatusResponse(boolean ableToPrestige, String message) {
        this(ableToPrestige, message, null);
    }

    /**
     * Each check returns immediately on failure, so the player sees only the first unmet
     * requirement, not a list of all of them.
     */
    public static PrestigeStatusResponse generate(MPlayer mPlayer, HoePrestige.Requirements requirements, @NonNull HarvesterHoe hoe) {
        // The explicit throw matches the NonNull contract on hoe and fails before anything else is
        // looked up.
        if (hoe == null) throw new NullPointerException(strings[0xc]);

        Player player = mPlayer.asPlayer();
        if (player == null) {
            return new PrestigeStatusResponse(false, strings[0xd]);
        }

        // This comes before the null check on requirements, so a player at or past the configured
        // maximum gets the max-prestige message even when no requirements exist.
        if (mPlayer.getPrestige() >= HoePrestige.get().maxPrestige) {
            return new PrestigeStatusResponse(false, Messages.get().prestige.getMaxPrestigeMessage());
        }

        if (requirements == null) {
            return new PrestigeStatusResponse(false, strings[0xe]);
        }


        // Only applies when the requirement demands maxed enchants; otherwise the hoe's state is
        // ignored.
        if (requirements.isMaxedEnchants() && !hoe.isMaxed()) {
            return new PrestigeStatusResponse(false, Messages.get().prestige.getNotMaxedEnchants());
        }

        VaultIntegration vault = ManticLib.get().getVault();
        double reqMoney = requirements.getMoney();
        // The money check is skipped when Vault is not active, so a positive money requirement
        // then never blocks. For example, with a requirement of 1000, an active Vault and a
        // balance of 500, the refusal message gets 1000 formatted by Utils.formatNumber in place
        // of {money}.
        if (reqMoney > 0 && vault.isActive() && !vault.hasEnough(player, reqMoney)) {
            return new PrestigeStatusResponse(false, Messages.get().prestige.getNotEnoughMoneyToPrestige().replace(strings[0xf], Utils.formatNumber(reqMoney)));
        }

        double reqTokens = requirements.getLocalCurrency();
        // A requirement of zero or less disables this check, as it does for money, XP and each
        // crop count.
        if (reqTokens > 0 && mPlayer.getAccurateTokens() < reqTokens) {
            return new PrestigeStatusResponse(false, Messages.get().prestige.getNotEnoughTokensToPrestige().replace(strings[0x10], Utils.formatNumber(reqTokens)));
        }

        double reqXp = requirements.getXp();
        if (reqXp > 0 && Experience.getExp(player) < reqXp) {
            return new PrestigeStatusResponse(false, Messages.get().prestige.getNotEnoughXpToPrestige().replace(strings[0x11], Utils.formatNumber(reqXp)));
        }

        // Entries are checked in the map's iteration order, so which crop the refusal names
        // depends on that order when several are short.
        for (Map.Entry<String, Integer> entry : requirements.getCrops().entrySet()) {
            String key = entry.getKey();

            // The reserved key total compares against the player's overall harvest count rather
            // than a single crop. It uses a plain number plus the crops suffix, since no Crop
            // exists to format it.
            if (key.equals(strings[0x12])) {
                int reqTotal = entry.getValue();
                if (reqTotal > 0 && mPlayer.getTotalHarvested() < reqTotal) {
                    return new PrestigeStatusResponse(false, Messages.get().prestige.getNotEnoughCropsToPrestige().replace(strings[0x13], Utils.formatNumber(reqTotal) + strings[0x14]));
                }

                continue;
            }


            // Keys that match no Crop are logged and skipped, so a misspelt crop never blocks a
            // prestige.
            Crop crop = Crop.getExact(key);
            if (crop == null) {
                ManticHoes.getInstance().getLogger().warning(strings[0x15] + key + strings[0x16]);
                continue;
            }

            int reqCrop = entry.getValue();
            if (reqCrop > 0 && mPlayer.getHarvested(crop) < reqCrop) {
                return new PrestigeStatusResponse(false, Messages.get().prestige.getNotEnoughCropsToPrestige().replace(strings[0x17], crop.format(reqCrop)));
            }
        }

        // Reached only when no check returned early; the message stays null.
        return new PrestigeStatusResponse(true, null);
    }

    public boolean isAbleToPrestige() {
        return ableToPrestige;
    }

    public String getMessage() {
        return message;
    }

    @Nullable
    public SoundEffect getSoundEffect() {
        return soundEffect;
    }

                /**
                 * These 16 bytes are passed to the cipher as its IV for every string, while the
                 * salt comes from each input.
                 */
                public static byte[] encryptedData;

                static {
                    initEncryptedData();
                }

                // input layout: 16-byte salt, 16 skipped bytes, then the ciphertext
                public static String decryptString(String encryptedBase64, String password, byte[] encryptedData) {
                    if (encryptedBase64.isEmpty()) return encryptedBase64;
                    try {
                        byte[] combined = Base64.getDecoder().decode(encryptedBase64);
                        byte[] salt = new byte[16];
                        // Decoded input shorter than 32 bytes gives a negative length here; the
                        // resulting exception is rethrown through the catch below.
                        byte[] ciphertext = new byte[combined.length - 32];
                        System.arraycopy(combined, 0, salt, 0, salt.length);
                        System.arraycopy(combined, 32, ciphertext, 0, ciphertext.length);

                        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1535, 256);
                        SecretKeyFactory factory = SecretKeyFactory.getInstance("");
                        byte[] derivedKey = factory.generateSecret(keySpec).getEncoded();

                        SecretKeySpec secretKey = new SecretKeySpec(derivedKey, "AES");
                        Cipher cipher = Cipher.getInstance("");
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(encryptedData));

                        byte[] decrypted = cipher.doFinal(ciphertext);
                        return new String(decrypted, "");
                    } catch (Throwable throwable) {
                        // sneakyThrow rethrows any exception unchecked, so the return after it
                        // never runs and only satisfies the compiler.
                        lombok.Lombok.sneakyThrow(throwable);
                        return null;
                    }
                }

                public static void initEncryptedData() {
                    encryptedData = new byte[16];

                    encryptedData[0x0] = (byte) 0x82;
                    encryptedData[0x1] = (byte) 0xA3;
                    encryptedData[0x2] = (byte) 0x0E;
                    encryptedData[0x3] = (byte) 0x73;
                    encryptedData[0x4] = (byte) 0x51;
                    encryptedData[0x5] = (byte) 0x6B;
                    encryptedData[0x6] = (byte) 0x83;
                    encryptedData[0x7] = (byte) 0xB7;
                    encryptedData[0x8] = (byte) 0xDA;
                    encryptedData[0x9] = (byte) 0xE2;
                    encryptedData[0xa] = (byte) 0xF3;
                    encryptedData[0xb] = (byte) 0xE7;
                    encryptedData[0xc] = (byte) 0xCF;
                    encryptedData[0xd] = (byte) 0x5F;
                    encryptedData[0xe] = (byte) 0xB5;
                    encryptedData[0xf] = (byte) 0x25;
                }

                public static String[] strings;

                static {
                    initStrings();
                }

                /**
                 * generate reads indices 0xc through 0x17; the texts at 0xf, 0x10, 0x11, 0x13 and
                 * 0x17 are placeholders that String.replace swaps in every occurrence.
                 */
                public static void initStrings() {
                    strings = new String[0x18];

                    strings[0x0] = decryptString("", "", encryptedData);

                    strings[0x1] = decryptString("", "", encryptedData);

                    strings[0x2] = decryptString("", "", encryptedData);

                    strings[0x3] = decryptString("", "", encryptedData);

                    strings[0x4] = decryptString("", "", encryptedData);

                    strings[0x5] = decryptString("", "", encryptedData);

                    strings[0x6] = decryptString("", "", encryptedData);

                    strings[0x7] = decryptString("", "", encryptedData);

                    strings[0x8] = decryptString("", "", encryptedData);

                    strings[0x9] = decryptString("", "", encryptedData);

                    strings[0xa] = decryptString("", "", encryptedData);

                    strings[0xb] = decryptString("", "", encryptedData);

                    strings[0xc] = "hoe is marked non-null but is null";

                    strings[0xd] = "&cYou must be online to prestige.";

                    strings[0xe] = "&cThe next prestige has no requirements set, so it cannot be reached.";

                    strings[0xf] = "{money}";

                    strings[0x10] = "{tokens}";

                    strings[0x11] = "{xp}";

                    // A crops key equal to this text selects the overall harvest check instead of
                    // a crop lookup.
                    strings[0x12] = "total";

                    strings[0x13] = "{crops}";

                    strings[0x14] = " crops";

                    // Together with 0x16 this wraps the unrecognized crop key in the logged
                    // warning.
                    strings[0x15] = "Unknown crop '";

                    strings[0x16] = "' in the crops of a prestige requirement (prestige.yml); it is skipped.";

                    strings[0x17] = "{crops}";

                }

            }
