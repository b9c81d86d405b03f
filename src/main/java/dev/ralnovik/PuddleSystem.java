/*
 * Tracks which ground blocks near the player may show puddles, how wet the world is, and recent
 * rain hits. tick runs once per client tick. It resets everything on a level change, updates
 * wetness from the rain level, and expires old hits. It then scans up to 512 columns of a
 * precomputed 48-block disc around a centre fixed at the start of each sweep, adding and removing
 * tiles keyed by column. Last, it drops tiles more than 56 blocks from the player and rebuilds the
 * ground list. presence, impact and time all read one tick counter, so tile ages and hit times
 * share a clock in seconds.
 */
package dev.ralnovik;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.shapes.Shapes;

public final class PuddleSystem {
	/**
	 * A hit's position on the puddle surface and its birth time in tick-clock seconds.
	 */
	public record Hit(float x, float y, float z, float born) {
	}

	private record Tile(BlockPos position, float born) {
	}

	/**
	 * Keyed by column with y fixed at 0, so each X/Z holds at most one tile. Iteration follows
	 * insertion order.
	 */
	private static final Map<Long, Tile> tiles = new LinkedHashMap<>();
	/**
	 * Rebuilt at the end of each tick. Callers receive this live list, not a copy.
	 */
	private static final List<BlockPos> ground = new ArrayList<>();
	private static final List<BlockPos> offsets = new ArrayList<>();
	private static final List<Hit> hits = new ArrayList<>();
	private static ClientLevel world;
	private static int tick;
	private static int cursor;
	private static int cx;
	private static int cz;
	private static float wetness;

	static {
		// Offsets within 48 blocks, sorted nearest first, so each sweep checks close columns
		// before far ones.
		for (int x = -48; x <= 48; x++) {
			for (int z = -48; z <= 48; z++) {
				if (x * x + z * z <= 48 * 48) {
					offsets.add(new BlockPos(x, 0, z));
				}
			}
		}
		offsets.sort(Comparator.comparingInt(p -> p.getX() * p.getX() + p.getZ() * p.getZ()));
	}

	public static float presence(BlockPos p, float delta) {
		Tile t = tiles.get(BlockPos.asLong(p.getX(), 0, p.getZ()));
		if (t == null) return 0.0F;
		// A smoothstep over 0.7 seconds. At 0.35 seconds, progress is 0.5, which also gives 0.5.
		// Before birth it clamps to 0, and after 0.7 seconds to 1.
		float progress = Math.max(0.0F, Math.min(1.0F, (time(delta) - t.born()) / 0.7F));
		return progress * progress * (3.0F - 2.0F * progress);
	}

	public static float wetness() {
		return wetness;
	}

	public static List<BlockPos> ground() {
		return ground;
	}

	public static List<Hit> hits() {
		return hits;
	}

	public static boolean eligible(ClientLevel level, BlockPos p) {
		// The chunk must be loaded, the dimension must have skylight, the sky must be visible
		// above, and no motion-blocking block may stand above this one.
		if (!level.hasChunkAt(p) || !level.dimensionType().hasSkyLight()
			|| !level.canSeeSky(p.above())
			|| level.getHeight(Heightmap.Types.MOTION_BLOCKING, p.getX(), p.getZ()) > p.getY() + 1) {
			return false;
		}
		BlockState state = level.getBlockState(p);
		// Rejects leaves, logs, fluid in or above the block, and anything that is not a full,
		// occluding, conducting cube.
		if (state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS) || !level.getFluidState(p).isEmpty()
			|| !level.getFluidState(p.above()).isEmpty()
			|| !state.isRedstoneConductor(level, p) || !state.canOcclude()
			|| !state.getCollisionShape(level, p).equals(Shapes.block())) {
			return false;
		}
		// Rain biomes only, so snowy or dry places never get puddles.
		return level.getBiome(p).value().getPrecipitationAt(p, level.getSeaLevel()) == Biome.Precipitation.RAIN;
	}

	public static void tick(Minecraft minecraft) {
		if (minecraft.level != world) {
			world = minecraft.level;
			wetness = 0.0F;
			cursor = 0;
			tick = 0;
			ground.clear();
			tiles.clear();
			hits.clear();
		}
		if (world == null || minecraft.player == null) {
			return;
		}
		tick++;
		float rain = world.getRainLevel(1.0F);
		// Above 0.1 rain, wetness rises by rain/1200 per tick, so full rain takes 1200 ticks to go
		// from 0 to 1. Otherwise it falls by 1/3600 per tick.
		wetness = Math.max(0.0F, Math.min(1.0F, wetness + (rain > 0.1F ? rain / 1200.0F : -1.0F / 3600.0F)));
		float now = tick / 20.0F;
		// Hits live for 1.6 seconds.
		hits.removeIf(h -> now - h.born() > 1.6F);

		if (!WaterConfig.current.enabled || WaterConfig.current.puddleStrength <= 0.0F) {
			hits.clear();
			return;
		}
		// The centre is captured only when a sweep starts, so one sweep covers a single disc even
		// if the player moves during it.
		if (cursor == 0) {
			cx = minecraft.player.getBlockX();
			cz = minecraft.player.getBlockZ();
		}
		for (int n = 0; n < 512 && cursor < offsets.size(); n++, cursor++) {
			BlockPos o = offsets.get(cursor);
			int x = cx + o.getX();
			int z = cz + o.getZ();
			long key = BlockPos.asLong(x, 0, z);
			// The block directly under the top motion-blocking surface of the column.
			BlockPos p = new BlockPos(x, world.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1, z);
			if (eligible(world, p)) {
				Tile old = tiles.get(key);
				// Keeps the old birth time when the same block is found again, so its fade-in is
				// not restarted. A changed height makes a new tile.
				if (old == null || !old.position().equals(p)) {
					tiles.put(key, new Tile(p, time(0.0F)));
				}
			} else {
				tiles.remove(key);
			}
		}
		if (cursor >= offsets.size()) {
			cursor = 0;
		}
		int playerX = minecraft.player.getBlockX();
		int playerZ = minecraft.player.getBlockZ();
		// Uses the player's current position with a 56-block radius, wider than the scan disc, so
		// tiles left behind by earlier sweep centres are dropped.
		tiles.values().removeIf(candidate -> {
			int dx = candidate.position().getX() - playerX;
			int dz = candidate.position().getZ() - playerZ;
			return dx * dx + dz * dz > 56 * 56;
		});
		ground.clear();
		for (Tile t : tiles.values()) {
			ground.add(t.position());
		}
	}

	public static void impact(ClientLevel level, double x, double y, double z) {
		if (level != world || !WaterConfig.current.enabled || WaterConfig.current.puddleStrength <= 0.0F
			|| wetness < 0.03F) {
			return;
		}
		// Shifting down by 0.02 makes a hit exactly on a top face resolve to the block beneath it.
		// The height check then requires y within 0.1 of that face.
		BlockPos p = BlockPos.containing(x, y - 0.02, z);
		if (!eligible(level, p) || Math.abs(y - p.getY() - 1.0) > 0.1) {
			return;
		}
		// Caps the list at 24 by discarding the oldest hit.
		if (hits.size() >= 24) hits.remove(0);
		hits.add(new Hit((float) x, p.getY() + 1.004F, (float) z, tick / 20.0F));
	}

	/**
	 * Seconds on the tick clock. delta adds the partial tick for smooth fades between ticks.
	 */
	public static float time(float delta) {
		return (tick + delta) / 20.0F;
	}
}
