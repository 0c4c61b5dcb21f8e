/*
 * Holds the harvest-event settings as a YAML-backed configuration object whose public fields
 * become keys in a file under the plugin's data folder. A static initializer first fills a 16-byte
 * IV and then a 54-entry string table. The constructor, the timeZone default and the default
 * rewards all read entries 27 to 53 of that table, so class initialization must finish before any
 * instance is built. Each constructed instance is published as the shared one returned by get().
 * The nested Schedule and Reward types are the element types of the schedules list and the rewards
 * map.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.annotation.ElementType;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.string.Txt;

import org.bukkit.plugin.Plugin;

public class HarvestEvent extends BukkitYamlConfiguration {

    /**
     * Has no initializer, so it stays null until a constructor runs; each later construction
     * replaces it.
     */
    private static HarvestEvent instance;

    /**
     * Returns the most recently constructed instance, or null if none has been built yet.
     */
    public static HarvestEvent get() {
        return instance;
    }

    /**
     * The table entry can be read inside the super call because decryptedStrings is static and was
     * filled during class initialization. LOWER_HYPHON writes a field such as autoStartDelay under
     * the key auto-start-delay.
     */
    public HarvestEvent(Plugin plugin) {
        super(new File(plugin.getDataFolder(), decryptedStrings[27]).toPath(),
                BukkitYamlConfiguration.BukkitYamlProperties.builder()
                        .setFormatter(FieldNameFormatters.LOWER_HYPHON)
                        .build());
        instance = this;
    }

    @Comment({
            "Messages for this can be found in messages.yml",
            ""
    })
    public boolean enabled = true;
    @Comment({
            "",
            "Whether or not the event should run automatically every x amount of time"
    })
    public boolean autoStart = true;
    @Comment("The delay in seconds from the server starting to when the event should start (if autoStart is enabled)")
    public long autoStartDelay = 300L;
    @Comment("The frequency in seconds that the event should run (if autoStart is enabled)")
    public long autoStartFrequency = 3600L;


    @Comment({
            "",
            "The interval in seconds that the active message should be sent to players. (min 10 seconds)"
    })
    public long activeMessageInterval = 60L;
    @Comment({
            "",
            "The duration in seconds that the event should run for."
    })
    public long duration = 900L;
    @Comment({
            "",
            "The amount of places to reward (1st, 2nd, 3rd, 4th, 5th etc)."
    })
    public int places = 5;
    @Comment({
            "",
            "The amount of crops that must be broken to be eligible for a reward."
    })
    public int requiredCropsBroken = 1;
    @Comment({
            "",
            "Whether or not the event should be scheduled to run at a specific time during the day."
    })
    public boolean enableSchedule = false;
    @Comment(
            "Use https://docs.oracle.com/middleware/12211/wcs/tag-ref/MISC/TimeZones.html for timezones"
    )
    public String timeZone = decryptedStrings[28];
    @ElementType(Schedule.class)
    public List<Schedule> schedules = getDefaultSchedules();

    /**
     * Builds two defaults, 08:00 and 16:30, each needing at least 10 players.
     */
    private List<Schedule> getDefaultSchedules() {
        List<Schedule> schedules = new ArrayList<>();
        schedules.add(new Schedule(8, 0, 10));
        schedules.add(new Schedule(16, 30, 10));
        return schedules;
    }

    @Comment({
            "",
            "Rewards for the event. The number of rewards must match the number of places (above)."
    })
    @ElementType(Reward.class)
    public HashMap<String, Reward> rewards = getDefaultRewards();

    @ConfigurationElement
    public static class Schedule {

        public int hour = 8;
        public int minute = 0;
        public int minimumPlayers = 10;

        /**
         * The no-argument constructor lets the configuration library create an element before
         * filling its fields from YAML.
         */
        private Schedule() {

        }

        public Schedule(int hour, int minute, int minimumPlayers) {
            this.hour = hour;
            this.minute = minute;
            this.minimumPlayers = minimumPlayers;
        }

        /**
         * Two schedules are equal when hour, minute and minimumPlayers all match, so new
         * Schedule(8, 0, 10) equals any other Schedule(8, 0, 10).
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Schedule)) {
                return false;
            }
            Schedule other = (Schedule) o;
            // The check is called on the other object with this as its argument, so a subclass
            // that overrides canEqual can refuse equality from either side.
            if (!other.canEqual(this)) {
                return false;
            }
            if (getHour() != other.getHour()) {
                return false;
            }
            if (getMinute() != other.getMinute()) {
                return false;
            }
            if (getMinimumPlayers() != other.getMinimumPlayers()) {
                return false;
            }
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof Schedule;
        }

        /**
         * Mixes the same three fields that equals compares, so equal schedules hash alike; for (8,
         * 0, 10): 1*59+8 = 67, 67*59+0 = 3953, 3953*59+10 = 233237.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + getHour();
            result = result * PRIME + getMinute();
            result = result * PRIME + getMinimumPlayers();
            return result;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public int getMinimumPlayers() {
            return minimumPlayers;
        }

    }

    /**
     * Each place k from 0 to 4 uses five consecutive table entries starting at 29+5k: the key, two
     * commands, then two messages. Place 3 therefore uses entry 39 as its key, 40 and 41 as
     * commands, and 42 and 43 as messages. The braces placeholders in these strings are not
     * replaced here.
     */
    private HashMap<String, Reward> getDefaultRewards() {
        HashMap<String, Reward> rewards = new HashMap<>();
        rewards.put(decryptedStrings[29], new Reward(
                Txt.list(decryptedStrings[30], decryptedStrings[31]),
                Txt.list(decryptedStrings[32], decryptedStrings[33])
        ));
        rewards.put(decryptedStrings[34], new Reward(
                Txt.list(decryptedStrings[35], decryptedStrings[36]),
                Txt.list(decryptedStrings[37], decryptedStrings[38])
        ));
        rewards.put(decryptedStrings[39], new Reward(
                Txt.list(decryptedStrings[40], decryptedStrings[41]),
                Txt.list(decryptedStrings[42], decryptedStrings[43])
        ));
        rewards.put(decryptedStrings[44], new Reward(
                Txt.list(decryptedStrings[45], decryptedStrings[46]),
                Txt.list(decryptedStrings[47], decryptedStrings[48])
        ));
        rewards.put(decryptedStrings[49], new Reward(
                Txt.list(decryptedStrings[50], decryptedStrings[51]),
                Txt.list(decryptedStrings[52], decryptedStrings[53])
        ));
        return rewards;
    }

    /**
     * decryptString receives this array as the IV on every call from initDecryptedStrings.
     */
    public static byte[] encryptedBytes;
    /**
     * Indexes run from 0 to 53. Entries 0 to 26 come from decryptString and the rest are literals.
     */
    public static String[] decryptedStrings;
    static {
        // fill the IV used by decryptString
        initEncryptedBytes();
        // decrypt the string table
        initDecryptedStrings();
    }

    /**
     * Must run before initDecryptedStrings because that method passes this array to each
     * decryptString call; the static block keeps that order.
     */
    public static void initEncryptedBytes() {
        encryptedBytes = new byte[16];
        encryptedBytes[0] = (byte) 0xd0;
        encryptedBytes[1] = (byte) 0x2d;
        encryptedBytes[2] = (byte) 0x25;
        encryptedBytes[3] = (byte) 0x17;
        encryptedBytes[4] = (byte) 0xc7;
        encryptedBytes[5] = (byte) 0xb1;
        encryptedBytes[6] = (byte) 0xd3;
        encryptedBytes[7] = (byte) 0xa4;
        encryptedBytes[8] = (byte) 0xc6;
        encryptedBytes[9] = (byte) 0xa8;
        encryptedBytes[10] = (byte) 0xb8;
        encryptedBytes[11] = (byte) 0xfe;
        encryptedBytes[12] = (byte) 0xab;
        encryptedBytes[13] = (byte) 0x84;
        encryptedBytes[14] = (byte) 0x41;
        encryptedBytes[15] = (byte) 0xa6;
    }

    /**
     * An empty input is returned unchanged before any decoding. Otherwise the decoded payload is
     * read as a 16-byte salt, 16 skipped bytes, and the ciphertext. A key derived from the
     * password and the salt is used as an AES key with the caller's IV. Any failure is rethrown
     * unchanged as an unchecked throw.
     */
    public static String decryptString(String encryptedBase64, String password, byte[] ivBytes) {
        if (encryptedBase64.isEmpty()) return encryptedBase64;
        try {
            byte[] encryptedData = Base64.getDecoder().decode(encryptedBase64);
            // placeholder; overwritten below by the first 16 bytes of the payload
            byte[] salt = new byte[16];
            // A decoded payload shorter than 32 bytes gives a negative size, and the resulting
            // NegativeArraySizeException is rethrown; a 48-byte payload gives a 16-byte
            // ciphertext.
            byte[] ciphertext = new byte[encryptedData.length - 32];
            System.arraycopy(
                    encryptedData,
                    0,
                    salt,
                    0,
                    16
            );
            // bytes 16..31 of the payload are skipped; the ciphertext starts at 32
            System.arraycopy(
                    encryptedData,
                    32,
                    ciphertext,
                    0,
                    encryptedData.length - 32
            );
            // Derives a 256-bit key over 1079 iterations, so the AES key is 32 bytes long.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1079, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] key = factory.generateSecret(pbeKeySpec).getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("");
            // The IV comes from the ivBytes argument and not from the payload, so every string
            // decrypted in one call sequence shares the same IV.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));
            byte[] decryptedBytes = cipher.doFinal(ciphertext);
            String decrypted = new String(decryptedBytes, "");
            return decrypted;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs inside the static initializer, so any exception thrown here fails class initialization
     * and leaves HarvestEvent unusable for the rest of the run.
     */
    public static void initDecryptedStrings() {
        decryptedStrings = new String[54];
        decryptedStrings[0] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[1] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[2] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[3] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[4] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[5] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[6] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[7] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[8] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[9] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[10] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[11] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[12] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[13] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[14] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[15] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[16] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[17] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[18] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[19] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[20] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[21] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[22] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[23] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[24] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[25] = decryptString(
                "",
                "",
                encryptedBytes
        );
        decryptedStrings[26] = decryptString(
                "",
                "",
                encryptedBytes
        );
        // Entry 27 names the YAML file used by the constructor, and entry 28 is the default
        // timeZone.
        decryptedStrings[27] = "harvest-event.yml";
        decryptedStrings[28] = "America/New_York";
        decryptedStrings[29] = "1";
        decryptedStrings[30] = "tokens give {player} 1000";
        decryptedStrings[31] = "eco give {player} 100000";
        decryptedStrings[32] = "&a&lHARVEST EVENT &7You came &a#{place} &7with &a{crops} &7crops!";
        decryptedStrings[33] = "&7You won &e1,000 &7tokens and &a$100,000&7.";
        decryptedStrings[34] = "2";
        decryptedStrings[35] = "tokens give {player} 750";
        decryptedStrings[36] = "eco give {player} 75000";
        decryptedStrings[37] = "&a&lHARVEST EVENT &7You came &a#{place} &7with &a{crops} &7crops!";
        decryptedStrings[38] = "&7You won &e750 &7tokens and &a$75,000&7.";
        decryptedStrings[39] = "3";
        decryptedStrings[40] = "tokens give {player} 500";
        decryptedStrings[41] = "eco give {player} 50000";
        decryptedStrings[42] = "&a&lHARVEST EVENT &7You came &a#{place} &7with &a{crops} &7crops!";
        decryptedStrings[43] = "&7You won &e500 &7tokens and &a$50,000&7.";
        decryptedStrings[44] = "4";
        decryptedStrings[45] = "tokens give {player} 250";
        decryptedStrings[46] = "eco give {player} 25000";
        decryptedStrings[47] = "&a&lHARVEST EVENT &7You came &a#{place} &7with &a{crops} &7crops!";
        decryptedStrings[48] = "&7You won &e250 &7tokens and &a$25,000&7.";
        decryptedStrings[49] = "5";
        decryptedStrings[50] = "tokens give {player} 100";
        decryptedStrings[51] = "eco give {player} 10000";
        decryptedStrings[52] = "&a&lHARVEST EVENT &7You came &a#{place} &7with &a{crops} &7crops!";
        decryptedStrings[53] = "&7You won &e100 &7tokens and &a$10,000&7.";
    }

    @ConfigurationElement
    public static class Reward {

        /**
         * Both lists start empty when the no-argument constructor is used.
         */
        private List<String> commands = new ArrayList<>();
        private List<String> messages = new ArrayList<>();

        private Reward() {

        }

        /**
         * The lists are stored as given and are not copied, and the getters return those same
         * objects. A change made through a getter or through the caller's list therefore alters
         * this reward.
         */
        public Reward(List<String> commands, List<String> messages) {
            this.commands = commands;
            this.messages = messages;
        }

        public List<String> getCommands() {
            return this.commands;
        }

        public List<String> getMessages() {
            return this.messages;
        }

    }

    /**
     * At the call site T is inferred as RuntimeException, so the compiler needs no throws clause
     * while the unchecked cast lets a checked exception pass through unchanged. The
     * RuntimeException return type is never actually returned; it only allows callers to write
     * throw sneakyThrow(t) so the compiler sees the method end there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
