// Stand-in for Minecraft's shader sources: vanilla shaders are placeholder text that names the bindings they declare.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.ShaderType;

import java.util.Map;

import net.minecraft.resources.Identifier;

public class ShaderManager {
    public static final Configs CONFIGS = new Configs();

    public static class Configs {
        /**
         * Same text for every shader type, unlike Minecraft.
         */
        private static final Map<Identifier, String> VANILLA = Map.of(
                Identifier.withDefaultNamespace("core/terrain"), "placeholder terrain shader: Sampler0 Sampler2 Fog",
                Identifier.withDefaultNamespace("core/weather"), "placeholder weather shader: Sampler0 Sampler2 Fog",
                Identifier.withDefaultNamespace("core/particle"), "placeholder particle shader: Sampler0 Sampler2 Fog");

        /** Null when there is no such source. */
        public String getShader(Identifier id, ShaderType type) { return VANILLA.get(id); }
    }
}
