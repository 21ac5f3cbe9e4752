/*
 * Keeps auction listings in one YAML file, Auctions.yml in the plugin's data folder, with each
 * entry stored under the key "Auctions.<id>". Each public method first checks whether the file
 * exists and creates it with an empty Auctions section when it is missing. Reads go through
 * getAuctions, which loads a fresh copy from disk, and writes go through saveAuctions, which
 * writes the whole object back. A caller must therefore load, change and save in one sequence,
 * because saving an older object overwrites entries saved since it was loaded. auctionItem checks
 * the item against the config's bannedItems list, rewrites its lore, stores the entry and
 * announces it to online players.
 */
package org.zenveria.auctionsplus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AuctionManager {
	public static boolean auctionsFileExists() {
		File yml = new File(AuctionsPlus.plugin.getDataFolder()+"/Auctions.yml");
		
		if(yml.exists()) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Lists the item under a random ID. When the file is missing but could be created, the ID is
	 * taken or the file went missing before the save, it calls itself again and draws a new ID. Any
	 * other failed save lists nothing and sends no message. A cost of zero or less does nothing and
	 * sends no message, and exceptions inside the listing are swallowed.
	 */
	public static void auctionItem(Player player, ItemStack item, int cost) {
		
		if(auctionsFileExists()) {
			YamlConfiguration AuctionsFile = AuctionManager.getAuctions();
			// The bound is exclusive, so IDs run from 0 to 999,999,998. A taken ID makes the
			// method call itself again at the else branch below to draw a new one.
			Integer ID = new Random().nextInt(999999999);
			
			if(AuctionsFile.get("Auctions."+ID) == null) {
				try {
					String errorMsg;
					// An absent bannedItems key gets an empty section and the listing goes on.
					// Otherwise the match is exact against the material name, for example
					// "DIAMOND_SWORD".
					if(AuctionsPlus.plugin.getConfig().get("bannedItems") != null) {
						if(AuctionsPlus.plugin.getConfig().getStringList("bannedItems").contains(item.getType().toString())) {
							if(AuctionsPlus.plugin.getConfig().get("messages.cantAuctionItem") != null) {
								errorMsg = Utils.chat(AuctionsPlus.plugin.getConfig().getString("messages.cantAuctionItem"));
							}else {
								// The fallback text is also written into the config, so later
								// calls read it from there.
								errorMsg = Utils.chat("&cYou cant auction this item!");
								AuctionsPlus.plugin.getConfig().set("messages.cantAuctionItem", "&cYou cant auction this item!");
								AuctionsPlus.plugin.saveConfig();
								AuctionsPlus.plugin.reloadConfig();
							}
							player.sendMessage(errorMsg);
							return;
						}
					}else {
						AuctionsPlus.plugin.getConfig().createSection("bannedItems");
						AuctionsPlus.plugin.saveConfig();
						AuctionsPlus.plugin.reloadConfig();
					}
					// This runs after the ban check, so a banned item is refused with a message
					// even when its cost is zero or negative.
					if(cost > 0) {
						ItemMeta itemmeta = item.getItemMeta();
						
						List<String> oldLores = itemmeta.getLore();
						// The new lore replaces the item's lore entirely; the earlier lore is kept
						// only under oldLores. %,d groups digits by the default locale, so 1500000
						// shows as 1,500,000 in an English locale.
						List<String> lores = Arrays.asList(
								"",
								"§8Seller: §6"+player.getDisplayName(),
								"",
								"§8Cost: §6"+String.format("%,d",cost),
								"",
								"§8ID: §6"+ID,
								""
						);
						// The meta is set on the item before it is stored at the Item key, so the
						// saved stack carries the seller, cost and ID lines.
						itemmeta.setLore(lores);
						item.setItemMeta(itemmeta);
						
						AuctionsFile.createSection("Auctions."+ID);
						AuctionsFile.set("Auctions."+ID+".ID", ID);
						AuctionsFile.set("Auctions."+ID+".Seller", player.getUniqueId().toString());
						AuctionsFile.set("Auctions."+ID+".Cost", cost);
						AuctionsFile.createSection("Auctions."+ID+".Bids");
						
						// Null and empty lore both end up as an empty list, so every entry made
						// here has an oldLores key.
						if(oldLores != null) {
							if(oldLores.size() > 0) {
								AuctionsFile.set("Auctions."+ID+".oldLores", oldLores);
							}else {
								AuctionsFile.set("Auctions."+ID+".oldLores", new ArrayList<String>());
							}
						}else {
							AuctionsFile.set("Auctions."+ID+".oldLores", new ArrayList<String>());
						}
						
						final String itemname;
						if(itemmeta.hasDisplayName()) {
							itemname = itemmeta.getDisplayName();
						}else {
							// With no custom name the material name is used with underscores as
							// spaces, so DIAMOND_SWORD becomes "DIAMOND SWORD".
							itemname = item.getType().toString().replaceAll("_", " ");
						}
						
						AuctionsFile.set("Auctions."+ID+".Item", item);
						
						// Only a save that failed because the file went missing is tried again.
						boolean fileExisted = auctionsFileExists();
						if(AuctionManager.saveAuctions(AuctionsFile)) {

							// The item leaves the inventory only after the save has succeeded.
							player.getInventory().removeItem(item);
							
							// Every online player, the seller included, gets the message. %cost%
							// is filled in without grouping, so 1500000 stays "1500000" here,
							// unlike in the lore.
							Bukkit.getOnlinePlayers().forEach(onlineplayer -> {
								String auctionedMsg;
								if(AuctionsPlus.plugin.getConfig().get("messages.auctionedItem") != null) {
									auctionedMsg = Utils.chat(AuctionsPlus.plugin.getConfig().getString("messages.auctionedItem").replaceAll("%playername%", player.getDisplayName()).replaceAll("%item%", itemname).replaceAll("%cost%", String.valueOf(cost)).replaceAll("%auctionid%", String.valueOf(ID)));
								}else {
									// The built-in text names only the seller and the item, while
									// the template written back to the config uses the
									// placeholders.
									auctionedMsg = Utils.chat("[&aAuction House&f] &6"+player.getDisplayName()+" &fAuctioned&6 "+itemname+"&f!");
									AuctionsPlus.plugin.getConfig().set("messages.auctionedItem", "[&aAuction House&f] &6%playername% &fAuctioned&6 %item%&f!");
									AuctionsPlus.plugin.saveConfig();
									AuctionsPlus.plugin.reloadConfig();
								}
								onlineplayer.sendMessage(auctionedMsg);
							});
						}else if(!fileExisted) {
							auctionItem(player, item, cost);
						}
					}
				} catch (Exception e) {
					// Errors while auctioning are silently ignored
				}
			}else {
				auctionItem(player, item, cost);
			}
		}else {
			createAuctions();
			if(auctionsFileExists()) {
				auctionItem(player, item, cost);
			}
		}
	}
	
	/**
	 * Fills in any missing field of one entry with a fixed default and leaves present fields
	 * untouched. If no entry exists under that ID, one is made entirely from defaults. The ID is
	 * stored here as the given String, whereas auctionItem stores an Integer.
	 */
	public static void fixAuction(String ID) {
		if(auctionsFileExists()) {
			YamlConfiguration AuctionsFile = AuctionManager.getAuctions();
			
			if(AuctionsFile.get("Auctions."+ID+".Seller") == null) {
				AuctionsFile.set("Auctions."+ID+".Seller", "2466ad13-f6a8-48a8-8c9c-3e1efa2e886c");
				
			}
			if(AuctionsFile.get("Auctions."+ID+".Cost") == null) {
				AuctionsFile.set("Auctions."+ID+".Cost", 32767);
				
			}
			if(AuctionsFile.get("Auctions."+ID+".ID") == null) {
				AuctionsFile.set("Auctions."+ID+".ID", ID);
				
			}
			if(AuctionsFile.get("Auctions."+ID+".Item") == null) {
				AuctionsFile.set("Auctions."+ID+".Item", new ItemStack(Material.DIRT));
				
			}
			if(AuctionsFile.get("Auctions."+ID+".oldLores") == null) {
				AuctionsFile.set("Auctions."+ID+".oldLores", new ArrayList<String>());
				
			}
			if(AuctionsFile.get("Auctions."+ID+".Bids") == null) {
				AuctionsFile.createSection("Auctions."+ID+".Bids");
				
			}
			// The file is written even when no field was missing.
			AuctionManager.saveAuctions(AuctionsFile);
		}
	}
	
	public static void createAuctions() {
		if(!AuctionManager.auctionsFileExists()) {
			YamlConfiguration yaml = new YamlConfiguration();
			
			yaml.createSection("Auctions");
			
			try {
				// If this save fails, only a stack trace is printed and the file stays missing;
				// callers check existence again afterwards.
				yaml.save(AuctionsPlus.plugin.getDataFolder()+"/Auctions.yml");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only when the file already existed and was written. A missing file is recreated
	 * empty and false is returned without writing the given data, so the caller has to load again
	 * and retry, as auctionItem does.
	 */
	public static boolean saveAuctions(YamlConfiguration auctions) {
		if(AuctionManager.auctionsFileExists()) {
			try {
				auctions.save(AuctionsPlus.plugin.getDataFolder()+"/Auctions.yml");
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}else {
			createAuctions();
			return false;
		}
	}

	/**
	 * Loads from disk on every call, so edits held in an earlier returned object are not seen
	 * until saved. When the file is missing and can't be created, it returns an empty one.
	 */
	public static YamlConfiguration getAuctions() {
		if(AuctionManager.auctionsFileExists()) {
			File f = new File(AuctionsPlus.plugin.getDataFolder()+"/Auctions.yml");
			YamlConfiguration yamlFile = YamlConfiguration.loadConfiguration(f);
			return yamlFile;
		}else {
			createAuctions();
			if(auctionsFileExists()) {
				// After a successful create, the recursive call takes the load branch.
				return getAuctions();
			}
			return new YamlConfiguration();
		}
	}
}
