/*
 * Stand-in for Spigot's API: only what the NoPickup plug-in calls.
 */
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements LivingEntity, CommandSender {

	private final String name;
	private final World world;
	private final Set<PermissionAttachmentInfo> permissions;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private boolean sneaking;

	/**
	 * @param name The player's name.
	 * @param world The world the player is in.
	 * @param permissions The player's permissions.
	 * @param out Where what the player is told is printed.
	 */
	public Player(String name, World world, Set<PermissionAttachmentInfo> permissions, PrintStream out) {
		this.name = name;
		this.world = world;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * @return The player's id, which follows from the name as on a server in offline mode.
	 */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		return permissions;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
