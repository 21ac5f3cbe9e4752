/*
 * Shows one auction in detail and carries out buy, cancel and delete clicks on it. Initialize
 * stores the stack and auction ID in static fields and resets the template. GUI records that ID
 * under the viewer's UUID, fills empty slots with white panes, adds Buy, Cancel and an optional
 * Delete button, puts the item in slot 22, and copies everything into a titled inventory. clicked
 * takes the ID for the clicking player from itemIDs, re-reads the auction and player files, and on
 * a purchase moves coins, gives the item and removes the auction. Cancel and a successful delete
 * both rebuild AuctionHouse.
 */
package org.zenveria.auctionsplus.guis;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.zenveria.auctionsplus.AuctionManager;
import org.zenveria.auctionsplus.AuctionsPlus;
import org.zenveria.auctionsplus.PlayerFilesManager;
import org.zenveria.auctionsplus.Utils;

public class AuctionItemGUI {

    public static Inventory inv;

    public static String inventory_name = Utils.chat("Auction House Item");
    /**
     * Set by Initialize and overwritten by the next call from any player. GUI copies itemID into
     * itemIDs.
     */
    public static ItemStack item;
    public static String itemID;
    // The auction ID that each player's open item view shows, since several players can have one open.
    public static Map<UUID, String> itemIDs = new HashMap<UUID, String>();
    public static int inv_size = 6 * 9;

    public static void Initialize(ItemStack biditem, String ID) {
        inv = Bukkit.createInventory(null, inv_size);
        item = biditem;
        itemID = ID;
    }

    public static Inventory GUI(Player p) {
        Inventory toReturn = Bukkit.createInventory(null, inv_size, inventory_name);
        // Recorded before building, so the click handler finds this player's auction even if
        // another player opens a different item in between.
        itemIDs.put(p.getUniqueId(), itemID);
        String editAuctionHousePerm;
        // A missing permission key gets the default node, which is written to config, saved and
        // reloaded; the delete branch of clicked reads it the same way.
        if (AuctionsPlus.plugin.getConfig().get("permissions.deleteAuction") != null) {
            editAuctionHousePerm = AuctionsPlus.plugin.getConfig().getString("permissions.deleteAuction");
        } else {
            editAuctionHousePerm = "auctionsplus.deleteAuction";
            AuctionsPlus.plugin.getConfig().set("permissions.deleteAuction", "auctionsplus.deleteAuction");
            AuctionsPlus.plugin.saveConfig();
            AuctionsPlus.plugin.reloadConfig();
        }


        // Empty template slots get a white pane whose lore has the same ID marker as the house
        // border.
        for (int slot = 0; slot < inv.getSize(); slot++) {
            if ((inv.getItem(slot) == null || inv.getItem(slot).getType() == Material.AIR) && (slot != 22 && slot != 29 && slot != 33 || slot != 54)) {
                ItemStack pane = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
                ItemMeta panemeta = pane.getItemMeta();
                panemeta.setLore(Arrays.asList("","§8ID: §60",""));
                pane.setItemMeta(panemeta);

                inv.setItem(slot, pane);
            }
        }



        // Only players holding the configured permission see the delete button; others get a plain
        // pane in its place.
        if (p.hasPermission(editAuctionHousePerm)) {
            Utils.createInvItem(inv, "APPLE", 1, 54, "Delete auction", "", "§8Deletes the auction!", "");
        } else {
            Utils.createInvItem(inv, "WHITE_STAINED_GLASS_PANE", 1, 54, "", "", "§8ID: §60", "");
        }
        // clicked reacts to raw slots 29, 33 and 53, one below the positions 30, 34 and 54 passed
        // here, while the item goes straight into raw slot 22.
        Utils.createInvItem(inv, "GREEN_TERRACOTTA", 1, 30, "Buy", "", "§8Buy item", "");
        Utils.createInvItem(inv, "RED_TERRACOTTA", 1, 34, "Cancel", "", "§8Cancel", "");

        inv.setItem(22, item);

        toReturn.setContents(inv.getContents());
        return toReturn;
    }

