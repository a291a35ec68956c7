/*
 * Stand-in for Spigot's API: only what the NoPickup plug-in calls.
 */
package org.bukkit;

public final class Bukkit {

	private static Server server;

	private Bukkit() {
	}

	/**
	 * @return The running server.
	 */
	public static Server getServer() {
		return server;
	}

	/**
	 * Sets the running server, as the server does when it starts.
	 * @param server The server.
	 */
	public static void setServer(Server server) {
		// Spigot refuses to set the server twice; this stub replaces it.
		Bukkit.server = server;
	}
}
