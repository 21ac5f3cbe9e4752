// Stand-in for the Bukkit server API (not the real one): a section of a configuration, read and written
// through dotted paths such as "messages.boughtItem".
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public interface ConfigurationSection {
	/** Null when nothing is stored at the path. */
	Object get(String path);

	/** Creates the sections on the way; null removes the key. */
	void set(String path, Object value);

	/** A new empty section at the path, in place of what was there. */
	ConfigurationSection createSection(String path);

	String getString(String path);

	/** Any stored number as an int; 0 when there is none. */
	int getInt(String path);

	/** Each element as text; an empty list when there is no list. */
	List<String> getStringList(String path);

	ItemStack getItemStack(String path);

	ConfigurationSection getConfigurationSection(String path);

	/** The keys of this section; deep is not supported: only false is called. */
	Set<String> getKeys(boolean deep);
}
