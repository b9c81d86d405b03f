// Stand-in for blaze3d's vertex memory.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferBuilder implements AutoCloseable {
    final ByteBuffer buffer;

    private ByteBufferBuilder(int size) { buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder()); }

    public static ByteBufferBuilder exactlySized(int size) { return new ByteBufferBuilder(size); }
    /**
     * Frees nothing here; Minecraft's releases native memory.
     */
    @Override public void close() { }
}
