/*
 * Stops players from equipping armor that PermissionProgressionService says they may not use yet.
 * It covers right-click equips from either hand and inventory clicks that would place a piece in
 * an armor slot. Both handlers first work out which item would end up worn, then call canUse; on
 * refusal they cancel the event and send the "progression.usage-blocked" message. Right-clicks and
 * shift-clicks are checked only when targetArmorSlotEmpty finds the matching armor slot free.
 */
package it.welronix.corearmorx.listener;

import it.welronix.corearmorx.item.ArmorItemAnalysis;
import it.welronix.corearmorx.item.ArmorItemAnalyzer;
import it.welronix.corearmorx.progression.PermissionProgressionService;
import it.welronix.corearmorx.recipe.CraftingCooldownMessageService;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class ArmorUsageListener implements Listener {
    private final ArmorItemAnalyzer analyzer;
    private final PermissionProgressionService progressionService;
    private final CraftingCooldownMessageService cooldownMessages;

    public ArmorUsageListener(
            ArmorItemAnalyzer analyzer,
            PermissionProgressionService progressionService,
            CraftingCooldownMessageService cooldownMessages
    ) {
        this.analyzer = analyzer;
        this.progressionService = progressionService;
        this.cooldownMessages = cooldownMessages;
    }

    @EventHandler(ignoreCancelled = true)
    public void onRightClickEquip(PlayerInteractEvent event) {
        // Each hand fires its own event, and either can equip the piece it holds.
        if ((event.getHand() != EquipmentSlot.HAND && event.getHand() != EquipmentSlot.OFF_HAND) || event.getItem() == null) {
            return;
        }
        // With that armor slot already filled, the event is left alone.
        if (!targetArmorSlotEmpty(event.getPlayer(), event.getItem())) {
            return;
        }
        // Cancelling cancels the whole interact event, so no other right-click use of the item
        // goes through in this case either.
        if (!this.progressionService.canUse(event.getPlayer(), event.getItem())) {
            event.setCancelled(true);
            this.cooldownMessages.send(event.getPlayer(), "progression.usage-blocked");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        ItemStack candidate = equipCandidate(event, player);
        if (candidate == null) {
            return;
        }

        if (!this.progressionService.canUse(player, candidate)) {
            event.setCancelled(true);
            this.cooldownMessages.send(player, "progression.usage-blocked");
        }
    }

    /**
     * Returns the item the click would put on the player, or null when the click is not treated as
     * an equip.
     */
    private ItemStack equipCandidate(InventoryClickEvent event, Player player) {
        if (event.getSlotType() == InventoryType.SlotType.ARMOR) {
            // A number key on an armor slot brings in the hotbar item; getHotbarButton is negative
            // when no key applies, and that gives null.
            if (event.getClick() == ClickType.NUMBER_KEY) {
                int hotbarButton = event.getHotbarButton();
                return hotbarButton >= 0 ? player.getInventory().getItem(hotbarButton) : null;
            }
            // SWAP_OFFHAND on an armor slot brings in the off-hand item.
            if (event.getClick() == ClickType.SWAP_OFFHAND) {
                return player.getInventory().getItemInOffHand();
            }
            // Any other click on an armor slot places the cursor item; a null or air cursor means
            // nothing is being put on.
            ItemStack cursor = event.getCursor();
            return cursor == null || cursor.getType().isAir() ? null : cursor;
        }

        Inventory clickedInventory = event.getClickedInventory();
        if (!event.isShiftClick() || clickedInventory == null || event.getCurrentItem() == null) {
            return null;
        }

        ItemStack current = event.getCurrentItem();
        // A shift-click in the player's own inventory counts only while the top inventory is the
        // CRAFTING type, that is, while no other container is open.
        boolean playerInventoryEquip = clickedInventory == player.getInventory()
                && event.getView().getTopInventory().getType() == InventoryType.CRAFTING;
        // A shift-click on the slots of an open container also counts, as long as the matching
        // armor slot is free.
        boolean containerToArmorEquip = clickedInventory == event.getView().getTopInventory()
                && event.getView().getTopInventory().getType() != InventoryType.CRAFTING;
        if (!playerInventoryEquip && !containerToArmorEquip) {
            return null;
        }
        return targetArmorSlotEmpty(player, current) ? current : null;
    }

    /**
     * Non-armor items, and armor whose piece is unknown, give false, so callers never check them.
     * Example: a helmet with nothing on the head gives true, and with any helmet worn gives false.
     */
    private boolean targetArmorSlotEmpty(Player player, ItemStack item) {
        ArmorItemAnalysis analysis = this.analyzer.analyze(item);
        if (!analysis.isArmor() || analysis.piece().isEmpty()) {
            return false;
        }

        // The switch expression has no default, so a new ArmorPiece constant won't compile here
        // until it gets a case.
        ItemStack equipped = switch (analysis.piece().orElseThrow()) {
            case HELMET -> player.getInventory().getHelmet();
            case CHESTPLATE -> player.getInventory().getChestplate();
            case LEGGINGS -> player.getInventory().getLeggings();
            case BOOTS -> player.getInventory().getBoots();
        };
        return equipped == null || equipped.getType().isAir();
    }
}
