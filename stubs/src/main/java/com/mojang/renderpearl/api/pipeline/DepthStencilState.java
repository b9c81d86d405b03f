// Stand-in for the GPU API's depth state.
package com.mojang.renderpearl.api.pipeline;

public record DepthStencilState(CompareOp compare, boolean write) {}
