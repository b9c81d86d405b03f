// Stand-in for Minecraft's collision shape: one box from 0 to a height, or empty.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public record VoxelShape(double height) {
    /** An empty shape has no maximum: negative infinity, as the mod expects. */
    public double max(Direction.Axis axis) {
        if (height <= 0) return Double.NEGATIVE_INFINITY;
        return axis == Direction.Axis.Y ? height : 1;
    }
}
