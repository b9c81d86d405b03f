/*
 * Binds the water renderer's resources to the render pass at the start of each renderLayers call,
 * before any chunk layer is drawn with that pass, to go with the water layout that terrain
 * pipelines receive when they are built.
 */
package dev.ralnovik.mixin;

import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import dev.ralnovik.WaterRenderer;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkSectionsToRender.class)
public abstract class TerrainBindMixin {
    @Inject(method = "renderLayers", at = @At("HEAD"))
    private void aqua$bind(ChunkSectionLayer[] layers, GpuSampler sampler, RenderPass pass,
            GpuTextureView atlas, GpuTextureView lightmap, RenderPipeline override, RenderPipeline multi, CallbackInfo ci) {
        // Runs once per renderLayers call and covers every layer in the array.
        WaterRenderer.bind(pass);
    }
}
