/*
 * Pays each stored player the money they are owed on a repeating timer and tells online players
 * about it. The constructor schedules the task. Each run walks every MPlayer, clears a positive
 * balance, passes it to ManticHoes.giveMoney and, if the player is online, may send an action bar
 * and a chat message with the amount filled in. Placeholders and log text come from the static
 * decryptedStrings table. The static initializer fills that table after cipherBytes, because
 * decryptString uses cipherBytes as its IV.
 */
package me.fullpage.mantichoes.tasks;

import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.manticlib.nmslib.plugin.NMSLib;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.ActionBar;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Scheduled with runTaskTimer, which is a synchronous Bukkit task, so each run happens on the
 * server's main thread alongside other player-state changes.
 */
public class PayoutTask extends BukkitRunnable {


    /**
     * Used both to schedule this task and to log failed action bar sends.
     */
    private final Plugin plugin;

    public PayoutTask(Plugin plugin) {
        this.plugin = plugin;
        // Creating an instance starts the payouts. sellTimer is multiplied by 20 to give ticks for
        // both the first delay and the period, so 30 gives 600 ticks.
        this.runTaskTimer(plugin, ManticHoes.getInstance().getConfiguration().sellTimer * 20L, ManticHoes.getInstance().getConfiguration().sellTimer * 20L);
    }

    @Override
    public void run() {

        for (MPlayer mPlayer : MPlayers.get().getAll()) {
            UUID uuid = mPlayer.getUuid();
            Double owed = mPlayer.getMoneyOwed();
            // The negated comparison skips zero, negative and NaN balances alike, so only a
            // positive amount goes on to be paid.
            if (!(owed > 0.0)) continue;

            // The balance is cleared before the payout, so the same owed amount is not picked up
            // again on a later run.
            mPlayer.setMoneyOwed(null);

            // Looked up by UUID, so players who are offline are still paid; only the messages
            // below need them online.
            OfflinePlayer oplayer = Bukkit.getOfflinePlayer(uuid);

            ManticHoes.getInstance().giveMoney(oplayer, owed);

            if (oplayer.isOnline()) {
                Player player = oplayer.getPlayer();

                // isOnline does not guarantee a non-null Player here, so the messages are skipped
                // for that player rather than sent to null.
                if (player == null) {
                    continue;
                }
                //Send main action bar message?
                if (ManticHoes.getInstance().getConfiguration().sendSellActionBarMessages && !Utils.isNullOrEmpty(Messages.get().moneyReceivedActionBar)) {
                    // The configured text is colour-parsed by Txt.parse first, then the money
                    // placeholder is swapped for the formatted balance.
                    String toSend = Txt.parse(Messages.get().moneyReceivedActionBar).replace(decryptedStrings[0x5f28 ^ 0x5f2d], Utils.formatBalance(owed));
                    try {
                        NMSLib.getNmsHandler().sendActionBar(player, toSend);
                    } catch (IllegalStateException | NoSuchMethodError e) {
                        // NMSLib fails with these errors when it can't handle the running server
                        // version. The failure is logged with the player's name, and ManticLib's
                        // own ActionBar sender is used instead, so the player still sees the
                        // message.
                        plugin.getLogger().severe(decryptedStrings[(int)-2099143241327674982L ^ 0x799c] + player.getName() + decryptedStrings[0x2415 ^ (int)-3552835254064503790L]);
                        plugin.getLogger().severe(decryptedStrings[0x23b4 ^ (int)-1929436658122349636L]);
                        ActionBar.sendActionBar(player, toSend);
                    }
                }
                //Send main chat message?
                if (ManticHoes.getInstance().getConfiguration().sendSellChatMessages && mPlayer.getSettings().isSellMessages() && !Utils.isNullOrEmpty(Messages.get().moneyReceivedChat)) {
                    // Chat needs the global switch, the player's own sell-message setting and a
                    // non-empty message. Unlike the action bar text, this text is not passed
                    // through Txt.parse before sending.
                    mPlayer.sendMessage(Messages.get().moneyReceivedChat.replace(decryptedStrings[0x4561 ^ (int)-425779078923008664L], Utils.formatBalance(owed)));
                }
            }


        }
    }

