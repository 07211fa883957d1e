// Stand-in for the game's screen: its children.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    private final List<class_364> children = new ArrayList<>();

    public List<class_364> method_25396() {
        return children;
    }
}
