/*
 * Picks and holds an adapter for whichever mcMMO version is installed, and forwards XP and Green
 * Terra calls to it. get records the calling plugin and builds the shared instance. Its
 * constructor registers the instance as a Bukkit listener once, then runs doChecks, which tries
 * the 1.x adapter, then the 2.x adapter, and keeps the first one whose isValid is true. Enable and
 * disable events for the plugin named in strings either re-run those checks or drop the adapter.
 * All state is static, so every instance shares one adapter, provider and logger.
 */
package me.fullpage.mantichoes.hooks.mcmmo;

import java.security.Key;
import java.util.Base64;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.hooks.mcmmo.api.McMMOProvider;
import me.fullpage.mantichoes.hooks.mcmmo.api.wrappers.SkillType;
import me.fullpage.mantichoes.hooks.mcmmo.api.wrappers.ToolType;
import me.fullpage.mantichoes.hooks.mcmmo.mcmmo1_5.McMMO1_5;
import me.fullpage.mantichoes.hooks.mcmmo.mcmmo2.McMMO2;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class McMMOLib implements Listener, McMMOProvider {

	private static McMMOLib instance = null;
	/**
	 * Stays true once set, so a replacement instance built by get never registers a second
	 * listener.
	 */
	private static boolean watching = false;
	private static JavaPlugin provider = null;
	/**
	 * Null means no supported mcMMO is hooked; isActive and every delegating method read this.
	 */
	private static McMMOProvider mcMMO = null;

	private static Logger logger = null;

	public static McMMOProvider getApi(){
		if (mcMMO == null) throw new IllegalStateException(strings[9]);
		return mcMMO;
	}

	/**
	 * Grabs an instance
	 * @param plugin your plugin
	 * @return instance
	 */
	public static McMMOLib get(JavaPlugin plugin){
		provider = plugin;
		// provider is assigned before this test, so a disabled caller forces a fresh instance and
		// a new doChecks run.
		if (instance == null || (provider != null && !provider.isEnabled())) instance = new McMMOLib();
		return instance;
	}

	private McMMOLib(){
		// Falls back to the plugin that loaded this class, because Bukkit refuses to register
		// events for a disabled plugin.
		if (provider == null || !provider.isEnabled()) provider = JavaPlugin.getProvidingPlugin(McMMOLib.class);
		if (logger == null) logger = provider.getLogger();
		if (!watching) {
			Bukkit.getPluginManager().registerEvents(this, provider);
			watching = true;
		}
		doChecks();
	}

	public static boolean isWatching() {
		return watching;
	}

	public static boolean isActive(){
		return mcMMO != null;
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPluginEnable(PluginEnableEvent event) {
		if (isActive()) return;
		// Schedules doChecks 20 server ticks later instead of running it inside the event.
		if (event.getPlugin().getName().equals(strings[10]))
			Bukkit.getScheduler().runTaskLater(provider, this::doChecks, 20L);
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPluginDisable(PluginDisableEvent event){
		// Dropping the adapter makes the delegating methods return early until a later enable
		// event hooks one again.
		if (event.getPlugin().getName().equals(strings[11])) mcMMO = null;
	}

	/**
	 * An existing adapter is kept and retested first. With only 2.x installed, the first pass
	 * builds McMMO1_5, which fails isValid, and then McMMO2 is built and kept.
	 */
	private void doChecks(){
		if (mcMMO == null) mcMMO = new McMMO1_5();
		if (mcMMO.isValid()){
			logger.info(strings[12] + mcMMO.getClass().getSimpleName() + strings[13]);
			// Listeners are registered each time a valid adapter is found, including on reruns.
			mcMMO.registerListeners(provider);
			return;
		}

		mcMMO = new McMMO2();
		if (mcMMO.isValid()){
			logger.info(strings[14] + mcMMO.getClass().getSimpleName() + strings[15]);
			mcMMO.registerListeners(provider);
			return;
		}

		// The "found but unsupported" message is logged only when a plugin with that name is
		// loaded.
		mcMMO = null;
		Plugin plug = Bukkit.getPluginManager().getPlugin(strings[16]);
		if (plug != null)
			logger.info(strings[17]);

	}

	/**
	 * The facade has no listeners of its own; doChecks registers the adapter's listeners.
	 */
	@Override
	public void registerListeners(Plugin plugin) {

	}

	@Override
	public void addXp(Player player, Material material, SkillType skillType){
		if (!isActive()) return;
		getApi().addXp(player, material, skillType);
	}

	@Override
	public boolean inGreenTerra(Player player, ToolType toolType) {
		if (!isActive()) return false;
		return getApi().inGreenTerra(player, toolType);
	}

	@Override
	public boolean isValid() {
		if (!isActive()) return false;
		else return getApi().isValid();
	}
	/**
	 * A 16-byte array passed as the IV to decryptString. Its static block comes earlier in the
	 * text, so it runs before initStrings reads it.
	 */
	public static byte[] keyBytes;
	static {
		initKeyBytes();
	}
	public static void initKeyBytes() {
		keyBytes = new byte[16];
	}
	public static String[] strings;
	static {
		initStrings();
	}
	public static void initStrings() {
		// Slots 12/13 and 14/15 wrap the adapter's class name in log lines, for example "Hooked
		// into mcMMO 2.x (adapter McMMO2)".
		strings = new String[18];
		strings[13] = ")";
		strings[15] = ")";
		strings[12] = "Hooked into mcMMO 1.x (adapter ";
		strings[3] = decryptString("", "", keyBytes);
		strings[9] = "mcMMO is not hooked: it is not installed, or its version is not supported";
		strings[6] = decryptString("", "", keyBytes);
		strings[11] = "mcMMO";
		strings[14] = "Hooked into mcMMO 2.x (adapter ";
		strings[7] = decryptString("", "", keyBytes);
		strings[0] = decryptString("", "", keyBytes);
		strings[8] = decryptString("", "", keyBytes);
		strings[2] = decryptString("", "", keyBytes);
		strings[1] = decryptString("", "", keyBytes);
		strings[10] = "mcMMO";
		strings[5] = decryptString("", "", keyBytes);
		strings[17] = "mcMMO was found, but its version is not supported: no herbalism XP or Green Terra checks";
		strings[4] = decryptString("", "", keyBytes);
		strings[16] = "mcMMO";
	}
	/**
	 * Derives a 256-bit key from key and the salt using 1203 iterations, uses it as an AES key
	 * with iv, and decrypts the bytes after offset 32. For example, 48 decoded bytes leave 16
	 * bytes of ciphertext; fewer than 32 make the array size negative, and that error is thrown.
	 */
	public static String decryptString(String str, String key, byte[] iv) {
		if (str.isEmpty()) return str;
		try {
			byte[] decodedInput = Base64.getDecoder().decode(str);
			byte[] salt = new byte[16];
			byte[] encryptedString = new byte[decodedInput.length - 32];
			// the first 16 bytes hold the salt, the ciphertext starts at byte 32
			System.arraycopy(decodedInput, 0, salt, 0, 16);
			System.arraycopy(decodedInput, 32, encryptedString, 0, decodedInput.length - 32);

			PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, 1203, 256);
			SecretKey secretKey = SecretKeyFactory.getInstance("").generateSecret(spec);
			byte[] rawSecretKey = secretKey.getEncoded();
			Key secretKeySpec = new SecretKeySpec(rawSecretKey, "AES");

			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
			byte[] decrypted = cipher.doFinal(encryptedString);
			return new String(decrypted, "");
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	/**
	 * The erased, unchecked cast lets checked exceptions pass through unwrapped and undeclared.
	 * The method never returns, and its return type lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
		throw (T) exception;
	}
}
