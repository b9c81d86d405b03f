// Stand-in for Minecraft's terrain meshes of a frame: one GPU buffer per layer, drawn as indexed quads.
package net.minecraft.client.renderer.chunk;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps one vertex buffer per layer, replaced whole on each upload, and draws each layer in one
 * indexed call, where Minecraft draws each chunk section of a layer as its own draw.
 */
public class ChunkSectionsToRender {
    private final Map<ChunkSectionLayer, GpuBuffer> buffers = new EnumMap<>(ChunkSectionLayer.class);
    private final Map<ChunkSectionLayer, Integer> indexCounts = new EnumMap<>(ChunkSectionLayer.class);

    /** A null mesh leaves the layer empty. */
    public void upload(ChunkSectionLayer layer, MeshData mesh) {
        GpuBuffer old = buffers.remove(layer);
        if (old != null) old.close();
        indexCounts.put(layer, mesh == null ? 0 : mesh.drawState().indexCount());
        if (mesh == null) return;
        GpuBuffer buffer = RenderSystem.getDevice().createBuffer(() -> "Section mesh " + layer.name().toLowerCase(), 40, mesh.vertexBuffer().remaining());
        RenderSystem.getDevice().createCommandEncoder().writeToBuffer(buffer.slice(), mesh.vertexBuffer());
        buffers.put(layer, buffer);
    }

    public void renderLayers(ChunkSectionLayer[] layers, GpuSampler sampler, RenderPass pass, GpuTextureView atlas, GpuTextureView lightmap, RenderPipeline override, RenderPipeline wireframe) {
        for (ChunkSectionLayer layer : layers) {
            int count = indexCounts.getOrDefault(layer, 0);
            if (count == 0) continue;
            pass.setPipeline(RenderSystem.getCompiledPipeline(override != null ? override : layer.pipeline()));
            pass.setUniform("Sampler0", atlas, sampler);
            pass.setUniform("Sampler2", lightmap, sampler);
            pass.setVertexBuffer(0, buffers.get(layer).slice());
            var indices = RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
            pass.setIndexBuffer(indices.getBuffer(count), indices.type());
            pass.drawIndexed(count, 1, 0, 0, 0);
        }
    }
}
