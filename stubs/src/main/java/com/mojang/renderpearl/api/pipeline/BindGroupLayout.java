// Stand-in for the GPU API's bind group layout: the named bindings a pipeline needs.
package com.mojang.renderpearl.api.pipeline;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BindGroupLayout {
    public final Map<String, UniformType> uniforms;

    private BindGroupLayout(Map<String, UniformType> uniforms) { this.uniforms = uniforms; }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final Map<String, UniformType> uniforms = new LinkedHashMap<>();

        public Builder withUniform(String name, UniformType type) {
            uniforms.put(name, type);
            return this;
        }

        public BindGroupLayout build() { return new BindGroupLayout(Map.copyOf(uniforms)); }
    }
}
