package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Stands in for Blaze3D's BufferBuilder: records each vertex, its position and normal transformed by the pose. */
public class BufferBuilder implements VertexConsumer {
    public static final class Vertex {
        public Vector3f position;
        public int red;
        public int green;
        public int blue;
        public int alpha;
        public int light;
        public Vector3f normal;
    }

    /**
     * Unlike the game's builder, which packs vertices into a byte buffer, this keeps each vertex
     * as an object for tests to read.
     */
    public final List<Vertex> vertices = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vertex vertex = new Vertex();
        vertex.position = pose.transformPosition(x, y, z, new Vector3f());
        vertices.add(vertex);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        Vertex vertex = vertices.getLast();
        vertex.red = red;
        vertex.green = green;
        vertex.blue = blue;
        vertex.alpha = alpha;
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        vertices.getLast().light = packedLight;
        return this;
    }

    @Override
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        vertices.getLast().normal = pose.pose().transformDirection(x, y, z, new Vector3f());
        return this;
    }
}
