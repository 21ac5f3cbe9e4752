// Stand-in for the Bukkit server API (not the real one): a stack of items of one type, with its meta.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private Meta meta = new Meta();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** A copy: changes show on the stack only after setItemMeta. */
	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? new Meta() : (Meta) itemMeta.clone();
		return true;
	}

	/** Same type and meta, whatever the amount. */
	public boolean isSimilar(ItemStack stack) {
		return stack != null && type == stack.type && meta.equals(stack.meta);
	}

	/** The stack as plain values for a configuration file. */
	public Map<String, Object> serialize() {
		// Always writes amount, with name and lore at the top level; Bukkit leaves out an amount
		// of 1 and nests name and lore under a meta entry.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		map.put("amount", amount);
		if (meta.displayName != null) {
			map.put("display-name", meta.displayName);
		}
		if (meta.lore != null) {
			map.put("lore", meta.lore);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> args) {
		// Throws without an amount entry in this stub; Bukkit's deserialize takes 1 when amount is
		// absent.
		ItemStack item = new ItemStack(Material.matchMaterial((String) args.get("type")), ((Number) args.get("amount")).intValue());
		item.meta.displayName = (String) args.get("display-name");
		item.meta.lore = (List<String>) args.get("lore");
		return item;
	}

	private static final class Meta implements ItemMeta {
		private String displayName;
		private List<String> lore;

		public boolean hasDisplayName() {
			return displayName != null && !displayName.isEmpty();
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String name) {
			displayName = name;
		}

		public boolean hasLore() {
			return lore != null && !lore.isEmpty();
		}

		public List<String> getLore() {
			return lore == null ? null : new ArrayList<>(lore);
		}

		public void setLore(List<String> lore) {
			this.lore = lore == null ? null : new ArrayList<>(lore);
		}

		public Meta clone() {
			Meta copy = new Meta();
			copy.displayName = displayName;
			copy.setLore(lore);
			return copy;
		}

		public boolean equals(Object other) {
			return other instanceof Meta && Objects.equals(displayName, ((Meta) other).displayName) && Objects.equals(lore, ((Meta) other).lore);
		}

		public int hashCode() {
			return Objects.hash(displayName, lore);
		}
	}
}
