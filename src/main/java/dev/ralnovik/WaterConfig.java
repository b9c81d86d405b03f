/*
 * Holds the water and rain settings as one shared instance, which is read from and written to a
 * pretty-printed JSON file in the Forge config directory using Gson. load replaces the shared
 * instance with the file's contents, or writes the defaults when the file is absent. On any read
 * or parse failure it falls back to a fresh default instance, and every path ends by clamping the
 * values. save clamps first, then writes a sibling temporary file and moves it over the real one.
 */
package dev.ralnovik;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraftforge.fml.loading.FMLPaths;

public final class WaterConfig {
    public boolean enabled = true;
    public float waveStrength = 0.85f, waveSpeed = 0.75f;
    public float reflectionStrength = 0.9f, clarity = 0.8f;
    /**
     * This is the only integer setting, so sanitize clamps it to 8..64 directly instead of using
     * the finite check applied to floats.
     */
    public int reflectionSteps = 40;
    public boolean improvedRain = true;
    public float puddleStrength = 0.75f, rainDensity = 0.6f, rainOpacity = 0.32f, rainLength = 0.55f;
    public float depthAbsorption = 1f, refractionStrength = 0.65f, causticsStrength = 0.35f;
    public float rainRipples = 0.65f, interactionRipples = 0.7f, weatherWaves = 0.7f;
    public float reflectionDistance = 32f;
    /**
     * load replaces this reference rather than mutating it, so code that kept an older reference
     * keeps seeing the older values.
     */
    public static WaterConfig current = new WaterConfig();

    public static void load() {
        Path path = FMLPaths.CONFIGDIR.get().resolve("ralnovik-water.json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try {
            if (Files.exists(path)) {
                // Gson yields null for an empty file, and current is then kept. Keys missing from
                // the JSON keep the field-initialiser defaults, because the class has a
                // no-argument constructor.
                try (BufferedReader reader = Files.newBufferedReader(path)) { var value = gson.fromJson(reader, WaterConfig.class); if (value != null) current = value; }
            } else { Files.createDirectories(path.getParent()); try (BufferedWriter writer = Files.newBufferedWriter(path)) { gson.toJson(current, writer); } }
        } catch (IOException | RuntimeException e) { RalnoVikClient.LOGGER.warn("Cannot read water config; using defaults", e); current = new WaterConfig(); }
        // This runs after a successful read as well, so a hand-edited waveSpeed of 5 becomes 2.
        sanitize();
    }

    public static void sanitize() {
        // Each float is forced into its own range, while NaN or infinity becomes that setting's
        // default. For example, clarity NaN becomes 0.8 and clarity 0 becomes 0.1.
        current.waveSpeed = clamp(current.waveSpeed, 0, 2, 0.75f); current.waveStrength = clamp(current.waveStrength, 0, 2, 0.85f);
        current.reflectionStrength = clamp(current.reflectionStrength, 0, 1, 0.9f); current.clarity = clamp(current.clarity, 0.1f, 2, 0.8f);
        current.puddleStrength = clamp(current.puddleStrength, 0, 1, 0.75f); current.rainDensity = clamp(current.rainDensity, 0, 1, 0.6f);
        current.rainOpacity = clamp(current.rainOpacity, 0, 1, 0.32f); current.rainLength = clamp(current.rainLength, 0.15f, 1, 0.55f);
        current.depthAbsorption = clamp(current.depthAbsorption, 0, 2, 1f);
        current.refractionStrength = clamp(current.refractionStrength, 0, 1, 0.65f); current.causticsStrength = clamp(current.causticsStrength, 0, 1, 0.35f);
        current.rainRipples = clamp(current.rainRipples, 0, 1, 0.65f); current.interactionRipples = clamp(current.interactionRipples, 0, 1, 0.7f); current.weatherWaves = clamp(current.weatherWaves, 0, 1, 0.7f);
        current.reflectionDistance = clamp(current.reflectionDistance, 8, 40, 32f);
        current.reflectionSteps = Math.max(8, Math.min(64, current.reflectionSteps));
    }
    /**
     * The finite check must come first, because Math.max and Math.min pass NaN through unchanged.
     */
    private static float clamp(float v, float min, float max, float fallback) { return Float.isFinite(v) ? Math.max(min, Math.min(max, v)) : fallback; }

    /**
     * Returns false after logging when writing or moving fails; current is still the sanitised
     * instance.
     */
    public static boolean save() {
        sanitize();
        // The temporary file ralnovik-water.json.tmp sits in the same directory, so the move can
        // be a rename.
        Path path = FMLPaths.CONFIGDIR.get().resolve("ralnovik-water.json"), temporary = path.resolveSibling(path.getFileName() + ".tmp");
        try {
            Files.createDirectories(path.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(temporary)) { new GsonBuilder().setPrettyPrinting().create().toJson(current, writer); }
            // An atomic replace leaves the old file intact if writing stops partway. File systems
            // without atomic moves fall back to a plain replacing move.
            try { Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); }
            catch (AtomicMoveNotSupportedException e) { Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING); }
            return true;
        } catch (IOException e) { RalnoVikClient.LOGGER.error("Cannot save water settings", e); return false; }
    }
}
