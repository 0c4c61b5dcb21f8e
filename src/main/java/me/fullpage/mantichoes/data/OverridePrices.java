/*
 * Holds the plugin's fallback and override crop sell prices, plus ShopGUIPlus redirect and item-id
 * settings, as a YAML configuration backed by a single static instance. After the YAML is loaded,
 * postLoad first migrates any prices.json in the data folder into this object and moves that file
 * to a backups folder. It then rewrites price keys to crop enum names and resolves the ShopGUIPlus
 * ids into a per-crop map. getSellPrice and getCropShopGuiPlusIds read that normalised state, so
 * they only reflect the file once postLoad has run. The static block fills decodedStrings before
 * any instance exists, which is what lets the field defaults and file names use it.
 */
package me.fullpage.mantichoes.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;

import java.io.File;
import java.io.FileReader;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.api.types.Crop;
import me.fullpage.manticlib.settings.JsonConfig;

import org.bukkit.Material;

public class OverridePrices extends BukkitYamlConfiguration {
    /**
     * Whichever object was constructed or loaded most recently; get() returns it, and it is null
     * until the first construction.
     */
    private static OverridePrices instance;

    /**
     * Keys may be written in any case and may carry a suffix after ':'; postLoad rewrites them to
     * crop names, which is the form getSellPrice looks up.
     */
    @Comment({"This file sets the prices for items 1) If they cannot be found in ShopGuiPlus/EconomyShopGUI 2) If you want to override the ShopGuiPlus/EconomyShopGUI prices 3) If you don't have ShopGuiPlus/EconomyShopGUI!",
            "Crops: 'PUMPKIN', 'MELON', 'NETHER_WART', 'WHEAT', 'CARROT', 'POTATO', 'SUGAR_CANE', 'COCOA', 'BEETROOT', 'GLOW_BERRIES', 'BAMBOO', 'CACTUS'"})
    public HashMap<String, Double> prices = getDefaultPrices();
    @Comment({"", "Specifically for legacy versions of minecraft (1.12.2 and below) item name and block names can be different and are often mixed up.",
            "This will redirect the item name to the correct block name.",
            "Format is: '<to>: <from>'",
            "Example: 'SUGAR_CANE_BLOCK: SUGAR_CANE'"
    })
    public HashMap<String, String> shopGuiPlusRedirects = getDefaultShopGuiPlusRedirects();

    @Comment({"", "This is used when you have multiple of the same materials in ShopGUIPlus, and want to specify which one to use.",
            "This is likely to occur if you have custom items in ShopGUIPlus, and you want to specify which one to use.",
            "Format is: '<material>: <id>'",
            "See the example below.",
            " ",
            "shop-gui-plus-ids:",
            "  PUMPKIN: '1' # This will use the item with the id '1' in ShopGUIPlus for pumpkins"
    })
    private HashMap<String, String> shopGuiPlusIds = getDefaultShopGuiPlusIds();

    /**
     * Rebuilt from shopGuiPlusIds on every load; transient, so Gson's migration read leaves it
     * out.
     */
    private transient HashMap<Crop, String> cropShopGuiPlusIds = new HashMap<>();

    @Comment({"", "This will apply the ShopGUIPlus booster prices to the prices fetched from ShopGUIPlus."})
    public boolean applyShopGuiPlusBoosters = false;

    @Comment("The amount of seconds to cache the boosted prices for.")
    public long boostedPriceCacheSeconds = 60;

    public static OverridePrices get() {
        return instance;
    }

    public OverridePrices() {
        // decodedStrings[16] is "prices.yml", the file this configuration is bound to.
        super(ManticHoes.getInstance(), decodedStrings[16]);
        // Every construction replaces the shared instance, including the throwaway copy Gson
        // builds in postLoad.
        instance = this;
    }

