// Stand-in for Minecraft's TextCodecs (intermediary class_8824), written for this host.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class class_8824 {
    private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

    // Data form: {"text": s} or {"translate": key, "with": [...]}, plus "color", the style flags and "extra" siblings.
    public static final Codec<class_2561> field_46597 = new MapCodec<class_2561>() {
        public <T> DataResult<class_2561> decode(DynamicOps<T> ops, Map<String, T> in) {
            try {
                class_5250 t;
                // Only the "text" and "translate" map forms are read here; Minecraft's codec also
                // takes a bare string, a list of texts, and other content kinds such as keybind,
                // score, selector and nbt.
                if (in.containsKey("text")) {
                    t = class_2561.method_43470(ops.getStringValue(in.get("text")).getOrThrow());
                } else if (in.containsKey("translate")) {
                    List<Object> args = new ArrayList<>();
                    if (in.containsKey("with")) {
                        for (T arg : ops.getStream(in.get("with")).getOrThrow().toList()) {
                            if (ops.getMapValues(arg).isSuccess()) args.add(class_8824.field_46597.parse(ops, arg).getOrThrow());
                            else if (ops.getNumberValue(arg).isSuccess()) args.add(ops.getNumberValue(arg).getOrThrow().intValue());
                            else args.add(ops.getStringValue(arg).getOrThrow());
                        }
                    }
                    t = class_2561.method_43469(ops.getStringValue(in.get("translate")).getOrThrow(), args.toArray());
                } else {
                    return DataResult.error(() -> "Text needs \"text\" or \"translate\": " + in.keySet());
                }
                class_5251 color = in.containsKey("color") ? class_5251.parse(ops.getStringValue(in.get("color")).getOrThrow()) : null;
                Boolean[] flags = new Boolean[FLAGS.length];
                for (int i = 0; i < FLAGS.length; i++) {
                    if (in.containsKey(FLAGS[i])) flags[i] = ops.getBooleanValue(in.get(FLAGS[i])).getOrThrow();
                }
                // Only the color and the five flags are kept; other style keys that Minecraft
                // reads, such as click and hover events, insertion and font, are ignored here
                // without error.
                t.style = new class_2583(color, flags[0], flags[1], flags[2], flags[3], flags[4]);
                if (in.containsKey("extra")) {
                    for (T sibling : ops.getStream(in.get("extra")).getOrThrow().toList()) t.siblings.add(class_8824.field_46597.parse(ops, sibling).getOrThrow());
                }
                return DataResult.success(t);
            } catch (IllegalStateException e) {
                return DataResult.error(e::getMessage);
            }
        }

        public <T> DataResult<Map<String, T>> encode(class_2561 text, DynamicOps<T> ops, Map<String, T> out) {
            class_5250 t = text instanceof class_5250 m ? m : class_2561.method_43470(text.getString());
            if (t.literal != null) {
                out.put("text", ops.createString(t.literal));
            } else {
                out.put("translate", ops.createString(t.key));
                if (t.args.length > 0) {
                    List<T> with = new ArrayList<>();
                    for (Object arg : t.args) {
                        if (arg instanceof class_2561 a) with.add(class_8824.field_46597.encodeStart(ops, a).getOrThrow());
                        else if (arg instanceof Integer i) with.add(ops.createInt(i));
                        else with.add(ops.createString(String.valueOf(arg)));
                    }
                    out.put("with", ops.createList(with.stream()));
                }
            }
            class_2583 s = t.style;
            if (s.color != null) out.put("color", ops.createString(s.color.method_27721()));
            Boolean[] flags = {s.bold, s.italic, s.underlined, s.strikethrough, s.obfuscated};
            for (int i = 0; i < FLAGS.length; i++) if (flags[i] != null) out.put(FLAGS[i], ops.createBoolean(flags[i]));
            if (!t.siblings.isEmpty()) {
                List<T> extra = new ArrayList<>();
                for (class_2561 sibling : t.siblings) extra.add(class_8824.field_46597.encodeStart(ops, sibling).getOrThrow());
                out.put("extra", ops.createList(extra.stream()));
            }
            return DataResult.success(out);
        }
    }.codec();

    // Wire form: content kind (literal/translatable), string, [args], style, siblings.
    public static final class_9139<class_9129, class_2561> field_49668 = class_9139.method_56438(
            (text, buf) -> write(buf, text), class_8824::read);

    private class_8824() {}

    /**
     * Minecraft sends text as NBT built by the data codec; this stub writes its own layout, read
     * back only by read below: each argument gets a kind byte (0 text, 1 int, 2 string), each
     * style flag is one byte (0 unset, 1 false, 2 true), and an absent color is an empty string.
     */
    private static void write(class_2540 buf, class_2561 text) {
        class_5250 t = text instanceof class_5250 m ? m : class_2561.method_43470(text.getString());
        buf.method_52964(t.literal == null);
        buf.method_10814(t.literal != null ? t.literal : t.key);
        if (t.literal == null) {
            buf.method_10804(t.args.length);
            for (Object arg : t.args) {
                if (arg instanceof class_2561 a) { buf.method_52997(0); write(buf, a); }
                else if (arg instanceof Integer i) { buf.method_52997(1); buf.method_53002(i); }
                else { buf.method_52997(2); buf.method_10814(String.valueOf(arg)); }
            }
        }
        class_2583 s = t.style;
        buf.method_10814(s.color == null ? "" : s.color.method_27721());
        for (Boolean flag : new Boolean[]{s.bold, s.italic, s.underlined, s.strikethrough, s.obfuscated}) {
            buf.method_52997(flag == null ? 0 : flag ? 2 : 1);
        }
        buf.method_10804(t.siblings.size());
        for (class_2561 sibling : t.siblings) write(buf, sibling);
    }

    private static class_5250 read(class_2540 buf) {
        boolean translatable = buf.readBoolean();
        String content = buf.method_19772();
        class_5250 t;
        if (translatable) {
            Object[] args = new Object[buf.method_10816()];
            for (int i = 0; i < args.length; i++) {
                int kind = buf.readUnsignedByte();
                args[i] = kind == 0 ? read(buf) : kind == 1 ? (Object) buf.readInt() : buf.method_19772();
            }
            t = new class_5250(null, content, args);
        } else {
            t = new class_5250(content, null, new Object[0]);
        }
        String color = buf.method_19772();
        Boolean[] flags = new Boolean[5];
        for (int i = 0; i < 5; i++) {
            int f = buf.readUnsignedByte();
            flags[i] = f == 0 ? null : f == 2;
        }
        t.style = new class_2583(color.isEmpty() ? null : class_5251.parse(color), flags[0], flags[1], flags[2], flags[3], flags[4]);
        int siblings = buf.method_10816();
        for (int i = 0; i < siblings; i++) t.siblings.add(read(buf));
        return t;
    }
}
