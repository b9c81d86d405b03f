/*
 * Runs rain over a stone-walled pond with grass to its east and checks the rain side of the mod:
 * the rain uniform block bound on the weather pass and its values as settings change, the splash
 * particles, the puddle hits and drop rings splashes create, the shore tags written into water
 * vertices, and the fog used underwater.
 */
package dev.ralnovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.ShaderType;

import java.nio.file.Path;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RainTest {
    Client client;

    /** The pond with stone walls, open grass east of it, and the player on the grass. */
    @BeforeEach
    void world(@TempDir Path dir) throws Exception {
        client = new Client(dir);
        client.run("fill -5 60 -5 5 62 5 stone", "fill -4 61 -4 4 62 4 water", "fill 6 62 -10 30 62 10 grass_block", "player 12.5 63 0.5");
    }

    /**
     * Finds the first render pass labelled Weather in the device's command log and returns the
     * slice bound under AquaRain; it throws if no weather pass was logged.
     */
    private GpuBufferSlice weatherBlock() {
        return (GpuBufferSlice) RenderSystem.getDevice().log.stream().filter(e -> e instanceof RenderPass pass && pass.label.equals("Weather"))
                .map(e -> ((RenderPass) e).uniforms().get("AquaRain")).findFirst().orElseThrow();
    }

    @Test
    void weatherPassBindsTheSoftRainBlock() {
        // The mod's layouts are added to the vanilla weather and solid terrain pipelines, and the
        // weather fragment shader is swapped for the mod's.
        assertTrue(RenderPipelines.WEATHER.layouts.contains(RainRenderer.LAYOUT));
        assertEquals(Identifier.fromNamespaceAndPath("ralnovik", "rain263"), RenderPipelines.WEATHER.shaders.get(ShaderType.FRAGMENT));
        assertTrue(RenderPipelines.SOLID_TERRAIN.layouts.contains(WaterRenderer.LAYOUT));
        assertTrue(client.run("rain 1", "frame").contains("pass Weather | minecraft:pipeline/weather | Fog Sampler2 AquaRain Sampler0 | draw 2646\n"));
        assertEquals("RalnoVik rain", weatherBlock().buffer().label);
        // The last three values match the default rain density 0.60, opacity 0.32 and drop length
        // 0.55; the first reads 1 with soft rain on and 0 once it is turned off.
        assertEquals("RalnoVik rain 0: 1.0000 0.6000 0.3200 0.5500\n", client.run("buffer RalnoVik rain 0"));
        client.run("key F8", "click Rain settings", "click Rain: soft", "frame");
        assertEquals("RalnoVik rain 0: 0.0000 0.6000 0.3200 0.5500\n", client.run("buffer RalnoVik rain 0"));
        // Clicking the toggle again turns soft rain back on, but F9 disables the water, so the
        // first value still reads 0.
        client.run("click Rain: original", "click Save and return", "click Save and return", "key F9", "frame");
        assertEquals("RalnoVik rain 0: 0.0000 0.6000 0.3200 0.5500\n", client.run("buffer RalnoVik rain 0"));
        // F9 enables the water again; in a snow biome the pass binds the snow block instead, which
        // reads all zeros.
        client.run("key F9", "biome snow", "frame");
        assertEquals("RalnoVik snow", weatherBlock().buffer().label);
        assertEquals("RalnoVik snow 0: 0.0000 0.0000 0.0000 0.0000\n", client.run("buffer RalnoVik snow 0"));
    }

    @Test
    void rainSplashesHopAndVanishOrBecomeVanillaSplashes() {
        client.run("rain 1", "tick");
        // With soft rain on, a splash becomes a RainImpactParticle.
        assertTrue(client.run("particles").startsWith("particles: {RainImpactParticle="));
        double start = client.minecraft.particleEngine.particles.get(0).getY();
        client.run("rain 0", "tick");
        // One tick later the particle has risen above where it started.
        assertTrue(client.minecraft.particleEngine.particles.get(0).getY() > start);
        // Fourteen more ticks and it is gone.
        client.run("tick 14");
        assertEquals("particles: {}\n", client.run("particles"));
        WaterConfig.current.improvedRain = false;
        // The 30 characters cover the prefix, the opening brace and the vanilla particle's class
        // name.
        assertEquals("particles: {RainSplashParticle", client.run("rain 1", "tick", "particles").substring(0, 30));
    }

    @Test
    void splashesMarkWetPuddlesAndRingTheWater() {
        client.run("rain 1", "tick 20");
        // After 20 ticks no puddle hit is recorded yet, while ten splashes on the pond have
        // already left rings of strength 0.55.
        assertTrue(PuddleSystem.hits().isEmpty());
        assertEquals(10, WaterEffects.drops().stream().filter(d -> d.strength() == 0.55f).count());
        client.run("tick 20", "frame");
        assertEquals(24, PuddleSystem.hits().size());
        PuddleSystem.Hit hit = PuddleSystem.hits().get(23);
        // The hit sits 0.004 above the top of the grass layer at y 62, whose top face is at 63.
        assertEquals(63.004f, hit.y());
        String slot = client.run("buffer RalnoVik water parameters 137");
        // Slot 137 carries the last hit's x and y, formatted to four decimals.
        assertTrue(slot.contains(String.format(java.util.Locale.ROOT, "%.4f 63.0040", hit.x())), slot + hit);
        client.run("rain 0", "tick 33");
        // 33 ticks without rain clear every hit.
        assertTrue(PuddleSystem.hits().isEmpty());
    }

    @Test
    void waterVerticesAreTaggedByTheirDistanceFromTheShore() {
        // The pond's corner block by the shore tags one vertex differently from its other three,
        // the middle block's four tags all match, and the water block below the surface yields no
        // surface vertices.
        assertEquals("mesh -4 62 -4: f13f76e4 f13f76e4 f83f76e4 f13f76e4\n", client.run("mesh -4 62 -4"));
        assertEquals("mesh 0 62 0: fe3f76e4 fe3f76e4 fe3f76e4 fe3f76e4\n", client.run("mesh 0 62 0"));
        assertEquals("mesh 0 61 0:\n", client.run("mesh 0 61 0"));
    }

    @Test
    void underwaterFogReachesFartherAndTakesTheLight() {
        // At y 61 the player is inside the pond.
        client.run("player 0.5 61 0.5");
        assertTrue(client.run("frame").endsWith("fog start 1.50 end 67.20 sky 67.20 cloud 67.20 color 0.040 0.053 0.110\n"));
        // At night the fog keeps its distances and only the color darkens.
        assertTrue(client.run("time 18000", "frame").endsWith("color 0.003 0.004 0.008\n"));
        // Night vision sets a fixed fog color; blindness then pulls the start below zero and the
        // ends in to 48.
        assertTrue(client.run("effect night_vision on", "frame").endsWith("end 67.20 sky 67.20 cloud 67.20 color 0.020 0.020 0.200\n"));
        assertTrue(client.run("effect blindness on", "frame").endsWith("fog start -8.00 end 48.00 sky 48.00 cloud 48.00 color 0.020 0.020 0.200\n"));
        client.run("effect blindness off", "effect night_vision off", "key F9");
        // With both effects off and F9 turning the water off, the frame still ends with the
        // shorter fog and the same color.
        assertTrue(client.run("frame").endsWith("fog start -8.00 end 48.00 sky 48.00 cloud 48.00 color 0.020 0.020 0.200\n"));
    }
}
