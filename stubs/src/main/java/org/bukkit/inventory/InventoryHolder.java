// Stand-in for the Bukkit server API (not the real one): what an inventory belongs to; the plug-in passes null.
package org.bukkit.inventory;

public interface InventoryHolder {
}
