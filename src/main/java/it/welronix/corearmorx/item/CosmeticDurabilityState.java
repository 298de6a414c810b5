package it.welronix.corearmorx.item;

/**
 * A skin's cosmetic durability as stored on the item: its maximum and the damage taken so far.
 */
public record CosmeticDurabilityState(boolean enabled, int max, int damage) {
    public int remaining() {
        return Math.max(0, max - damage);
    }

    /**
     * Rounded to a whole percent; a maximum of 0 gives 0.
     */
    public int percentRemaining() {
        return max <= 0 ? 0 : (int) Math.round(remaining() * 100.0D / max);
    }
}
