/*
 * Supplies shader source text from the mod's own jar resources for three ralnovik shader ids and
 * for core/terrain, cancelling the normal lookup for them; every other id goes through unchanged.
 */
package dev.ralnovik.mixin;

import com.mojang.renderpearl.api.pipeline.ShaderType;

import dev.ralnovik.RalnoVikClient;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.client.renderer.ShaderManager$Configs")
public abstract class ShaderSourceMixin {
    @Inject(method = "getShader", at = @At("HEAD"), cancellable = true)
    private void aqua$source(Identifier id, ShaderType type, CallbackInfoReturnable<String> ci) {
        boolean bottom = id.equals(Identifier.fromNamespaceAndPath("ralnovik", "bottom263"));
        boolean puddle = id.equals(Identifier.fromNamespaceAndPath("ralnovik", "puddle263"));
        boolean rain = id.equals(Identifier.fromNamespaceAndPath("ralnovik", "rain263"));
        if (!bottom && !puddle && !rain && !id.equals(Identifier.withDefaultNamespace("core/terrain"))) return;
        // Only vertex and fragment sources are replaced; other shader types fall through to the
        // normal lookup.
        String extension = type == ShaderType.VERTEX ? "vsh" : type == ShaderType.FRAGMENT ? "fsh" : null;
        if (extension == null) return;
        // Example: rain263 with a fragment type reads /assets/ralnovik/shaders/26/rain.fsh. A
        // missing file throws instead of falling back, and read errors are rethrown unchecked.
        try (InputStream stream = RalnoVikClient.class.getResourceAsStream("/assets/ralnovik/shaders/26/"
                + (bottom ? "bottom" : puddle ? "puddle" : rain ? "rain" : "terrain") + "." + extension)) {
            if (stream == null) throw new IllegalStateException("Missing RalnoVik terrain shader");
            // Setting the return value cancels the original method.
            ci.setReturnValue(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException error) { throw new IllegalStateException(error); }
    }
}
