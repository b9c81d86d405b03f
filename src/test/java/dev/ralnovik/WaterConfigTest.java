/*
 * Checks WaterConfig loading and saving against a config file written by hand: out-of-range and
 * non-finite values are pulled back on load and on save, broken JSON gives defaults with a
 * warning, an empty file is ignored, and saves go through a temporary file and fail when it cannot
 * be made.
 */
package dev.ralnovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaterConfigTest {
    @TempDir Path dir;

    /**
     * Writes the given text as the config file, creating the config folder first.
     */
    private Path file(String json) throws Exception {
        Path file = dir.resolve("config/ralnovik-water.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return file;
    }

    @Test
    void loadClampsOutOfRangeAndNonFiniteValues() throws Exception {
        file("{\"reflectionSteps\": 100, \"clarity\": -1, \"waveSpeed\": NaN, \"reflectionDistance\": 99}");
        new Client(dir);
        // Each value is pulled into its range: steps 100 down to 64, clarity -1 up to 0.1,
        // reflection distance 99 down to 40, and the NaN wave speed back to its default 0.75.
        assertEquals(64, WaterConfig.current.reflectionSteps);
        assertEquals(0.1f, WaterConfig.current.clarity);
        assertEquals(0.75f, WaterConfig.current.waveSpeed);
        assertEquals(40f, WaterConfig.current.reflectionDistance);
        // save clamps the live config as well, raising 0 steps to the minimum of 8.
        WaterConfig.current.reflectionSteps = 0;
        WaterConfig.save();
        assertEquals(8, WaterConfig.current.reflectionSteps);
    }

    @Test
    void brokenJsonFallsBackToDefaultsWithAWarning() throws Exception {
        file("{\"waveStrength\": 1.5,");
        String log = Client.log(() -> new Client(dir));
        assertTrue(log.contains("Cannot read water config; using defaults"), log);
        assertEquals(0.85f, WaterConfig.current.waveStrength);
    }

    @Test
    void emptyFileKeepsTheCurrentSettings() throws Exception {
        new Client(dir);
        WaterConfig.current.waveStrength = 1.5f;
        file("");
        // Loading an empty file leaves the live settings as they were instead of resetting them.
        WaterConfig.load();
        assertEquals(1.5f, WaterConfig.current.waveStrength);
    }

    @Test
    void saveWritesThroughATemporaryFileAndFailsWithoutIt() throws Exception {
        new Client(dir);
        WaterConfig.current.waveStrength = 1.25f;
        assertTrue(WaterConfig.save());
        Path file = dir.resolve("config/ralnovik-water.json");
        assertTrue(Files.readString(file).contains("\"waveStrength\": 1.25"));
        // The temporary file is gone after a successful save.
        assertFalse(Files.exists(dir.resolve("config/ralnovik-water.json.tmp")));
        // A folder where the temporary file goes makes the save fail and leaves the file as it was.
        Files.createDirectories(dir.resolve("config/ralnovik-water.json.tmp"));
        WaterConfig.current.waveStrength = 0.5f;
        String log = Client.log(() -> {
            // save reports failure by returning false and logging, not by throwing.
            assertFalse(WaterConfig.save());
            return null;
        });
        assertTrue(log.contains("Cannot save water settings"), log);
        // The file on disk still holds the earlier 1.25.
        assertTrue(Files.readString(file).contains("\"waveStrength\": 1.25"));
    }
}
