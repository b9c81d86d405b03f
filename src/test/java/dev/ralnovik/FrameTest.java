/*
 * Drives a full client over a 9 by 9 pond and checks what the renderer sends to the GPU each
 * frame: the uniforms bound to the terrain passes, values read back from the water parameter
 * buffer by slot, and the order of the scene snapshot copies, caustics and puddle passes in the
 * frame log. Each test starts from the pond fixture with a fresh default config, so the slot
 * values follow only the commands that test runs.
 */
package dev.ralnovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.pipeline.ShaderType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.ShaderManager;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FrameTest {
    /**
     * The uniform names each terrain pass is expected to bind, in log order; the solid and the
     * translucent pass lines must both carry exactly this list.
     */
    static final String BOUND = "Fog AquaWater SceneColor SceneDepth CloudTexture SunTexture Sampler0 Sampler2";
    Client client;

    /** The pond of the other tests, with the player on its bank. */
    @BeforeEach
    void pond(@TempDir Path dir) throws Exception {
        client = new Client(dir);
        client.run("fill -5 60 -5 5 60 5 stone", "fill -4 61 -4 4 62 4 water", "player 4.5 62 0.5", "tick 3");
    }

    /**
     * Reads one slot of the water parameter buffer back as a line of four values at four decimals.
     */
    private String slot(int slot) { return client.run("buffer RalnoVik water parameters " + slot); }

    @Test
    void frameSendsTheWaterUniformsToTheTerrainPasses() {
        String frame = client.run("frame");
        assertTrue(frame.contains("pass Solid terrain | minecraft:pipeline/solid_terrain | " + BOUND + " | drawIndexed"), frame);
        // The opaque scene color must be copied before translucent terrain draws; 486 indices are
        // the 81 top faces of the pond surface at six indices each.
        assertTrue(frame.indexOf("copy Main color -> RalnoVik opaque scene color") < frame.indexOf("pass Translucent terrain | minecraft:pipeline/translucent_terrain | " + BOUND + " | drawIndexed 486"), frame);
        // Slot 102 reads 1 here and 0 after F9 below, the same key that clears the enabled flag;
        // slot 86 reads 0.85, the default wave height.
        assertEquals("RalnoVik water parameters 102: 1.0000 0.0000 0.0000 0.0000\n", slot(102));
        assertEquals("RalnoVik water parameters 86: 0.8500 0.0000 0.0000 0.0000\n", slot(86));
        assertEquals("RalnoVik water parameters 52: 4.5000 0.5000 0.1500 0.6000\n", slot(52));
        // F9 turns the water off before the rain and the drip run for ten ticks, so the next reads
        // show the disabled values.
        client.run("key F9", "rain 1", "drip 0.5 64 0.5", "tick 10", "frame");
        assertEquals("RalnoVik water parameters 102: 0.0000 0.0000 0.0000 0.0000\n", slot(102));
        assertEquals("RalnoVik water parameters 86: 1.0583 0.0000 0.0000 0.0000\n", slot(86));
        // Rain stops and F9 turns the water back on, so the drip at x 0.5, z 0.5 shows up as the
        // first two values of slot 24.
        client.run("rain 0", "key F9", "drip 0.5 64 0.5", "tick 10", "frame");
        assertTrue(slot(24).startsWith("RalnoVik water parameters 24: 0.5000 0.5000"), slot(24));
        // 62.8889 is the pond's surface height, 62 plus 8/9.
        assertEquals("RalnoVik water parameters 0: 62.8889 0.0000 0.0000 0.0000\n", slot(0));
        // The projection is the frame's own, not the camera's.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), 854f / 480f, 0.05f, 768f);
        // Built with the same 70 degree field of view, 854 by 480 aspect and 0.05 and 768 clip
        // planes; slot 110 must hold its first column and slot 112 its third, compared at four
        // decimals.
        assertEquals(String.format(Locale.ROOT, "RalnoVik water parameters 110: %.4f %.4f %.4f %.4f%n", projection.m00(), projection.m01(), projection.m02(), projection.m03()), slot(110));
        assertEquals(String.format(Locale.ROOT, "RalnoVik water parameters 112: %.4f %.4f %.4f %.4f%n", projection.m20(), projection.m21(), projection.m22(), projection.m23()), slot(112));
    }

    @Test
    void underwaterFramesDrawCausticsAndFreshenTheSnapshot() {
        // At y 61 the player is inside the pond, which puts the frame on the underwater path.
        client.run("player 0.5 61 0.5", "frame");
        assertEquals("RalnoVik water parameters 100: 63.0000 0.0000 0.0000 0.0000\n", slot(100));
        String frame = client.run("frame");
        // The caustics pass must come after the depth copy and before a fresh color copy, so the
        // snapshot that translucent work reads already holds the caustics.
        int caustics = frame.indexOf("pass RalnoVik underwater caustics | ralnovik:bottom263 | AquaWater SceneColor SceneDepth CloudTexture SunTexture | draw 3\n");
        assertTrue(caustics > frame.indexOf("copy Main depth -> RalnoVik opaque scene depth"), frame);
        assertTrue(frame.indexOf("copy Main color -> RalnoVik opaque scene color", caustics) > caustics, frame);
        // Zero caustics strength, the disabled flag and standing on the bank each remove the
        // caustics pass on their own.
        WaterConfig.current.causticsStrength = 0;
        assertFalse(client.run("frame").contains("caustics"));
        WaterConfig.current.causticsStrength = 1;
        WaterConfig.current.enabled = false;
        assertFalse(client.run("frame").contains("caustics"));
        WaterConfig.current.enabled = true;
        assertFalse(client.run("player 4.5 62 0.5", "frame").contains("caustics"));
        // A resized window gets a new snapshot of its size.
        client.minecraft.gameRenderer.resize(400, 300);
        // A clear of the color target shows the snapshot was rebuilt at the new 400 by 300 size.
        assertTrue(client.run("frame").contains("clear RalnoVik opaque scene color"));
    }

    @Test
    void wetGroundNearTheCameraIsDrawnAsPuddles() {
        // Sixty ticks of rain wet the ground before the frame is drawn.
        client.run("fill 20 60 0 22 60 2 grass_block", "fill 30 60 0 30 60 0 grass_block", "rain 1", "tick 60");
        // The pond's stone rim (40 blocks) and the grass patch (9) lie within 25 blocks; the block at 30 does not.
        String frame = client.run("frame");
        // 294 indices are the 49 puddle tiles at six indices each.
        assertTrue(frame.contains("pass RalnoVik ground puddles | ralnovik:puddles263 | Fog AquaWater SceneColor SceneDepth CloudTexture SunTexture | drawIndexed 294\n"), frame);
        // Underwater, and again with puddle strength lowered to 0.1, the puddle pass is left out.
        assertFalse(client.run("player 0.5 61 0.5", "frame").contains("puddles"));
        WaterConfig.current.puddleStrength = 0.1f;
        assertFalse(client.run("player 4.5 62 0.5", "frame").contains("puddles"));
    }

    @Test
    void bundledShadersReplaceTheLookupAndAMissingOneFails() throws Exception {
        // The compiled solid terrain fragment source must hold the mod's uniform block, which
        // shows the bundled shader text took the place of the lookup.
        String terrain = RenderSystem.getCompiledPipeline(RenderPipelines.SOLID_TERRAIN).fragmentSource();
        assertTrue(terrain.contains("uniform AquaWater"));
        Path puddle = Path.of(RalnoVikClient.class.getResource("/assets/ralnovik/shaders/26/puddle.fsh").toURI());
        // Moves the bundled puddle shader aside to make the lookup fail; the finally block moves
        // it back so later tests still find it.
        Files.move(puddle, puddle.resolveSibling("puddle.fsh.away"));
        try {
            Exception missing = assertThrows(IllegalStateException.class, () -> ShaderManager.CONFIGS.getShader(Identifier.fromNamespaceAndPath("ralnovik", "puddle263"), ShaderType.FRAGMENT));
            assertEquals("Missing RalnoVik terrain shader", missing.getMessage());
        } finally {
            Files.move(puddle.resolveSibling("puddle.fsh.away"), puddle);
        }
    }

    @Test
    void closingReleasesTheModsBuffers() {
        // Rain, wet grass and a frame make the mod allocate its buffers before close lists what is
        // still open.
        client.run("rain 1", "fill 20 60 0 22 60 2 grass_block", "tick 60", "frame");
        String open = client.run("close");
        assertTrue(open.startsWith("open GPU buffers: "), open);
        // No GPU buffer still open after close may carry the mod's label.
        assertFalse(open.contains("RalnoVik"), open);
    }
}
