/*
 * Stand-in for a Minecraft (Spigot) server: not the game, only the host's part that the NoPickup
 * plug-in needs. It reads plugin.yml, loads and enables the plug-in, then plays one action a line
 * from standard input and prints what each player is told as "[name] message".
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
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
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

	private final PrintStream out;
	private final JavaPlugin plugin;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, String> permissionDefaults = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final CommandSender console;

	/**
	 * Loads the plug-in that plugin.yml on the class path names, in a class loader of its own as a
	 * server does, and enables it.
	 * @param workDir The folder whose plugins/ folder holds the plug-in's data folder.
	 * @param out Where what the players are told is printed.
	 * @throws Exception In case the plug-in can't be loaded.
	 */
	@SuppressWarnings("unchecked")
	public StandInServer(File workDir, PrintStream out) throws Exception {
		this.out = out;
		this.console = message -> out.println("[console] " + message);
		ClassLoader parent = StandInServer.class.getClassLoader();
		URL description = parent.getResource("plugin.yml");
		Map<String, Object> yml;
		try (InputStream in = description.openStream()) {
			yml = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
		declared.forEach((name, command) -> commands.put(name, new PluginCommand((String) command.get("usage"))));
		Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) yml.get("permissions");
		permissions.forEach((name, permission) -> permissionDefaults.put(name, String.valueOf(permission.get("default"))));

		ClassLoader loader = new PluginClassLoader(new URL(description, "."), parent);
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		String name = (String) yml.get("name");
		File plugins = new File(workDir, "plugins");
		plugins.mkdir();
		plugin.init(name, this, new File(plugins, name), commands);
		// Set only after the plug-in is built, so its constructor sees no server, or the last one;
		// Spigot sets it before loading plug-ins.
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	/**
	 * Starts the server in the working directory and plays standard input.
	 * @param args Not used.
	 * @throws Exception In case the plug-in can't be loaded or fails.
	 */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File(System.getProperty("user.dir")), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.handle(line);
		}
		server.stop();
	}

	/**
	 * Plays one line of input.
	 * @param line The action.
	 * @throws ReflectiveOperationException In case an event handler can't be called.
	 */
	public void handle(String line) throws ReflectiveOperationException {
		if (line.trim().isEmpty()) {
			return;
		}
		int space = line.indexOf(' ');
		String who = space < 0 ? line : line.substring(0, space);
		String rest = space < 0 ? "" : line.substring(space + 1);
		String[] words = rest.split(" ");
		Material material = words.length == 2 ? Material.getMaterial(words[1].toUpperCase()) : null;
		CommandSender sender = who.equals("console") ? console : players.get(who);
		if (who.equals("join") && (words.length == 2 || words.length == 3 && words[2].equals("op"))) {
			join(words[0], words[1], words.length == 3);
		} else if (words[0].equals("pickup") && material != null) {
			// a name that has not joined is a mob
			pickup(who, players.containsKey(who) ? players.get(who) : new LivingEntity() { }, material);
		} else if (sender != null && rest.startsWith("/")) {
			command(sender, rest.substring(1).split(" "));
		} else if (sender instanceof Player && rest.startsWith("tab /")) {
			tab((Player) sender, rest.substring(5).split(" ", -1));
		} else if (sender instanceof Player && words[0].equals("give") && material != null) {
			((Player) sender).getInventory().addItem(new ItemStack(material));
		} else if (sender instanceof Player && words.length == 2 && words[0].equals("deny")) {
			// as a permissions plug-in does, the permission stays listed, set to false
			((Player) sender).getEffectivePermissions().removeIf(p -> p.getPermission().equals(words[1]));
			((Player) sender).getEffectivePermissions().add(new PermissionAttachmentInfo(words[1], false));
		} else if (sender instanceof Player && words.length == 2 && words[0].equals("sneak") && words[1].matches("on|off")) {
			((Player) sender).setSneaking(words[1].equals("on"));
		} else {
			out.println("Can't read line: " + line);
		}
	}

	/**
	 * Disables the plug-in, as a server does when it stops.
	 */
	public void stop() {
		plugin.onDisable();
	}

	private void join(String name, String world, boolean op) {
		Set<PermissionAttachmentInfo> permissions = new HashSet<>();
		permissionDefaults.forEach((permission, given) -> {
			// A default of not op grants nothing here; Spigot gives such permissions to non-ops.
			if (given.equals("true") || op && given.equals("op")) {
				permissions.add(new PermissionAttachmentInfo(permission, true));
			}
		});
		players.put(name, new Player(name, new World(world), permissions, out));
	}

	private void command(CommandSender sender, String[] words) {
		PluginCommand command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
				sender.sendMessage(usage);
			}
		}
	}

	private void tab(Player player, String[] words) {
		PluginCommand command = commands.get(words[0]);
		if (command != null) {
			// No fallback: Spigot asks the executor when there is no completer, and offers player
			// names when neither answers.
			List<String> completions = command.getTabCompleter().onTabComplete(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
			out.println("[" + player.getName() + "] tab: " + completions);
		}
	}

	private void pickup(String who, LivingEntity entity, Material material) throws ReflectiveOperationException {
		EntityPickupItemEvent event = new EntityPickupItemEvent(entity, new Item(new ItemStack(material)));
		for (Listener listener : listeners) {
			// Only public methods, in registration order; Spigot also finds non-public handlers
			// and orders them by priority.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.setAccessible(true);
					method.invoke(listener, event);
				}
			}
		}
		String item = material.getKey().getKey();
		out.println("[" + who + "] " + (event.isCancelled() ? "pickup of " + item + " cancelled" : "picked up " + item));
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Loads the plug-in's own classes itself before asking its parent, so that each start loads
	 * them anew, as a server's restart does.
	 */
	private static class PluginClassLoader extends URLClassLoader {

		PluginClassLoader(URL root, ClassLoader parent) {
			super(new URL[] { root }, parent);
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null) {
					try {
						loaded = findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
				return loaded;
			}
		}
	}
}
