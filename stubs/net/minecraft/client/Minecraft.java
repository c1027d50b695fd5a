package net.minecraft.client;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;

/**
 * Stands in for the game's client: one instance, the loaded level (null when none), the open
 * screen, the frame's partial tick and the resources of the mods on the classpath.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private ResourceManager resourceManager = new ResourceManager(Minecraft.class.getClassLoader());

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** A resource reload replaces the manager. */
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** Holds the open screen; a screen that opens is laid out for a 427 x 240 window. */
    public final class Gui {
        public Screen screen;

        public void setScreen(Screen screen) {
            // The old screen gets no removed() call, unlike the game.
            this.screen = screen;
            if (screen != null) {
                screen.init(Minecraft.this, 427, 240);
            }
        }
    }

    public static final class DeltaTracker {
        public float partialTick;

        /** The fraction of the tick that has passed; a game that does not run normally is at the tick's end. */
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return runsNormally ? partialTick : 1.0F;
        }
    }

    /** Opens assets/NAMESPACE/PATH through a class loader. */
    public static final class ResourceManager {
        private final ClassLoader loader;

        public ResourceManager(ClassLoader loader) {
            this.loader = loader;
        }

        public InputStream open(Identifier id) throws IOException {
            InputStream stream = loader.getResourceAsStream("assets/" + id.namespace() + "/" + id.path());
            if (stream == null) {
                throw new FileNotFoundException(id.toString());
            }
            return stream;
        }
    }
}
