/*
 * Edits pipeline builders just before they build: pipelines whose location path contains "weather"
 * get the rain layout and a replacement fragment shader, and pipelines whose vertex shader is
 * core/terrain get the water layout. A single pipeline can match both tests.
 */
package dev.ralnovik.mixin;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.ShaderType;

import dev.ralnovik.RainRenderer;
import dev.ralnovik.WaterRenderer;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RenderPipeline.Builder.class)
public abstract class PipelineMixin {
    @Shadow private Optional<Identifier> location;
    @Shadow @Final private Map<ShaderType, Identifier> shaders;

    @Inject(method = "build", at = @At("HEAD"))
    private void aqua$layout(CallbackInfoReturnable<RenderPipeline> ci) {
        // This is a substring test, so any pipeline with weather in its path is changed; the
        // rain263 source is supplied by the shader source hook.
        if (location.isPresent() && location.get().getPath().contains("weather")) {
            RenderPipeline.Builder builder = (RenderPipeline.Builder) (Object) this;
            builder.withBindGroupLayout(RainRenderer.LAYOUT)
                    .withFragmentShader(Identifier.fromNamespaceAndPath("ralnovik", "rain263"));
        }
        // Every pipeline using the terrain vertex shader gets the water layout.
        if (Identifier.withDefaultNamespace("core/terrain").equals(shaders.get(ShaderType.VERTEX)))
            ((RenderPipeline.Builder) (Object) this).withBindGroupLayout(WaterRenderer.LAYOUT);
    }
}
