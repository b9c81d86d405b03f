// Stand-in for Minecraft's game renderer: the main render target, the camera and the frame's projection.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.renderpearl.api.textures.TextureFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

public class GameRenderer {
    private final Minecraft minecraft;
    private RenderTarget mainTarget = new TextureTarget("Main", 854, 480, TextureFormat.RGBA8, TextureFormat.DEPTH32);
    public final Camera camera = new Camera();
    public final LevelRenderer levelRenderer;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        levelRenderer = new LevelRenderer(minecraft);
    }

    public RenderTarget mainRenderTarget() { return mainTarget; }

    public void resize(int width, int height) {
        mainTarget.destroyBuffers();
        mainTarget = new TextureTarget("Main", width, height, TextureFormat.RGBA8, TextureFormat.DEPTH32);
    }

    /** The frame's projection reaches four times the render distance, where the depth buffer ends. */
    public void render(float partialTick) {
        camera.setup(minecraft.player);
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), (float) mainTarget.width / mainTarget.height, 0.05f, LevelRenderer.RENDER_DISTANCE * 4);
        levelRenderer.renderLevel(camera, projection, partialTick);
    }
}
