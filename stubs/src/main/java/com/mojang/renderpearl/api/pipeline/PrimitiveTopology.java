// Stand-in for the GPU API's primitive kinds.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology { TRIANGLES, QUADS }
