/*
 * Cancels physical interactions with farmland blocks, for non-player entities through
 * EntityInteractEvent and for players through PHYSICAL PlayerInteractEvents, whenever the
 * antiCropTrample setting is on. Class loading fills cipherBytes, then decodedStrings, then builds
 * the farmland set from two decodedStrings entries. Both handlers read that shared set and the
 * configuration flag on every event.
 */
package me.fullpage.mantichoes.listeners;

import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.data.Configuration;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Prevents mobs and players from trampling farmland.
 */
public class AntiTrampleListener implements Listener {

    /**
     * Holds zero, one or two Materials. A name that Material.getMaterial cannot resolve on the
     * running server is left out rather than failing class loading.
     */
    private static final Set<Material> farmland;

    /**
     * ignoreCancelled skips events that another listener has already cancelled.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onMobTrample(EntityInteractEvent event) {
        // The flag is read on every event, not cached in the listener.
        if (!Configuration.get().antiCropTrample) return;
        // Players are left to onPlayerTrample, so each trample is handled by one method only.
        if (event.getEntity() instanceof Player) return;

        Block block = event.getBlock();
        if (farmland.contains(block.getType())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onPlayerTrample(PlayerInteractEvent event) {
        if (!Configuration.get().antiCropTrample) return;

        Block clicked = event.getClickedBlock();
        // Interactions with air have no clicked block, so there is nothing to check.
        if (clicked == null) return;

        // Only PHYSICAL actions, which are treading on a block and not clicking it, are cancelled.
        // Right- and left-clicks on farmland still go through.
        if (event.getAction() == Action.PHYSICAL) {
            if (farmland.contains(clicked.getType()))
                event.setCancelled(true);
        }
    }

    /**
     * Returns the set itself, not a copy, so changes made by callers are seen by both handlers.
     */
    public static Set<Material> getFarmland() {
        return farmland;
    }

    public static String[] decodedStrings;
    public static byte[] cipherBytes;

    static {
        initCipherBytes();
        initDecodedStrings();
        // Resolves the first name. A null result is skipped below, so a name unknown on this
        // server does no harm.
        Material farmlandBlock = Material.getMaterial(decodedStrings[0x32db ^ (int) 962701397386605273L]);

        farmland = new HashSet<>();

        if (farmlandBlock != null) {
            farmland.add(farmlandBlock);
        }
        // Resolves a second name in the same null-safe way. If both resolve to one Material, the
        // HashSet keeps it once.
        Material soil = Material.getMaterial(decodedStrings[(int) -1963271787709962816L ^ 0x65c3]);
        if (soil != null) {
            farmland.add(soil);
        }
    }

    public static void initCipherBytes() {
        // Each assignment below fills one slot. The values come from XOR expressions and are used
        // only as the decryption IV.
        cipherBytes = new byte[0x5089 ^ 0x5099];

        cipherBytes[0x4479 ^ 0x4477] = (byte) (0xffffaa3f ^ 0x55de);
        cipherBytes[0x3fe8 ^ 0x3fec] = (byte) (0xffffe31b ^ (int) -7831363850501874481L);
        cipherBytes[0x4d9d ^ 0x4d97] = (byte) ((int) 6525205884233059307L ^ 0xfffff40c);
        cipherBytes[(int) 7245963660642754485L ^ 0x1fb8] = (byte) ((int) -7680017938954321860L ^ 0xffffffa7);

        cipherBytes[0x1966 ^ 0x196f] = (byte) ((int) -3392147659799117345L ^ 0x41e6);
        cipherBytes[0x56f1 ^ 0x56f7] = (byte) ((int) 3987518551811447007L ^ 0x58f2);
        cipherBytes[0x65f2 ^ (int) -1444872039696407047L] = (byte) ((int) -246998316447947649L ^ 0x2414);
        cipherBytes[0x1387 ^ (int) 2289217100616569732L] = (byte) (0x4a67 ^ 0x4a18);

        cipherBytes[0x5bca ^ 0x5bc2] = (byte) ((int) -7562991822578889343L ^ 0x4dc9);
        cipherBytes[0x9fc ^ (int) -5588563548079912452L] = (byte) ((int) -9015851711171913268L ^ 0x1985);
        cipherBytes[0x19ea ^ 0x19eb] = (byte) ((int) -4594687912259350067L ^ 0xffffee72);
        cipherBytes[0x20e9 ^ 0x20eb] = (byte) (0xffff962f ^ 0x69ef);

        cipherBytes[(int) 5476089392663627707L ^ 0x7b7] = (byte) (0xffffa124 ^ (int) 5325075391893757627L);
        cipherBytes[0x184b ^ 0x184e] = (byte) (0xfffffae7 ^ 0x54f);
        cipherBytes[(int) -180730797886506487L ^ 0x7a06] = (byte) (0x857 ^ 0x837);
        cipherBytes[0x2420 ^ 0x2427] = (byte) (0xffff9274 ^ 0x6dd3);

    }

