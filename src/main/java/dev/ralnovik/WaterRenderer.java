/*
 * Feeds the water shader. Each frame it packs settings, camera, fog, sky, cloud and effect data
 * into one uniform buffer, and it keeps a copy of the main target's colour and depth for sampling.
 * frame stores the level render state and fills the buffer, then calls the rain, puddle and bottom
 * renderers' prepare in that order. capture snapshots whatever the main target holds when it is
 * called, and bind attaches the buffer, snapshot and cloud and sun textures to a pass, so the
 * resources created in ensure must exist first. close releases them.
 */
package dev.ralnovik;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.UniformType;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.List;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4f;

public final class WaterRenderer {
    /**
     * These names must match the setUniform names in bind: one uniform buffer and four sampled
     * textures.
     */
    public static final BindGroupLayout LAYOUT = BindGroupLayout.builder()
            .withUniform("AquaWater", UniformType.UNIFORM_BUFFER)
            .withUniform("SceneColor", UniformType.COMBINED_IMAGE_SAMPLER)
            .withUniform("SceneDepth", UniformType.COMBINED_IMAGE_SAMPLER)
            .withUniform("CloudTexture", UniformType.COMBINED_IMAGE_SAMPLER)
            .withUniform("SunTexture", UniformType.COMBINED_IMAGE_SAMPLER)
            .build();

    private static GpuTextureView clouds, sun;
    /**
     * Matches the main target's size and formats, and is recreated when they differ.
     */
    private static TextureTarget snapshot;
    private static GpuBuffer uniforms;
    /**
     * CPU-side staging of all shader values. Its data buffer is uploaded whole in prepare, and
     * values persist between frames.
     */
    private static final WaterUniforms values = new WaterUniforms();
    /**
     * Wave time counts wall-clock nanoseconds from class load, so it keeps running while the game
     * is paused.
     */
    private static final long start = System.nanoTime();
    private static LevelRenderState state;
    private static final Matrix4f renderedProjection = new Matrix4f();
    /**
     * Stays false until the first capture, and prepare uses the camera projection until then.
     * Nothing shown resets it.
     */
    private static boolean projectionCaptured;

    // Remembers the projection actually used for the frame; it then replaces the camera projection.
    public static void captureProjection(Matrix4fc projection) {
        // Copies the matrix, so later changes to the caller's matrix do not leak in.
        renderedProjection.set(projection);
        projectionCaptured = true;
    }

    // The most recently captured frame projection.
    public static Matrix4fc projectionForFrame() {
        // Returns the internal matrix through a read-only view. It is the identity until the first
        // capture.
        return renderedProjection;
    }

    public static Vec3 cameraPosition() {
        // Returns zero before the first frame has stored a state.
        return state == null ? Vec3.ZERO : state.cameraRenderState.pos;
    }

    public static FogType cameraFluid() {
        return state == null ? FogType.NONE : state.cameraRenderState.fogType;
    }

    /**
     * The state is stored first because prepare reads it.
     */
    public static void frame(LevelRenderState s) { state = s; prepare(); RainRenderer.prepare(); PuddleRenderer.prepare(); BottomRenderer.prepare(); }

    private static void ensure() {
        var c = Minecraft.getInstance(); RenderTarget source = c.gameRenderer.mainRenderTarget();
        // Handles a window resize by destroying the old buffers before allocating new ones at the
        // new size.
        if (snapshot == null || snapshot.width != source.width || snapshot.height != source.height) {
            if (snapshot != null) snapshot.destroyBuffers();
            snapshot = new TextureTarget("RalnoVik opaque scene", source.width, source.height, source.getColorTexture().getFormat(), source.getDepthTexture().getFormat());
            // Clearing to opaque black with depth 0 gives defined contents before the first
            // capture.
            RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(snapshot.getColorTexture(), new Vector4f(0, 0, 0, 1), snapshot.getDepthTexture(), 0.0);
        }
        // Created once and sized from the staging buffer's capacity, so the whole block fits.
        if (uniforms == null) uniforms = RenderSystem.getDevice().createBuffer(() -> "RalnoVik water parameters", 136, values.data.capacity());
    }

    public static void capture() {
        ensure(); var src = Minecraft.getInstance().gameRenderer.mainRenderTarget(); CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Copies the full colour and depth images, starting at level 0 and origin 0,0.
        encoder.copyTextureToTexture(src.getColorTexture(), snapshot.getColorTexture(), 0, 0, 0, 0, 0, src.width, src.height);
        // Depth is copied only here, so the depth snapshot reflects the main target before the
        // bottom pass runs.
        encoder.copyTextureToTexture(src.getDepthTexture(), snapshot.getDepthTexture(), 0, 0, 0, 0, 0, src.width, src.height);
        // When the bottom pass has drawn into the main target, refresh the colour snapshot.
        if (BottomRenderer.draw()) encoder.copyTextureToTexture(src.getColorTexture(), snapshot.getColorTexture(), 0, 0, 0, 0, 0, src.width, src.height);
    }

