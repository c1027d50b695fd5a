package net.minecraft.resources;

/** Stands in for the game's Identifier: a namespace and a path. */
public record Identifier(String namespace, String path) {

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // No validity check, unlike the game's.
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
