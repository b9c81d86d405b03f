/*
 * Mod entry point. On the client it loads the water config, registers the caustics and puddle
 * pipelines, and logs a startup line. On other distributions it does nothing.
 */
package dev.ralnovik;

import dev.ralnovik.mixin.PipelineRegistryAccessor;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("ralnovik")
public final class RalnoVikClient {
    public static final Logger LOGGER = LoggerFactory.getLogger("RalnoVik");

    public RalnoVikClient() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            WaterConfig.load();
            // Registers both pipelines here at mod construction.
            PipelineRegistryAccessor.aqua$register(BottomRenderer.PIPELINE);
            PipelineRegistryAccessor.aqua$register(PuddleRenderer.PIPELINE);
            LOGGER.info("RalnoVik 0.1.0 Forge 26.3 water renderer initialized");
        }
    }
}
