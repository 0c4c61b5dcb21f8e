/*
 * Defines a configurable hoe enchantment whose settings (enabled flag, chance, levels, required
 * prestige, dispatch type, commands and messages) are stored as a configuration element. When the
 * class loads, its static initializer first fills an IV byte array and then builds a string table.
 * Some table entries come from calls to decryptString with that IV and others from literals. Each
 * instance draws its id, default command list and default message from that table, and its level
 * defaults from the global Configuration. Failures in decryptString are rethrown unchecked, so an
 * error there surfaces while the class is being initialized.
 */
package me.fullpage.mantichoes.enchants;

import de.exlll.configlib.annotation.ConfigurationElement;

import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.Setter;
import me.fullpage.mantichoes.data.Configuration;
import me.fullpage.mantichoes.wrappers.CommandDispatchType;
import me.fullpage.mantichoes.wrappers.HoeEnchant;
import me.fullpage.manticlib.string.Txt;

@Setter
@Getter
@ConfigurationElement
public class KeyFinderEnchant implements HoeEnchant {
  /**
   * Static initialization finishes before any instance field initializer runs, so the table is
   * always filled by the time this is read. The transient modifier keeps the id out of the saved
   * configuration.
   */
  private transient String id = decryptedStrings[0x2fa5^0x2fa3];
  private boolean enabled = true;
  private double chance = 0.5, chancePerUpgrade = 0.01;
  /**
   * Both defaults are copied from Configuration.get() when the instance is built. The global
   * configuration must therefore be loadable by then, and later changes to it do not reach
   * existing instances.
   */
  private int defaultLevel = Configuration.get().defaultStartingEnchantLevel, maxLevel = Configuration.get().defaultMaxEnchantLevel,
      requiredPrestigeLevel = (int) 5743884834112020211L^0x1ef3;
  private CommandDispatchType commandDispatchType = CommandDispatchType.RANDOM;
  private List<String> commands;
  private List<String> messages;

  @Override
  public int getDefaultMaxLevel() {
    // Returns this enchant's own maxLevel, which starts as the global default but follows any
    // value loaded for this enchant.
    return this.maxLevel;
  }

  /**
   * This field is public, static and mutable. decryptString receives it as an argument rather than
   * reading the field itself.
   */
  public static byte[] ivBytes;
  public static String[] decryptedStrings;

  // Builds the IV, then decrypts the string table used by this class
  static {
    // The order matters: initDecryptedStrings passes ivBytes to each decryptString call, so
    // running it first would hand a null IV to IvParameterSpec for any input that reaches it.
    initIvBytes();
    initDecryptedStrings();
  }

  public static void initIvBytes() {
    // Each index written below must fall inside this length, or class loading fails with an
    // ArrayIndexOutOfBoundsException.
    ivBytes = new byte[0x5b37 ^ (int) -7929610523023221977L];
    ivBytes[(int) -6753974375201885986L ^ 0x30d2] = (byte) (0xffffc8c9 ^ (int) -4861435862723840237L);
    ivBytes[0x2ed2 ^ 0x2ed6] = (byte) ((int) 4134706724563062841L ^ 0x1000);
    ivBytes[0x4043 ^ (int) -4661210599122780086L] = (byte) (0xffffd24a ^ 0x2d82);
    ivBytes[(int) 3319315627323166881L ^ 0x10a3] = (byte) (0xffffbeb4 ^ 0x414c);
    ivBytes[0x2abe ^ (int) 438681384018520761L] = (byte) (0xffffe42b ^ 0x1bfd);
    ivBytes[(int) 2131987998701545632L ^ 0x68a8] = (byte) (0xffffb37b ^ 0x4cb5);
    ivBytes[(int) -3486171718043557373L ^ 0x220e] = (byte) (0x5b5c ^ (int) 4970642909532543758L);
    ivBytes[0x1510 ^ 0x1516] = (byte) (0xfffffc54 ^ (int) -4900108611545463849L);
    ivBytes[(int) 7588791154255076789L ^ 0x1db6] = (byte) (0xffffd692 ^ (int) 4761182091855538467L);
    ivBytes[(int) -6318284075127795006L ^ 0x12c7] = (byte) ((int) -1399150871584958929L ^ 0xffffe9d2);
    ivBytes[0x7ccc ^ 0x7cc3] = (byte) (0x131d ^ 0x132d);
    ivBytes[(int) -4502793449124133105L ^ 0x704] = (byte) ((int) -8250077579373969258L ^ 0xcb);
    ivBytes[0x3522 ^ (int) 452824986202158376L] = (byte) (0xffff98cc ^ 0x6738);
    ivBytes[0x2339 ^ 0x2337] = (byte) ((int) -5566063167898878902L ^ 0x7c25);
    ivBytes[(int) 722289765474371793L ^ 0x8d0] = (byte) (0x4ecf ^ (int) -8008003193822753060L);
    ivBytes[0x329b ^ (int) 7564974542691512987L] = (byte) ((int) -1615956525719725698L ^ 0xffffa6aa);
  }

