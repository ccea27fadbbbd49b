// Stand-in for the Bukkit API's Player: an online or offline player who can send commands.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender
{
}
