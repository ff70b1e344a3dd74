/*
 * Builds ArgumentsConfig objects straight from their constructor and checks which arguments
 * isValidArgument accepts, with no server or plugin running.
 */
package me.pelvirio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.pelvirio.customcommands.commands.ArgumentsConfig;

import org.junit.jupiter.api.Test;

/**
 * What ArgumentsConfig lets through.
 */
class ArgumentsConfigTest {

    @Test
    void blankArgumentsPassWhereNoArgumentsOrABlankWhitelistEntryAllowsThem() {
        // With the third flag true, an argument of spaces alone passes though the list holds only
        // "a".
        assertTrue(new ArgumentsConfig(List.of("a"), true, true, null, null, null).isValidArgument("  "));
        assertTrue(new ArgumentsConfig(null, true, false, null, null, null).isValidArgument(null));
        // The same list with the third flag false refuses an empty argument.
        assertFalse(new ArgumentsConfig(List.of("a"), true, false, null, null, null).isValidArgument(""));
    }

    @Test
    void whitelistOnlyMatchesExactlyAndOtherwiseAnyArgumentPasses() {
        ArgumentsConfig whitelistOnly = new ArgumentsConfig(List.of("foo"), true, true, null, null, null);

        assertTrue(whitelistOnly.isValidArgument("foo"));
        // Matching is case-sensitive, so Foo fails where foo passes.
        assertFalse(whitelistOnly.isValidArgument("Foo"));
        assertTrue(new ArgumentsConfig(List.of("foo"), false, true, null, null, null).isValidArgument("bar"));
    }
}
