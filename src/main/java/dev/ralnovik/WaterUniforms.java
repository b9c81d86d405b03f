/*
 * Packs named shader uniform values into one direct buffer laid out as 138 vec4 slots of 16 bytes
 * each. Scalars and vectors go in with set and 4x4 matrices with matrix; both write at fixed byte
 * positions without moving the buffer position. A slot that is never written keeps its last
 * contents, starting from the zero fill of a new direct buffer.
 */
package dev.ralnovik;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import org.joml.Matrix4f;

/**
 * Slots must not overlap: InvProjection takes 74 to 77, InvView 78 to 81, AquaViewMat 106 to 109
 * and AquaProjMat 110 to 113, and the highest slot, PuddleDrop23 at 137, sets the buffer size.
 */
public final class WaterUniforms {
    // Uniform name to vec4 slot; matrices occupy four consecutive slots.
    private static final Map<String, Integer> OFFSETS = Map.ofEntries(Map.entry("DropLevel0", 0),
            Map.entry("DropLevel1", 1), Map.entry("DropLevel2", 2), Map.entry("DropLevel3", 3),
            Map.entry("DropLevel4", 4), Map.entry("DropLevel5", 5), Map.entry("DropLevel6", 6),
            Map.entry("DropLevel7", 7), Map.entry("DropLevel8", 8), Map.entry("DropLevel9", 9),
            Map.entry("DropLevel10", 10), Map.entry("DropLevel11", 11), Map.entry("DropLevel12", 12),
            Map.entry("DropLevel13", 13), Map.entry("DropLevel14", 14), Map.entry("DropLevel15", 15),
            Map.entry("DropLevel16", 16), Map.entry("DropLevel17", 17), Map.entry("DropLevel18", 18),
            Map.entry("DropLevel19", 19), Map.entry("DropLevel20", 20), Map.entry("DropLevel21", 21),
            Map.entry("DropLevel22", 22), Map.entry("DropLevel23", 23), Map.entry("Drop0", 24), Map.entry("Drop1", 25),
            Map.entry("Drop2", 26), Map.entry("Drop3", 27), Map.entry("Drop4", 28), Map.entry("Drop5", 29),
            Map.entry("Drop6", 30), Map.entry("Drop7", 31), Map.entry("Drop8", 32), Map.entry("Drop9", 33),
            Map.entry("Drop10", 34), Map.entry("Drop11", 35), Map.entry("Drop12", 36), Map.entry("Drop13", 37),
            Map.entry("Drop14", 38), Map.entry("Drop15", 39), Map.entry("Drop16", 40), Map.entry("Drop17", 41),
            Map.entry("Drop18", 42), Map.entry("Drop19", 43), Map.entry("Drop20", 44), Map.entry("Drop21", 45),
            Map.entry("Drop22", 46), Map.entry("Drop23", 47), Map.entry("RippleTime", 48),
            Map.entry("RainStrength", 49), Map.entry("RainRipples", 50), Map.entry("InteractionRipples", 51),
            Map.entry("Ripple0", 52), Map.entry("Ripple1", 53), Map.entry("Ripple2", 54), Map.entry("Ripple3", 55),
            Map.entry("Ripple4", 56), Map.entry("Ripple5", 57), Map.entry("Ripple6", 58), Map.entry("Ripple7", 59),
            Map.entry("Ripple8", 60), Map.entry("Ripple9", 61), Map.entry("Ripple10", 62), Map.entry("Ripple11", 63),
            Map.entry("Ripple12", 64), Map.entry("Ripple13", 65), Map.entry("Ripple14", 66), Map.entry("Ripple15", 67),
            Map.entry("CloudEnabled", 68), Map.entry("CloudHeight", 69), Map.entry("CloudDrift", 70),
            Map.entry("CloudColor", 71), Map.entry("SkyEnabled", 72), Map.entry("CameraUnderwater", 73),
            Map.entry("InvProjection", 74), Map.entry("InvView", 78), Map.entry("ColorModulator", 82),
            Map.entry("FogStart", 83), Map.entry("FogEnd", 84), Map.entry("WaveTime", 85),
            Map.entry("WaveStrength", 86), Map.entry("ReflectionStrength", 87), Map.entry("WaterClarity", 88),
            Map.entry("Daylight", 89), Map.entry("NightStrength", 90), Map.entry("MoonStrength", 91),
            Map.entry("ReflectionSteps", 92), Map.entry("SunDirection", 93), Map.entry("SkyColor", 94),
            Map.entry("DepthAbsorption", 95), Map.entry("RefractionStrength", 96), Map.entry("CausticsStrength", 97),
            Map.entry("ReflectionDistance", 98), Map.entry("CameraWorld", 99), Map.entry("SurfaceY", 100),
            Map.entry("SunVisibility", 101), Map.entry("AquaEnabled", 102), Map.entry("ZZeroToOne", 103),
            Map.entry("Wetness", 104), Map.entry("Time", 105), Map.entry("AquaViewMat", 106),
            Map.entry("AquaProjMat", 110), Map.entry("PuddleDrop0", 114), Map.entry("PuddleDrop1", 115),
            Map.entry("PuddleDrop2", 116), Map.entry("PuddleDrop3", 117), Map.entry("PuddleDrop4", 118),
            Map.entry("PuddleDrop5", 119), Map.entry("PuddleDrop6", 120), Map.entry("PuddleDrop7", 121),
            Map.entry("PuddleDrop8", 122), Map.entry("PuddleDrop9", 123), Map.entry("PuddleDrop10", 124),
            Map.entry("PuddleDrop11", 125), Map.entry("PuddleDrop12", 126), Map.entry("PuddleDrop13", 127),
            Map.entry("PuddleDrop14", 128), Map.entry("PuddleDrop15", 129), Map.entry("PuddleDrop16", 130),
            Map.entry("PuddleDrop17", 131), Map.entry("PuddleDrop18", 132), Map.entry("PuddleDrop19", 133),
            Map.entry("PuddleDrop20", 134), Map.entry("PuddleDrop21", 135), Map.entry("PuddleDrop22", 136),
            Map.entry("PuddleDrop23", 137));
    /**
     * 138 slots of 16 bytes make 2208 bytes; native byte order stores each float as the platform
     * lays it out.
     */
    public final ByteBuffer data = ByteBuffer.allocateDirect(138 * 16).order(ByteOrder.nativeOrder());

    /**
     * Writes into one vec4 slot: values fill its x, y, z and w in order, and any components not
     * passed keep their old contents.
     */
    public void set(String name, float... values) {
        Integer o = OFFSETS.get(name);
        if (o == null) return; // unknown names are ignored
        // Example: set("WaveTime", t) puts t at byte 85 * 16 = 1360, and a second value would go
        // to 1364. Absolute puts leave the buffer position unchanged.
        for (int i = 0; i < values.length; i++) data.putFloat(o * 16 + i * 4, values[i]);
    }

    /**
     * JOML's get(index, buffer) writes the 16 floats in column-major order from that byte, so
     * InvView fills bytes 1248 to 1311. Unlike set, an unknown name here throws a
     * NullPointerException when the missing offset is unboxed.
     */
    public void matrix(String name, Matrix4f value) { value.get(OFFSETS.get(name) * 16, data); }
}
