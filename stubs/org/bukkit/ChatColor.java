// Stand-in for the Bukkit API's ChatColor: only the colours that FriendMe uses.
package org.bukkit;

public enum ChatColor
{
	AQUA('b'), BLUE('9'), GRAY('7'), GREEN('a'), RED('c'), UNDERLINE('n');

	private final char code;

	ChatColor(char code) { this.code = code; }

	@Override
	public String toString() { return "\u00a7" + code; }
}
