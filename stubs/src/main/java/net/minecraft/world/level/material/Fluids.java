// Stand-in for Minecraft's fluids.
package net.minecraft.world.level.material;

/**
 * No lava fluids, which Minecraft also has.
 */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty"), WATER = new Fluid("water"), FLOWING_WATER = new Fluid("flowing_water");
}