  public KeyFinderEnchant() {
    // The default commands come from four entries of the string table, and the single default
    // message from one more. Each new instance gets fresh lists.
    this.commands = Txt.list(decryptedStrings[0x30a0 ^ (int) -5581786755406745433L],
        decryptedStrings[0x370e ^ (int) -1708163469200574714L],
        decryptedStrings[(int) -213109680157736172L ^ 0x431d],
        decryptedStrings[0x565f ^ 0x5655]);
    this.messages = Txt.list(decryptedStrings[(int) -8779834049846816196L ^ 0x5237]);
  }

  public static String decryptString(String base64EncryptedString, String password, byte[] ivBytes) {
    // Returns early, skipping Base64 decoding, key derivation and cipher setup.
    if (base64EncryptedString.isEmpty()) return base64EncryptedString;
    try {
      // Decode the base64-encoded encrypted string
      byte[] encryptedData = Base64.getDecoder().decode(base64EncryptedString);

      // Salt: taken from the start of the data
      byte[] salt = new byte[0x77a ^ (int) 2644521955260106602L];
      salt[0x3fbb ^ 0x3fbf] = (byte) (0xffff8637 ^ 0x79fc);
      salt[0x19d9 ^ (int) -7832751077693842984L] = (byte) (0x6979 ^ (int) -520246506641397415L);
      salt[(int) 1461941884703213617L ^ 0x838] = (byte) (0x2ee3 ^ 0x2ee5);
      salt[0x70a8 ^ (int) 7260152596206219427L] = (byte) (0xffffdb14 ^ (int) 4915660997361935586L);
      salt[0x5fe8 ^ (int) 757147393631215586L] = (byte) (0xfffff284 ^ (int) -6593360469690413735L);
      salt[0x7fec ^ (int) 8562678733834584034L] = (byte) (0xffffee8f ^ 0x115b);
      salt[0x71c1 ^ 0x71cd] = (byte) ((int) 4102443359732242693L ^ 0x195c);
      salt[0xef8 ^ 0xefa] = (byte) ((int) 6298454494590025861L ^ 0x40d9);
      salt[0x49ca ^ (int) 3251210163406784962L] = (byte) ((int) -897703642956561230L ^ 0xfffffb08);
      salt[0x579a ^ 0x579f] = (byte) (0x2d8e ^ (int) -5883222261913080346L);
      salt[0x2647 ^ (int) 8893039105617700416L] = (byte) ((int) 6571597535394155210L ^ 0x4ae8);
      salt[0x1697 ^ 0x1698] = (byte) (0xffffffd0 ^ 0x54);
      salt[(int) -8316681080342026430L ^ 0x6744] = (byte) (0x738f ^ (int) -2400588682093366313L);
      salt[0x15d0 ^ (int) -1300499260956994096L] = (byte) (0xffffa3d0 ^ (int) -8245232323688113056L);
      salt[0x1c6d ^ (int) 8430905984687283310L] = (byte) (0xffffc209 ^ 0x3ddb);

      // Extract encrypted data: rest of the data
      byte[] encrypted = new byte[encryptedData.length - (0x2e37 ^ (int) -320740482558710249L)];
      // Part of the decoded data is copied into the salt array and the rest into encrypted. If the
      // decoded data is shorter than the subtracted constant, the encrypted array size is
      // negative, and the resulting NegativeArraySizeException is rethrown by the catch below.
      System.arraycopy(encryptedData, (int) -4201422371422194714L ^ 0x33e6, salt, (int) 4276970429547025440L ^ 0x1420,
          (int) 1871181697404400716L ^ 0x745c);
      System.arraycopy(encryptedData, 0x7562 ^ (int) -1238034665353218750L, encrypted, 0x5da8 ^ 0x5da8,
          encryptedData.length - (0x5ad8 ^ (int) -5869103377266222344L));

      // Key derivation parameters
      PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 0x99f ^ (int) 8975547501843058369L,
          0x3086 ^ (int) 1573739423856603526L);

      // Derive the key
      SecretKeyFactory factory = SecretKeyFactory.getInstance("");
      byte[] derivedKeyBytes = factory.generateSecret(pbeKeySpec).getEncoded();

      // Create SecretKey from derived key bytes
      SecretKeySpec secretKeySpec = new SecretKeySpec(derivedKeyBytes, "AES");

      // Initialize the cipher for decryption
      Cipher cipher = Cipher.getInstance("");
      // This ivBytes is the method parameter, which shadows the static field of the same name.
      IvParameterSpec iv = new IvParameterSpec(ivBytes);
      cipher.init((int) -7276412285826875748L ^ 0x3e9e, secretKeySpec, iv);

      // Perform the decryption
      byte[] decryptedBytes = cipher.doFinal(encrypted);

      // Convert decrypted bytes to string
      return new String(decryptedBytes, "");
    } catch (Throwable t) {
      // Checked JCE exceptions and Base64's IllegalArgumentException leave the method unwrapped.
      // An exception raised here during static initialization reaches callers as
      // ExceptionInInitializerError.
      throw sneakyThrow(t);
    }
  }

  public static void initDecryptedStrings() {
    // Every index assigned below must lie within this size.
    decryptedStrings = new String[0x10bf ^ (int) -5719287423263829837L];
    decryptedStrings[(int) 1000022734748541902L ^ 0x63ce] = decryptString("","",ivBytes);
    // Literal entries and decryptString results share one table, which is indexed by the constants
    // used elsewhere in the class.
    decryptedStrings[0x5daa ^ (int) -349804436056416863L] = "&a&lKey Finder! &7You found a crate key.";
    decryptedStrings[0xb77 ^ (int) 4954320921411193716L] = decryptString("","",ivBytes);
    decryptedStrings[0x4c22 ^ (int) 4164286048366513188L] = "key_finder";
    decryptedStrings[(int) -8286383148380430851L ^ 0x5df9] = decryptString("","",ivBytes);
    decryptedStrings[(int) 3623861252792543205L ^ 0x67e7] = decryptString("","",ivBytes);
    decryptedStrings[(int) 613342873424768348L ^ 0x2d59] = decryptString("","",ivBytes);
    decryptedStrings[(int) 5100759008189382292L ^ 0x7e95] = decryptString("","",ivBytes);
    // The {player} token is kept literally in the stored command text.
    decryptedStrings[0x1385 ^ (int) -2521554202602237054L] = "crate key give {player} common 1";
    decryptedStrings[0x1560 ^ (int) -7294843137250290327L] = "crate key give {player} epic 1";
    decryptedStrings[0x6032 ^ (int) -3596822994850127814L] = "crate key give {player} rare 1";
    decryptedStrings[0x44f5 ^ (int) -419280265123183361L] = "crate key give {player} legendary 1";
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Because of erasure the cast is unchecked, so the original throwable is thrown unchanged. The
    // RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler treats
    // the catch block as ending there.
    throw (T) thrown;
  }

}
