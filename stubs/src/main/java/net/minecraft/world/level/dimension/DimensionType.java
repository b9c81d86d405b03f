// Stand-in for Minecraft's dimension type.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight, Skybox skybox) {
    public enum Skybox { NONE, OVERWORLD, END }
}
