// Stand-in for the Bukkit server API (not the real one): the item types the plug-in names, and a few
// ordinary ones that players hold and auction.
package org.bukkit;

import java.util.Locale;

public enum Material {
	AIR, STONE, DIRT, BEDROCK, APPLE, DIAMOND, DIAMOND_SWORD, BLACK_STAINED_GLASS_PANE,
	WHITE_STAINED_GLASS_PANE, GREEN_TERRACOTTA, RED_TERRACOTTA;

	/** Finds a type by name in any case, with or without "minecraft:", spaces read as '_'; else null. */
	public static Material matchMaterial(String name) {
		String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_');
		for (Material material : values()) {
			if (material.name().equals(key)) {
				return material;
			}
		}
		return null;
	}
}
