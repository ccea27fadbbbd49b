/*
 * Handles the /friend command of a Bukkit plugin, which keeps friendships in memory as pairs
 * stored in two parallel arrays and pending requests in two maps keyed by Player objects. A
 * request from add goes into both maps; accept takes it out of them and writes the pair into the
 * first free array slot; remove nulls that slot out again; list scans the arrays for the caller's
 * name. Every scan starts at index 1, and a null slot counts as free. deny only edits the maps,
 * and onNameTag turns a name tag green by comparing names.
 */
package main;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.kitteh.tag.PlayerReceiveNameTagEvent;

public class Main extends JavaPlugin
{
	boolean enabled = false;
	/**
	 * Sent as the first line of the help output. The trailing AQUA carries over to anything
	 * appended after it.
	 */
	String header = ChatColor.UNDERLINE + "FriendMe Help" + ChatColor.AQUA;
	/**
	 * One friendship per index: senders[i] is the player who sent the request and receivers[i] is
	 * the one who accepted it. A slot is free while it is null, and index 0 is never read by the
	 * scans.
	 */
	String[] senders = new String[200000];
	/**
	 * Must stay the same length as senders, because both arrays are read and written at the same
	 * index.
	 */
	String[] receivers = new String[200000];
	/**
	 * Maps the player who received a request to the player who sent it. A second request to the
	 * same target replaces the first, because put overwrites the old entry.
	 */
	HashMap<Object,Object> pending = new HashMap<Object,Object>();
	/**
	 * Inverse of pending: maps the requester to the target. add and accept keep the two maps in
	 * step.
	 */
	HashMap<Object,Object> reciprocal = new HashMap<Object,Object>();
	
	public void onEnable()
	{
		// The metrics config flag only decides which startup banner is logged.
		if(getConfig().getBoolean("metrics"))
		{
			getLogger().info("--------------------------------");
			getLogger().info("   FriendMe has been enabled!   ");
			getLogger().info("PluginMetrics have been enabled!");
			getLogger().info("--------------------------------");
		}
		else 
		{
			getLogger().info("--------------------------");
			getLogger().info("FriendMe has been enabled!");
			getLogger().info("--------------------------");
		}
	}
	
	public void onDisable()
	{
		getLogger().info("---------------------------");
		getLogger().info("FriendMe has been disabled!");
		getLogger().info("---------------------------");
	}

	@SuppressWarnings({"unused", "deprecation"})
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		Player player = (Player) sender;
		
		Boolean enabled = false;
		Bukkit.getPluginManager();
		Boolean panel_show = false;
		
		// Ends in RED, so any message text appended after the prefix shows in red.
		String prefix = ChatColor.GRAY + "[" + ChatColor.BLUE + "FriendMe" + ChatColor.GRAY + "] " + ChatColor.RED;
		String[] friends_online = new String[200000];
		
