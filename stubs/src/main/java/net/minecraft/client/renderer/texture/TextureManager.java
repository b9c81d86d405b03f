// Stand-in for Minecraft's texture manager: one texture per identifier, made on first use.
package net.minecraft.client.renderer.texture;

import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.mojang.renderpearl.api.textures.TextureFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    /**
     * Any identifier gets a new 64 by 64 texture, never read from resources as Minecraft does.
     */
    public AbstractTexture getTexture(Identifier id) {
        return textures.computeIfAbsent(id, i -> new AbstractTexture(new GpuTextureView(new GpuTexture(i.toString(), TextureFormat.RGBA8, 64, 64))));
    }

    public static final class AbstractTexture {
        private final GpuTextureView view;

        AbstractTexture(GpuTextureView view) { this.view = view; }

        public GpuTextureView getTextureView() { return view; }
    }
}
