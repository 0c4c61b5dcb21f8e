/*
 * Keeps the token shop's settings (a menu title, layout rows and a list of items for sale) as a
 * YAML configuration file in the plugin's data folder, and shows them to players as a Gui menu.
 * The constructor fills in default values and stores itself in the static instance field. postLoad
 * then copies any non-null settings from an older JSON file, if one exists, and tries to move that
 * file into a backups folder. open reads only the static instance, so a shop must have been
 * constructed first; it builds a menu item for each configured item and attaches a purchase action
 * to those with a positive price. Every string constant is read from a static table that is filled
 * during class initialization, which happens before any constructor runs.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ElementType;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.util.ManticFormatter;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.mantichoes.wrappers.Parser;
import me.fullpage.mantichoes.wrappers.TokenItem;
import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.settings.JsonConfig;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The public fields are the stored settings. postLoad is the base class's after-load hook, and
 * open is called without an object, reaching the data through the static instance.
 */
public class TokenShop extends BukkitYamlConfiguration {
	/**
	 * Menu title; open passes it through Txt.parse before handing it to the Gui.
	 */
	public String title;
	/**
	 * Rows of the menu layout; open turns them into an array and gives them to the Gui in list
	 * order.
	 */
	public List<String> layout;
	@Comment("")
	@ElementType(TokenItem.class)
	public List<TokenItem> tokenItems;
	/**
	 * The shop that open reads. Each constructor call sets it, and postLoad sets it twice, so the
	 * object constructed or loaded last is the one shown.
	 */
	private static TokenShop instance;

