/*
 * Builds a tree of command nodes for dispatching by argument: the root sits at position -1, and
 * each child added through addChild sits one deeper, so a node at position n is compared with
 * argument n. matches walks the tree to pick the node for an argument array. execute or
 * tabCompletions on that node then applies its optional permission and hands off to its executor
 * or completer callback. Helpers give those callbacks the caller's per-world Data and PlayerData,
 * and show an item list in chat.
 */
package rensator.spigot.nopickup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

public class NPUCommand {

	protected App app;
	
	/**
	 * Stays -1 until addChild gives this node its parent's position plus one, so only the root
	 * keeps -1.
	 */
	private int position = -1;

	private NPUExecutor executor;
	private NPUTabCompleter completer;
	private String parameter;
	private NPUCommand parent;
	private String permission;
	
	private List<NPUCommand> children=  new ArrayList<>();
	
	public NPUCommand(String parameter, App app) {
		this.parameter = parameter;
		this.app = app;
	}
	
	
	public NPUCommand(String parameter, App app, String permission) {
		this(parameter, app);
		this.permission = permission;
	}
	
	public NPUCommand(String parameter, App app, NPUExecutor executor) {
		this(parameter, app);
		this.executor = executor;
	}
	
	public NPUCommand(String parameter, App app, NPUExecutor executor, String permission) {
		this(parameter, app, executor);
		this.permission = permission;
	}	
	
	public NPUCommand(String parameter, App app,  NPUExecutor executor, NPUTabCompleter completer) {
		this(parameter, app, executor);
		this.completer = completer;
	}
	
	
	public NPUCommand(String parameter, App app, NPUExecutor executor, NPUTabCompleter completer, String permission) {
		this(parameter, app, executor, completer);
		this.permission = permission;
	}

	/**
	 * This node matches when its position equals index and, for a non-root node, its parameter
	 * equals parameters[index] ignoring case. If another argument follows, the first child that
	 * matches at index + 1 becomes the result instead. Example: on the root, args {"ADD", "stone"}
	 * with index -1 yield the "add" child. Returns null when this node does not match.
	 */
	public NPUCommand matches(String[] parameters, int index)  {
		NPUCommand ret = null;
		boolean thisMatch = false;
		if (index == position) {
			if (parent == null){
				thisMatch = true;
			} else thisMatch = parameter.equalsIgnoreCase(parameters[index]);
		}
		if (thisMatch) {
			ret = this;
			if (parameters.length > index + 1) {
				for (NPUCommand child: children) {
					NPUCommand match = child.matches(parameters, index+1);
					if (match != null) {
						ret = child;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	public boolean execute(Player player, String[] parameters ) throws IOException {
		boolean ret = false;
		if (executor != null) {
			if (permission != null) {
				boolean permOk = checkPermission(player, permission);
				if (!permOk) {
					player.sendMessage(ChatColor.YELLOW + "NoPickup: user missing required permission '"
							+ permission + "'");
					// Returning true after the refusal message keeps Bukkit from also printing the
					// usage text, which a false result would trigger.
					return true;
				}
			}
			ret = executor.execute(parameters , player, this);
		}
		return ret;
	}
	
	/**
	 * Completes the argument after this node. Returns null when the player lacks the node's
	 * permission. Otherwise it returns the completer's list or, with no completer, the parameters
	 * of the children the player may use.
	 */
	public List<String> tabCompletions(Player player) throws IOException {
		List<String> ret = null;
		if (permission != null) {
			boolean permOk = checkPermission(player, permission);
			if (!permOk) {
				return ret;
			}
		}
		if (completer != null) ret = completer.complete(player, this);
		else if (children.size() > 0) {
			ret = new ArrayList<>();
			for (NPUCommand child: children) {
				ret.addAll(child.leafTabCompletions(player));
			}
		}
		return ret;
	}
	
	private List<String> leafTabCompletions(Player player) {
		List<String> ret = new ArrayList<>();
		if (permission != null) {
			Set<String> perms = permissionSet(player);
			if (!perms.contains(permission)) return ret;
		}
		ret.add(parameter);
		return ret;
	}
	
	
	/**
	 * The child's position is copied once from this node's current position and is not updated
	 * later, so a node must be attached to its own parent before it receives children.
	 */
	public void addChild(NPUCommand child) {
		children.add(child);
		child.setParent(this);
		child.setPosition(position + 1);
	}
	
	public void addChild(NPUCommand child, String permission) {
		addChild(child);
		child.setPermission(permission);
	}
	
	public PlayerData getPlayerData(Player player) throws IOException {
		String world = player.getWorld().getName();
		String  playerId = player.getUniqueId().toString();
		return app.getData(world).dataForPlayer(playerId);
	}
	
	public Data getData(Player player) throws IOException {
		String world = player.getWorld().getName();
		return app.getData(world);
	}
	
	public void displayNopicks(Set<String> nopicks, Player player) {
		if (nopicks.size() == 0) {
			player.sendMessage(ChatColor.YELLOW + "NoPickup: No items configured");
		} else {
			player.sendMessage(ChatColor.YELLOW + "NoPickup: " + nopicks.size() + " item(s): " 
					+ ChatColor.GREEN + nopicks);
		}
	}

	public String getParameter() {
		return parameter;
	}


	public NPUCommand getParent() {
		return parent;
	}

	public void setParent(NPUCommand parent) {
		this.parent = parent;
	}

	public List<NPUCommand> getChildren() {
		return children;
	}



	@Override
	public String toString() {
		return "NPUCommand['" + parameter + "', " + position + "]";
	}


	public NPUExecutor getExecutor() {
		return executor;
	}


	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
	}


	/**
	 * Only permissions whose effective value is true are kept, so permissions that are explicitly
	 * negated do not count.
	 */
	private Set<String> permissionSet(Player player) {
		return player.getEffectivePermissions().stream()
		.filter(p -> p.getValue())
		.map(p -> p.getPermission())
		.collect(Collectors.toSet());
	}
	
	public boolean checkPermission(Player player, String permission) {
		// kind of expensive, perhaps use a cache
		Set<String> perms = permissionSet(player);
		return perms.contains(permission);
	}


	public String getPermission() {
		return permission;
	}


	public void setPermission(String permission) {
		this.permission = permission;
	}
	
}
