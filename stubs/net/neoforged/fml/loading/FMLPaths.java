package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stands in for FML's FMLPaths: the game directory is the working directory. */
public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        // Unlike FML, nothing here creates this folder.
        return Path.of(relative).toAbsolutePath();
    }
}
