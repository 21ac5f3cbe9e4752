// Stand-in for the Bukkit server API (not the real one): a plug-in that the server has loaded.
package org.bukkit.plugin;

public interface Plugin {
}
