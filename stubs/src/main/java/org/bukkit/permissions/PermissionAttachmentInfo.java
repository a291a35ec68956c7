/*
 * Stand-in for Spigot's API: only what the NoPickup plug-in calls.
 */
package org.bukkit.permissions;

public class PermissionAttachmentInfo {

	private final String permission;
	private final boolean value;

	/**
	 * @param permission The permission's name.
	 * @param value Whether it is granted (true) or denied (false).
	 */
	public PermissionAttachmentInfo(String permission, boolean value) {
		this.permission = permission;
		this.value = value;
	}

	public String getPermission() {
		return permission;
	}

	public boolean getValue() {
		return value;
	}
}