    /**
     * Passed as the IV to every decryptString call, so it has to be filled before
     * decryptedStrings.
     */
    public static byte[] cipherBytes;

    /**
     * Holds the money placeholder and log text that run reads by index.
     */
    public static String[] decryptedStrings;

    static {
        // The order matters, since initDecryptedStrings reads cipherBytes through decryptString.
        initCipherBytes();
        initDecryptedStrings();
    }
    public static void initCipherBytes() {
        cipherBytes = new byte[0x291f ^ (int)-296087640862611185L];
        cipherBytes[0xaae ^ (int)2014636624452782762L] = (byte)(0xffffcf12 ^ (int)-4104744848022556449L);
        cipherBytes[0x7987 ^ 0x798e] = (byte)(0x33a4 ^ 0x33e7);
        cipherBytes[0x3b17 ^ (int)8505233919912721175L] = (byte)(0x6ea9 ^ 0x6ee0);
        cipherBytes[(int) 6466839335969764706L ^0x3565] = (byte)(0xffffcf4b ^ 0x30e4);
        cipherBytes[0x79b ^ (int)-1731513277948622950L] = (byte)((int)-7027440805568568165L ^0x24d1);
        cipherBytes[0x3840 ^ 0x384b] = (byte)(0x6532 ^ (int)-3605882824634112752L);
        cipherBytes[0x5f86 ^ (int)-8370424031886680181L] = (byte)(0xffff892e ^ 0x7687);
        cipherBytes[0x3457 ^ (int)-8058653373777300396L] = (byte)(0x51f0 ^ (int)4332611842535870886L);
        cipherBytes[0x4af6 ^ 0x4af4] = (byte)(0x20bc ^ (int)1144069392326205677L);
        cipherBytes[0x1a1b ^ 0x1a11] = (byte)(0x7cfd ^ 0x7ca0);
        cipherBytes[(int) 1597993048342555492L ^0x6b62] = (byte)(0x28b9 ^ (int)-1908687860093933368L);
        cipherBytes[0x6be0 ^ (int)7786491702935579624L] = (byte)((int)-7201866381011185567L ^0xffffefd7);
        cipherBytes[(int) -6151413922684437331L ^0x7ca8] = (byte)((int)196033040512726764L ^0x36dd);
        cipherBytes[0x4f9a ^ (int)6495172178659528598L] = (byte)(0xffffe07c ^ (int)-3609788242691350652L);
        cipherBytes[0x143b ^ (int)1096450772087870517L] = (byte)(0xffffcb62 ^ 0x34f0);
        cipherBytes[0x31e4 ^ (int)-9136051756839456277L] = (byte)(0xffffe2da ^ 0x1d51);
    }

