/*
 * Enables the plugin with CONFIG and dispatches command lines as the console and as joined
 * players, comparing what each sender receives and which lines go out onward. enable builds a new
 * server before each test, so no player from an earlier test is online.
 */
package me.pelvirio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Commands defined in config.yml, as the console and players type them.
 */
class CustomCommandTest extends StandInTest {

    /** Enables the plugin with the commands of each kind. */
    @BeforeEach
    void enableWithCommands() throws Exception {
        enable(CONFIG);
    }

    @Test
    void messagesAndCommandsFillInArgumentsAndRunAsTheirType() throws Exception {
        // {arg:3} lies past the last argument and stays as it is.
        assertEquals(List.of("§aHello a b / a b {arg:3}"), run(console(), "greet a b"));
        // The configured command goes out through a scheduled task, so awaitDispatched runs queued
        // tasks until the line appears; {player} became the sender's name, Console.
        awaitDispatched(console(), "say Console a b a");
        // The alias hi runs greet; with the one argument x, {arg:2} and {arg:3} stay as typed.
        assertEquals(List.of("§aHello x / x {arg:2} {arg:3}"), run(console(), "hi x"));

        CommandSender alex = server.join("Alex", "customcommands.use");
        // spawn has type Player, so a joined player runs it and its command goes out as Alex.
        run(alex, "spawn");
        awaitDispatched(alex, "me goes to spawn");
    }

    @Test
    void nestedSubcommandsRunTheDeepestMatchWithInheritedPermissionAndType() throws Exception {
        // Bob must be online, as kick checks its first argument as a player.
        server.join("Bob");
        CommandSender alex = server.join("Alex", "cc.team", "cc.team.admin", "cc.team.admin.kick");

        // {arg:1} names the first argument while player-args counts from 0, so both point at Bob.
        assertEquals(List.of("§aKick Bob"), run(alex, "team admin kick Bob"));
        awaitDispatched(alex, "kick Bob");
        // admin has subcommands but none named foo, so admin runs with foo as its argument.
        assertEquals(List.of("Admin foo"), run(alex, "team ADMIN foo"));
        // Carl holds cc.team alone, without the admin and kick nodes Alex has, and is refused.
        assertEquals(List.of(message("command_no_permission")), run(server.join("Carl", "cc.team"), "team admin kick Bob"));
    }

    @Test
    void argumentsAreCheckedAgainstWhitelistRequiredAndOnlinePlayers() throws Exception {
        // gm reaches GM in any case; hardcore is off the whitelist, so the invalid-message
        // answers.
        assertEquals(List.of("§cPick a mode"), run(console(), "gm hardcore"));
        assertEquals(List.of("§aMode creative"), run(console(), "gm creative"));
        // required-args [0, 1] asks for two arguments and only 5 is given.
        assertEquals(List.of("§cUsage"), run(console(), "pay 5"));
        // The player argument stands second, past the count of player arguments.
        String offline = "§cPlayer §eGhost §cis not online or does not exist!";
        assertEquals(List.of(offline), run(console(), "pay 5 Ghost"));
        // The subcommand To takes the arguments after to, so Ghost stands at index 1 there too.
        assertEquals(List.of(offline), run(console(), "pay to 5 Ghost"));
    }

    @Test
    void permissionAndCooldownAreAnswered() throws Exception {
        assertEquals(List.of(message("command_no_permission")), run(server.join("Alex", "customcommands.use"), "pay 5 Alex"));
        run(console(), "gm survival");
        server.join("Bob");
        run(console(), "pay to 5 Bob");
        // Part of a second passes, so the thirty seconds left round down.
        Thread.sleep(10);
        List<String> waiting = List.of(message("custom_command_cooldown").replace("{time}", "29"));
        assertEquals(waiting, run(console(), "gm creative"));
        // A subcommand's run starts its command's cooldown too.
        assertEquals(waiting, run(console(), "pay 5 Bob"));
    }

    @Test
    void linkSyntaxMakesOneClickableMessageAndMarkersOutOfOrderStayText() {
        // The first configured line holds (text)[<url>] in order and becomes one click event; the
        // second holds the same markers out of order.
        List<String> link = run(console(), "link");

        assertEquals(2, link.size());
        assertTrue(link.get(0).contains("<click:open_url:'https://example.com'>the site</click>"), link.get(0));
        assertFalse(link.get(1).contains("<click"), link.get(1));
        assertTrue(link.get(1).contains("(c"), link.get(1));
    }

    @Test
    void tabCompletionOffersPermittedSubcommandsWhitelistAndOnlinePlayers() {
        server.join("Bob");
        CommandSender alex = server.join("Alex", "cc.team", "cc.team.join");

        // Alex holds cc.team.join but not cc.team.admin, so only join is offered.
        assertEquals(List.of("join"), server.getCommandMap().tabComplete(alex, "team "));
        assertEquals(List.of("survival", "creative"), server.getCommandMap().tabComplete(console(), "gm "));
        // Both sides are sorted, as the players come from a concurrent map with no fixed order.
        assertEquals(List.of("Bob", "Alex").stream().sorted().toList(),
                server.getCommandMap().tabComplete(console(), "team admin kick ").stream().sorted().toList());
    }

    @Test
    void keysThatAreNoSectionAreSkippedAndTheOthersLoad() {
        // broken maps to plain text, not a section; greet, listed after it, still registers.
        assertNull(server.getCommandMap().getCommand("broken"));
        assertNotNull(server.getCommandMap().getCommand("greet"));
    }
}
