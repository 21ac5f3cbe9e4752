/*
 * Plugin entry point and command handler. onEnable stores the instance in the static plugin field,
 * which the manager classes use for the config and the data folder, so it has to run before they
 * are used. It then writes the default messages, permissions, bannedItems and auctionHouseBounds
 * settings when absent, makes sure player files exist for players already online, registers
 * listeners and creates the auctions file. onCommand branches on the command name: auctionhouse/ah
 * opens the GUI, auctionitem lists the held item at the cost given as the first argument, and
 * coins give adds to an online player's balance. Permission nodes are read from the config, and a
 * missing node is written back with its default.
 */
package org.zenveria.auctionsplus;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.zenveria.auctionsplus.guis.AuctionHouse;

public class AuctionsPlus extends JavaPlugin {
    public static AuctionsPlus plugin;
    String version;

    @Override
    public void onEnable() {
        plugin = this;
        // Keeps the last segment of the server class's package name, so for a package a.b.c.d it
        // stores d.
        this.version = Bukkit.getServer().getClass().getPackage().getName().substring(Bukkit.getServer().getClass().getPackage().getName().lastIndexOf('.') + 1);

        // The whole messages section is written only when it is absent. Single missing keys are
        // restored later, each time a command path needs one.
        if(getConfig().get("messages") == null) {
            getConfig().createSection("messages");
            getConfig().set("messages.auctionedItem", "[&aAuction House&f] &6%playername% &fAuctioned&6 %item%&f!");
            getConfig().set("messages.boughtItem", "[&aAuction House&f] &6%playername% &fBought&6 %item%&f!");
            getConfig().set("messages.insufficientCoins", "&cInsufficient amount of coins!");
            getConfig().set("messages.errorFetchingCoins", "&cThere was an error trying to fetch user's coins!");
            getConfig().set("messages.cantBuyOwnAuction", "&cYou cant buy your own auction!");
            getConfig().set("messages.auctionNotFound", "&cCould not find auction! (Already bought?)");
            getConfig().set("messages.inventoryFull", "&cYour inventory is full!");
            getConfig().set("messages.cantAuctionItem", "&cYou cant auction this item!");
            getConfig().set("messages.coinsGiven", "[&aCoin Manager&f] You successfully gave &6%coins% &fcoins to &6%playername%&f!");
            saveConfig(); reloadConfig();
        }

        if(getConfig().get("permissions") == null) {
        	getConfig().createSection("permissions");
            getConfig().set("permissions.openAuctionHouse", "auctionsplus.openAuctionHouse");
            getConfig().set("permissions.auctionItem", "auctionsplus.auctionItem");
            getConfig().set("permissions.deleteAuction", "auctionsplus.deleteAuction");
            getConfig().set("permissions.giveCoins", "auctionsplus.coins.give");
            getConfig().set("permissions.removeCoins", "auctionsplus.coins.remove");
            getConfig().set("permissions.getCoins", "auctionsplus.coins.get");
            saveConfig(); reloadConfig();
        }
        if(getConfig().get("bannedItems") == null) {
        	getConfig().set("bannedItems", new ArrayList<String>());
            saveConfig(); reloadConfig();
        }
        if(getConfig().get("auctionHouseBounds") == null) {
        	List<String> auctionHouseBounds = new ArrayList<String>();
        	
        	auctionHouseBounds.add("BLACK_STAINED_GLASS_PANE");
        	
        	getConfig().set("auctionHouseBounds", auctionHouseBounds);
            saveConfig(); reloadConfig();
        }
		// Covers players who are already online when the plugin enables, for example after a
		// reload. A file that exists is still scanned so that missing defaults get filled in.
		Bukkit.getOnlinePlayers().forEach(online_player -> {
			if(PlayerFilesManager.playerFileExists(online_player.getUniqueId().toString())) {
				PlayerFilesManager.ScanPlayer(online_player.getUniqueId().toString());
			}else {
				PlayerFilesManager.createPlayer(online_player.getUniqueId().toString());
				PlayerFilesManager.ScanPlayer(online_player.getUniqueId().toString());
			}
		});
        
        Bukkit.getPluginManager().registerEvents(new Listeners(this), this);
        
		if(!AuctionManager.auctionsFileExists()) {
			AuctionManager.createAuctions();
		}
    }
    
