// Stand-in for blaze3d's input: the keys the stand-in client holds down, numbered as GLFW numbers them.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final int KEY_F8 = 297, KEY_F9 = 298;
    public static final Set<Integer> HELD = new HashSet<>();

    public static boolean isKeyDown(int key) { return HELD.contains(key); }
}
