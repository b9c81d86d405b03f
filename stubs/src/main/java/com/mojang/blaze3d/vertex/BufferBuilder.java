// Stand-in for blaze3d's buffer builder: writes each vertex into its memory in the format's layout.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

import java.nio.ByteBuffer;

public final class BufferBuilder implements VertexConsumer {
    private final ByteBuffer memory;
    private final PrimitiveTopology topology;
    private final VertexFormat format;
    private int vertices;
    private float x, y, z, u, v;
    private int color = -1, light;

    public BufferBuilder(ByteBufferBuilder memory, PrimitiveTopology topology, VertexFormat format) {
        this.memory = memory.buffer;
        this.topology = topology;
        this.format = format;
    }

    /** Writes the vertex begun before, so each vertex is complete once the next one starts. */
    private void flush() {
        if (vertices == 0) return;
        memory.putFloat(x).putFloat(y).putFloat(z);
        if (format == DefaultVertexFormat.POSITION_TEX_COLOR) memory.putFloat(u).putFloat(v).put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
        else memory.putInt(color).putFloat(u).putFloat(v).putInt(light).putInt(0);
    }

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        // An element that is not set keeps the last value set here, while Minecraft's
        // BufferBuilder throws when a vertex lacks an element of its format.
        flush();
        vertices++;
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override public VertexConsumer setUv(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        color = alpha << 24 | red << 16 | green << 8 | blue;
        return this;
    }

    @Override public VertexConsumer setLight(int light) {
        this.light = light;
        return this;
    }

    /** Null when no vertex was added. */
    public MeshData build() {
        if (vertices == 0) return null;
        flush();
        int indices = topology == PrimitiveTopology.QUADS ? vertices / 4 * 6 : vertices;
        return new MeshData(memory.duplicate().order(memory.order()).flip(), new MeshData.DrawState(vertices, indices));
    }
}
