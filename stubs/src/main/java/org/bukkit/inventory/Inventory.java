// Stand-in for the Bukkit server API (not the real one): the slots of a chest or of a player.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
	int getSize();

	/** Null for an empty slot. */
	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	ItemStack[] getContents();

	void setContents(ItemStack[] items);

	/** The first empty slot, or -1 when all are taken. */
	int firstEmpty();

	/** Puts each item into an empty slot; returns, by argument index, those that found none. */
	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	/** Takes each item's amount out of similar stacks; returns, by argument index, what was not found. */
	HashMap<Integer, ItemStack> removeItem(ItemStack... items);
}
