/*
 * Action a matched node runs; returning false makes Bukkit print usage.
 */
package rensator.spigot.nopickup;

import java.io.IOException;

import org.bukkit.entity.Player;

interface NPUExecutor {
	boolean execute(String[] parameters, Player player, NPUCommand command)  throws IOException;
}
