// Stand-in for the GPU API's texture formats.
package com.mojang.renderpearl.api.textures;

public enum TextureFormat { RGBA8, DEPTH32 }
