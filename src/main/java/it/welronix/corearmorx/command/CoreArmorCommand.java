/*
 * Handles the /corearmorx command and its tab completion. The first argument selects help,
 * version, reload, inspect or fixitem. The reload, inspect and fixitem subcommands are gated by
 * corearmorx.admin.* permissions, and the same checks filter the help lines and completions.
 * inspect and fixitem work on the player's main-hand item through the plugin's analyzer. inspect
 * reports the stored skin or tier data, while fixitem rebuilds the item's meta with the netherite
 * profile, skin data, cosmetic durability and display. Every reply is sent through the message
 * service by key.
 */
package it.welronix.corearmorx.command;

import it.welronix.corearmorx.CoreArmorXPlugin;
import it.welronix.corearmorx.item.ArmorItemAnalysis;
import it.welronix.corearmorx.item.SkinnedArmorData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Color;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoreArmorCommand implements CommandExecutor, TabCompleter {
    private final CoreArmorXPlugin plugin;

    public CoreArmorCommand(CoreArmorXPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Every branch returns true, so Bukkit never prints the plugin.yml usage text. Arguments
        // after the first are ignored.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing with Locale.ROOT keeps matching independent of the server locale; for
        // example, a Turkish locale would otherwise turn "I" into a dotless i.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "version" -> {
                plugin.messages().send(sender, "commands.version", Map.of("version", plugin.getPluginMeta().getVersion()));
                return true;
            }
            case "reload" -> {
                if (!sender.hasPermission("corearmorx.admin.reload")) {
                    plugin.messages().send(sender, "commands.no-permission");
                    return true;
                }

                // normalizeOnlinePlayers runs only after reloadCoreFiles has replaced the catalog
                // and rebuilt recipes, so it works against the newly loaded state.
                plugin.reloadCoreFiles();
                plugin.skinFireResistanceService().normalizeOnlinePlayers();
                plugin.messages().send(sender, "commands.reloaded");
                return true;
            }
            case "inspect" -> {
                inspect(sender);
                return true;
            }
            case "fixitem" -> {
                fixItem(sender);
                return true;
            }
            default -> {
                plugin.messages().send(sender, "commands.unknown");
                return true;
            }
        }
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Only the first argument position is completed; any later position gets an empty list.
        if (args.length != 1) {
            return List.of();
        }

        List<String> options = new ArrayList<>(List.of("help", "version"));
        if (sender.hasPermission("corearmorx.admin.reload")) {
            options.add("reload");
        }
        if (sender.hasPermission("corearmorx.admin.inspect")) {
            options.add("inspect");
        }
        if (sender.hasPermission("corearmorx.admin.fixitem")) {
            options.add("fixitem");
        }
        // Prefix match against the lowercased input. For example, "RE" yields ["reload"] only when
        // the sender has the reload permission, and an empty input returns every option the sender
        // may use.
        String input = args[0].toLowerCase(Locale.ROOT);
        return options.stream()
                .filter(option -> option.startsWith(input))
                .toList();
    }

    private void sendHelp(CommandSender sender) {
        plugin.messages().send(sender, "commands.help-header");
        plugin.messages().send(sender, "commands.help-version");
        if (sender.hasPermission("corearmorx.admin.reload")) {
            plugin.messages().send(sender, "commands.help-reload");
        }
        if (sender.hasPermission("corearmorx.admin.inspect")) {
            plugin.messages().send(sender, "commands.help-inspect");
        }
        if (sender.hasPermission("corearmorx.admin.fixitem")) {
            plugin.messages().send(sender, "commands.help-fixitem");
        }
    }

    private void inspect(CommandSender sender) {
        // The permission check comes before the player check, so a console sender without the
        // permission gets no-permission rather than player-only.
        if (!sender.hasPermission("corearmorx.admin.inspect")) {
            plugin.messages().send(sender, "commands.no-permission");
            return;
        }

        if (!(sender instanceof Player player)) {
            plugin.messages().send(sender, "commands.player-only");
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType().isAir()) {
            plugin.messages().send(sender, "admin.inspect-empty-hand");
            return;
        }

        ArmorItemAnalysis analysis = plugin.armorItemAnalyzer().analyze(item);
        plugin.messages().send(sender, "admin.inspect.header");
        plugin.messages().send(sender, "admin.inspect.current-material", Map.of("material", item.getType().name()));

        // Skinned items report their stored data and return early. The tier and piece lines below
        // are sent only for items without core data.
        if (analysis.isSkinned()) {
            // orElseThrow relies on isSkinned() implying that skinned data is present.
            SkinnedArmorData data = analysis.skinnedData().orElseThrow();
            plugin.messages().send(sender, "admin.inspect.clean-material", Map.of("material", data.cleanMaterial().name()));
            plugin.messages().send(sender, "admin.inspect.visual-skin", Map.of("skin", data.visualSkin().name()));
            plugin.messages().send(sender, "admin.inspect.inventory-model-mode", Map.of("mode", data.inventoryModelMode().name()));
            plugin.messages().send(sender, "admin.inspect.has-core-data", Map.of("value", "true"));
            plugin.messages().send(sender, "admin.inspect.generated-lore", Map.of("value", String.valueOf(data.generatedSkinLore())));
            ItemMeta meta = item.getItemMeta();
            // Reported as true only when meta exists and the container holds Boolean.TRUE under
            // the original-lore key. A missing key or null meta prints false.
            plugin.messages().send(sender, "admin.inspect.original-lore", Map.of("value", String.valueOf(
                    meta != null
                            && Boolean.TRUE.equals(meta.getPersistentDataContainer().get(
                            plugin.coreArmorKeys().originalLorePresent(),
                            PersistentDataType.BOOLEAN
                    ))
            )));
            // An empty result from read() sends the disabled message instead of the durability
            // figures.
            plugin.cosmeticDurabilityService().read(item).ifPresentOrElse(
                    durability -> plugin.messages().send(sender, "admin.inspect.skin-durability", Map.of(
                            "damage", String.valueOf(durability.damage()),
                            "max", String.valueOf(durability.max()),
                            "remaining", String.valueOf(durability.remaining()),
                            "percent", String.valueOf(durability.percentRemaining())
                    )),
                    () -> plugin.messages().send(sender, "admin.inspect.skin-durability-disabled")
            );
            Color color = plugin.leatherColorService().color(item);
            plugin.messages().send(sender, "admin.inspect.leather-color", Map.of("color", plugin.leatherColorService().hex(color)));
            return;
        }

        // A tier or piece the analyzer could not determine is printed as UNKNOWN.
        plugin.messages().send(sender, "admin.inspect.tier", Map.of("tier", analysis.tier().map(Enum::name).orElse("UNKNOWN")));
        plugin.messages().send(sender, "admin.inspect.piece", Map.of("piece", analysis.piece().map(Enum::name).orElse("UNKNOWN")));
        plugin.messages().send(sender, "admin.inspect.has-core-data", Map.of("value", "false"));
    }

    private void fixItem(CommandSender sender) {
        if (!sender.hasPermission("corearmorx.admin.fixitem")) {
            plugin.messages().send(sender, "commands.no-permission");
            return;
        }

        if (!(sender instanceof Player player)) {
            plugin.messages().send(sender, "commands.player-only");
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType().isAir()) {
            plugin.messages().send(sender, "admin.fix-empty-hand");
            return;
        }

        ArmorItemAnalysis analysis = plugin.armorItemAnalyzer().analyze(item);
        // A known piece is required as well as skin data, because both the profile and the
        // durability initialization below take it.
        if (!analysis.isSkinned() || analysis.piece().isEmpty()) {
            plugin.messages().send(sender, "admin.fix-not-skinned");
            return;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            plugin.messages().send(sender, "admin.fix-not-skinned");
            return;
        }

        SkinnedArmorData data = analysis.skinnedData().orElseThrow();
        // Carries over the existing vanilla damage so reapplying the profile keeps wear; an
        // undamaged item passes 0.
        int damage = 0;
        if (meta instanceof Damageable damageable && damageable.hasDamage()) {
            damage = damageable.getDamage();
        }

        // All edits go to this one meta object. The item itself changes only at setItemMeta, after
        // the skin step, so an exception before then leaves the held item unchanged.
        plugin.armorProfileService().applyNetheriteProfile(
                meta,
                analysis.piece().orElseThrow(),
                damage,
                data.inventoryModelMode(),
                item.getType()
        );
        // Uses the first skin definition whose visual skin matches the stored one. If no
        // definition matches any more (for example, after it was removed and reloaded), only the
        // generated skin lore is stripped, but the profile change above is still saved.
        plugin.definitions().skins().stream()
                .filter(skin -> skin.visualSkin() == data.visualSkin())
                .findFirst()
                .ifPresentOrElse(
                        skin -> {
                            data.write(meta.getPersistentDataContainer(), plugin.coreArmorKeys());
                            plugin.cosmeticDurabilityService().initialize(meta, skin, analysis.piece().orElseThrow());
                            plugin.displayService().applySkinDisplay(meta, skin, data.cleanMaterial());
                        },
                        () -> plugin.displayService().removeGeneratedSkinLore(meta)
                );
        item.setItemMeta(meta);
        plugin.messages().send(sender, "admin.fixed");
    }
}
