/*
 * Draws underwater caustics as one pass over the main colour target, and only when the water
 * feature is on, caustic strength is above zero and the camera is in water. prepare compiles the
 * pipeline ahead of use. draw reports whether a pass was issued. The pipeline uses WaterRenderer's
 * bind group layout and is bound through WaterRenderer.bind, so its shaders read the same uniforms
 * as the water renderer.
 */
package dev.ralnovik;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FogType;

public final class BottomRenderer {
	/**
	 * Declares no vertex binding and no depth state, and culling is off, so whatever the vertex
	 * shader emits is drawn without a depth test.
	 */
	public static final RenderPipeline PIPELINE = RenderPipeline.builder()
		.withLocation(Identifier.fromNamespaceAndPath("ralnovik", "bottom263"))
		.withVertexShader(Identifier.fromNamespaceAndPath("ralnovik", "bottom263"))
		.withFragmentShader(Identifier.fromNamespaceAndPath("ralnovik", "bottom263"))
		.withBindGroupLayout(WaterRenderer.LAYOUT)
		.withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
		.withCull(false)
		.withColorTargetState(ColorTargetState.DEFAULT)
		.build();

	public static void prepare() {
		RenderSystem.getCompiledPipeline(PIPELINE);
	}

	public static boolean draw() {
		Minecraft minecraft = Minecraft.getInstance();
		// Returns false before any GPU work in each disabled case, so callers can tell whether
		// anything was drawn.
		if (!WaterConfig.current.enabled || WaterConfig.current.causticsStrength <= 0.0F
			|| WaterRenderer.cameraFluid() != FogType.WATER) {
			return false;
		}

		RenderTarget target = minecraft.gameRenderer.mainRenderTarget();
		// Has only a colour attachment and no clear colour, so the pass draws over the frame's
		// existing contents.
		try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
			() -> "RalnoVik underwater caustics",
			target.getColorTextureView(), Optional.empty())) {
			pass.setPipeline(RenderSystem.getCompiledPipeline(PIPELINE));
			WaterRenderer.bind(pass);
			// Draws three vertices and one instance without setting a vertex buffer, so the vertex
			// shader must produce the positions itself.
			pass.draw(3, 1, 0, 0);
		}
		return true;
	}
}
