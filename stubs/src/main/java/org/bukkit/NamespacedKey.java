/*
 * Stand-in for Spigot's API: only what the NoPickup plug-in calls.
 */
package org.bukkit;

public final class NamespacedKey {

	private final String key;

	public NamespacedKey(String key) {
		this.key = key;
	}

	/**
	 * @return The key, without its namespace.
	 */
	public String getKey() {
		return key;
	}
}
