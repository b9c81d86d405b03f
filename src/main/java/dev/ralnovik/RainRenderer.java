/*
 * Keeps two 16-byte uniform buffers for the AquaRain block. On each prepare, one is filled from
 * the rain settings and the other is zeroed for snow. bind selects one of them per pass, so
 * prepare must run before any bind. close frees both.
 */
package dev.ralnovik;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.UniformType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RainRenderer {
	public static final BindGroupLayout LAYOUT = BindGroupLayout.builder()
		.withUniform("AquaRain", UniformType.UNIFORM_BUFFER)
		.build();
	private static GpuBuffer rain;
	private static GpuBuffer snow;

	public static void prepare() {
		GpuDevice device = RenderSystem.getDevice();
		// Both buffers are created together, so a non-null rain buffer means snow exists too.
		// close relies on this.
		if (rain == null) {
			rain = device.createBuffer(() -> "RalnoVik rain", 136, 16L);
			snow = device.createBuffer(() -> "RalnoVik snow", 136, 16L);
		}
		WaterConfig config = WaterConfig.current;
		// Four native-order floats: enable flag, density, opacity and drop length. Their order
		// must match the shader's block.
		ByteBuffer buffer = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
		buffer.putFloat(config.enabled && config.improvedRain ? 1.0F : 0.0F)
			.putFloat(config.rainDensity)
			.putFloat(config.rainOpacity)
			.putFloat(config.rainLength)
			.flip();
		device.createCommandEncoder().writeToBuffer(rain.slice(), buffer);
		// The snow buffer is all zeros, so its enable flag is always off.
		buffer.clear().putFloat(0.0F).putFloat(0.0F).putFloat(0.0F).putFloat(0.0F).flip();
		device.createCommandEncoder().writeToBuffer(snow.slice(), buffer);
	}

	public static void bind(RenderPass pass, boolean isRain) {
		pass.setUniform("AquaRain", (isRain ? rain : snow).slice());
	}

	public static void close() {
		if (rain != null) {
			rain.close();
			snow.close();
			rain = snow = null;
		}
	}
}
