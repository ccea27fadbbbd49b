// Stand-in for the Bukkit API's FileConfiguration: the settings read from YAML, only what FriendMe calls.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration
{
	private final Map<?, ?> values;

	public FileConfiguration(Map<?, ?> values) { this.values = values; }

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(values.get(path));
	}
}
