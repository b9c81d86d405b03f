/*
 * Adjusts underwater fog after the game computes it, stretching how far the player sees and
 * recoloring the fog by the light at the camera. Both injections run at the return of the water
 * fog environment's methods, so they rewrite finished results rather than inputs. Each does
 * nothing when the config is disabled or the camera entity is blinded or in darkness; the color
 * hook also skips night vision. The only shared state is the global config they read.
 */
package dev.ralnovik.mixin;

import dev.ralnovik.WaterConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.environment.WaterFogEnvironment;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LightLayer;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WaterFogEnvironment.class)
public abstract class UnderwaterFogMixin {
    @Inject(method = "setupFog", at = @At("RETURN"))
    private void aqua$distance(FogData fog, Camera camera, ClientLevel level, float renderDistance, DeltaTracker delta,
                               CallbackInfo ci) {
        if (!WaterConfig.current.enabled) return;
        if (camera.entity() instanceof LivingEntity living && (living.hasEffect(MobEffects.BLINDNESS) || living.hasEffect(MobEffects.DARKNESS))) return;
        // Takes the larger of the game's own end distance and a clarity-based floor, so a clarity
        // of 0.5 gives a floor of 60 blocks.
        float distance = Math.max(fog.environmentalEnd, 48.0F + 24.0F * WaterConfig.current.clarity);
        // Capped at the render distance so fog never ends beyond loaded terrain; for example, 60
        // with a render distance of 48 becomes 48.
        distance = Math.min(renderDistance, distance);
        // The start is a tenth of the distance but never above 1.5, so fog begins almost at the
        // camera; 48 gives 4.8, clamped to 1.5.
        fog.environmentalStart = Math.min(1.5F, distance * 0.10F);
        fog.environmentalEnd = Math.max(2.0F, distance);
        // Sky and clouds end with the terrain fog so they fade in step.
        fog.skyEnd = fog.cloudEnd = fog.environmentalEnd;
    }

    @Inject(method = "getBaseColor", at = @At("RETURN"), cancellable = true)
    private void aqua$color(ClientLevel level, Camera camera, int distance, float delta, CallbackInfoReturnable<Vector3fc> ci) {
        if (!WaterConfig.current.enabled) return;
        if (camera.entity() instanceof LivingEntity living
                && (living.hasEffect(MobEffects.BLINDNESS) || living.hasEffect(MobEffects.DARKNESS)
                || living.hasEffect(MobEffects.NIGHT_VISION))) return;
        // Darken and tint the fog by the sky and block light at the camera
        Vector3fc color = ci.getReturnValue();
        // Both light levels are scaled from 0–15 down to 0–1.
        float sky = level.getBrightness(LightLayer.SKY, camera.blockPosition()) / 15.0F;
        float block = level.getBrightness(LightLayer.BLOCK, camera.blockPosition()) / 15.0F;
        // Sky light is weighted by the sky light factor and kept at least 0.07, then block light
        // adds up to 0.2 and the sum is capped at 1; full darkness with block light 15 gives 0.07
        // + 0.2 = 0.27.
        float light = Math.min(1.0F, Math.max(0.07F, camera.attributeProbe()
                        .getValue(EnvironmentAttributes.SKY_LIGHT_FACTOR, delta) * sky) + block * 0.20F);
        // Red and green each borrow part of blue while blue itself drops to 55%, shifting the tint
        // toward green-cyan before all three are scaled by the light.
        ci.setReturnValue(new Vector3f((color.x() * 0.80F + color.z() * 0.12F) * light,
                (color.y() * 0.85F + color.z() * 0.18F) * light,
                color.z() * 0.55F * light));
    }

}
