/*
 * Supplies suggestions for the argument that follows the given node.
 */
package rensator.spigot.nopickup;

import java.io.IOException;
import java.util.List;

import org.bukkit.entity.Player;

interface NPUTabCompleter {
	List<String> complete(Player player, NPUCommand command) throws IOException;
}
