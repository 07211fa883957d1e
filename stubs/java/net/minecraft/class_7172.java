// Stand-in for the game's option: a value among its callbacks' values, shown through its text getters.
package net.minecraft;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.serialization.Codec;

public class class_7172<T> {
    public record class_7173<T>(List<T> values, Codec<T> codec) {}

    private final String key;
    private final Function<T, class_7919> tooltip;
    private final BiFunction<class_2561, T, class_2561> valueText;
    private final class_7173<T> callbacks;
    private final Consumer<T> changeCallback;
    private T value;

    public class_7172(String key, Function<T, class_7919> tooltip, BiFunction<class_2561, T, class_2561> valueText,
            class_7173<T> callbacks, T value, Consumer<T> changeCallback) {
        this.key = key;
        this.tooltip = tooltip;
        this.valueText = valueText;
        this.callbacks = callbacks;
        this.value = value;
        this.changeCallback = changeCallback;
    }

    public String key() {
        return key;
    }

    public void setValue(T newValue) {
        // No check against the callbacks' values, unlike the game's option.
        if (newValue.equals(value)) return;
        value = newValue;
        changeCallback.accept(newValue);
    }

    /** Moves to the next of the callbacks' values, from the last back to the first. */
    public void cycle() {
        List<T> values = callbacks.values();
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
    }

    public class_2561 text(class_2561 label) {
        return valueText.apply(label, value);
    }

    public class_7919 tooltip() {
        return tooltip.apply(value);
    }
}
