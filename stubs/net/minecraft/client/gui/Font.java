package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stands in for the game's Font: fixed-width, 6 pixels a character and 9 a line. */
public class Font {
    public final int lineHeight = 9;

    public int width(Component text) {
        return text.getString().length() * 6;
    }

    /** Wraps at spaces so each line fits the width; a word wider than the width stands alone. */
    public List<String> split(Component text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && joined.length() * 6 > maxWidth) {
                lines.add(line);
                joined = word;
            }
            line = joined;
        }
        lines.add(line);
        return lines;
    }

    public int wordWrapHeight(Component text, int maxWidth) {
        return split(text, maxWidth).size() * lineHeight;
    }
}
