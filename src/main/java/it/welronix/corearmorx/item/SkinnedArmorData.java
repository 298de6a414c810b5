/*
 * Holds the persistent data that marks an armor item as skinned: the visual tier, the material to
 * return to, the inventory model mode and whether its lore was generated. read rebuilds the record
 * from a PersistentDataContainer, and write stores every field back. clear also removes the lore
 * snapshot and skin durability keys, so one call strips all of that state from an item. Enum
 * values are stored by name, so after a constant is renamed, read returns empty for items written
 * under the old name.
 */
package it.welronix.corearmorx.item;

import it.welronix.corearmorx.domain.ArmorTier;
import it.welronix.corearmorx.domain.InventoryModelMode;

import java.util.Locale;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public record SkinnedArmorData(
        int dataVersion,
        ArmorTier visualSkin,
        Material cleanMaterial,
        InventoryModelMode inventoryModelMode,
        boolean generatedSkinLore
) {
    /**
     * Used as dataVersion when an item has the skinned flag but no stored version.
     */
    public static final int CURRENT_VERSION = 1;

    public static Optional<SkinnedArmorData> read(PersistentDataContainer pdc, CoreArmorKeys keys) {
        // Both the typed presence check and the value must pass; a stored false counts as not
        // skinned.
        if (!pdc.has(keys.skinned(), PersistentDataType.BOOLEAN) || !Boolean.TRUE.equals(pdc.get(keys.skinned(), PersistentDataType.BOOLEAN))) {
            return Optional.empty();
        }

        String skinRaw = pdc.get(keys.visualSkin(), PersistentDataType.STRING);
        String cleanRaw = pdc.get(keys.cleanMaterial(), PersistentDataType.STRING);
        String modelRaw = pdc.get(keys.inventoryModelMode(), PersistentDataType.STRING);
        // Skin and clean material are required, while a missing inventory model mode falls back to
        // REAL_TIER below.
        if (skinRaw == null || cleanRaw == null) {
            return Optional.empty();
        }

        try {
            ArmorTier skin = ArmorTier.valueOf(skinRaw);
            Material clean = Material.valueOf(cleanRaw);
            InventoryModelMode model = modelRaw == null ? InventoryModelMode.REAL_TIER : InventoryModelMode.valueOf(modelRaw);
            return Optional.of(new SkinnedArmorData(
                    pdc.getOrDefault(keys.dataVersion(), PersistentDataType.INTEGER, CURRENT_VERSION),
                    skin,
                    clean,
                    model,
                    Boolean.TRUE.equals(pdc.get(keys.generatedSkinLore(), PersistentDataType.BOOLEAN))
            ));
        } catch (IllegalArgumentException ignored) {
            // valueOf throws IllegalArgumentException for a name that matches no constant, and
            // such an item is then treated as not skinned.
            return Optional.empty();
        }
    }

    public void write(PersistentDataContainer pdc, CoreArmorKeys keys) {
        pdc.set(keys.dataVersion(), PersistentDataType.INTEGER, this.dataVersion);
        pdc.set(keys.skinned(), PersistentDataType.BOOLEAN, true);
        pdc.set(keys.visualSkin(), PersistentDataType.STRING, this.visualSkin.name());
        pdc.set(keys.cleanMaterial(), PersistentDataType.STRING, this.cleanMaterial.name());
        pdc.set(keys.inventoryModelMode(), PersistentDataType.STRING, this.inventoryModelMode.name());
        pdc.set(keys.generatedSkinLore(), PersistentDataType.BOOLEAN, this.generatedSkinLore);
        // The generated lore version is fixed at 1 and kept only while generatedSkinLore is true.
        if (this.generatedSkinLore) {
            pdc.set(keys.generatedLoreVersion(), PersistentDataType.INTEGER, 1);
        } else {
            pdc.remove(keys.generatedLoreVersion());
        }
    }

    /**
     * The stored original lore is discarded here, not put back on the item, so it is lost unless
     * it was restored beforehand.
     */
    public static void clear(PersistentDataContainer pdc, CoreArmorKeys keys) {
        pdc.remove(keys.dataVersion());
        pdc.remove(keys.skinned());
        pdc.remove(keys.visualSkin());
        pdc.remove(keys.cleanMaterial());
        pdc.remove(keys.generatedSkinLore());
        pdc.remove(keys.inventoryModelMode());
        pdc.remove(keys.generatedLoreVersion());
        pdc.remove(keys.originalLorePresent());
        pdc.remove(keys.originalLoreJson());
        pdc.remove(keys.loreSnapshotVersion());
        pdc.remove(keys.skinDurabilityEnabled());
        pdc.remove(keys.skinDurabilityMax());
        pdc.remove(keys.skinDurabilityDamage());
    }

    /**
     * Lower-cases with the root locale so the id doesn't change with the server's default locale.
     */
    public String visualSkinId() {
        return this.visualSkin.name().toLowerCase(Locale.ROOT);
    }
}
