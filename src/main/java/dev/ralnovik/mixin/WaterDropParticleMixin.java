/*
 * Gives water drip particles a one-time impact effect. A head hook on the tick records the height
 * and a return hook passes the before and after heights to the drop-impact routine. The impact
 * flag is set from that routine's result, so once it reports an impact the particle stops calling
 * it.
 */
package dev.ralnovik.mixin;

import dev.ralnovik.WaterEffects;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.DripParticle;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DripParticle.class)
public abstract class WaterDropParticleMixin extends SingleQuadParticle {
    @Unique private double aqua$beforeY;
    /**
     * Stays false until the drop-impact routine returns true; after that the particle is never
     * checked again.
     */
    @Unique private boolean aqua$impact;

    /**
     * Exists only because the superclass has no no-argument constructor; Mixin never constructs
     * this class itself.
     */
    protected WaterDropParticleMixin(ClientLevel world, double x, double y, double z, TextureAtlasSprite sprite) {
        super(world, x, y, z, sprite);
    }

    @Shadow protected abstract Fluid getType();

    // Remember the height before the tick so the impact check can see the fall of this tick
    @Inject(method = "tick", at = @At("HEAD"))
    private void aqua$before(CallbackInfo ci) {
        this.aqua$beforeY = y;
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void aqua$after(CallbackInfo ci) {
        // Only water drips are checked, both still and flowing.
        if (this.aqua$impact || (getType() != Fluids.WATER && getType() != Fluids.FLOWING_WATER)) return;
        this.aqua$impact = WaterEffects.dropImpact(level, x, aqua$beforeY, y, z, false);
    }
}
