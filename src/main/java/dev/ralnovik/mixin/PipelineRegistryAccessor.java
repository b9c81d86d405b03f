/*
 * Exposes the private static register method of RenderPipelines so pipelines can be added to it.
 */
package dev.ralnovik.mixin;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderPipelines.class)
public interface PipelineRegistryAccessor {
    /**
     * Mixin supplies this body, so the AssertionError is never reached.
     */
    @Invoker("register")
    static RenderPipeline aqua$register(RenderPipeline pipeline) { throw new AssertionError(); }
}
