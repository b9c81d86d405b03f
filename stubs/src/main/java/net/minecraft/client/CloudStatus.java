// Stand-in for Minecraft's cloud setting.
package net.minecraft.client;

public enum CloudStatus { OFF, FAST, FANCY }
