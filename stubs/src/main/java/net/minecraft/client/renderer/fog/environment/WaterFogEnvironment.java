// Stand-in for Minecraft's water fog: short and dark blue.
package net.minecraft.client.renderer.fog.environment;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.util.ARGB;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Fixed distances and colour; Minecraft's water fog grows with time underwater and takes the
 * biome's colour.
 */
public class WaterFogEnvironment {
    private static final int WATER_FOG_COLOR = 0x050533;

    public void setupFog(FogData fog, Camera camera, ClientLevel level, float renderDistance, DeltaTracker delta) {
        fog.environmentalStart = -8;
        fog.environmentalEnd = 48;
        fog.skyEnd = fog.cloudEnd = fog.environmentalEnd;
    }

    public Vector3fc getBaseColor(ClientLevel level, Camera camera, int renderDistance, float delta) {
        return new Vector3f(ARGB.redFloat(WATER_FOG_COLOR), ARGB.greenFloat(WATER_FOG_COLOR), ARGB.blueFloat(WATER_FOG_COLOR));
    }
}
