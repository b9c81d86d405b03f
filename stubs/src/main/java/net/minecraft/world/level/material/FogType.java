// Stand-in for Minecraft's fog kinds: what the eye is in.
package net.minecraft.world.level.material;

public enum FogType { NONE, WATER }
