// Stand-in for the game's toast manager: prints each toast and keeps it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    public final List<String> shown = new ArrayList<>();

    void add(class_2561 title, class_2561 text) {
        String toast = title + ": " + text;
        shown.add(toast);
        System.out.println("[toast] " + toast);
    }
}
