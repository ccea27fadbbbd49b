// Stand-in for the Bukkit API's PluginManager: FriendMe only asks for it and calls nothing on it.
package org.bukkit.plugin;

public class PluginManager
{
}
