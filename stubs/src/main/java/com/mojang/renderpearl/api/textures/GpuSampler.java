// Stand-in for the GPU API's sampler.
package com.mojang.renderpearl.api.textures;

public record GpuSampler(FilterMode filter) {}
