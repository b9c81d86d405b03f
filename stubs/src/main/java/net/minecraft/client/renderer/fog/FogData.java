// Stand-in for Minecraft's fog distances.
package net.minecraft.client.renderer.fog;

public class FogData {
    public float environmentalStart, environmentalEnd, renderDistanceStart, renderDistanceEnd, skyEnd, cloudEnd;
}
