// Stand-in for a Paper server: loads one plug-in parent-first, as Paper does, and drives it with typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads lines: join NAME, quit NAME, op NAME, perm NAME NODE, NAME /command args, console /command args,
 * NAME click SLOT [right], stop. After each line it runs the scheduled tasks and waits for the plug-in's
 * pending asynchronous work, then prints every open inventory that opened or changed.
 */
public class StandInServer implements Server, BukkitScheduler, PluginManager {
    private static final String PARALLELISM = "java.util.concurrent.ForkJoinPool.common.parallelism";

    static {
        // CompletableFuture runs async work in the common pool only when its parallelism is above 1, and
        // waitIdle can only wait for work that runs there.
        if (System.getProperty(PARALLELISM) == null) {
            System.setProperty(PARALLELISM, "2");
        }
    }

    private final File workDir;
    private final PrintStream out;
    private final List<String> printed = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Person> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final CommandSender console = new Sender("console");
    private JavaPlugin plugin;

    public StandInServer(File workDir, PrintStream out) throws IOException {
        this.workDir = workDir;
        this.out = out;
        Bukkit.setServer(this);
        File cache = userCache();
        if (cache.exists()) {
            for (String name : Files.readAllLines(cache.toPath())) {
                person(name).played = true;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar server-stub-1.0.0-server.jar PLUGIN.jar");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."), System.out);
        server.enable(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.handle(line);
        }
        server.stop();
    }

    /** Loads the plug-in that plugin.yml in this class loader names, then enables it. */
    @SuppressWarnings("unchecked")
    public void enable(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> permissions =
                (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        permissions.forEach((node, permission) -> permissionDefaults.put(node,
                String.valueOf(permission.getOrDefault("default", "op")).toLowerCase()));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        declared.forEach((name, properties) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            commands.put(name.toLowerCase(), command);
            Object aliases = properties == null ? null : properties.get("aliases");
            for (Object alias : aliases instanceof List ? (List<Object>) aliases : aliases == null ? List.of() : List.of(aliases)) {
                commands.put(alias.toString().toLowerCase(), command);
            }
        });
        plugin.init(new File(workDir, "plugins/" + description.get("name")), loader, commands);
        plugin.onEnable();
        waitIdle();
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Runs one typed line and gives back what it printed. */
    public synchronized List<String> handle(String line) {
        int from = printed.size();
        try {
            dispatch(line.trim(), line.trim().split("\\s+"));
        } catch (RuntimeException e) {
            report(e);
        }
        waitIdle();
        for (Person player : players.values()) {
            if (player.online && player.open != null && player.open.version != player.shownVersion) {
                player.shownVersion = player.open.version;
                show(player);
            }
        }
        synchronized (printed) {
            return new ArrayList<>(printed.subList(from, printed.size()));
        }
    }

    private void dispatch(String line, String[] words) {
        if (line.isEmpty()) {
            return;
        }
        switch (words[0]) {
            case "join" -> join(person(words[1]));
            case "quit" -> quit(person(words[1]));
            case "op" -> person(words[1]).op = true;
            case "perm" -> person(words[1]).permissions.add(words[2]);
            default -> {
                Person player = players.get(words[0].toLowerCase());
                CommandSender sender = words[0].equals("console") ? console : player != null && player.online ? player : null;
                if (sender == null) {
                    print("[server] " + words[0] + " is not online");
                } else if (words.length > 1 && words[1].startsWith("/")) {
                    String[] parts = line.substring(line.indexOf('/') + 1).split(" ");
                    PluginCommand command = commands.get(parts[0].toLowerCase());
                    if (command == null) {
                        sender.sendMessage("Unknown command. Type \"/help\" for help.");
                    } else {
                        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                    }
                } else if (words.length > 2 && words[1].equals("click") && sender == player && player.open != null) {
                    ClickType click = words.length > 3 && words[3].equals("right") ? ClickType.RIGHT : ClickType.LEFT;
                    // Only the event fires: unlike Paper, an uncancelled click never moves the
                    // item to the cursor, and the slot number is not checked against the inventory
                    // size.
                    callEvent(new InventoryClickEvent(player.open, player, Integer.parseInt(words[2]), click));
                } else {
                    print("[server] cannot run: " + line);
                }
            }
        }
    }

    private void join(Person player) {
        if (player.online) {
            return;
        }
        player.online = true;
        if (!player.played) {
            try {
                Files.writeString(userCache().toPath(), player.name + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                report(e);
            }
        }
        callEvent(new PlayerJoinEvent(player, null));
    }

    private void quit(Person player) {
        if (player.open != null) {
            close(player);
        }
        // No PlayerQuitEvent is fired, unlike Paper, so listeners hear of a quit only through the
        // InventoryCloseEvent when an inventory was open.
        player.online = false;
        player.played = true;
    }

    private void close(Person player) {
        Inventory inventory = player.open;
        player.open = null;
        callEvent(new InventoryCloseEvent(inventory, player));
    }

    private void show(Person player) {
        Box box = player.open;
        print("[" + player.name + "] inventory: " + plain(box.title) + " (" + box.items.length + " slots)");
        for (int slot = 0; slot < box.items.length; slot++) {
            ItemStack item = box.items[slot];
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                StringBuilder line = new StringBuilder("[" + player.name + "] slot " + slot + ": " + item.getType());
                line.append(meta.hasEnchants() ? " (glow) " : " ").append(plain(meta.displayName()));
                for (Component lore : meta.lore() == null ? List.<Component>of() : meta.lore()) {
                    line.append(" | ").append(plain(lore));
                }
                print(line.toString());
            }
        }
    }

    /** Runs scheduled tasks on this thread until none is left and the common pool is idle. */
    public void waitIdle() {
        ForkJoinPool pool = ForkJoinPool.commonPool();
        while (true) {
            pool.awaitQuiescence(1, TimeUnit.MINUTES);
            Runnable task = tasks.poll();
            if (task == null) {
                if (pool.isQuiescent() && tasks.isEmpty()) {
                    return;
                }
            } else {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    report(e);
                }
            }
        }
    }

