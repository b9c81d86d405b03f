/*
 * Drives the settings screens with key, click and slide commands and checks that they edit
 * WaterConfig.current live, rebuild their widgets after a reset, save to the config file, and stay
 * open with a status line when a save fails. F8 and F9 are checked to act only in game, with a
 * player and no screen open.
 */
package dev.ralnovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {
    @TempDir Path dir;

    @Test
    void waterSettingsOpenWithF8AndEditTheLiveConfig() throws Exception {
        Client client = new Client(dir);
        String shown = client.run("key F8", "screen");
        assertTrue(shown.startsWith("screen: RalnoVik water settings"), shown);
        for (String text : new String[] {"[Wave height: 0.85]", "[Reflection steps: 40.00]", "[Water: enabled]", "[Restore defaults]", "[Rain settings]", "[Save and return]", "F8: settings   |   F9: compare original water"})
            assertTrue(shown.contains(text), text);
        // The slider at its midpoint gives a reflection range of 24 blocks, written straight into
        // the live config.
        assertEquals("Reflection range: 24.00\n", client.run("slide Reflection range 0.5"));
        assertEquals(24f, WaterConfig.current.reflectionDistance);
        // Steps run from 8 to 64, so 0.3 gives 8 + 0.3 × 56 = 24.8, stored as 25.
        client.run("slide Reflection steps 0.3");
        assertEquals(25, WaterConfig.current.reflectionSteps);
        // The button flips the enabled flag and relabels itself as original.
        client.run("click Water: enabled");
        assertFalse(WaterConfig.current.enabled);
        assertTrue(client.run("screen").contains("[Water: original]"));
    }

    @Test
    void restoreDefaultsRebuildsTheWidgetsAndSaveReturnsToTheGame() throws Exception {
        Client client = new Client(dir);
        // Restore defaults replaces WaterConfig.current, so the rebuilt slider must show the 0.85
        // default again.
        client.run("key F8", "slide Wave height 1", "click Restore defaults");
        assertEquals(0.85f, WaterConfig.current.waveStrength);
        assertTrue(client.run("screen").contains("[Wave height: 0.85]"));
        // The sliders built after the reset edit the new settings object.
        client.run("slide Wave height 0.25", "click Save and return");
        // Saving from the water screen closes it and returns to the game.
        assertNull(client.minecraft.gui.screen());
        assertTrue(Files.readString(dir.resolve("config/ralnovik-water.json")).contains("\"waveStrength\": 0.5"));
    }

    @Test
    void failedSavesKeepEitherScreenOpenWithItsStatus() throws Exception {
        Client client = new Client(dir);
        client.run("key F8", "click Rain settings");
        // A directory at the temporary file's path makes the save fail.
        Files.createDirectories(dir.resolve("config/ralnovik-water.json.tmp"));
        // The rain screen shows its own failure line and stays open.
        assertTrue(client.run("click Save and return", "screen").contains("Save failed; check the log."));
        assertEquals("Rain appearance", client.minecraft.gui.screen().getTitle().getString());
        Files.delete(dir.resolve("config/ralnovik-water.json.tmp"));
        // With the directory gone, the rain screen saves and returns to the water screen.
        assertTrue(client.run("click Save and return").startsWith("screen: RalnoVik water settings"));
        Files.createDirectories(dir.resolve("config/ralnovik-water.json.tmp"));
        // The water screen's failure message is worded differently from the rain screen's.
        assertTrue(client.run("click Save and return", "screen").contains("Save failed. Check the log and try again."));
    }

    @Test
    void rainSettingsEditTheLiveConfigAndReturnToTheWaterScreen() throws Exception {
        Client client = new Client(dir);
        String shown = client.run("key F8", "click Rain settings", "screen");
        for (String text : new String[] {"[Rain density: 0.60]", "[Rain opacity: 0.32]", "[Drop length: 0.55]", "[Ground puddles: 0.75]", "[Rain: soft]", "Soft rain; snow and water rings preserved"})
            assertTrue(shown.contains(text), text);
        // At its lowest the drop length slider gives 0.15.
        assertEquals("Drop length: 0.15\n", client.run("slide Drop length 0"));
        assertEquals(0.15f, WaterConfig.current.rainLength);
        client.run("click Rain: soft");
        assertFalse(WaterConfig.current.improvedRain);
        // Saving from the rain screen returns to the water screen and writes improvedRain false to
        // disk.
        assertTrue(client.run("click Save and return").startsWith("screen: RalnoVik water settings"));
        assertTrue(Files.readString(dir.resolve("config/ralnovik-water.json")).contains("\"improvedRain\": false"));
    }

    @Test
    void f9TogglesTheComparisonOncePerPressInGameOnly() throws Exception {
        Client client = new Client(dir);
        String[] shown = new String[1];
        // The lambda stores the command output in an array so it can leave the captured block
        // beside the log.
        String log = Client.log(() -> shown[0] = client.run("key F9"));
        assertEquals("overlay: RalnoVik: Vanilla comparison\n", shown[0]);
        assertTrue(log.contains("RalnoVik 0.1.0 comparison: Vanilla comparison"), log);
        assertFalse(WaterConfig.current.enabled);
        // Held over several ticks, the key toggles once.
        InputConstants.HELD.add(InputConstants.KEY_F9);
        assertEquals("overlay: RalnoVik: Enhanced water\n", client.run("tick 3"));
        InputConstants.HELD.clear();
        // The A and B keys open nothing and toggle nothing.
        assertEquals("no screen\n", client.run("key 65", "key 66", "screen"));
        // Neither key acts while a screen is open or without a player.
        client.run("key F8");
        // With the settings screen open, F9 and F8 print nothing.
        assertEquals("", client.run("key F9", "key F8"));
        client.run("esc");
        client.minecraft.player = null;
        assertEquals("", client.run("key F9", "key F8"));
        // enabled stays true because the held-key toggle restored it and no later press counted.
        assertTrue(WaterConfig.current.enabled);
    }
}
