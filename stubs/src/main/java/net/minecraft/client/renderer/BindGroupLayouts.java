// Stand-in for Minecraft's shared bind group layouts.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.UniformType;

public final class BindGroupLayouts {
    public static final BindGroupLayout FOG = BindGroupLayout.builder().withUniform("Fog", UniformType.UNIFORM_BUFFER).build();
    /** A texture in Sampler0 and the lightmap in Sampler2. */
    public static final BindGroupLayout TEXTURE_LIGHTMAP = BindGroupLayout.builder().withUniform("Sampler0", UniformType.COMBINED_IMAGE_SAMPLER).withUniform("Sampler2", UniformType.COMBINED_IMAGE_SAMPLER).build();
}
