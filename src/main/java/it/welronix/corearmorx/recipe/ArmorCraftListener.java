/*
 * Runs custom armor crafting in the crafting grid. The matcher turns the grid into an upgrade,
 * skin or skin-removal action. That action's result is shown in the result slot, and when it is
 * taken, this listener builds and hands out the item itself instead of letting the server do it.
 * Prepare and craft events run the same checks in the same order, first the custom-item block and
 * then the progression permission, so what is previewed matches what can be taken. Grids with no
 * action still have the plugin's own keyed recipes and protected vanilla equipment recipes
 * suppressed. Otherwise they only get their dyed preview refreshed.
 */
package it.welronix.corearmorx.recipe;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.compatibility.CustomItemCompatibilityService;
import it.welronix.corearmorx.progression.PermissionProgressionService;
import it.welronix.corearmorx.skin.ArmorSkinRemovalService;
import it.welronix.corearmorx.skin.ArmorSkinService;
import it.welronix.corearmorx.upgrade.ArmorUpgradeService;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.Damageable;

public final class ArmorCraftListener implements Listener {
    private final CoreArmorXPlugin plugin;
    private final ShapelessArmorRecipeMatcher matcher;
    private final ArmorUpgradeService upgradeService;
    private final ArmorSkinService skinService;
    private final ArmorSkinRemovalService removalService;
    private final CraftingCooldownMessageService cooldownMessages;
    private final PermissionProgressionService progressionService;
    private final CustomItemCompatibilityService compatibilityService;

    public ArmorCraftListener(CoreArmorXPlugin plugin,
                              ShapelessArmorRecipeMatcher matcher,
                              ArmorUpgradeService upgradeService,
                              ArmorSkinService skinService,
                              ArmorSkinRemovalService removalService,
                              CraftingCooldownMessageService cooldownMessages,
                              PermissionProgressionService progressionService,
                              CustomItemCompatibilityService compatibilityService) {
        this.plugin = plugin;
        this.matcher = matcher;
        this.upgradeService = upgradeService;
        this.skinService = skinService;
        this.removalService = removalService;
        this.cooldownMessages = cooldownMessages;
        this.progressionService = progressionService;
        this.compatibilityService = compatibilityService;
    }

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        Optional<CraftAction> action = matcher.match(event.getInventory().getMatrix(), plugin.definitions());
        if (action.isPresent()) {
            if (compatibilityService.isBlocked(action.get().baseItem())) {
                event.getInventory().setResult(null);
                return;
            }
            // The permission check runs only when the viewer is a Player; any other viewer skips
            // it.
            if (event.getView().getPlayer() instanceof Player player && !progressionService.canCraft(player, action.get())) {
                event.getInventory().setResult(null);
                return;
            }
            event.getInventory().setResult(preview(action.get()));
            return;
        }

        // A corearmorx-namespaced recipe that the matcher did not accept must not yield its
        // registered result, so the slot is emptied.
        if (isCoreArmorXRecipe(event.getRecipe())) {
            event.getInventory().setResult(null);
            return;
        }

        if (isBlockedVanillaRecipe(event.getRecipe())) {
            event.getInventory().setResult(null);
            return;
        }

