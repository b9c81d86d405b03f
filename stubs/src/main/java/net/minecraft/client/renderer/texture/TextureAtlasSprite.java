// Stand-in for Minecraft's sprite.
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(String name) {}
