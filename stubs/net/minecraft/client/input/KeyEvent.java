package net.minecraft.client.input;

/** Stands in for the game's KeyEvent: a GLFW key code, its scancode and the held modifiers. */
public record KeyEvent(int key, int scancode, int modifiers) {
}
