// Stand-in for Minecraft's block tags.
package net.minecraft.tags;

public final class BlockTags {
    public static final TagKey LEAVES = new TagKey("leaves"), LOGS = new TagKey("logs");
}
