// Stand-in for the Bukkit server API (not the real one): an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta extends Cloneable {
	/** True for a name that is set and not empty. */
	boolean hasDisplayName();

	String getDisplayName();

	void setDisplayName(String name);

	/** True for a lore of at least one line. */
	boolean hasLore();

	/** A copy of the lore, or null when none was set. */
	List<String> getLore();

	void setLore(List<String> lore);

	ItemMeta clone();
}
