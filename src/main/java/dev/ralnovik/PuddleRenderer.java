/*
 * Turns the ground tiles tracked by PuddleSystem into translucent puddle quads. prepare runs first
 * each frame. It resets count, then either returns early or writes one camera-relative quad per
 * nearby eligible tile into a reused GPU vertex buffer and records the index count. draw then
 * issues one indexed draw with the shared sequential quad index buffer, and does nothing while
 * count is zero. close frees the vertex buffer. The static fields carry state from prepare to
 * draw, so draw always uses the most recent prepare.
 */
package dev.ralnovik;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.IndexType;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public final class PuddleRenderer {
	/**
	 * Depth is tested but never written, so overlapping puddles do not hide each other.
	 * Translucent blending lets the per-vertex alpha fade each quad.
	 */
	public static final RenderPipeline PIPELINE = RenderPipeline.builder()
		.withLocation(Identifier.fromNamespaceAndPath("ralnovik", "puddles263"))
		.withVertexShader(Identifier.fromNamespaceAndPath("ralnovik", "puddle263"))
		.withFragmentShader(Identifier.fromNamespaceAndPath("ralnovik", "puddle263"))
		.withBindGroupLayout(WaterRenderer.LAYOUT)
		.withBindGroupLayout(BindGroupLayouts.FOG)
		.withVertexBinding(0, DefaultVertexFormat.POSITION_TEX_COLOR)
		.withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
		.withCull(false)
		.withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
		.withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
		.build();

	/**
	 * Grows but never shrinks, and is reused across frames. It is null before the first non-empty
	 * mesh and after close.
	 */
	private static GpuBuffer vertices;
	private static GpuBuffer indices;
	private static IndexType indexType;
	/**
	 * Index count of the last built mesh. Zero makes draw a no-op.
	 */
	private static int count;

	public static void prepare() {
		// Reset before any early return so a skipped frame leaves draw nothing to draw.
		count = 0;
		Minecraft minecraft = Minecraft.getInstance();
		WaterConfig config = WaterConfig.current;
		// The product of wetness and puddle strength must reach 0.025. For example, wetness 0.05
		// with strength 0.4 gives 0.02, so no puddles are built.
		if (minecraft.level == null || !config.enabled || PuddleSystem.wetness() * config.puddleStrength < 0.025F
			|| PuddleSystem.ground().isEmpty() || WaterRenderer.cameraFluid() != FogType.NONE) {
			return;
		}

		Vec3 camera = WaterRenderer.cameraPosition();
		GpuDevice device = RenderSystem.getDevice();
		// Sized for four vertices per tracked tile. Tiles filtered out below only leave space
		// unused, so the builder cannot overflow.
		int bytes = PuddleSystem.ground().size() * 4 * DefaultVertexFormat.POSITION_TEX_COLOR.getVertexSize();
		try (ByteBufferBuilder memory = ByteBufferBuilder.exactlySized(bytes)) {
			BufferBuilder builder = new BufferBuilder(memory, PrimitiveTopology.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
			for (BlockPos p : PuddleSystem.ground()) {
				// Horizontal distance from the tile centre to the camera. Tiles more than 25
				// blocks away are skipped even though PuddleSystem keeps them out to 56.
				if (Math.hypot(p.getX() + 0.5 - camera.x, p.getZ() + 0.5 - camera.z) > 25.0
					|| !PuddleSystem.eligible(minecraft.level, p)) {
					continue;
				}
				// presence eases from 0 to 1 over a tile's first 0.7 seconds, so a tile whose
				// alpha rounds to 0 is skipped.
				int alpha = Math.round(255.0F * PuddleSystem.presence(p, WaterRenderer.tickDelta()));
				if (alpha <= 0) {
					continue;
				}
				float x = (float) (p.getX() - camera.x);
				// Sets the quad 0.004 above the block's top face instead of exactly on it.
				float y = (float) (p.getY() + 1.004 - camera.y);
				float z = (float) (p.getZ() - camera.z);
				// The UVs carry world X/Z rather than 0..1, so coordinates stay tied to the block
				// while the camera-relative positions change.
				float worldX = p.getX();
				float worldZ = p.getZ();
				builder.addVertex(x, y, z).setUv(worldX, worldZ).setColor(255, 255, 255, alpha);
				builder.addVertex(x, y, z + 1.0F).setUv(worldX, worldZ + 1.0F).setColor(255, 255, 255, alpha);
				builder.addVertex(x + 1.0F, y, z + 1.0F).setUv(worldX + 1.0F, worldZ + 1.0F).setColor(255, 255, 255, alpha);
				builder.addVertex(x + 1.0F, y, z).setUv(worldX + 1.0F, worldZ).setColor(255, 255, 255, alpha);
			}
			try (MeshData mesh = builder.build()) {
				// Guards the case where every tile was filtered out, which leaves count at zero.
				if (mesh == null) {
					return;
				}
				ByteBuffer data = mesh.vertexBuffer();
				// Reallocates only when the buffer is too small. A smaller mesh reuses the larger
				// buffer and is written from its start.
				if (vertices == null || vertices.size() < data.remaining()) {
					if (vertices != null) {
						vertices.close();
					}
					vertices = device.createBuffer(() -> "RalnoVik puddle geometry", 40,
						data.remaining());
				}
				device.createCommandEncoder().writeToBuffer(vertices.slice(), data);
				// Quads are drawn through the sequential index buffer at six indices each, so 10
				// puddles give a count of 60.
				count = mesh.drawState().indexCount();
				var auto = RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
				indices = auto.getBuffer(count);
				indexType = auto.type();
			}
		}
		// Reached only when a mesh was uploaded.
		RenderSystem.getCompiledPipeline(PIPELINE);
	}

	public static void draw() {
		if (count == 0) {
			return;
		}
		// The index buffer and type are fetched again here for the current count rather than
		// reused from prepare.
		var auto = RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
		indices = auto.getBuffer(count);
		indexType = auto.type();
		RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
		// Draws onto the main colour and depth views without clearing either, so puddles are
		// depth-tested against the rendered world.
		try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
			() -> "RalnoVik ground puddles",
			target.getColorTextureView(), Optional.empty(),
			target.getDepthTextureView(), OptionalDouble.empty())) {
			RenderSystem.bindDefaultUniforms(pass);
			WaterRenderer.bind(pass);
			pass.setPipeline(RenderSystem.getCompiledPipeline(PIPELINE));
			pass.setVertexBuffer(0, vertices.slice());
			pass.setIndexBuffer(indices, indexType);
			pass.drawIndexed(count, 1, 0, 0, 0);
		}
	}

	/**
	 * Only the vertex buffer is closed here. The index buffer comes from RenderSystem's sequential
	 * buffer and is left alone.
	 */
	public static void close() {
		if (vertices != null) {
			vertices.close();
			vertices = null;
		}
		count = 0;
	}
}
