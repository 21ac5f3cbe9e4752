/*
 * Runs the auction plugin end to end on a fresh ConsoleServer for each test, in a JUnit temporary
 * folder, and drives it with console lines through run. run clears the captured output first, so
 * each call returns only what its own lines printed. Results are checked in two ways: by rereading
 * the YAML files under plugins/AuctionsPlus through file, auction and coins, and by looking at the
 * top inventory each player has open. auctionSword builds the setup that eight of the fourteen
 * tests start from: Alice and Bob online and one listed sword.
 */
package org.zenveria.auctionsplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

/**
 * Each test enables the plugin on the stand-in server in its own folder and drives it with console lines.
 */
class AuctionsPlusTest {
	/**
	 * A fresh empty folder for each test, so files saved in one test never show up in another.
	 */
	@TempDir
	File folder;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	ConsoleServer server;

	@BeforeEach
	void start() throws Exception {
		// Output is encoded as UTF-8 here and decoded as UTF-8 in run, so the section signs of
		// colour codes survive the round trip.
		server = new ConsoleServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
		// The plugin is taken from target/classes, so the main sources must be compiled before
		// these tests run.
		server.load(new File("target/classes"));
	}

	/** Runs the console lines and returns what they printed. */
	String run(String... lines) {
		// auctionItemListsHeldStack reads out right after auctionSword, so it sees only the output
		// of auctionSword's last run, the /auctionitem one.
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	YamlConfiguration file(String name) {
		// The file is reread on each call, so it shows what the plugin last saved; a missing file
		// gives an empty configuration, so lookups give null or 0.
		return YamlConfiguration.loadConfiguration(new File(folder, "plugins/AuctionsPlus/" + name));
	}

	ConfigurationSection auction(String id) {
		// Null once the auction is gone, which the buy and delete tests use to see its removal.
		return file("Auctions.yml").getConfigurationSection("Auctions." + id);
	}

	int coins(String player) {
		// Works only while the player is online, since getPlayer looks among online players; the
		// file is named by UUID.
		return file("Players/" + Bukkit.getPlayer(player).getUniqueId() + ".yml").getInt("Player.Coins");
	}

	Inventory open(String player) {
		// Throws when the player has nothing open, since getOpenInventory then gives null.
		return Bukkit.getPlayer(player).getOpenInventory().getTopInventory();
	}

	String title(String player) {
		return Bukkit.getPlayer(player).getOpenInventory().getTitle();
	}

	/** Alice and Bob join, and Bob auctions a sword with the lore "Sharp" for 250; returns its ID. */
	String auctionSword() {
		run("join Alice", "join Bob", "give Bob DIAMOND_SWORD");
		ItemStack sword = Bukkit.getPlayer("Bob").getInventory().getItem(0);
		ItemMeta meta = sword.getItemMeta();
		// The lore is set before auctioning so tests can see it kept under oldLores and given back
		// to the buyer.
		meta.setLore(List.of("Sharp"));
		sword.setItemMeta(meta);
		run("Bob /auctionitem 250");
		// The folder starts empty, so the only key under Auctions is the new listing's ID.
		return file("Auctions.yml").getConfigurationSection("Auctions").getKeys(false).iterator().next();
	}

	@Test
	void enableWritesDefaults() {
		YamlConfiguration config = file("config.yml");
		assertEquals("&cInsufficient amount of coins!", config.getString("messages.insufficientCoins"));
		assertEquals("auctionsplus.coins.give", config.getString("permissions.giveCoins"));
		// get rather than getStringList, so a missing key, which gives null, fails instead of
		// reading as an empty list.
		assertEquals(List.of(), config.get("bannedItems"));
		assertEquals(List.of("BLACK_STAINED_GLASS_PANE"), config.getStringList("auctionHouseBounds"));
		assertEquals(Set.of(), file("Auctions.yml").getConfigurationSection("Auctions").getKeys(false));
	}

	@Test
	void joinCreatesPlayerFile() {
		run("join Alice");
		// get rather than getInt, so a missing Coins entry fails instead of reading as 0.
		assertEquals(0, file("Players/" + Bukkit.getPlayer("Alice").getUniqueId() + ".yml").get("Player.Coins"));
	}

	@Test
	void auctionItemListsHeldStack() {
		String id = auctionSword();
		String printed = out.toString(StandardCharsets.UTF_8);
		assertNull(Bukkit.getPlayer("Bob").getInventory().getItem(0));
		ConfigurationSection auction = auction(id);
		assertEquals(id, auction.getString("ID"));
		assertEquals(Bukkit.getPlayer("Bob").getUniqueId().toString(), auction.getString("Seller"));
		assertEquals(250, auction.getInt("Cost"));
		assertEquals(Material.DIAMOND_SWORD, auction.getItemStack("Item").getType());
		// The listing's shown lore has seller, cost and ID but not "Sharp", so the item's own lore
		// is checked here.
		assertEquals(List.of("Sharp"), auction.getStringList("oldLores"));
		// The broadcast reaches every online player, the buyer-to-be Alice as well as Bob.
		assertTrue(printed.contains("[Alice] [Auction House] Bob Auctioned DIAMOND SWORD!"), printed);
		assertTrue(printed.contains("[Bob] [Auction House] Bob Auctioned DIAMOND SWORD!"), printed);
	}

	@Test
	void auctionHouseShowsBorderAndListing() {
		String id = auctionSword();
		run("Alice /ah");
		// Corners and row ends of the 54-slot, six-row chest: 0 and 8 top corners, 9 and 17 second
		// row, 36 and 44 fifth row, 45 and 53 bottom corners.
		for (int slot : new int[] {0, 8, 9, 17, 36, 44, 45, 53}) {
			assertEquals(Material.BLACK_STAINED_GLASS_PANE, open("Alice").getItem(slot).getType());
		}
		// Slot 10 is the first inner slot, row 1 column 1; the &8 and &6 codes come back as §8 and
		// §6 after chat.
		assertEquals(List.of("", "§8Seller: §6Bob", "", "§8Cost: §6250", "", "§8ID: §6" + id, ""), open("Alice").getItem(10).getItemMeta().getLore());
	}

	@Test
	void coinsGiveAddsToStoredCoins() {
		// Bob's quit and rejoin sends him through the join path for an existing file; the first
		// give happens before run clears the output.
		run("join Alice", "join Bob", "quit Bob", "join Bob", "op Alice", "Alice /coins give Bob 100");
		String printed = run("Alice /coins give Bob 50");
		// 100 from the first give plus 50 from the second makes 150; a give that replaced the
		// count would leave 50.
		assertEquals(150, coins("Bob"));
		assertTrue(printed.contains("[Alice] [Coin Manager] You successfully gave 50 coins to Bob!"), printed);
	}

	@Test
	void clickOnListingOpensItemView() {
		auctionSword();
		// Alice, an op, gets an apple in the last slot, where Bob, the seller without op, gets a
		// plain pane.
		run("op Alice", "Alice /ah", "click Alice 10", "Bob /ah", "click Bob 10");
		assertEquals("Auction House Item", title("Alice"));
		// Slot 22 is row 2 column 4, the middle; 29 and 33 are row 3 columns 2 and 6.
		assertEquals(Material.DIAMOND_SWORD, open("Alice").getItem(22).getType());
		assertEquals(Material.GREEN_TERRACOTTA, open("Alice").getItem(29).getType());
		assertEquals(Material.RED_TERRACOTTA, open("Alice").getItem(33).getType());
		assertEquals(Material.APPLE, open("Alice").getItem(53).getType());
		assertEquals(Material.WHITE_STAINED_GLASS_PANE, open("Bob").getItem(53).getType());
	}

	@Test
	void buyPaysSellerAndHandsOverItem() {
		String id = auctionSword();
		run("give Bob DIAMOND", "Bob /auctionitem 5", "join Carol");
		// Carol opening the diamond's view must not change what Alice's view of the sword buys.
		run("quit Alice", "join Alice", "op Alice", "Alice /coins give Alice 1000", "Alice /ah", "click Alice 10", "Carol /ah", "click Carol 11");
		String printed = run("click Alice 29");
		// Alice pays the sword's 250 out of 1000, leaving 750, and Bob goes from 0 to 250.
		assertEquals(750, coins("Alice"));
		assertEquals(250, coins("Bob"));
		ItemStack bought = Bukkit.getPlayer("Alice").getInventory().getItem(0);
		assertEquals(Material.DIAMOND_SWORD, bought.getType());
		// The bought sword carries "Sharp" again, not the listing lore shown in the auction house.
		assertEquals(List.of("Sharp"), bought.getItemMeta().getLore());
		assertNull(auction(id));
		assertTrue(printed.contains("[Bob] [Auction House] Alice Bought DIAMOND SWORD!"), printed);
		assertTrue(printed.contains("[Alice] [Auction House] Alice Bought DIAMOND SWORD!"), printed);
	}

	@Test
	void cancelReopensAuctionHouse() {
		auctionSword();
		// 33 is the red terracotta of the item view.
		run("Alice /ah", "click Alice 10", "click Alice 33");
		assertEquals("Auction House BETA", title("Alice"));
	}

	@Test
	void deleteNeedsPermissionAndRemovesAuction() {
		String id = auctionSword();
		// Bob is not op, so his click on the last slot leaves the auction in place.
		run("Bob /ah", "click Bob 10", "click Bob 53");
		assertNotNull(auction(id));
		run("op Alice", "Alice /ah", "click Alice 10", "click Alice 53");
		assertNull(auction(id));
		assertEquals("Auction House BETA", title("Alice"));
	}

	@Test
	void fixAuctionFillsMissingFields() throws Exception {
		YamlConfiguration auctions = file("Auctions.yml");
		// An auction 7 holding only a Cost, so fixAuction has every other field to fill in.
		auctions.set("Auctions.7.Cost", 5);
		auctions.save(new File(folder, "plugins/AuctionsPlus/Auctions.yml"));
		// Called directly, which works because start has already enabled the plugin.
		AuctionManager.fixAuction("7");
		ConfigurationSection fixed = auction("7");
		assertEquals(5, fixed.getInt("Cost"));
		// The ID is filled in from the section's key.
		assertEquals("7", fixed.getString("ID"));
		assertNotNull(fixed.getString("Seller"));
		assertEquals(Material.DIRT, fixed.getItemStack("Item").getType());
		assertEquals(List.of(), fixed.get("oldLores"));
		assertNotNull(fixed.getConfigurationSection("Bids"));
	}

	@Test
	void clicksInGuisAreCancelled() {
		auctionSword();
		// A click on the border pane is cancelled, so the pane stays in slot 0.
		run("Alice /ah", "click Alice 0");
		assertEquals(Material.BLACK_STAINED_GLASS_PANE, open("Alice").getItem(0).getType());
		run("click Alice 10", "click Alice 22");
		assertEquals(Material.DIAMOND_SWORD, open("Alice").getItem(22).getType());
		// Clicking the shown sword moved nothing out: every slot of Alice's own inventory is still
		// empty.
		assertTrue(Arrays.stream(Bukkit.getPlayer("Alice").getInventory().getContents()).allMatch(Objects::isNull));
	}

	@Test
	void auctionItemRefusals() {
		run("join Bob", "give Bob DIAMOND_SWORD");
		// The ban is set in memory only, not saved, so the test expects the plugin to read
		// bannedItems when the command runs.
		AuctionsPlus.plugin.getConfig().set("bannedItems", List.of("DIAMOND_SWORD"));
		assertTrue(run("Bob /auctionitem 250").contains("[Bob] You cant auction this item!"));
		assertTrue(run("Bob /auctionitem abc").contains("[Bob] Something went wrong!"));
		assertTrue(run("Bob /auctionitem").contains("[Bob] /auctionitem <cost>"));
		// After the three refusals the sword is still in Bob's hand and no auction was written.
		assertNotNull(Bukkit.getPlayer("Bob").getInventory().getItem(0));
		assertEquals(Set.of(), file("Auctions.yml").getConfigurationSection("Auctions").getKeys(false));
	}

	@Test
	void commandRefusals() {
		run("join Bob", "join Carol", "op Carol");
		// A line without a player name runs as the console.
		assertTrue(run("/ah").contains("[console] You cant run this command as the console!"));
		assertTrue(run("Carol /coins give Bob").contains("[Carol] Invalid arguments!"));
		String printed = run("Carol /coins give Bob 10");
		assertTrue(!printed.contains("successfully") && coins("Bob") == 0, printed);
		// A permission node Bob lacks, so /ah is refused and no inventory is left open.
		AuctionsPlus.plugin.getConfig().set("permissions.openAuctionHouse", "auctionsplus.vip");
		assertTrue(run("Bob /ah").contains("[Bob] You need to have specific permissions to access this!"));
		assertNull(Bukkit.getPlayer("Bob").getOpenInventory());
	}

	@Test
	void buyRefusals() {
		String id = auctionSword();
		// Alice gets 100 coins, less than the sword's 250, and Carol gets 1000 so she can buy it
		// later.
		run("quit Alice", "join Alice", "op Alice", "Alice /coins give Alice 100", "join Carol", "quit Carol", "join Carol", "Alice /coins give Carol 1000");
		assertTrue(run("Alice /ah", "click Alice 10", "click Alice 29").contains("[Alice] Insufficient amount of coins!"));
		assertEquals(100, coins("Alice"));
		assertEquals(0, coins("Bob"));
		assertNotNull(auction(id));
		assertTrue(run("Bob /ah", "click Bob 10", "click Bob 29").contains("[Bob] You cant buy your own auction!"));
		run("Alice /ah", "click Alice 10");
		// 36 stones fill all 36 slots of Alice's inventory, so the bought sword would have no
		// room.
		for (int slot = 0; slot < 36; slot++) {
			server.line("give Alice STONE");
		}
		assertTrue(run("click Alice 29").contains("[Alice] Your inventory is full!"));
		// Bob's view stays open while Carol buys the sword, so his later buy click finds the
		// auction gone.
		run("Bob /ah", "click Bob 10", "Carol /ah", "click Carol 10", "click Carol 29");
		assertTrue(run("click Bob 29").contains("[Bob] Could not find auction! (Already bought?)"));
	}
}
