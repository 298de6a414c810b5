/*
 * Keeps a copy of an item's lore inside the item meta's persistent data so the lore can be put
 * back later. snapshotIfMissing writes three keys: a presence flag, a JSON string and a version
 * number. readSnapshot and restoreSnapshot act only while the presence flag is true, and
 * clearSnapshot removes all three keys. Lore is stored as a Gson JSON array of strings, each
 * string being one line serialized by the Adventure Gson serializer, and deserialize reverses
 * that. Every method changes only the ItemMeta passed in, which reaches an item only once that
 * meta is set on it.
 */
package it.welronix.corearmorx.item;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import it.welronix.corearmorx.CoreArmorXPlugin;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;

import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class OriginalLoreService {
    /**
     * Written under loreSnapshotVersion by snapshotIfMissing; nothing in this class reads it back.
     */
    private static final int SNAPSHOT_VERSION = 1;
    private static final Gson GSON = new Gson();
    private static final GsonComponentSerializer SERIALIZER = GsonComponentSerializer.gson();
    /**
     * Captured through an anonymous TypeToken subclass so Gson parses the array elements as
     * String.
     */
    private static final Type JSON_LIST_TYPE = new TypeToken<List<String>>() { }.getType();

    private final CoreArmorXPlugin plugin;
    private final CoreArmorKeys keys;

    public OriginalLoreService(CoreArmorXPlugin plugin, CoreArmorKeys keys) {
        this.plugin = plugin;
        this.keys = keys;
    }

    public boolean hasSnapshot(ItemMeta meta) {
        // Boolean.TRUE.equals treats a missing key (null) and a stored false alike, both meaning
        // no snapshot.
        return Boolean.TRUE.equals(meta.getPersistentDataContainer().get(this.keys.originalLorePresent(), PersistentDataType.BOOLEAN));
    }

    /**
     * Returns true only when it wrote a new snapshot; an existing snapshot is never overwritten,
     * so the lore recorded first stays the one restored.
     */
    public boolean snapshotIfMissing(ItemMeta meta) {
        if (hasSnapshot(meta)) {
            return false;
        }

        // Null lore is stored as an empty list, which serializes to "[]"; the copy keeps the
        // stored lines apart from later edits to the meta's list.
        List<Component> lore = meta.lore() == null ? List.of() : List.copyOf(meta.lore());
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(this.keys.originalLorePresent(), PersistentDataType.BOOLEAN, true);
        pdc.set(this.keys.originalLoreJson(), PersistentDataType.STRING, serialize(lore));
        pdc.set(this.keys.loreSnapshotVersion(), PersistentDataType.INTEGER, SNAPSHOT_VERSION);
        return true;
    }

    /**
     * Returns an empty list when there is no snapshot, when the stored string is missing or blank,
     * or when it can't be parsed; bad data is logged as a warning instead of thrown.
     */
    public List<Component> readSnapshot(ItemMeta meta) {
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        if (!hasSnapshot(meta)) {
            return List.of();
        }

        String raw = pdc.get(this.keys.originalLoreJson(), PersistentDataType.STRING);
        if (raw == null || raw.isBlank()) {
            return List.of();
        }

        try {
            return deserialize(raw);
        } catch (JsonSyntaxException | IllegalArgumentException ex) {
            this.plugin.getLogger().warning("Invalid CoreArmorX original_lore_json on item: " + ex.getMessage());
            return List.of();
        }
    }

    public void restoreSnapshot(ItemMeta meta) {
        if (!hasSnapshot(meta)) {
            return;
        }

        List<Component> lore = readSnapshot(meta);
        // An empty snapshot clears the lore with null, so an item that had no lore goes back to
        // having none rather than an empty lore list.
        meta.lore(lore.isEmpty() ? null : lore);
    }

    /**
     * Removes the same three keys snapshotIfMissing writes; afterwards hasSnapshot is false and
     * the next snapshotIfMissing records the lore again.
     */
    public void clearSnapshot(ItemMeta meta) {
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.remove(this.keys.originalLorePresent());
        pdc.remove(this.keys.originalLoreJson());
        pdc.remove(this.keys.loreSnapshotVersion());
    }

    /**
     * Example: two lore lines become a JSON array of two strings, each holding one component's own
     * JSON escaped inside the outer array.
     */
    static String serialize(List<Component> lore) {
        List<String> jsonLines = lore.stream().map(SERIALIZER::serialize).toList();
        return GSON.toJson(jsonLines);
    }

    static List<Component> deserialize(String raw) {
        // Gson returns null for the text "null", which is handled below like an empty array;
        // malformed JSON throws, and readSnapshot catches that.
        List<String> jsonLines = GSON.fromJson(raw, JSON_LIST_TYPE);
        if (jsonLines == null || jsonLines.isEmpty()) {
            return List.of();
        }

        List<Component> components = new ArrayList<>(jsonLines.size());
        for (String jsonLine : jsonLines) {
            components.add(SERIALIZER.deserialize(jsonLine));
        }
        return components;
    }
}
