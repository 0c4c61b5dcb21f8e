/*
 * Stores a world UUID, exact x/y/z coordinates and a nextUse time stamp. The comparison methods
 * and the static lookup match entries by world and exact coordinates but ignore nextUse. lookup
 * scans the collection returned by BlockBreakListeners.getAntiPlaceBreak(). At class load, the
 * static block fills an IV and then a 14-entry string table through decrypt.
 */
package me.fullpage.mantichoes.wrappers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Data;
import lombok.NonNull;
import lombok.SneakyThrows;

import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.listeners.BlockBreakListeners;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.Nullable;

@Data
public class CooldownLocation {

    // constructors

    public CooldownLocation(UUID worldUUID, double x, double y, double z) {
        this.worldUUID = worldUUID;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public CooldownLocation(@NonNull Location location) {
        // A null location is rejected by Lombok's @NonNull, and a location without a world fails
        // in requireNonNull; both throw NullPointerException.
        this(Objects.requireNonNull(location.getWorld()).getUID(), location.getX(), location.getY(), location.getZ());
    }

    // methods

    public boolean is(Location location) {
        World world = location.getWorld();

        if (world == null) {
            return false;
        }

        // Coordinates are compared with ==, with no rounding, so x 10.0 and x 10.5 do not match.
        return world.getUID().equals(worldUUID) && location.getX() == x && location.getY() == y && location.getZ() == z;
    }

    public boolean is(CooldownLocation location) {
        // Throws NullPointerException if the argument or its worldUUID is null.
        return location.getWorldUUID().equals(worldUUID) &&
                location.getX() == x &&
                location.getY() == y &&
                location.getZ() == z;
    }

    /**
     * Linear scan that stops at the first match; an empty collection gives false.
     */
    public boolean is(Collection<CooldownLocation> locations) {
        for (CooldownLocation loc : locations) {
            if (loc.getWorldUUID().equals(worldUUID) &&
                    loc.getX() == x &&
                    loc.getY() == y &&
                    loc.getZ() == z) {
                return true;
            }
        }

        return false;
    }

    @Nullable
    public static CooldownLocation lookup(Location location) {
        World world = location.getWorld();

        if (world == null) {
            return null;
        }

        // Returns the first match in the collection's iteration order, so with duplicates only one
        // is found.
        for (CooldownLocation loc : BlockBreakListeners.getAntiPlaceBreak()) {
            if (loc.getWorldUUID().equals(world.getUID()) &&
                    loc.getX() == location.getX() &&
                    loc.getY() == location.getY() &&
                    loc.getZ() == location.getZ()) {
                return loc;
            }
        }

        return null;
    }

    // fields

    private UUID worldUUID;
    private double x;
    private double y;
    private double z;
    /**
     * The field initializer runs before either constructor body, so with antiPlaceBreakMillis of
     * 3000 and a clock of T, nextUse is T + 3000 at creation.
     */
    private long nextUse = System.currentTimeMillis() + Configuration.get().antiPlaceBreakMillis;

    // static
    public static byte[] iv;
    public static String[] strings;

    static {
        // initIv must run first because decode passes iv to each decrypt call.
        initIv();
        decode();
    }

    public static void initIv() {
        iv = new byte[16];
        iv[0] = (byte) 0x58;
        iv[1] = (byte) 0x3b;
        iv[2] = (byte) 0x55;
        iv[3] = (byte) 0xec;
        iv[4] = (byte) 0x45;
        iv[5] = (byte) 0x0f;
        iv[6] = (byte) 0x59;
        iv[7] = (byte) 0x31;
        iv[8] = (byte) 0x07;
        iv[9] = (byte) 0xb2;
        iv[10] = (byte) 0x43;
        iv[11] = (byte) 0xc2;
        iv[12] = (byte) 0x1f;
        iv[13] = (byte) 0x8d;
        iv[14] = (byte) 0xe8;
        iv[15] = (byte) 0x05;
    }

    public static void decode() {
        strings = new String[14];
        strings[0] = decrypt("", "", iv);
        strings[1] = decrypt("", "", iv);
        strings[2] = decrypt("", "", iv);
        strings[3] = decrypt("", "", iv);
        strings[4] = decrypt("", "", iv);
        strings[5] = decrypt("", "", iv);
        strings[6] = decrypt("", "", iv);
        strings[7] = decrypt("", "", iv);
        strings[8] = decrypt("", "", iv);
        strings[9] = decrypt("", "", iv);
        strings[10] = decrypt("", "", iv);
        strings[11] = decrypt("", "", iv);
        strings[12] = decrypt("", "", iv);
        strings[13] = decrypt("", "", iv);
    }

    // the decoded input holds the salt in its first 16 bytes, the ciphertext starts at byte 32
    @SneakyThrows
    public static String decrypt(String ciphertext, String password, byte[] IV) {
        // Empty input is returned as is, before any Base64 or key work.
        if (ciphertext.isEmpty()) return ciphertext;
        byte[] decoded = Base64.getDecoder().decode(ciphertext);
        byte[] salt = "SALT_PLACEHOLDER".getBytes(StandardCharsets.US_ASCII);
        // The decoded data must hold at least 32 bytes or this size is negative; 48 bytes leave a
        // 16-byte ciphertext, and bytes 16 to 31 are skipped.
        byte[] ciphertextBytes = new byte[decoded.length - 32];
        // The 16-byte ASCII salt array is fully overwritten by the first 16 decoded bytes.
        System.arraycopy(decoded, 0, salt, 0, 16);
        System.arraycopy(decoded, 32, ciphertextBytes, 0, decoded.length - 32);

        // Key spec with 1095 iterations and a 256-bit key length.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1095, 256);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");

        byte[] keyBytes = keyFactory.generateSecret(pbeKeySpec).getEncoded();

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("");

        // Mode 2 is Cipher.DECRYPT_MODE. Under @SneakyThrows, a failure here during class load
        // surfaces as ExceptionInInitializerError.
        cipher.init(2, keySpec, new IvParameterSpec(IV));
        byte[] plaintext = cipher.doFinal(ciphertextBytes);

        return new String(plaintext, "");
    }
}
