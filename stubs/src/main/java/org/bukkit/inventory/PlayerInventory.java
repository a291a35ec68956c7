/*
 * Stand-in for Spigot's API: only what the NoPickup plug-in calls.
 */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {

	private final List<ItemStack> contents = new ArrayList<>();

	public void addItem(ItemStack item) {
		contents.add(item);
	}

	public ItemStack[] getStorageContents() {
		// Only added stacks; Spigot gives every storage slot, null where empty.
		return contents.toArray(new ItemStack[0]);
	}
}
