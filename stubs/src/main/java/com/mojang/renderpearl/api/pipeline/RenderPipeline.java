// Stand-in for the GPU API's render pipeline and its builder.
package com.mojang.renderpearl.api.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    public final Identifier location;
    public final Map<ShaderType, Identifier> shaders;
    public final List<BindGroupLayout> layouts;
    public final VertexFormat vertexFormat;

    private RenderPipeline(Builder builder) {
        location = builder.location.orElseThrow();
        shaders = Map.copyOf(builder.shaders);
        layouts = List.copyOf(builder.layouts);
        vertexFormat = builder.vertexFormat;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private Optional<Identifier> location = Optional.empty();
        private final Map<ShaderType, Identifier> shaders = new EnumMap<>(ShaderType.class);
        private final List<BindGroupLayout> layouts = new ArrayList<>();
        private VertexFormat vertexFormat;

        public Builder withLocation(Identifier location) { this.location = Optional.of(location); return this; }

        public Builder withVertexShader(Identifier shader) { shaders.put(ShaderType.VERTEX, shader); return this; }

        public Builder withFragmentShader(Identifier shader) { shaders.put(ShaderType.FRAGMENT, shader); return this; }

        public Builder withBindGroupLayout(BindGroupLayout layout) { layouts.add(layout); return this; }

        public Builder withVertexBinding(int slot, VertexFormat format) { vertexFormat = format; return this; }
        public Builder withPrimitiveTopology(PrimitiveTopology topology) { return this; }
        public Builder withCull(boolean cull) { return this; }
        public Builder withDepthStencilState(DepthStencilState state) { return this; }
        public Builder withColorTargetState(ColorTargetState state) { return this; }

        public RenderPipeline build() { return new RenderPipeline(this); }
    }
}
