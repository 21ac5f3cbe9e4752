// Stand-in for the Bukkit server API (not the real one): a player who may be offline.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	/** Null when the server never saw the player. */
	String getName();

	UUID getUniqueId();

	boolean hasPlayedBefore();
}
