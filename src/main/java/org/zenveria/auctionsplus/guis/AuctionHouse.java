/*
 * Builds one shared auction house chest view from the stored auctions and routes clicks on it.
 * Initialize resets the static template. GUI then draws a border from a randomly chosen configured
 * material and records every still-empty slot in freeSlots and freeSlotsPerm. It repairs and
 * relabels each stored auction, places the auctions in those slots in key order, and copies the
 * template into a titled inventory. clicked relies on freeSlotsPerm from the last GUI call and on
 * the ID line written into each item's lore, and either deletes the auction or hands it to
 * AuctionItemGUI. All state is static, so every viewer shares one template.
 */
package org.zenveria.auctionsplus.guis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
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
import org.zenveria.auctionsplus.Utils;

public class AuctionHouse {

    /**
     * Untitled template that GUI fills in place. Initialize must run before GUI so the free-slot
     * scan sees only the border and not items left from an earlier build.
     */
    public static Inventory inv;

    public static String inventory_name = Utils.chat("Auction House BETA");

    /**
     * When true, clicked deletes the chosen auction instead of opening it; Initialize resets it to
     * false.
     */
    public static boolean deleteMode;
    public static int inv_size = 6 * 9;
    public static String AHColor;
    /**
     * Slots still open while auctions are being placed; each placed auction removes the first
     * entry.
     */
    public static List<Integer> freeSlots = new ArrayList<Integer>();
    /**
     * Same slots as freeSlots but left untouched after placement, so clicked can tell auction
     * slots from border slots.
     */
    public static List<Integer> freeSlotsPerm = new ArrayList<Integer>();

    /**
     * Material names for the border; GUI draws one of them per build.
     */
    public static List<String> auctionhouseboundaries;

    public static void Initialize() {
        inv = Bukkit.createInventory(null, inv_size);
        deleteMode = false;
    }

