// Stand-in for the GPU API's texture: a label, a format and a size; it holds no pixels.
package com.mojang.renderpearl.api.textures;

public final class GpuTexture implements AutoCloseable {
    public final String label;
    public final int width, height;
    private final TextureFormat format;
    private boolean closed;

    public GpuTexture(String label, TextureFormat format, int width, int height) {
        this.label = label; this.format = format; this.width = width; this.height = height;
    }

    public TextureFormat getFormat() { return format; }
    public boolean isClosed() { return closed; }
    @Override public void close() { closed = true; }
}