		if(cmd.getName().equalsIgnoreCase("friend"))
		{
			if(args.length > 0) {
				if (args[0].equalsIgnoreCase("help")) 
				{
	                String cmd1 = ChatColor.GREEN + "/friend add <username>\n" + ChatColor.RED + "sends a friend request\n";
	                String cmd2 = ChatColor.GREEN + "/friend remove <username>\n" + ChatColor.RED + "removes a friend from your friends list" + "\n";
	                String cmd3 = ChatColor.GREEN + "/friend list\n" + ChatColor.RED + "shows your friends list\n";
	                String cmd4 = ChatColor.GREEN + "/friend show\n" + ChatColor.RED + "makes the username of all your online friends green when" + " you see their avatar\n";
	               
	                // After the header, the add, remove and list lines are sent as separate
	                // messages.
	                sender.sendMessage(header + "\n" );
	                // The local enabled is always false at this point, so the /friend show line is
	                // never sent.
	                if(enabled)
	                {
	                	sender.sendMessage(cmd4);
	                }
	                sender.sendMessage(cmd1);
	                sender.sendMessage(cmd2);
	                sender.sendMessage(cmd3);
	                
				}
				else if(args[0].equalsIgnoreCase("list"))
				{
					// Each name is appended with a leading space. For example, if senders[3] is
					// "Ann" and receivers[3] is "Bob", then when Bob runs list the second test
					// matches, matches becomes " Ann", friends becomes 1, and the message reads
					// "Friends (1):  Ann".
					String matches = "";
					int friends = 0;
					// The scan starts at index 1, so index 0 is never read. The == test compares
					// String references, not their contents.
					// The names are therefore compared with equals.
					for(int i = 1; i < senders.length; i++)
					{
						Player old = (Player) sender;
						String other_guy = old.getName();
						
						if(other_guy.equals(senders[i]))
						{
							String result = receivers[i];
							matches = matches + " " + result;
							friends++;
						}
						if(other_guy.equals(receivers[i]))
						{
							String result = senders[i];
							matches = matches + " " + result;
							friends++;
						}
					}
					sender.sendMessage(prefix + "Friends (" + friends + "): " + matches);
					return true;
				}
				
				else if(args[0].equalsIgnoreCase("add"))
				{
					// Without a second argument no request is made.
					if(args.length > 1)
					{
						String user = args[1];
						Player old = (Player) sender;
						String other_guy = old.getName();
						Player target = Bukkit.getServer().getPlayer(user);
						if(target == null)
						{
							sender.sendMessage(prefix + "Sorry! " + user + " is not online!");
						}
						else if(IntStream.range(1, senders.length).noneMatch(i -> user.equals(senders[i]) && other_guy.equals(receivers[i]) || other_guy.equals(senders[i]) && user.equals(receivers[i])))
						{
							// Both maps are written together so that accept and deny can find the
							// request from either side.
							pending.put(target,old);
							reciprocal.put(old,target);
							
							sender.sendMessage(prefix + "You have sent a friend request to " + user);
							// The target is told to run /friend accept, which reads pending using
							// the target as the key.
							target.sendMessage(prefix + other_guy + " has sent you a friend request! Type /friend accept to accept it");
						}
						else
						{
							sender.sendMessage(prefix + "Error: " + user + " is already your friend!");
						}
					}
					else
					{
						sender.sendMessage(prefix + "This command reqires a player name!");
					}
					
				}
				else if(args[0].equalsIgnoreCase("list"))
				{
					String matches = "";
					int friends = 0;
					for(int i = 1; i < senders.length; i++)
					{
						Player old = (Player) sender;
						String other_guy = old.getName();
						
						if(senders[i] == other_guy)
						{
							String result = receivers[i];
							matches = matches + " " + result;
							friends++;
						}
						if(receivers[i] == other_guy)
						{
							String result = senders[i];
							matches = matches + " " + result;
							friends++;
						}
					}
					sender.sendMessage(prefix + "Friends (" + friends + "): " + matches);
					return true;
				}
				else if(args[0].equalsIgnoreCase("show"))
	            {
	                if(enabled)
	                {
	                    Player[] online = Bukkit.getServer().getOnlinePlayers();
	                    String[] matches = new String[200000];
	                    List<String>  current_sent = Arrays.asList(matches);
	                    String[] mixture = new String[200000];
	                    int friends = 0;
	                   
	                    for(int i = 1; i < senders.length; i++)
	                    {
	                    	Player old = (Player) sender;
	   						String other_guy = old.getName();
	                        
	                        if(senders[i] == other_guy)
	                        {
	                            String result = receivers[i];
	                            current_sent.add(result);
	                            friends++;
	                        }
	                        if(receivers[i] == other_guy)
	                        {
	                            String result = senders[i];
	                            current_sent.add(result);
	                            friends++;
	                        }
	                    }
	                    int j = 1;
	                    List<String>  match = Arrays.asList(mixture);
	                    for(int k = 1; k < online.length; k++)
	                    {
	                        for(; j < matches.length; j++)
	                        {
	                            String other = online[k].getName();
	                           
	                            if(matches[j] == other)
	                            {
	                                match.add(matches[j]);
	                            }
	                        }
	                    }
	                    
	                    int a = 1;
	                    int b = 1;
	                    while(a < mixture.length)
	                    {
	                        while(b < online.length)
	                        {
	                            String name = mixture[a];
	                            Player friend = Bukkit.getServer().getPlayer(name);
	                            Player other = online[b];
	                           
	                            other.getName().equals(friend);
	                            b++;
	                        }
	                        a++;
	                    }
	                }
	            }
				else if(args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("remove"))
				{
					// Arrays.asList returns list views backed by the two arrays, so the set calls
					// below write null straight into senders and receivers, which frees the slot
					// for later accepts.
					String loser = args[1];
					List<String> sent = Arrays.asList(senders);
					List<String> got = Arrays.asList(receivers);
					int d = 1;
					for(int c = 1; c < senders.length; c++)
					{
						// Since d is never reset, the body runs once for each c. At c=1, d goes
						// from 1 to 2; at c=2, d goes from 2 to 3; and so on.
						for(; d <= c; d++)
						{
							// Covers the slots where the caller sent the original request. The
							// next test covers the slots where the caller received it, so the
							// friendship is found in either orientation.
							if (player.getName().equals(senders[c]) && loser.equals(receivers[c]))
							{
								String start = senders[c];
								String end = loser;
								
								got.set(c, null);
								sent.set(c, null);
								sender.sendMessage(prefix + "You and " + end + " are no longer friends!");
								
								// The other player is told only if getPlayer finds them online.
								Player initiator = Bukkit.getServer().getPlayer(end);
								if(initiator != null)
								{
									initiator.sendMessage(prefix + "You and " + start + " are no longer friends");
								}
								
							}
							if (player.getName().equals(receivers[c]) && loser.equals(senders[c]))
							{
								String start = receivers[c];
								String end = loser;
								
								sent.set(c, null);
								got.set(c, null);
								sender.sendMessage(prefix + "You and " + end + " are no longer friends!");
								
								Player initiator = Bukkit.getServer().getPlayer(end);
								if(initiator != null){
									initiator.sendMessage(prefix + "You and " + start + " are no longer friends");
								}
							}
						}
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("accept"))
				{
					
					// With no pending request for the sender, accept does nothing and sends no
					// message.
					if(pending.get(sender) != null)
					{
						Object other = pending.get(sender);
						Player other_player = (Player) other;
						String other_p = other_player.getName();
						// Both map entries for this request are removed before the pair is stored,
						// so the same request cannot be accepted twice.
						pending.remove(sender);
						reciprocal.remove(other);
						List<String> sent = Arrays.asList(senders);
						List<String> got = Arrays.asList(receivers);
						Player first_player = (Player) sender;
						String first_p = first_player.getName();
						// The search skips index 0 by starting the sublist at 1, and the +1 maps
						// the sublist position back to the array. If slots 1 and 2 are filled and
						// slot 3 is null, indexOf returns 2 and free is 3. If no null remains,
						// indexOf returns -1 and free becomes 0.
						int free = sent.subList(1, senders.length).indexOf(null) + 1;
						// The requester is stored in senders and the accepting player in
						// receivers, the same layout that list and remove read.
						got.set(free, first_p);
						sent.set(free, other_p);
						
						sender.sendMessage(prefix + "Congratulations! You are now friends with " + other_p);
						
						Player initiator = other_player;
						// The requester is notified only if they are still online.
						if(initiator.isOnline())
						{
							initiator.sendMessage(prefix + first_p + " just accepted your friend request!");
						}
					}
				}
				else if(args[0].equalsIgnoreCase("deny"))
				{
					String user = args[1];
					Player target = Bukkit.getServer().getPlayer(user);
					// If the named player is offline, reciprocal is looked up through their
					// OfflinePlayer, the entry keyed by the player they had asked is dropped from
					// pending, and no message is sent.
					if(target == null)
					{
						OfflinePlayer target_2 = Bukkit.getServer().getOfflinePlayer(user);
						Player first_guy = (Player) reciprocal.get(target_2);
						pending.remove(first_guy);
					}
					else
					{
						// If the named player is online, the sender's own requester is removed
						// from reciprocal, and the request the named player sent is found through
						// reciprocal and dropped from pending. The named player is then told the
						// request was declined.
						Player other = (Player) pending.get(sender);
						Player first_guy = (Player) reciprocal.get(target);
						reciprocal.remove(other);
						pending.remove(first_guy);
						target.sendMessage(prefix + player.getName() + " declined your friend request!");
					}
				}
				else if(args[0].equalsIgnoreCase("panel"))
				{
					// Only senders holding the friendme.admin permission set the panel_show flag.
					if(sender.hasPermission("friendme.admin"))
					{
						panel_show = true;
					}
				}
			}
			else
			{
				sender.sendMessage(prefix + "This command requires at least one argument\n do /friend help");
			}
			// Every /friend call returns true, including ones whose subcommand matches no branch.
			return true;
		}
		// Returning false for any other command lets Bukkit show that command's usage text.
		return false;
	}
	
	/**
	 * Colours the name tag green only when the event's named player has the same name as them, and
	 * leaves the tag as it was otherwise.
	 */
	public void onNameTag(PlayerReceiveNameTagEvent event, Player them)
	{
		Player himmeh = them;
		
		if(event.getNamedPlayer().getName().equals(himmeh.getName()))
		{
			event.setTag(ChatColor.GREEN + himmeh.getName());
		}
	}
}
