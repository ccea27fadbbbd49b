/*
 * Runs the friends plug-in end to end by feeding player lines to Server.main through standard
 * input and checking the text printed by the server and the players. The run method swaps
 * System.in and System.out, runs the whole server life cycle from enable to disable, and then
 * restores the console. Server.main prints each command's exception stack trace to standard
 * output, so run fails a test whenever the captured text contains "Exception". Each run builds a
 * fresh Server and plug-in instance.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Test;

/** Runs the stand-in server, which loads the plug-in from plugin.yml, on typed lines. */
public class MainTest
{
	static String run(String... lines) throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Joining with newlines makes each argument one input line, and one argument may hold
		// several lines, as FRIENDS does. The server loop stops when this input runs out.
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
		// Autoflush makes each println reach the buffer before the output is inspected.
		System.setOut(new PrintStream(out, true));
		try
		{
			Server.main(new String[0]);
		}
		finally
		{
			// Restoring in finally keeps JUnit's own output visible even when the server throws.
			System.setOut(console);
		}
		// The whole output is the failure message, so a stray stack trace shows up in the report.
		assertFalse(out.toString(), out.toString().contains("Exception"));
		return out.toString();
	}

	/**
	 * This leaves Alice and Bob as friends, with Alice's request already used up by Bob's accept.
	 */
	static final String FRIENDS = "Alice join\nBob join\nAlice /friend add Bob\nBob /friend accept";

	@Test
	public void enableDisableAndNoArgument() throws Exception
	{
		String out = run("Alice join", "Alice /friend");
		assertTrue(out.startsWith("[FriendMe] --------------------------\n[FriendMe] FriendMe has been enabled!\n"));
		assertFalse(out.contains("PluginMetrics"));
		assertTrue(out.contains("[Alice] [FriendMe] This command requires at least one argument\n do /friend help\n"));
		assertTrue(out.endsWith("[FriendMe] FriendMe has been disabled!\n[FriendMe] ---------------------------\n"));
	}

	@Test
	public void metricsBanner() throws Exception
	{
		// This is the override file that getConfig reads over the bundled config.yml for a plug-in
		// named FriendMe.
		File config = new File("plugins/FriendMe/config.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "metrics: true\n".getBytes());
		try
		{
			assertTrue(run().contains("[FriendMe]    FriendMe has been enabled!   \n[FriendMe] PluginMetrics have been enabled!\n"));
		}
		finally
		{
			// Deleting the file lets the other tests see the default setting, which
			// enableDisableAndNoArgument relies on to find no PluginMetrics line.
			config.delete();
		}
	}

	@Test
	public void help() throws Exception
	{
		String out = run("Alice join", "Alice /friend help");
		assertTrue(out.contains("[Alice] FriendMe Help\n"));
		assertTrue(out.contains("[Alice] /friend add <username>\nsends a friend request\n"));
		assertTrue(out.contains("[Alice] /friend remove <username>\n"));
		assertTrue(out.contains("[Alice] /friend list\n"));
		assertFalse(out.contains("/friend show"));
	}

	@Test
	public void addAndAccept() throws Exception
	{
		String out = run(FRIENDS, "Bob /friend accept");
		assertTrue(out.contains("[Alice] [FriendMe] You have sent a friend request to Bob\n"));
		assertTrue(out.contains("[Bob] [FriendMe] Alice has sent you a friend request! Type /friend accept to accept it\n"));
		assertTrue(out.contains("[Bob] [FriendMe] Congratulations! You are now friends with Alice\n"));
		assertTrue(out.contains("[Alice] [FriendMe] Bob just accepted your friend request!\n"));
		// Splitting on the word gives one more piece than matches, so two pieces mean the second
		// accept found no request.
		assertEquals("the request is used up", 1, out.split("Congratulations").length - 1);
	}

	@Test
	public void addRefusals() throws Exception
	{
		// Carol is known but offline and Zed was never seen, yet both get the same refusal. Carol
		// then rejoins and accepts Bob's request.
		String out = run(FRIENDS, "Carol join", "Carol quit", "Alice /friend add Carol", "Alice /friend add Zed", "Alice /friend add",
				"Alice /friend add Bob", "Bob /friend add Alice", "Carol join", "Bob /friend add Carol", "Carol /friend accept");
		assertTrue(out.contains("[Alice] [FriendMe] Sorry! Carol is not online!\n[Alice] [FriendMe] Sorry! Zed is not online!\n"));
		assertTrue(out.contains("[Alice] [FriendMe] This command reqires a player name!\n"));
		assertTrue(out.contains("[Alice] [FriendMe] Error: Bob is already your friend!\n[Bob] [FriendMe] Error: Alice is already your friend!\n"));
		assertTrue(out.contains("[Carol] [FriendMe] Congratulations! You are now friends with Bob\n"));
	}

	@Test
	public void acceptWithNothingPending() throws Exception
	{
		assertFalse(run("Alice join", "Alice /friend accept").contains("[Alice]"));
	}

	@Test
	public void denyOnlineAndOffline() throws Exception
	{
		// Carol quits before Bob denies her, so no decline notice is sent to her, and the later
		// accept finds nothing left.
		String out = run("Alice join", "Bob join", "Carol join", "Alice /friend add Bob", "Bob /friend deny Alice", "Bob /friend accept",
				"Carol /friend add Bob", "Carol quit", "Bob /friend deny Carol", "Bob /friend accept");
		assertTrue(out.contains("[Alice] [FriendMe] Bob declined your friend request!\n"));
		assertFalse(out.contains("Congratulations"));
		assertFalse(out.contains("[Carol] [FriendMe] Bob declined"));
	}

	@Test
	public void list() throws Exception
	{
		String out = run(FRIENDS, "Carol join", "Carol /friend add Alice", "Alice /friend accept", "Alice /friend list", "Bob /friend list");
		assertTrue(out.contains("[Alice] [FriendMe] Friends (2):  Bob Carol\n"));
		assertTrue(out.contains("[Bob] [FriendMe] Friends (1):  Alice\n"));
	}

	@Test
	public void remove() throws Exception
	{
		// Bob befriends Carol first, so removing Alice must leave exactly Carol in Bob's list.
		String out = run("Carol join", "Bob join", "Bob /friend add Carol", "Carol /friend accept", FRIENDS, "Alice /friend remove Bob",
				"Alice /friend list", "Bob /friend list");
		assertTrue(out.contains("[Alice] [FriendMe] You and Bob are no longer friends!\n[Bob] [FriendMe] You and Alice are no longer friends\n"));
		assertTrue(out.contains("[Alice] [FriendMe] Friends (0): \n"));
		assertTrue(out.contains("[Bob] [FriendMe] Friends (1):  Carol\n"));
	}

	@Test
	public void deleteOfflineFriend() throws Exception
	{
		// Removing through "delete" while Bob is offline still clears Alice's list, but it sends
		// Bob no notice.
		String out = run(FRIENDS, "Bob quit", "Alice /friend delete Bob", "Alice /friend list");
		assertTrue(out.contains("[Alice] [FriendMe] You and Bob are no longer friends!\n[Alice] [FriendMe] Friends (0): \n"));
		assertFalse(out.contains("[Bob] [FriendMe] You and"));
	}
}