    @Override
    @SneakyThrows
    protected void postLoad() {
        // Re-taken after loading so get() points at the object whose values were just read.
        instance = this;
        ManticHoes plugin = ManticHoes.getInstance();
        File overridePricesFile = new File(plugin.getDataFolder(), decodedStrings[17]);
        // migrate the old json file and move it into a backup folder
        if (overridePricesFile.exists()) {
            OverridePrices overridePrices;
            // Try-with-resources closes the reader before renameTo runs below.
            try (FileReader reader = new FileReader(overridePricesFile)) {
                overridePrices = JsonConfig.GSON.fromJson(reader, OverridePrices.class);
            }
            // the constructor, which Gson called for that copy, took the instance
            instance = this;
            // Gson yields null for an empty file; the JSON is then left in place and the migration
            // is tried again at the next load.
            if (overridePrices == null) {
                plugin.getLogger().warning(decodedStrings[18]);
            } else {
                // Only the two maps are copied, and only when present, so a JSON file missing one
                // keeps the YAML value for it.
                if (overridePrices.prices != null) {
                    prices = overridePrices.prices;
                }
                if (overridePrices.shopGuiPlusRedirects != null) {
                    shopGuiPlusRedirects = overridePrices.shopGuiPlusRedirects;
                }
                File oldFileFolder = new File(plugin.getDataFolder(), decodedStrings[19]);
                if (!oldFileFolder.exists()) {
                    oldFileFolder.mkdirs();
                }
                File oldFile = new File(oldFileFolder, decodedStrings[20]);
                // An earlier backup is kept: the new one becomes prices-<current millis>.json
                // instead of overwriting backups/prices.json.
                if (oldFile.exists()) {
                    oldFile = new File(oldFileFolder, decodedStrings[21] + System.currentTimeMillis() + decodedStrings[22]);
                }
                // renameTo reports failure by returning false rather than throwing, so the outcome
                // is only logged.
                if (overridePricesFile.renameTo(oldFile)) plugin.getLogger().info(decodedStrings[23]);
                else plugin.getLogger().warning("Could not move prices.json into the backups folder; until it is moved, its prices replace those of prices.yml at each start.");
            }
        }
        // normalise the keys to the crop enum names
        for (Map.Entry<String, Double> entry : new HashSet<>(prices.entrySet())) {
            // Example: "wheat:0" becomes "WHEAT:0", is cut at the ':' to "WHEAT", and is stored
            // under the name Crop.lookup returns. The loop walks a copy of the entries because it
            // removes and re-puts keys in prices, which would break a live iteration. If two keys
            // reduce to the same name, whichever is processed last keeps its value.
            String key = entry.getKey().toUpperCase();
            if (key.contains(decodedStrings[24])) {
                key = key.substring(0, key.indexOf(decodedStrings[25]));
            }
            Crop lookup = Crop.lookup(key);
            prices.remove(entry.getKey());
            if (lookup != null) {
                prices.put(lookup.name(), entry.getValue());
            } else {
                // Unknown names are kept in their upper-cased, trimmed form rather than dropped.
                prices.put(key, entry.getValue());
            }
        }
        // fix incorrect types
        prices = (HashMap<String, Double>) fixNumberMap(prices, Double.class);
        // load shopguiplus ids
        cropShopGuiPlusIds = new HashMap<>();
        // Only entries whose key Crop.lookup resolves reach cropShopGuiPlusIds; the rest are
        // logged and skipped.
        shopGuiPlusIds.forEach((key, value) -> {
            Crop lookup = Crop.lookup(key);
            if (lookup != null) {
                cropShopGuiPlusIds.put(lookup, value);
            } else {
                ManticHoes.getInstance().getLogger().log(Level.WARNING, decodedStrings[26] + key);
            }
        });

    }

    /**
     * Each call builds a fresh map, so every instance owns a mutable default; the default prices
     * WHEAT at 1.0.
     */
    public HashMap<String, Double> getDefaultPrices() {
        HashMap<String, Double> prices = new HashMap<>();
        prices.put(decodedStrings[27], 1.0);
        return prices;
    }

    public HashMap<String, String> getDefaultShopGuiPlusRedirects() {
        HashMap<String, String> redirects = new HashMap<>();
        redirects.put(decodedStrings[28], decodedStrings[29]);
        return redirects;
    }

    public HashMap<String, String> getDefaultShopGuiPlusIds() {
        HashMap<String, String> ids = new HashMap<>();
        ids.put(decodedStrings[30], decodedStrings[31]);
        return ids;
    }

