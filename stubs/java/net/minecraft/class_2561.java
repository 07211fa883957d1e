// Stand-in for the game's text: its string is the text itself.
package net.minecraft;

public class class_2561 {
    private final StringBuilder text;
    private class_124 colour;

    private class_2561(String text) {
        this.text = new StringBuilder(text);
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    public static class_2561 method_43473() {
        return new class_2561("");
    }

    public class_2561 method_10852(class_2561 sibling) {
        text.append(sibling);
        return this;
    }

    public class_2561 method_27692(class_124 colour) {
        this.colour = colour;
        return this;
    }

    @Override
    public String toString() {
        // Unlike the game's text, toString gives the plain string, with the colour left out.
        return text.toString();
    }
}
