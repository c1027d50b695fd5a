/*
 * Holds the mod's four client settings in one process-wide singleton and moves them to and from a
 * pretty-printed JSON file in the config directory. A load replaces the in-memory values with file
 * values. A save writes the current values back, so a missing or empty file is recreated with
 * defaults. Setters only change memory, so callers must call save to persist. Reads and writes go
 * through the private record, whose fields can be null, so missing entries fall back to defaults
 * instead of failing.
 */
package com.albelia.leadphysics.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class LeadPhysicsConfig {

    public enum RenderMode {
        TWO_D,
        THREE_D
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("leadphysics.json");
    private static final LeadPhysicsConfig INSTANCE = new LeadPhysicsConfig();

    private boolean enabled = true;
    private RenderMode renderMode = RenderMode.THREE_D;
    private double physicsAmplitude = 1.0;
    private boolean blockCollision = true;

    public static LeadPhysicsConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The defaults are written when the file is missing or parses to null, such as an empty file.
     * If reading or parsing throws, the current values stay and the file is not rewritten.
     */
    public void load() {
        if (!Files.exists(PATH)) {
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(PATH)) {
            Data data = GSON.fromJson(reader, Data.class);
            if (data == null) {
                save();
                return;
            }
            // Each key that is absent falls back on its own: a missing "enabled" gives true, and a
            // missing "physicsAmplitude" gives 1.0. A stored amplitude of 5.0 is clamped to 3.0
            // when loaded.
            enabled = data.enabled == null || data.enabled;
            renderMode = data.renderMode == null ? RenderMode.THREE_D : data.renderMode;
            physicsAmplitude = clampAmplitude(data.physicsAmplitude == null ? 1.0 : data.physicsAmplitude);
            blockCollision = data.blockCollision == null || data.blockCollision;
        } catch (IOException | JsonParseException ignored) {
            // Keep the current values if the config file cannot be read or is not valid JSON.
        }
    }

    public void save() {
        try {
            // Creating the parent directories first lets the first save succeed on a fresh install
            // that has no config folder yet.
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(new Data(enabled, renderMode, clampAmplitude(physicsAmplitude), blockCollision), writer);
            }
        } catch (IOException ignored) {
            // Config write failures are ignored.
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public boolean isThreeDimensional() {
        return renderMode == RenderMode.THREE_D;
    }

    public double getPhysicsAmplitude() {
        return physicsAmplitude;
    }

    public void setPhysicsAmplitude(double physicsAmplitude) {
        this.physicsAmplitude = clampAmplitude(physicsAmplitude);
    }

    public boolean isBlockCollisionEnabled() {
        return blockCollision;
    }

    public void setBlockCollision(boolean blockCollision) {
        this.blockCollision = blockCollision;
    }

    /**
     * Every value that gets in through a setter, a load or a save is limited to the 0.0 to 3.0
     * range, so -1 becomes 0.0 and 4.2 becomes 3.0.
     */
    private double clampAmplitude(double value) {
        return Math.max(0.0, Math.min(3.0, value));
    }

    /**
     * Boxed types let Gson leave missing JSON keys as null, which load then replaces with
     * defaults.
     */
    private record Data(Boolean enabled, RenderMode renderMode, Double physicsAmplitude, Boolean blockCollision) {
    }
}