    public static void clicked(Player p, int slot, ItemStack clicked, Inventory inv, String invtitle) {
        // The per-player ID, not the static itemID, so another player's Initialize in between does
        // not change which auction this click acts on.
        String itemID = itemIDs.get(p.getUniqueId());

        // Buy. If the buyer has no player file, no message is sent and the view just closes.
        if (slot == 29) {
            if (PlayerFilesManager.playerFileExists(p.getUniqueId().toString())) {

                PlayerFilesManager.ScanPlayer(p.getUniqueId().toString());
                YamlConfiguration AuctionsFile = AuctionManager.getAuctions();
                YamlConfiguration BuyerFile = PlayerFilesManager.getPlayer(p.getUniqueId().toString());


                // A purchase needs one empty inventory slot; firstEmpty returns -1 when none is
                // left.
                if (p.getInventory().firstEmpty() != -1) {
                    // The auction is re-read from storage, so one bought or deleted since the view
                    // opened gets the not-found message.
                    if (AuctionsFile.get("Auctions." + itemID) != null) {
                        OfflinePlayer seller = Bukkit.getOfflinePlayer(UUID.fromString(AuctionsFile.getString("Auctions." + itemID + ".Seller")));

                        // Buyer and seller are compared by UUID string; a seller clicking their
                        // own auction gets cantBuyOwnAuction.
                        if (!p.getUniqueId().toString().equalsIgnoreCase(seller.getUniqueId().toString())) {

                            // Both player files must exist before coins move; otherwise the
                            // errorFetchingCoins message is sent.
                            if (!PlayerFilesManager.playerFileExists(p.getUniqueId().toString()) || !PlayerFilesManager.playerFileExists(seller.getUniqueId().toString())) {
                                String errorMsg;
                                // Each message key works the same way: when it is absent, the
                                // built-in text is sent and also written to config, saved and
                                // reloaded, so later calls use the config value.
                                if (AuctionsPlus.plugin.getConfig().get("messages.errorFetchingCoins") != null) {
                                    errorMsg = Utils.chat(AuctionsPlus.plugin.getConfig().getString("messages.errorFetchingCoins"));
                                } else {
                                    errorMsg = Utils.chat("&cThere was an error trying to fetch your coins!");
                                    AuctionsPlus.plugin.getConfig().set("messages.errorFetchingCoins", "&cThere was an error trying to fetch your coins!");
                                    AuctionsPlus.plugin.saveConfig();
                                    AuctionsPlus.plugin.reloadConfig();
                                }
                                p.sendMessage(errorMsg);
                            } else {
                                PlayerFilesManager.ScanPlayer(seller.getUniqueId().toString());
                                YamlConfiguration SellerFile = PlayerFilesManager.getPlayer(seller.getUniqueId().toString());

                                int cost = AuctionsFile.getInt("Auctions." + itemID + ".Cost");
                                ItemStack item = AuctionsFile.getItemStack("Auctions." + itemID + ".Item");
                                ItemMeta itemmeta = item.getItemMeta();
                                String itemname;
                                if (itemmeta.hasDisplayName()) {
                                    itemname = itemmeta.getDisplayName();
                                } else {
                                    // Without a display name, the material name is used with
                                    // underscores turned into spaces, e.g. DIAMOND_SWORD becomes
                                    // "DIAMOND SWORD".
                                    itemname = item.getType().toString().replaceAll("_", " ");
                                }

                                int BuyerCoins = BuyerFile.getInt("Player.Coins");
                                int SellerCoins = SellerFile.getInt("Player.Coins");

                                // An equal balance is enough. Example: buyer 500, cost 300, seller
                                // 40 gives buyer 200 and seller 340. The compound assignments pass
                                // the new totals to set.
                                if (BuyerCoins >= cost) {
                                    BuyerFile.set("Player.Coins", BuyerCoins -= cost);
                                    SellerFile.set("Player.Coins", SellerCoins += cost);
                                    // The lore is replaced by oldLores, removing the display lore
                                    // that AuctionHouse.GUI stored on the item.
                                    itemmeta.setLore(AuctionsFile.getStringList("Auctions." + itemID + ".oldLores"));
                                    item.setItemMeta(itemmeta);
                                    // The item is given and the auction removed in memory first;
                                    // then the buyer, seller and auction files are saved in that
                                    // order.
                                    p.getInventory().addItem(item);
                                    AuctionsFile.set("Auctions." + itemID, null);
                                    PlayerFilesManager.savePlayer(BuyerFile, p.getUniqueId().toString());
                                    PlayerFilesManager.savePlayer(SellerFile, seller.getUniqueId().toString());
                                    AuctionManager.saveAuctions(AuctionsFile);
                                    // The message is built once per online player. A configured
                                    // text may use %playername%, %item%, %cost% and %auctionid%;
                                    // the default written here uses only the first two.
                                    Bukkit.getOnlinePlayers().forEach(onlineplayer -> {
                                        String boughtMsg;
                                        if (AuctionsPlus.plugin.getConfig().get("messages.boughtItem") != null) {
                                            boughtMsg =
                                                    Utils.chat(AuctionsPlus.plugin.getConfig().getString("messages.boughtItem").replaceAll("%playername%", p.getDisplayName()).replaceAll("%item%", itemname)
                                                            .replaceAll("%cost%", String.valueOf(cost)).replaceAll("%auctionid%", itemID));
                                        } else {
                                            boughtMsg = Utils.chat("[&aAuction House&f] &6" + p.getDisplayName() + " &fBought&6 " + itemname + "&f!");
                                            AuctionsPlus.plugin.getConfig().set("messages.boughtItem",
                                                    "[&aAuction House&f] &6%playername% &fBought&6 %item%&f!");
                                            AuctionsPlus.plugin.saveConfig();
                                            AuctionsPlus.plugin.reloadConfig();
                                        }
                                        onlineplayer.sendMessage(boughtMsg);
                                    });

                                } else {
                                    // Not enough coins: nothing changes in either file.
                                    String errorMsg;
                                    if (AuctionsPlus.plugin.getConfig().get("messages.insufficientCoins") != null) {
                                        errorMsg = Utils.chat(AuctionsPlus.plugin.getConfig().getString("messages.insufficientCoins"));
                                    } else {
                                        errorMsg = Utils.chat("&cInsufficient amount of coins!");
                                        AuctionsPlus.plugin.getConfig().set("messages.insufficientCoins", "&cInsufficient amount of coins!");
                                        AuctionsPlus.plugin.saveConfig();
                                        AuctionsPlus.plugin.reloadConfig();
                                    }
                                    p.sendMessage(errorMsg);
                                }

                            }
                        } else {
                            String errorMsg;
                            if (AuctionsPlus.plugin.getConfig().get("messages.cantBuyOwnAuction") != null) {
                                errorMsg = Utils.chat(AuctionsPlus.plugin.getConfig().getString("messages.cantBuyOwnAuction"));
                            } else {
                                errorMsg = Utils.chat("&cYou cant buy your own auction!");
                                AuctionsPlus.plugin.getConfig().set("messages.cantBuyOwnAuction", "&cYou cant buy your own auction!");
                                AuctionsPlus.plugin.saveConfig();
                                AuctionsPlus.plugin.reloadConfig();
                            }
                            p.sendMessage(errorMsg);
                        }
                    } else {
                        // Reached when the auction key no longer exists in storage.
                        String errorMsg;
                        if (AuctionsPlus.plugin.getConfig().get("messages.auctionNotFound") != null) {
                            errorMsg = Utils.chat(AuctionsPlus.plugin.getConfig().getString("messages.auctionNotFound"));
                        } else {
                            errorMsg = Utils.chat("&cCould not find auction! (Already bought?)");
                            AuctionsPlus.plugin.getConfig().set("messages.auctionNotFound", "&cCould not find auction! (Already bought?)");
                            AuctionsPlus.plugin.saveConfig();
                            AuctionsPlus.plugin.reloadConfig();
                        }
                        p.sendMessage(errorMsg);
                    }
                } else {
                    // Reached when firstEmpty found no empty slot; nothing is bought.
                    String errorMsg;
                    if (AuctionsPlus.plugin.getConfig().get("messages.inventoryFull") != null) {
                        errorMsg = Utils.chat(AuctionsPlus.plugin.getConfig().getString("messages.inventoryFull"));
                    } else {
                        errorMsg = Utils.chat("&cYour inventory is full!");
                        AuctionsPlus.plugin.getConfig().set("messages.inventoryFull", "&cYour inventory is full!");
                        AuctionsPlus.plugin.saveConfig();
                        AuctionsPlus.plugin.reloadConfig();
                    }
                    p.sendMessage(errorMsg);
                }
            }
            // The view closes after every buy attempt, whether it succeeded or not.
            p.closeInventory();
        } else if (slot == 33) {
            // Cancel returns to a freshly built auction house.
            p.closeInventory();
            AuctionHouse.Initialize();
            p.openInventory(AuctionHouse.GUI(p));

        } else if (slot == 53) {
            // The permission is checked again at click time. Without it, or if the auction is
            // already gone, the click does nothing and the view stays open.
            String editAuctionHousePerm;
            if (AuctionsPlus.plugin.getConfig().get("permissions.deleteAuction") != null) {
                editAuctionHousePerm = AuctionsPlus.plugin.getConfig().getString("permissions.deleteAuction");
            } else {
                editAuctionHousePerm = "auctionsplus.deleteAuction";
                AuctionsPlus.plugin.getConfig().set("permissions.deleteAuction", "auctionsplus.deleteAuction");
                AuctionsPlus.plugin.saveConfig();
                AuctionsPlus.plugin.reloadConfig();
            }
            if (p.hasPermission(editAuctionHousePerm)) {
                YamlConfiguration AuctionsFile = AuctionManager.getAuctions();
                if (AuctionsFile.get("Auctions." + itemID) != null) {
                    AuctionsFile.set("Auctions." + itemID, null);
                    AuctionManager.saveAuctions(AuctionsFile);
                    p.closeInventory();
                    AuctionHouse.Initialize();
                    p.openInventory(AuctionHouse.GUI(p));
                }
            }

        }

    }
}
