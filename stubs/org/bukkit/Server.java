// Stand-in for the Bukkit host server: loads the plug-in that plugin.yml names, enables it, lets the
// players typed on standard input join, quit, become op and run commands, and disables it at the end.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	/** Every player who has been seen, online or not, each keeping one object. */
	private final Map<String, KnownPlayer> players = new LinkedHashMap<>();

	/**
	 * Exact, case-sensitive match here, unlike Bukkit, which also matches a name by its start.
	 */
	public Player getPlayer(String name)
	{
		KnownPlayer player = players.get(name);
		return player != null && player.online ? player : null;
	}

	public Player[] getOnlinePlayers()
	{
		return players.values().stream().filter(player -> player.online).toArray(Player[]::new);
	}

	/**
	 * Gives null for a name never seen, unlike Bukkit, which returns a player object for any name.
	 */
	public OfflinePlayer getOfflinePlayer(String name) { return players.get(name); }

	/** Reads lines "<name> join|quit|op" and "<name> /<command> [args...]" until the input ends. */
	public static void main(String[] args) throws Exception
	{
		Map<?, ?> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.name = (String) description.get("name");
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		Server server = Bukkit.server = new Server();
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null; )
		{
			String[] words = line.trim().split("\\s+");
			if(words.length < 2) continue;
			KnownPlayer player = server.players.computeIfAbsent(words[0], KnownPlayer::new);
			if(words[1].equals("join")) player.online = true;
			else if(words[1].equals("quit")) player.online = false;
			else if(words[1].equals("op")) player.op = true;
			else if(player.online && words[1].startsWith("/"))
			{
				String label = words[1].substring(1);
				Map<?, ?> command = (Map<?, ?>) commands.get(label);
				try
				{
					if(command == null) player.sendMessage("Unknown command. Type \"/help\" for help.");
					else if(!plugin.onCommand(player, new Command(label), label, Arrays.copyOfRange(words, 2, words.length)))
						player.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
				}
				catch(Exception e)
				{
					e.printStackTrace(System.out);
				}
			}
		}
		plugin.onDisable();
	}

	static class KnownPlayer implements Player
	{
		private final String name;
		boolean online, op;

		KnownPlayer(String name) { this.name = name; }

		public String getName() { return name; }

		public boolean isOnline() { return online; }

		public boolean hasPermission(String permission) { return op; }

		/** Prints the message as the player reads it, without colour codes. */
		public void sendMessage(String message) { System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", "")); }
	}
}
