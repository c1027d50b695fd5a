package net.minecraft.network.chat;

import java.util.List;

/** Stands in for the game's Component: styled text with appended siblings. */
public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The text of this component and of its siblings, in order. */
    default String getString() {
        StringBuilder text = new StringBuilder(getContents());
        for (Component sibling : getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }
}