    @Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// getName returns the registered command name, not the typed label, so an alias arrives
		// under its command's name.
		if(command.getName().equalsIgnoreCase("auctionhouse") || command.getName().equalsIgnoreCase("ah")) {
			if(sender instanceof Player) {
				Player player = (Player)sender;
				String OpenAuctionHousePerm;
				
				if(AuctionsPlus.plugin.getConfig().get("permissions.openAuctionHouse") != null) {
					OpenAuctionHousePerm = AuctionsPlus.plugin.getConfig().getString("permissions.openAuctionHouse");
				}else {
					OpenAuctionHousePerm = "auctionsplus.openAuctionHouse";
					AuctionsPlus.plugin.getConfig().set("permissions.openAuctionHouse", "auctionsplus.openAuctionHouse");
					AuctionsPlus.plugin.saveConfig(); AuctionsPlus.plugin.reloadConfig();
				}
				
				if(player.hasPermission(OpenAuctionHousePerm)) {
					// Initialize runs on every open, before the inventory for this player is
					// built.
					AuctionHouse.Initialize();
					player.closeInventory();
					player.openInventory(AuctionHouse.GUI(player));
					return true;
				}else {
					player.sendMessage(Utils.chat("&cYou need to have specific permissions to access this!"));
					// Returning false makes Bukkit show the command's usage text as well as this
					// message.
					return false;
				}
			}else {
				sender.sendMessage("You cant run this command as the console!");
				return false;
			}
		}else if(command.getName().equalsIgnoreCase("auctionitem")) {
			if(sender instanceof Player) {
				Player player = (Player)sender;
				String AuctionItemPerm;
				
				if(AuctionsPlus.plugin.getConfig().get("permissions.auctionItem") != null) {
					AuctionItemPerm = AuctionsPlus.plugin.getConfig().getString("permissions.auctionItem");
				}else {
					AuctionItemPerm = "auctionsplus.auctionItem";
					AuctionsPlus.plugin.getConfig().set("permissions.auctionItem", "auctionsplus.auctionItem");
					AuctionsPlus.plugin.saveConfig(); AuctionsPlus.plugin.reloadConfig();
				}
				
				if(player.hasPermission(AuctionItemPerm)) {
					// With no arguments or an empty hand no branch returns, and control reaches
					// the final super call.
					if(args.length > 0) {
						if(player.getInventory().getItem(player.getInventory().getHeldItemSlot()) != null) {
							try {
								// A non-numeric cost such as "10k" makes parseInt throw, which is
								// caught below. Errors inside auctionItem are swallowed there and
								// never reach this catch.
								AuctionManager.auctionItem(player, player.getInventory().getItem(player.getInventory().getHeldItemSlot()), Integer.parseInt(args[0]));
								return true;
							}catch(Exception e) {
								System.out.println(e);
								player.sendMessage(Utils.chat("&cSomething went wrong!"));
								return false;
							}
						}
					}
				}else {
					player.sendMessage(Utils.chat("&cYou need to have specific permissions to access this!"));
					return false;
				}
			}else {
				sender.sendMessage("You cant run this command as the console!");
				return false;
			}
		}else if(command.getName().equalsIgnoreCase("coins")) {
			if(sender instanceof Player) {
				Player player = (Player)sender;
				
				// The expected form is "coins give <player> <amount>". Fewer than three arguments
				// are refused before the permission check.
				if(args.length < 3) {
					player.sendMessage(Utils.chat("&cInvalid arguments!"));
					return false;
				}
				
				// Any first argument other than give reaches the final super call.
				if(args[0].equalsIgnoreCase("give")) {
					String GiveCoinsPerm;
					
					if(AuctionsPlus.plugin.getConfig().get("permissions.giveCoins") != null) {
						GiveCoinsPerm = AuctionsPlus.plugin.getConfig().getString("permissions.giveCoins");
					}else {
						GiveCoinsPerm = "auctionsplus.coins.give";
						AuctionsPlus.plugin.getConfig().set("permissions.giveCoins", "auctionsplus.coins.give");
						AuctionsPlus.plugin.saveConfig(); AuctionsPlus.plugin.reloadConfig();
					}
					
					if(!player.hasPermission(GiveCoinsPerm)) {
						player.sendMessage(Utils.chat("&cYou need to have specific permissions to access this!"));
						return false;
					}
					
					if(args[1] != null) {
						// Bukkit.getPlayer looks up online players only, so an offline name falls
						// through without a message.
						if(Bukkit.getPlayer(args[1]) != null) {
							Player pl = Bukkit.getPlayer(args[1]);
							
		        			if(!pl.hasPlayedBefore()){
		        				player.sendMessage(Utils.chat("&cThat player has been played before!"));
		                    	return false;
		                    }
							
							// With no file for that player nothing is changed and no message is
							// sent.
							if(PlayerFilesManager.playerFileExists(pl.getUniqueId().toString())) {
								PlayerFilesManager.ScanPlayer(pl.getUniqueId().toString());
								
								YamlConfiguration PlFile = PlayerFilesManager.getPlayer(pl.getUniqueId().toString());
								
								String successMsg;
								
								// The message is built from the raw argument before the amount is
								// parsed, so it shows exactly what was typed.
								if(AuctionsPlus.plugin.getConfig().get("messages.coinsGiven") != null) {
									successMsg = Utils.chat(AuctionsPlus.plugin.getConfig().getString("messages.coinsGiven").replaceAll("%playername%", pl.getDisplayName()).replaceAll("%coins%", args[2]));
								}else {
									successMsg = Utils.chat("[&aCoin Manager&f] You successfully gave &6"+ args[2] +"&fcoins to &6"+ pl.getDisplayName()+"&f!");
									AuctionsPlus.plugin.getConfig().set("messages.coinsGiven", "[&aCoin Manager&f] You successfully gave &6%coins% &fcoins to &6%playername%&f!");
									AuctionsPlus.plugin.saveConfig(); AuctionsPlus.plugin.reloadConfig();
								}
								
								try {
									// An amount of zero or less falls through to the final super
									// call without a message.
									if(Integer.parseInt(args[2]) > 0) {
										if(PlFile.get("Player.Coins") != null) {
											int Coins = PlFile.getInt("Player.Coins");
	
											// The balance is read as an int even though ScanPlayer
											// stores a Long; for example, 100 stored plus "50"
											// given saves 150.
											PlFile.set("Player.Coins", Coins += Integer.parseInt(args[2]));
											PlayerFilesManager.savePlayer(PlFile, pl.getUniqueId().toString());
											
											player.sendMessage(successMsg);
											
											return true;
										}else {
											PlFile.set("Player.Coins", Integer.parseInt(args[2]));
											PlayerFilesManager.savePlayer(PlFile, pl.getUniqueId().toString());
											
											player.sendMessage(successMsg);
											
											return true;
										}
									}
								}catch(Exception e) {
									player.sendMessage(Utils.chat("&cSomething went wrong!"));
									return false;
								}
							}
						}
					}
				}
			}else {
				sender.sendMessage("You cant run this command as the console!");
				return false;
			}
		}
		// Reached by every branch that returns nothing earlier.
		return super.onCommand(sender, command, label, args);
	}
}
