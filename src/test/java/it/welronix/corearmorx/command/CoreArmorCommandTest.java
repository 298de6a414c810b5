package it.welronix.corearmorx.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.welronix.corearmorx.PluginTestBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CoreArmorCommandTest extends PluginTestBase {
    private List<String> run(Player sender, String line) {
        int before = sender.getMessages().size();
        server.dispatchCommand(sender, line);
        return List.copyOf(sender.getMessages().subList(before, sender.getMessages().size()));
    }

    @Test
    void helpShowsTheAdminLinesOnlyWithTheirPermissions() {
        assertEquals(List.of("CoreArmorX commands:", "/corearmorx version - show the plugin version"), run(player, "/corearmorx"));

        player.setPermission("corearmorx.admin.inspect", true);
        Player op = server.addPlayer("Op", true);
        assertEquals(List.of("CoreArmorX commands:", "/corearmorx version - show the plugin version",
                "/corearmorx inspect - show the CoreArmorX data of the item in hand"), run(player, "/corearmorx HELP"));
        assertEquals(5, run(op, "/corearmorx help").size());
    }

    @Test
    void tabCompletionFollowsThePermissionsAndTheTypedPrefix() {
        assertEquals(List.of("help", "version"), server.tabComplete(player, "corearmorx "));
        Player op = server.addPlayer("Op", true);
        assertEquals(List.of("help", "version", "reload", "inspect", "fixitem"), server.tabComplete(op, "corearmorx "));
        assertEquals(List.of("reload"), server.tabComplete(op, "corearmorx RE"));
        assertEquals(List.of(), server.tabComplete(op, "corearmorx inspect "));
    }

    @Test
    void versionReportsThePluginYmlVersion() {
        assertEquals(List.of("CoreArmorX version 1.0.0"), run(player, "/corearmorx version"));
    }

    @Test
    void reloadNeedsItsPermissionAndRereadsTheFiles() throws Exception {
        assertEquals(List.of("You do not have permission to do that."), run(player, "/corearmorx reload"));
        Path upgrades = plugin.getDataFolder().toPath().resolve("armor-upgrades.yml");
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
        assertEquals(List.of("CoreArmorX item data:", "Current material: IRON_BOOTS", "Tier: IRON", "Piece: BOOTS", "CoreArmorX data: false"),
                run(player, "/corearmorx inspect"));

        ConsoleCommandSender console = server.getConsoleSender();
        server.dispatchCommand(console, "corearmorx inspect");
        assertEquals(List.of("Only players can use this command."), console.getMessages());
        Player other = server.addPlayer("Other", false);
        assertEquals(List.of("You do not have permission to do that."), run(other, "/corearmorx inspect"));
    }

    @Test
    void fixitemRefusesAnUnskinnedPiece() {
        Player op = server.addPlayer("Op", true);
        op.getInventory().setItemInMainHand(ItemStack.of(Material.NETHERITE_HELMET));
        assertEquals(List.of("The item in your hand is not a skinned CoreArmorX item."), run(op, "/corearmorx fixitem"));
    }

    @Test
    void anUnknownSubcommandIsAnswered() {
        assertEquals(List.of("Unknown subcommand. Use /corearmorx help."), run(player, "/corearmorx nope"));
    }
}
