/*
 * Holds the loaded upgrade and skin definitions. empty() gives a catalog whose two lists are
 * immutable and empty.
 */
package it.welronix.corearmorx.domain;

import java.util.List;

public record DefinitionCatalog(List<ArmorUpgradeDefinition> upgrades, List<ArmorSkinDefinition> skins) {
    public static DefinitionCatalog empty() {
        return new DefinitionCatalog(List.of(), List.of());
    }
}
