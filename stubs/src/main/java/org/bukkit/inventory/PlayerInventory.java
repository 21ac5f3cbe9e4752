// Stand-in for the Bukkit server API (not the real one): a player's own inventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
	/** The slot of the item in the player's hand. */
	int getHeldItemSlot();
}