    private void report(Exception e) {
        print("[server] error: " + e);
        e.printStackTrace();
    }

    private void print(String line) {
        synchronized (printed) {
            printed.add(line);
        }
        out.println(line);
    }

    private static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    private File userCache() {
        return new File(workDir, "usercache.txt");
    }

    private Person person(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Person(name));
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Person known = players.get(name.toLowerCase());
        return known != null ? known : new Person(name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(p -> p.uuid.equals(id)).findFirst().orElse(new Person(null, id));
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.online && p.uuid.equals(id)).findFirst().orElse(null);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // Any size is accepted and the owner is ignored, unlike Paper, which throws
        // IllegalArgumentException when a chest size is not a multiple of 9.
        return new Box(size, title);
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // Unlike Paper, the task waits for the next waitIdle, which runs it on the thread that
        // called handle or enable, not on the next server tick; the returned task has no id and
        // cannot be cancelled.
        tasks.add(task);
        return new BukkitTask() { };
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, and nothing is checked when the listener is added; Paper
        // validates the handlers and ties them to the plug-in.
        listeners.add(listener);
    }

    @Override
    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            // Only public methods are found here, and priority and ignoreCancelled are ignored.
            // Bukkit also registers private handler methods and calls them in priority order.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // A handler that throws stops this event and is rethrown to the caller;
                        // Paper logs the error and carries on with the remaining handlers.
                        throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
    }

    /** A chest inventory: its title, its slots, and a count of changes so the server knows to show it. */
    private static final class Box implements Inventory {
        private final Component title;
        private final ItemStack[] items;
        private int version;

        Box(int size, Component title) {
            this.title = title;
            this.items = new ItemStack[size];
        }

        @Override
        public ItemStack getItem(int index) {
            return items[index];
        }

        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
            version++;
        }
    }

    /** Anyone who gets messages: the console, or a player. Prints each as [NAME] plain text. */
    private class Sender implements CommandSender {
        final String name;

        Sender(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            print("[" + name + "] " + message);
        }

        @Override
        public void sendMessage(Component message) {
            sendMessage(plain(message));
        }

        @Override
        public void showTitle(Title title) {
            sendMessage("title: " + plain(title.title()) + " / " + plain(title.subtitle()));
        }

        @Override
        public void sendActionBar(Component message) {
            sendMessage("action bar: " + plain(message));
        }

        @Override
        public void playSound(Sound sound) {
            sendMessage("sound: " + sound.name().value().toUpperCase());
        }
    }

    /** A player with an offline-mode UUID; one that never joined has not played before. */
    private final class Person extends Sender implements Player {
        final UUID uuid;
        final Set<String> permissions = new HashSet<>();
        boolean online;
        boolean played;
        boolean op;
        Box open;
        int shownVersion;

        Person(String name, UUID uuid) {
            super(name);
            this.uuid = uuid;
        }

        Person(String name) {
            this(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public boolean hasPlayedBefore() {
            return played;
        }

        @Override
        public boolean hasPermission(String node) {
            // Only the exact default strings "true", "false" and "not op" are told apart here.
            // Bukkit also accepts spellings such as "notop" and "!op", which fall through to the
            // op rule in this stub.
            switch (permissionDefaults.getOrDefault(node, "op")) {
                case "true":
                    return true;
                case "false":
                    return permissions.contains(node);
                case "not op":
                    return !op || permissions.contains(node);
                default:
                    return op || permissions.contains(node);
            }
        }

        @Override
        public InventoryView openInventory(Inventory inventory) {
            if (open != null) {
                close(this);
            }
            open = (Box) inventory;
            shownVersion = -1;
            callEvent(new InventoryOpenEvent(inventory, this));
            return new InventoryView() { };
        }
    }
}
