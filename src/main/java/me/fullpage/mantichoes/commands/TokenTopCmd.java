/*
 * Shows the token leaderboard. When menus are configured and the sender is a player, it opens a
 * menu. Otherwise it sends a paged text list of all players, ranked by token count from highest to
 * lowest. The name, usage and description come from the static topStrings table, which the static
 * block fills at class initialization. Entries 0 to 2 use decryptTopString, which follows the same
 * salt-prefixed AES scheme as the shop command but with 1396 key-derivation iterations.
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
import me.fullpage.mantichoes.util.Util;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.manticlib.builders.Page;
import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;

public class TokenTopCmd extends ManticCommand {

    public static String[] topStrings=new String[6];
    public static byte[] topIv = new byte[16];

    public TokenTopCmd() {
        super(ManticHoes.getInstance().getCommands().tokenTopCommand.getCommand(topStrings[3]));
        setAliases(ManticHoes.getInstance().getCommands().tokenTopCommand.getAliases());
        setUsage(topStrings[4]);
        setDescription(topStrings[5]);
    }

    @Override
    public void run() {
        // Without the internal economy there is no token data to rank, so the command does
        // nothing.
        if (!Util.isUsingInternalEconomy())
            return;
        int pg = 1;
        // An argument that is not an integer leaves page 1. Zero or negative numbers are raised to
        // 1, so "/tokentop -3" shows page 1 and "/tokentop 4" shows page 4.
        if (args.length > 0 && Utils.isInt(args[0]))
            pg = Math.max(1, Integer.parseInt(args[0]));

        // The menu path ignores the page number, and console senders always fall through to the
        // text list.
        if (Configuration.get().useMenusForLeaderboards && !isConsole()) {
            Leaderboard.get().showTokenTopGui(player);
            return;
        }

        // Comparing o2 to o1 sorts in descending order, so balances 50, 200 and 10 are listed as
        // 200, 50, 10.
        List<MPlayer> mPlayers = MPlayers.get().getAll().stream()
                .sorted((o1, o2) -> Double.compare(o2.getAccurateTokens(), o1.getAccurateTokens()))
                .collect(Collectors.toList());

        // Each line is filled from tokenFormat with the rank (pos + 1), the name and the formatted
        // balance. Page then sends only page pg to the sender.
        new Page<>(Leaderboard.get().tokenTextTitle, mPlayers, new Page.ToString<MPlayer>() {
            @Override
            public String toString(MPlayer mPlayer, int pos) {
                return Txt.parse(
                        String.format(Leaderboard.get().tokenFormat, pos + 1, mPlayer.getName(), Utils.formatNumber(mPlayer.getAccurateTokens()))
                );
            }
        }).send(sender, pg);
    }
    
    static {
        topStrings[0]=decryptTopString("",
                "", topIv);
        topStrings[1]=decryptTopString("",
                "", topIv);
        topStrings[2]=decryptTopString("",
                "", topIv);
        topStrings[3]="tokentop";
        topStrings[4]="/tokentop [page]";
        topStrings[5]="The tokens leaderboard.";
    }

    public static String decryptTopString(String encryptedText, String password, byte[] iv) {
        // Empty input is returned unchanged, without decoding.
        if (encryptedText.isEmpty()) return encryptedText;
        try {
            byte[] decoded = Base64.getDecoder().decode(encryptedText);

            // the first 16 bytes of the payload are the salt, the cipher text starts at byte 32
            byte[] salt=new byte[16];
            // The salt is the first 16 bytes, and the cipher text starts at byte 32. Input shorter
            // than 32 bytes gives a negative size and throws.
            byte[] cipherBytes = new byte[decoded.length - 32];
            System.arraycopy(decoded, 0, salt, 0, 16);
            System.arraycopy(decoded, 32, cipherBytes, 0, decoded.length - 32);

            // The iteration count here is 1396, not the 1039 used in TokenShopCmd. A string
            // encrypted for one class will not decrypt with the other.
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1396, 256);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
            SecretKeySpec keySpecAES = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpecAES, new IvParameterSpec(iv));

            byte[] plainText = cipher.doFinal(cipherBytes);
            return new String(plainText, "");
        }catch (Throwable t){
            // Checked failures are rethrown as they are, without wrapping.
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so any throwable passes through unchecked.
        throw (T) thrown;
    }
}
