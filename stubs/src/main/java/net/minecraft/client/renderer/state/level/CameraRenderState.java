// Stand-in for Minecraft's camera state of a frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Holds fewer fields than Minecraft's camera state.
 */
public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public FogType fogType = FogType.NONE;
    public Matrix4f viewRotationMatrix = new Matrix4f(), projectionMatrix = new Matrix4f();
    public FogData fogData = new FogData();
}
