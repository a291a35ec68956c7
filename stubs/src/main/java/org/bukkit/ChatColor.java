/*
 * Stand-in for Spigot's API: only what the NoPickup plug-in calls.
 */
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/**
	 * @return The colour code that starts coloured text.
	 */
	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
