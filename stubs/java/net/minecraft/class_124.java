// Stand-in for Minecraft's Formatting (intermediary class_124), written for this host.
package net.minecraft;

import java.util.Locale;

/**
 * Chat formatting codes with names and colours; method_533 only lowercases the name, unlike
 * Minecraft, which also strips every character outside a-z before lookup, so "darkblue" gives null
 * here.
 */
public enum class_124 {
    field_1074("black", '0', 0x000000),
    field_1058("dark_blue", '1', 0x0000AA),
    field_1077("dark_green", '2', 0x00AA00),
    field_1062("dark_aqua", '3', 0x00AAAA),
    field_1079("dark_red", '4', 0xAA0000),
    field_1064("dark_purple", '5', 0xAA00AA),
    field_1065("gold", '6', 0xFFAA00),
    field_1080("gray", '7', 0xAAAAAA),
    field_1063("dark_gray", '8', 0x555555),
    field_1078("blue", '9', 0x5555FF),
    field_1060("green", 'a', 0x55FF55),
    field_1075("aqua", 'b', 0x55FFFF),
    field_1061("red", 'c', 0xFF5555),
    field_1076("light_purple", 'd', 0xFF55FF),
    field_1054("yellow", 'e', 0xFFFF55),
    field_1068("white", 'f', 0xFFFFFF),
    field_1051("obfuscated", 'k', null),
    field_1067("bold", 'l', null),
    field_1055("strikethrough", 'm', null),
    field_1073("underline", 'n', null),
    field_1056("italic", 'o', null),
    field_1070("reset", 'r', null);

    final String formatName;
    final char code;
    final Integer colorValue;

    class_124(String formatName, char code, Integer colorValue) {
        this.formatName = formatName;
        this.code = code;
        this.colorValue = colorValue;
    }

    public char method_36145() {
        return code;
    }

    public static class_124 method_544(char code) {
        char c = Character.toLowerCase(code);
        for (class_124 f : values()) if (f.code == c) return f;
        return null;
    }

    public static class_124 method_533(String name) {
        if (name == null) return null;
        String n = name.toLowerCase(Locale.ROOT);
        for (class_124 f : values()) if (f.formatName.equals(n)) return f;
        return null;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
