/*
 * Checks the puddle system's tick-driven state on open grass: wetness that rises under rain and
 * falls after it, the set of ground tiles that may hold puddles, each tile's fade-in from its
 * birth tick, and the dropping of tiles that lie far away or belong to another level.
 */
package dev.ralnovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PuddleSystemTest {
    Client client;

    /** Open grass around the player at y 60, with the player standing on it. */
    @BeforeEach
    void ground(@TempDir Path dir) throws Exception {
        client = new Client(dir);
        client.run("fill -10 60 -10 10 60 10 grass_block", "player 0.5 61 0.5");
    }

    @Test
    void rainWetsOpenGroundIntoFadingInPuddles() {
        client.run("rain 1", "tick 60");
        // Wetness rises by 1/1200 per tick of rain, so 60 ticks give 0.05 and 1200 ticks reach 1.
        assertEquals(60 / 1200f, PuddleSystem.wetness(), 1e-5);
        assertTrue(PuddleSystem.ground().contains(new BlockPos(3, 60, -4)));
        // A tile born 60 ticks ago has long finished its fade-in, so its presence reads 1.
        assertEquals(1f, PuddleSystem.presence(new BlockPos(3, 60, -4), 0));
        client.run("tick 1140");
        assertEquals(1f, PuddleSystem.wetness(), 1e-4);
        // Drying is slower: 1800 dry ticks take wetness only from 1 to 0.5, a rate of 1/3600 per
        // tick.
        client.run("rain 0", "tick 1800");
        assertEquals(0.5f, PuddleSystem.wetness(), 1e-3);
    }

    @Test
    void onlyOpenFullSolidBlocksUnderRainAreGround() {
        client.run("fill 1 60 1 1 60 1 oak_log", "fill 2 60 2 2 60 2 oak_leaves", "fill 3 60 3 3 60 3 water",
                "fill 4 65 4 4 65 4 stone", "fill 60 60 0 60 60 0 stone", "rain 1", "tick 20");
        // Rejected in turn: a log, leaves, water, grass under the stone block at y 65, and stone
        // 60 blocks out along x.
        for (BlockPos not : new BlockPos[] {new BlockPos(1, 60, 1), new BlockPos(2, 60, 2), new BlockPos(3, 60, 3), new BlockPos(4, 60, 4), new BlockPos(60, 60, 0)})
            assertFalse(PuddleSystem.ground().contains(not), not.toString());
        assertTrue(PuddleSystem.ground().contains(new BlockPos(5, 60, 5)));
        // A snow biome and a biome without rain both empty the ground set within 20 ticks.
        client.run("biome snow", "tick 20");
        assertTrue(PuddleSystem.ground().isEmpty());
        client.run("biome none", "tick 20");
        assertTrue(PuddleSystem.ground().isEmpty());
    }

    @Test
    void tilesKeepTheirBirthAndAreDroppedFarAwayOrInAnotherLevel() {
        // A single tick of rain is enough to create the tiles.
        client.run("fill 40 60 0 45 60 0 stone", "rain 1", "tick");
        BlockPos near = new BlockPos(0, 60, 0), edge = new BlockPos(45, 60, 0);
        // Fades in over 0.7 s with a smoothstep: a quarter of the way, 3.5 ticks after birth, gives 0.156.
        assertEquals(0.15625f, PuddleSystem.presence(near, 3.5f), 1e-4);
        // Two more sweeps keep the birth time.
        client.run("tick 30");
        assertEquals(1f, PuddleSystem.presence(near, 0));
        assertTrue(PuddleSystem.ground().contains(edge));
        // Walking 20 blocks west puts the far tiles past 56 blocks.
        client.run("fill -30 60 0 -30 60 0 stone", "player -20.5 61 0.5", "tick 1");
        // The edge tile at x 45 is now 65.5 blocks from the player and is dropped, while the near
        // tile at x 0, 20.5 blocks away, is kept.
        assertFalse(PuddleSystem.ground().contains(edge));
        assertTrue(PuddleSystem.ground().contains(near));
        // Swapping in a new level clears the tiles and resets wetness to 0 on the next tick.
        client.minecraft.level = new ClientLevel();
        client.run("tick");
        assertTrue(PuddleSystem.ground().isEmpty());
        assertEquals(0f, PuddleSystem.wetness());
    }
}
