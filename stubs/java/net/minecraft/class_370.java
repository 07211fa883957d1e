// Stand-in for the game's system toast.
package net.minecraft;

public class class_370 {
    public enum class_9037 { field_47583 }

    /**
     * Always adds a new toast; the game updates a shown toast of the same type instead.
     */
    public static void method_1990(class_374 manager, class_9037 type, class_2561 title, class_2561 text) {
        manager.add(title, text);
    }
}
