// Stand-in for the GPU API's buffer: it holds its bytes and knows whether it was closed.
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GpuBuffer implements AutoCloseable {
    public final String label;
    private final ByteBuffer data;
    private boolean closed;

    public GpuBuffer(String label, long size) {
        this.label = label;
        this.data = ByteBuffer.allocate((int) size).order(ByteOrder.nativeOrder());
    }

    public GpuBufferSlice slice() { return new GpuBufferSlice(this, 0, size()); }
    public long size() { return data.capacity(); }
    public ByteBuffer data() { return data; }
    public boolean isClosed() { return closed; }
    @Override public void close() { closed = true; }
}
