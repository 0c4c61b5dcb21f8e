// Stand-in server part (standin): the server behind the Bukkit API stand-in, with the console's verbs; tests drive it in-process.
package standin;

import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A 1.20.4 server with one world ("world"): it loads the plug-in named by plugin.yml on the class path, installs the
 * stand-in plug-ins, enables the plug-in, and then acts on console lines ({@link #run(String)}) as its players would.
 * Everything printed (players' messages, console messages, the log) goes to {@link #output()} and, for the console, to stdout.
 */
public class StandInServer implements Server {
    /** A console verb: its usage line and what it does with the words after it (the text it answers is printed). */
    private record Verb(String usage, Function<String[], String> action) {}

    private final Path dataFolder;
    private final PrintStream echo;
    private final StringBuilder transcript = new StringBuilder();
    private final StandInWorld world = new StandInWorld("world");
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this);
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, Verb> verbs = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { print("[Console] chat: " + message); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String permission) { return true; }
    };
    private Plugin plugin;
    private boolean stopped;

    private StandInServer(Path dataFolder, PrintStream echo) {
        this.dataFolder = dataFolder;
        this.echo = echo;
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        logger.addHandler(new Handler() {
            private final Formatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel().getName() + "] " + formatter.formatMessage(record));
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    print(trace.toString().stripTrailing());
                }
            }

            @Override public void flush() {}
            @Override public void close() {}
        });
        addVerbs();
    }

    /** Starts a server whose plug-in keeps its data in dataFolder; what it prints is only kept ({@link #output()}). */
    public static StandInServer start(Path dataFolder) { return start(dataFolder, null); }

    /** Starts a server; what it prints is also written to echo (if not null). */
    public static StandInServer start(Path dataFolder, PrintStream echo) {
        StandInServer server = new StandInServer(dataFolder.toAbsolutePath(), echo);
        Bukkit.setServer(server);
        HandlerList.unregisterAll();
        server.logger.info("Starting stand-in server for Bukkit " + server.getBukkitVersion() + " with world 'world'");
        StandInPlugins.install(server);
        server.loadPlugin();
        server.logger.info("Done; type 'help' for the console's verbs");
        return server;
    }

    private void loadPlugin() {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                print("No plug-in was loaded: there is no plugin.yml on the class path");
                return;
            }
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            Class<? extends JavaPlugin> main = Class.forName(description.getMain()).asSubclass(JavaPlugin.class);
            logger.info("[" + description.getName() + "] Loading " + description.getFullName());
            JavaPlugin p = JavaPlugin.create(main, description, dataFolder.toFile());
            pluginManager.addPlugin(p);
            plugin = p;
        } catch (Throwable e) {
            print("No plug-in was loaded: " + e);
            return;
        }
        pluginManager.enablePlugin(plugin);
    }

    /** Installs a plug-in made in code (a stand-in plug-in): known by its name and enabled. */
    public void installPlugin(Plugin other) {
        pluginManager.addPlugin(other);
        pluginManager.enablePlugin(other);
    }

    /** Adds (or replaces) a console verb; the action gets the words after the verb and answers the text to print (or null). */
    public void addVerb(String verb, String usage, Function<String[], String> action) { verbs.put(verb.toLowerCase(Locale.ROOT), new Verb(usage, action)); }

    /** Acts on one console line and answers what it printed (a line per message, each ending in a newline). */
    public String run(String line) {
        int start = transcript.length();
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) return "";
        Verb verb = verbs.get(words[0].toLowerCase(Locale.ROOT));
        if (verb == null) {
            print("Unknown verb '" + words[0] + "'; type 'help'");
        } else {
            try {
                String answer = verb.action().apply(Arrays.copyOfRange(words, 1, words.length));
                if (answer != null && !answer.isEmpty()) print(answer);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                print("Usage: " + verb.usage() + (e.getMessage() == null ? "" : " (" + e.getMessage() + ")"));
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "'" + line + "' failed", e);
            }
        }
        return transcript.substring(start);
    }

    /** Prints a line: kept in the output, and echoed for the console. */
    public void print(String line) {
        transcript.append(line).append('\n');
        if (echo != null) echo.println(line);
    }

    /** Everything printed since the start. */
    public String output() { return transcript.toString(); }

    /** The loaded plug-in (from plugin.yml), or null. */
    public Plugin plugin() { return plugin; }

    public StandInWorld.StandInBlock block(int x, int y, int z) { return world.getBlockAt(x, y, z); }
    public boolean isStopped() { return stopped; }

    /** A player known by this name (any case), online or not; null if none joined yet. */
    public StandInPlayer player(String name) {
        for (StandInPlayer p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Lets the player join (PlayerJoinEvent), as the verb join does. */
    private StandInPlayer join(String name) {
        StandInPlayer p = player(name);
        if (p != null && p.isOnline()) throw new IllegalArgumentException(name + " is already online");
        if (p == null) {
            p = new StandInPlayer(this, name, new Location(world, 0.5, 64, 0.5));
            players.put(p.getUniqueId(), p);
        }
        p.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        logger.info("§e" + name + " joined the game");
        return p;
    }

    /** Lets the player leave (closing his menu, PlayerQuitEvent), as the verb quit does. */
    private void quit(String name) {
        StandInPlayer p = online(name);
        p.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(p));
        p.setOnline(false);
        logger.info("§e" + name + " left the game");
    }

    /** Advances the clock by n ticks: the scheduler runs what is due and potion effects wear off. */
    private void tick(int n) {
        for (int i = 0; i < n && !stopped; i++) {
            scheduler.tick();
            for (StandInPlayer p : players.values()) p.tickEffects();
        }
    }

    /** Disables the plug-ins (last loaded first), which save their data; the server then does nothing more. */
    public void stop() {
        if (stopped) return;
        logger.info("Stopping the server");
        pluginManager.disablePlugins();
        stopped = true;
    }

    // ---- the Server API

    @Override public String getBukkitVersion() { return "1.20.4-R0.1-SNAPSHOT"; }
    @Override public Collection<StandInPlayer> getOnlinePlayers() { return players.values().stream().filter(StandInPlayer::isOnline).toList(); }

    @Override
    public Player getPlayer(UUID uuid) {
        StandInPlayer p = players.get(uuid);
        return p != null && p.isOnline() ? p : null;
    }

    @Override
    public Player getPlayerExact(String name) {
        StandInPlayer p = player(name);
        return p != null && p.isOnline() ? p : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        StandInPlayer p = players.get(uuid);
        return p != null ? p : new Unknown(uuid, null);
    }

    /**
     * The UUID for a name that never joined always comes from StandInPlayer.offlineUuid, with no
     * profile lookup, whereas the Bukkit server in online mode may look the name up, blocking
     * while it does.
     */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer p = player(name);
        return p != null ? p : new Unknown(StandInPlayer.offlineUuid(name), name);
    }

    /**
     * Only players who joined this server object since it started are listed, online or not,
     * whereas the Bukkit server also lists players from the saved player data.
     */
    @Override public OfflinePlayer[] getOfflinePlayers() { return players.values().toArray(new OfflinePlayer[0]); }
    @Override public StandInScheduler getScheduler() { return scheduler; }
    @Override public SimplePluginManager getPluginManager() { return pluginManager; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public SimpleCommandMap getCommandMap() { return commandMap; }

    /** Runs the command line (no slash) as the sender; tells him if there is no such command or it failed. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            if (commandMap.dispatch(sender, commandLine)) return true;
        } catch (CommandException e) {
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Command exception: /" + commandLine, e.getCause());
            return false;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public int broadcastMessage(String message) {
        Collection<StandInPlayer> online = getOnlinePlayers();
        // Every online player gets the message with no check of the broadcast permission, which
        // the Bukkit server uses to pick the recipients.
        online.forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return online.size();
    }

    /**
     * The name must match exactly, case included, unlike the Bukkit server, which looks worlds up
     * by the lower-cased name.
     */
    @Override public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    @Override public Logger getLogger() { return logger; }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        return new StandInInventory(InventoryType.CHEST, size, owner, title);
    }

    /** A mob (not a player), e.g. one trampling farmland. */
    private record Mob(UUID uuid, String name, Location location) implements Entity {
        @Override public UUID getUniqueId() { return uuid; }
        @Override public String getName() { return name; }
        @Override public Location getLocation() { return location; }
    }

    /** A player the server never saw. */
    private record Unknown(UUID uuid, String name) implements OfflinePlayer {
        @Override public UUID getUniqueId() { return uuid; }
        @Override public String getName() { return name; }
        @Override public boolean isOnline() { return false; }
        @Override public Player getPlayer() { return null; }
    }

    // ---- the console's verbs

    private StandInPlayer online(String name) {
        StandInPlayer p = player(name);
        if (p == null || !p.isOnline()) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private Block blockAt(String[] a, int from) {
        return world.getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /** Sets the block at a[from..from+2] to the material a[from+3], at the age a[from+4] if given. */
    private Block setBlock(String[] a, int from) {
        Block b = blockAt(a, from);
        Material m = material(a[from + 3]);
        if (!m.isBlock()) throw new IllegalArgumentException(m + " is not a block");
        b.setType(m);
        if (a.length > from + 4) {
            if (!(b.getBlockData() instanceof Ageable data)) throw new IllegalArgumentException(m + " has no age");
            data.setAge(Integer.parseInt(a[from + 4]));
            b.setBlockData(data);
        }
        return b;
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("no material " + name);
        return m;
    }

    private static String joinWords(String[] a, int from) { return String.join(" ", Arrays.copyOfRange(a, from, a.length)); }

    /** "TYPE xAMOUNT [damage D] [name="..."] [lore=[a | b]] [enchants=[...]] [flags=[...]] [data={...}]". */
    static String describe(ItemStack item) {
        if (item == null || item.getType().isAir()) return "(empty)";
        StringBuilder b = new StringBuilder(item.getType() + " x" + item.getAmount());
        if (item.getDurability() != 0) b.append(" damage ").append(item.getDurability());
        ItemMeta m = item.getItemMeta();
        if (m.hasDisplayName()) b.append(" name=\"").append(m.getDisplayName()).append('"');
        if (m.hasLore()) b.append(" lore=[").append(String.join(" | ", m.getLore())).append(']');
        if (m.hasEnchants()) b.append(" enchants=").append(m.getEnchants().entrySet().stream().map(e -> e.getKey().getName() + ":" + e.getValue()).toList());
        if (!m.getItemFlags().isEmpty()) b.append(" flags=").append(m.getItemFlags());
        if (!m.getPersistentDataContainer().isEmpty()) b.append(" data=").append(((StandInItemMeta.DataContainer) m.getPersistentDataContainer()).values);
        return b.toString();
    }

    private void addVerbs() {
        addVerb("help", "help", a -> {
            StringBuilder b = new StringBuilder("Verbs:");
            verbs.values().forEach(v -> b.append("\n  ").append(v.usage()));
            return b.toString();
        });
        addVerb("join", "join <player>", a -> { join(a[0]); return null; });
        addVerb("quit", "quit <player>", a -> { quit(a[0]); return null; });
        addVerb("op", "op <player>", a -> { online(a[0]).permissions.add("*"); return a[0] + " is an operator (every permission)"; });
        addVerb("grant", "grant <player> <permission>", a -> { online(a[0]).permissions.add(a[1]); return "Granted " + a[1] + " to " + a[0]; });
        addVerb("cmd", "cmd <player> <command line>", a -> {
            StandInPlayer p = online(a[0]);
            String line = joinWords(a, 1);
            if (line.isEmpty()) throw new IllegalArgumentException("no command");
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, line.startsWith("/") ? line : "/" + line);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return "(command cancelled)";
            logger.info(p.getName() + " issued server command: " + event.getMessage());
            dispatchCommand(p, event.getMessage().substring(1));
            return null;
        });
        addVerb("console", "console <command line>", a -> {
            String line = joinWords(a, 0);
            dispatchCommand(console, line.startsWith("/") ? line.substring(1) : line);
            return null;
        });
        addVerb("tab", "tab <player|console> <command line>", a -> {
            CommandSender sender = a[0].equalsIgnoreCase("console") ? console : online(a[0]);
            String[] words = joinWords(a, 1).replaceFirst("^/", "").split(" ");
            org.bukkit.command.Command command = commandMap.getCommand(words[0]);
            if (command == null) throw new IllegalArgumentException("no command " + words[0]);
            return "Completions: " + command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        });
        addVerb("setblock", "setblock <x> <y> <z> <material> [age]", a -> "Set " + setBlock(a, 0));
        addVerb("place", "place <player> <x> <y> <z> <material> [age]", a -> {
            StandInPlayer p = online(a[0]);
            Block b = setBlock(a, 1);
            pluginManager.callEvent(new BlockPlaceEvent(b));
            return p.getName() + " placed " + b;
        });
        addVerb("block", "block <x> <y> <z>", a -> blockAt(a, 0).toString());
        addVerb("give", "give <player> <material> [amount]", a -> {
            StandInPlayer p = online(a[0]);
            Material m = material(a[1]);
            if (!m.isItem()) throw new IllegalArgumentException(m + " is not an item");
            int amount = a.length > 2 ? Integer.parseInt(a[2]) : 1;
            int left = p.getInventory().addItem(new ItemStack(m, amount)).values().stream().mapToInt(ItemStack::getAmount).sum();
            return "Gave " + (amount - left) + " " + m + " to " + p.getName() + (left > 0 ? " (" + left + " did not fit)" : "");
        });
        addVerb("hold", "hold <player> <hot-bar slot 0-8>", a -> {
            StandInPlayer p = online(a[0]);
            p.getInventory().setHeldItemSlot(Integer.parseInt(a[1]));
            return p.getName() + " holds slot " + a[1] + ": " + describe(p.getInventory().getItemInMainHand());
        });
        addVerb("break", "break <player> <x> <y> <z>", a -> {
            StandInPlayer p = online(a[0]);
            Block b = blockAt(a, 1);
            if (b.getType().isAir()) return "Nothing to break at " + b;
            BlockBreakEvent event = new BlockBreakEvent(b, p);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return "Break cancelled; " + b;
            b.setType(Material.AIR);
            damageTool(p);
            return "Broke " + b.getX() + " " + b.getY() + " " + b.getZ();
        });
        addVerb("interact", "interact <player> <left|right|physical> [<x> <y> <z>] [sneak]", a -> {
            StandInPlayer p = online(a[0]);
            boolean sneak = a[a.length - 1].equalsIgnoreCase("sneak");
            int n = sneak ? a.length - 1 : a.length;
            Block b = n >= 5 ? blockAt(a, 2) : null;
            String how = a[1].toLowerCase(Locale.ROOT);
            Action action = switch (how) {
                case "left" -> b == null ? Action.LEFT_CLICK_AIR : Action.LEFT_CLICK_BLOCK;
                case "right" -> b == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK;
                case "physical" -> { if (b == null) throw new IllegalArgumentException("physical needs a block"); yield Action.PHYSICAL; }
                default -> throw new IllegalArgumentException("no click " + a[1]);
            };
            p.setSneaking(sneak);
            PlayerInteractEvent event = new PlayerInteractEvent(p, action, b, EquipmentSlot.HAND);
            pluginManager.callEvent(event);
            p.setSneaking(false);
            return action + (sneak ? " sneaking" : "") + (event.isCancelled() ? ": cancelled" : "");
        });
        addVerb("click", "click <player> <raw slot> [left|right|shift_left|shift_right|middle|double_click|drop|control_drop|number <0-8>]", a -> {
            StandInPlayer p = online(a[0]);
            InventoryView view = p.getOpenInventory();
            int raw = Integer.parseInt(a[1]);
            if (raw < 0 || raw >= view.countSlots()) throw new IllegalArgumentException("raw slot " + raw + " is not in 0.." + (view.countSlots() - 1));
            ClickType type = a.length > 2 ? ClickType.valueOf(a[2].toUpperCase(Locale.ROOT).replace("NUMBER", "NUMBER_KEY")) : ClickType.LEFT;
            int key = type == ClickType.NUMBER_KEY ? Integer.parseInt(a[3]) : -1;
            InventoryClickEvent event = new InventoryClickEvent(view, raw, type, key);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return "Click cancelled";
            Inventory inv = event.getClickedInventory();
            int slot = event.getSlot();
            ItemStack current = inv.getItem(slot) == null ? null : inv.getItem(slot).clone();
            if (type == ClickType.NUMBER_KEY) {
                inv.setItem(slot, p.getInventory().getItem(key));
                p.getInventory().setItem(key, current);
            } else if (type == ClickType.DROP || type == ClickType.CONTROL_DROP) {
                inv.setItem(slot, null);
            } else if (type != ClickType.MIDDLE && type != ClickType.DOUBLE_CLICK) {
                inv.setItem(slot, p.getItemOnCursor());
                p.setItemOnCursor(current);
            }
            return "Clicked; slot: " + describe(inv.getItem(slot)) + ", cursor: " + describe(p.getItemOnCursor());
        });
        addVerb("close", "close <player>", a -> { online(a[0]).closeInventory(); return null; });
        addVerb("die", "die <player>", a -> {
            StandInPlayer p = online(a[0]);
            List<ItemStack> drops = new ArrayList<>(Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && !i.getType().isAir()).toList());
            pluginManager.callEvent(new PlayerDeathEvent(p, drops));
            p.getInventory().clear();
            pluginManager.callEvent(new PlayerRespawnEvent(p));
            return p.getName() + " died, dropping " + drops.stream().map(StandInServer::describe).toList() + ", and respawned";
        });
        addVerb("drop", "drop <player>", a -> {
            StandInPlayer p = online(a[0]);
            ItemStack hand = p.getInventory().getItemInMainHand();
            if (hand.getType().isAir()) return p.getName() + " holds nothing";
            PlayerDropItemEvent event = new PlayerDropItemEvent(p, new StandInPlayer.Dropped(hand.clone(), p.getEyeLocation()));
            pluginManager.callEvent(event);
            if (event.isCancelled()) return "Drop cancelled";
            p.getInventory().setItemInMainHand(null);
            return p.getName() + " dropped " + describe(event.getItemDrop().getItemStack());
        });
        addVerb("trample", "trample <mob> <x> <y> <z>", a -> {
            Block b = blockAt(a, 1);
            Entity mob = new Mob(UUID.randomUUID(), a[0], b.getLocation());
            EntityInteractEvent event = new EntityInteractEvent(mob, b);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return "Trample cancelled; " + b;
            if (b.getType() == Material.FARMLAND) b.setType(Material.DIRT);
            return a[0] + " trampled " + b;
        });
        addVerb("tp", "tp <player> <x> <y> <z> [yaw pitch]", a -> {
            StandInPlayer p = online(a[0]);
            p.teleport(new Location(world, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                    a.length > 5 ? Float.parseFloat(a[4]) : 0, a.length > 5 ? Float.parseFloat(a[5]) : 0));
            return "Teleported " + p.getName() + " to " + p.getLocation();
        });
        addVerb("tick", "tick [n]", a -> {
            int n = a.length > 0 ? Integer.parseInt(a[0]) : 1;
            tick(n);
            return "Advanced " + n + " tick" + (n == 1 ? "" : "s") + " (now tick " + scheduler.getCurrentTick() + ")";
        });
        addVerb("inv", "inv <player>", a -> {
            StandInPlayer p = online(a[0]);
            StringBuilder b = new StringBuilder(p.getName() + "'s inventory (held slot " + p.getInventory().getHeldItemSlot() + "):");
            for (int i = 0; i < p.getInventory().getSize(); i++) {
                ItemStack s = p.getInventory().getItem(i);
                if (s != null) b.append("\n  slot ").append(i).append(": ").append(describe(s));
            }
            if (!p.getItemOnCursor().getType().isAir()) b.append("\n  cursor: ").append(describe(p.getItemOnCursor()));
            return b.toString();
        });
        addVerb("menu", "menu <player>", a -> {
            StandInPlayer p = online(a[0]);
            InventoryView view = p.getOpenInventory();
            if (view.getType() == InventoryType.CRAFTING) return p.getName() + " has no menu open";
            Inventory top = view.getTopInventory();
            StringBuilder b = new StringBuilder("Menu \"" + view.getTitle() + "\" (" + top.getType() + ", " + top.getSize() + " slots):");
            for (int i = 0; i < top.getSize(); i++) if (top.getItem(i) != null) b.append("\n  slot ").append(i).append(": ").append(describe(top.getItem(i)));
            return b.toString();
        });
        addVerb("status", "status <player>", a -> {
            StandInPlayer p = player(a[0]);
            if (p == null) throw new IllegalArgumentException("no player " + a[0]);
            Location l = p.getLocation();
            return p.getName() + ": " + (p.isOnline() ? "online" : "offline") + ", permissions " + p.permissions
                    + ", at " + l.getX() + " " + l.getY() + " " + l.getZ() + ", held slot " + p.getInventory().getHeldItemSlot()
                    + ", level " + p.getLevel() + " exp " + String.format(Locale.ROOT, "%.2f", p.getExp()) + " total " + p.getTotalExperience()
                    + ", effects " + p.getActivePotionEffects();
        });
        addVerb("stop", "stop", a -> { stop(); return "Server stopped"; });
    }

    /** Using a tool wears it (PlayerItemDamageEvent); worn out, it breaks. */
    private void damageTool(StandInPlayer p) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        int max = hand.getType().getMaxDurability();
        if (max <= 0 || hand.getItemMeta().isUnbreakable()) return;
        // The damage offered is always 1 and Unbreaking is not applied, whereas the game lowers
        // the damage by the Unbreaking enchantment before it fires this event.
        PlayerItemDamageEvent event = new PlayerItemDamageEvent(p, hand, 1);
        pluginManager.callEvent(event);
        if (event.isCancelled() || event.getDamage() <= 0) return;
        hand.setDurability((short) (hand.getDurability() + event.getDamage()));
        if (hand.getDurability() >= max) p.getInventory().setItemInMainHand(null);
    }
}