    // Derives an AES key from the password and a salt partly taken from the payload, then decrypts the rest
    public static String decryptString(String encodedText, String password, byte[] iv) {
        if (encodedText.isEmpty()) return encodedText;
        try {
            byte[] decoded = Base64.getDecoder().decode(encodedText);
            byte[] salt = new byte[0xbfe ^ (int) 5839540906914483182L];
            salt[0x3a19 ^ (int) 8016846333916756498L] = (byte) (0x525c ^ (int) -5893677530866494970L);
            salt[0x2004 ^ (int) -2739159820165701622L] = (byte) (0x70a0 ^ (int) 4428396274730954964L);
            salt[0x5403 ^ (int) 7822313336501982215L] = (byte) (0xffffb2d7 ^ (int) 7529732008155565372L);
            salt[0x3276 ^ (int) 5204755473688965748L] = (byte) (0xffffbd10 ^ (int) 8537811457306280663L);
            salt[(int) -3816184661332185647L ^ 0x2ddd] = (byte) (0xffff9f4e ^ (int) -4073267165854146423L);
            salt[0x4e8d ^ (int) 8163705374734569101L] = (byte) (0xffffa6bd ^ (int) 2790631700378442016L);
            salt[0x53d4 ^ (int) 3268388430567986133L] = (byte) (0xffffa38e ^ (int) -8723021090038719448L);
            salt[0x2f40 ^ (int) -6388562285689819319L] = (byte) (0x75fc ^ 0x758c);
            salt[0x5536 ^ (int) -4866888306526235339L] = (byte) (0x3833 ^ (int) -480670813960259494L);
            salt[(int) -6168956781029484372L ^ 0x18a1] = (byte) (0xffffe32e ^ (int) -7796835788070577017L);
            salt[0x1ea6 ^ (int) 613994145085660832L] = (byte) (0xffff9e3a ^ (int) -360147760982236722L);
            salt[0x65d6 ^ 0x65d9] = (byte) (0xffffcf9b ^ (int) 5339304064494612554L);
            salt[0x32e3 ^ (int) 7132404355969331940L] = (byte) (0x65b4 ^ 0x658c);
            salt[0x3fdf ^ (int) -7232322638352203819L] = (byte) (0x318b ^ 0x31f8);
            salt[(int) -4969797337846112450L ^ 0x1f3b] = (byte) (0xffffb3b3 ^ (int) -3080545278508381126L);
            // The payload is everything after the leading bytes that are moved into the salt.
            byte[] payload = new byte[decoded.length - (0x4b65 ^ 0x4b45)];
            // The leading bytes of the decoded input overwrite the start of the fixed salt, so the
            // salt used depends on each encoded string.
            System.arraycopy(decoded, 0x4f6b ^ 0x4f6b, salt, 0x1cf3 ^ (int) 2797418487440481523L, (int) 2525210211908614351L ^ 0x78df);
            System.arraycopy(decoded, 0x4c4e ^ 0x4c6e, payload, 0x7114 ^ 0x7114, decoded.length - (0x2f7 ^ 0x2d7));
            // The password, salt, iteration count and key length feed a password-based key
            // derivation, and the derived bytes become the AES key.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 0x47c4 ^ (int) 8503249211230273714L, (int) -5362316151374188262L ^ 0x701a);
            byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(0x7c30 ^ 0x7c32, keySpec, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(payload);
            return new String(plain, "");
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves unchanged through rethrow, so callers get the
            // original exception without a throws clause.
            throw rethrow(throwable);
        }
    }

    public static void initDecryptedStrings() {
        // Each slot is set by index. run reads the money placeholder and the log-line entries from
        // here.
        decryptedStrings = new String[(int)-7468874129752444479L ^ 0x31cb];
        decryptedStrings[0x418c ^ (int)-2348337626093698677L] = " through NMSLib; is this server version supported?";
        decryptedStrings[0x75e9 ^ 0x75ec] = "{money}";
        decryptedStrings[0x12ba ^ (int)1914873897195410107L] = decryptString("", "", cipherBytes);
        decryptedStrings[0xc85 ^ 0xc87] = decryptString("", "", cipherBytes);
        decryptedStrings[0x41a ^ 0x41e] = decryptString("", "", cipherBytes);
        decryptedStrings[0x227d ^ (int)-6381605147339906435L] = decryptString("", "", cipherBytes);
        decryptedStrings[0x5ef1 ^ (int)6933224908314926834L] = decryptString("", "", cipherBytes);
        decryptedStrings[0x15e5 ^ (int)346147353008281059L] = "Could not send the action bar to ";
        decryptedStrings[0x3229 ^ 0x3221] = "Falling back to the action bar of ManticLib.";
        decryptedStrings[(int)-5618554827966488464L ^ 0x6079] = "{money}";
    }

    /**
     * The cast to T is unchecked and erased, which lets a checked exception escape without being
     * declared. The RuntimeException return type only exists so callers can write "throw
     * rethrow(...)" and satisfy the compiler's flow checks.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
