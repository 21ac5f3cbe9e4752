// Stand-in for a Bukkit server (not a real one): a player, online or known from earlier in this run.
package standin;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

class StandinPlayer implements Player {
	private final ConsoleServer server;
	private final String name;
	private final UUID id;
	private final PlayerInventory inventory = new StandinInventory.OfPlayer();
	private InventoryView view;
	boolean op;
	int joins;

	StandinPlayer(ConsoleServer server, String name, UUID id) {
		this.server = server;
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	/** True from the second time the player joins in this run. */
	public boolean hasPlayedBefore() {
		return joins > 1;
	}

	/** An operator holds every permission, others those that plugin.yml gives by default. */
	public boolean hasPermission(String permission) {
		return op || server.defaultPermissions.contains(permission.toLowerCase(Locale.ROOT));
	}

	public void sendMessage(String message) {
		server.print(name, message);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public InventoryView openInventory(Inventory inventory) {
		view = new InventoryView(inventory, ((StandinInventory) inventory).title);
		server.print(name, "opened \"" + view.getTitle() + "\"");
		return view;
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	public void closeInventory() {
		view = null;
	}
}
