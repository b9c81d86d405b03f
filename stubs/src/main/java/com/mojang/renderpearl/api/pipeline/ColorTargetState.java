// Stand-in for the GPU API's colour target state.
package com.mojang.renderpearl.api.pipeline;

public record ColorTargetState(BlendFunction blend) {
    public static final ColorTargetState DEFAULT = new ColorTargetState(null);
}
