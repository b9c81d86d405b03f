// Stand-in for blaze3d's vertex consumer.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setColor(int red, int green, int blue, int alpha);
    VertexConsumer setLight(int light);

    /**
     * Overlay and normal are dropped here; Minecraft's writes them.
     */
    default void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
        addVertex(x, y, z).setColor(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24).setUv(u, v).setLight(light);
    }
}
