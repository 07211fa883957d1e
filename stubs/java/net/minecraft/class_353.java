// Stand-in for the game's option list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_353 implements class_364 {
    public final List<class_7172<?>> options = new ArrayList<>();

    public void method_20408(class_7172<?>[] options) {
        // The game turns these into widgets, two per row.
        this.options.addAll(List.of(options));
    }
}
