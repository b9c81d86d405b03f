// Stand-in for blaze3d's built mesh.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public record MeshData(ByteBuffer vertexBuffer, DrawState drawState) implements AutoCloseable {
    public record DrawState(int vertexCount, int indexCount) {}

    /**
     * Releases nothing, unlike Minecraft's, which frees its memory.
     */
    @Override public void close() { }
}
