// Stand-in for blaze3d's vertex formats.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** Position, uv and colour: 3 floats, 2 floats and 4 bytes. */
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color", 24);
    /** Position, colour, uv, light and normal. */
    public static final VertexFormat BLOCK = new VertexFormat("block", 32);
}
