// Stand-in for Minecraft's level state of a frame, filled before anything is drawn.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final SkyRenderState skyRenderState = new SkyRenderState();
    public float worldPartialTicks, cloudHeight;
    public long gameTime;
    public int cloudColor;
}
