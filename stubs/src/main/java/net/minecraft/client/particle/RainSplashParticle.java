// Stand-in for Minecraft's rain splash: a small hop that ends where it lands.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class RainSplashParticle extends SingleQuadParticle {
    public RainSplashParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z, sprite);
        // A fixed upward speed, where Minecraft's splash picks a random one.
        yd = 0.1;
        gravity = 0.6f;
        lifetime = (int) (8 / (random.nextFloat() * 0.8f + 0.2f));
    }

    @Override public Layer getLayer() { return Layer.OPAQUE; }

    @Override public void tick() {
        super.tick();
        if (onGround) remove();
    }
}
