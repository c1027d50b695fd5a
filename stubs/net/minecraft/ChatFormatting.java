package net.minecraft;

/** Stands in for the game's ChatFormatting: the colours and formats the mod uses. */
public enum ChatFormatting {
    DARK_GRAY(true),
    GRAY(true),
    AQUA(true),
    RED(true),
    GOLD(true),
    YELLOW(true),
    WHITE(true),
    BOLD(false);

    private final boolean color;

    ChatFormatting(boolean color) {
        this.color = color;
    }

    public boolean isColor() {
        return color;
    }
}
