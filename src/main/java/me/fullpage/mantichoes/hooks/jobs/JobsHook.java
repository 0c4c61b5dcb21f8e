/*
 * Registers the Jobs Reborn integration under the name in strings[2] and adds the class name in
 * strings[3] as a required class. The static block prepares keyBytes and strings during class
 * initialisation, before the constructor reads them. The constructor stores itself as the shared
 * instance. isAvailable combines the plugin configuration toggle with that instance's active
 * state, giving callers a single check.
 */
package me.fullpage.mantichoes.hooks.jobs;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Lombok;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.manticlib.integrations.manager.Integration;

public class JobsHook extends Integration {

    private static JobsHook instance = null;
    public static byte[] keyBytes;

    public static JobsHook get() {
        return instance;
    }

    /**
     * Short-circuit order keeps the null check ahead of instance.isActive(). It returns false when
     * the configuration toggle is off, when no hook has been constructed, or when the hook is
     * inactive.
     */
    public static boolean isAvailable() {
        return Configuration.get().integrations.isJobsReborn() && instance != null && instance.isActive();
    }

    public JobsHook() {
        super(strings[2]);
        addRequiredClass(strings[3]);
        instance = this;
    }

    public static void initKeyBytes() {
        // IV bytes (placeholder)
        keyBytes = new byte[16];
    }

    /**
     * Uses the same layout as the EcoBits variant, with the salt in the first 16 bytes and the
     * ciphertext from byte 32, but derives the key with 1371 iterations. An empty input is
     * returned unchanged, and any failure is rethrown unchecked.
     */
    public static String decrypt(String encData, String password, byte[] iv) {
        if (encData.isEmpty()) return encData;
        try {
            byte[] cipherData = Base64.getDecoder().decode(encData);
            // salt bytes (placeholder); the salt is overwritten with the first 16 bytes of the data
            byte[] saltData = new byte[16];
            byte[] encrypted = new byte[cipherData.length - 32];
            System.arraycopy(cipherData, 0, saltData, 0, 16);
            System.arraycopy(cipherData, 32, encrypted, 0, cipherData.length - 32);
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), saltData, 1371, 256);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);
            byte[] keyBytes = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE, and the iv argument comes from keyBytes via
            // initStrings.
            cipher.init(2, key, new IvParameterSpec(iv));
            byte[] result = cipher.doFinal(encrypted);
            return new String(result, "");
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

    public static String[] strings;

    public static void initStrings() {
        // Four slots. The constructor reads index 2 as the integration name and index 3 as the
        // required class name.
        strings = new String[4];
        strings[0] = decrypt("", "", keyBytes);
        strings[1] = decrypt("", "", keyBytes);
        strings[2] = "Jobs";
        strings[3] = "com.gamingmesh.jobs.Jobs";
    }

    static {
        // keyBytes must be set before initStrings runs, because decrypt receives it as the IV.
        initKeyBytes();
        initStrings();
    }
    
}
