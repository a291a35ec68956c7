/*
 * Stand-in for Spigot's API: only what the NoPickup plug-in calls.
 */
package org.bukkit;

/**
 * A short list of ordinary items, not the game's list.
 */
public enum Material {
	DIRT, STONE, COBBLESTONE, GRAVEL, SAND, OAK_LOG, OAK_PLANKS, STICK;

	/**
	 * @param name The material's name, upper case.
	 * @return The material, or null if there is none of that name.
	 */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}

	/**
	 * @return The material's key, its name in lower case.
	 */
	public NamespacedKey getKey() {
		return new NamespacedKey(name().toLowerCase());
	}
}
