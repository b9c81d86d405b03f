// Stand-in client: starts the game with the mods, then runs one command a line from standard input and prints what a player would see.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.particle.DripParticle;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLLoader;

import org.joml.Vector3fc;

public final class Main {
    private static AbstractBoat boat;

    /**
     * Takes only a leading --gameDir pair from the arguments, then reads commands from standard
     * input, where Minecraft's own main parses its full option set and opens a game window.
     */
    public static void main(String[] args) throws Exception {
        Minecraft minecraft = start(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "."));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            System.out.print(run(minecraft, line));
            System.out.flush();
            if (line.trim().equals("close")) break;
        }
    }

    /** Loads the mods as the client, then opens the game in a level with the local player. */
    public static Minecraft start(Path gameDir) throws Exception {
        FMLLoader.load(Dist.CLIENT, gameDir);
        boat = null;
        return new Minecraft();
    }

    /** Runs one command and returns what it printed. */
    public static String run(Minecraft minecraft, String line) {
        String[] a = line.trim().split("\\s+");
        StringBuilder out = minecraft.out;
        // The label of click, slide and buffer: the words after the command, less a last number for slide and buffer.
        String label = line.trim().substring(a[0].length()).trim();
        if (a[0].equals("slide") || a[0].equals("buffer")) label = label.substring(0, Math.max(0, label.lastIndexOf(' ')));
        try {
            switch (a[0]) {
                case "" -> { }
                case "fill" -> {
                    BlockState state = BlockState.valueOf(a[7].toUpperCase(Locale.ROOT));
                    BlockPos from = pos(a, 1), to = pos(a, 4);
                    for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++)
                        for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++)
                            for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) minecraft.level.setBlock(new BlockPos(x, y, z), state);
                }
                case "biome" -> minecraft.level.biome.precipitation = Biome.Precipitation.valueOf(a[1].toUpperCase(Locale.ROOT));
                case "rain" -> minecraft.level.rainLevel = Math.max(0, Math.min(1, Float.parseFloat(a[1])));
                case "time" -> minecraft.level.dayTime = Long.parseLong(a[1]);
                case "player" -> minecraft.player.setPos(number(a, 1), number(a, 2), number(a, 3));
                case "boat" -> {
                    if (boat == null) minecraft.level.entities.add(boat = new AbstractBoat());
                    boat.setPos(number(a, 1), number(a, 2), number(a, 3));
                }
                case "effect" -> {
                    MobEffects effect = MobEffects.valueOf(a[1].toUpperCase(Locale.ROOT));
                    if (a[2].equals("on")) minecraft.player.effects.add(effect);
                    else minecraft.player.effects.remove(effect);
                }
                case "drip" -> minecraft.particleEngine.add(new DripParticle(minecraft.level, number(a, 1), number(a, 2), number(a, 3), Fluids.WATER, null));
                case "key" -> {
                    int key = a[1].equals("F8") ? InputConstants.KEY_F8 : a[1].equals("F9") ? InputConstants.KEY_F9 : Integer.parseInt(a[1]);
                    InputConstants.HELD.add(key);
                    try { minecraft.tick(); } finally { InputConstants.HELD.remove(key); }
                    minecraft.tick();
                }
                case "tick" -> {
                    for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) minecraft.tick();
                }
                case "screen" -> {
                    GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                    if (minecraft.gui.screen() != null) minecraft.gui.screen().extractRenderState(graphics, 0, 0, 0);
                    else out.append("no screen\n");
                    for (String text : graphics.lines) out.append("| ").append(text).append('\n');
                }
                case "click" -> {
                    if (widget(minecraft, label, Button.class) instanceof Button button) button.onPress();
                    else out.append("no button ").append(label).append('\n');
                }
                case "slide" -> {
                    if (widget(minecraft, label, AbstractSliderButton.class) instanceof AbstractSliderButton slider) {
                        slider.setValue(number(a, a.length - 1));
                        out.append(slider.getMessage().getString()).append('\n');
                    } else out.append("no slider ").append(label).append('\n');
                }
                case "esc" -> {
                    if (minecraft.gui.screen() != null) minecraft.gui.screen().onClose();
                }
                case "frame" -> {
                    RenderSystem.getDevice().log.clear();
                    try { minecraft.gameRenderer.render(0); } finally { for (Object entry : RenderSystem.getDevice().log) out.append(entry).append('\n'); }
                    FogData fog = minecraft.gameRenderer.levelRenderer.fog();
                    Vector3fc color = minecraft.gameRenderer.levelRenderer.fogColor;
                    out.append(String.format(Locale.ROOT, "fog start %.2f end %.2f sky %.2f cloud %.2f color %.3f %.3f %.3f%n",
                            fog.environmentalStart, fog.environmentalEnd, fog.skyEnd, fog.cloudEnd, color.x(), color.y(), color.z()));
                }
                case "buffer" -> {
                    String name = label;
                    int at = Integer.parseInt(a[a.length - 1]) * 16;
                    GpuBuffer buffer = RenderSystem.getDevice().buffers.stream().filter(b -> b.label.equals(name) && !b.isClosed()).reduce((first, last) -> last).orElse(null);
                    ByteBuffer data = buffer == null ? null : buffer.data();
                    if (data == null) out.append("no buffer ").append(label).append('\n');
                    else out.append(String.format(Locale.ROOT, "%s %d: %.4f %.4f %.4f %.4f%n", label, at / 16, data.getFloat(at), data.getFloat(at + 4), data.getFloat(at + 8), data.getFloat(at + 12)));
                }
                case "mesh" -> {
                    BlockPos pos = pos(a, 1);
                    BlockState state = minecraft.level.getBlockState(pos);
                    BufferBuilder builder = new BufferBuilder(ByteBufferBuilder.exactlySized(4 * 32), PrimitiveTopology.QUADS, DefaultVertexFormat.BLOCK);
                    new FluidRenderer().tesselate(minecraft.level, pos, layer -> builder, state, state.getFluidState());
                    MeshData mesh = builder.build();
                    out.append("mesh ").append(pos).append(':');
                    // The colour follows the position in each 32-byte vertex.
                    for (int i = 0; mesh != null && i < mesh.drawState().vertexCount(); i++) out.append(String.format(" %08x", mesh.vertexBuffer().getInt(i * 32 + 12)));
                    out.append('\n');
                }
                case "particles" -> {
                    Map<String, Integer> counts = new TreeMap<>();
                    for (SingleQuadParticle particle : minecraft.particleEngine.particles) counts.merge(particle.getClass().getSimpleName(), 1, Integer::sum);
                    out.append("particles: ").append(counts).append('\n');
                }
                case "close" -> minecraft.close();
                default -> out.append("unknown command: ").append(a[0]).append('\n');
            }
        } catch (NumberFormatException e) {
            out.append("bad number in: ").append(line).append('\n');
        } catch (IndexOutOfBoundsException e) {
            out.append("missing arguments in: ").append(line).append('\n');
        } catch (IllegalArgumentException e) {
            out.append("unknown name in: ").append(line).append('\n');
        } catch (RuntimeException e) {
            out.append("error: ").append(e).append('\n');
        }
        String printed = out.toString();
        out.setLength(0);
        return printed;
    }

    private static double number(String[] a, int i) { return Double.parseDouble(a[i]); }
    private static BlockPos pos(String[] a, int i) { return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2])); }

    /** The first widget of the kind whose message starts with the label. */
    private static AbstractWidget widget(Minecraft minecraft, String label, Class<?> kind) {
        if (minecraft.gui.screen() == null) return null;
        return minecraft.gui.screen().widgets().stream().filter(w -> kind.isInstance(w) && w.getMessage().getString().startsWith(label)).findFirst().orElse(null);
    }
}
