// Stand-in for the GPU API's texture filters.
package com.mojang.renderpearl.api.textures;

public enum FilterMode { NEAREST, LINEAR }
