// Stand-in for the Bukkit server API (not the real one): what a server offers to plug-ins.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public interface Server {
	Collection<? extends Player> getOnlinePlayers();

	/** The online player with this name, in any case, or null. */
	Player getPlayer(String name);

	OfflinePlayer getOfflinePlayer(UUID id);

	PluginManager getPluginManager();

	Inventory createInventory(InventoryHolder owner, int size);

	Inventory createInventory(InventoryHolder owner, int size, String title);
}
