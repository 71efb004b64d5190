// Stand-in for Minecraft's ShapedRecipe (intermediary class_1869), written for this host.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public class class_1869 {
    static final MapCodec<class_1869> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
            class_7710.field_40252.fieldOf("category").orElse(class_7710.field_40251).forGetter(r -> r.category),
            class_8957.field_47321.forGetter(r -> r.raw),
            class_1799.field_24671.fieldOf("result").forGetter(r -> r.result),
            Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(r -> r.showNotification)
    ).apply(inst, class_1869::new));

    static final class_9139<class_9129, class_1869> PACKET_CODEC = class_9139.method_56906(
            class_9135.field_48554, r -> r.group,
            class_9139.<class_9129, class_7710>method_56438((c, buf) -> buf.method_10804(c.ordinal()), buf -> class_7710.values()[buf.method_10816()]), r -> r.category,
            class_8957.field_48359, r -> r.raw,
            class_1799.field_48349, r -> r.result,
            class_9139.<class_9129, Boolean>method_56438((b, buf) -> buf.method_52964(b), buf -> buf.readBoolean()), r -> r.showNotification,
            class_1869::new);

    private final String group;
    private final class_7710 category;
    private final class_8957 raw;
    private final class_1799 result;
    private final boolean showNotification;

    public class_1869(String group, class_7710 category, class_8957 raw, class_1799 result, boolean showNotification) {
        this.group = group;
        this.category = category;
        this.raw = raw;
        this.result = result;
        this.showNotification = showNotification;
    }

    /** Matches. */
    public boolean method_8115(class_9694 input, class_1937 world) {
        return raw.matches(input);
    }

    /** Craft: a copy of the result. */
    public class_1799 method_17727(class_9694 input, class_7225.class_7874 lookup) {
        return result.method_7972();
    }

    public class_1865<? extends class_1869> method_8119() {
        return class_1865.field_9035;
    }
}
