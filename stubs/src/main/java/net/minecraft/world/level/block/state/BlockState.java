// Stand-in for Minecraft's block states: the few blocks the stand-in world is built from.
package net.minecraft.world.level.block.state;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public enum BlockState {
    AIR(false, Shapes.empty(), null),
    STONE(true, Shapes.block(), null),
    GRASS_BLOCK(true, Shapes.block(), null),
    WATER(false, Shapes.empty(), null),
    OAK_LEAVES(false, Shapes.block(), BlockTags.LEAVES),
    WATERLOGGED_OAK_LEAVES(false, Shapes.block(), BlockTags.LEAVES),
    OAK_LOG(true, Shapes.block(), BlockTags.LOGS);

    /** Solid blocks conduct redstone and occlude; leaves do neither but still collide. */
    private final boolean solid;
    private final VoxelShape shape;
    private final TagKey tag;

    BlockState(boolean solid, VoxelShape shape, TagKey tag) {
        this.solid = solid;
        this.shape = shape;
        this.tag = tag;
    }

    /**
     * Each block here has at most one tag, so it matches only that one; Minecraft's blocks belong
     * to many tags.
     */
    public boolean is(TagKey tag) { return this.tag == tag; }
    public boolean isRedstoneConductor(BlockAndTintGetter level, BlockPos pos) { return solid; }
    public boolean canOcclude() { return solid; }
    public VoxelShape getCollisionShape(BlockAndTintGetter level, BlockPos pos) { return shape; }
    public FluidState getFluidState() { return this == WATER || this == WATERLOGGED_OAK_LEAVES ? FluidState.WATER : FluidState.EMPTY; }
}
