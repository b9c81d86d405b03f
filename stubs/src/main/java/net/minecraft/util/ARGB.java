// Stand-in for Minecraft's colour helpers: channels of a 0xAARRGGBB colour as 0..1.
package net.minecraft.util;

public final class ARGB {
    public static float redFloat(int color) { return (color >> 16 & 255) / 255f; }
    public static float greenFloat(int color) { return (color >> 8 & 255) / 255f; }
    public static float blueFloat(int color) { return (color & 255) / 255f; }
}
