package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

/** Stands in for the game's LevelRenderState: what a frame is drawn from, here the camera. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();

    public static class CameraRenderState {
        public Vec3 pos = Vec3.ZERO;
    }
}
