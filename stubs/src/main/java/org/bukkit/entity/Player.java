// Stand-in for the Bukkit server API (not the real one): a player who is online.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
	String getDisplayName();
}
