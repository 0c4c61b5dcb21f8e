/*
 * Defines a player-only command that opens the upgrades menu for the harvester hoe in the player's
 * hand. A static block fills a 16-byte IV and then builds the strings table, and the constructor
 * reads the command name and description from that table, so both steps must finish before any
 * instance is made.
 */
package me.fullpage.mantichoes.commands;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.data.Upgrades;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.mantichoes.wrappers.HarvesterHoe;
import me.fullpage.manticlib.command.ManticCommand;

public class UpgradeCmd extends ManticCommand {
  public static byte[] cipherBytes;
  public static String[] strings;

  static { initCipherBytes();decryptStrings(); }
/**
 * Looks up the configured command using strings[2] as its key and then copies its aliases. Console
 * use is turned off because run reads the player's inventory.
 */
public UpgradeCmd() {
    super(ManticHoes.getInstance().getCommands().upgradeCommand.getCommand(strings[2]));
  setAliases(ManticHoes.getInstance().getCommands().upgradeCommand.getAliases());
    setDescription(strings[3]);
    setCanConsole(false);
  }

  public void run() {
    // If the held item does not wrap into a valid HarvesterHoe, the command sends the prefixed
    // not-holding message and stops.
    if(!new HarvesterHoe(player.getInventory().getItemInHand(), player).isValid()) {
      sendMessage(Util.addPrefix(Messages.get().notHoldingHoeMessage));
      return;
    }

    Upgrades.open(player);
  }

  /**
   * Each of the 16 indexes is set exactly once, so the scattered order of the assignments does not
   * change the result.
   */
  public static void initCipherBytes() {
      cipherBytes = new byte[16];

      cipherBytes[1] = (byte) 0xd5;
      cipherBytes[14] = (byte) 0x36;
      cipherBytes[9] = (byte) 0xa2;
      cipherBytes[2] = (byte) 0xfa;
      cipherBytes[12] = (byte) 0xaf;
      cipherBytes[10] = (byte) 0xca;
      cipherBytes[3] = (byte) 0x09;
      cipherBytes[6] = (byte) 0x2b;
      cipherBytes[15] = (byte) 0x33;
      cipherBytes[4] = (byte) 0x1b;
      cipherBytes[5] = (byte) 0x83;
      cipherBytes[7] = (byte) 0x38;
      cipherBytes[8] = (byte) 0xa8;
      cipherBytes[0] = (byte) 0x99;
      cipherBytes[11] = (byte) 0x1e;
      cipherBytes[13] = (byte) 0xc9;
  }

  /**
   * Base64-decodes the payload, takes bytes 0–15 as the salt, skips bytes 16–31 and treats the
   * rest as ciphertext. A 48-byte payload therefore leaves 16 ciphertext bytes. The key comes from
   * the password and salt at 1738 iterations and 256 bits, and it is used as an AES key with the
   * given IV.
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

          PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), salt, 1738, 256);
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
      strings = new String[4];
      strings[2] = "upgrade";
      strings[3] = "Opens the upgrades menu of the held harvester hoe.";
      strings[0] = decryptString("",
  "", cipherBytes);
      strings[1] = decryptString("",
  "", cipherBytes);
  }

  /**
   * Throws the given throwable unchanged. The unchecked cast lets checked exceptions leave
   * decryptString without being wrapped or declared.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t)throws T {throw (T)t;}

}
