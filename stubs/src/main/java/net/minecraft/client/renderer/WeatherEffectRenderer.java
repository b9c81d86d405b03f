// Stand-in for Minecraft's weather: rain and snow columns drawn near the camera, and rain splashes on open ground and water.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.textures.FilterMode;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.RainSplashParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public class WeatherEffectRenderer {
    private static final int RADIUS = 10;
    private final Random random = new Random();
    private final TextureAtlasSprite rainSprite = new TextureAtlasSprite("rain");

    /** Open columns within ten blocks of the camera whose top is at most ten blocks above it. */
    public void render(ClientLevel level, Camera camera, float partialTick) {
        if (level.getRainLevel(partialTick) <= 0) return;
        int rain = 0, snow = 0;
        BlockPos eye = camera.blockPosition();
        for (int x = eye.getX() - RADIUS; x <= eye.getX() + RADIUS; x++) for (int z = eye.getZ() - RADIUS; z <= eye.getZ() + RADIUS; z++) {
            BlockPos column = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
            if (column.getY() > eye.getY() + RADIUS) continue;
            Biome.Precipitation precipitation = level.getBiome(column).value().getPrecipitationAt(column, level.getSeaLevel());
            if (precipitation == Biome.Precipitation.RAIN) rain++;
            else if (precipitation == Biome.Precipitation.SNOW) snow++;
        }
        if (rain + snow == 0) return;
        try (RenderPass pass = LevelRenderer.createPass("Weather")) {
            pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.WEATHER));
            pass.setUniform("Sampler2", LevelRenderer.texture("lightmap"), RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
            if (rain > 0) drawBatch(pass, true, rain);
            if (snow > 0) drawBatch(pass, false, snow);
        }
    }

    /** One quad of six vertices per column, made by the shader without a vertex buffer. */
    private void drawBatch(RenderPass pass, boolean rain, int columns) {
        pass.setUniform("Sampler0", LevelRenderer.texture(rain ? "textures/environment/rain.png" : "textures/environment/snow.png"), RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
        pass.draw(columns * 6, 1, 0, 0);
    }

    /** While it rains, 100 x rain x rain random columns near the camera get a splash on the top of their block or fluid. */
    public void tickRainParticles(ClientLevel level, Camera camera) {
        float rain = level.getRainLevel(1);
        BlockPos eye = camera.blockPosition();
        // Splashes only; Minecraft also smokes over lava and plays rain sounds.
        for (int i = 0; i < (int) (100 * rain * rain); i++) {
            int x = eye.getX() + random.nextInt(2 * RADIUS + 1) - RADIUS, z = eye.getZ() + random.nextInt(2 * RADIUS + 1) - RADIUS;
            BlockPos top = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1, z);
            if (top.getY() < ClientLevel.MIN_Y || Math.abs(top.getY() - eye.getY()) > RADIUS
                    || level.getBiome(top).value().getPrecipitationAt(top, level.getSeaLevel()) != Biome.Precipitation.RAIN) continue;
            double height = Math.max(level.getBlockState(top).getCollisionShape(level, top).max(Direction.Axis.Y), level.getFluidState(top).getHeight(level, top));
            addSplash(level, x + random.nextDouble(), top.getY() + height, z + random.nextDouble());
        }
    }

    private void addSplash(ClientLevel level, double x, double y, double z) {
        Minecraft.getInstance().particleEngine.add(new RainSplashParticle(level, x, y, z, rainSprite));
    }
}
