// Stand-in for the Bukkit server API (not the real one): hands events to the plug-ins' listeners.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	/** Each @EventHandler method of the listener from now on gets the events of its parameter's type. */
	void registerEvents(Listener listener, Plugin plugin);

	void callEvent(Event event);
}
