// Stand-in for Minecraft's fluid mesher: the top face of a water block, relative to its chunk section.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Draws only a fluid's top face in one fixed colour at full light, where Minecraft also draws
 * sides, flow and biome tint.
 */
public class FluidRenderer {
    private static final int WATER_COLOR = 0xFF3F76E4, FULL_BRIGHT = 0xF000F0;

    public interface Output {
        VertexConsumer getBuilder(ChunkSectionLayer layer);
    }

    /** A fluid under the same fluid has no top face. */
    public void tesselate(BlockAndTintGetter level, BlockPos pos, Output output, BlockState block, FluidState fluid) {
        if (fluid.isEmpty() || level.getFluidState(pos.above()).getType() == fluid.getType()) return;
        VertexConsumer builder = output.getBuilder(ChunkSectionLayer.TRANSLUCENT);
        float x = pos.getX() & 15, y = (pos.getY() & 15) + fluid.getHeight(level, pos), z = pos.getZ() & 15;
        vertex(builder, x, y, z, WATER_COLOR, 0, 0, FULL_BRIGHT);
        vertex(builder, x, y, z + 1, WATER_COLOR, 0, 1, FULL_BRIGHT);
        vertex(builder, x + 1, y, z + 1, WATER_COLOR, 1, 1, FULL_BRIGHT);
        vertex(builder, x + 1, y, z, WATER_COLOR, 1, 0, FULL_BRIGHT);
    }

    private void vertex(VertexConsumer builder, float x, float y, float z, int color, float u, float v, int light) {
        builder.addVertex(x, y, z, color, u, v, 0, light, 0f, 1f, 0f);
    }
}
