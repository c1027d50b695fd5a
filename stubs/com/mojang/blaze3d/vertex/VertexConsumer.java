package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Stands in for Blaze3D's VertexConsumer: a vertex is begun by its position, then given its attributes. */
public interface VertexConsumer {

    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setLight(int packedLight);

    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
