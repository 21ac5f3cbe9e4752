/*
 * Keeps one YAML file per player at Players/<uuid>.yml under the plugin's data folder, holding a
 * Player section with a Coins balance. createPlayer writes a file with an empty section and then
 * calls ScanPlayer to add a zero balance. getPlayer loads a fresh copy from disk on each call and
 * creates the file when it is missing. savePlayer writes only over a file that already exists.
 */
package org.zenveria.auctionsplus;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerFilesManager {
	public static boolean playerFileExists(String PUUID) {
		File yml = new File(AuctionsPlus.plugin.getDataFolder()+"/Players/"+PUUID+".yml");

		if(yml.exists()) {
			return true;
		}else {
			return false;
		}
	}
	
	public static void createPlayer(String PUUID) {
		if(!PlayerFilesManager.playerFileExists(PUUID)) {
			YamlConfiguration yaml = new YamlConfiguration();
			
			yaml.createSection("Player");
			
			try {
				yaml.save(AuctionsPlus.plugin.getDataFolder()+"/Players/"+PUUID+".yml");
				// The scan writes Coins as 0, so a newly made file never lacks a balance.
				PlayerFilesManager.ScanPlayer(PUUID);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void savePlayer(YamlConfiguration playerfile, String PUUID) {
		// When the file is missing the data is dropped silently; the file is not recreated.
		if(PlayerFilesManager.playerFileExists(PUUID)) {
			try {
				playerfile.save(AuctionsPlus.plugin.getDataFolder()+"/Players/"+PUUID+".yml");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void ScanPlayer(String PUUID) {
		if(PlayerFilesManager.playerFileExists(PUUID)) {
			YamlConfiguration PFile = PlayerFilesManager.getPlayer(PUUID);
			boolean changed = false;
			
			if(PFile.get("Player") == null) {
				PFile.createSection("Player");
				changed = true;
			}
			if(PFile.get("Player.Coins") == null) {
				// Stored as a Long, while the coins command reads it back with getInt.
				PFile.set("Player.Coins", new Long(0));
				changed = true;
			}

			// The file is written only when a default was added, so a complete file is left
			// untouched.
			if(changed) {
				PlayerFilesManager.savePlayer(PFile, PUUID);
			}
		}
	}

	public static YamlConfiguration getPlayer(String PUUID) {
		if(PlayerFilesManager.playerFileExists(PUUID)) {
			File f = new File(AuctionsPlus.plugin.getDataFolder()+"/Players/"+PUUID+".yml");
			YamlConfiguration yamlFile = YamlConfiguration.loadConfiguration(f);
			return yamlFile;
		}else {
			// The file is created and then loaded by a recursive call, which takes the load branch
			// once the file exists.
			PlayerFilesManager.createPlayer(PUUID);
			PlayerFilesManager.ScanPlayer(PUUID);
			return getPlayer(PUUID);
		}
	}
}
