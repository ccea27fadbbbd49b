// Stand-in for the Bukkit API's JavaPlugin: only the members that FriendMe calls or overrides.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin
{
	/** The name from plugin.yml, set by the server that loads the plug-in. */
	public String name;
	private FileConfiguration config;

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	/** The plug-in's own config.yml, with plugins/<name>/config.yml under the working folder read over it. */
	public FileConfiguration getConfig()
	{
		if(config == null)
		{
			Map<Object, Object> values = new HashMap<>(new Yaml().<Map<?, ?>>load(getClass().getResourceAsStream("/config.yml")));
			File file = new File("plugins/" + name + "/config.yml");
			if(file.exists())
			{
				try(InputStream in = new FileInputStream(file))
				{
					Map<?, ?> set = new Yaml().load(in);
					if(set != null) values.putAll(set);
				}
				catch(IOException e)
				{
					throw new UncheckedIOException(e);
				}
			}
			config = new FileConfiguration(values);
		}
		return config;
	}

	/** A log under the plug-in's name, written to standard output. */
	public Logger getLogger()
	{
		// Builds a new logger on every call, unlike Bukkit, which gives each plug-in one logger.
		return new Logger(name, null)
		{
			@Override
			public void log(LogRecord record) { System.out.println("[" + getName() + "] " + record.getMessage()); }
		};
	}
}
