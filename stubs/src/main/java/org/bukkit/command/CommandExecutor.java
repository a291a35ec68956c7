/*
 * Stand-in for Spigot's API: only what the NoPickup plug-in calls.
 */
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
