package dev.ralnovik.mixin;

import com.mojang.renderpearl.api.commands.RenderPass;

import dev.ralnovik.PuddleSystem;
import dev.ralnovik.RainImpactParticle;
import dev.ralnovik.RainRenderer;
import dev.ralnovik.WaterConfig;
import dev.ralnovik.WaterEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.WeatherEffectRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Binds the rain block on each weather batch, and turns each rain splash into a drop ring on
 * water or a puddle hit on ground, drawn as the soft splash while soft rain is on.
 */
@Mixin(WeatherEffectRenderer.class)
public abstract class WeatherEffectMixin {
    /**
     * Shadowed so the soft splash uses the same sprite as the vanilla rain splash.
     */
    @Shadow @Final private TextureAtlasSprite rainSprite;

    /**
     * Runs at the head of every weather batch, rain or snow, so the bound block always matches the
     * batch. Snow binds its own block.
     */
    @Inject(method = "drawBatch", at = @At("HEAD"))
    private void aqua$bind(RenderPass pass, boolean rain, int columns, CallbackInfo ci) {
        RainRenderer.bind(pass, rain);
    }

    @Inject(method = "addSplash", at = @At("HEAD"), cancellable = true)
    private void aqua$splash(ClientLevel level, double x, double y, double z, CallbackInfo ci) {
        // The splash sits on the top of the block or fluid, so the drop falls onto it from a block above.
        if (level.getFluidState(BlockPos.containing(x, y - 0.01, z)).is(FluidTags.WATER)) WaterEffects.dropImpact(level, x, y + 1, y, z, true);
        else PuddleSystem.impact(level, x, y, z);
        // The ring or puddle hit above is recorded whatever this setting is. Only the drawn
        // particle depends on it.
        if (WaterConfig.current.enabled && WaterConfig.current.improvedRain) {
            Minecraft.getInstance().particleEngine.add(new RainImpactParticle(level, x, y, z, rainSprite));
            // Cancelling drops the vanilla splash, so a hit shows one particle, not two. With soft
            // rain off, the vanilla splash still runs.
            ci.cancel();
        }
    }
}
