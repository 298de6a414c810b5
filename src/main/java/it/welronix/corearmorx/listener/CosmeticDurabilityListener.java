/*
 * Tracks a cosmetic durability for skinned armor next to the item's own durability. Damage events
 * add the event's damage to the skin counter through CosmeticDurabilityService. When that breaks
 * the skin and shouldRemoveSkinOnBreak allows it, a task scheduled for the next tick strips the
 * skin; otherwise an updated counter refreshes the item's display. Mending events are divided
 * between item and skin by the configured mending mode. Stripping looks for the damaged stack
 * through a chain of fallbacks, from the worn slot and exact matches down to any stack with the
 * same skinned identity, and replaces only the first match.
 */
package it.welronix.corearmorx.listener;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.item.ArmorItemAnalysis;
import it.welronix.corearmorx.item.ArmorItemAnalyzer;
import it.welronix.corearmorx.item.CosmeticDurabilityService;
import it.welronix.corearmorx.item.CosmeticDurabilityState;
import it.welronix.corearmorx.item.CosmeticDurabilityUpdate;
import it.welronix.corearmorx.item.CosmeticMendingMode;
import it.welronix.corearmorx.item.CosmeticMendingPlan;
import it.welronix.corearmorx.item.DisplayService;
import it.welronix.corearmorx.item.SkinnedArmorData;
import it.welronix.corearmorx.skin.ArmorSkinRemovalService;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class CosmeticDurabilityListener implements Listener {
    private final CoreArmorXPlugin plugin;
    private final ArmorItemAnalyzer analyzer;
    private final CosmeticDurabilityService durabilityService;
    private final ArmorSkinRemovalService removalService;
    private final DisplayService displayService;

    public CosmeticDurabilityListener(
            CoreArmorXPlugin plugin,
            ArmorItemAnalyzer analyzer,
            CosmeticDurabilityService durabilityService,
            ArmorSkinRemovalService removalService,
            DisplayService displayService
    ) {
        this.plugin = plugin;
        this.analyzer = analyzer;
        this.durabilityService = durabilityService;
        this.removalService = removalService;
        this.displayService = displayService;
    }

    /**
     * HIGHEST priority runs after lower-priority handlers, and ignoreCancelled skips damage
     * already cancelled, so the skin only counts damage still going ahead at this point.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onItemDamage(PlayerItemDamageEvent event) {
        ItemStack item = event.getItem();
        if (!this.analyzer.analyze(item).isSkinned()) {
            return;
        }

        // This handler leaves the event's damage as it is, so the item itself still loses
        // durability as usual.
        CosmeticDurabilityUpdate update = this.durabilityService.addDamage(item, event.getDamage());
        if (update == CosmeticDurabilityUpdate.BROKEN && this.durabilityService.shouldRemoveSkinOnBreak()) {
            // Stripping runs in a scheduled task after the event has finished; the stack may have
            // moved or been replaced by then, which is why stripIfStillPresent searches for it.
            this.plugin.getServer().getScheduler().runTask(this.plugin, () -> stripIfStillPresent(event.getPlayer(), item));
            // Returning here skips the display refresh, since the skin is about to be removed.
            return;
        }

        if (update == CosmeticDurabilityUpdate.UPDATED) {
            this.displayService.refreshSkinDisplay(item);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onItemMend(PlayerItemMendEvent event) {
        ItemStack item = event.getItem();
        if (!this.analyzer.analyze(item).isSkinned()) {
            return;
        }

        CosmeticMendingMode mode = this.durabilityService.mendingMode();
        if (mode == CosmeticMendingMode.DISABLED) {
            return;
        }

        // A zero or negative repair leaves nothing to divide.
        int repairAmount = event.getRepairAmount();
        if (repairAmount <= 0) {
            return;
        }

        // An item with no stored cosmetic state counts as zero skin damage.
        int skinDamage = this.durabilityService.read(item).map(CosmeticDurabilityState::damage).orElse(0);
        // Only SPLIT mode lowers the repair that reaches the item; the other enabled modes leave
        // the event's amount as it is and still repair the skin by plan.skinRepair().
        CosmeticMendingPlan plan = CosmeticDurabilityService.mendingPlan(mode, repairAmount, skinDamage);
        if (mode == CosmeticMendingMode.SPLIT) {
            event.setRepairAmount(plan.itemRepair());
        }

        if (this.durabilityService.repair(item, plan.skinRepair()) == CosmeticDurabilityUpdate.UPDATED) {
            this.displayService.refreshSkinDisplay(item);
        }
    }

    /**
     * Tries four ways in order and stops at the first that succeeds. First, the worn slot for this
     * piece when it holds the same stack. Second, any exact match in storage, armor or off-hand.
     * Third, the worn slot holding a stack with the same skinned identity. Last, the first such
     * similar stack in storage or off-hand; if nothing matches, the skin stays.
     */
    private void stripIfStillPresent(Player player, ItemStack original) {
        PlayerInventory inventory = player.getInventory();
        // The piece comes from analysing the original stack; if the piece is unknown, both
        // worn-slot steps are skipped.
        ArmorItemAnalysis originalAnalysis = this.analyzer.analyze(original);
        if (originalAnalysis.piece().isPresent() && stripEquipped(inventory, originalAnalysis.piece().orElseThrow(), original)) {
            return;
        }

        if (stripExactReference(inventory, original)) {
            return;
        }

        if (originalAnalysis.piece().isPresent() && stripEquippedSimilar(inventory, originalAnalysis.piece().orElseThrow(), original)) {
            return;
        }

        stripSimilarFallback(inventory, original);
    }

    private boolean stripEquipped(PlayerInventory inventory, ArmorPiece piece, ItemStack original) {
        ItemStack equipped = getEquipped(inventory, piece);
        // The same object or an equal ItemStack both count as the damaged stack.
        if (equipped != null && (equipped == original || equipped.equals(original))) {
            ItemStack replacement = stripCandidate(equipped, original, true);
            if (replacement == null) {
                return false;
            }
            setEquipped(inventory, piece, replacement);
            return true;
        }
        return false;
    }

    private boolean stripExactReference(PlayerInventory inventory, ItemStack original) {
        ItemStack[] storage = inventory.getStorageContents();
        for (int i = 0; i < storage.length; i++) {
            // && binds tighter than ||, so a slot is skipped when it is null, or when it is
            // neither the same object nor equal to the original.
            if (storage[i] == null || storage[i] != original && !storage[i].equals(original)) {
                continue;
            }

            ItemStack replacement = stripCandidate(storage[i], original, true);
            if (replacement != null) {
                // The array from getStorageContents is written back with setStorageContents so the
                // stripped stack lands in the inventory.
                storage[i] = replacement;
                inventory.setStorageContents(storage);
                return true;
            }
        }

        ItemStack[] armor = inventory.getArmorContents();
        for (int i = 0; i < armor.length; i++) {
            if (armor[i] == null || armor[i] != original && !armor[i].equals(original)) {
                continue;
            }

            ItemStack replacement = stripCandidate(armor[i], original, true);
            if (replacement != null) {
                armor[i] = replacement;
                inventory.setArmorContents(armor);
                return true;
            }
        }

        ItemStack offHand = inventory.getItemInOffHand();
        // For an exact off-hand match, a failed strip ends this method with false, because no slot
        // is left to check.
        if (offHand != null && (offHand == original || offHand.equals(original))) {
            ItemStack offHandReplacement = stripCandidate(offHand, original, true);
            if (offHandReplacement != null) {
                inventory.setItemInOffHand(offHandReplacement);
                return true;
            }
            return false;
        }

        return false;
    }

    private boolean stripEquippedSimilar(PlayerInventory inventory, ArmorPiece piece, ItemStack original) {
        // An empty worn slot makes stripCandidate return null, so this reports false.
        ItemStack replacement = stripCandidate(getEquipped(inventory, piece), original, true);
        if (replacement == null) {
            return false;
        }
        setEquipped(inventory, piece, replacement);
        return true;
    }

    private void stripSimilarFallback(PlayerInventory inventory, ItemStack original) {
        ItemStack[] storage = inventory.getStorageContents();
        for (int i = 0; i < storage.length; i++) {
            // Any stack with the same skinned identity qualifies here, so another stack of the
            // same material and skin can be stripped when the damaged one is gone.
            ItemStack replacement = stripCandidate(storage[i], original, true);
            if (replacement != null) {
                storage[i] = replacement;
                inventory.setStorageContents(storage);
                return;
            }
        }

        ItemStack offHandReplacement = stripCandidate(inventory.getItemInOffHand(), original, true);
        if (offHandReplacement != null) {
            inventory.setItemInOffHand(offHandReplacement);
        }
    }

    /**
     * Returns the stripped replacement, or null when the candidate is empty, doesn't match, or
     * transformSkinnedItem gives nothing. Every call in this class passes allowSimilar as true, so
     * a sameSkinnedIdentity match is always accepted.
     */
    private ItemStack stripCandidate(ItemStack candidate, ItemStack original, boolean allowSimilar) {
        if (candidate == null || candidate.getType().isAir()) {
            return null;
        }

        boolean exact = candidate == original || candidate.equals(original);
        if (!exact && (!allowSimilar || !sameSkinnedIdentity(candidate, original))) {
            return null;
        }

        return this.removalService.transformSkinnedItem(candidate)
                .map(stripped -> {
                    // The candidate's amount is copied so the stack keeps its count after
                    // stripping.
                    stripped.setAmount(candidate.getAmount());
                    return stripped;
                })
                .orElse(null);
    }

    private ItemStack getEquipped(PlayerInventory inventory, ArmorPiece piece) {
        return switch (piece) {
            case HELMET -> inventory.getHelmet();
            case CHESTPLATE -> inventory.getChestplate();
            case LEGGINGS -> inventory.getLeggings();
            case BOOTS -> inventory.getBoots();
        };
    }

    private void setEquipped(PlayerInventory inventory, ArmorPiece piece, ItemStack item) {
        switch (piece) {
            case HELMET -> inventory.setHelmet(item);
            case CHESTPLATE -> inventory.setChestplate(item);
            case LEGGINGS -> inventory.setLeggings(item);
            case BOOTS -> inventory.setBoots(item);
        }
    }

    /**
     * Two stacks count as the same skin when their material types match and both carry skinned
     * data with equal clean material, visual skin and inventory model mode; durability, lore and
     * other meta are not compared. Example: same material and visual skin but a different
     * inventory model mode gives false.
     */
    private boolean sameSkinnedIdentity(ItemStack candidate, ItemStack original) {
        // original's type is read without a null check, so original must not be null; callers pass
        // the stack taken from the damage event.
        if (candidate == null || candidate.getType().isAir() || candidate.getType() != original.getType()) {
            return false;
        }

        ArmorItemAnalysis originalAnalysis = this.analyzer.analyze(original);
        ArmorItemAnalysis candidateAnalysis = this.analyzer.analyze(candidate);
        if (originalAnalysis.skinnedData().isEmpty() || candidateAnalysis.skinnedData().isEmpty()) {
            return false;
        }

        SkinnedArmorData originalData = originalAnalysis.skinnedData().orElseThrow();
        SkinnedArmorData candidateData = candidateAnalysis.skinnedData().orElseThrow();
        return originalData.cleanMaterial() == candidateData.cleanMaterial()
                && originalData.visualSkin() == candidateData.visualSkin()
                && originalData.inventoryModelMode() == candidateData.inventoryModelMode();
    }
}
