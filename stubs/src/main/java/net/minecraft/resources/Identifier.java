// Stand-in for Minecraft's resource identifier: a namespace and a path.
package net.minecraft.resources;

/**
 * Unchecked; Minecraft throws on invalid characters.
 */
public record Identifier(String namespace, String path) {
    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
    public String getPath() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
}
