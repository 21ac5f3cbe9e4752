package org.zenveria.auctionsplus;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Chat colour and GUI item helpers for the commands and the GUIs.
 */
public class Utils {
	/**
	 * Turns &amp; colour codes into the codes that players see as colours.
	 */
	public static String chat(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	/**
	 * Puts a stack of the named material into inv at the 1-based invSlot, so slot 1 is index 0, and
	 * returns it. The display name and each lore line go through chat.
	 */
	public static ItemStack createInvItem(Inventory inv, String materialId, int amount, int invSlot, String displayName, String... loreString) {
		ItemStack item = new ItemStack(Material.matchMaterial(materialId), amount);
		ItemMeta meta = item.getItemMeta();
		List<String> lore = new ArrayList<String>();
		
		meta.setDisplayName(Utils.chat(displayName));
		for(String s : loreString) {
			lore.add(Utils.chat(s));
		}
		meta.setLore(lore);
		item.setItemMeta(meta);
		
		inv.setItem(invSlot - 1, item);
		return item;
	}
}
