package net.neoforged.api.distmarker;

/** Stands in for NeoForge's Dist: the side a mod is loaded on. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
