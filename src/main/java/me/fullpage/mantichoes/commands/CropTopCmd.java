/*
 * Serves the crop leaderboard command: players get a menu when the configuration enables menus,
 * and otherwise, or from the console, all stored players are ranked by harvest total, highest
 * first, and sent as a paged text list. The command name, usage and description come from a static
 * string table built in a static initializer, which runs before any constructor.
 */
package me.fullpage.mantichoes.commands;

import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.Leaderboard;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.manticlib.builders.Page;
import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;

public class CropTopCmd extends ManticCommand {

    public CropTopCmd() {
        super(ManticHoes.getInstance().getCommands().cropTopCommand.getCommand(decryptedStrings[3]));

        setAliases(ManticHoes.getInstance().getCommands().cropTopCommand.getAliases());

        setUsage(decryptedStrings[4]);

        setDescription(decryptedStrings[5]);
    }

    @Override
    public void run() {
        int page = 1; // Default Page
        // Only a first argument passing Utils.isInt changes the page; Math.max clamps zero or
        // negatives, so "-3" becomes page 1.
        if (args.length > 0 && Utils.isInt(args[0])) {
            page = Math.max(1, Integer.parseInt(args[0]));
        }

        // The console cannot open a menu, so it always gets the text list even when menus are
        // enabled.
        if (Configuration.get().useMenusForLeaderboards && !isConsole()) {
            Leaderboard.get().showLeaderboardGui(player);
        } else {
            // Comparing o2 before o1 sorts descending: totals 50 and 200 list the 200 player
            // first, and Long.compare avoids the overflow a subtraction could cause.
            List<MPlayer> collect = MPlayers.get().getAll().stream()
                    .sorted((o1, o2) -> Long.compare(o2.getTotalHarvestedForLeaderboard(), o1.getTotalHarvestedForLeaderboard()))
                    .collect(Collectors.toList());
            new Page<>(Leaderboard.get().cropTextTitle, collect, new Page.ToString<MPlayer>() {
                @Override
                public String toString(MPlayer mPlayer, int i) {
                    String cropFormat = Leaderboard.get().cropFormat;
                    // The index Page supplies is shown plus one, and cropFormat must take the
                    // rank, the name and the formatted total in that order.
                    return Txt.parse(String.format(cropFormat, i + 1
                            , mPlayer.getName(), Utils.formatNumber(mPlayer.getTotalHarvestedForLeaderboard())));
                }
            }).send(sender, page);
        }
    }

    public static byte[] cipherData;
    public static String[] decryptedStrings;
    
    static {
        // decryptStrings passes cipherData to every decryption, so the IV must be filled in first.
        initCipherData();
        decryptStrings();
    }
    
    // IV used when decrypting the command strings
    public static void initCipherData() {
        // Sixteen bytes, the AES block size that IvParameterSpec must match here.
        cipherData = new byte[16];
        cipherData[7] = (byte)-76;
        cipherData[14] = (byte)95;
        cipherData[4] = (byte)108;
        cipherData[8] = (byte)-106;
        cipherData[0] = (byte)-115;
        cipherData[1] = (byte)-93;
        cipherData[15] = (byte)116;
        cipherData[5] = (byte)-107;
        cipherData[11] = (byte)84;
        cipherData[9] = (byte)-106;
        cipherData[12] = (byte)-69;
        cipherData[2] = (byte)113;
        cipherData[3] = (byte)-102;
        cipherData[13] = (byte)56;
        cipherData[6] = (byte)-26;
        cipherData[10] = (byte)16;
    }
    public static String decryptString(String encryptedString, String password, byte[] cipherData) {
        // Empty input is returned unchanged without any decoding or key derivation.
        if (encryptedString.isEmpty()) return encryptedString;
        try {
            byte[] decodedData = Base64.getDecoder().decode(encryptedString);
            // the salt is read from the first 16 bytes, the encrypted data starts at byte 32
            byte[] salt = new byte[16];
            // Bytes 16 to 31 are never read, and a decoded length under 32 gives a negative array
            // size, which throws.
            byte[] encryptedData = new byte[decodedData.length - 32];
            System.arraycopy(decodedData, 0, salt, 0, 16);
            System.arraycopy(decodedData, 32, encryptedData, 0, decodedData.length - 32);

            // Derives a 256-bit key, 32 bytes, from the password and salt with 1495 iterations.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1495, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(pbeKeySpec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(cipherData));

            byte[] decryptedBytes = cipher.doFinal(encryptedData);
            return new String(decryptedBytes, "");
        } catch (Throwable t) {
            // Rethrows any failure unchanged without a throws clause; raised during the static
            // initializer it surfaces as ExceptionInInitializerError and leaves the class
            // unusable.
            throw sneakyThrow(t);
        }
    }
    public static void decryptStrings() {
        // Slots 3 to 5 hold plain literals and slots 0 to 2 go through decryptString.
        decryptedStrings = new String[6];
        decryptedStrings[4] = "/croptop [page]";
        decryptedStrings[5] = "The crops leaderboard.";
        decryptedStrings[2] = decryptString("", "", cipherData);
        decryptedStrings[0] = decryptString("", "", cipherData);
        decryptedStrings[3] = "croptop";
        decryptedStrings[1] = decryptString("", "", cipherData);
    }
    /**
     * T is inferred as RuntimeException at the call site, so the compiler requires no catch, and
     * the erased cast lets the original throwable propagate as it is.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
