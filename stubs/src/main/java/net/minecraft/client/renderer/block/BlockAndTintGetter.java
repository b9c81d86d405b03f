// Stand-in for Minecraft's block reader.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Only block and fluid lookups, where Minecraft's interface also gives shade, light and tint.
 */
public interface BlockAndTintGetter {
    BlockState getBlockState(BlockPos pos);
    FluidState getFluidState(BlockPos pos);
}
