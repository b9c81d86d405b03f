// Stand-in for Minecraft's shapes.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(1), EMPTY = new VoxelShape(0);

    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape empty() { return EMPTY; }
}
