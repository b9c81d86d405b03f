// Stand-in for Minecraft's client level: blocks kept in a map, one biome, the weather, the time and the entities.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public class ClientLevel implements BlockAndTintGetter {
    public static final int MIN_Y = -64, SIZE = 512;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** The highest y ever set in each column, where a scan down for the top starts. */
    private final Map<Long, Integer> columnTops = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final Biome biome = new Biome();
    private final DimensionType dimension = new DimensionType(true, DimensionType.Skybox.OVERWORLD);
    public float rainLevel;
    public long dayTime = 6000, gameTime;

    public void setBlock(BlockPos pos, BlockState state) {
        if (state == BlockState.AIR) blocks.remove(pos);
        else {
            blocks.put(pos.immutable(), state);
            columnTops.merge(BlockPos.asLong(pos.getX(), 0, pos.getZ()), pos.getY(), Math::max);
        }
    }

    public Map<BlockPos, BlockState> blocks() { return blocks; }
    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, BlockState.AIR); }
    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /** The first y above the highest block of the column; every block here blocks motion, water included. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        Integer top = columnTops.get(BlockPos.asLong(x, 0, z));
        if (top != null) for (int y = top; y >= MIN_Y; y--) if (blocks.containsKey(new BlockPos(x, y, z))) return y + 1;
        return MIN_Y;
    }

    /** Sky light is 15 where nothing but air and water lies above, else 0; no block gives light. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) return 0;
        Integer top = columnTops.get(BlockPos.asLong(pos.getX(), 0, pos.getZ()));
        if (top != null) for (int y = top; y > pos.getY(); y--) {
            BlockState state = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (state != BlockState.AIR && state != BlockState.WATER) return 0;
        }
        return 15;
    }

    public boolean canSeeSky(BlockPos pos) { return getBrightness(LightLayer.SKY, pos) == 15; }
    /** The loaded part of the world is SIZE blocks each way from the origin. */
    public boolean hasChunkAt(BlockPos pos) { return Math.abs(pos.getX()) < SIZE && Math.abs(pos.getZ()) < SIZE; }
    public DimensionType dimensionType() { return dimension; }
    public Holder<Biome> getBiome(BlockPos pos) { return () -> biome; }
    public int getSeaLevel() { return 63; }
    /**
     * The partial tick is ignored here, while Minecraft blends the previous and current rain
     * level.
     */
    public float getRainLevel(float delta) { return rainLevel; }
    /** Zero at noon (day time 6000), so the sun's height is the cosine. */
    public float getSunAngle(float delta) { return (float) (((dayTime + delta) / 24000.0 - 0.25) * 2 * Math.PI); }

    public List<Entity> getEntities(Entity except, net.minecraft.world.phys.AABB box, Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    public void tick() {
        gameTime++;
        dayTime++;
    }
}