    private static void prepare() {
        ensure(); var c = Minecraft.getInstance(); TextureManager manager = c.getTextureManager();
        // The cloud and sun textures are looked up each frame through the texture manager.
        clouds = manager.getTexture(Identifier.withDefaultNamespace("textures/environment/clouds.png")).getTextureView();
        sun = manager.getTexture(Identifier.withDefaultNamespace("textures/environment/celestial/sun.png")).getTextureView();
        // The enabled and depth-range flags are written even without a state. Without a state,
        // every other value keeps what the previous frame set.
        var config = WaterConfig.current; LevelRenderState s = state; values.set("AquaEnabled", config.enabled ? 1f : 0f);
        // Tells the shader which depth range the device uses.
        values.set("ZZeroToOne", RenderSystem.getDevice().getDeviceInfo().isZZeroToOne() ? 1f : 0f);
        if (s != null) {
            CameraRenderState camera = s.cameraRenderState; float delta = s.worldPartialTicks; float rain = c.level == null ? 0 : c.level.getRainLevel(delta);
            // The value is wall-clock seconds scaled by waveSpeed and wrapped at 10000 to keep
            // float precision. For example, 100 s at speed 0.75 gives 75.
            float time = (float) ((System.nanoTime() - start) * 1.0e-9 * config.waveSpeed % 10000.0);
            // The captured projection, when present, replaces the camera's for both the forward
            // and inverse matrices.
            values.matrix("AquaViewMat", camera.viewRotationMatrix); values.matrix("AquaProjMat", projectionCaptured ? renderedProjection : camera.projectionMatrix);
            // Inverses are taken on copies, so the camera's own matrices stay unchanged.
            values.set("Wetness", PuddleSystem.wetness() * config.puddleStrength); values.set("Time", PuddleSystem.time(delta)); values.matrix("InvProjection", new Matrix4f(projectionCaptured ? renderedProjection : camera.projectionMatrix).invert()); values.matrix("InvView", new Matrix4f(camera.viewRotationMatrix).invert()); values.set("CameraWorld", (float) camera.pos.x, (float) camera.pos.y, (float) camera.pos.z);
            // The fog start and end each take the nearer of the environmental and render-distance
            // limits.
            values.set("ColorModulator", 1f, 1f, 1f, 1f); values.set("FogStart", Math.min(camera.fogData.environmentalStart, camera.fogData.renderDistanceStart));
            values.set("FogEnd", Math.min(camera.fogData.environmentalEnd, camera.fogData.renderDistanceEnd)); values.set("CameraUnderwater", camera.fogType == FogType.WATER ? 1f : 0f); values.set("WaveTime", time);
            // Rain boosts waves. With strength 0.85, rain 1 and weatherWaves 0.7, the result is
            // 0.85 × 1.245 ≈ 1.058.
            values.set("WaveStrength", config.waveStrength * (1f + .35f * rain * config.weatherWaves)); values.set("RainStrength", rain);
            values.set("ReflectionStrength", config.reflectionStrength);
            values.set("WaterClarity", config.clarity);
            values.set("ReflectionSteps", config.reflectionSteps);
            values.set("DepthAbsorption", config.depthAbsorption); values.set("RefractionStrength", config.refractionStrength); values.set("CausticsStrength", config.causticsStrength);
            values.set("ReflectionDistance", config.reflectionDistance); values.set("RainRipples", config.rainRipples); values.set("InteractionRipples", config.interactionRipples); values.set("RippleTime", WaterEffects.time(delta));
            // night is 1 minus a smoothstep over sunY -0.15..0.15, so sunY 0 gives 0.5 and sunY of
            // 0.15 or more gives 0.
            float sunY = (float) Math.cos(s.skyRenderState.sunAngle); float night = 1f - smooth(-.15f, .15f, sunY);
            // Scan up to 16 blocks upwards for the top of the water column at the camera.
            var waterPos = BlockPos.containing(camera.pos);
            int surfaceY = waterPos.getY();
            // Stops at the first non-water block or after 16 steps. A camera in water at y 60 with
            // water up to 62 yields 63, and a camera outside water keeps its own block y.
            if (c.level != null) for (; surfaceY < waterPos.getY() + 16 && c.level.getFluidState(new BlockPos(waterPos.getX(), surfaceY, waterPos.getZ())).is(FluidTags.WATER); ++surfaceY);
            values.set("SurfaceY", surfaceY);
            // Scales the sun's visibility by sky light at the camera's block, divided by 15, and
            // by 1 minus rain.
            values.set("SunVisibility", Math.max(0, sunY) * (1f - rain) * Math.max(0, c.level == null ? 0 : c.level.getBrightness(LightLayer.SKY, waterPos) / 15f));
            // Daylight never drops below 0.12, and night and moon strength share one value.
            values.set("Daylight", Math.max(.12f, sunY)); values.set("NightStrength", night); values.set("MoonStrength", night);
            values.set("SunDirection", -(float) Math.sin(s.skyRenderState.sunAngle), sunY, 0f);
            // Use the sky colour when available, otherwise a default blue.
            Vector3fc sky = s.skyRenderState.skyColor;
            if (sky != null) values.set("SkyColor", sky.x(), sky.y(), sky.z()); else values.set("SkyColor", .45f, .6f, .85f);
            // The sky flag is set only for the overworld skybox.
            values.set("SkyEnabled", s.skyRenderState.skybox == DimensionType.Skybox.OVERWORLD ? 1f : 0f);
            values.set("CloudEnabled", Float.isFinite(s.cloudHeight) && c.options.getCloudStatus() != CloudStatus.OFF ? 1f : 0f);
            // A non-finite cloud height falls back to 192, and a finite one is raised by 0.33.
            values.set("CloudHeight", Float.isFinite(s.cloudHeight) ? s.cloudHeight + .33f : 192f);
            // Clouds drift 0.03 blocks per tick, wrapped at 3072.
            values.set("CloudDrift", ((float) (s.gameTime % 102400L) + delta) * 0.03f % 3072f);
            values.set("CloudColor", ARGB.redFloat(s.cloudColor), ARGB.greenFloat(s.cloudColor), ARGB.blueFloat(s.cloudColor));
            List<WaterEffects.Drop> drops = WaterEffects.drops();
            // Fills all DROP_LIMIT slots, and unused slots are zeroed so they carry strength 0.
            for (int i = 0; i < WaterEffects.DROP_LIMIT; ++i) if (i < drops.size()) { var d = drops.get(i); values.set("Drop" + i, d.x(), d.z(), d.born(), d.strength()); values.set("DropLevel" + i, d.height()); } else { values.set("Drop" + i, 0f, 0f, 0f, 0f); values.set("DropLevel" + i, 0f); }
            var hits = PuddleSystem.hits();
            // The 24 puddle slots are fixed and filled in hit order.
            for (int i = 0; i < 24; ++i) if (i < hits.size()) { var d = hits.get(i); values.set("PuddleDrop" + i, d.x(), d.y(), d.z(), d.born()); } else values.set("PuddleDrop" + i, 0f, 0f, 0f, 0f);
            var ripples = WaterEffects.ripples();
            // Fills the ripple slots the same way, with unused ones zeroed.
            for (int i = 0; i < WaterEffects.RIPPLE_LIMIT; ++i) if (i < ripples.size()) { var d = ripples.get(i); values.set("Ripple" + i, d.x(), d.z(), d.born(), d.strength()); } else values.set("Ripple" + i, 0f, 0f, 0f, 0f);
        }
        // duplicate().clear() gives a view from position 0 to capacity without moving the staging
        // buffer's own position, so the whole block is uploaded.
        RenderSystem.getDevice().createCommandEncoder().writeToBuffer(uniforms.slice(), values.data.duplicate().clear());
    }

