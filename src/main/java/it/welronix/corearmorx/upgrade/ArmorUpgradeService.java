/*
 * Upgrades an armor piece to its output material through the preserver's changeMaterial, then sets
 * damage and repair cost on the converted meta. transform reads the source damage, the source
 * maximum and the configured durability mode before conversion and passes them into the callback.
 * applyDurability and applyRepairCostPolicy then run in that order. preview simply runs transform.
 */
package it.welronix.corearmorx.upgrade;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.DurabilityMode;
import it.welronix.corearmorx.item.ItemDataPreserver;
import it.welronix.corearmorx.recipe.CraftAction;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;

/**
 * Converts armor pieces into their upgraded material while applying the configured durability and repair-cost policy.
 */
public final class ArmorUpgradeService {
    private final CoreArmorXPlugin plugin;
    private final ItemDataPreserver preserver;

    /** Creates the upgrade service from shared plugin and item-metadata services. */
    public ArmorUpgradeService(CoreArmorXPlugin plugin, ItemDataPreserver preserver) {
        this.plugin = plugin;
        this.preserver = preserver;
    }

    /** Builds a result preview for a recipe action without granting or consuming anything. */
    public ItemStack preview(CraftAction action) {
        return transform(action);
    }

    /** Changes the base item's material, applies durability policy, and optionally resets anvil repair-cost metadata. */
    public ItemStack transform(CraftAction action) {
        ItemStack base = action.baseItem();
        // Source values are read before conversion because the callback only sees the converted
        // meta.
        int sourceDamage = damage(base);
        int sourceMax = maxDamage(base);
        Material output = action.outputMaterial();
        DurabilityMode mode = durabilityMode();
        return preserver.changeMaterial(base, output, meta -> {
            applyDurability(meta, output, action.piece(), sourceDamage, sourceMax, mode);
            applyRepairCostPolicy(meta);
        });
    }

    private DurabilityMode durabilityMode() {
        // Accepts forms like "keep-percentage" by upper-casing and swapping dashes; missing or
        // unknown values fall back to REFILL.
        String raw = plugin.configService().config().getString("upgrades.durability-mode", "REFILL");
        try {
            return DurabilityMode.valueOf(raw.toUpperCase(Locale.ROOT).replace('-', '_'));
        } catch (IllegalArgumentException ignored) {
            return DurabilityMode.REFILL;
        }
    }

    private void applyDurability(ItemMeta meta, Material output, ArmorPiece piece, int sourceDamage, int sourceMax, DurabilityMode mode) {
        if (!(meta instanceof Damageable damageable)) return;
        // Falls back to the piece's vanillaCost when the output material reports no durability.
        int targetMax = output.getMaxDurability() > 0 ? output.getMaxDurability() : piece.vanillaCost();
        switch (mode) {
            case REFILL -> damageable.resetDamage();
            // Damage is capped at targetMax - 1: for example, 300 damage moved onto a maximum of
            // 200 becomes 199.
            case KEEP_DAMAGE -> damageable.setDamage(Math.min(sourceDamage, Math.max(0, targetMax - 1)));
            case KEEP_PERCENTAGE -> {
                // A zero source maximum would divide by zero, so this case behaves like
                // KEEP_DAMAGE.
                if (sourceMax <= 0) {
                    damageable.setDamage(Math.min(sourceDamage, Math.max(0, targetMax - 1)));
                    return;
                }
                // Example: 100 damage of 400 is 0.25 used, and on a 592 maximum this gives
                // round(148.0) = 148, still capped at targetMax - 1.
                double used = sourceDamage / (double) sourceMax;
                damageable.setDamage(Math.min((int) Math.round(used * targetMax), Math.max(0, targetMax - 1)));
            }
        }
    }

    private void applyRepairCostPolicy(ItemMeta meta) {
        // Preserve means keep the old anvil cost exactly; otherwise the cost is reset to 0.
        if (plugin.configService().config().getBoolean("upgrades.preserve-repair-cost", true)) return;
        if (meta instanceof Repairable repairable) repairable.setRepairCost(0);
    }

    private int damage(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return meta instanceof Damageable damageable && damageable.hasDamage() ? damageable.getDamage() : 0;
    }

    private int maxDamage(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        // Prefers an item-specific maximum damage over the material's default durability.
        if (meta instanceof Damageable damageable && damageable.hasMaxDamage()) return damageable.getMaxDamage();
        return item.getType().getMaxDurability();
    }
}
