// Stand-in for the GPU API's buffer slice: a range of one buffer.
package com.mojang.renderpearl.api.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {}
