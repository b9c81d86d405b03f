// Stand-in for Minecraft's terrain layers.
package net.minecraft.client.renderer.chunk;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;

/**
 * Only two layers, where Minecraft has more, such as cutout.
 */
public enum ChunkSectionLayer {
    SOLID, TRANSLUCENT;

    public RenderPipeline pipeline() { return this == SOLID ? RenderPipelines.SOLID_TERRAIN : RenderPipelines.TRANSLUCENT_TERRAIN; }
}
