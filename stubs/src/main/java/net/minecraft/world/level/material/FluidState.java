// Stand-in for Minecraft's fluid state: empty or a water source.
package net.minecraft.world.level.material;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY), WATER = new FluidState(Fluids.WATER);
    private final Fluid type;

    private FluidState(Fluid type) { this.type = type; }

    public Fluid getType() { return type; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean is(TagKey tag) { return tag == FluidTags.WATER && (type == Fluids.WATER || type == Fluids.FLOWING_WATER); }

    /** A source fills 8/9 of its block, or all of it under the same fluid. */
    public float getHeight(BlockAndTintGetter level, BlockPos pos) {
        if (isEmpty()) return 0;
        return level.getFluidState(pos.above()).type == type ? 1f : 8f / 9f;
    }
}
