// Stand-in for Minecraft's sky state of a frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.level.dimension.DimensionType;

import org.joml.Vector3f;

public class SkyRenderState {
    public float sunAngle;
    public Vector3f skyColor;
    public DimensionType.Skybox skybox = DimensionType.Skybox.NONE;
}
