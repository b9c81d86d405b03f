// Stand-in for the GPU API's device: creates buffers and encoders and keeps the log of passes and copies.
package com.mojang.renderpearl.api.device;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class GpuDevice {
    public record DeviceInfo(boolean isZZeroToOne) {}

    public final List<GpuBuffer> buffers = new ArrayList<>();
    public final List<Object> log = new ArrayList<>();

    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        buffers.removeIf(GpuBuffer::isClosed);
        GpuBuffer buffer = new GpuBuffer(label.get(), size);
        buffers.add(buffer);
        return buffer;
    }

    public CommandEncoder createCommandEncoder() { return new CommandEncoder(this); }
    public DeviceInfo getDeviceInfo() { return new DeviceInfo(false); }
}
