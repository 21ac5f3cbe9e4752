// Stand-in for the Bukkit server API (not the real one): a player's body, with its inventories.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity {
	String getName();

	PlayerInventory getInventory();

	InventoryView openInventory(Inventory inventory);

	/** Null when no inventory is open. */
	InventoryView getOpenInventory();

	void closeInventory();
}
