package rensator.spigot.nopickup;

import java.io.IOException;
import java.nio.file.Path;

import org.bukkit.plugin.java.JavaPlugin;

public class App extends JavaPlugin {

	private Path dataPath;
	private NoPickupCommand nopickup;

	@Override
	public void onEnable() {
		
		// check existence of data folder and create if necessary
		if (!getDataFolder().exists()) {
			getDataFolder().mkdir();
		}
		
		// dataPath must be set before the command and listener are registered, because both reach
		// getData, which resolves against it.
		dataPath = getDataFolder().toPath();
		
		nopickup = new NoPickupCommand(this);
		getCommand("nopickup").setExecutor(nopickup);
		getCommand("nopickup").setTabCompleter(nopickup);
		this.getServer().getPluginManager().registerEvents(new PickupListener(this),this);
	}

	@Override
	public void onDisable() {
	}

	/**
	 * Utility method to extract data for a world.
	 * @param world	The world name.
	 * @return The data.
	 * @throws IOException In case of problems reading the file.
	 */
	public Data getData(String world) throws IOException {
		// There is one YAML file per world name, so world "world_nether" maps to
		// "world_nether.yml" in the plugin's data folder.
		Path worldDataPath = dataPath.resolve(world + ".yml");
		return Data.getInstance(worldDataPath.toString());
	}


}
