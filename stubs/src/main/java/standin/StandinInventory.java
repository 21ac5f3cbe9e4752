// Stand-in for a Bukkit server (not a real one): an inventory held as an array of slots. Stacks are
// stored as they are given, not copied, and added items are not merged into stacks already there.
package standin;

import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class StandinInventory implements Inventory {
	private final ItemStack[] slots;
	final String title;

	StandinInventory(int size, String title) {
		slots = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int index) {
		return slots[index];
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = item;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = i < items.length ? items[i] : null;
		}
	}

	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				return i;
			}
		}
		return -1;
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int slot = firstEmpty();
			if (slot < 0) {
				left.put(i, items[i]);
			} else {
				slots[slot] = items[i];
			}
		}
		return left;
	}

	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			for (int slot = 0; slot < slots.length && amount > 0; slot++) {
				if (items[i].isSimilar(slots[slot])) {
					int taken = Math.min(amount, slots[slot].getAmount());
					amount -= taken;
					if (taken == slots[slot].getAmount()) {
						slots[slot] = null;
					} else {
						slots[slot].setAmount(slots[slot].getAmount() - taken);
					}
				}
			}
			if (amount > 0) {
				left.put(i, items[i]);
			}
		}
		return left;
	}

	/** A player's 36 slots; slot 0 is the one in hand. */
	static class OfPlayer extends StandinInventory implements PlayerInventory {
		OfPlayer() {
			super(36, "Inventory");
		}

		public int getHeldItemSlot() {
			return 0;
		}
	}
}
