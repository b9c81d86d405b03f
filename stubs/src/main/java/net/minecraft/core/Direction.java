// Stand-in for Minecraft's directions: only the axes.
package net.minecraft.core;

public final class Direction {
    public enum Axis { X, Y, Z }
}
