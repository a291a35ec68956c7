package rensator.spigot.nopickup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.CustomClassLoaderConstructor;

public class Data {
	
	final static String MODE_ON = "on";
	final static String MODE_OFF = "off";
	final static String MODE_SNEAK = "sneak";
	
	/**
	 * Instances are cached by the exact path string, so the same file named by a differently
	 * spelled path gets its own instance.
	 */
	private static Map<String, Data> instances = new HashMap<>();

	private String filePath;
	
	private Map<String, PlayerData> playerData = new HashMap<>();
	
	/**
	 * Each path is read at most once. Later calls return the same instance, so changes stay in
	 * memory and are written from it.
	 */
	public static synchronized Data getInstance(String filePath) throws IOException {
		Data instance = instances.get(filePath);
		if (instance == null) {
			instance = read(filePath);
			instances.put(filePath, instance);
		}
		return instance;
	}
	
	/**
	 * A missing file is first created and filled from an empty instance. The load below then
	 * parses a dumped map, never an empty file.
	 */
	private static Data read(String filePath) throws IOException {
		File file = new File(filePath);
		if (!file.exists()) {
			file.createNewFile();
			new Data(filePath).write();
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
	    String content = new String(bytes, StandardCharsets.UTF_8);
		// The plugin's class loader lets SnakeYAML build Data and PlayerData, which live in the
		// plugin jar.
		Yaml yaml = new Yaml(new CustomClassLoaderConstructor(App.class.getClassLoader()));
		// write() dumps every bean property, filePath included, so a loaded instance takes its
		// write target from the file content.
		return yaml.loadAs(content, Data.class);
	}
	
	/**
	 * Reads all no-pickup lists from a folder
	 * @param folderPath	The folder to read from.
	 * @return The number of files read.
	 * @throws IOException  In case of problems reading the files.
	 */
	public static int readAll(File folderPath) throws IOException {
		// Cached instances are dropped first, so changes held only in memory are replaced by what
		// is on disk.
		instances.clear();
		int fileCount = 0;
		if (!folderPath.exists()) {
			folderPath.mkdir();
		} else {
			// Only files ending in ".yml" are read, and the returned count is the number of such
			// files.
			File[] files = folderPath.listFiles(f -> f.getName().endsWith(".yml"));
			for (File next: files) {
				byte[] bytes = Files.readAllBytes(next.toPath());
				String content = new String(bytes, StandardCharsets.UTF_8);
				Yaml yaml = new Yaml(new CustomClassLoaderConstructor(App.class.getClassLoader()));
				instances.put(next.getPath(), yaml.loadAs(content, Data.class));
			}
			fileCount = files.length;
		}
		return fileCount;
	}
	
	private static void write(String filePath, Data data) throws IOException {
		File file = new File(filePath);
		DumperOptions optionsPretty = new DumperOptions();
		optionsPretty.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// BLOCK style together with SetRepresenter writes each nopicks set as a plain list of item
		// names.
		Yaml yaml = new Yaml(new SetRepresenter(), optionsPretty);
	    String dump = yaml.dumpAsMap(data);
		Files.write(file.toPath(), dump.getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 * SnakeYAML needs this public no-argument constructor to build the bean when loading.
	 */
	public Data() {
	}
	private Data(String filePath) {
		this();
		this.filePath = filePath;
	}
	
	/**
	 * Sets a player to NotPickup mode 'on'
	 * @param player The player to update
	 * @throws IOException In case of problems writing the file
	 */
	public synchronized void modeOn(String player) throws IOException {
		setMode(player, MODE_ON);
	}
	
	/**
	 * Sets a player to NotPickup mode 'off'
	 * @param player The player to update
	 * @throws IOException In case of problems writing the file
	 */
	public synchronized void modeOff(String player) throws IOException {
		setMode(player, MODE_OFF);
	}
	
	/**
	 * Sets a player to NotPickup mode 'sneak'
	 * @param player The player to update
	 * @throws IOException In case of problems writing the file
	 */
	public synchronized void modeSneak(String player) throws IOException {
		setMode(player, MODE_SNEAK);
	}
	
	/**
	 * Returns current not pick up mode for a player.
	 * @param player	The player to check.
	 * @return The mode.
	 * @throws IOException In case of problems reading the player data.
	 */
	public synchronized String getPlayerMode(String player) throws IOException {
		PlayerData forPlayer = dataForPlayer(player);
		return forPlayer.getMode();
	}
	
	private void setMode(String player, String mode) throws IOException {
		PlayerData forPlayer = dataForPlayer(player);
		// The file is written only on a real change, so setting the current mode again does no
		// I/O.
		if (!forPlayer.getMode().equals(mode)) {
			forPlayer.setMode(mode);
			write();
		}
	}
	
	
	/**
	 * Adds/removes an item to the player's 'no-pickup' list.<br/>
	 * This method will write the file only if any changes are made
	 * @param player	The player name
	 * @param item	The item type, case insensitive
	 * @param on	true to add the item to the list
	 * @return	true if the item was added to or removed from the list
	 * @throws IOException	In case of problems reading or writing the file
	 */
	public synchronized boolean setNoPick(String player, String item, boolean on) throws IOException {
		PlayerData forPlayer = dataForPlayer(player);
		// Items are stored lower case. Removing first records whether the item was present. If
		// present and on is true, or absent and on is false, nothing changes, no write happens and
		// false is returned.
		boolean present = forPlayer.remove(item.toLowerCase());
		if (on) forPlayer.add(item.toLowerCase());
		if (present != on) write();
		return (present != on);
	}

	private synchronized void write() throws IOException {
		write(filePath, this);
	}
	
	/**
	 * Extracts data for a player.
	 * @param player The player name.
	 * @return The data.
	 * @throws IOException In case of problem reading the file.
	 */
	public synchronized  PlayerData dataForPlayer(String player) throws IOException {
		// An unknown player gets an empty entry (mode on, no items) cached without a write. It
		// reaches disk with the next write of this file.
		PlayerData forPlayer = playerData.get(player);
		if (forPlayer == null) {
			forPlayer = new PlayerData();
			playerData.put(player, forPlayer);
		}
		return forPlayer;
	}
	
	/**
	 * Removes data for the player
	 * @param player The player name
	 * @return true if the data was removed
	 * @throws IOException In case of problems writing the file.
	 */
	public synchronized boolean clearForPlayer(String player) throws IOException {
		// The file is written only when an entry existed.
		PlayerData removed = playerData.remove(player);
		if (removed != null) {
			write();
		}
		return removed != null;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Map<String, PlayerData> getPlayerData() {
		return playerData;
	}

	public void setPlayerData(Map<String, PlayerData> playerData) {
		this.playerData = playerData;
	}
	
	
}
