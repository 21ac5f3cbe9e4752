// Stand-in for a Bukkit server (not a real one): loads one plug-in jar as a server does and reads
// console lines that join players, type their commands and click the slots of their open inventories.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Runs one plug-in jar as a console-driven server: load reads plugin.yml and enables the main
 * class, then each input line fakes a join, command, give or click, which reaches the plug-in
 * through onCommand or callEvent.
 */
public class ConsoleServer implements Server, PluginManager {
	private static final String HELP = "Lines: join NAME | quit NAME | op NAME | give NAME MATERIAL [AMOUNT] | NAME /COMMAND ARGS"
			+ " | /COMMAND ARGS | click NAME SLOT | show NAME | stop";

	private final File folder;
	private final PrintStream out;
	/** Players by lower-case name: all who joined in this run, and those online now. */
	private final Map<String, StandinPlayer> known = new HashMap<>(), online = new LinkedHashMap<>();
	/** plugin.yml's commands by lower-case name and alias. */
	private final Map<String, Command> commands = new HashMap<>();
	/** plugin.yml's permissions that are "default: true", in lower case. */
	final Set<String> defaultPermissions = new HashSet<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
	private JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("console", message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** A server whose plug-ins keep their data under folder/plugins/, printing to out. */
	public ConsoleServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.out.println("Usage: java -jar bukkit-standin.jar PLUGIN.jar");
			return;
		}
		ConsoleServer server = new ConsoleServer(new File("."), System.out);
		server.load(new File(args[0]));
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			if (System.console() == null) {
				System.out.println("> " + line);
			}
			try {
				server.line(line);
			} catch (IllegalArgumentException e) {
				System.out.println(e.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
	}

	/** Reads plugin.yml from the jar (or classes folder), creates its main class and enables it. */
	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		URL description = loader.findResource("plugin.yml");
		if (description == null) {
			throw new FileNotFoundException("No plugin.yml in " + jar);
		}
		Map<String, Object> yml;
		try (InputStream in = description.openStream()) {
			yml = new Yaml().load(in);
		}
		((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, spec) -> {
			Object aliases = spec.getOrDefault("aliases", List.of());
			Command command = new Command(name, (String) spec.getOrDefault("usage", "/" + name),
					aliases instanceof List ? (List<String>) aliases : List.of(aliases.toString()));
			commands.put(name.toLowerCase(Locale.ROOT), command);
			command.getAliases().forEach(alias -> commands.put(alias.toLowerCase(Locale.ROOT), command));
		});
		((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((name, spec) -> {
			if (Boolean.TRUE.equals(spec.get("default"))) {
				defaultPermissions.add(name.toLowerCase(Locale.ROOT));
			}
		});
		String name = (String) yml.get("name");
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + name));
		plugin.onEnable();
		out.println("Enabled " + name + " " + yml.get("version"));
	}

	/** Runs one console line; a wrong name, slot or number throws IllegalArgumentException. */
	public void line(String line) {
		String text = line.trim();
		String[] words = text.split("\\s+");
		if (text.startsWith("/")) {
			command(console, text.substring(1));
		} else if (words.length > 1 && words[1].startsWith("/")) {
			command(onlinePlayer(words[0]), text.substring(text.indexOf('/') + 1));
		} else if (words.length > 1 && words[0].equals("join")) {
			join(words[1]);
		} else if (words.length > 1 && words[0].equals("quit")) {
			onlinePlayer(words[1]).closeInventory();
			online.remove(words[1].toLowerCase(Locale.ROOT));
			out.println(words[1] + " left the game");
		} else if (words.length > 1 && words[0].equals("op")) {
			StandinPlayer player = known.get(words[1].toLowerCase(Locale.ROOT));
			if (player == null) {
				throw new IllegalArgumentException(words[1] + " has never joined");
			}
			player.op = true;
			out.println("Made " + words[1] + " a server operator");
		} else if (words.length > 2 && words[0].equals("give")) {
			give(onlinePlayer(words[1]), words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1);
		} else if (words.length > 2 && words[0].equals("click")) {
			click(onlinePlayer(words[1]), Integer.parseInt(words[2]));
		} else if (words.length > 1 && words[0].equals("show")) {
			show(onlinePlayer(words[1]));
		} else if (!text.isEmpty()) {
			out.println(HELP);
		}
	}

