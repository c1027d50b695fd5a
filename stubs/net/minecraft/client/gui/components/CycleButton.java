package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Stands in for the game's CycleButton: a press moves to the next value, after the last to the first. */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueName;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values,
            Function<T, Component> valueName, T value, OnValueChange<T> onValueChange) {
        super(x, y, width, height);
        this.name = name;
        this.values = values;
        this.valueName = valueName;
        this.value = value;
        this.onValueChange = onValueChange;
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<Boolean>(on -> on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, initialValue)
                .withValues(true, false);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueName, T initialValue) {
        return new Builder<>(valueName, initialValue);
    }

    public T getValue() {
        return value;
    }

    /** Reads "name: value". */
    @Override
    public Component getMessage() {
        return Component.literal(name.getString() + ": " + valueName.apply(value).getString());
    }

    @Override
    public void onPress() {
        // Always steps forward. The game's button steps back through the values when Shift is
        // held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        onValueChange.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueName;
        private final T initialValue;
        private List<T> values = List.of();

        private Builder(Function<T, Component> valueName, T initialValue) {
            this.valueName = valueName;
            this.initialValue = initialValue;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(List.of(values));
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            // No check for an empty value list. The game's builder throws IllegalStateException
            // there, while this one builds the button and fails only on a press, when the modulo
            // by zero throws.
            return new CycleButton<>(x, y, width, height, name, values, valueName, initialValue, onValueChange);
        }
    }
}
