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
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.particle.DripParticle;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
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

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : ".");
        Minecraft minecraft = start(gameDir);
        System.out.print(minecraft.out);
        minecraft.out.setLength(0);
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
        String rest = line.trim().substring(a[0].length()).trim();
        try {
            switch (a[0]) {
                case "", "#" -> { }
                case "fill" -> {
                    BlockState state = BlockState.valueOf(a[7].toUpperCase(Locale.ROOT));
                    int[] n = Arrays.stream(a, 1, 7).mapToInt(Integer::parseInt).toArray();
                    for (int x = Math.min(n[0], n[3]); x <= Math.max(n[0], n[3]); x++)
                        for (int y = Math.min(n[1], n[4]); y <= Math.max(n[1], n[4]); y++)
                            for (int z = Math.min(n[2], n[5]); z <= Math.max(n[2], n[5]); z++) minecraft.level.setBlock(new BlockPos(x, y, z), state);
                }
                case "biome" -> minecraft.level.biome.precipitation = Biome.Precipitation.valueOf(a[1].toUpperCase(Locale.ROOT));
                case "rain" -> minecraft.level.rainLevel = Math.max(0, Math.min(1, Float.parseFloat(a[1])));
                case "time" -> minecraft.level.dayTime = Long.parseLong(a[1]);
                case "player" -> minecraft.player.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "boat" -> {
                    if (boat == null) minecraft.level.entities.add(boat = new AbstractBoat());
                    boat.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                }
                case "effect" -> {
                    MobEffects effect = MobEffects.valueOf(a[1].toUpperCase(Locale.ROOT));
                    if (a[2].equals("on")) minecraft.player.effects.add(effect);
                    else minecraft.player.effects.remove(effect);
                }
                case "drip" -> minecraft.particleEngine.add(new DripParticle(minecraft.level, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Fluids.WATER, new TextureAtlasSprite("drip")));
                case "key" -> {
                    int key = a[1].equals("F8") ? InputConstants.KEY_F8 : a[1].equals("F9") ? InputConstants.KEY_F9 : Integer.parseInt(a[1]);
                    InputConstants.HELD.add(key);
                    minecraft.tick();
                    InputConstants.HELD.remove(key);
                }
                case "tick" -> {
                    for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) minecraft.tick();
                }
                case "screen" -> {
                    Screen screen = minecraft.gui.screen();
                    if (screen == null) out.append("no screen\n");
                    else {
                        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                        screen.extractRenderState(graphics, 0, 0, 0);
                        for (String text : graphics.lines) out.append("| ").append(text).append('\n');
                    }
                }
                case "click" -> {
                    if (widget(minecraft, rest) instanceof Button button) button.onPress();
                    else out.append("no button ").append(rest).append('\n');
                }
                case "slide" -> {
                    String label = rest.substring(0, rest.lastIndexOf(' ')).trim();
                    if (widget(minecraft, label) instanceof AbstractSliderButton slider) {
                        slider.setValue(Double.parseDouble(a[a.length - 1]));
                        out.append(slider.getMessage().getString()).append('\n');
                    } else out.append("no slider ").append(label).append('\n');
                }
                case "esc" -> {
                    if (minecraft.gui.screen() != null) minecraft.gui.screen().onClose();
                }
                case "frame" -> {
                    RenderSystem.getDevice().log.clear();
                    minecraft.gameRenderer.render(0);
                    for (Object entry : RenderSystem.getDevice().log) out.append(entry).append('\n');
                    FogData fog = minecraft.gameRenderer.levelRenderer.fog();
                    Vector3fc color = minecraft.gameRenderer.levelRenderer.fogColor;
                    out.append(String.format(Locale.ROOT, "fog start %.2f end %.2f sky %.2f cloud %.2f color %.3f %.3f %.3f%n",
                            fog.environmentalStart, fog.environmentalEnd, fog.skyEnd, fog.cloudEnd, color.x(), color.y(), color.z()));
                }
                case "buffer" -> {
                    String label = rest.substring(0, rest.lastIndexOf(' ')).trim();
                    int slot = Integer.parseInt(a[a.length - 1]);
                    GpuBuffer buffer = RenderSystem.getDevice().buffers.stream().filter(b -> b.label.equals(label) && !b.isClosed()).reduce((first, last) -> last).orElse(null);
                    if (buffer == null) out.append("no buffer ").append(label).append('\n');
                    else out.append(String.format(Locale.ROOT, "%s %d: %.4f %.4f %.4f %.4f%n", label, slot, buffer.data().getFloat(slot * 16),
                            buffer.data().getFloat(slot * 16 + 4), buffer.data().getFloat(slot * 16 + 8), buffer.data().getFloat(slot * 16 + 12)));
                }
                case "mesh" -> {
                    BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                    BlockState state = minecraft.level.getBlockState(pos);
                    BufferBuilder builder = new BufferBuilder(ByteBufferBuilder.exactlySized(4 * 32), PrimitiveTopology.QUADS, DefaultVertexFormat.BLOCK);
                    new FluidRenderer().tesselate(minecraft.level, pos, layer -> builder, state, state.getFluidState());
                    MeshData mesh = builder.build();
                    out.append("mesh ").append(pos).append(':');
                    for (int i = 0; mesh != null && i < mesh.drawState().vertexCount(); i++)
                        out.append(String.format(" %08x", mesh.vertexBuffer().order(ByteOrder.nativeOrder()).getInt(i * 32 + 12)));
                    out.append('\n');
                }
                case "particles" -> {
                    Map<String, Integer> counts = new TreeMap<>();
                    for (SingleQuadParticle particle : minecraft.particleEngine.particles) counts.merge(particle.getClass().getSimpleName(), 1, Integer::sum);
                    out.append("particles: ").append(counts.isEmpty() ? "none" : counts.toString()).append('\n');
                }
                case "close" -> minecraft.close();
                default -> out.append("unknown command: ").append(a[0]).append('\n');
            }
        } catch (NumberFormatException e) {
            out.append("bad number in: ").append(line).append('\n');
        } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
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

    private static AbstractWidget widget(Minecraft minecraft, String label) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) return null;
        return screen.widgets().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElse(null);
    }
}
