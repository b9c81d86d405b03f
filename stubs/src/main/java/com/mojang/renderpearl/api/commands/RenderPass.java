// Stand-in for the GPU API's render pass: records its pipeline, bindings and draws, and refuses a draw that misses a binding.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.IndexType;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RenderPass implements AutoCloseable {
    public final String label;
    private CompiledRenderPipeline pipeline;
    private final Map<String, Object> uniforms = new LinkedHashMap<>();
    private GpuBufferSlice vertices;
    private GpuBuffer indices;
    private final List<String> draws = new ArrayList<>();

    RenderPass(String label) { this.label = label; }

    public void setPipeline(CompiledRenderPipeline pipeline) { this.pipeline = pipeline; }
    public void setUniform(String name, GpuBufferSlice slice) { uniforms.put(name, slice); }
    public void setUniform(String name, GpuTextureView view, GpuSampler sampler) { uniforms.put(name, view); }
    public void setVertexBuffer(int slot, GpuBufferSlice slice) { vertices = slice; }
    public void setIndexBuffer(GpuBuffer buffer, IndexType type) { indices = buffer; }

    public void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance) {
        check(false);
        draws.add("draw " + vertexCount);
    }

    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
        check(true);
        draws.add("drawIndexed " + indexCount);
    }

    private void check(boolean indexed) {
        if (pipeline == null) throw new IllegalStateException(label + ": draw without a pipeline");
        for (BindGroupLayout layout : pipeline.pipeline().layouts)
            for (String name : layout.uniforms.keySet()) {
                Object bound = uniforms.get(name);
                if (bound == null) throw new IllegalStateException(label + ": " + pipeline.pipeline().location + " needs " + name + " bound");
                if (bound instanceof GpuBufferSlice slice && slice.buffer().isClosed()) throw new IllegalStateException(label + ": " + name + " is closed");
            }
        if (pipeline.pipeline().vertexFormat != null && vertices == null) throw new IllegalStateException(label + ": draw without a vertex buffer");
        if (indexed && indices == null) throw new IllegalStateException(label + ": indexed draw without an index buffer");
    }

    public Map<String, Object> uniforms() { return uniforms; }
    @Override public void close() { }

    @Override public String toString() {
        return "pass " + label + " | " + (pipeline == null ? "-" : pipeline.pipeline().location) + " | " + String.join(" ", uniforms.keySet()) + " | " + String.join(", ", draws);
    }
}
