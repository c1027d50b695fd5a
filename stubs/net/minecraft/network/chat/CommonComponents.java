package net.minecraft.network.chat;

/** Stands in for the game's CommonComponents. */
public final class CommonComponents {
    /**
     * Literal English text here, where the game's entries are translatable components.
     */
    public static final Component GUI_DONE = Component.literal("Done");
    public static final Component GUI_CANCEL = Component.literal("Cancel");
    public static final Component OPTION_ON = Component.literal("ON");
    public static final Component OPTION_OFF = Component.literal("OFF");

    private CommonComponents() {
    }
}