        CraftingInventory inventory = event.getInventory();
        // Reached only for ordinary recipes. The skin service may replace the result with a dyed
        // preview; otherwise the server's result stays.
        skinService.refreshDyedPreview(inventory.getMatrix(), inventory.getResult()).ifPresent(inventory::setResult);
    }

    @EventHandler(ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        // The grid is matched again on the click, rather than trusting the earlier preview, so the
        // outcome follows the grid's current contents.
        Optional<CraftAction> action = matcher.match(event.getInventory().getMatrix(), plugin.definitions());
        if (action.isEmpty()) {
            if (isCoreArmorXRecipe(event.getRecipe())) {
                event.setCancelled(true);
                return;
            }
            if (isBlockedVanillaRecipe(event.getRecipe())) {
                event.setCancelled(true);
                sendBlocked(event.getWhoClicked(), "crafting.blocked-vanilla-craft");
            }
            return;
        }

        if (compatibilityService.isBlocked(action.get().baseItem())) {
            event.setCancelled(true);
            sendBlocked(event.getWhoClicked(), "crafting.custom-item-blocked");
            return;
        }

        if (event.getWhoClicked() instanceof Player player && !progressionService.canCraft(player, action.get())) {
            event.setCancelled(true);
            cooldownMessages.send(player, "crafting.no-permission");
            return;
        }

        ItemStack result = preview(action.get());
        // A null or air preview means the action produced nothing, so the click is just cancelled.
        if (result == null || result.getType().isAir()) {
            event.setCancelled(true);
            return;
        }

        // The server's own craft is always cancelled. The result and the ingredient removal below
        // are applied by hand, so custom items and costs come out exact.
        event.setCancelled(true);
        // A plain click while the cursor already holds something does nothing, so the held stack
        // is not overwritten. Shift-click goes ahead regardless.
        if (event.getWhoClicked().getItemOnCursor().getType() != Material.AIR && event.getAction() != InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            return;
        }
        // Ingredients are taken once per click and before the result is given, so a shift-click
        // yields one result, not a full stack's worth.
        consumeIngredients(event.getInventory(), action.get());
        if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            Map<Integer, ItemStack> leftovers = event.getWhoClicked().getInventory().addItem(result);
            // Whatever does not fit in the player's inventory is dropped at the player's location.
            leftovers.values().forEach(item -> event.getWhoClicked().getWorld().dropItemNaturally(event.getWhoClicked().getLocation(), item));
        } else {
            event.getWhoClicked().setItemOnCursor(result);
        }
        // Clearing the slot keeps the old preview from staying visible after the grid has shrunk.
        event.getInventory().setResult(null);
    }

    private ItemStack preview(CraftAction action) {
        return switch (action.type()) {
            case UPGRADE -> upgradeService.preview(action);
            case SKIN -> skinService.preview(action);
            case REMOVE_SKIN -> removalService.preview(action);
        };
    }

    private boolean isBlockedVanillaRecipe(Recipe recipe) {
        // With the override turned off, vanilla equipment recipes are never blocked.
        if (!plugin.configService().config().getBoolean("recipes.override-vanilla-equipment-recipes", true)) {
            return false;
        }
        if (recipe == null || !matcher.isProtectedVanillaOutput(recipe.getResult().getType())) {
            return false;
        }
        // Only minecraft-namespaced keyed recipes are blocked. A non-keyed recipe with a protected
        // output is blocked as well.
        if (recipe instanceof Keyed keyed) {
            return "minecraft".equals(keyed.getKey().getNamespace());
        }
        return true;
    }

    private boolean isCoreArmorXRecipe(Recipe recipe) {
        return recipe instanceof Keyed keyed && "corearmorx".equals(keyed.getKey().getNamespace());
    }

    private void consumeIngredients(CraftingInventory inventory, CraftAction action) {
        ItemStack[] matrix = inventory.getMatrix();
        // The base armor piece costs exactly one item, taken from the first slot that holds its
        // material.
        removeOneBase(matrix, action.baseItem().getType());
        // Skin removal spends or wears the removal tool instead of consuming ingredient materials.
        if (action.type() == CraftActionType.REMOVE_SKIN) {
            handleShears(matrix);
        } else {
            removeItems(matrix, action.ingredientMaterials(), action.ingredientCost());
        }
        // The edited array is written back, so the grid shows the reduced stacks.
        inventory.setMatrix(matrix);
    }

    private void removeOneBase(ItemStack[] matrix, Material material) {
        for (int i = 0; i < matrix.length; i++) {
            ItemStack item = matrix[i];
            if (item == null || item.getType() != material) {
                continue;
            }
            decrement(matrix, i, 1);
            return;
        }
    }

    /**
     * Takes up to amount items in grid order, from any slot whose material is in the set. For
     * example, a cost of 3 with stacks of 2 and 5 takes 2 and then 1. If the grid holds fewer, it
     * removes what exists and does not fail.
     */
    private void removeItems(ItemStack[] matrix, Set<Material> materials, int amount) {
        int remaining = amount;
        for (int i = 0; i < matrix.length && remaining > 0; i++) {
            ItemStack item = matrix[i];
            if (item == null || !materials.contains(item.getType())) {
                continue;
            }

            int remove = Math.min(remaining, item.getAmount());
            decrement(matrix, i, remove);
            remaining -= remove;
        }
    }

    /**
     * Only the first slot holding the removal tool is touched. Consuming the tool takes priority
     * over damaging it. With neither option on, or with meta that is not Damageable, the tool is
     * left as it is.
     */
    private void handleShears(ItemStack[] matrix) {
        for (int i = 0; i < matrix.length; i++) {
            ItemStack item = matrix[i];
            if (item == null || item.getType() != removalService.removalTool()) {
                continue;
            }

            if (removalService.consumeShears()) {
                decrement(matrix, i, 1);
                return;
            }

            if (removalService.damageShears() && item.getItemMeta() instanceof Damageable damageable) {
                int updatedDamage = damageable.getDamage() + removalService.shearsDamageAmount();
                // Reaching maximum durability breaks the tool: a damage of 230 plus 10 against a
                // maximum of 238 gives 240, which empties the slot.
                if (updatedDamage >= item.getType().getMaxDurability()) {
                    matrix[i] = null;
                } else {
                    damageable.setDamage(updatedDamage);
                    // The meta is set back on the stack, because edits to a Bukkit meta object do
                    // not reach the item until setItemMeta is called.
                    item.setItemMeta(damageable);
                    matrix[i] = item;
                }
                return;
            }

            return;
        }
    }

    private void decrement(ItemStack[] matrix, int slot, int amount) {
        ItemStack item = matrix[slot];
        if (item == null) {
            return;
        }
        int updated = item.getAmount() - amount;
        // A count at or below zero empties the slot, rather than leaving a stack of zero or fewer
        // items.
        if (updated <= 0) {
            matrix[slot] = null;
        } else {
            item.setAmount(updated);
            matrix[slot] = item;
        }
    }

    private void sendBlocked(HumanEntity entity, String path) {
        // Clickers that are not players get no message.
        if (entity instanceof Player player) {
            cooldownMessages.send(player, path);
        }
    }
}
