/*
 * Checks the plugin's files under logs and its bStats charts. Log text is read through awaitLog,
 * which polls latest.log because the logger writes on a thread of its own.
 */
package me.pelvirio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Set;
import java.util.TreeSet;

import org.bstats.charts.CustomChart;
import org.junit.jupiter.api.Test;

/**
 * The plugin's own log files and its bStats charts.
 */
class LogsAndMetricsTest extends StandInTest {

    @Test
    void linesGoToLatestLogAndAnEarlierDaysLogIsRenamedToItsDate() throws Exception {
        write("logs/latest.log", "old\n");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Back-dating the old latest.log to noon yesterday, before enable, makes it an earlier
        // day's log.
        new File(dataFolder(), "logs/latest.log").setLastModified(
                yesterday.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        enable(CONFIG);

        // LocalDate prints as year-month-day, so the old text should now sit in that file.
        assertEquals("old\n", Files.readString(new File(dataFolder(), "logs/" + yesterday + ".log").toPath()));
        assertTrue(awaitLog("[SUCCESS] Plugin enabled successfully!").contains("[DEBUG] Loaded custom command: greet"));
    }

    @Test
    void debugDisabledKeepsDebugLinesOut() throws Exception {
        enable("debug:\n  enabled: false\n" + CONFIG);

        // With debug off, no Loaded custom command line appears by the time the success line does.
        assertFalse(awaitLog("[SUCCESS] Plugin enabled successfully!").contains("Loaded custom command"));
    }

    @Test
    void chartsCountNestedCommandsAndThoseWithArgumentsAndPlayerArgs() throws Exception {
        enable(CONFIG);

        Set<String> charts = new TreeSet<>();
        // The chain reads the plugin's metrics field, then the wrapper's bStats Metrics, its
        // metricsBase and its customCharts set.
        for (Object chart : (Set<?>) field(plugin, "metrics", "metrics", "metricsBase", "customCharts")) {
            charts.add(((CustomChart) chart).getRequestJsonObject((message, error) -> { }, false).toString());
        }
        // CONFIG has six commands with an arguments section (greet, pay, To, GM, admin, kick) and
        // three with player-args (pay, To, kick).
        assertEquals(Set.of("{\"chartId\":\"commands_with_arguments\",\"data\":{\"value\":6}}",
                "{\"chartId\":\"commands_with_player_args\",\"data\":{\"value\":3}}",
                "{\"chartId\":\"nested_commands\",\"data\":{\"value\":1}}"), charts);
    }

    /** Reads private fields one after another, as bStats keeps its charts out of reach. */
    private static Object field(Object object, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            // getDeclaredField sees only fields declared by the object's own class, so each name
            // must belong to that exact class.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            object = field.get(object);
        }
        return object;
    }
}
