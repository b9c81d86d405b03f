// Stand-in for the Minecraft client: one level with the local player, the GUI, the renderer and the particles.
package net.minecraft.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.stream.Collectors;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;
    /** What the player would see since the client last printed. */
    public final StringBuilder out = new StringBuilder();
    public ClientLevel level = new ClientLevel();
    public Player player = new Player();
    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final TextureManager textureManager = new TextureManager();

    public Minecraft() {
        instance = this;
        player.setPos(0.5, 64, 0.5);
        level.entities.add(player);
    }

    public static Minecraft getInstance() { return instance; }
    public TextureManager getTextureManager() { return textureManager; }
    public boolean isPaused() { return gui.screen() != null && gui.screen().isPauseScreen(); }
    /**
     * Always true here; Minecraft reports whether its window has focus.
     */
    public boolean isWindowActive() { return true; }

    public void tick() {
        if (level == null || player == null) return;
        level.tick();
        gameRenderer.camera.setup(player);
        particleEngine.tick();
        gameRenderer.levelRenderer.weather.tickRainParticles(level, gameRenderer.camera);
    }

    /** Closes the game; the GPU buffers still open are told. */
    public void close() {
        out.append("open GPU buffers: ").append(RenderSystem.getDevice().buffers.stream().filter(b -> !b.isClosed()).map(b -> b.label).collect(Collectors.joining(", "))).append('\n');
    }
}
