package dev.ralnovik.mixin;

import dev.ralnovik.PuddleRenderer;
import dev.ralnovik.WaterRenderer;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Joins the water renderer to the frame: its projection, its filled state before any terrain
 * pass, and the puddles and the scene snapshot between opaque and translucent terrain.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    /**
     * Shadowed so that WaterRenderer.frame gets the render state this LevelRenderer holds.
     */
    @Shadow @Final private LevelRenderState levelRenderState;

    /**
     * Taken at the head of renderLevel, so every later pass this frame reads the projection passed
     * to the frame rather than the camera's.
     */
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void aqua$projection(Camera camera, Matrix4f projection, float partialTick, CallbackInfo ci) {
        WaterRenderer.captureProjection(projection);
    }

    // TerrainBindMixin binds the uniforms on the terrain passes, so they are written first.
    @Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/LevelRenderer;renderOpaqueTerrain()V"))
    private void aqua$frame(Camera camera, Matrix4f projection, float partialTick, CallbackInfo ci) {
        WaterRenderer.frame(levelRenderState);
    }

    @Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/LevelRenderer;renderTranslucentTerrain()V"))
    private void aqua$capture(Camera camera, Matrix4f projection, float partialTick, CallbackInfo ci) {
        // Puddles are drawn before the capture, so the colour copy made before translucent terrain
        // already holds them. Swapping the two calls would leave puddles out of the snapshot.
        PuddleRenderer.draw();
        WaterRenderer.capture();
    }
}