	/**
	 * Builds the defaults that stand when the file gives no values: a title, three layout rows and
	 * six items whose text, material, key and command strings come from decodedStrings. The first
	 * five items cost 10.0 tokens and each runs one command; the sixth costs 0.0 and has no
	 * commands.
	 */
	public TokenShop() {
		// The base class gets a file in the plugin data folder whose name comes from the string
		// table; static initialization has already filled that table before this constructor runs.
		super(new File(ManticHoes.getInstance().getDataFolder(), decodedStrings[0x4ff2 ^ (int) -5240255242406178875L]));
		this.title = decodedStrings[0xcb6 ^ (int) -1380328808770433906L];
		// Layout rows go into an array first and are then turned into the list field.
		String[] layout = new String[(int) -6515196596093708029L ^ 0x1900];
		layout[0x2d44 ^ (int) 7728762016717876548L] = decodedStrings[(int) 813382585848702041L ^ 0x2460];
		layout[0x690b ^ (int) -630741012846712566L] = decodedStrings[0x5a6f ^ 0x5a55];
		layout[0x462b ^ (int) 8562379078261294633L] = decodedStrings[0xf02 ^ 0xf39];
		this.layout = Txt.list(layout);
		// Each item is put together from a local name, lore, glow flag, material, data value, key,
		// price and command list, in the order the TokenItem constructor takes them.
		TokenItem[] tokenItems = new TokenItem[0x90c ^ 0x90a];
		int index = (int) 5142477807946850141L ^ 0x5f5d;
		String name = decodedStrings[0x7b8c ^ (int) -2007793457354998864L];
		String[] loreLines = new String[(int) -3813258126451252944L ^ 0x6133];
		loreLines[(int) -2909930103561496600L ^ 0x57e8] = decodedStrings[(int) -7160621548074687733L ^ 0x2336];
		loreLines[(int) 1074407724319506491L ^ 0x3a] = decodedStrings[(int) 6024012788819563745L ^ 0x14df];
		loreLines[0x58af ^ 0x58ad] = decodedStrings[(int) -3906805228577456288L ^ 0x7f5f];
		List<String> lore = Txt.list(loreLines);
		boolean glow = (0x1c90 ^ 0x1c91) != 0;
		String material = decodedStrings[0x5d77 ^ 0x5d37];
		int data = 0x3168 ^ 0x3168;
		String key = decodedStrings[(int) 4796961819426059387L ^ 0x743a];
		// The price is a boxed Double because getPrice may return null; open checks for null
		// before comparing or formatting it.
		Double price = 10.0;
		String[] commands = new String[0x4a7d ^ 0x4a7c];
		// Commands are later run by the console after a placeholder from the string table is
		// replaced with the buyer's name.
		commands[0x3cf3 ^ 0x3cf3] = decodedStrings[(int) -5575973865063965527L ^ 0x1ceb];
		tokenItems[index] = new TokenItem(name, "", lore, glow, material, data, key, price, Txt.list(commands));
		int index2 = 0x4e48 ^ 0x4e49;
		String name2 = decodedStrings[(int) 2558366788203061697L ^ 0x2182];
		String[] loreLines2 = new String[0x22b7 ^ (int) -7335546194422127948L];
		loreLines2[0x7756 ^ 0x7756] = decodedStrings[0x3485 ^ 0x34c1];
		loreLines2[0x5907 ^ (int) 7099635357523663110L] = decodedStrings[0x701f ^ 0x705a];
		loreLines2[0x57a1 ^ (int) 13057817271359395L] = decodedStrings[(int) 1134674383294456765L ^ 0x63fb];
		List<String> lore2 = Txt.list(loreLines2);
		boolean glow2 = ((int) 3173652829386581738L ^ 0x26eb) != 0;
		String material2 = decodedStrings[(int) -2989856850779829268L ^ 0xbab];
		int data2 = (int) -8132268198402688182L ^ 0x7b4a;
		String key2 = decodedStrings[0x53d6 ^ 0x539e];
		Double price2 = 10.0;
		String[] commands2 = new String[0x62d5 ^ (int) -3532486832887405868L];
		commands2[0x2891 ^ 0x2891] = decodedStrings[0x494a ^ (int) 6908515446064957699L];
		tokenItems[index2] = new TokenItem(name2, "", lore2, glow2, material2, data2, key2, price2, Txt.list(commands2));
		int index3 = 0xc2a ^ (int) -9137741482873058264L;
		String name3 = decodedStrings[0x76ff ^ 0x76b5];
		String[] loreLines3 = new String[(int) 1124825585198071111L ^ 0x7d44];
		loreLines3[0x15d2 ^ 0x15d2] = decodedStrings[0x3db5 ^ (int) 2355910155947752958L];
		loreLines3[(int) 3650700061043602351L ^ 0x33ae] = decodedStrings[(int) -4519949631563477293L ^ 0x4e9f];
		loreLines3[(int) 7680057727531362797L ^ 0x29ef] = decodedStrings[0x71dc ^ 0x7191];
		List<String> lore3 = Txt.list(loreLines3);
		boolean glow3 = (0x77d6 ^ (int) -3300364784209201193L) != 0;
		String material3 = decodedStrings[0x727f ^ 0x7231];
		int data3 = (int) -8623156438912461586L ^ 0x14ee;
		String key3 = decodedStrings[0x59d4 ^ 0x599b];
		Double price3 = 10.0;
		String[] commands3 = new String[0x6d73 ^ (int) -7928983307474145934L];
		commands3[0x2702 ^ 0x2702] = decodedStrings[0x75cf ^ 0x759f];
		tokenItems[index3] = new TokenItem(name3, "", lore3, glow3, material3, data3, key3, price3, Txt.list(commands3));
		int index4 = 0x77cf ^ 0x77cc;
		String name4 = decodedStrings[0x11f3 ^ (int) -4742965189933002334L];
		String[] loreLines4 = new String[0x7ab5 ^ 0x7ab6];
		loreLines4[0x592b ^ (int) -5450236030298859221L] = decodedStrings[0x31b9 ^ 0x31eb];
		loreLines4[0x4e98 ^ 0x4e99] = decodedStrings[0x210e ^ (int) 1817843568002212189L];
		loreLines4[0x53d8 ^ (int) 6946309728045650906L] = decodedStrings[(int) 4046277965028264229L ^ 0x971];
		List<String> lore4 = Txt.list(loreLines4);
		boolean glow4 = ((int) 6927810243044835686L ^ 0x167) != 0;
		String material4 = decodedStrings[0x12d3 ^ (int) -5026837140646915450L];
		int data4 = (int) -6181210666322350687L ^ 0x2da1;
		String key4 = decodedStrings[0x3c8e ^ (int) 8639579912816049368L];
		Double price4 = 10.0;
		String[] commands4 = new String[0x1c32 ^ (int) -6298441931810661325L];
		commands4[(int) 4916341968721691031L ^ 0x4197] = decodedStrings[0x838 ^ 0x86f];
		tokenItems[index4] = new TokenItem(name4, "", lore4, glow4, material4, data4, key4, price4, Txt.list(commands4));
		int index5 = 0x3f7c ^ (int) 7025493639195279224L;
		String name5 = decodedStrings[(int) 9104264957284866057L ^ 0x5851];
		String[] loreLines5 = new String[(int) -572404194347042929L ^ 0x378c];
		loreLines5[0x1f9b ^ (int) 7346441087638052763L] = decodedStrings[(int) -6752320653879117916L ^ 0x77fd];
		loreLines5[0x63ca ^ 0x63cb] = decodedStrings[0x79de ^ (int) -6949113920783091324L];
		loreLines5[0x2f1d ^ 0x2f1f] = decodedStrings[(int) 2889757591360000646L ^ 0x52dd];
		List<String> lore5 = Txt.list(loreLines5);
		boolean glow5 = (0x4b78 ^ 0x4b79) != 0;
		String material5 = decodedStrings[(int) -6684395514164645587L ^ 0x7171];
		int data5 = (int) 386798209147611122L ^ 0x27f2;
		String key5 = decodedStrings[0x7712 ^ (int) -8977806658935687345L];
		Double price5 = 10.0;
		String[] commands5 = new String[0x1455 ^ 0x1454];
		commands5[(int) 6193756695290708840L ^ 0x368] = decodedStrings[(int) -4596124029064042935L ^ 0x2617];
		tokenItems[index5] = new TokenItem(name5, "", lore5, glow5, material5, data5, key5, price5, Txt.list(commands5));
		String name6 = decodedStrings[0xe63 ^ 0xe3c];
		String[] loreLines6 = new String[0x539f ^ 0x539e];
		loreLines6[0x4d4 ^ (int) -6665551551311903532L] = decodedStrings[(int) -5732112766840331524L ^ 0x229c];
		// The sixth item has price 0.0 and an empty command list. In open, 0.0 fails the "> 0"
		// test, so no click action is attached and the item only displays its Parser-filled text.
		tokenItems[0x153f ^ 0x153a] = new TokenItem(name6, "", Txt.list(loreLines6), (0x6c4e ^ 0x6c4f) != 0, decodedStrings[0xb89 ^ 0xbe8], 0x4cef ^ 0x4cef, decodedStrings[(int) -8533075980984508922L ^ 0x1e64], 0.0, new ArrayList<String>());
		// Replaces the field's default value with the six items built above.
		this.tokenItems = Txt.list(tokenItems);
		// Setting the instance here lets open work even if postLoad never runs.
		instance = this;
	}

