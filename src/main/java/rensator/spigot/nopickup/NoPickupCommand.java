/*
 * Handles the /nopickup command for players. The constructor builds a node tree under a root whose
 * executor is the help action, and each call matches the arguments against that tree, then runs or
 * completes the chosen node. The subcommands list, add and remove a player's no-pickup items, set
 * the pickup mode, drop another online player's data and reload all data files. Each one works on
 * the Data file of the caller's current world. Exceptions are logged and the command still reports
 * success, so Bukkit shows no usage.
 */
package rensator.spigot.nopickup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class NoPickupCommand implements CommandExecutor, TabCompleter {

	public final static String USER_PERMISSION = "nopickup.user";
	public final static String ADMIN_PERMISSION = "nopickup.admin";
	
	private final App app;
	
	private NPUCommand root;
	
	public NoPickupCommand(App app) {
		this.app = app;
		root = buildCommands();
		
	}
	
	@Override
	public boolean onCommand( CommandSender sender,  Command command,  String label,  String[] args) {
		try {
			// Other senders are refused because every action needs the caller's world and UUID.
			if (sender instanceof Player) {
				Player player = (Player) sender;
				return execute(args, player);
				
			} else {
				sender.sendMessage("This command can only be run by a player");
				return true;
				
			}
		} catch (Exception e) {
			app.getLogger().log(Level.WARNING,"Exception processing command " + label, e);
			return true;
		}

	}

	@Override
	public List<String> onTabComplete( CommandSender sender,  Command cmd,  String label,  String[] args) {
		try {
			if (!(sender instanceof Player)) {
				// A null result leaves completion to Bukkit's default behaviour; this also happens
				// for console senders and after errors.
				return null;
			} else {
				Player player = (Player) sender;
				return tabCompletions(args, player);
			}
		} catch (Exception e) {
			app.getLogger().log(Level.WARNING,"Exception processing command " + label, e);
			return null;
		}

	}
	
	public boolean execute(String[] parameters, Player player) throws IOException {
		boolean ret = false;
		// With no arguments, or an unknown first argument, the root itself is chosen. Its help
		// executor returns false, so Bukkit prints the usage.
		NPUCommand command = root.matches(parameters, -1);
		if (command != null) {
			ret = command.execute(player, parameters);
		}
		return ret;
	}
	
	public List<String> tabCompletions(String[] parameters, Player player) throws IOException {
		List<String> ret = null;
		NPUCommand command = root.matches(parameters, -1);
		// The last argument is the one being typed, so completion happens only when it directly
		// follows the matched node. Example: {"add", "st"} matches "add" at position 0, and 2 - 2
		// = 0 offers inventory items. {"ad"} matches only the root at -1, and 1 - 2 = -1 offers
		// the subcommand names.
		if (command != null) {
			// complete the following parameter
			if (parameters.length - 2 == command.getPosition()) {
				ret = command.tabCompletions(player);
			}
		}
		return ret;
	}

	private NPUCommand listCommand() {
		return new NPUCommand("list", app, (params, player, command) -> {
				boolean ret = false;
				if (params.length == 1) {
					// own list, in the player's world
					PlayerData mine = command.getPlayerData(player);
					Set<String> nopicks = mine.getNopicks();
					command.displayNopicks(nopicks, player);
					ret = true;
				} else if (params.length == 2) {
					// list of another player (if online)
					// in the player's world
					String targetPlayer = params[1];
					// Viewing another player's list needs the admin permission unless the name is
					// the caller's own. Without it the lambda returns false and Bukkit shows the
					// usage.
					boolean permOk = targetPlayer.equalsIgnoreCase(player.getName()) ||  
							command.checkPermission(player, ADMIN_PERMISSION);
					if (permOk) {
						// Only online players can be found by name; an unknown or offline name
						// prints nothing but still returns true.
						Collection<? extends Player> players = Bukkit.getServer().getOnlinePlayers();
						Optional<? extends Player> target = players.stream()
							.filter(p -> p.getName().equalsIgnoreCase(targetPlayer))
							.findFirst();
						if (target.isPresent()) {
							// Let's assume for now it's the same world as the caller
							// Note getting World detail from player won't work for
							// player not logged in
							// get from map of Player instead
							Data data = command.getData(player);
							PlayerData forTarget = data.dataForPlayer(target.get().getUniqueId().toString());
							Set<String> nopicks = forTarget.getNopicks();
							command.displayNopicks(nopicks,  player);
						}
						ret = true;
					}
				}
				return ret;
			});
	}
	
	private NPUCommand addCommand() {
		return new NPUCommand("add", app, 
			(params, player, command) -> {
				if (params.length != 2) return false;
				// need to manage 'sneak' mode?
				String playerId = player.getUniqueId().toString();
				String item = params[1];
				
				// check item exists
				Material mat = Material.getMaterial(item.toUpperCase());
				if (mat != null) {
					Data data = command.getData(player);
					data.setNoPick(playerId, item,  true);
					player.sendMessage(ChatColor.YELLOW + "NoPickup: Will NOT pickup item '"
							+ ChatColor.GREEN + item + ChatColor.YELLOW + "'");
				} else {
					player.sendMessage(ChatColor.YELLOW + "NoPickup: Unknow item '"
							+ ChatColor.RED + item + ChatColor.YELLOW + "', ignored");
				}
				return true;
			},
			(player, command) -> {
				// return current inventory items
				List<String> ret = new ArrayList<>();
				PlayerInventory inventory = player.getInventory();
				ItemStack[] items = inventory.getStorageContents();
				// Each occupied storage slot adds the lower-case key path of its item type, so a
				// type held in several stacks appears several times.
				for (ItemStack item : items) {
					 if (item != null) {
						 String name = item.getType().getKey().getKey().toLowerCase();
						 ret.add(name);
					 }
				}
				return ret;
			});
	}
	
	private NPUCommand removeCommand() {
		return new NPUCommand("remove", app,
			(params, player, command) -> {
				// work on current world
				// need to manage 'sneak' mode?
				if (params.length != 2) return false;
				String playerId = player.getUniqueId().toString();
				String item = params[1];
				Data data = command.getData(player);
				// With false, setNoPick reports whether the item was in the list, and that result
				// selects the message.
				boolean removed = data.setNoPick(playerId, item, false);
				if (removed) {
					player.sendMessage(ChatColor.YELLOW + "NoPickup: WILL pickup item '"
							+ ChatColor.GREEN + item + ChatColor.YELLOW + "'");
				} else {
					player.sendMessage(ChatColor.YELLOW + "NoPickup: No item '"
							+ ChatColor.RED + item + ChatColor.YELLOW + "' in list");
				}
				return true;
			},
			(player, command) -> {
				// Suggests only the items already in the player's list for this world.
				List<String> ret = new ArrayList<>();
				String playerId = player.getUniqueId().toString();
				Data data = command.getData(player);
				PlayerData mine = data.dataForPlayer(playerId);
				mine.getNopicks().forEach(l -> ret.add(l.toLowerCase()));
				return ret;
			});
	}
	
	private NPUCommand removeDataCommand() {
		return new NPUCommand("remove-data", app, 
			(params, player, command) -> {
				if (params.length != 2) return false;
				String targetPlayer = params[1];
				Collection<? extends Player> players = Bukkit.getServer().getOnlinePlayers();
				Optional<? extends Player> target = players.stream()
						.filter(p -> p.getName().equalsIgnoreCase(targetPlayer))
						.findFirst();
				// clearForPlayer writes the file only when an entry existed. An offline target
				// falls through silently and the command still returns true.
				if (target.isPresent()) {
					// Let's assume for now it's the caller's world
					// Note getting World detail from player won't work for
					// player not logged in
					// get from map of Player instead
					Data data = command.getData(player);
					boolean removed = data.clearForPlayer(target.get().getUniqueId().toString());
					if (removed) {
						player.sendMessage(ChatColor.YELLOW + "NoPickup: Removed data for player '"
						+ ChatColor.GREEN + targetPlayer + ChatColor.YELLOW + "'");
					} else {
						player.sendMessage(ChatColor.YELLOW + "NoPickup: No data found for player '"
								+ ChatColor.RED + targetPlayer + ChatColor.YELLOW + "' found");
					}
				}
				return true;
			});
	}
	
	private NPUCommand modeCommand() {
		return new NPUCommand("mode", app, 
			(params, player, command) -> {
				// work on current world
				String playerId = player.getUniqueId().toString();
				Data data = command.getData(player);
				
				// Each mode method rewrites the file only when the stored mode actually changes.
				// An unknown mode name only gets an error message.
				if (params.length == 2) {
					String mode = params[1];
					if (mode.equalsIgnoreCase(Data.MODE_ON)) {
						data.modeOn(playerId);
						player.sendMessage(ChatColor.YELLOW + "NoPickup is on, use '" +
								"/nopickup mode off' to disable");
					} else if (mode.equalsIgnoreCase(Data.MODE_SNEAK)) {
								data.modeSneak(playerId);
								player.sendMessage(ChatColor.YELLOW + "NoPickup sneak mode, "
	                    + "use '/nopickup mode on' to revert to non-sneaking mode");
					} else if (mode.equalsIgnoreCase(Data.MODE_OFF)) {
						data.modeOff(playerId);
						player.sendMessage(ChatColor.YELLOW + "NoPickup disabled, "
	              + "use '/nopickup mode on' to enable"); 
					} else {
						player.sendMessage(ChatColor.RED + "Invalid mode " + mode);
					}
					
				} else if (params.length == 1) {
					player.sendMessage(ChatColor.YELLOW + "NoPickup mode is " + 
							ChatColor.GREEN +  data.getPlayerMode(playerId));
				} else {
					
					player.sendMessage(ChatColor.YELLOW + "Usage:\n/nopickup mode [on | sneak | off]");
				}
	
				return true;
			},
			(player, command) -> {
				List<String> ret = new ArrayList<>();
				ret.add(Data.MODE_ON);
				ret.add(Data.MODE_SNEAK);
				ret.add(Data.MODE_OFF);
				return ret;
			});
	}
	
	private NPUCommand helpCommand() {
		return new NPUCommand("help", app, (params, player, command) -> {
			// Always false, so Bukkit shows the usage from the plugin description. The root reuses
			// this as its own executor.
			return false;
		});
	}
	
	private NPUCommand reloadCommand() {
		return new NPUCommand("reload", app,
			(params, player, command) -> {
				// reload all files from the data folder
				int count = Data.readAll(command.app.getDataFolder());
				player.sendMessage(ChatColor.YELLOW + "NoPickup reloaded " 
						+ ChatColor.GREEN + count + ChatColor.YELLOW + " files");
					return true;
			});
	}
	
	private NPUCommand buildCommands() {
		NPUCommand help = helpCommand();
		// Children are matched in the order they are added. list, add, remove and mode need the
		// user permission, remove-data and reload need the admin permission, and help needs none.
		NPUCommand root = new NPUCommand("nopickup", app, help.getExecutor());
		root.addChild(listCommand(), USER_PERMISSION);
		root.addChild(help);
		root.addChild(addCommand(), USER_PERMISSION);
		root.addChild(removeCommand(), USER_PERMISSION);
		root.addChild(modeCommand(), USER_PERMISSION);
		root.addChild(removeDataCommand(), ADMIN_PERMISSION);
		root.addChild(reloadCommand(), ADMIN_PERMISSION);
		return root;
	}
}
