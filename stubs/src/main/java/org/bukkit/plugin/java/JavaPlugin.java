// Stand-in for the Bukkit server API (not the real one): the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private File dataFolder;
	private FileConfiguration config;

	/** Called once by the server that loads the plug-in, before onEnable; not for plug-ins. */
	public final void init(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	/** plugins/NAME/ under the server's folder. */
	public File getDataFolder() {
		return dataFolder;
	}

	/** config.yml of the data folder, read on the first call and on reloadConfig. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			System.err.println("Could not save config.yml in " + dataFolder + ": " + e);
		}
	}

	public void onEnable() {
	}

	/** Returning false has the server send the command's usage. */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
