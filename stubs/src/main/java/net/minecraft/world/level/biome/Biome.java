// Stand-in for Minecraft's biome: one settable kind of precipitation.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public final class Biome {
    public enum Precipitation { NONE, RAIN, SNOW }

    public Precipitation precipitation = Precipitation.RAIN;

    /**
     * Ignores position; Minecraft snows where cold.
     */
    public Precipitation getPrecipitationAt(BlockPos pos, int seaLevel) { return precipitation; }
}
