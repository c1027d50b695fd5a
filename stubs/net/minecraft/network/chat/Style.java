package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Stands in for the game's Style: a colour, bold and underlined. */
public record Style(ChatFormatting color, boolean bold, boolean underlined) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style withColor(ChatFormatting color) {
        return new Style(color, bold, underlined);
    }

    public Style withUnderlined(boolean underlined) {
        return new Style(color, bold, underlined);
    }

    /** A colour replaces the colour; BOLD sets bold. */
    public Style applyFormat(ChatFormatting format) {
        // Unlike the game, every non-colour format sets bold.
        return format.isColor() ? withColor(format) : new Style(color, true, underlined);
    }
}
