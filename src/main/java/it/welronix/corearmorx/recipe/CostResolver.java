/*
 * Picks a recipe's ingredient count: CUSTOM mode uses a custom cost above zero, and every other
 * case uses the piece's vanilla cost.
 */
package it.welronix.corearmorx.recipe;

import it.welronix.corearmorx.domain.ArmorPiece;
import it.welronix.corearmorx.domain.CostMode;

import java.util.Optional;

public final class CostResolver {

    public int resolve(CostMode mode, ArmorPiece piece, Optional<Integer> customCost) {
        if (mode == CostMode.CUSTOM) {
            return customCost.filter(value -> value > 0).orElse(piece.vanillaCost());
        }
        return piece.vanillaCost();
    }
}
