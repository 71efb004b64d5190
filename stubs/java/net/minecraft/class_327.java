// Stand-in for Minecraft's TextRenderer (intermediary class_327), written for this host.
// Every character is 6 px wide (formatting codes take no room).
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) i++;
            else width += 6;
        }
        return width;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }
}