    public static Inventory GUI(Player p) {
        Inventory toReturn = Bukkit.createInventory(null, inv_size, inventory_name);
        freeSlots = new ArrayList<>();
        freeSlotsPerm = new ArrayList<>();


        // A missing key gets a one-entry default that is written to config, saved and reloaded. An
        // empty list falls back to the same default without saving it.
        if (AuctionsPlus.plugin.getConfig().get("auctionHouseBounds") != null) {
            if (AuctionsPlus.plugin.getConfig().getStringList("auctionHouseBounds").size() > 0) {
                auctionhouseboundaries = AuctionsPlus.plugin.getConfig().getStringList("auctionHouseBounds");
            } else {
                auctionhouseboundaries = new ArrayList<>();
                auctionhouseboundaries.add("BLACK_STAINED_GLASS_PANE");
            }
        } else {
            auctionhouseboundaries = new ArrayList<String>();
            auctionhouseboundaries.add("BLACK_STAINED_GLASS_PANE");
            AuctionsPlus.plugin.getConfig().set("auctionHouseBounds", auctionhouseboundaries);
            AuctionsPlus.plugin.saveConfig();
            AuctionsPlus.plugin.reloadConfig();
        }

        // One material is drawn per call and used for every border pane of this build. For
        // example, with three names in the list, each has a one-in-three chance.
        AHColor = auctionhouseboundaries.get(new Random().nextInt(auctionhouseboundaries.size()));

        //row 1
        Utils.createInvItem(inv, AHColor, 1, 1, "", "", "§8ID: §60", "");
        // Each border pane carries the lore line "§8ID: §60", which holds the ID marker. clicked
        // only accepts slots from freeSlotsPerm, so these panes are never read as auction 0.
        Utils.createInvItem(inv, AHColor, 1, 2, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 3, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 4, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 5, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 6, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 7, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 8, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 9, "", "", "§8ID: §60", "");

        //row 2
        Utils.createInvItem(inv, AHColor, 1, 10, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 18, "", "", "§8ID: §60", "");

        //row 3
        Utils.createInvItem(inv, AHColor, 1, 19, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 27, "", "", "§8ID: §60", "");

        //row 4
        Utils.createInvItem(inv, AHColor, 1, 28, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 36, "", "", "§8ID: §60", "");

        //row 5
        Utils.createInvItem(inv, AHColor, 1, 37, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 45, "", "", "§8ID: §60", "");

        //row 6
        Utils.createInvItem(inv, AHColor, 1, 46, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 47, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 48, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 49, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 50, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 51, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 52, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 53, "", "", "§8ID: §60", "");
        Utils.createInvItem(inv, AHColor, 1, 54, "", "", "§8ID: §60", "");
        /*
         * BORDER IS CRAETED
         */


        for (int slot = 0; slot < inv.getSize(); slot++) {
            // Only slots left null or air after the border can hold auctions; both lists get them
            // in ascending order.
            if (inv.getItem(slot) == null || inv.getItem(slot).getType() == Material.AIR) {
                freeSlots.add(slot);
                freeSlotsPerm.add(slot);
            }
        }


        // Auctions are read fresh from storage on every build.
        YamlConfiguration AuctionsFile = AuctionManager.getAuctions();
        // each auction takes the next free slot inside the border
        for (String auctionid : AuctionsFile.getConfigurationSection("Auctions").getKeys(false)) {

            // Each missing field is filled with a default and the file is saved and reloaded at
            // once, so the reads below see stored values. The defaults are a fixed UUID, a fixed
            // cost, the key itself as ID, a dirt stack, an empty oldLores list and an empty Bids
            // section.
            if (AuctionsFile.get("Auctions." + auctionid) != null) {
                if(AuctionsFile.get("Auctions." + auctionid + ".Seller") == null){
                    AuctionsFile.set("Auctions." + auctionid  + ".Seller" ,"2466ad13-f6a8-48a8-8c9c-3e1efa2e886c");
                    AuctionManager.saveAuctions(AuctionsFile);
                    AuctionsFile = AuctionManager.getAuctions();
                }

                if(AuctionsFile.get("Auctions." + auctionid  + ".Cost") == null){
                    AuctionsFile.set("Auctions." + auctionid  + ".Cost" ,32767);
                    AuctionManager.saveAuctions(AuctionsFile);
                    AuctionsFile = AuctionManager.getAuctions();
                }

                if(AuctionsFile.get("Auctions." + auctionid  + ".ID") == null){
                    AuctionsFile.set("Auctions." + auctionid  + ".ID" ,auctionid);
                    AuctionManager.saveAuctions(AuctionsFile);
                    AuctionsFile = AuctionManager.getAuctions();
                }

                if(AuctionsFile.get("Auctions." + auctionid  + ".Item") == null){
                    AuctionsFile.set("Auctions." + auctionid  + ".Item" ,new ItemStack(Material.DIRT));
                    AuctionManager.saveAuctions(AuctionsFile);
                    AuctionsFile = AuctionManager.getAuctions();
                }

                if(AuctionsFile.get("Auctions." + auctionid  + ".oldLores") == null){
                    AuctionsFile.set("Auctions." + auctionid  + ".oldLores" ,new ArrayList<String>());
                    AuctionManager.saveAuctions(AuctionsFile);
                    AuctionsFile = AuctionManager.getAuctions();
                }

                if(AuctionsFile.get("Auctions." + auctionid  + ".Bids") == null){
                    AuctionsFile.createSection("Auctions." + auctionid  + ".Bids");
                    AuctionManager.saveAuctions(AuctionsFile);
                    AuctionsFile = AuctionManager.getAuctions();
                }

                // Seller must hold a string that UUID.fromString can parse.
                OfflinePlayer seller = Bukkit.getOfflinePlayer(UUID.fromString(AuctionsFile.getString("Auctions." + auctionid + ".Seller")));
                int cost = AuctionsFile.getInt("Auctions." + auctionid + ".Cost");
                ItemStack item = AuctionsFile.getItemStack("Auctions." + auctionid + ".Item");
                ItemMeta itemmeta = item.getItemMeta();


                // This lore replaces whatever the item had. The ID line is the marker that clicked
                // strips back: auction "a1" gets "§8ID: §6a1" and clicked reads "a1". Cost is
                // grouped by the default locale, so 12500 shows as "12,500" in an English locale.
                List<String> lores = Arrays.asList("",
                        "§8Seller: §6" + seller.getName(),
                        "",
                        "§8Cost: §6" + String.format("%,d", cost),
                        "",
                        "§8ID: §6" + auctionid,
                        "");
                itemmeta.setLore(lores);
                item.setItemMeta(itemmeta);

                // The relabelled item is written back to storage, so the stored Item carries this
                // display lore; a purchase in AuctionItemGUI swaps it for oldLores.
                AuctionsFile.set("Auctions." + auctionid + ".Item",item);
                AuctionManager.saveAuctions(AuctionsFile);

                // Once every free slot is used, further auctions are not shown but stay in
                // storage.
                if(freeSlots.size() > 0) {
                    inv.setItem(freeSlots.get(0), item);
                    freeSlots.remove(0);
                }
            }
        }

        // The template has no title, so its contents are copied into a titled inventory. The
        // template keeps its items until the next Initialize.
        toReturn.setContents(inv.getContents());
        return toReturn;
    }

    public static void clicked(Player p, int slot, ItemStack clicked, Inventory inv, String invtitle) {

        // Only slots that were empty after the border count as auction slots.
        if (freeSlotsPerm.contains(slot)){
            if (!clicked.getItemMeta().hasLore()) {
                return;
            }
            List<String> lores = clicked.getItemMeta().getLore();
            // Every lore line holding the ID marker is acted on.
            lores.forEach(lore -> {
                if (lore.contains("§8ID: §6")) {
                    String ID = lore.replace("§8ID: §6", "");
                    // After a delete the view is rebuilt from scratch, so the removed auction's
                    // slot becomes free. If the ID is already gone, nothing happens and the view
                    // stays open.
                    if (deleteMode) {
                        YamlConfiguration AuctionsFile = AuctionManager.getAuctions();
                        if (AuctionsFile.get("Auctions." + ID) != null) {
                            AuctionsFile.set("Auctions." + ID, null);
                            AuctionManager.saveAuctions(AuctionsFile);
                            p.closeInventory();
                            AuctionHouse.Initialize();
                            p.openInventory(AuctionHouse.GUI(p));
                        }
                    } else if (!deleteMode) {
                        // The clicked stack and its ID go to AuctionItemGUI.Initialize, which must
                        // run before that class's GUI call.
                        p.closeInventory();
                        AuctionItemGUI.Initialize(clicked,ID);
                        p.openInventory(AuctionItemGUI.GUI(p));
                    }
                }
            });
        }

    }
}