	// Takes over the settings of an older shop file, if present, and moves that file into a backup folder.
	@Override
	protected void postLoad() {
		try {
			// Set before the JSON check, so the instance points at this object even when no older
			// file exists.
			instance = this;
			ManticHoes plugin = ManticHoes.getInstance();
			// The older settings file is looked for in the same data folder.
			File jsonFile = new File(plugin.getDataFolder(), decodedStrings[0x11b6 ^ 0x11d5]);
			if (jsonFile.exists()) {
				TokenShop shop;
				try (FileReader reader = new FileReader(jsonFile)) {
					// Gson returns null for an empty file, which is handled below. A malformed
					// file throws and is rethrown at the end. The try-with-resources closes the
					// reader before the file is renamed.
					shop = JsonConfig.GSON.fromJson(reader, TokenShop.class);
				}
				// the constructor, which Gson called for that copy, took the instance
				instance = this;
				// A null result leaves the JSON file where it is and keeps the current settings.
				if (shop == null) {
					plugin.getLogger().warning(decodedStrings[0x11c3 ^ (int) -351167581366775385L]);
				} else {
					// Only non-null fields are taken over. A JSON file without a layout, for
					// example, leaves the layout already on this object unchanged.
					if (shop.title != null) {
						this.title = shop.title;
					}
					if (shop.layout != null) {
						this.layout = shop.layout;
					}
					if (shop.tokenItems != null) {
						this.tokenItems = shop.tokenItems;
					}
					// If the backups folder cannot be created, the rename below fails and the
					// warning branch runs.
					File folder = new File(plugin.getDataFolder(), decodedStrings[0x49ad ^ 0x49c8]);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					// A fixed backup name is tried first. If a file with that name already exists,
					// a name built from two table strings around the current time in milliseconds
					// is used instead, so the earlier backup is kept.
					File oldFile = new File(folder, decodedStrings[(int) -7480352820693019692L ^ 0x53b2]);
					if (oldFile.exists()) {
						oldFile = new File(folder, decodedStrings[(int) -1358733519932592827L ^ 0x6d22] + System.currentTimeMillis() + decodedStrings[0x78e2 ^ (int) 768897818562689162L]);
					}
					// renameTo reports failure by returning false rather than throwing, so the
					// result picks which log line is written.
					if (jsonFile.renameTo(oldFile)) plugin.getLogger().info(decodedStrings[0x7f09 ^ (int) -3381891986565857440L]);
					else plugin.getLogger().warning("Could not move tokenshop.json into the backups folder; until it is moved, its settings replace those of token-shop.yml at each start.");
				}

			}
		} catch (Throwable t) {
			// Any Throwable, including a checked IOException from reading, leaves postLoad
			// unchanged rather than wrapped.
			throw rethrow(t);
		}
	}

