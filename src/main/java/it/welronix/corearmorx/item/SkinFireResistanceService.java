/*
 * Re-applies the skin fire-resistance policy to skinned items that players carry.
 * normalizeOnlinePlayers walks every online player's inventory. normalizeInventory checks storage,
 * armor and off-hand in turn, and writes a section back only when something in it changed.
 * normalizeItem is the per-item step: it skips empty or non-skinned stacks, lets
 * ArmorProfileService edit the item's meta copy, and sets that meta back only when the policy
 * reports a change. Each method returns how many items it changed.
 */
package it.welronix.corearmorx.item;

import it.welronix.corearmorx.CoreArmorXPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public final class SkinFireResistanceService {
    private final CoreArmorXPlugin plugin;
    private final ArmorItemAnalyzer analyzer;
    private final ArmorProfileService profileService;

    public SkinFireResistanceService(
            CoreArmorXPlugin plugin,
            ArmorItemAnalyzer analyzer,
            ArmorProfileService profileService
    ) {
        this.plugin = plugin;
        this.analyzer = analyzer;
        this.profileService = profileService;
    }

    public int normalizeOnlinePlayers() {
        int changed = 0;
        for (Player player : Bukkit.getOnlinePlayers()) {
            changed += normalizeInventory(player.getInventory());
        }
        return changed;
    }

    public int normalizeInventory(PlayerInventory inventory) {
        int changed = 0;

        // normalizeItem sets new meta on the stacks inside this array; setStorageContents then
        // hands the array back so the inventory holds the updated stacks.
        ItemStack[] storage = inventory.getStorageContents();
        int storageChanges = normalizeContents(storage);
        if (storageChanges > 0) {
            inventory.setStorageContents(storage);
            changed += storageChanges;
        }

        ItemStack[] armor = inventory.getArmorContents();
        int armorChanges = normalizeContents(armor);
        if (armorChanges > 0) {
            inventory.setArmorContents(armor);
            changed += armorChanges;
        }

        // The off-hand is handled on its own because it is in neither the storage nor the armor
        // array.
        ItemStack offHand = inventory.getItemInOffHand();
        if (normalizeItem(offHand)) {
            inventory.setItemInOffHand(offHand);
            changed++;
        }

        if (changed > 0 && this.plugin.configService().isDebug()) {
            this.plugin.getLogger().info("Normalized skin fire resistance on " + changed + " item(s).");
        }
        return changed;
    }

    public boolean normalizeItem(ItemStack item) {
        if (item == null || item.getType().isAir() || !this.analyzer.analyze(item).isSkinned()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        // A false result from applySkinFireResistancePolicy means nothing changed, so the meta is
        // not written back and the item isn't counted.
        if (meta == null || !this.profileService.applySkinFireResistancePolicy(meta)) {
            return false;
        }

        item.setItemMeta(meta);
        return true;
    }

    /**
     * Null slots are passed through as they are, and normalizeItem returns false for them.
     */
    private int normalizeContents(ItemStack[] contents) {
        int changed = 0;
        for (ItemStack item : contents) {
            if (normalizeItem(item)) {
                changed++;
            }
        }
        return changed;
    }
}
