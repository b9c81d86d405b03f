// Stand-in for blaze3d's vertex format: a name and the bytes of one vertex.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name, int vertexSize) {
    public int getVertexSize() { return vertexSize; }
}
