// Stand-in for Minecraft's fluid tags.
package net.minecraft.tags;

public final class FluidTags {
    public static final TagKey WATER = new TagKey("water");
}
