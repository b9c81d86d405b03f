/*
 * Starts the client in an empty folder and checks start-up: the init line in the log, the default
 * config written to disk and the two pipelines registered. A second test loads as a dedicated
 * server and checks that no config folder appears and no init line is logged.
 */
package dev.ralnovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModStartTest {
    @Test
    void firstClientStartWritesDefaultsRegistersPipelinesAndLogs(@TempDir Path dir) throws Exception {
        // Client.log captures standard output while the constructor runs, so the init line is read
        // from the start itself.
        String log = Client.log(() -> new Client(dir));
        assertTrue(log.contains("RalnoVik 0.1.0 Forge 26.3 water renderer initialized"), log);
        // The first start writes the defaults, among them 0.85 wave strength and 40 reflection
        // steps.
        JsonObject saved = JsonParser.parseString(Files.readString(dir.resolve("config/ralnovik-water.json"))).getAsJsonObject();
        assertEquals(0.85f, saved.get("waveStrength").getAsFloat());
        assertEquals(40, saved.get("reflectionSteps").getAsInt());
        assertNotNull(RenderPipelines.get(Identifier.fromNamespaceAndPath("ralnovik", "bottom263")));
        assertNotNull(RenderPipelines.get(Identifier.fromNamespaceAndPath("ralnovik", "puddles263")));
    }

    @Test
    void dedicatedServerLoadsNothing(@TempDir Path dir) throws Exception {
        // The server load is wrapped in the same log capture, so the absence of the init line
        // covers everything it printed.
        String log = Client.log(() -> FMLLoader.load(Dist.DEDICATED_SERVER, dir));
        assertFalse(Files.exists(dir.resolve("config")));
        assertFalse(log.contains("initialized"), log);
    }
}
