// Stand-in for TagAPI's PlayerReceiveNameTagEvent: only the members that FriendMe calls.
package org.kitteh.tag;

import org.bukkit.entity.Player;

public class PlayerReceiveNameTagEvent
{
	private final Player namedPlayer;
	private String tag;

	public PlayerReceiveNameTagEvent(Player namedPlayer) { this.namedPlayer = namedPlayer; }

	public Player getNamedPlayer() { return namedPlayer; }

	public void setTag(String tag) { this.tag = tag; }
}
