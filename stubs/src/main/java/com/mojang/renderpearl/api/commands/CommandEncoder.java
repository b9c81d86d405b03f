// Stand-in for the GPU API's command encoder: copies bytes, checks copy sizes and records passes; it draws no pixels.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

import org.joml.Vector4f;

public final class CommandEncoder {
    private final GpuDevice device;

    public CommandEncoder(GpuDevice device) { this.device = device; }

    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        if (slice.buffer().isClosed()) throw new IllegalStateException("Buffer " + slice.buffer().label + " is closed");
        if (data.remaining() > slice.length()) throw new IllegalArgumentException("Cannot write " + data.remaining() + " bytes into " + slice.length() + " of " + slice.buffer().label);
        slice.buffer().data().put((int) slice.offset(), data, data.position(), data.remaining());
    }

    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY, int sourceX, int sourceY, int width, int height) {
        if (source.isClosed() || destination.isClosed()) throw new IllegalStateException("Copy from or into a closed texture");
        if (source.getFormat() != destination.getFormat() || sourceX + width > source.width || sourceY + height > source.height || destX + width > destination.width || destY + height > destination.height)
            throw new IllegalArgumentException("Copy of " + width + "x" + height + " does not fit " + source.label + " -> " + destination.label);
        device.log.add("copy " + source.label + " -> " + destination.label);
    }

    public void clearColorAndDepthTextures(GpuTexture color, Vector4f clearColor, GpuTexture depth, double clearDepth) {
        device.log.add("clear " + color.label + " and " + depth.label);
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Vector4f> clearColor) {
        return createRenderPass(label, color, clearColor, null, OptionalDouble.empty());
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Vector4f> clearColor, GpuTextureView depth, OptionalDouble clearDepth) {
        RenderPass pass = new RenderPass(label.get());
        device.log.add(pass);
        return pass;
    }
}
