// Stand-in for Minecraft's options.
package net.minecraft.client;

public class Options {
    public CloudStatus cloudStatus = CloudStatus.FANCY;

    public CloudStatus getCloudStatus() { return cloudStatus; }
}
