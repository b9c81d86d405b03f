// Stand-in for Minecraft's particle: moves, falls by its gravity, lands on blocks and ends at its lifetime.
package net.minecraft.client.particle;

import java.util.Random;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public abstract class SingleQuadParticle {
    public enum Layer { OPAQUE, TRANSLUCENT }

    protected final ClientLevel level;
    protected final Random random = new Random();
    protected double x, y, z, xd, yd, zd;
    protected float quadSize = 0.1f, gravity, red = 1, green = 1, blue = 1, alpha = 1;
    protected int age, lifetime;
    protected boolean onGround;
    private boolean removed;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        this.level = level;
        this.x = x; this.y = y; this.z = z;
        lifetime = (int) (4 / (random.nextFloat() * 0.9f + 0.1f));
    }

    public abstract Layer getLayer();

    public void setColor(float red, float green, float blue) { this.red = red; this.green = green; this.blue = blue; }

    public void setAlpha(float alpha) { this.alpha = alpha; }
    /**
     * Size is ignored here, so a move checks only the block at the particle's centre, where
     * Minecraft sets the particle's bounding box and collides that box.
     */
    public void setSize(float width, float height) { }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public double getY() { return y; }

    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= 0.98;
        yd *= 0.98;
        zd *= 0.98;
    }

    /** A fall into a block with a collision shape stops on its top and lands the particle. */
    protected void move(double dx, double dy, double dz) {
        x += dx;
        z += dz;
        BlockPos pos = BlockPos.containing(x, y + dy, z);
        double top = pos.getY() + level.getBlockState(pos).getCollisionShape(level, pos).max(Direction.Axis.Y);
        onGround = dy < 0 && y + dy < top;
        y = onGround ? top : y + dy;
    }
}
