/*
 * Keeps an in-memory list of growth records for crops and stems, in the order they were stored,
 * each stamped with the time it was added. The two store methods reject null arguments with
 * messages from the strings table, then append a record whose last flag is false for crops and
 * true for stems. The static block fills the IV before building the strings table and creates the
 * list last.
 */
package me.fullpage.mantichoes.data;

import java.util.Base64;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.mantichoes.wrappers.GrowthData;
import me.fullpage.mantichoes.wrappers.WrappedLocation;

import org.bukkit.Location;

public class AutoGrow {
  private static final LinkedList<GrowthData> data;
  public static byte[] cipherBytes;
  public static String[] strings;

  static {initCipherBytes();decryptStrings();
    data = new LinkedList<>();
  }
  /**
   * Location is checked before crop, so a call with both null reports the location.
   */
  public static void storeCropData(@NonNull Location location, @NonNull Crop crop) {
if (location == null) {
            throw new NullPointerException(strings[4]);
}

if (crop == null) {
            throw new NullPointerException(strings[5]);
}

    // The record holds the wrapped location, the current time in milliseconds, the crop and false,
    // and that flag is what separates it from stem records.
    data.add(new GrowthData(new WrappedLocation(location), System.currentTimeMillis(), crop, false));
  }

  public static void storeStemData(@NonNull Location location, @NonNull Crop crop) {
if (location == null) {
            throw new NullPointerException(strings[6]);
}

if (crop == null) {
            throw new NullPointerException(strings[7]);
}

    data.add(new GrowthData(new WrappedLocation(location), System.currentTimeMillis(), crop, true));
  }

  /**
   * Returns the live list rather than a copy, so entries that callers add or remove are shared
   * with the store methods.
   */
  public static LinkedList<GrowthData> getData() {
    return data;
  }

  public static void initCipherBytes() {
      cipherBytes = new byte[16];

      cipherBytes[1] = (byte) 0xec;
      cipherBytes[2] = (byte) 0x63;
      cipherBytes[7] = (byte) 0xf2;
      cipherBytes[3] = (byte) 0xf2;
      cipherBytes[11] = (byte) 0xbe;
      cipherBytes[15] = (byte) 0xaa;
      cipherBytes[8] = (byte) 0xc4;
      cipherBytes[14] = (byte) 0xd8;
      cipherBytes[5] = (byte) 0xcf;
      cipherBytes[0] = (byte) 0x82;
      cipherBytes[13] = (byte) 0xb5;
      cipherBytes[9] = (byte) 0x98;
      cipherBytes[10] = (byte) 0x55;
      cipherBytes[6] = (byte) 0x9d;
      cipherBytes[4] = (byte) 0x1e;
      cipherBytes[12] = (byte) 0x2e;
  }

  /**
   * Uses the same payload layout as in the command class, with the key derived over 1412
   * iterations. A decoded payload shorter than 32 bytes gives a negative array size, and that
   * exception, like any other, is rethrown unchanged.
   */
  public static String decryptString(String encoded, String key, byte[] iv) {
      if (encoded.isEmpty()) return encoded;
      try {
          byte[] decoded = Base64.getDecoder().decode(encoded);
          // the salt is taken from the first 16 bytes of the payload
          byte[] salt = new byte[16];
          byte[] ciphertext = new byte[decoded.length - 32];
          System.arraycopy(decoded, 0, salt, 0, 16);
          System.arraycopy(decoded, 32, ciphertext, 0, decoded.length - 32);

          PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), salt, 1412, 256);
          byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
          SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
          Cipher cipher = Cipher.getInstance("");
          cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
          byte[] plain = cipher.doFinal(ciphertext);

          return new String(plain, "");
      } catch (Throwable e) {
          throw rethrow(e);
      }
  }

  public static void decryptStrings() {
      strings = new String[8];
      strings[1] = decryptString("",
  "", cipherBytes);
      strings[0] = decryptString("",
  "", cipherBytes);
      strings[4] = "location is marked non-null but is null";
      strings[5] = "crop is marked non-null but is null";
      strings[7] = "crop is marked non-null but is null";
      strings[6] = "location is marked non-null but is null";
      strings[3] = decryptString("",
  "", cipherBytes);
      strings[2] = decryptString("",
  "", cipherBytes);
  }

  /**
   * The unchecked cast lets any caught throwable, checked or not, propagate from decryptString as
   * it is.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t)throws T {throw (T)t;}

}