    public static void initDecodedStrings() {
        // Has two literal entries. The remaining slots come from decryptString.
        decodedStrings = new String[0x5793 ^ 0x5797];

        decodedStrings[(int) 3531333574038926375L ^ 0x3426] = decryptString(
                "",
                "", cipherBytes);
        decodedStrings[0x2bc2 ^ 0x2bc0] = "FARMLAND";

        decodedStrings[(int) 7651691066269125324L ^ 0x4acf] = "SOIL";
        decodedStrings[0x6604 ^ (int) 5813892440259585540L] = decryptString(
                "",
                "", cipherBytes);
    }

    /**
     * Works the same way as the hook's decryptString: a Base64 payload split into salt and
     * ciphertext, a key derived from the passphrase, then AES with cipherBytes as the IV.
     */
    public static String decryptString(String encryptedCipherTextWithSaltAndIV, String secretPassphrase, byte[] cipherBytes) {
        // An empty input is returned as is, with no cryptography run.
        if (encryptedCipherTextWithSaltAndIV.isEmpty()) return encryptedCipherTextWithSaltAndIV;
        try {
            byte[] encryptedData = Base64.getDecoder().decode(encryptedCipherTextWithSaltAndIV);

            // filled from the start of the decoded payload below
            byte[] saltBytes = new byte[0x642b ^ (int) 1671978691854361659L];

            // The ciphertext buffer is the payload less the salt prefix. A payload shorter than
            // the prefix throws here.
            byte[] cipherTextBytes = new byte[encryptedData.length - (0x2403 ^ 0x2423)];
            System.arraycopy(encryptedData, (int) -9079576531784663133L ^ 0x7fa3, saltBytes, 0x21c ^ (int) -4749698384393141732L,
                    0x4d46 ^ (int) 1829220927779392854L);
            System.arraycopy(encryptedData, (int) -2283899531672151208L ^ 0x1b78, cipherTextBytes, 0x1ed ^ 0x1ed,
                    encryptedData.length - ((int) -6672980100977230400L ^ 0x7de0));

            // The arguments are the password, the salt, the iteration count and the key length in
            // bits.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(secretPassphrase.toCharArray(), saltBytes, (int) -4558882749892523416L ^ 0xc55,
                    0x132f ^ (int) -5409675132249566673L);
            SecretKey secretKey = SecretKeyFactory.getInstance("").generateSecret(pbeKeySpec);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");

            Cipher cipher = Cipher.getInstance("");
            // Every call reuses the static cipherBytes as the IV.
            cipher.init(0x5d59 ^ 0x5d5b, secretKeySpec, new IvParameterSpec(cipherBytes));

            byte[] decryptedCipherText = cipher.doFinal(cipherTextBytes);

            return new String(decryptedCipherText, "");
        } catch (Throwable throwable) {
            // Any failure propagates as its original type, even when it is a checked exception.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Erasure removes the cast to T, so the throw statement is what carries the exception out.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
