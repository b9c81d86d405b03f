/*
 * Encodes each water vertex's distance from nearby solid blocks into the alpha byte of its color.
 * The head of tesselate computes the block's four corner values into thread-local state, each
 * vertex call picks its corner, the color argument of addVertex is rewritten from it, and the
 * return of tesselate clears the state. Non-water fluids clear the state first, which leaves their
 * colors unchanged.
 */
package dev.ralnovik.mixin;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FluidRenderer.class)
public abstract class FluidRendererMixin {
    @Unique private static final ThreadLocal<float[]> aqua$shore = new ThreadLocal<>();
    @Unique private static final ThreadLocal<BlockPos> aqua$block = new ThreadLocal<>();
    @Unique private static final ThreadLocal<Float> aqua$vertexShore = ThreadLocal.withInitial(() -> 0f);

    @Inject(method = "tesselate", at = @At("HEAD"))
    private void aqua$identify(BlockAndTintGetter world, BlockPos pos, FluidRenderer.Output output,
            BlockState block, FluidState fluid, CallbackInfo ci) {
        if (!fluid.is(FluidTags.WATER)) {
            aqua$shore.remove();
            aqua$block.remove();
            return;
        }
        aqua$block.set(pos.immutable());
        float[] corners = new float[4];
        for (int z = 0; z < 2; z++) {
            // Index z * 2 + x: 0 is the block's own corner, 1 is one step in x, 2 one step in z,
            // and 3 both.
            for (int x = 0; x < 2; x++) corners[z * 2 + x] = aqua$coast(world, pos.getX() + x, pos.getY(), pos.getZ() + z);
        }
        aqua$shore.set(corners);
    }

    @Unique
    private static float aqua$coast(BlockAndTintGetter world, int x, int y, int z) {
        float distance = 2f;
        BlockPos.MutableBlockPos sample = new BlockPos.MutableBlockPos();
        // Samples a 4 by 4 area of columns at the water's height around the corner; on each axis
        // the two columns touching the corner (offsets -1 and 0) count as distance 0, and offsets
        // 1 and -2 count as 1.
        for (int dz = -2; dz <= 1; dz++) for (int dx = -2; dx <= 1; dx++) {
            sample.set(x + dx, y, z + dz);
            if (world.getBlockState(sample).isRedstoneConductor(world, sample)) {
                float sx = Math.max(Math.max(dx, -dx - 1), 0);
                float sz = Math.max(Math.max(dz, -dz - 1), 0);
                distance = Math.min(distance, (float) Math.sqrt(sx * sx + sz * sz));
            }
        }
        // Smoothstep of the distance, which is capped at 2: no solid block gives 1, an adjacent
        // one gives 0, and one at dx 1, dz -2 gives sqrt 2 = 1.41, so t = 0.77 and the result is
        // 0.87.
        float t = Math.max(0f, Math.min(1f, (distance - 0.1f) / 1.7f));
        return t * t * (3f - 2f * t);
    }

    @Inject(method = "vertex", at = @At("HEAD"))
    private void aqua$corner(VertexConsumer builder, float x, float y, float z, int color,
            float u, float v, int light, CallbackInfo ci) {
        float[] corners = aqua$shore.get();
        if (corners == null) return;
        BlockPos pos = aqua$block.get();
        // Vertex x and z are taken relative to the 16-block section: for block x 37 the offset is
        // 5, so a vertex at 6.0 picks column 1.
        int cx = Math.max(0, Math.min(1, Math.round(x) - (pos.getX() & 15)));
        int cz = Math.max(0, Math.min(1, Math.round(z) - (pos.getZ() & 15)));
        aqua$vertexShore.set(corners[cz * 2 + cx]);
    }

    @ModifyArg(method = "vertex", at = @At(
            value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/VertexConsumer;addVertex(FFFIFFIIFFF)V"
    ), index = 3)
    private int aqua$mark(int color) {
        // Alpha becomes 0xf1 plus up to 13, running from 0xf1 at the shore to 0xfe in open water;
        // a value of 0.87 gives 0xf1 + 11 = 0xfc.
        return aqua$shore.get() == null ? color : (color & 0x00ffffff)
                | ((0xf1 + Math.round(13f * aqua$vertexShore.get())) << 24);
    }

    @Inject(method = "tesselate", at = @At("RETURN"))
    private void aqua$finish(BlockAndTintGetter level, BlockPos pos, FluidRenderer.Output output,
            BlockState block, FluidState fluid, CallbackInfo ci) {
        aqua$shore.remove();
        aqua$block.remove();
        aqua$vertexShore.remove();
    }

}