	/**
	 * Builds a fresh Gui from the static instance's current title, layout and items, then shows it
	 * to the player. If no TokenShop has been constructed, the instance is null and the first line
	 * throws.
	 */
	public static void open(Player player) {
		Gui gui = new Gui(Txt.parse(TokenShop.instance.title), TokenShop.instance.layout.toArray(new String[0x4e23 ^ 0x4e23]));
		gui.setDestroyOnClose((0x2ae9 ^ (int) 6741926059928726248L) != 0);
		// MPlayer for the viewer. The balance is read once here, so item text shows the balance at
		// the time the menu opened, and the purchase messages below are also sent to this MPlayer.
		MPlayer mPlayer = MPlayers.get(player);
		double tokens = mPlayer.getAccurateTokens();
		for (TokenItem tokenItem : TokenShop.instance.tokenItems) {
			// Each item gets its own Parser, which captures that item and the balance, so price
			// placeholders resolve per item.
			KeyGuiItem item = tokenItem.build(new Parser() {
				@Override
				public String parse(String str) {
					// Null strings are passed through unchanged.
					if (str != null) {
						// The first replacement puts in the item's formatted price, or blank text
						// when the price is null; the second puts in the viewer's formatted
						// balance.
						return str.replace(parsedStrings[(int) -7833387866725007421L ^ 0x3FC1], tokenItem.getPrice() == null ? "" : new ManticFormatter(tokenItem.getPrice()).format()).replace(parsedStrings[(int) 4196089752912409744L ^ 0x3493], new ManticFormatter(tokens).format());
					}
					return str;
				}

				// These static fields are shared by every Parser instance; the static block runs
				// once, on the class's first use, not once per item.
				public static byte[] cipherBytes;
				public static String[] parsedStrings;

				static {
					// Order matters: initParsedStrings passes cipherBytes to decryptParserString,
					// so the byte table has to be filled first.
					initCipherBytes();
					initParsedStrings();
				}

				// Fills a fixed byte table that is used only as the iv argument of
				// decryptParserString.
				public static void initCipherBytes() {
					cipherBytes = new byte[0x2156 ^ 0x2146];
					cipherBytes[(int) -8748826211330813863L ^ 0x1057] = (byte) (-2680320761075332494L ^ 0xfffff595);
					cipherBytes[0x25a0 ^ 0x25a9] = (byte) (7677990727275532992L ^ 0x52d6);
					cipherBytes[0x5a34 ^ (int) -8728646578073478600L] = (byte) (5638864225070751440L ^ 0xffffe101);
					cipherBytes[0x2fa7 ^ 0x2fa7] = (byte) (0xc77 ^ 0xc6f);
					cipherBytes[0x93d ^ (int) -4044287617053750986L] = (byte) (6531621813754034837L ^ 0x7ad5);
					cipherBytes[0x4a7d ^ 0x4a7e] = (byte) (0xffff8f86 ^ 0x7077);
					cipherBytes[0x7697 ^ (int) 1300282485367666321L] = (byte) (0xfffff895 ^ (int) 4607413548170086229L);
					cipherBytes[(int) -5195596086563016078L ^ 0x727f] = (byte) (0x33f8 ^ 0x3398);
					cipherBytes[0x6802 ^ (int) 7997160291186010119L] = (byte) (0xfffff564 ^ (int) 8912802466349714111L);
					cipherBytes[(int) 5702899924006368047L ^ 0x7328] = (byte) (2200193221823301121L ^ 0x67b);
					cipherBytes[(int) -4691105916555071295L ^ 0x70cb] = (byte) (0x460f ^ 0x4639);
					cipherBytes[(int) -8489769018285072669L ^ 0x5eec] = (byte) (0x6be ^ 0x6e6);
					cipherBytes[0x596b ^ (int) 5897383336023710057L] = (byte) (9143164622113626796L ^ 0xffffa577);
					cipherBytes[0x22f3 ^ 0x22f7] = (byte) (0x7272 ^ 0x726e);
					cipherBytes[(int) -9112937024536421089L ^ 0x5d17] = (byte) (0xffffede9 ^ 0x1237);
					cipherBytes[0x488b ^ (int) 4503456562009884810L] = (byte) (0xffffa888 ^ (int) -6261149486693722347L);
				}

				public static void initParsedStrings() {
					// Two entries are literal placeholders and the rest come from
					// decryptParserString; parse reads this table by computed index.
					parsedStrings = new String[(int) -9158319079210084071L ^ 0x191d];
					parsedStrings[(int) 4443867258032244850L ^ 0x4873] = decryptParserString("", "", cipherBytes);
					parsedStrings[0x2f95 ^ (int) -656514471639896170L] = "{tokens}";
					parsedStrings[(int) 8184363239715377566L ^ 0x119e] = decryptParserString("", "", cipherBytes);
					parsedStrings[0x52b5 ^ 0x52b7] = "{price}";
				}

				// Decrypts an encrypted string constant of this parser.
				public static String decryptParserString(final String cipherText, final String key, final byte[] iv) {
					// Empty input is returned at once, before any Base64 or cipher work.
					if (cipherText.isEmpty()) return cipherText;
					try {
						// The decoded bytes are split: a leading block is copied into the salt
						// array, and the remainder is the cipher text.
						final byte[] array = Base64.getDecoder().decode(cipherText);
						// The salt array is prefilled, and the copy below then overwrites part of
						// it with bytes from the input.
						final byte[] array2 = new byte[0x5eba ^ 0x5eaa];
						array2[0x100c ^ 0x1008] = (byte) (-2080482991406024344L ^ 0xffff8686);
						array2[(int) -4591322680828865446L ^ 0x545b] = (byte) (0x25fd ^ 0x25ac);
						array2[(int) -3031703120871669026L ^ 0x42db] = (byte) (1241168011499408622L ^ 0xc88);
						array2[0xd49 ^ 0xd4f] = (byte) (0xfffff0fe ^ 0xf2b);
						array2[0x43bc ^ (int) 2429043226976469947L] = (byte) (6223037832399692372L ^ 0x221b);
						array2[(int) -3357357217815717200L ^ 0x1ab2] = (byte) (0x3d3a ^ 0x3d15);
						array2[0x52ea ^ 0x52ea] = (byte) (0x4f94 ^ 0x4fd7);
						array2[(int) 2739165437982962813L ^ 0x7471] = (byte) (4565216688487822165L ^ 0xffff8ce6);
						array2[0x93e ^ 0x934] = (byte) (0x270f ^ (int) -5257028799094053008L);
						array2[0x1167 ^ 0x116a] = (byte) (-8516466079730478841L ^ 0xffffaebe);
						array2[0x4f64 ^ 0x4f6c] = (byte) (0xffffb4dc ^ (int) 7654190410817882978L);
						array2[0x2421 ^ (int) 8443425286074147882L] = (byte) (0x3f5 ^ (int) 2142330589187933153L);
						array2[0x961 ^ (int) 1667009307318684014L] = (byte) (0xffff8363 ^ (int) 4915590903495687352L);
						array2[0x4622 ^ 0x462c] = (byte) (0xffffe6d9 ^ (int) 1687950403917846901L);
						array2[0x40f9 ^ (int) 9018355604091060464L] = (byte) (0xffffaa90 ^ (int) -7897985948678335215L);
						// Sized to the bytes after the leading block. Decoded input shorter than
						// that block gives a negative size, and the resulting
						// NegativeArraySizeException is rethrown.
						final byte[] array3 = new byte[array.length - (0x6c6d ^ (int) -3911809329333769139L)];
						System.arraycopy(array, (int) -2063691039373248740L ^ 0x371c, array2, (int) -4156135557648331400L ^ 0x4d78, (int) 1415880752750419827L ^ 0x5f63);
						System.arraycopy(array, 0x3864 ^ (int) 4098890373806438468L, array3, (int) -638570287255759175L ^ 0x56b9, array.length - ((int) 3382346329681319843L ^ 0x5783));
						// The password is the key argument's characters; salt, iteration count and
						// key length complete the derivation spec.
						final PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray(), array2, 0x4a5e ^ (int) 2865390154535685967L, (int) 6097238893134880390L ^ 0x1f86);
						// The factory derives a secret from the spec, and its raw bytes become an
						// AES key.
						final SecretKeySpec secretKeySpec = new SecretKeySpec(SecretKeyFactory.getInstance("").generateSecret(pbeKeySpec).getEncoded(), "AES");
						final Cipher instance = Cipher.getInstance("");
						// The cipher is set up with the derived key and an IV made from the iv
						// argument.
						instance.init(0x3b67 ^ 0x3b65, secretKeySpec, new IvParameterSpec(iv));
						// The decrypted bytes become a String through a named charset; padding or
						// charset errors throw and reach the catch below.
						return new String(instance.doFinal(array3), "");
					} catch (Exception ex) {
						// The exception is rethrown as it is, without wrapping.
						throw rethrow(ex);
					}
				}

			});
			// build may return null; such items are skipped entirely and never added to the Gui.
			if (item == null) {
				continue;
			} else if (tokenItem.getPrice() != null && tokenItem.getPrice() > 0) {
				item.action(click -> {
					// The buyer is looked up from the click, not from the captured viewer, so the
					// balance check and token removal apply to whoever clicked.
					MPlayer purchaseBy = MPlayers.get(click.getWhoClicked());
					// Tokens are taken before the commands run; if the balance is too low, nothing
					// is taken and no command runs.
					if (purchaseBy.hasEnoughTokens(tokenItem.getPrice())) {
						purchaseBy.takeTokens(tokenItem.getPrice());
						// A null or empty command list skips dispatch, and null entries inside the
						// list are skipped one by one.
						if (!Utils.isNullOrEmpty(tokenItem.getCommands())) {
							for (String cmd : tokenItem.getCommands()) {
								if (cmd == null) {
									continue;
								}
								// Commands run as the console sender, so they do not depend on the
								// buyer's own permissions.
								Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace(decodedStrings[0x5fa3 ^ 0x5fc9], click.getWhoClicked().getName()));
							}
						}
						// The success message has two placeholders replaced: one with the item's
						// parsed display name and one with its formatted price.
						mPlayer.sendPrefixMessage(Messages.get().itemPurchaseSuccess.replace(decodedStrings[(int) 7940786367229858820L ^ 0x146f], Txt.parse(tokenItem.getDisplayName())).replace(decodedStrings[0x72f6 ^ (int) -6532482885977345382L], new ManticFormatter(tokenItem.getPrice()).format()));
					} else if (!Utils.isNullOrEmpty(Messages.get().notEnoughTokens)) {
						// Sent only when the message is set and non-empty; otherwise a click with
						// too few tokens gives no feedback.
						mPlayer.sendPrefixMessage(Messages.get().notEnoughTokens.replace(decodedStrings[0x7912 ^ 0x797f], new ManticFormatter(tokenItem.getPrice()).format()));
					}

					// This boolean result is handed back to the Gui's click handling.
					return (0x7d2d ^ 0x7d2c) != 0;
				});
			}
			// Items with and without an action are both added; only null items were left out.
			gui.addItem(item);
		}
		// The menu is shown only after every item has been added.
		gui.show(player);
	}

	/**
	 * Returns RuntimeException so callers can write "throw rethrow(t)" and the compiler accepts
	 * that the path ends there. It never actually returns, because rethrowt always throws.
	 */
	private static RuntimeException rethrow(final Throwable t) {
		return TokenShop.<RuntimeException>rethrowt(t);
	}

	/**
	 * The cast to T is unchecked and erased at runtime, so the original Throwable, checked or not,
	 * is thrown as it is without wrapping.
	 */
	private static <T extends Throwable> T rethrowt(final Throwable t) throws T {
		throw (T)t;
	}

	/**
	 * Byte table passed as the iv argument to decryptString for each decrypted entry of
	 * decodedStrings.
	 */
	public static byte[] stringCipherData;
	/**
	 * String table read by computed index in the constructor, postLoad and open.
	 */
	public static String[] decodedStrings;

	static {
		// initCipherData has to run first because initDecodedStrings passes its table to
		// decryptString. The two fields above have no initializers, so they keep what this block
		// assigns.
		initCipherData();
		initDecodedStrings();
	}

	/**
	 * Fills a fixed byte table; it is only passed on, never changed afterwards.
	 */
	public static void initCipherData() {
		stringCipherData = new byte[0x2556 ^ (int) -6172005387470887610L];
		stringCipherData[0x346b ^ (int) -8260074626856504222L] = (byte) (-4882846485147801991L ^ 0xffffd9e6);
		stringCipherData[0x7937 ^ 0x793f] = (byte) (0x4579 ^ 0x4534);
		stringCipherData[(int) 5180557718137624726L ^ 0x589d] = (byte) (0xffffb4d5 ^ (int) -4685698509779743909L);
		stringCipherData[(int) -5123736885654431014L ^ 0x5ada] = (byte) (-4846668626993867910L ^ 0x1368);
		stringCipherData[0x2d47 ^ 0x2d4d] = (byte) (0xffffb56f ^ (int) -2933022484854715672L);
		stringCipherData[0x7eea ^ 0x7eeb] = (byte) (-3461027076822248965L ^ 0x51f2);
		stringCipherData[(int) -5424062220424179694L ^ 0x1016] = (byte) (-6457137365625308951L ^ 0xffff872c);
		stringCipherData[0x2b6d ^ (int) 2958940078455401327L] = (byte) (3283258728333184747L ^ 0xfffff121);
		stringCipherData[0x1b61 ^ 0x1b6f] = (byte) (0xffffb93a ^ 0x4689);
		stringCipherData[0x4f4a ^ 0x4f4d] = (byte) (0xffffdc24 ^ (int) -3586174104476048385L);
		stringCipherData[(int) 2857163604241694725L ^ 0x4009] = (byte) (-515409656206569452L ^ 0x503b);
		stringCipherData[0x7d7f ^ (int) 1748470208265223536L] = (byte) (0x772b ^ (int) 756308775496873828L);
		stringCipherData[0x65ac ^ 0x65af] = (byte) (0x6666 ^ 0x665a);
		stringCipherData[(int) -3898690330253301533L ^ 0x68ee] = (byte) (0xfffff782 ^ 0x838);
		stringCipherData[0x282c ^ (int) 7690656285183715369L] = (byte) (0xffff8bd7 ^ (int) 5092052379335947391L);
		stringCipherData[0x389a ^ (int) -1814280536147871588L] = (byte) (3239954587427283124L ^ 0x20b0);
	}

	// Decrypts an encrypted string constant of this class.
	public static String decryptString(final String cipherText, final String key, final byte[] iv) {
		// Empty input is returned as it is, with no Base64 or cipher step.
		if (cipherText.isEmpty()) return cipherText;
		try {
			// As in the Parser's copy of this routine, a leading block of the decoded bytes
			// becomes the salt and the rest becomes the cipher text.
			final byte[] array = Base64.getDecoder().decode(cipherText);
			final byte[] array2 = new byte[0x904 ^ 0x914];
			array2[(int) 8340996075615700040L ^ 0x4446] = (byte) (-7866675379392457209L ^ 0x562b);
			array2[(int) 2450458024108626600L ^ 0x12ac] = (byte) (0xffffe4ec ^ 0x1b74);
			array2[(int) -5077476291125422703L ^ 0x5591] = (byte) (0x40e2 ^ (int) 5448477537543930068L);
			array2[(int) -4376958273220233234L ^ 0x37ef] = (byte) (0xfffffa1f ^ (int) -45113095231633935L);
			array2[(int) 3716592568830551196L ^ 0x6495] = (byte) (0x4f86 ^ (int) -247323282263486541L);
			array2[0x475c ^ (int) -5638004578776496290L] = (byte) (0x1a86 ^ 0x1ab0);
			array2[0x74ba ^ 0x74bf] = (byte) (0x4f3e ^ 0x4f60);
			array2[0x308d ^ 0x3081] = (byte) (-1016481345779516815L ^ 0xffffc589);
			array2[0x6097 ^ (int) 6174542824084627613L] = (byte) (0xffffd86b ^ (int) 3972895631277565892L);
			array2[0x4fcc ^ 0x4fca] = (byte) (0xffffc8e3 ^ (int) -2229860059880343720L);
			array2[0x518f ^ (int) -3955337465669070452L] = (byte) (0x2ed8 ^ (int) 6694275433594105589L);
			array2[(int) 4473220370203159120L ^ 0x2a5b] = (byte) (0xffffab5e ^ 0x548a);
			array2[0x70c0 ^ 0x70c8] = (byte) (0x3b71 ^ (int) -7123001624586339507L);
			array2[0x73b2 ^ 0x73b5] = (byte) (0x1318 ^ 0x137a);
			array2[(int) -1930609819849314061L ^ 0x30fc] = (byte) (-7790726974481075453L ^ 0xffff8ce8);
			// A decoded input shorter than the salt block gives a negative array size, and the
			// exception is rethrown unchanged.
			final byte[] array3 = new byte[array.length - (0x134a ^ (int) -3621600326173322390L)];
			System.arraycopy(array, 0x7020 ^ (int) -7941588731545227232L, array2, 0x5b22 ^ (int) 340756666540645154L, (int) -4832125738880594931L ^ 0xc1d);
			System.arraycopy(array, (int) 6295141133479606933L ^ 0x7ab5, array3, 0x7b83 ^ (int) 5096809120040778627L, array.length - (0x56c3 ^ 0x56e3));
			// The key argument's characters act as the password for key derivation, together with
			// the salt, an iteration count and a key length.
			final PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray(), array2, 0x328 ^ (int) -3872550686843467941L, 0x6c72 ^ (int) -5135580279447982734L);
			final SecretKeySpec secretKeySpec = new SecretKeySpec(SecretKeyFactory.getInstance("").generateSecret(pbeKeySpec).getEncoded(), "AES");
			final Cipher instance = Cipher.getInstance("");
			// The cipher is set up with the derived AES key and an IV built from stringCipherData.
			instance.init((int) 2070026391012784109L ^ 0x37ef, secretKeySpec, new IvParameterSpec(iv));
			return new String(instance.doFinal(array3), "");
		} catch (Exception ex) {
			// Failures propagate through rethrow unchanged, so a bad entry stops class
			// initialization.
			throw rethrow(ex);
		}
	}

	/**
	 * Each slot is either a literal or a decryptString result. Some literal texts appear at
	 * several indices, so each default item reads its own entries.
	 */
	public static void initDecodedStrings() {
		decodedStrings = new String[0x5098 ^ (int) 6288943663175192822L];
		decodedStrings[0x26fb ^ 0x26f7] = decryptString("", "", stringCipherData);
		decodedStrings[(int) 1527770766844651742L ^ 0x68e4] = "   4 5   ";
		decodedStrings[0xa5a ^ 0xa00] = "&7Price: &e{price} &7tokens";
		decodedStrings[0x8ce ^ 0x8c3] = decryptString("", "", stringCipherData);
		decodedStrings[0x3717 ^ (int) 7482157729159591753L] = "effect give {player} haste 600 1";
		decodedStrings[0x26c9 ^ 0x26ac] = "backups";
		decodedStrings[0x332 ^ (int) 808775155386942253L] = decryptString("", "", stringCipherData);
		decodedStrings[0x4cf ^ (int) 8633730399287117035L] = decryptString("", "", stringCipherData);
		decodedStrings[0x306b ^ 0x3042] = decryptString("", "", stringCipherData);
		decodedStrings[0x10af ^ 0x10b1] = decryptString("", "", stringCipherData);
		decodedStrings[0x4b50 ^ 0x4b54] = decryptString("", "", stringCipherData);
		decodedStrings[(int) 3758845976052257355L ^ 0x5229] = "T";
		decodedStrings[0xbab ^ 0xbe0] = "&71,000 experience points.";
		decodedStrings[0x5278 ^ 0x5255] = decryptString("", "", stringCipherData);
		decodedStrings[0xb97 ^ (int) -2872596924974756921L] = "xp add {player} 1000 points";
		decodedStrings[(int) -962436299120149098L ^ 0x7daa] = "&b&lVote Crate Key";
		decodedStrings[0x7b1c ^ (int) -6934241033152595171L] = decryptString("", "", stringCipherData);
		decodedStrings[0x72ac ^ (int) -2219848469638516078L] = "&7Price: &e{price} &7tokens";
		decodedStrings[0x63cd ^ (int) -4047961360280034400L] = "{amount}";
		decodedStrings[(int) 2455434942016931070L ^ 0x44a9] = "give {player} golden_carrot 16";
		decodedStrings[(int) -498823798179491202L ^ 0x1227] = "&7Haste II for 10 minutes.";
		decodedStrings[(int) -5232259099927759863L ^ 0x3421] = decryptString("", "", stringCipherData);
		decodedStrings[0x7d3b ^ 0x7d6e] = "GOLDEN_CARROT";
		decodedStrings[(int) -3337617187346024096L ^ 0x7928] = "2";
		decodedStrings[0x30e6 ^ (int) -4637202161434873631L] = decryptString("", "", stringCipherData);
		decodedStrings[0x4ebf ^ (int) 2579819587205877468L] = "tokenshop.json";
		decodedStrings[0x6e8e ^ (int) -7394175942576279917L] = decryptString("", "", stringCipherData);
		decodedStrings[(int) -6436667435528484372L ^ 0x9a2] = "EXPERIENCE_BOTTLE";
		decodedStrings[0x71f1 ^ (int) -2673176821712784969L] = "&eClick to buy.";
		decodedStrings[(int) -392420171014202798L ^ 0x1a0f] = "5";
		decodedStrings[0x6e32 ^ (int) -1662971282146169258L] = "Could not read tokenshop.json; it was left as it is.";
		decodedStrings[(int) 2192732086241077871L ^ 0x2a7f] = decryptString("", "", stringCipherData);
		decodedStrings[0xed3 ^ 0xee5] = decryptString("", "", stringCipherData);
		decodedStrings[0x40f5 ^ (int) -2797698862905540389L] = decryptString("", "", stringCipherData);
		decodedStrings[0x5b57 ^ 0x5b3c] = "{item}";
		decodedStrings[0x1f ^ (int) -6143665939121438680L] = "token-shop.yml";
		decodedStrings[0x6d82 ^ (int) 5689233621538336183L] = decryptString("", "", stringCipherData);
		decodedStrings[0x2ce4 ^ (int) 6683346292308978914L] = decryptString("", "", stringCipherData);
		decodedStrings[(int) -4761501242285358682L ^ 0x19e] = "&8Token Shop";
		decodedStrings[(int) -490568815201988745L ^ 0x4f60] = decryptString("", "", stringCipherData);
		decodedStrings[0x59bb ^ (int) -3678906266622600782L] = decryptString("", "", stringCipherData);
		decodedStrings[(int) -828759633920248856L ^ 0x33a1] = "eco give {player} 10000";
		decodedStrings[0x2e57 ^ 0x2e54] = decryptString("", "", stringCipherData);
		decodedStrings[0x724c ^ (int) 6241535728262607487L] = decryptString("", "", stringCipherData);
		decodedStrings[0x1b25 ^ (int) 796283320315943690L] = decryptString("", "", stringCipherData);
		decodedStrings[0x62a0 ^ 0x628a] = decryptString("", "", stringCipherData);
		decodedStrings[(int) -4615231320656706298L ^ 0x54c] = "&b&l1,000 Experience";
		decodedStrings[(int) -3838363692060094349L ^ 0x5021] = "&716 golden carrots.";
		decodedStrings[0x7698 ^ 0x7684] = decryptString("", "", stringCipherData);
		decodedStrings[0x2727 ^ (int) -4868517078383974533L] = "GOLDEN_PICKAXE";
		decodedStrings[0x67d1 ^ 0x67e3] = decryptString("", "", stringCipherData);
		decodedStrings[0x5962 ^ 0x5902] = "&7You have &e{tokens} &7tokens.";
		decodedStrings[0x7dad ^ (int) -3179850999770612295L] = decryptString("", "", stringCipherData);
		decodedStrings[0x82 ^ (int) -5927902471685930816L] = "crate key give {player} vote 1";
		decodedStrings[(int) -3097632732881078948L ^ 0x3513] = "3";
		decodedStrings[0x7193 ^ (int) 6049043458788717012L] = "PAPER";
		decodedStrings[0x14e5 ^ 0x14c9] = decryptString("", "", stringCipherData);
		decodedStrings[(int) -3995397136739961514L ^ 0x750d] = "&eClick to buy.";
		decodedStrings[(int) -1217646404059519143L ^ 0x2731] = ".json";
		decodedStrings[(int) -7247399764562537201L ^ 0x152a] = decryptString("", "", stringCipherData);
		decodedStrings[0x393d ^ 0x3925] = decryptString("", "", stringCipherData);
		decodedStrings[0x5e36 ^ 0x5e06] = decryptString("", "", stringCipherData);
		decodedStrings[(int) 5766768187936879466L ^ 0x336a] = decryptString("", "", stringCipherData);
		decodedStrings[0x457e ^ (int) -2719320077735279313L] = "&6&lGolden Carrots";
		decodedStrings[(int) -4698098673068770784L ^ 0x7a6c] = "&7Price: &e{price} &7tokens";
		decodedStrings[0x9f7 ^ 0x99b] = "{price}";
		decodedStrings[(int) -9070315345343927234L ^ 0x2c03] = "&7A key for the vote crate.";
		decodedStrings[0x3548 ^ (int) -519654694507760314L] = decryptString("", "", stringCipherData);
		decodedStrings[0x443b ^ 0x441a] = decryptString("", "", stringCipherData);
		decodedStrings[(int) -9057319817983266253L ^ 0x7276] = "&7Price: &e{price} &7tokens";
		decodedStrings[0xbd9 ^ 0xb8a] = "&7Price: &e{price} &7tokens";
		decodedStrings[(int) -2044529983379986948L ^ 0x259d] = "SUNFLOWER";
		decodedStrings[0x4979 ^ 0x493d] = "&7Ten thousand dollars.";
		decodedStrings[0x4532 ^ (int) -887534938516077227L] = "tokenshop-";
		decodedStrings[0x5a0c ^ 0x5a1d] = decryptString("", "", stringCipherData);
		decodedStrings[0x6d4b ^ 0x6d22] = "Moved the settings of tokenshop.json into token-shop.yml; the old file is in the backups folder.";
		decodedStrings[0x1919 ^ 0x1926] = "&eClick to buy.";
		decodedStrings[(int) -2334217474431500025L ^ 0x4158] = "&e&lYour Tokens";
		decodedStrings[0x79a6 ^ (int) 5064564086130375058L] = decryptString("", "", stringCipherData);
		decodedStrings[0x1fdf ^ (int) -8297475313739227246L] = "&eClick to buy.";
		decodedStrings[0x7a ^ (int) 2618208425804300408L] = decryptString("", "", stringCipherData);
		decodedStrings[0x690c ^ (int) 2151310090198608234L] = "tokenshop.json";
		decodedStrings[(int) 1745422804414659709L ^ 0x7c4c] = decryptString("", "", stringCipherData);
		decodedStrings[0x200f ^ 0x2005] = decryptString("", "", stringCipherData);
		decodedStrings[(int) 9012388511537432387L ^ 0x77a] = "  1 2 3  ";
		decodedStrings[0x2acc ^ 0x2a98] = "&eClick to buy.";
		decodedStrings[(int) 6502995251135796409L ^ 0x5482] = "    T    ";
		decodedStrings[0x52b6 ^ 0x52be] = decryptString("", "", stringCipherData);
		decodedStrings[(int) 3650821393869713493L ^ 0x305e] = decryptString("", "", stringCipherData);
		decodedStrings[0x61c3 ^ 0x6182] = "1";
		decodedStrings[(int) 7920556263811859161L ^ 0x42c3] = decryptString("", "", stringCipherData);
		decodedStrings[0x26d0 ^ 0x2688] = "&e&lHaste II";
		decodedStrings[(int) -1786765536835637690L ^ 0x6e55] = decryptString("", "", stringCipherData);
		decodedStrings[0x35c8 ^ 0x35d1] = decryptString("", "", stringCipherData);
		decodedStrings[0x3339 ^ 0x3353] = "{player}";
		decodedStrings[0x2010 ^ (int) 6550439676090523703L] = decryptString("", "", stringCipherData);
		decodedStrings[0x71ae ^ (int) -3637791910497586803L] = decryptString("", "", stringCipherData);
		decodedStrings[(int) 5643204207918980854L ^ 0x1ed0] = decryptString("", "", stringCipherData);
		decodedStrings[(int) 781591289463318011L ^ 0x25db] = decryptString("", "", stringCipherData);
		decodedStrings[0x65c9 ^ (int) -1164837105390557742L] = decryptString("", "", stringCipherData);
		decodedStrings[0x6837 ^ 0x6822] = decryptString("", "", stringCipherData);
		decodedStrings[0x2bee ^ 0x2bc5] = decryptString("", "", stringCipherData);
		decodedStrings[(int) -8974408618250055654L ^ 0x501f] = decryptString("", "", stringCipherData);
		decodedStrings[(int) -3976259896340351238L ^ 0x76b9] = "&a&l$10,000";
		decodedStrings[(int) 5157107424334736145L ^ 0x6b03] = decryptString("", "", stringCipherData);
		decodedStrings[(int) 1365505184414829132L ^ 0xa43] = decryptString("", "", stringCipherData);
		decodedStrings[0x1f92 ^ 0x1f84] = decryptString("", "", stringCipherData);
		decodedStrings[0x7968 ^ (int) 2366278125395933502L] = "4";
		decodedStrings[(int) -4938310842404831179L ^ 0x17] = decryptString("", "", stringCipherData);
		decodedStrings[(int) 2569918631026636467L ^ 0x36f3] = "TRIPWIRE_HOOK";
	}
}
