/*
 * Serves a fixed set of the mod's shader files straight from the jar and lets other lookups fall
 * through to another provider. wrap puts getResource in front of a fallback ResourceProvider, and
 * a null supplier from getResource sends the lookup on to the fallback. getResource filters by
 * pack type and path, then checks the class path before handing back a supplier that opens the
 * stream lazily.
 */
package dev.ralnovik;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

final class PrivateShaderResources extends AbstractPackResources {
    PrivateShaderResources() {
        // This location info identifies the pack that owns each Resource built in wrap.
        super(new PackLocationInfo("ralnovik_private", Component.literal("RalnoVik private shaders"),
                PackSource.DEFAULT, Optional.empty()));
    }

    ResourceProvider wrap(ResourceProvider fallback) {
        return id -> {
            IoSupplier<InputStream> stream = this.getResource(PackType.CLIENT_RESOURCES, id);
            // Example: "shaders/core/ralnovik_water.vsh" is read from the jar, while
            // "shaders/core/position.vsh" gets null here and goes to the fallback.
            return stream == null ? fallback.getResource(id) : Optional.of(new Resource(this, stream));
        };
    }

    // Serves only the mod's own shader files from the jar; anything else is left to the fallback.
    @Override
    public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        if (type != PackType.CLIENT_RESOURCES || !(id.getPath().startsWith("shaders/core/ralnovik_water")
                || id.getPath().startsWith("shaders/core/ralnovik_bottom")
                || id.getPath().startsWith("shaders/core/ralnovik_rain")
                || id.getPath().startsWith("shaders/core/ralnovik_puddle")
                || id.getPath().equals("shaders/include/ralnovik_surface.glsl"))) {
            return null;
        }
        // The jar path always uses the ralnovik folder, whatever namespace the id carries.
        final String path = "/assets/ralnovik/" + id.getPath();
        // Checking presence now lets a missing file fall through to the fallback instead of
        // failing later when the stream is opened.
        if (this.getClass().getResource(path) == null) {
            return null;
        }
        return () -> {
            InputStream stream = this.getClass().getResourceAsStream(path);
            // The file can still be absent when the stream is opened, and this reports that case
            // as an IOException.
            if (stream == null) {
                throw new FileNotFoundException(path);
            }
            return stream;
        };
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... segments) {
        return null;
    }

    /**
     * Nothing is listed, so these files are reachable only through direct lookups, not by
     * scanning.
     */
    @Override
    public void listResources(PackType type, String namespace, String prefix, PackResources.ResourceOutput consumer) {
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        return Set.of("ralnovik");
    }

    @Override
    public void close() {
    }
}
