// Stand-in for blaze3d's render target: a colour and a depth texture of one size.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.mojang.renderpearl.api.textures.TextureFormat;

public class RenderTarget {
    public final int width, height;
    private final GpuTexture color, depth;

    protected RenderTarget(String label, int width, int height, TextureFormat colorFormat, TextureFormat depthFormat) {
        this.width = width;
        this.height = height;
        color = new GpuTexture(label + " color", colorFormat, width, height);
        depth = new GpuTexture(label + " depth", depthFormat, width, height);
    }

    public GpuTexture getColorTexture() { return color; }
    public GpuTexture getDepthTexture() { return depth; }
    /**
     * Each call wraps the texture in a new view here, whereas Minecraft's RenderTarget keeps one
     * view per texture and returns that same view.
     */
    public GpuTextureView getColorTextureView() { return new GpuTextureView(color); }
    public GpuTextureView getDepthTextureView() { return new GpuTextureView(depth); }

    public void destroyBuffers() {
        color.close();
        depth.close();
    }
}
