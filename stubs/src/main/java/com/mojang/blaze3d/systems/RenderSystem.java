// Stand-in for blaze3d's RenderSystem: the one stand-in device, samplers, shared index buffers and pipeline compilation.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.IndexType;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.ShaderType;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.ShaderManager;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final Map<RenderPipeline, CompiledRenderPipeline> COMPILED = new HashMap<>();
    private static final AutoStorageIndexBuffer QUAD_INDICES = new AutoStorageIndexBuffer();
    private static GpuBuffer fog;

    public static GpuDevice getDevice() { return DEVICE; }
    public static SamplerCache getSamplerCache() { return new SamplerCache(); }
    /**
     * Topology is ignored, so every caller shares the quad index buffer; Minecraft's RenderSystem
     * keeps separate buffers for quads, lines and other modes.
     */
    public static AutoStorageIndexBuffer getSequentialBuffer(PrimitiveTopology topology) { return QUAD_INDICES; }

    /** Fetches both sources and fails when one is missing or does not declare a binding of the pipeline's layouts. */
    public static CompiledRenderPipeline getCompiledPipeline(RenderPipeline pipeline) {
        return COMPILED.computeIfAbsent(pipeline, p -> {
            String vertex = ShaderManager.CONFIGS.getShader(p.shaders.get(ShaderType.VERTEX), ShaderType.VERTEX);
            String fragment = ShaderManager.CONFIGS.getShader(p.shaders.get(ShaderType.FRAGMENT), ShaderType.FRAGMENT);
            if (vertex == null || fragment == null) throw new IllegalStateException("Missing shader source for " + p.location);
            for (BindGroupLayout layout : p.layouts) for (String name : layout.uniforms.keySet())
                if (!vertex.contains(name) && !fragment.contains(name)) throw new IllegalStateException(p.location + " does not declare " + name);
            return new CompiledRenderPipeline(p, vertex, fragment);
        });
    }

    public static void bindDefaultUniforms(RenderPass pass) {
        if (fog == null) fog = DEVICE.createBuffer(() -> "Fog", 136, 64);
        // Only Fog is bound here; Minecraft's also binds projection, globals and lighting.
        pass.setUniform("Fog", fog.slice());
    }

    public static final class SamplerCache {
        public GpuSampler getClampToEdge(FilterMode filter) { return new GpuSampler(filter); }
    }

    /** Index buffer for quads drawn as triangles, grown to the largest index count asked for. */
    public static final class AutoStorageIndexBuffer {
        private GpuBuffer buffer;

        public GpuBuffer getBuffer(int indexCount) {
            if (buffer == null || buffer.size() < indexCount * 4L) {
                if (buffer != null) buffer.close();
                // Nothing is written into the new buffer here, while Minecraft's fills it with the
                // quad index pattern.
                buffer = DEVICE.createBuffer(() -> "Quad indices", 64, indexCount * 4L);
            }
            return buffer;
        }

        public IndexType type() { return IndexType.INT; }
    }
}
