// Stand-in for the game's sound options screen: one option list.
package net.minecraft;

public class class_443 extends class_437 {
    public final class_353 list = new class_353();

    public class_443() {
        method_25396().add(list);
    }
}
