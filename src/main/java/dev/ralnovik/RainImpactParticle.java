/*
 * A tiny translucent splash that hops up from an impact point, falls under light gravity and fades
 * out. Its lifetime is 8 to 13 ticks, and it is removed early once it lands.
 */
package dev.ralnovik;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public final class RainImpactParticle extends SingleQuadParticle {
	private final int dropLifetime;

	public RainImpactParticle(ClientLevel world, double x, double y, double z, TextureAtlasSprite sprite) {
		// Starts 0.008 above the given point.
		super(world, x, y + 0.008, z, sprite);
		this.quadSize = 0.035F + this.random.nextFloat() * 0.025F;
		this.setColor(0.72F, 0.79F, 0.82F);
		this.setAlpha(0.42F);
		this.xd = (this.random.nextDouble() - 0.5) * 0.025;
		this.zd = (this.random.nextDouble() - 0.5) * 0.025;
		this.yd = 0.055 + this.random.nextDouble() * 0.04;
		this.gravity = 0.035F;
		this.lifetime = 8 + this.random.nextInt(6);
		this.dropLifetime = this.lifetime;
		this.setSize(0.01F, 0.01F);
	}

	@Override
	public Layer getLayer() {
		return Layer.TRANSLUCENT;
	}

	@Override
	public void tick() {
		super.tick();
		// Fades quadratically. Halfway through its life, remaining is 0.5, so alpha is 0.42 × 0.25
		// = 0.105.
		float remaining = 1.0F - (float) this.age / this.dropLifetime;
		this.setAlpha(0.42F * Math.max(0.0F, remaining * remaining));
		if (this.onGround) this.remove();
	}
}
