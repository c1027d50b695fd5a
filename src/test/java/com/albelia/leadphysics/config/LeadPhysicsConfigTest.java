/*
 * Checks how the config singleton loads its JSON file from the game's config folder: missing and
 * empty files are written back with defaults, missing keys fall back to defaults, amplitudes are
 * clamped, and a file that cannot be read or parsed leaves the current values alone. Each test
 * starts from a {} file, and the screen tests reuse loadDefaults and file for the same reset.
 */
package com.albelia.leadphysics.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albelia.leadphysics.config.LeadPhysicsConfig.RenderMode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LeadPhysicsConfigTest {
    static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("leadphysics.json");
    private final LeadPhysicsConfig config = LeadPhysicsConfig.getInstance();

    /** A file with no keys loads every default. */
    static void loadDefaults() throws Exception {
        // Creating the folder first lets this run before anything else has made it.
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{}");
        LeadPhysicsConfig.getInstance().load();
    }

    static JsonObject file() throws Exception {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @BeforeEach
    void defaults() throws Exception {
        loadDefaults();
    }

    @Test
    void aMissingFileIsWrittenWithTheDefaults() throws Exception {
        Files.delete(FILE);
        config.load();
        JsonObject json = file();
        assertTrue(json.get("enabled").getAsBoolean());
        assertEquals("THREE_D", json.get("renderMode").getAsString());
        assertEquals(1.0, json.get("physicsAmplitude").getAsDouble());
        assertTrue(json.get("blockCollision").getAsBoolean());
    }

    @Test
    void missingKeysLoadTheirDefaults() throws Exception {
        // These non-default values show that load resets keys absent from the file instead of
        // keeping what was in memory.
        config.setRenderMode(RenderMode.TWO_D);
        config.setPhysicsAmplitude(2.0);
        config.setBlockCollision(false);
        Files.writeString(FILE, "{\"enabled\": false}");
        config.load();
        assertFalse(config.isEnabled());
        assertEquals(RenderMode.THREE_D, config.getRenderMode());
        assertEquals(1.0, config.getPhysicsAmplitude());
        assertTrue(config.isBlockCollisionEnabled());
    }

    @Test
    void anEmptyFileIsRewritten() throws Exception {
        Files.writeString(FILE, "");
        config.load();
        assertEquals(1.0, file().get("physicsAmplitude").getAsDouble());
    }

    @Test
    void amplitudesOutOfRangeAreClampedOnLoad() throws Exception {
        // 5.0 comes back as 3.0 and -1.0 as 0.0, so load keeps the amplitude between 0 and 3.
        Files.writeString(FILE, "{\"physicsAmplitude\": 5.0}");
        config.load();
        assertEquals(3.0, config.getPhysicsAmplitude());
        Files.writeString(FILE, "{\"physicsAmplitude\": -1.0}");
        config.load();
        assertEquals(0.0, config.getPhysicsAmplitude());
    }

    @Test
    void anUnreadableOrMalformedFileKeepsTheCurrentValues() throws Exception {
        config.setPhysicsAmplitude(2.5);
        // The trailing comma makes the JSON malformed; 2.5, set in memory, must survive the failed
        // load.
        Files.writeString(FILE, "{\"physicsAmplitude\": 1.5,");
        config.load();
        assertEquals(2.5, config.getPhysicsAmplitude());
        Files.delete(FILE);
        // A socket file exists but cannot be opened for reading, even by root.
        try (ServerSocketChannel socket = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            socket.bind(UnixDomainSocketAddress.of(Path.of("config", "leadphysics.json")));
            config.load();
            assertEquals(2.5, config.getPhysicsAmplitude());
        } finally {
            // Closing the channel leaves the socket file on disk, so it is deleted here before the
            // next test writes to the path.
            Files.delete(FILE);
        }
    }
}