	private StandinPlayer onlinePlayer(String name) {
		StandinPlayer player = online.get(name.toLowerCase(Locale.ROOT));
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	/** The player connects with the offline-mode UUID of the name, and PlayerJoinEvent fires. */
	private void join(String name) {
		if (online.containsKey(name.toLowerCase(Locale.ROOT))) {
			throw new IllegalArgumentException(name + " is online already");
		}
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		StandinPlayer player = known.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new StandinPlayer(this, name, id));
		player.joins++;
		online.put(name.toLowerCase(Locale.ROOT), player);
		out.println(name + " joined the game");
		callEvent(new PlayerJoinEvent(player));
	}

	private void give(StandinPlayer player, String material, int amount) {
		Material type = Material.matchMaterial(material);
		if (type == null || type == Material.AIR) {
			throw new IllegalArgumentException("Unknown item " + material);
		}
		if (!player.getInventory().addItem(new ItemStack(type, amount)).isEmpty()) {
			throw new IllegalArgumentException(player.getName() + "'s inventory is full");
		}
		out.println("Gave " + amount + " " + type + " to " + player.getName());
	}

	/** Found by name or alias; when the plug-in returns false, the sender gets the usage. */
	private void command(CommandSender sender, String text) {
		String[] words = text.trim().split("\\s+");
		// Unlike Bukkit, the command's plugin.yml permission is never tested before onCommand
		// runs.
		Command command = commands.get(words[0].toLowerCase(Locale.ROOT));
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))
				&& !command.getUsage().isEmpty()) {
			sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		}
	}

	/** InventoryClickEvent fires; unless it is cancelled, the item moves into the player's inventory. */
	private void click(StandinPlayer player, int slot) {
		InventoryView view = player.getOpenInventory();
		if (view == null || slot < 0 || slot >= view.getTopInventory().getSize()) {
			throw new IllegalArgumentException(player.getName() + " has no open inventory with a slot " + slot);
		}
		InventoryClickEvent event = new InventoryClickEvent(view, player, slot);
		callEvent(event);
		ItemStack item = event.getCurrentItem();
		if (!event.isCancelled() && item != null && player.getInventory().addItem(item).isEmpty()) {
			view.getTopInventory().setItem(slot, null);
			print(player.getName(), "took " + item.getType());
		}
	}

	private void show(StandinPlayer player) {
		if (player.getOpenInventory() != null) {
			show("\"" + player.getOpenInventory().getTitle() + "\"", player.getOpenInventory().getTopInventory());
		}
		show(player.getName() + "'s inventory", player.getInventory());
	}

	private void show(String heading, Inventory inventory) {
		out.println(heading + ":");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				ItemMeta meta = item.getItemMeta();
				out.println(plain(String.format("  %2d %s x%d%s%s", slot, item.getType(), item.getAmount(),
						meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "",
						meta.hasLore() ? " lore: " + String.join(" | ", meta.getLore()) : "")));
			}
		}
	}

	/** Prints what the named receiver is told, without colour codes. */
	void print(String receiver, String message) {
		out.println("[" + receiver + "] " + plain(message));
	}

	private static String plain(String text) {
		return text.replaceAll("\u00a7.", "");
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return List.copyOf(online.values());
	}

	/**
	 * Only an exact name matches, unlike Bukkit, which also falls back to an online player whose
	 * name starts with the given text.
	 */
	public Player getPlayer(String name) {
		return online.get(name.toLowerCase(Locale.ROOT));
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		return known.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst()
				.orElseGet(() -> new StandinPlayer(this, null, id));
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public Inventory createInventory(InventoryHolder owner, int size) {
		return createInventory(owner, size, "Chest");
	}

	/**
	 * The owner is ignored and the size is not checked; Bukkit rejects chest sizes that are not a
	 * multiple of 9 and keeps the owner as the holder.
	 */
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new StandinInventory(size, title);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found, and priority and ignoreCancelled are ignored, unlike
		// Bukkit, which also takes declared methods and orders handlers by priority.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(Map.entry(listener, method));
			}
		}
	}

	public void callEvent(Event event) {
		for (Map.Entry<Listener, Method> handler : handlers) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (ReflectiveOperationException e) {
					// A handler's exception stops the remaining handlers and reaches the caller,
					// unlike Bukkit, which logs it and goes on.
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " on", e);
				}
			}
		}
	}
}
