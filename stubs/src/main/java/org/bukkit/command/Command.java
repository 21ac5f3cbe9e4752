// Stand-in for the Bukkit server API (not the real one): a command declared in plugin.yml.
package org.bukkit.command;

import java.util.List;

public class Command {
	private final String name;
	private final String usageMessage;
	private final List<String> aliases;

	public Command(String name, String usageMessage, List<String> aliases) {
		this.name = name;
		this.usageMessage = usageMessage;
		this.aliases = aliases;
	}

	public String getName() {
		return name;
	}

	/** Sent to the sender when the plug-in's onCommand returns false. */
	public String getUsage() {
		return usageMessage;
	}

	public List<String> getAliases() {
		return aliases;
	}
}
