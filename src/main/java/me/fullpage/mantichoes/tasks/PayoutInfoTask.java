/*
 * Periodically sends each online player a summary of what they gained since the previous run,
 * built from a per-player payout cache. The constructor schedules run on the server's main thread
 * at a fixed interval taken from configuration. Each run takes a clone of the player's cache,
 * resets the live cache, and hands the clone to an asynchronous task that expands placeholders in
 * the configured message lines through parse. Static initialization fills a byte array and then a
 * string lookup table, which parse and formatShort read by computed index; the array must exist
 * first because the table's setup passes it to decrypt.
 */
package me.fullpage.mantichoes.tasks;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.mantichoes.wrappers.PayoutCache;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PayoutInfoTask extends BukkitRunnable {

    /**
     * Shared static array, filled once by initEncryptedBytes and passed unchanged to every decrypt
     * call made while building the string table.
     */
    public static byte[] encryptedBytes;
    /**
     * Holds placeholder tokens, time labels and regular expressions; parse and formatShort read it
     * only by computed index, so reordering or resizing the table breaks every lookup at once.
     */
    public static String[] decryptedStrings;

    static {
        // Must run before initDecryptedStrings, which hands encryptedBytes to decrypt; reversing
        // the two calls would pass a null IV.
        initEncryptedBytes();
        initDecryptedStrings();
    }

    public PayoutInfoTask() {
        // Seconds times 20 gives server ticks, used for both the first delay and the period: 300
        // seconds becomes 6000 ticks. The interval is read only here, so later config changes do
        // not reschedule the task, though parse reads the current value again for its text.
        runTaskTimer(ManticHoes.getInstance()
                , Configuration.get().payoutSummary.getIntervalSeconds() * 20L
                , Configuration.get().payoutSummary.getIntervalSeconds() * 20L);
    }



    public void run() {
        // Checked on every run, so toggling the setting takes effect without rescheduling; while
        // disabled, nothing is reset and caches keep accumulating.
        if(!Configuration.get().payoutSummary.isEnabled()) return;

        for (MPlayer mPlayer : MPlayers.get().getAll()) {
            if (mPlayer == null) continue;
            if(!mPlayer.hasPayoutCache()) continue;

            UUID uuid = mPlayer.getUuid();
            Player player = Bukkit.getPlayer(uuid);

            // A player who is offline at summary time loses the accumulated totals instead of
            // carrying them to the next run.
            if (player == null || !player.isOnline()) {
                mPlayer.resetPayoutCache();
                continue;
            }

            // The asynchronous task below reads this clone, taken before the reset, so the message
            // shows totals gathered up to this run while the live cache starts fresh.
            final PayoutCache payoutCache = mPlayer.getPayoutCache().clone();
            mPlayer.resetPayoutCache();

            if(!mPlayer.getSettings().isSummaryMessages()) continue; // the cache has already been reset above

            // Read on the main thread; the message lines themselves are fetched inside the
            // asynchronous task.
            Messages.PayoutSummary payoutSummary = Messages.get().payoutSummary;
            // Building and sending the lines runs off the main thread; it captures the player and
            // the cloned cache from this iteration.
            Bukkit.getScheduler().runTaskAsynchronously(ManticHoes.getInstance(), () -> {
                List<String> message = payoutSummary.getMessage();
                for (String line : message) {
                    player.sendMessage(parse(payoutCache, line));
                }
            });

        }
    }

    /**
     * Substitution order: interval, fixed totals, custom economy keys, command counts, then two
     * regular-expression passes, and finally Txt.parse. Each fixed value has two forms: one from
     * Utils.formatNumber and one from Utils.formatValue converted to upper case. Every literal
     * replace is guarded by contains on a table entry.
     */
    private String parse(PayoutCache payoutCache, String line) {
        // Interval seconds times 1000 gives milliseconds for formatShort: 90 seconds becomes
        // 90000, which formatShort splits into 1 minute and 30 seconds.
        if (line.contains(decryptedStrings[0x87b ^ 0x84c])) {line = line.replace(decryptedStrings[0xb64 ^ 0xb5c], formatShort(Configuration.get().payoutSummary.getIntervalSeconds() * 1000L));}

        // The combined total is reward money plus sold money, e.g. 150.0 plus 50.0 gives 200.0.
        if (line.contains(decryptedStrings[0x5e5b ^ 0x5e62])) {line = line.replace(decryptedStrings[(int) 3592032143515077747L ^ 0x4c49], Utils.formatNumber(payoutCache.getRewardMoney() + payoutCache.getSoldMoney()));}
        if (line.contains(decryptedStrings[0x6a60 ^ 0x6a5b])) {line = line.replace(decryptedStrings[0x3349 ^ (int) -6199064630623456395L], Utils.formatValue(payoutCache.getRewardMoney() + payoutCache.getSoldMoney()).toUpperCase());}

        // Reward money alone, in the same two forms.
        if (line.contains(decryptedStrings[(int) -5993564361203898070L ^ 0x2917])) {line = line.replace(decryptedStrings[0x7d40 ^ (int) -8195106219937989250L], Utils.formatNumber(payoutCache.getRewardMoney()));}
        if (line.contains(decryptedStrings[(int) 6018095620965796700L ^ 0xb63])) {line = line.replace(decryptedStrings[0x6e09 ^ 0x6e49], Utils.formatValue(payoutCache.getRewardMoney()).toUpperCase());}

        // Sold money alone, in the same two forms.
        if (line.contains(decryptedStrings[(int) 3464578258861821224L ^ 0xd69])) {line = line.replace(decryptedStrings[0x18ee ^ 0x18ac], Utils.formatNumber(payoutCache.getSoldMoney()));}
        if (line.contains(decryptedStrings[0x16b2 ^ (int) 9027227550530672369L])) {line = line.replace(decryptedStrings[0x3d01 ^ 0x3d45], Utils.formatValue(payoutCache.getSoldMoney()).toUpperCase());}

        // Token count, in the same two forms.
        if (line.contains(decryptedStrings[0x57a2 ^ (int) 3306256684770416615L])) {line = line.replace(decryptedStrings[(int) 1780905586536229502L ^ 0x2a38], Utils.formatNumber(payoutCache.getTokens()));}
        if (line.contains(decryptedStrings[(int) -7286080901455279843L ^ 0x95a])) {line = line.replace(decryptedStrings[0x2e41 ^ (int) 4118221089597828617L], Utils.formatValue(payoutCache.getTokens()).toUpperCase());}

        // Experience amount, in the same two forms.
        if (line.contains(decryptedStrings[0x5ced ^ 0x5ca4])) {line = line.replace(decryptedStrings[0x20dc ^ 0x2096], Utils.formatNumber(payoutCache.getXp()));}
        if (line.contains(decryptedStrings[(int) 1194198038696969293L ^ 0x4406])) {line = line.replace(decryptedStrings[(int) -2250603562214068146L ^ 0x7002], Utils.formatValue(payoutCache.getXp()).toUpperCase());}

        // Block count, in the same two forms.
        if (line.contains(decryptedStrings[(int) 7508333403050095089L ^ 0x31bc])) {line = line.replace(decryptedStrings[0x5cd7 ^ (int) -5977350425869788007L], Utils.formatNumber(payoutCache.getBlocks()));}
        if (line.contains(decryptedStrings[0x2188 ^ (int) 408362999422656967L])) {line = line.replace(decryptedStrings[0x3f3e ^ (int) -6468878036686061714L], Utils.formatValue(payoutCache.getBlocks()).toUpperCase());}

        TreeMap<String, Double> customEconomies = payoutCache.getCustomEconomy();
        for(Map.Entry<String, Double> entry : customEconomies.entrySet()) {
            // Keys are lower-cased before being wrapped between two table entries, so a matching
            // token in the message must be written in lower case.
            String key = entry.getKey().toLowerCase();
            Double value = entry.getValue();

            if (line.contains(decryptedStrings[(int) 3809251862561961756L ^ 0x374d] + key + decryptedStrings[(int) -6040257106752298435L ^ 0x226f])) {line = line.replace(decryptedStrings[0x51a9 ^ (int) -7149864695107661318L] + key + decryptedStrings[(int) -2728969868522018601L ^ 0x2883], Utils.formatNumber(value));}
            if (line.contains(decryptedStrings[0x3d37 ^ (int) -3723624937827582622L] + key + decryptedStrings[0x58cc ^ (int) 8973923510283950234L])) {line = line.replace(decryptedStrings[0x27a5 ^ 0x27f2] + key + decryptedStrings[0x661f ^ 0x6647], Utils.formatValue(value).toUpperCase());}
        }

        // Same scheme as the economy loop, but with integer counts from the command map.
        for(Map.Entry<String, Integer> entry : payoutCache.getCmdCount().entrySet()) {
            String key = entry.getKey().toLowerCase();
            Integer value = entry.getValue();

            if (line.contains(decryptedStrings[0x55c6 ^ (int) -1568377487899994721L] + key + decryptedStrings[0x3b17 ^ (int) 6189781123237690189L])) {line = line.replace(decryptedStrings[(int) -6971222372313446127L ^ 0x494a] + key + decryptedStrings[0x6b0a ^ (int) -7257037263152845994L], Utils.formatNumber(value));}
            if (line.contains(decryptedStrings[0x3c82 ^ (int) 2166414193098505439L] + key + decryptedStrings[0x1e8e ^ (int) -1905001755951751472L])) {line = line.replace(decryptedStrings[0x6c68 ^ 0x6c37] + key + decryptedStrings[0x1e71 ^ 0x1e11], Utils.formatValue(value).toUpperCase());}
        }

        // replaceAll treats its first argument as a regular expression, unlike the literal replace
        // calls above; running last, it sees only the tokens no earlier step consumed.
        line = line.replaceAll(decryptedStrings[0x2b27 ^ (int) -7529468954293556410L], decryptedStrings[(int) 6690922717698345024L ^ 0x4822]).replaceAll(decryptedStrings[0x6577 ^ (int) 8485786020233635092L], decryptedStrings[0x1614 ^ 0x1670]);
        // Txt.parse runs once on the fully substituted line.
        return Txt.parse(line);
    }

    /**
     * Takes whole days off first, then hours, minutes and seconds from what remains; any leftover
     * below one second is dropped. 90061000 ms gives 1 day (86400000), then 1 hour from 3661000, 1
     * minute from 61000 and 1 second from 1000.
     */
    public static String formatShort(long milliseconds) {
        long millis = milliseconds;
        String output = "";

        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        // Each unit is appended only when nonzero: a count above one gets one label entry, exactly
        // one gets another, and zero or negative counts are skipped.
        if (days > 1) output += days + decryptedStrings[0x7807 ^ (int) -8941334419428312990L];
        else if (days == 1) output += days + decryptedStrings[0xbf7 ^ (int) 5335486869360610193L];

        if (hours > 1) output += hours + decryptedStrings[0x5c11 ^ 0x5c76];
        else if (hours == 1) output += hours + decryptedStrings[(int) -8395069271490687295L ^ 0xea9];

        if (minutes > 1) output += minutes + decryptedStrings[0x6a1b ^ 0x6a72];
        else if (minutes == 1) output += minutes + decryptedStrings[(int) -7442408317936190859L ^ 0x3a1f];

        if (seconds > 1) output += seconds + decryptedStrings[(int) -150107483497545992L ^ 0x3e93];
        else if (seconds == 1) output += seconds + decryptedStrings[(int) 4805458703551593579L ^ 0x7c07];

        // Reached when no unit was appended, such as input under 1000 ms; negative input also
        // lands here, because no unit comes out positive.
        if(output.isEmpty()) return decryptedStrings[(int) 4933061133943729800L ^ 0x6ee5];

        // The time labels carry spaces on both sides, so trim strips the leading and trailing
        // ones.
        return output.trim();
    }

    // IV bytes used when decrypting the string table
    public static void initEncryptedBytes() {
        // IvParameterSpec in decrypt uses this whole array, so its length has to match the block
        // length the cipher expects; every element is set once through a computed index.
        encryptedBytes = new byte[(int) 6121407503038183292L ^ 0x776c];
        encryptedBytes[(int) 1710647180068405760L ^ 0x4205] = (byte) (0xffff97a7 ^ (int) 5447177841785464939L);
        encryptedBytes[(int) -8955801982405165114L ^ 0x3fc8] = (byte) ((int) -8737873220092288624L ^ 0xffffde0a);
        encryptedBytes[0x3197 ^ (int) 8541745930817253779L] = (byte) (0x5a0f ^ 0x5a5e);
        encryptedBytes[0xac2 ^ (int) 8235879783292996291L] = (byte) (0x20a0 ^ 0x2091);
        encryptedBytes[0x256d ^ 0x2567] = (byte) (0xffff9dad ^ (int) -4041730247496801679L);
        encryptedBytes[0x575a ^ (int) 8514664826281154389L] = (byte) ((int) 1263991235782134655L ^ 0xffffb4e4);
        encryptedBytes[0x629a ^ 0x6293] = (byte) ((int) -1219444393333733941L ^ 0xffffba6b);
        encryptedBytes[(int) 1613804532356097089L ^ 0x244d] = (byte) (0xffffbfc5 ^ 0x4015);
        encryptedBytes[0xa4c ^ 0xa4a] = (byte) ((int) 8311040392418059148L ^ 0x6391);
        encryptedBytes[0x657e ^ 0x657c] = (byte) (0x4c26 ^ 0x4c2c);
        encryptedBytes[0x4a2c ^ 0x4a2c] = (byte) ((int) 7971211954209453662L ^ 0xffff8981);
        encryptedBytes[0x734f ^ 0x7342] = (byte) ((int) 5943600250735322075L ^ 0xffff9c7b);
        encryptedBytes[0x563a ^ (int) 708731880865814077L] = (byte) (0xffff9efe ^ (int) 4737862519677280556L);
        encryptedBytes[(int) 1987908630652932398L ^ 0x5126] = (byte) ((int) -4384305806917468619L ^ 0xffff818e);
        encryptedBytes[0x1fa ^ (int) -1472612365877902863L] = (byte) (0x33fc ^ 0x33cf);
        encryptedBytes[0x68b3 ^ 0x68b0] = (byte) (0xffffe6ed ^ (int) -5851864546771199657L);
    }

    // Input layout: salt prefix followed by the AES ciphertext, Base64 encoded
    public static String decrypt(String string, String key, byte[] encryptedBytes) {
        // Empty input returns before Base64 decoding and key derivation start.
        if (string.isEmpty()) return string;
        try {
            // The decoded input must be at least as long as the salt prefix; a shorter input makes
            // the ciphertext array size negative and throws.
            byte[] combined = Base64.getDecoder().decode(string);

            // placeholder initial salt; bytes from the decoded input are copied into it below
            byte[] salt = new byte[(int) 5521677476918485591L ^ 0x6247];
            // Ciphertext length is the decoded length minus the fixed prefix size; both copies
            // below use that same split point.
            byte[] encryptedText = new byte[combined.length - (0x19a ^ 0x1ba)];
            System.arraycopy(combined, (int) -4006534880291704914L ^ 0x2fae, salt, (int) 8914256394383787488L ^ 0x5e0,
                    0x5787 ^ (int) -4400295673807743081L);
            System.arraycopy(combined, 0x828 ^ (int) -3793880934818772984L, encryptedText, 0x4bf6 ^ (int) 8217301202174495734L,
                    combined.length - ((int) 7401726134305445922L ^ 0x5802));

            // The key is derived from the password characters and the extracted salt, with the
            // iteration count and key length given by the two constant expressions.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray(), salt, 0x1626 ^ 0x10a2,
                    0x44d ^ (int) -1427000753792219827L);
            byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(pbeKeySpec).getEncoded();
            // The derived bytes are wrapped as an AES key for the cipher below.
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            // The IV comes from the shared static array, not from the input.
            Cipher cipher = Cipher.getInstance(""); cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(encryptedBytes));

            byte[] plainText = cipher.doFinal(encryptedText); return new String(plainText, "");
        } catch (Throwable error) { throw sneakyThrow(error); }
    }

    public static void initDecryptedStrings() {
        // Entries are assigned by computed index, and several literal values, such as "{cmd:", "{"
        // and "Short}", sit at more than one index, so each call site in parse reads its own slot.
        decryptedStrings = new String[0x325b ^ (int) -5997846456482909643L];
        decryptedStrings[0x377f ^ (int) -1798386936654579946L] = " minutes ";
        decryptedStrings[0x7270 ^ 0x725b] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) -3277662497615618139L ^ 0x5fc9] = " second ";
        decryptedStrings[(int) -1989269697199071411L ^ 0x1f20] = "0 seconds";
        decryptedStrings[(int) -1913662205316794552L ^ 0x777e] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) -4945585078190186656L ^ 0x5f44] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x34cc ^ (int) 1404938769513067767L] = "{totalShort}";
        decryptedStrings[0x7c6f ^ (int) -6028543120323347418L] = "{xp}";
        decryptedStrings[0x64cf ^ 0x648e] = "{sold}";
        decryptedStrings[(int) -9080276482604914830L ^ 0x2779] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x52d4 ^ 0x52e3] = "{interval}";
        decryptedStrings[0x568b ^ 0x5681] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x6b6d ^ 0x6b09] = "0";
        decryptedStrings[0x35a9 ^ 0x35b9] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) 1637427123067044153L ^ 0x4117] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x5b86 ^ 0x5bbb] = "{rewards}";
        // Regular expression that matches "{cmd:" followed by any text without braces and a
        // closing brace.
        decryptedStrings[(int) -818972245266260174L ^ 0x1f53] = "\\{cmd:[^{}]*}";
        decryptedStrings[(int) 8590444877064440835L ^ 0xc21] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x3b28 ^ (int) -3035649109189969129L] = "{rewardsShort}";
        decryptedStrings[(int) 4125887898278979815L ^ 0x68fe] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x3b6d ^ (int) 5415289053937416995L] = "{blocks}";
        decryptedStrings[0x640e ^ 0x643f] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x48a8 ^ (int) -8177395935177848585L] = "{cmd:";
        decryptedStrings[(int) -4319357079539137079L ^ 0x45ee] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x662c ^ (int) -6143725433008396757L] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x2fcb ^ (int) -8408038114219511822L] = "{total}";
        decryptedStrings[0x1d39 ^ 0x1d60] = "{cmd:";
        decryptedStrings[0x3517 ^ (int) 6494312863077774610L] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x34cc ^ (int) -4985641545215494973L] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) -6649733732221557562L ^ 0x6482] = "{soldShort}";
        decryptedStrings[(int) 8341506163111626116L ^ 0x5c8] = "{xpShort}";
        decryptedStrings[0x4cce ^ (int) -4478918533379502897L] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x512c ^ (int) 1346852759923609892L] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) 8853040702255277076L ^ 0x2456] = "{sold}";
        decryptedStrings[0x68b4 ^ 0x6884] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x1ec8 ^ 0x1e85] = "{blocks}";
        decryptedStrings[0x131c ^ (int) -4372977993883053263L] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x7c47 ^ 0x7c59] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x7ceb ^ 0x7c80] = " seconds ";
        decryptedStrings[0x5e13 ^ (int) 1566896076370239054L] = "{cmd:";
        decryptedStrings[0x651d ^ 0x654e] = "{";
        decryptedStrings[(int) -3179463666734982673L ^ 0x19e6] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x48fb ^ 0x48ff] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x2a8b ^ 0x2abf] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x74b6 ^ 0x748c] = "{total}";
        decryptedStrings[0x536c ^ 0x532f] = "{soldShort}";
        decryptedStrings[(int) -6835209403818290222L ^ 0x53fd] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x3140 ^ (int) -4604274725940612740L] = "{totalShort}";
        decryptedStrings[0x1711 ^ (int) -3373471505613580458L] = "{tokensShort}";
        // Regular expression that matches a brace-wrapped name made of letters, digits,
        // underscores or hyphens.
        decryptedStrings[0x7859 ^ (int) 5583898264408717370L] = "\\{[A-Za-z0-9_-]+}";
        decryptedStrings[(int) 4775444346805685217L ^ 0xbf5] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x386b ^ (int) 3116640050520012926L] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) 3528697039644800582L ^ 0x3655] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) 3892049288611499221L ^ 0xcc8] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x460f ^ 0x463d] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) -757184931645351264L ^ 0x1a86] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) -8491311770537814124L ^ 0x17fe] = " minute ";
        decryptedStrings[0x4a ^ (int) 2012397477612748870L] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x2fae ^ (int) 7676261079520915355L] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) 6600998416191351703L ^ 0x6bc3] = "}";
        decryptedStrings[0xcba ^ 0xce8] = "}";
        decryptedStrings[(int) -7765898099255378405L ^ 0x7e32] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) 4240844046576154231L ^ 0x7675] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x351b ^ 0x3538] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) 3857876325486315791L ^ 0x4925] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x5abe ^ (int) -3449177197628073322L] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x6b90 ^ 0x6bd8] = "{tokensShort}";
        decryptedStrings[0x54c9 ^ 0x5498] = "{";
        decryptedStrings[0x52b ^ 0x56e] = "{tokens}";
        decryptedStrings[0x4509 ^ 0x455c] = "{";
        decryptedStrings[0x527f ^ 0x525a] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x74a2 ^ 0x74b9] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) 7319814613980159067L ^ 0x1c44] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) 1103205166506589984L ^ 0x3f3a] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x779f ^ 0x77d0] = "{blocksShort}";
        decryptedStrings[0x2b57 ^ 0x2b00] = "{";
        decryptedStrings[(int) 8858998543449334843L ^ 0x245d] = " day ";
        decryptedStrings[(int) 6137039161066003468L ^ 0x1c01] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) -6556335583856163416L ^ 0x5c0] = " hour ";
        decryptedStrings[0x6ade ^ 0x6a85] = "{cmd:";
        decryptedStrings[0x1f8c ^ 0x1f90] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x70d9 ^ 0x70ce] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x39e3 ^ 0x3981] = "0";
        decryptedStrings[(int) -3516961771652877756L ^ 0x720e] = "{xp}";
        decryptedStrings[0x10f8 ^ (int) -6599937104002674440L] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x5c15 ^ (int) -5727485291766195155L] = "{interval}";
        decryptedStrings[0x6941 ^ 0x6959] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x802 ^ 0x82e] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x7224 ^ 0x7204] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x6338 ^ (int) -2271050574365433063L] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) -7705254393691492065L ^ 0x3143] = "}";
        decryptedStrings[0x406d ^ 0x4063] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) 1327841439375191098L ^ 0x6c28] = decrypt("", "", encryptedBytes);
        decryptedStrings[(int) -3843169172053800031L ^ 0x4bb0] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x1fd8 ^ (int) -6351917074964537381L] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x1e41 ^ 0x1e72] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x4a01 ^ (int) -4593209438487164327L] = "Short}";
        decryptedStrings[0x7f4e ^ 0x7f18] = "Short}";
        decryptedStrings[0x1134 ^ 0x1153] = " hours ";
        decryptedStrings[0x5a76 ^ 0x5a26] = "{blocksShort}";
        decryptedStrings[0x17b ^ 0x125] = "Short}";
        decryptedStrings[(int) -6911525543829547476L ^ 0x566c] = "{rewardsShort}";
        decryptedStrings[0x211f ^ 0x217a] = " days ";
        decryptedStrings[0x2cf3 ^ (int) -3460106420517589811L] = "{rewards}";
        decryptedStrings[0x5ab6 ^ (int) -1464911111559030019L] = "{xpShort}";
        decryptedStrings[0x42ab ^ (int) -4118950654217534735L] = "}";
        decryptedStrings[(int) -7267917252832242695L ^ 0x53bf] = "{tokens}";
        decryptedStrings[0x65b7 ^ (int) 8274955911148103073L] = decrypt("", "", encryptedBytes);
        decryptedStrings[0x6d1d ^ (int) 7934374011121724797L] = "Short}";
        decryptedStrings[0x3040 ^ (int) 1620751268295225414L] = decrypt("", "", encryptedBytes);
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is unchecked, and at the call site T is inferred as an unchecked type, so
        // callers need no throws clause. The declared return type lets callers write throw
        // sneakyThrow(...), which ends that code path, although the method never returns normally.
        throw (T) t;
    }
}
