// Stand-in for blaze3d's texture target.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.TextureFormat;

public class TextureTarget extends RenderTarget {
    public TextureTarget(String label, int width, int height, TextureFormat colorFormat, TextureFormat depthFormat) {
        super(label, width, height, colorFormat, depthFormat);
    }
}
