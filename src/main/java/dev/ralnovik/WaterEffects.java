/*
 * Keeps short-lived client-side water effects, namely surface ripples and drop impacts, in bounded
 * queues that the renderer copies each frame. tick, run once per client tick, advances a private
 * tick counter that is also the effect clock. It resets all state when the level changes, expires
 * old entries, and on every third tick emits ripples for nearby players and boats that enter or
 * move through water. dropImpact records a drop where a falling drop crosses an open water
 * surface. All birth times come from time(0), in seconds of that counter.
 */
package dev.ralnovik;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public final class WaterEffects {
    /**
     * x and z are world coordinates, born is in effect-clock seconds, and strength lies in 0..1.
     */
    public record Ripple(float x, float z, float born, float strength) {}
    public record Drop(float x, float z, float born, float strength, float height) {}
    /**
     * The queue capacities set how many slots the renderer fills per kind. Contact stores an
     * entity's last sampled position, whether it was in water, and the tick of its last ripple.
     */
    public static final int RIPPLE_LIMIT = 16, DROP_LIMIT = 24; private record Contact(Vec3 pos, boolean wet, long emitted) {}
    /**
     * Starting at -100 means the first rain impact is never throttled.
     */
    private static final ArrayDeque<Drop> drops = new ArrayDeque<>(); private static long lastRain = -100;
    private static final ArrayDeque<Ripple> ripples = new ArrayDeque<>(); private static final Map<UUID, Contact> contacts = new HashMap<>(); private static ClientLevel world; private static long ticks;
    /**
     * Uses 20 ticks per second, so tick 50 with delta 0.5 gives 2.525 seconds.
     */
    public static float time(float delta) { return (float) ((ticks + delta) / 20.0); }
    public static List<Ripple> ripples() { return List.copyOf(ripples); }
    /**
     * The oldest ripple is evicted first, so at most 16 remain.
     */
    public static void emit(double x, double z, float strength) { while (ripples.size() >= RIPPLE_LIMIT) ripples.removeFirst(); ripples.addLast(new Ripple((float) x, (float) z, time(0), Math.max(0, Math.min(strength, 1)))); }

    public static List<Drop> drops() { return List.copyOf(drops); }

    /**
     * Returns true only when a drop was recorded. It refuses levels other than the tracked one,
     * disabled effects, and drops that are not falling.
     */
    public static boolean dropImpact(ClientLevel w, double x, double oldY, double y, double z, boolean rain) {
        if (w != world || !WaterConfig.current.enabled || WaterConfig.current.rainRipples <= 0 || y >= oldY) return false;
        if (rain && ticks - lastRain < 2) return false; // At most one rain impact every two ticks.
        // The scan runs top-down from at most four blocks above the new y, or from oldY's block if
        // that is lower. For example, oldY 70.9 and y 69.2 scan block 70 and then block 69.
        for (int by = Math.min(Mth.floor(y) + 4, Mth.floor(oldY)); by >= Mth.floor(y); by--) {
            BlockPos p = BlockPos.containing(x, by, z); FluidState fluid = w.getFluidState(p);
            // A surface block is water whose block above holds no water.
            if (fluid.is(FluidTags.WATER) && !w.getFluidState(p.above()).is(FluidTags.WATER)) {
                // The surface height is the block y plus the fluid's height within that block.
                double surface = by + fluid.getHeight(w, p);
                // The drop must cross the surface: start at or above it and end at or below it.
                if (oldY < surface - .001 || y > surface) continue;
                // A solid collision shape reaching above the surface blocks the impact.
                double blocker = w.getBlockState(p).getCollisionShape(w, p).max(Direction.Axis.Y);
                // An empty collision shape reports an infinite maximum, so only real shapes
                // reaching 0.01 above the water can block.
                if (!Double.isInfinite(blocker) && by + blocker > surface + .01) continue;
                // An impact counts as a duplicate when it falls within 0.1 s and 0.18 blocks
                // horizontally of a stored drop.
                for (var drop : drops) if (time(0) - drop.born() < .1 && Math.hypot(x - drop.x(), z - drop.z()) < .18) return false; // Skip near-duplicate impacts.
                while (drops.size() >= DROP_LIMIT) drops.removeFirst();
                // Rain drops get strength 0.55 and other drops get 1. The height field stores the
                // surface y for the shader.
                drops.addLast(new Drop((float) x, (float) z, time(0), rain ? .55f : 1f, (float) surface));
                // The throttle time is updated only when a rain drop was actually recorded.
                if (rain) lastRain = ticks; return true;
            }
        }
        return false;
    }

    public static void tick(Minecraft c) {
        // A level change, including to null, clears everything and restarts the clock at zero, so
        // old birth times never mix with new ones.
        if (c.level != world) { world = c.level; ticks = 0; ripples.clear(); contacts.clear(); drops.clear(); lastRain = -100; }
        // Returning before the increment freezes the clock and all expiry while paused.
        if (c.level == null || c.player == null || c.isPaused()) return;
        ++ticks;
        while (!drops.isEmpty() && time(0) - drops.peekFirst().born() > 2.2f) drops.removeFirst();
        if (!WaterConfig.current.enabled || WaterConfig.current.rainRipples <= 0) drops.clear();
        while (!ripples.isEmpty() && time(0) - ripples.peekFirst().born() > 3.5f) ripples.removeFirst();
        // Returning here skips all contact sampling, and clearing contacts makes every entity
        // count as new when ripples are re-enabled.
        if (!WaterConfig.current.enabled || WaterConfig.current.interactionRipples <= 0) { ripples.clear(); contacts.clear(); return; }
        // Entity contacts are sampled every third tick.
        if (ticks % 3 != 0) return;
        Set<UUID> seen = new HashSet<>();
        // Samples players and boats within 32 blocks of the local player's box, excluding
        // spectators.
        for (var e : c.level.getEntities((Entity) null, c.player.getBoundingBox().inflate(32), e -> (e instanceof Player || e instanceof AbstractBoat) && !e.isSpectator())) {
            var id = e.getUUID(); seen.add(id); var p = e.position(); var old = contacts.get(id);
            // Feet count as wet from 0.05 above the surface (0.25 for boats) down to 1.4 below it.
            // A NaN surface is never wet.
            double surface = surfaceAt(c, p); boolean wet = Double.isFinite(surface)
                    && p.y <= surface + ((e instanceof AbstractBoat) ? .25 : .05)
                    && p.y >= surface - 1.4;
            // Measures horizontal blocks moved since the previous sample, which was three ticks
            // earlier.
            double speed = old == null ? 0 : p.subtract(old.pos()).horizontalDistance();
            long emitted = old == null ? -100 : old.emitted();
            boolean boat = e instanceof AbstractBoat;
            // A ripple is emitted on first sighting in water, on entering water, or when moving
            // faster than 0.045 per sample (0.09 for boats) at least 9 ticks (6 for boats) after
            // the last one. A swimmer at speed 0.2 gets min(0.45, 0.15 + 0.32) = 0.45.
            if (wet && (old == null || !old.wet() || (speed > (boat ? .09 : .045) && ticks - emitted >= (boat ? 6 : 9)))) {
                // Moving boats emit from behind their centre, opposite to the direction of travel.
                double emitX = p.x, emitZ = p.z;
                if (boat && speed > .01) {
                    // The ripple source is placed 0.65 blocks back along the normalised
                    // horizontal-and-vertical movement since the last sample.
                    var heading = p.subtract(old.pos()).normalize(); emitX -= heading.x * .65; emitZ -= heading.z * .65;
                }
                // Entering the water gives a fixed splash; moving through it scales with speed.
                emit(emitX, emitZ, old != null && old.wet()
                        ? (float) Math.min(boat ? .6 : .45, .15 + speed * 1.6) : .6f);
                emitted = ticks;
            }
            // The previous emission tick is carried forward even when no ripple was emitted, so
            // the cooldown keeps counting.
            contacts.put(id, new Contact(p, wet, emitted));
        }
        // Forgets entities that were not seen in this sample.
        contacts.keySet().retainAll(seen);
    }

    /**
     * Checks from two blocks above the position's block to two below, top-first, and returns the
     * first water surface height or NaN.
     */
    private static double surfaceAt(Minecraft c, Vec3 p) {
        var base = BlockPos.containing(p);
        for (int y = 2; y >= -2; y--) {
            var b = base.above(y); var fluid = c.level.getFluidState(b);
            if (fluid.is(FluidTags.WATER) && !c.level.getFluidState(b.above()).is(FluidTags.WATER)) return b.getY()
                    + fluid.getHeight(c.level, b);
        }
        return Double.NaN;
    }
}
