/*
 * Keeps a cosmetic damage counter for skinned armor in the item meta's persistent data container,
 * separate from the item's real durability. Each call reads its settings fresh from the
 * armor-skins configuration, so changes to mode, multiplier or bar shape take effect without
 * rebuilding the service. addDamage and repair first create the counter from the item's stored
 * skin data and its matching skin definition. They then read and clamp the damage, write it back,
 * and store the meta on the stack. mendingPlan splits a repair amount between the item and the
 * skin, and placeholder turns the counter into text for lore.
 */
package it.welronix.corearmorx.item;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.domain.ArmorMaterialRegistry;
import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.ArmorSkinDefinition;

import java.util.Locale;
import java.util.Optional;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class CosmeticDurabilityService {

    private final CoreArmorXPlugin plugin;
    private final CoreArmorKeys keys;

    public CosmeticDurabilityService(CoreArmorXPlugin plugin, CoreArmorKeys keys) {
        this.plugin = plugin;
        this.keys = keys;
    }

    public CosmeticDurabilityMode mode() {
        // A missing, blank or unrecognised mode falls back to DISABLED, which turns off every
        // other feature of this service.
        return enumValue(CosmeticDurabilityMode.class, durabilityConfig().getString("skin-durability.mode"), CosmeticDurabilityMode.DISABLED);
    }

    public CosmeticMendingMode mendingMode() {
        return enumValue(CosmeticMendingMode.class, durabilityConfig().getString("skin-durability.mending.mode"), CosmeticMendingMode.DISABLED);
    }

    public boolean enabled() {
        return mode() != CosmeticDurabilityMode.DISABLED;
    }

    /**
     * Treats the skin as having unlimited damage, so SPLIT with repair 7 gives the item 4 and the
     * skin 3.
     */
    public static CosmeticMendingPlan mendingPlan(CosmeticMendingMode mode, int repairAmount) {
        return mendingPlan(mode, repairAmount, Integer.MAX_VALUE);
    }

    /**
     * Negative inputs are clamped to zero first, so no mode can produce a negative repair for
     * either side.
     */
    public static CosmeticMendingPlan mendingPlan(CosmeticMendingMode mode, int repairAmount, int skinDamage) {
        int normalizedRepair = Math.max(0, repairAmount);
        int usefulSkinRepair = Math.max(0, skinDamage);
        return switch (mode) {
            case DISABLED -> new CosmeticMendingPlan(normalizedRepair, 0);
            case SPLIT -> splitMendingPlan(normalizedRepair, usefulSkinRepair);
            case DOUBLE -> new CosmeticMendingPlan(normalizedRepair, normalizedRepair);
        };
    }

    /**
     * The skin gets half the repair, rounded down, but never more than it can use; the item gets
     * the rest. Example: repair 9 with skin damage 2 plans 4, caps it at 2, and returns item 7,
     * skin 2.
     */
    private static CosmeticMendingPlan splitMendingPlan(int repairAmount, int skinDamage) {
        int plannedSkinRepair = repairAmount / 2;
        int skinRepair = Math.min(plannedSkinRepair, skinDamage);
        return new CosmeticMendingPlan(repairAmount - skinRepair, skinRepair);
    }

    /**
     * When disabled, all three keys are removed, so read treats the item as untracked. Existing
     * damage is kept but clamped to the newly resolved max: damage 300 with a new max of 100 is
     * stored as 100, which is broken.
     */
    public void initialize(ItemMeta meta, ArmorSkinDefinition skin, ArmorPiece piece) {
        if (!enabled()) {
            clear(meta);
            return;
        }
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        int max = resolveMaxDurability(skin.id(), piece);
        int currentDamage = pdc.getOrDefault(keys.skinDurabilityDamage(), PersistentDataType.INTEGER, 0);
        pdc.set(keys.skinDurabilityEnabled(), PersistentDataType.BOOLEAN, true);
        pdc.set(keys.skinDurabilityMax(), PersistentDataType.INTEGER, max);
        pdc.set(keys.skinDurabilityDamage(), PersistentDataType.INTEGER, clamp(currentDamage, 0, max));
    }

    public Optional<CosmeticDurabilityState> read(ItemMeta meta) {
        if (!enabled()) return Optional.empty();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // A missing flag reads as null, which fails this check just as false does.
        if (!Boolean.TRUE.equals(pdc.get(keys.skinDurabilityEnabled(), PersistentDataType.BOOLEAN))) return Optional.empty();
        // Max is floored at 1 even if the stored value is zero or negative, so the division by max
        // in bar never divides by zero.
        int max = Math.max(1, pdc.getOrDefault(keys.skinDurabilityMax(), PersistentDataType.INTEGER, 1));
        int damage = clamp(pdc.getOrDefault(keys.skinDurabilityDamage(), PersistentDataType.INTEGER, 0), 0, max);
        return Optional.of(new CosmeticDurabilityState(true, max, damage));
    }

    public Optional<CosmeticDurabilityState> read(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return meta == null ? Optional.empty() : read(meta);
    }

    public CosmeticDurabilityUpdate addDamage(ItemStack item, int realDamage) {
        // Damage is mirrored only in the MIRROR_REAL_DAMAGE damage mode; any other configured
        // value makes this return NOOP.
        if (!enabled() || !mirrorRealDamage() || realDamage <= 0) return CosmeticDurabilityUpdate.NOOP;
        ItemMeta meta = item.getItemMeta();
        // Re-initialises max from the current config on every hit, so max durability follows
        // config edits while the stored damage is kept.
        if (meta == null || ensureForSkinnedItem(meta).isEmpty()) return CosmeticDurabilityUpdate.NOOP;

        // Rounds up, so any positive fraction costs at least 1 point: realDamage 3 with multiplier
        // 0.5 gives 1.5, which becomes 2. A multiplier of 0 gives 0 and returns NOOP.
        int cosmeticDamage = (int) Math.ceil(realDamage * damageMultiplier());
        if (cosmeticDamage <= 0) return CosmeticDurabilityUpdate.NOOP;

        // The state is present here because ensureForSkinnedItem has just set the enabled flag
        // while the mode is enabled.
        CosmeticDurabilityState state = read(meta).orElseThrow();
        int updatedDamage = clamp(state.damage() + cosmeticDamage, 0, state.max());
        meta.getPersistentDataContainer().set(keys.skinDurabilityDamage(), PersistentDataType.INTEGER, updatedDamage);
        // getItemMeta hands out a copy in Bukkit, so the change is lost unless the meta is set
        // back on the stack.
        item.setItemMeta(meta);
        // Reports BROKEN as soon as damage reaches max, including on later hits against an item
        // that is already at max.
        return updatedDamage >= state.max() ? CosmeticDurabilityUpdate.BROKEN : CosmeticDurabilityUpdate.UPDATED;
    }

    public CosmeticDurabilityUpdate repair(ItemStack item, int repairAmount) {
        if (!enabled() || repairAmount <= 0) return CosmeticDurabilityUpdate.NOOP;
        ItemMeta meta = item.getItemMeta();
        if (meta == null || ensureForSkinnedItem(meta).isEmpty()) return CosmeticDurabilityUpdate.NOOP;

        CosmeticDurabilityState state = read(meta).orElseThrow();
        int updatedDamage = clamp(state.damage() - repairAmount, 0, state.max());
        // Returns NOOP without writing when the skin is already undamaged.
        if (updatedDamage == state.damage()) return CosmeticDurabilityUpdate.NOOP;

        meta.getPersistentDataContainer().set(keys.skinDurabilityDamage(), PersistentDataType.INTEGER, updatedDamage);
        item.setItemMeta(meta);
        return CosmeticDurabilityUpdate.UPDATED;
    }

    public boolean shouldRemoveSkinOnBreak() {
        // An unset value counts as REMOVE_SKIN; any other value turns off removal.
        return "REMOVE_SKIN".equalsIgnoreCase(durabilityConfig().getString("skin-durability.on-break", "REMOVE_SKIN"));
    }

    public void clear(ItemMeta meta) {
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.remove(keys.skinDurabilityEnabled());
        pdc.remove(keys.skinDurabilityMax());
        pdc.remove(keys.skinDurabilityDamage());
    }

    /**
     * An untracked item or a disabled mode gives the configured disabled value, and an unknown key
     * gives an empty string.
     */
    public String placeholder(ItemMeta meta, String key) {
        Optional<CosmeticDurabilityState> state = read(meta);
        String disabled = durabilityConfig().getString("skin-durability.placeholders.disabled-value", "");
        if (state.isEmpty()) return disabled == null ? "" : disabled;
        CosmeticDurabilityState durability = state.get();
        return switch (key) {
            case "skin_durability_current", "skin_durability_remaining" -> String.valueOf(durability.remaining());
            case "skin_durability_max" -> String.valueOf(durability.max());
            case "skin_durability_damage" -> String.valueOf(durability.damage());
            case "skin_durability_percent" -> String.valueOf(durability.percentRemaining());
            case "skin_durability_bar" -> bar(durability);
            default -> "";
        };
    }

    /**
     * Returns empty if the item has no skinned data, if its clean material is not a known armor
     * piece, or if no definition shares its visual skin. When several definitions match, the first
     * one wins.
     */
    private Optional<CosmeticDurabilityState> ensureForSkinnedItem(ItemMeta meta) {
        Optional<SkinnedArmorData> data = SkinnedArmorData.read(meta.getPersistentDataContainer(), keys);
        if (data.isEmpty()) return Optional.empty();
        Optional<ArmorPiece> piece = ArmorMaterialRegistry.piece(data.get().cleanMaterial());
        Optional<ArmorSkinDefinition> skin = plugin.definitions().skins().stream()
                .filter(definition -> definition.visualSkin() == data.get().visualSkin())
                .findFirst();
        if (piece.isEmpty() || skin.isEmpty()) return Optional.empty();
        initialize(meta, skin.get(), piece.get());
        return read(meta);
    }

    private int resolveMaxDurability(String skinId, ArmorPiece piece) {
        FileConfiguration config = durabilityConfig();
        // The global value is at least 1 and defaults to 5000; it is the final fallback for every
        // mode.
        int global = Math.max(1, config.getInt("skin-durability.global.max-durability", 5000));
        String normalizedSkin = skinId.toLowerCase(Locale.ROOT);
        return switch (mode()) {
            case DISABLED -> 0;
            case GLOBAL -> global;
            // Looks up the per-skin value, then the by-skin default, then the global value.
            case BY_SKIN -> Math.max(1, config.getInt("skin-durability.by-skin.materials." + normalizedSkin,
                    config.getInt("skin-durability.by-skin.default-max-durability", global)));
            case BY_ITEM -> {
                // Falls back from the per-piece value to the material default, then the skin value, then the item default.
                int itemDefault = Math.max(1, config.getInt("skin-durability.by-item.default-max-durability", global));
                int skinFallback = Math.max(1, config.getInt("skin-durability.by-skin.materials." + normalizedSkin, itemDefault));
                String materialPath = "skin-durability.by-item.materials." + normalizedSkin;
                // contains() is checked so that only an explicitly set material default counts;
                // otherwise the chain moves on to the skin value.
                int materialFallback = config.contains(materialPath + ".default-max-durability")
                        ? Math.max(1, config.getInt(materialPath + ".default-max-durability"))
                        : skinFallback;
                // Example for skin id "Dragon": it reads by-item.materials.dragon.<piece key>,
                // then by-item.materials.dragon.default-max-durability, then
                // by-skin.materials.dragon, then the by-item default, then global.
                yield Math.max(1, config.getInt(materialPath + "." + piece.configKey(), materialFallback));
            }
        };
    }

    private double damageMultiplier() {
        return Math.max(0.0, durabilityConfig().getDouble("skin-durability.damage.multiplier", 1.0));
    }

    private boolean mirrorRealDamage() {
        return "MIRROR_REAL_DAMAGE".equalsIgnoreCase(durabilityConfig().getString("skin-durability.damage.mode", "MIRROR_REAL_DAMAGE"));
    }

    private String bar(CosmeticDurabilityState state) {
        int segments = Math.max(1, durabilityConfig().getInt("skin-durability.placeholders.bar-segments", 10));
        // Example: remaining 30 of 100 with 10 segments gives 3 full segments followed by 7 empty
        // ones.
        int filled = (int) Math.round((state.remaining() / (double) state.max()) * segments);
        filled = clamp(filled, 0, segments);
        String full = durabilityConfig().getString("skin-durability.placeholders.bar-full", "<green>|");
        String empty = durabilityConfig().getString("skin-durability.placeholders.bar-empty", "<dark_gray>|");
        return full.repeat(filled) + empty.repeat(segments - filled);
    }

    private FileConfiguration durabilityConfig() {
        return plugin.configService().armorSkins();
    }

    private <T extends Enum<T>> T enumValue(Class<T> type, String raw, T fallback) {
        if (raw == null || raw.isBlank()) return fallback;
        try {
            // Matching ignores case and treats dashes as underscores, so "by-item" becomes
            // BY_ITEM.
            return Enum.valueOf(type, raw.toUpperCase(Locale.ROOT).replace('-', '_'));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