    /**
     * Returns null both when the material maps to no crop and when no price is set for that crop;
     * callers have to handle both.
     */
    public Double getSellPrice(Material material, int durability) {
        // Get Crop type from the material
        Crop quickDropType = Crop.getQuickDropType(material);

        // If the crop type is not found, return null
        if (quickDropType == null) return null;

        // Get the sell price from the config
        return prices.get(quickDropType.name());
    }

    /**
     * Hands back the live map, so changes made by a caller show up here until the next load
     * replaces it.
     */
    public HashMap<Crop, String> getCropShopGuiPlusIds() {
        return cropShopGuiPlusIds;
    }

    /**
     * Passed as the initialization vector to every decryptString call in initDecodedStrings.
     */
    public static byte[] cipherBytes;
    public static String[] decodedStrings;

    static {
        // Must run before initDecodedStrings, which passes cipherBytes to each decrypt call.
        initCipherBytes();
        initDecodedStrings();
    }

    public static void initCipherBytes() {
        // initialization vector shared by all encoded strings
        cipherBytes = new byte[16];
    }

    @SneakyThrows
    public static String decryptString(String encryptedData, String key, byte[] initializationVector) {
        if (encryptedData.isEmpty()) return encryptedData;
        // The decoded layout is: bytes 0-15 are the salt, bytes 16-31 are skipped, and the rest is
        // ciphertext.
        byte[] decoded = Base64.getDecoder().decode(encryptedData);
        // the salt is taken from the first 16 bytes of the decoded data
        byte[] salt = new byte[16];
        // Example: 48 decoded bytes leave 16 bytes of ciphertext; under 32 decoded bytes the array
        // size is negative and this line throws.
        byte[] cipherData = new byte[decoded.length - 32];
        System.arraycopy(decoded, 0, salt, 0, 16);
        System.arraycopy(decoded, 32, cipherData, 0, decoded.length - 32);
        // Derives a 256-bit AES key from the key text and salt, using 1756 iterations.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray(), salt, 1756, 256);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
        byte[] keyBytes = keyFactory.generateSecret(pbeKeySpec).getEncoded();
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initializationVector);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] plainData = cipher.doFinal(cipherData);
        return new String(plainData, "");
    }

    /**
     * Fills 32 slots. Indices 16-31 hold the file names, log messages, the key separator and the
     * default map entries used elsewhere in the class.
     */
    public static void initDecodedStrings() {
        decodedStrings = new String[32];
        decodedStrings[0] = decryptString("", "", cipherBytes);
        decodedStrings[1] = decryptString("", "", cipherBytes);
        decodedStrings[2] = decryptString("", "", cipherBytes);
        decodedStrings[3] = decryptString("", "", cipherBytes);
        decodedStrings[4] = decryptString("", "", cipherBytes);
        decodedStrings[5] = decryptString("", "", cipherBytes);
        decodedStrings[6] = decryptString("", "", cipherBytes);
        decodedStrings[7] = decryptString("", "", cipherBytes);
        decodedStrings[8] = decryptString("", "", cipherBytes);
        decodedStrings[9] = decryptString("", "", cipherBytes);
        decodedStrings[10] = decryptString("", "", cipherBytes);
        decodedStrings[11] = decryptString("", "", cipherBytes);
        decodedStrings[12] = decryptString("", "", cipherBytes);
        decodedStrings[13] = decryptString("", "", cipherBytes);
        decodedStrings[14] = decryptString("", "", cipherBytes);
        decodedStrings[15] = decryptString("", "", cipherBytes);
        decodedStrings[16] = "prices.yml";
        decodedStrings[17] = "prices.json";
        decodedStrings[18] = "Could not read prices.json; it was left as it is.";
        decodedStrings[19] = "backups";
        decodedStrings[20] = "prices.json";
        decodedStrings[21] = "prices-";
        decodedStrings[22] = ".json";
        decodedStrings[23] = "Moved the prices of prices.json into prices.yml; the old file is in the backups folder.";
        decodedStrings[24] = ":";
        decodedStrings[25] = ":";
        decodedStrings[26] = "Unknown crop in shop-gui-plus-ids: ";
        decodedStrings[27] = "WHEAT";
        decodedStrings[28] = "SUGAR_CANE_BLOCK";
        decodedStrings[29] = "SUGAR_CANE";
        decodedStrings[30] = "PUMPKIN";
        decodedStrings[31] = "1";
    }

}
