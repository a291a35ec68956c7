/*
 * Stand-in for Spigot's API: only what the NoPickup plug-in calls.
 */
package org.bukkit;

public class World {

	private final String name;

	public World(String name) {
		this.name = name;
	}

	/**
	 * @return The world's name.
	 */
	public String getName() {
		return name;
	}
}
