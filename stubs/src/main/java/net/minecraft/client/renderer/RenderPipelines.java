// Stand-in for Minecraft's pipeline registry: the terrain and weather pipelines, and whatever else is registered.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    /**
     * Only the four pipelines below are registered here, while Minecraft registers many more.
     */
    private static final Map<Identifier, RenderPipeline> REGISTRY = new LinkedHashMap<>();
    public static final RenderPipeline SOLID_TERRAIN = register(terrain("solid_terrain"));
    public static final RenderPipeline TRANSLUCENT_TERRAIN = register(terrain("translucent_terrain"));
    public static final RenderPipeline WEATHER = register(textured("weather", "core/weather").build());
    public static final RenderPipeline PARTICLE = register(textured("particle", "core/particle").build());

    /** A pipeline that samples a texture and the lightmap under the fog, with one shader for both stages. */
    private static RenderPipeline.Builder textured(String name, String shader) {
        return RenderPipeline.builder()
                .withLocation(Identifier.withDefaultNamespace("pipeline/" + name))
                .withVertexShader(Identifier.withDefaultNamespace(shader))
                .withFragmentShader(Identifier.withDefaultNamespace(shader))
                .withBindGroupLayout(BindGroupLayouts.TEXTURE_LIGHTMAP)
                .withBindGroupLayout(BindGroupLayouts.FOG);
    }

    private static RenderPipeline terrain(String name) {
        return textured(name, "core/terrain").withVertexBinding(0, DefaultVertexFormat.BLOCK).withPrimitiveTopology(PrimitiveTopology.QUADS).build();
    }

    private static RenderPipeline register(RenderPipeline pipeline) {
        REGISTRY.put(pipeline.location, pipeline);
        return pipeline;
    }

    public static RenderPipeline get(Identifier location) { return REGISTRY.get(location); }
}
