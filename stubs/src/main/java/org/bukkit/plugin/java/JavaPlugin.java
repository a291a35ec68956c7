/*
 * Stand-in for Spigot's API: only what the NoPickup plug-in calls.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private Server server;
	private File dataFolder;
	private Map<String, PluginCommand> commands;
	private Logger logger;

	/**
	 * Hands the plug-in what the server gives it before enabling it.
	 * @param name The plug-in's name, from plugin.yml.
	 * @param server The server.
	 * @param dataFolder The plug-in's data folder.
	 * @param commands The plug-in's commands, from plugin.yml.
	 */
	public final void init(String name, Server server, File dataFolder, Map<String, PluginCommand> commands) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.commands = commands;
		this.logger = Logger.getLogger(name);
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * @param name The command's name.
	 * @return The command that plugin.yml declares, or null.
	 */
	public PluginCommand getCommand(String name) {
		// Exact match; Spigot lower-cases the name and also tries it prefixed with the plug-in's
		// name.
		return commands.get(name);
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
