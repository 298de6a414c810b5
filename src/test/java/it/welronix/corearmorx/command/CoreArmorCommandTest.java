/*
 * Drives /corearmorx through the server's dispatcher and tab completer as players with and without
 * permissions and as the console, comparing the exact lines sent back. The run helper records how
 * many messages the sender already had and returns only those added by that one command. Skinned
 * pieces are made by crafting, as in play, and some tests then break their stored state before
 * calling fixitem.
 */
package it.welronix.corearmorx.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import it.welronix.corearmorx.PluginTestBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class CoreArmorCommandTest extends PluginTestBase {
    /**
     * Returns a copy of the new lines only, so messages added to the live list by later commands
     * cannot change what an earlier assertion compared.
     */
    private List<String> run(Player sender, String line) {
        int before = sender.getMessages().size();
        server.dispatchCommand(sender, line);
        return List.copyOf(sender.getMessages().subList(before, sender.getMessages().size()));
    }

    @Test
    void helpShowsTheAdminLinesOnlyWithTheirPermissions() {
        // A player with no admin permission sees just the header and the version line.
        assertEquals(List.of("CoreArmorX commands:", "/corearmorx version - show the plugin version"), run(player, "/corearmorx"));

        player.setPermission("corearmorx.admin.inspect", true);
        Player op = server.addPlayer(true);
        // Granting only the inspect permission adds only the inspect line, and the uppercase HELP
        // shows the subcommand is matched without regard to case.
        assertEquals(List.of("CoreArmorX commands:", "/corearmorx version - show the plugin version",
                "/corearmorx inspect - show the CoreArmorX data of the item in hand"), run(player, "/corearmorx HELP"));
        // An operator gets the header plus four subcommand lines: version, reload, inspect and
        // fixitem, five in all.
        assertEquals(5, run(op, "/corearmorx help").size());
    }

    @Test
    void tabCompletionFollowsThePermissionsAndTheTypedPrefix() {
        // The trailing space asks for the first argument; without admin permissions only help and
        // version are offered.
        assertEquals(List.of("help", "version"), server.tabComplete(player, "corearmorx "));
        Player op = server.addPlayer(true);
        assertEquals(List.of("help", "version", "reload", "inspect", "fixitem"), server.tabComplete(op, "corearmorx "));
        // The typed RE matches reload although the case differs.
        assertEquals(List.of("reload"), server.tabComplete(op, "corearmorx RE"));
        // Nothing is offered past the first argument.
        assertEquals(List.of(), server.tabComplete(op, "corearmorx inspect "));
    }

    @Test
    void versionReportsThePluginYmlVersion() {
        assertEquals(List.of("CoreArmorX version 1.0.0"), run(player, "/corearmorx version"));
    }

    @Test
    void reloadNeedsItsPermissionAndRereadsTheFiles() throws Exception {
        // Without the reload permission the command is refused before anything is reread.
        assertEquals(List.of("You do not have permission to do that."), run(player, "/corearmorx reload"));
        Path upgrades = plugin.getDataFolder().toPath().resolve("armor-upgrades.yml");
        // String.replace edits every matching line; the count falling from three to two below
        // shows the bundled file holds one entry with that ingredient.
        Files.writeString(upgrades, Files.readString(upgrades).replace("ingredient: DIAMOND", "ingredient: DIAMOND\n    enabled: false"));

        player.setPermission("corearmorx.admin.reload", true);
        assertEquals(List.of("CoreArmorX configuration reloaded."), run(player, "/corearmorx reload"));
        assertEquals(2, plugin.definitions().upgrades().size());
    }

    @Test
    void inspectAnswersAnEmptyHandAPlainPieceAndTheConsole() {
        player.setPermission("corearmorx.admin.inspect", true);
        assertEquals(List.of("Hold an item in your main hand to inspect it."), run(player, "/corearmorx inspect"));

        player.getInventory().setItemInMainHand(ItemStack.of(Material.IRON_BOOTS));
        // A plain piece gets its tier and piece from its material, and with no CoreArmorX data
        // none of the skin lines follow.
        assertEquals(List.of("CoreArmorX item data:", "Current material: IRON_BOOTS", "Tier: IRON", "Piece: BOOTS", "CoreArmorX data: false"),
                run(player, "/corearmorx inspect"));

        ConsoleCommandSender console = server.getConsoleSender();
        // The console has received nothing before this, so its whole message list is compared.
        server.dispatchCommand(console, "corearmorx inspect");
        assertEquals(List.of("Only players can use this command."), console.getMessages());
        Player other = server.addPlayer(false);
        // A freshly joined player without the inspect permission is refused.
        assertEquals(List.of("You do not have permission to do that."), run(other, "/corearmorx inspect"));
    }

    @Test
    void fixitemRefusesAnUnskinnedPiece() {
        Player op = server.addPlayer(true);
        op.getInventory().setItemInMainHand(ItemStack.of(Material.NETHERITE_HELMET));
        // A netherite helmet that was never skinned carries no skin data, so fixitem refuses it.
        assertEquals(List.of("The item in your hand is not a skinned CoreArmorX item."), run(op, "/corearmorx fixitem"));
    }

    @Test
    void anUnknownSubcommandIsAnswered() {
        assertEquals(List.of("Unknown subcommand. Use /corearmorx help."), run(player, "/corearmorx nope"));
    }

    private ItemStack skinnedHelmetInHandOf(Player holder) {
        // Damage 30 and the lore Old are set before skinning so later checks can see both survive.
        ItemStack netherite = item(Material.NETHERITE_HELMET, 30);
        ItemMeta meta = netherite.getItemMeta();
        meta.lore(List.of(Component.text("Old")));
        netherite.setItemMeta(meta);
        ItemStack skinned = skinned(netherite, Material.DIAMOND, 5);
        holder.getInventory().setItemInMainHand(skinned);
        return skinned;
    }

    @Test
    void inspectAndFixitemOnASkinnedPiece() {
        Player op = server.addPlayer(true);
        ItemStack skinned = skinnedHelmetInHandOf(op);
        List<String> head = List.of("CoreArmorX item data:", "Current material: DIAMOND_HELMET", "Clean material: NETHERITE_HELMET",
                "Visual skin: DIAMOND", "Inventory model mode: REAL_TIER", "CoreArmorX data: true", "Generated lore: true",
                "Original lore saved: true");
        // Skin durability is off in the default armor-skins.yml, and an undyed, non-leather item
        // reports the default leather colour.
        assertEquals(concat(head, "Skin durability: disabled", "Leather colour: #A06540"), run(op, "/corearmorx inspect"));

        ItemMeta broken = skinned.getItemMeta();
        broken.setAttributeModifiers(null);
        broken.setItemModel(null);
        broken.lore(null);
        // Attribute modifiers, item model and lore are all cleared so fixitem has to rebuild each
        // of them.
        skinned.setItemMeta(broken);
        // Set in memory without a reload, yet fixitem and inspect pick it up: with GLOBAL mode the
        // rebuilt item shows 5000 of 5000, and 5000 times 100 divided by 5000 gives 100%.
        skinConfig().set("skin-durability.mode", "GLOBAL");
        assertEquals(List.of("The item in your hand was rebuilt."), run(op, "/corearmorx fixitem"));

        ItemStack fixed = op.getInventory().getItemInMainHand();
        // The real damage of 30 is kept while the skin's own durability damage starts at 0.
        assertEquals(30, ((Damageable) fixed.getItemMeta()).getDamage());
        assertEquals(3, fixed.getItemMeta().getAttributeModifiers().size());
        assertEquals(NamespacedKey.minecraft("netherite_helmet"), fixed.getItemMeta().getItemModel());
        assertEquals("Skin: Diamond", PlainTextComponentSerializer.plainText().serialize(fixed.getItemMeta().lore().get(0)));
        assertEquals(concat(head, "Skin durability: 5000/5000 (100%), damage 0", "Leather colour: #A06540"), run(op, "/corearmorx inspect"));
    }

    @Test
    void fixitemOnASkinWithoutDefinitionOnlyRemovesTheGeneratedLore() throws Exception {
        Player op = server.addPlayer(true);
        skinnedHelmetInHandOf(op);
        skinConfig().set("skins.diamond.enabled", false);
        saveAndReload();

        assertEquals(List.of("The item in your hand was rebuilt."), run(op, "/corearmorx fixitem"));

        ItemMeta meta = op.getInventory().getItemInMainHand().getItemMeta();
        assertEquals(List.of(Component.text("Old")), meta.lore());
        assertFalse(meta.getPersistentDataContainer().has(plugin.coreArmorKeys().generatedSkinLore()));
    }

    private static List<String> concat(List<String> head, String... tail) {
        List<String> all = new ArrayList<>(head);
        all.addAll(List.of(tail));
        return all;
    }
}
