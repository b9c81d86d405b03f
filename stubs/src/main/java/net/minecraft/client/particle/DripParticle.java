// Stand-in for Minecraft's falling drip: falls by its gravity and ends where it lands.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.material.Fluid;

public class DripParticle extends SingleQuadParticle {
    private final Fluid type;

    public DripParticle(ClientLevel level, double x, double y, double z, Fluid type, TextureAtlasSprite sprite) {
        super(level, x, y, z, sprite);
        this.type = type;
        gravity = 0.06f;
        lifetime = (int) (64 / (random.nextFloat() * 0.8f + 0.2f));
    }

    protected Fluid getType() { return type; }
    @Override public Layer getLayer() { return Layer.OPAQUE; }

    @Override public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= gravity;
        move(xd, yd, zd);
        yd *= 0.98;
        if (onGround) remove();
    }
}
