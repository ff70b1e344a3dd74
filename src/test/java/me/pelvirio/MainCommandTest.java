/*
 * Checks the plugin's enable and disable and the replies of its customcommands command, whose
 * labels cc and customcmd reach the same handler. Expected replies come from message(), which
 * reads the messages.yml the plugin wrote and applies its prefix and colour codes, so the tests
 * follow whatever that file holds.
 */
package me.pelvirio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

/**
 * The plugin's start and end, and its /customcommands command.
 */
class MainCommandTest extends StandInTest {

    @Test
    void firstStartWritesTheConfigsRegistersCommandsAndAnswersVersionFromMessages() throws Exception {
        // With no config written beforehand, the plugin writes its own config.yml and registers
        // rules and serverrules.
        enable(null);

        assertTrue(new File(dataFolder(), "config.yml").isFile());
        assertTrue(console().getReceived().contains(message("plugin_enabled")));
        assertNotNull(server.getCommandMap().getCommand("rules"));
        assertNotNull(server.getCommandMap().getCommand("serverrules"));
        List<String> version = List.of(message("info_version").replace("{version}", "1.1.4"),
                message("info_author").replace("{author}", "ExampleAuthor"));
        for (String label : List.of("customcommands", "cc", "customcmd")) {
            assertEquals(version, run(console(), label + " version"));
        }
    }

    @Test
    void disableAnnouncesItAndTheLoggerWritesItsLastLine() throws Exception {
        enable(CONFIG);
        // Only messages after this count are compared, leaving out those of the enable.
        int before = console().getReceived().size();
        server.getPluginManager().disablePlugin(plugin);

        assertEquals(List.of(message("plugin_disabled")), received(console(), before));
        assertFalse(plugin.isEnabled());
        // The logger writes its last line on its own thread, so awaitLog waits for it.
        awaitLog("[DEBUG] Unregistered all custom commands");
    }

    @Test
    void helpListsTheHelpLinesToThoseAllowed() throws Exception {
        enable(CONFIG);
        CommandSender alex = server.join("Alex", "customcommands.help");

        List<String> help = List.of(message("help_header"), message("help_help"), message("help_reload"),
                message("help_version"), message("help_support"), message("help_footer"));
        // A bare cc answers with the help, as cc help does.
        assertEquals(help, run(alex, "cc"));
        assertEquals(help, run(alex, "cc help"));
        // Bob, holding no node, gets the no-permission message.
        assertEquals(List.of(message("command_no_permission")), run(server.join("Bob"), "cc help"));
    }

    @Test
    void infoSendsWelcomeAndHelpHint() throws Exception {
        enable(CONFIG);

        assertEquals(List.of(message("welcome"), message("info_help")), run(console(), "cc info"));
    }

    @Test
    void supportLinksDiscordByAClickEvent() throws Exception {
        enable(CONFIG);

        List<String> support = run(console(), "cc support");
        assertEquals(4, support.size());
        // The second of the four lines carries the Discord link as a click event.
        assertTrue(support.get(1).contains("<click:open_url:'https://support.example/discord'>"), support.get(1));
    }

    @Test
    void reloadTakesAChangedConfigAndNeedsItsPermission() throws Exception {
        enable(CONFIG);
        // The new file adds fresh and switches greet off; it takes effect through the reload
        // below.
        write("config.yml", CONFIG.replace("  greet:\n", "  fresh:\n    message: [new]\n  greet:\n    enabled: false\n"));

        // Alex holds customcommands.use but not the reload node, so his reload is refused.
        assertEquals(List.of(message("reload_no_permission")), run(server.join("Alex", "customcommands.use"), "cc reload"));
        assertEquals(List.of(message("reload_start"), message("reload_success")), run(console(), "cc reload"));
        assertEquals(List.of("new"), run(console(), "fresh"));
        // greet is still found but answers that it is disabled.
        assertEquals(List.of(message("custom_command_disabled")), run(console(), "greet"));
    }

    @Test
    void unknownSubcommandIsNamedInNotFound() throws Exception {
        enable(CONFIG);

        // The unknown subcommand is named lower-cased: Nope becomes nope.
        assertEquals(List.of(message("command_not_found").replace("{command}", "nope")), run(console(), "cc Nope"));
    }

    @Test
    void tabCompletionFiltersByPrefixAndPermission() throws Exception {
        enable(CONFIG);
        CommandSender alex = server.join("Alex", "customcommands.reload", "customcommands.help");

        // Only the subcommands Alex holds nodes for are offered, reload before help.
        assertEquals(List.of("reload", "help"), server.getCommandMap().tabComplete(alex, "cc "));
        // The prefix RE matches reload regardless of case.
        assertEquals(List.of("reload"), server.getCommandMap().tabComplete(alex, "cc RE"));
    }
}
