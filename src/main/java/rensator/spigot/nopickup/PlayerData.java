package rensator.spigot.nopickup;

import java.util.HashSet;
import java.util.Set;

/**
 * SnakeYAML loads and dumps this bean through its getters and setters. New players start in mode
 * "on" with an empty list.
 */
public class PlayerData {
	
	/**
	 * Tracks NotPick mode at player level
	 * To have per world mode we would need to create one instance per world
	 */
	private String mode = Data.MODE_ON;
	/**
	 * Entries are compared as lower case, which Data.setNoPick and the listener both apply.
	 */
	private Set<String> nopicks = new HashSet<>();
	
	public boolean add(String item) {
		return nopicks.add(item);
	}
	
	public boolean remove(String item) {
		return nopicks.remove(item);
	}

	public Set<String> getNopicks() {
		return nopicks;
	}

	public void setNopicks(Set<String> nopicks) {
		this.nopicks = nopicks;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
	
}
