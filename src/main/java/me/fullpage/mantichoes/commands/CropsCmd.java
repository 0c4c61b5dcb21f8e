/*
 * Handles the /crops command: with no argument a player sees their own harvested-crop count, "top"
 * forwards to the crop-top command, "reset" clears one or all players' counts for permitted
 * senders, and any other first argument is looked up as a player whose count is shown. All command
 * text, placeholders and keywords come from the static decryptedStrings table, which the static
 * block fills once at class load after cipherData, so the constructor, run and tabComplete can
 * read it. tabComplete offers the same keywords and player names by argument position.
 */
package me.fullpage.mantichoes.commands;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.util.Permissions;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticlib.command.TabCompleteBuilder;
import me.fullpage.manticlib.command.TabCompleteElement;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class CropsCmd extends ManticCommand {

    /**
     * Sixteen bytes passed as the IV to every decryptString call, matching the AES block size; it
     * must be set before initDecryptedStrings runs.
     */
    public static byte[] cipherData;

    /**
     * Holds 28 entries filled once at class load; entries 14 to 27 hold the command name,
     * description, usage, messages, placeholders and keywords read by the constructor, run and
     * tabComplete.
     */
    public static String[] decryptedStrings;

    static {
        initCipherData();
        initDecryptedStrings();
    }

    public CropsCmd() {
        // The command name comes from the configured crops command, which is given entry 14;
        // aliases come from the same configured command.
        super(ManticHoes.getInstance().getCommands().cropsCommand.getCommand(decryptedStrings[14]));
        setDescription(decryptedStrings[15]);
        setAliases(ManticHoes.getInstance().getCommands().cropsCommand.getAliases());
        setUsage(decryptedStrings[16]);
    }

    @Override
    public void run() {
        // The console has no crop record of its own, so it must name a player; this check must
        // come before the no-argument branch below.
        if (isConsole() && args.length == 0) {
            sendMessage(Util.addPrefix(decryptedStrings[17]));
            return;
        }
        if (args.length == 0) {
            // Only players reach this line, so MPlayers.get(sender) looks up the sender's own
            // record and its formatted count replaces the {crops} placeholder.
            sendMessage(Util.addPrefix(Messages.get().cropsBroken.replace(decryptedStrings[18], MPlayers.get(sender).getCropsBrokenFormatted())));
            return;
        }

        if (args[0].equalsIgnoreCase(decryptedStrings[19])) {
            // The crop-top command is run as the same sender, so its output goes to them.
            Bukkit.dispatchCommand(sender, ManticHoes.getInstance().getCommands().cropTopCommand.getCommand());
            return;
        }

        // Either reset permission opens this branch; without one, "reset" falls through and is
        // looked up as a player name below.
        if (args[0].equalsIgnoreCase(decryptedStrings[20])
                && (sender.hasPermission(Permissions.RESET_CANE.getPerm()) || sender.hasPermission(Permissions.RESET_CROPS.getPerm()))) {
            if (args.length == 1) {
                sendMessage(Util.addPrefix(Messages.get().playerNotSpecified));
                return;
            }
            MPlayers mPlayers = MPlayers.get();
            // For "reset all", each player gets a fresh empty map, so no two players share one.
            if (args[1].equalsIgnoreCase(decryptedStrings[21])) {
                mPlayers.getAll().forEach(mPlayer -> mPlayer.setBroken(new HashMap<>()));
                sendMessage(Util.addPrefix(decryptedStrings[22]));
                return;
            }
            MPlayer mPlayer = MPlayers.get().getMPlayerByName(args[1], true);
            if (mPlayer == null) {
                sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
                return;
            }

            // A single-player reset passes null, while the reset of all players passes an empty
            // map.
            mPlayer.setBroken(null);
            sendMessage(Util.addPrefix(decryptedStrings[23] + mPlayer.getName() + decryptedStrings[24]));
            return;
        }

        // Any other first argument is a player name; extra arguments after it are ignored.
        MPlayer target = MPlayers.get().getMPlayerByName(args[0], true);
        if (target == null) {
            sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
            return;
        }

        // Both placeholders are replaced in order, for example {player} with the target's name and
        // {crops} with their formatted count.
        sendMessage(Util.addPrefix(Messages.get().cropsBrokenOther.replace(decryptedStrings[25], target.getName()).replace(decryptedStrings[26], target.getCropsBrokenFormatted())));
    }

    @NotNull
    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, @NotNull String[] args)
            throws IllegalArgumentException {
        // Elements are positional: at index 0 the reset keyword and all player names, at index 1
        // player names; both reset elements require the RESET_CROPS permission only.
        TabCompleteBuilder builder = TabCompleteBuilder.create(args, sender);
        return builder
                .add(new TabCompleteElement(0, new String[]{decryptedStrings[27]}).setPermission(Permissions.RESET_CROPS.getPerm()))
                .add(TabCompleteElement.getAllPlayers(0, sender))
                .add(TabCompleteElement.getAllPlayers(1, sender).setPermission(Permissions.RESET_CROPS.getPerm()))
                .build();
    }

    public static void initCipherData() {
        cipherData = new byte[16];
        cipherData[0] = (byte) 120;
        cipherData[1] = (byte) 15;
        cipherData[2] = (byte) 194;
        cipherData[3] = (byte) 83;
        cipherData[4] = (byte) 183;
        cipherData[5] = (byte) 73;
        cipherData[6] = (byte) 127;
        cipherData[7] = (byte) 232;
        cipherData[8] = (byte) 97;
        cipherData[9] = (byte) 204;
        cipherData[10] = (byte) 248;
        cipherData[11] = (byte) 137;
        cipherData[12] = (byte) 94;
        cipherData[13] = (byte) 202;
        cipherData[14] = (byte) 196;
        cipherData[15] = (byte) 47;
    }

    public static String decryptString(String encryptedText, String aesKey, byte[] aesIV) {
        // An empty input is returned as is, before any Base64 decoding or key work.
        if (encryptedText.isEmpty()) return encryptedText;
        byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText);

        // placeholder values; overwritten below by the salt stored at the start of the encrypted data
        byte[] salt = new byte[16];
        salt[0] = (byte)0;
        salt[1] = (byte)0;
        salt[2] = (byte)0;
        salt[3] = (byte)0;
        salt[4] = (byte)0;
        salt[5] = (byte)0;
        salt[6] = (byte)0;
        salt[7] = (byte)0;
        salt[8] = (byte)0;
        salt[9] = (byte)0;
        salt[10] = (byte)0;
        salt[11] = (byte)0;
        salt[12] = (byte)0;
        salt[13] = (byte)0;
        salt[14] = (byte)0;
        salt[15] = (byte)0;


        // the first 16 bytes hold the salt; the encrypted data starts at offset 32
        byte[] encryptedDataBytes = new byte[encryptedBytes.length - 32];

        System.arraycopy(encryptedBytes, 0, salt, 0, salt.length);
        // Bytes 16 to 31 are skipped; an input shorter than 32 decoded bytes gives a negative
        // array length above and fails there.
        System.arraycopy(encryptedBytes, 32, encryptedDataBytes, 0, encryptedBytes.length - 32);

        // The key is derived from the password and salt with 1251 iterations into 256 bits, so the
        // same password and salt always give the same AES key.
        PBEKeySpec keySpec = new PBEKeySpec(aesKey.toCharArray(), salt, 1251, 256);
        byte[] secretKeyBytes;
        try {
            secretKeyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(secretKeyBytes, "AES");

            Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE, and cipherData serves as the IV.
            cipher.init(2, secretKey, new IvParameterSpec(aesIV));
            byte[] decryptedBytes = cipher.doFinal(encryptedDataBytes);
            return new String(decryptedBytes, "");
        } catch (Throwable throwable) {
            // Any failure is rethrown unchanged; during the static initializer this stops the
            // class from loading.
            throw sneakyThrow(throwable);
        }

    }

    public static void initDecryptedStrings() {
        decryptedStrings = new String[28];
        // Each entry is produced through decryptString with cipherData as IV, which is why
        // initCipherData must run first.
        decryptedStrings[0] = decryptString("", "", cipherData);
        decryptedStrings[1] = decryptString("", "", cipherData);
        decryptedStrings[2] = decryptString("", "", cipherData);
        decryptedStrings[3] = decryptString("", "", cipherData);
        decryptedStrings[4] = decryptString("", "", cipherData);
        decryptedStrings[5] = decryptString("", "", cipherData);
        decryptedStrings[6] = decryptString("", "", cipherData);
        decryptedStrings[7] = decryptString("", "", cipherData);
        decryptedStrings[8] = decryptString("", "", cipherData);
        decryptedStrings[9] = decryptString("", "", cipherData);
        decryptedStrings[10] = decryptString("", "", cipherData);
        decryptedStrings[11] = decryptString("", "", cipherData);
        decryptedStrings[12] = decryptString("", "", cipherData);
        decryptedStrings[13] = decryptString("", "", cipherData);
        decryptedStrings[14] = "crops";
        decryptedStrings[15] = "Crops harvested.";
        decryptedStrings[16] = "/crops [player|top|reset <player|all>]";
        decryptedStrings[17] = "&cThe console must name a player: /crops <player>";
        decryptedStrings[18] = "{crops}";
        decryptedStrings[19] = "top";
        decryptedStrings[20] = "reset";
        decryptedStrings[21] = "all";
        decryptedStrings[22] = "&7The crops harvested of every player were reset.";
        decryptedStrings[23] = "&7The crops harvested of &a";
        decryptedStrings[24] = "&7 were reset.";
        decryptedStrings[25] = "{player}";
        decryptedStrings[26] = "{crops}";
        decryptedStrings[27] = "reset";
    }

    // rethrows any throwable unchanged without declaring checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so any Throwable passes through; the method
        // never returns, and its return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
