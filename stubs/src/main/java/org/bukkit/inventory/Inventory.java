// Stand-in for the Paper server: numbered slots of item stacks. The stacks handed out are the
// ones the slots hold, so changing one changes the slot.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    protected final ItemStack[] slots;

    public Inventory(InventoryType type, int size) {
        this.type = type;
        this.slots = new ItemStack[size];
    }

    public InventoryType getType() {
        return type;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType().isAir() ? null : item;
    }

    /**
     * Fills similar stacks first, then empty slots, among the slots items may be added to. What
     * does not fit comes back by the index of the argument it came from.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            ItemStack item = items[index].clone();
            int remaining = item.getAmount();
            for (int slot = 0; slot < addableSlots() && remaining > 0; slot++) {
                ItemStack present = slots[slot];
                if (present != null && present.isSimilar(item) && present.getAmount() < present.getMaxStackSize()) {
                    int moved = Math.min(remaining, present.getMaxStackSize() - present.getAmount());
                    present.setAmount(present.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < addableSlots() && remaining > 0; slot++) {
                if (slots[slot] == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(remaining, item.getMaxStackSize()));
                    slots[slot] = placed;
                    remaining -= placed.getAmount();
                }
            }
            if (remaining > 0) {
                item.setAmount(remaining);
                leftovers.put(index, item);
            }
        }
        return leftovers;
    }

    protected int addableSlots() {
        return slots.length;
    }

    protected ItemStack[] range(int from, int to) {
        ItemStack[] copy = new ItemStack[to - from];
        System.arraycopy(slots, from, copy, 0, copy.length);
        return copy;
    }

    protected void setRange(int from, ItemStack[] items) {
        for (int i = 0; i < items.length; i++) {
            setItem(from + i, items[i]);
        }
    }

}
