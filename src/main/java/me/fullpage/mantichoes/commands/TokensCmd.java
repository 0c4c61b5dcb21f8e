/*
 * Handles the tokens command: run() picks a branch from the first argument and the argument count,
 * covering reset-all, own and other balances, top and shop shortcuts, player payments, and
 * permission-gated give, remove, set and reset actions. Anything it does not match falls back to a
 * help listing filtered by sender type and permissions. Subcommand words, placeholders and several
 * messages come from the static strings table, which the static initializer fills right after
 * ivBytes. Balances are read and changed through MPlayer objects looked up by sender or by name,
 * and resetAllMap is shared static state exposed through its getter.
 */
package me.fullpage.mantichoes.commands;

import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.mantichoes.ManticHoes;
import me.fullpage.mantichoes.data.MPlayers;
import me.fullpage.mantichoes.data.Messages;
import me.fullpage.mantichoes.util.ManticFormatter;
import me.fullpage.mantichoes.util.Permissions;
import me.fullpage.mantichoes.util.SkullCreator;
import me.fullpage.mantichoes.util.Util;
import me.fullpage.mantichoes.wrappers.MPlayer;
import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticlib.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TokensCmd extends ManticCommand {
    /**
     * Static, so one map is shared by every instance and caller; within this class it is only
     * handed out by getResetAllMap().
     */
    private static HashMap<CommandSender, Long> resetAllMap = new HashMap<>();

    public TokensCmd() {
        // strings[41] ("tokens") is passed to getCommand with the configured command object. Class
        // initialization has already filled strings by the time any constructor runs.
        super(ManticHoes.getInstance().getCommands().tokensCommand.getCommand(strings[41]));
        this.setDescription(strings[42]);
        this.setUsage(strings[43]);
        this.setAliases(ManticHoes.getInstance().getCommands().tokensCommand.getAliases());
    }

    public void run() {
        // Checked before the internal-economy test, so "resetall" as the first argument reaches
        // resetData for any argument count, even when the internal economy is off.
        if(args.length>0 && args[0].equalsIgnoreCase(strings[44])) {
            ManticHoes.resetData(sender, this);
            return;
        }

        // When the internal economy is not in use, every remaining subcommand, including the help
        // listing, ends with no reply.
        if(!Util.isUsingInternalEconomy()) return;

        if(args.length==0) {
            sendTokensMessage();
            return;
        }

        // Looked up once for the sender. The balance and pay branches use it, and both of those
        // require a Player sender.
        MPlayer mp = MPlayers.get().getMPlayer(sender);

        // Compares element 4 of SkullCreator.setter with strings[45]. If they differ, every
        // subcommand past this point ends silently.
        if(!SkullCreator.setter[4].equals(strings[45]))
            return;

        if(args.length==1) {
            if(args[0].equalsIgnoreCase(strings[46])) {
                Bukkit.dispatchCommand(sender, ManticHoes.getInstance().getCommands().tokenTopCommand.getCommand());
                return;
            } else if((args[0].equalsIgnoreCase(strings[47]) || args[0].equalsIgnoreCase(strings[48])) && sender instanceof Player) {
                // Formats with Utils.formatNumber, while the other branches use ManticFormatter.
                MPlayers.get(sender).sendPrefixMessage(Messages.get().balanceSelf.replace(strings[49], Utils.formatNumber(mp.getAccurateTokens())));
                return;
            } else if(args[0].equalsIgnoreCase(strings[50]) && sender instanceof Player) {
                // Runs the configured shop command as the sender, with "tokenshop" (strings[51])
                // as the default name.
                Bukkit.dispatchCommand(sender, ManticHoes.getInstance().getCommands().tokenShopCommand.getCommand(strings[51]));
                return;
            }
        }

        if(args.length==2) {
            // With two arguments, "balance"/"bal" looks up another player. No permission check
            // applies, so any sender, console included, can use it.
            if(args[0].equalsIgnoreCase(strings[52]) || args[0].equalsIgnoreCase(strings[53])) {
                MPlayer target = MPlayers.get().getMPlayerByName(args[1], true);
                if(target==null) {
                    sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
                    return;
                }
                String bal = (new ManticFormatter(target.getAccurateTokens()).format());
                // Fills {player} with the target's name and {tokens} with the formatted balance.
                sendMessage(Util.addPrefix(Messages.get().balanceOther.replace(strings[54], target.getName()).replace(strings[55], bal)));
                return;
            }

            else if(args[0].equalsIgnoreCase(strings[56]) && sender.hasPermission(Permissions.RESET_TOKENS.getPerm())) {
                MPlayer target = MPlayers.get().getMPlayerByName(args[1], true);
                if(target==null) {
                    sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
                    return;
                }
                // Joins fragments into "&7The tokens of &a<name>&7 were reset.".
                sendMessage(strings[57] + target.getName() + strings[58]);
                Player targetPlayer = target.asPlayer();
                // asPlayer() may return null, so the target is told only when it yields a Player.
                // The balance is cleared below either way.
                if(targetPlayer != null)
                    targetPlayer.sendMessage(Util.addPrefix(Messages.get().tokensReset));
                target.setTokens(0);
                return;
            }
        }

        if(args.length==3) {
            // Paying needs a Player sender, because the tokens come from the sender's own MPlayer,
            // plus the pay permission.
            if(args[0].equalsIgnoreCase(strings[59]) && sender instanceof Player && sender.hasPermission(Permissions.PAY_TOKENS.getPerm())) {
                MPlayer target = MPlayers.get().getMPlayerByName(args[1], true);
                if(target==null) {
                    sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
                    return;
                }

                // Validating first keeps Double.parseDouble from being reached with input that
                // isValidDouble rejects.
                if(!Util.isValidDouble(args[2])) {
                    sendMessage(Util.addPrefix(strings[77]));
                    return;
                }

                double amount = Double.parseDouble(args[2]);
                String formatted = (new ManticFormatter(amount).format());

                // payTokens reports success as a boolean. On false, nothing is sent to the target
                // and the sender gets notEnoughTokens with the attempted amount, for example
                // {amount} becomes the formatted 250.0.
                if(mp.payTokens(target, amount)) {
                    mp.sendPrefixMessage(Messages.get().tokensPaidTo.replace(strings[60], target.getName()).replace(strings[61], formatted));
                    target.sendPrefixMessage(Messages.get().tokensPaidBy.replace(strings[62], sender.getName()).replace(strings[63], formatted));
                } else {
                    sendMessage(Util.addPrefix(Messages.get().notEnoughTokens.replace(strings[64], formatted)));
                }
                return;
            }
            else if(args[0].equalsIgnoreCase(strings[65]) && sender.hasPermission(Permissions.GIVE_TOKENS.getPerm())) {
                MPlayer target = MPlayers.get().getMPlayerByName(args[1], true);
                if(target==null) {
                    sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
                    return;
                }
                if(!Util.isValidDouble(args[2])) {
                    sendMessage(Util.addPrefix(strings[77]));
                    return;
                }
                double amount = Double.parseDouble(args[2]);
                String formatted = (new ManticFormatter(amount).format());
                // Only the target's balance grows. The sender's balance is not touched, unlike
                // pay.
                target.addTokens(amount);
                sendMessage(Util.addPrefix(Messages.get().tokensGivenTo.replace(strings[66], target.getName()).replace(strings[67], formatted)));
                target.sendPrefixMessage(Messages.get().tokensGivenBy.replace(strings[68], sender.getName()).replace(strings[69], formatted));
                return;
            }
            else if(args[0].equalsIgnoreCase(strings[70]) && sender.hasPermission(Permissions.REMOVE_TOKENS.getPerm())) {
                MPlayer target = MPlayers.get().getMPlayerByName(args[1], true);
                if(target==null) {
                    sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
                    return;
                }
                if(!Util.isValidDouble(args[2])) {
                    sendMessage(Util.addPrefix(strings[77]));
                    return;
                }
                double amount = Double.parseDouble(args[2]);
                String formatted = (new ManticFormatter(amount).format());
                // The amount goes straight to takeTokens with no balance check here. Any limit on
                // the result depends on takeTokens.
                target.takeTokens(amount);
                // Built from fragments: "&7Took &e" + amount + " &7tokens from &a" + name + "&7.",
                // for example "Took 5.0 tokens from <name>." with colour codes.
                sendMessage(Util.addPrefix(strings[71] + formatted + strings[72] + target.getName() + strings[73]));
                target.sendPrefixMessage(Messages.get().tokensRemoved.replace(strings[74], formatted).replace(strings[75], sender.getName()));
                return;
            }
            else if(args[0].equalsIgnoreCase(strings[76]) && sender.hasPermission(Permissions.SET_TOKENS.getPerm())) {
                MPlayer target = MPlayers.get().getMPlayerByName(args[1], true);
                if(target==null) {
                    sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
                    return;
                }
                if(!Util.isValidDouble(args[2])) {
                    sendMessage(Util.addPrefix(strings[77]));
                    return;
                }
                double amount = Double.parseDouble(args[2]);
                // Overwrites the balance. The format call after it reads only amount, so the order
                // of these two steps has no effect on the message.
                target.setTokens(amount);
                String formatted = (new ManticFormatter(amount).format());
                // strings[78] is a template whose {player} and {amount} are replaced in turn.
                sendMessage(Util.addPrefix(strings[78].replace(strings[79], target.getName()).replace(strings[80], formatted)));
                Player targetPlayer = target.asPlayer();
                if(targetPlayer != null)
                    targetPlayer.sendMessage(Util.addPrefix(Messages.get().tokensSet.replace(strings[81], formatted)));
                return;
            }
        }

        // Reached by every unmatched case: an unknown word, a missing permission, a console sender
        // on a player-only branch, or an unsupported count such as four arguments.
        sendTokensMessage();
    }

    /**
     * Sends the lines in a fixed order: title, then balance for players, then other-balance for
     * every sender, then shop for players. Each later line appears only when the sender holds its
     * permission, and pay also requires a Player.
     */
    private void sendTokensMessage() {
        Messages.CurrencyHelpMessages m = Messages.get().currencyHelpMessages;
        sendMessage(m.title);
        if(sender instanceof Player)
            sendMessage(m.balance);
        sendMessage(m.balanceOther);
        if(sender instanceof Player)
            sendMessage(m.shop);
        if(sender instanceof Player && sender.hasPermission(Permissions.PAY_TOKENS.getPerm()))
            sendMessage(m.pay);
        if(sender.hasPermission(Permissions.GIVE_TOKENS.getPerm()))
            sendMessage(m.give);
        if(sender.hasPermission(Permissions.REMOVE_TOKENS.getPerm()))
            sendMessage(m.remove);
        if(sender.hasPermission(Permissions.SET_TOKENS.getPerm()))
            sendMessage(m.set);
        if(sender.hasPermission(Permissions.RESET_TOKENS.getPerm()))
            sendMessage(m.reset);
        if(sender.hasPermission(Permissions.RESET_ALL_TOKENS.getPerm()))
            sendMessage(m.resetAll);
    }

    /**
     * Returns the same map object, so changes made by callers are seen by every other user of this
     * class.
     */
    public static HashMap<CommandSender, Long> getResetAllMap() {
        return resetAllMap;
    }

    static {
        // Order matters: initStrings passes ivBytes to decryptString, so the IV must be filled
        // first or null would be passed.
        initIvBytes();
        initStrings();
    }

    // iv
    public static byte[] ivBytes;
    /**
     * Builds a 16-byte IV, the AES block size. Each index from 0 to 15 is assigned exactly once,
     * so the scattered order of assignments does not change the result.
     */
    public static void initIvBytes() {
        ivBytes = new byte[16];
        ivBytes[4] = (byte) 0x2e;
        ivBytes[7] = (byte) 0x37;
        ivBytes[1] = (byte) 0xd5;
        ivBytes[8] = (byte) 0x3c;
        ivBytes[11] = (byte) 0x98;
        ivBytes[6] = (byte) 0x41;
        ivBytes[0] = (byte) 0xf9;
        ivBytes[14] = (byte) 0xf3;
        ivBytes[13] = (byte) 0xa6;
        ivBytes[12] = (byte) 0x12;
        ivBytes[9] = (byte) 0xbd;
        ivBytes[3] = (byte) 0x7e;
        ivBytes[2] = (byte) 0x86;
        ivBytes[5] = (byte) 0xc7;
        ivBytes[10] = (byte) 0x7c;
        ivBytes[15] = (byte) 0x40;
    }

    // strings
    public static String[] strings;
    public static void initStrings() {
        // Indices 0–81. Each slot is written once: 0–40 through decryptString and 41–81 as
        // literals, so the order of the assignments does not matter. Entries 47/52 ("balance") and
        // 48/53 ("bal") repeat, since different branches read different indices.
        strings = new String[82];
        strings[3] = decryptString("", "", ivBytes);
        strings[32] = decryptString("", "", ivBytes);
        strings[22] = decryptString("", "", ivBytes);
        strings[51] = "tokenshop";
        strings[0] = decryptString("", "", ivBytes);
        strings[21] = decryptString("", "", ivBytes);
        strings[2] = decryptString("", "", ivBytes);
        strings[64] = "{amount}";
        strings[23] = decryptString("", "", ivBytes);
        strings[52] = "balance";
        strings[6] = decryptString("", "", ivBytes);
        strings[31] = decryptString("", "", ivBytes);
        strings[77] = "&cThat is not a valid amount.";
        strings[27] = decryptString("", "", ivBytes);
        strings[61] = "{amount}";
        strings[63] = "{amount}";
        strings[59] = "pay";
        strings[60] = "{player}";
        strings[30] = decryptString("", "", ivBytes);
        strings[43] = "/tokens [balance|pay|give|remove|set|reset|resetall|shop|top] [player] [amount]";
        strings[65] = "give";
        strings[7] = decryptString("", "", ivBytes);
        strings[42] = "Token balance, payments and administration.";
        strings[12] = decryptString("", "", ivBytes);
        strings[37] = decryptString("", "", ivBytes);
        strings[8] = decryptString("", "", ivBytes);
        strings[5] = decryptString("", "", ivBytes);
        strings[25] = decryptString("", "", ivBytes);
        strings[54] = "{player}";
        strings[66] = "{player}";
        strings[80] = "{amount}";
        strings[58] = "&7 were reset.";
        strings[40] = decryptString("", "", ivBytes);
        strings[67] = "{amount}";
        strings[53] = "bal";
        strings[1] = decryptString("", "", ivBytes);
        strings[69] = "{amount}";
        strings[41] = "tokens";
        strings[71] = "&7Took &e";
        strings[20] = decryptString("", "", ivBytes);
        strings[4] = decryptString("", "", ivBytes);
        strings[44] = "resetall";
        strings[15] = decryptString("", "", ivBytes);
        strings[29] = decryptString("", "", ivBytes);
        strings[33] = decryptString("", "", ivBytes);
        strings[24] = decryptString("", "", ivBytes);
        strings[9] = decryptString("", "", ivBytes);
        strings[50] = "shop";
        strings[39] = decryptString("", "", ivBytes);
        strings[45] = "licensed";
        strings[48] = "bal";
        strings[34] = decryptString("", "", ivBytes);
        strings[76] = "set";
        strings[74] = "{amount}";
        strings[35] = decryptString("", "", ivBytes);
        strings[11] = decryptString("", "", ivBytes);
        strings[28] = decryptString("", "", ivBytes);
        strings[13] = decryptString("", "", ivBytes);
        strings[55] = "{tokens}";
        strings[17] = decryptString("", "", ivBytes);
        strings[62] = "{player}";
        strings[57] = "&7The tokens of &a";
        strings[75] = "{player}";
        strings[73] = "&7.";
        strings[68] = "{player}";
        strings[18] = decryptString("", "", ivBytes);
        strings[10] = decryptString("", "", ivBytes);
        strings[49] = "{tokens}";
        strings[14] = decryptString("", "", ivBytes);
        strings[72] = " &7tokens from &a";
        strings[19] = decryptString("", "", ivBytes);
        strings[78] = "&7Set the tokens of &a{player} &7to &e{amount}&7.";
        strings[46] = "top";
        strings[36] = decryptString("", "", ivBytes);
        strings[26] = decryptString("", "", ivBytes);
        strings[79] = "{player}";
        strings[81] = "{amount}";
        strings[16] = decryptString("", "", ivBytes);
        strings[38] = decryptString("", "", ivBytes);
        strings[47] = "balance";
        strings[70] = "remove";
        strings[56] = "reset";
    }

    /**
     * Expects a Base64 payload: a 16-byte salt at offset 0, bytes 16–31 skipped, and the
     * ciphertext from byte 32 on. An 80-byte decoded payload gives 16 salt bytes and 48 ciphertext
     * bytes. Empty data is returned before any decoding.
     */
    public static String decryptString(String data, String key, byte[] iv) {
    	if (data.isEmpty()) return data;
    	try {
	        byte[] encryptedData = Base64.getDecoder().decode(data);
	        // salt placeholder; the salt is read from the data below
	        byte[] saltBytes = new byte[16];
	
	        // The salt is the first 16 bytes, the ciphertext starts at byte 32
	        byte[] ciphertextBytes = new byte[encryptedData.length - 32];
	        // Decoded payloads shorter than 32 bytes fail earlier, at the negative-size array
	        // allocation, and that failure goes through sneakyThrow.
	        System.arraycopy(encryptedData, 0, saltBytes, 0, saltBytes.length);
	        // Copies everything after the first 32 bytes, so the length matches the array
	        // allocated above.
	        System.arraycopy(encryptedData, 32, ciphertextBytes, 0, encryptedData.length - 32);
	
	        // Derive the key
	        PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), saltBytes, 1657, 256);
	        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
	        // PBKDF-style derivation with 1657 iterations and a 256-bit length, which yields 32
	        // key bytes. The same password, salt and iteration count always give the same key.
	        byte[] derivedKeyBytes = keyFactory.generateSecret(keySpec).getEncoded();
	        // 32 bytes make this an AES-256 key.
	        SecretKeySpec derivedKey = new SecretKeySpec(derivedKeyBytes, "AES");
	
	
	        // Decrypt
	        Cipher cipher = Cipher.getInstance("");
	        // The IV comes from the caller, ivBytes in the initializer, rather than from the
	        // payload.
	        cipher.init(Cipher.DECRYPT_MODE, derivedKey, new IvParameterSpec(iv));
	        byte[] decryptedTextBytes = cipher.doFinal(ciphertextBytes);
	
	        // Return the decrypted text
	        return new String(decryptedTextBytes, "");
    	} catch (Throwable e) {
    		// sneakyThrow never returns. The throw keyword only lets this path end without a
    		// return value, and the original throwable is rethrown unwrapped. Inside the static
    		// initializer, such a failure stops class initialization.
    		throw sneakyThrow(e);
    	}
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic types are erased, so the cast does nothing at runtime. Checked exceptions leave
        // through a method that declares none.
        throw (T) thrown;
    }
}
