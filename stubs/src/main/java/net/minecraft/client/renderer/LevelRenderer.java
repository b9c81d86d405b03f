// Stand-in for Minecraft's level renderer: fills the frame's state, then draws opaque terrain, translucent terrain (the water) and weather.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.environment.WaterFogEnvironment;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class LevelRenderer {
    /**
     * Fixed in blocks here, where Minecraft takes the render distance from the player's options.
     */
    public static final float RENDER_DISTANCE = 192;
    private final Minecraft minecraft;
    private final LevelRenderState levelRenderState = new LevelRenderState();
    public final WeatherEffectRenderer weather = new WeatherEffectRenderer();
    private final ChunkSectionsToRender sections = new ChunkSectionsToRender();
    private final FluidRenderer fluidRenderer = new FluidRenderer();
    private final WaterFogEnvironment waterFog = new WaterFogEnvironment();
    public Vector3fc fogColor;

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public FogData fog() { return levelRenderState.cameraRenderState.fogData; }

    public void renderLevel(Camera camera, Matrix4f projection, float partialTick) {
        extractLevel(camera, partialTick);
        renderOpaqueTerrain();
        renderTranslucentTerrain();
        weather.render(minecraft.level, camera, partialTick);
        renderParticles();
    }

    private void extractLevel(Camera camera, float partialTick) {
        ClientLevel level = minecraft.level;
        CameraRenderState state = levelRenderState.cameraRenderState;
        RenderTarget target = minecraft.gameRenderer.mainRenderTarget();
        state.pos = camera.position();
        state.fogType = camera.getFluidInCamera(level);
        // The camera's own projection ends at the render distance, for culling.
        state.projectionMatrix = new Matrix4f().perspective((float) Math.toRadians(70), (float) target.width / target.height, 0.05f, RENDER_DISTANCE);
        state.viewRotationMatrix = new Matrix4f();
        FogData fog = new FogData();
        fog.environmentalStart = fog.renderDistanceStart = RENDER_DISTANCE - 16;
        fog.environmentalEnd = fog.renderDistanceEnd = fog.skyEnd = fog.cloudEnd = RENDER_DISTANCE;
        float sunAngle = level.getSunAngle(partialTick);
        // One fixed blue scaled by the sun's height, where Minecraft takes the sky colour from the
        // biome and the weather.
        Vector3f sky = new Vector3f(0.47f, 0.65f, 1f).mul(Math.max(0.05f, Math.min(1f, 0.5f + 2f * (float) Math.cos(sunAngle))));
        fogColor = sky;
        if (state.fogType == FogType.WATER) {
            waterFog.setupFog(fog, camera, level, RENDER_DISTANCE, new DeltaTracker());
            fogColor = waterFog.getBaseColor(level, camera, (int) RENDER_DISTANCE / 16, partialTick);
        }
        state.fogData = fog;
        levelRenderState.skyRenderState.sunAngle = sunAngle;
        levelRenderState.skyRenderState.skyColor = sky;
        levelRenderState.skyRenderState.skybox = level.dimensionType().skybox();
        levelRenderState.worldPartialTicks = partialTick;
        levelRenderState.cloudHeight = 192;
        levelRenderState.gameTime = level.gameTime;
        // Always white here, where Minecraft darkens the clouds with rain and night.
        levelRenderState.cloudColor = 0xFFFFFFFF;
        buildMeshes(level, camera.position());
    }

    /** Top faces of the blocks within the render distance: solid ones in the solid layer, water through the fluid renderer. */
    private void buildMeshes(ClientLevel level, Vec3 eye) {
        List<Map.Entry<BlockPos, BlockState>> near = level.blocks().entrySet().stream()
                .filter(e -> Math.abs(e.getKey().getX() - eye.x) <= RENDER_DISTANCE && Math.abs(e.getKey().getZ() - eye.z) <= RENDER_DISTANCE).toList();
        try (ByteBufferBuilder solidMemory = ByteBufferBuilder.exactlySized(near.size() * 4 * 32); ByteBufferBuilder waterMemory = ByteBufferBuilder.exactlySized(near.size() * 4 * 32)) {
            BufferBuilder solid = new BufferBuilder(solidMemory, PrimitiveTopology.QUADS, DefaultVertexFormat.BLOCK);
            BufferBuilder water = new BufferBuilder(waterMemory, PrimitiveTopology.QUADS, DefaultVertexFormat.BLOCK);
            for (Map.Entry<BlockPos, BlockState> entry : near) {
                BlockPos pos = entry.getKey();
                if (!entry.getValue().getFluidState().isEmpty()) fluidRenderer.tesselate(level, pos, layer -> water, entry.getValue(), entry.getValue().getFluidState());
                if (entry.getValue() == BlockState.WATER) continue;
                // Corners (0,0), (0,1), (1,1), (1,0) of the top face, relative to the chunk section.
                for (int corner = 0; corner < 4; corner++) {
                    float u = corner / 2, v = corner == 1 || corner == 2 ? 1 : 0;
                    // Full light and a white colour on every vertex, where Minecraft shades
                    // terrain from the level's light.
                    solid.addVertex((pos.getX() & 15) + u, (pos.getY() & 15) + 1, (pos.getZ() & 15) + v, -1, u, v, 0, 0xF000F0, 0, 1, 0);
                }
            }
            sections.upload(ChunkSectionLayer.SOLID, solid.build());
            sections.upload(ChunkSectionLayer.TRANSLUCENT, water.build());
        }
    }

    private void renderOpaqueTerrain() { renderTerrain("Solid terrain", ChunkSectionLayer.SOLID); }
    private void renderTranslucentTerrain() { renderTerrain("Translucent terrain", ChunkSectionLayer.TRANSLUCENT); }

    private void renderTerrain(String label, ChunkSectionLayer layer) {
        try (RenderPass pass = createPass(label)) {
            sections.renderLayers(new ChunkSectionLayer[] {layer}, RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST), pass, texture("textures/atlas/blocks.png"), texture("lightmap"), null, null);
        }
    }

    /** One quad per live particle, made by the shader without a vertex buffer. */
    private void renderParticles() {
        int count = minecraft.particleEngine.particles.size();
        if (count == 0) return;
        try (RenderPass pass = createPass("Particles")) {
            pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.PARTICLE));
            pass.setUniform("Sampler0", texture("textures/atlas/particles.png"), RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
            pass.setUniform("Sampler2", texture("lightmap"), RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
            pass.draw(count * 6, 1, 0, 0);
        }
    }

    /** A pass on the main target, with the default uniforms bound. */
    static RenderPass createPass(String label) {
        RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> label, target.getColorTextureView(), Optional.empty(), target.getDepthTextureView(), OptionalDouble.empty());
        RenderSystem.bindDefaultUniforms(pass);
        return pass;
    }

    static GpuTextureView texture(String path) { return Minecraft.getInstance().getTextureManager().getTexture(Identifier.withDefaultNamespace(path)).getTextureView(); }
}