    public static void bind(RenderPass pass) {
        // All four textures use nearest filtering clamped to the edge.
        GpuSampler sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);
        // Requires snapshot and uniforms to exist, so ensure must have run through prepare or
        // capture.
        pass.setUniform("AquaWater", uniforms.slice()); pass.setUniform("SceneColor", snapshot.getColorTextureView(), sampler); pass.setUniform("SceneDepth", snapshot.getDepthTextureView(), sampler); pass.setUniform("CloudTexture", clouds, sampler); pass.setUniform("SunTexture", sun, sampler);
    }

    private static float smooth(float a, float b, float x) {
        // This is a smoothstep: x = 0 with a = -0.15 and b = 0.15 gives t = 0.5 and a result of
        // 0.5.
        float t = Math.max(0, Math.min(1, (x - a) / (b - a))); return t * t * (3 - 2 * t);
    }

    /**
     * Returns 1 before the first frame has stored a state.
     */
    public static float tickDelta() { return state == null ? 1f : state.worldPartialTicks; }

    /**
     * Nulls the references so a later ensure recreates them, and a second call does nothing.
     */
    public static void close() { if (snapshot != null) { snapshot.destroyBuffers(); snapshot = null; } if (uniforms != null) { uniforms.close(); uniforms = null; } }
}
