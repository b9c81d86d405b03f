/*
 * Checks the surface effects on a 9 by 9 pond: ripples from wading players and moving boats, which
 * entities make none, how long ripples last and how many are kept, and drop rings from drips, with
 * their height and the number kept. Each test builds the pond fresh with default settings.
 */
package dev.ralnovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaterEffectsTest {
    Client client;

    /** A 9 by 9 pond, two blocks deep, its surface at 62 + 8/9. */
    @BeforeEach
    void pond(@TempDir Path dir) throws Exception {
        client = new Client(dir);
        client.run("fill -5 60 -5 5 60 5 stone", "fill -4 61 -4 4 62 4 water");
    }

    @Test
    void playerEntersAndWadesThroughThePond() {
        client.run("player 0.5 62 0.5", "tick 3");
        // Entering the water makes one ripple at the player's x and z.
        assertEquals(List.of(new WaterEffects.Ripple(0.5f, 0.5f, 0.15f, 0.6f)), WaterEffects.ripples());
        // 0.1 blocks every sample is above the threshold; the cooldown of 9 ticks spaces the ripples.
        client.run("player 0.6 62 0.5", "tick 3", "player 0.7 62 0.5", "tick 3");
        assertEquals(1, WaterEffects.ripples().size());
        // Nine ticks after the first ripple, the next move makes the second one at x 0.8.
        client.run("player 0.8 62 0.5", "tick 3");
        assertEquals(new WaterEffects.Ripple(0.8f, 0.5f, 0.6f, 0.31f), WaterEffects.ripples().get(1));
        // Standing still makes none.
        client.run("tick 30");
        assertEquals(2, WaterEffects.ripples().size());
    }

    @Test
    void boatsRippleFromBehindEverySixTicks() {
        // The boat moves 0.3 blocks east every three ticks and leaves two ripples in nine ticks;
        // the second, at x -2.05, lies west of every position it was sampled at.
        client.run("boat -2 62.9 0.5", "tick 3", "boat -1.7 62.9 0.5", "tick 3", "boat -1.4 62.9 0.5", "tick 3");
        List<WaterEffects.Ripple> ripples = WaterEffects.ripples();
        assertEquals(2, ripples.size());
        assertEquals(new WaterEffects.Ripple(-2.05f, 0.5f, 0.45f, 0.6f), ripples.get(1));
    }

    @Test
    void farSpectatorDisabledAndOldRipplesAreGone() {
        Player spectator = new Player(), far = new Player();
        spectator.setPos(0.5, 62, 0.5);
        spectator.spectator = true;
        far.setPos(40.5, 62, 0.5);
        client.run("fill 38 61 -2 43 62 2 water");
        client.minecraft.level.entities.add(spectator);
        client.minecraft.level.entities.add(far);
        // Neither a spectator nor a player 40 blocks away makes a ripple.
        client.run("tick 6");
        assertTrue(WaterEffects.ripples().isEmpty());
        client.run("player 2.5 62 2.5", "tick 3");
        assertEquals(1, WaterEffects.ripples().size());
        // The player's ripple is still there 69 ticks later and gone 3 ticks after that.
        client.run("tick 69");
        assertEquals(1, WaterEffects.ripples().size());
        client.run("tick 3");
        assertTrue(WaterEffects.ripples().isEmpty());
        // Twenty direct emits keep only the newest 16, so the oldest one kept is the one at x 4.
        for (int i = 0; i < 20; i++) WaterEffects.emit(i, 0, 2f);
        assertEquals(16, WaterEffects.ripples().size());
        assertEquals(new WaterEffects.Ripple(4f, 0f, 4.05f, 1f), WaterEffects.ripples().get(0));
        // With interaction ripples at zero, wading makes no ripple.
        WaterConfig.current.interactionRipples = 0;
        client.run("tick", "player -2.5 62 -2.5", "tick 3");
        assertTrue(WaterEffects.ripples().isEmpty());
    }

    @Test
    void dripFallingIntoThePondLeavesOneRing() {
        // Two drips 0.05 apart leave a single ring.
        client.run("drip 0.5 65 0.5", "drip 0.55 65 0.5", "tick 20");
        List<WaterEffects.Drop> drops = WaterEffects.drops();
        assertEquals(1, drops.size());
        assertEquals(1f, drops.get(0).strength());
        // The ring sits at the pond's surface height, 62 plus 8/9.
        assertEquals(62 + 8f / 9f, drops.get(0).height(), 1e-4);
        client.run("tick 40");
        // Forty ticks later the ring has expired and no particle is left.
        assertTrue(WaterEffects.drops().isEmpty());
        assertEquals("particles: {}\n", client.run("particles"));
    }

    @Test
    void dropsNeedOpenWaterAndKeepTheNewest24() {
        // A drip onto dry stone leaves no ring, and a waterlogged leaf block is not open water, so
        // dropImpact refuses it while the open block beside it accepts.
        client.run("fill 8 60 8 8 60 8 stone", "drip 8.5 63 8.5", "tick 40", "fill 0 62 0 0 62 0 waterlogged_oak_leaves");
        assertTrue(WaterEffects.drops().isEmpty());
        assertFalse(WaterEffects.dropImpact(client.minecraft.level, 0.5, 63.5, 62.5, 0.5, false));
        assertTrue(WaterEffects.dropImpact(client.minecraft.level, 1.5, 63.5, 62.5, 0.5, false));
        // Thirty drips in a row over the pond, of which only the newest 24 rings stay.
        for (int i = 0; i < 30; i++) client.run("drip " + (-3.5 + i * 0.25) + " 64 2.5");
        client.run("tick 20");
        assertEquals(24, WaterEffects.drops().size());
    }
}
