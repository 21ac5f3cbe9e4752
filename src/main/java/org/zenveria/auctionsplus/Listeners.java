package org.zenveria.auctionsplus;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.zenveria.auctionsplus.guis.AuctionHouse;
import org.zenveria.auctionsplus.guis.AuctionItemGUI;

/**
 * Gives joining players their player file and hands clicks in the plugin's GUIs to them.
 */
public class Listeners implements Listener {
	AuctionsPlus plugin;
	
	public Listeners(AuctionsPlus plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Like onEnable for players already online: the player file gets a Coins entry.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		String PUUID = event.getPlayer().getUniqueId().toString();
		
		// createPlayer scans the new file itself.
		if(PlayerFilesManager.playerFileExists(PUUID)) {
			PlayerFilesManager.ScanPlayer(PUUID);
		}else {
			PlayerFilesManager.createPlayer(PUUID);
		}
	}
	
	/**
	 * A click in a GUI is cancelled, since the GUIs show the stored items themselves. A click on an
	 * item goes on to the GUI.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		String title = event.getView().getTitle();
		
		if(!title.equals(AuctionHouse.inventory_name) && !title.equals(AuctionItemGUI.inventory_name)) {
			return;
		}
		event.setCancelled(true);
		if(event.getCurrentItem() == null) {
			return;
		}
		
		Player player = (Player)event.getWhoClicked();
		if(title.equals(AuctionHouse.inventory_name)) {
			AuctionHouse.clicked(player, event.getRawSlot(), event.getCurrentItem(), event.getInventory(), title);
		}else {
			AuctionItemGUI.clicked(player, event.getRawSlot(), event.getCurrentItem(), event.getInventory(), title);
		}
	}
}
