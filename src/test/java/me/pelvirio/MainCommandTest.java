package me.pelvirio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * The plugin's start and its /customcommands command.
 */
class MainCommandTest extends StandInTest {

    @Test
    void firstStartWritesTheConfigsAndVersionAnswersFromMessages() throws Exception {
        enable(null);

        assertTrue(new File(dataFolder(), "config.yml").isFile());
        YamlConfiguration messages = YamlConfiguration.loadConfiguration(new File(dataFolder(), "messages.yml"));
        String prefix = messages.getString("prefix");
        assertEquals(List.of(
                coded(messages.getString("info_version").replace("{prefix}", prefix).replace("{version}", "1.1.4")),
                coded(messages.getString("info_author").replace("{prefix}", prefix).replace("{author}", "ExampleAuthor"))),
                run(server.getConsoleSender(), "cc version"));
    }
}
