// Stand-in for Minecraft's TextColor (intermediary class_5251), written for this host.
package net.minecraft;

public final class class_5251 {
    private final int rgb;
    private final String name;

    class_5251(int rgb, String name) {
        this.rgb = rgb;
        this.name = name;
    }

    static class_5251 of(class_124 formatting) {
        return new class_5251(formatting.colorValue, formatting.formatName);
    }

    // Parses a formatting name ("red") or "#RRGGBB"; null when neither.
    static class_5251 parse(String name) {
        class_124 f = class_124.method_533(name);
        if (f != null && f.colorValue != null) return of(f);
        if (name.startsWith("#") && name.length() == 7) return new class_5251(Integer.parseInt(name.substring(1), 16), null);
        return null;
    }

    public String method_27721() {
        return name != null ? name : String.format("#%06X", rgb);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5251 c && c.rgb == rgb && java.util.Objects.equals(c.name, name);
    }

    @Override
    public int hashCode() {
        return rgb * 31 + java.util.Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return method_27721();
    }
}
