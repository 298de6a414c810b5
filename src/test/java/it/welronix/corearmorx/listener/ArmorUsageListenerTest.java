/*
 * Checks the usage lock: with progression locks and usage blocking on, a player may equip a piece
 * only when holding the use permission of its tier. Right clicks and inventory clicks are fired as
 * events, and a cancelled event means the equip was blocked. Settings are changed in memory
 * without a reload and still take effect at the next event.
 */
package it.welronix.corearmorx.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.welronix.corearmorx.PluginTestBase;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArmorUsageListenerTest extends PluginTestBase {
    private static final String BLOCKED = "You have not unlocked this armor tier yet.";

    private InventoryView ownInventory;

    @BeforeEach
    void lockUsage() {
        config().set("progression-locks.enabled", true);
        config().set("progression-locks.blocks.usage", true);
        // A CRAFTING view of five slots stands for the player's own inventory screen with no
        // container open.
        ownInventory = new InventoryView(player, new Inventory(InventoryType.CRAFTING, 5));
    }

    private boolean cancelled(InventoryView view, InventoryType.SlotType slotType, Inventory clicked, int slot, ClickType click, int hotbarButton) {
        // InventoryAction.NOTHING is passed, so the outcome rests on the click type, cursor, slot
        // and hotbar button.
        return server.getPluginManager().callEvent(new InventoryClickEvent(view, slotType, clicked, slot, click, InventoryAction.NOTHING, hotbarButton)).isCancelled();
    }

    private boolean armorSlotClickCancelled(ClickType click, int hotbarButton) {
        // Slot 39 of the player inventory is the helmet slot; -1 means no hotbar button.
        return cancelled(ownInventory, InventoryType.SlotType.ARMOR, player.getInventory(), 39, click, hotbarButton);
    }

    @Test
    void rightClickEquippingALockedTierIsCancelledWithACooldownedMessage() {
        player.getInventory().setItemInMainHand(ItemStack.of(Material.IRON_HELMET));
        server.rightClick(player);
        // The second right click is blocked too, but only one message arrives because of the
        // message cooldown.
        server.rightClick(player);
        assertNull(player.getInventory().getHelmet());
        assertEquals(List.of(BLOCKED), player.getMessages());

        player.setPermission("corearmorx.use.iron", true);
        server.rightClick(player);
        assertEquals(Material.IRON_HELMET, player.getInventory().getHelmet().getType());

        // With the main hand empty, the right click equips from the off hand.
        player.getInventory().setItemInOffHand(ItemStack.of(Material.GOLDEN_CHESTPLATE));
        // Only the iron permission is held, so the golden chestplate from the off hand stays
        // unequipped.
        server.rightClick(player);
        assertNull(player.getInventory().getChestplate());
    }

    @Test
    void everyClickThatWouldEquipALockedTierIsCancelled() {
        player.setItemOnCursor(ItemStack.of(Material.DIAMOND_HELMET));
        assertTrue(armorSlotClickCancelled(ClickType.LEFT, -1));
        player.setItemOnCursor(null);
        // An empty cursor equips nothing, so there is nothing to cancel.
        assertFalse(armorSlotClickCancelled(ClickType.LEFT, -1));

        player.getInventory().setItem(2, ItemStack.of(Material.GOLDEN_HELMET));
        // Number key 2 would swap hotbar slot 2, the golden helmet, into the armour slot.
        assertTrue(armorSlotClickCancelled(ClickType.NUMBER_KEY, 2));
        player.getInventory().setItemInOffHand(ItemStack.of(Material.CHAINMAIL_HELMET));
        // The off-hand swap would put the chainmail helmet into the armour slot.
        assertTrue(armorSlotClickCancelled(ClickType.SWAP_OFFHAND, -1));

        // In the player's own screen a shift click sends a helmet from the hotbar into the empty
        // helmet slot.
        assertTrue(cancelled(ownInventory, InventoryType.SlotType.QUICKBAR, player.getInventory(), 2, ClickType.SHIFT_LEFT, -1));
        Inventory chest = new Inventory(InventoryType.CHEST, 27);
        chest.setItem(0, ItemStack.of(Material.COPPER_BOOTS));
        InventoryView chestView = new InventoryView(player, chest);
        // Shift-clicking boots out of a chest would equip them straight into the empty boots slot.
        assertTrue(cancelled(chestView, InventoryType.SlotType.CONTAINER, chest, 0, ClickType.SHIFT_LEFT, -1));
        // With a chest open, a shift click in the player's own inventory moves the item to the chest.
        assertFalse(cancelled(chestView, InventoryType.SlotType.QUICKBAR, player.getInventory(), 2, ClickType.SHIFT_LEFT, -1));
        player.getInventory().setHelmet(ItemStack.of(Material.LEATHER_HELMET));
        // With the helmet slot already filled, the shift click cannot equip, so it passes.
        assertFalse(cancelled(ownInventory, InventoryType.SlotType.QUICKBAR, player.getInventory(), 2, ClickType.SHIFT_LEFT, -1));
    }

    @Test
    void aSkinnedPieceCountsAsNetheriteAndTheBypassOrDisabledLocksAllowAll() {
        // Locks are off while the skin is crafted, so only the equip below is judged.
        config().set("progression-locks.enabled", false);
        ItemStack ironLook = skinned(ItemStack.of(Material.NETHERITE_BOOTS), Material.IRON_INGOT, 4);
        config().set("progression-locks.enabled", true);
        player.setPermission("corearmorx.use.iron", true);
        player.setItemOnCursor(ironLook);
        // The iron look does not count; the piece is judged as netherite, so the iron permission
        // alone is not enough.
        assertTrue(armorSlotClickCancelled(ClickType.LEFT, -1));
        player.setPermission("corearmorx.use.netherite", true);
        assertFalse(armorSlotClickCancelled(ClickType.LEFT, -1));

        player.setItemOnCursor(ItemStack.of(Material.DIAMOND_BOOTS));
        // The bypass permission name comes from the config, so any name set there lets everything
        // through.
        config().set("progression-locks.permissions.bypass", "my.bypass");
        player.setPermission("my.bypass", true);
        assertFalse(armorSlotClickCancelled(ClickType.LEFT, -1));
        player.setPermission("my.bypass", false);
        config().set("progression-locks.blocks.usage", false);
        // With usage blocking off, a locked tier equips even without permission.
        assertFalse(armorSlotClickCancelled(ClickType.LEFT, -1));
    }
}
