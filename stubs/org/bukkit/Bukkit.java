// Stand-in for the Bukkit API's Bukkit: only the members that FriendMe calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit
{
	static Server server;
	private static final PluginManager pluginManager = new PluginManager();

	public static Server getServer() { return server; }

	public static PluginManager getPluginManager() { return pluginManager; }
}
