// Stand-in for the Bukkit API's OfflinePlayer: only the members that FriendMe calls.
package org.bukkit;

public interface OfflinePlayer
{
	String getName();

	boolean isOnline();
}
