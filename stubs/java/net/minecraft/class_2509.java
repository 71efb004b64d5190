// Stand-in for Minecraft's NbtOps (intermediary class_2509), written for this host.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.stream.Stream;

public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    protected class_2509() {
    }

    public class_2520 empty() {
        return class_2491.field_21033;
    }

    /**
     * Minecraft's ops store any number as a double tag. Here a Byte or Long keeps its type and
     * every other number is cut to an int, so 2.7 becomes an int tag of 2.
     */
    public class_2520 createNumeric(Number value) {
        if (value instanceof Byte b) return new class_2481(b);
        if (value instanceof Long l) return new class_2503(l);
        return new class_2497(value.intValue());
    }

    public class_2520 createByte(byte value) {
        return new class_2481(value);
    }

    public class_2520 createInt(int value) {
        return new class_2497(value);
    }

    public class_2520 createString(String value) {
        return new class_2519(value);
    }

    public class_2520 createList(Stream<class_2520> values) {
        class_2499 list = new class_2499();
        values.forEach(list::add);
        return list;
    }

    public class_2520 createMap(Stream<Pair<class_2520, class_2520>> entries) {
        class_2487 compound = new class_2487();
        entries.forEach(p -> compound.method_10566(getStringValue(p.getFirst()).getOrThrow(), p.getSecond()));
        return compound;
    }

    public DataResult<Number> getNumberValue(class_2520 input) {
        if (input instanceof class_2514 n) return DataResult.success(n.numberValue());
        return DataResult.error(() -> "Not a number: " + input);
    }

    public DataResult<String> getStringValue(class_2520 input) {
        if (input instanceof class_2519 s) return DataResult.success(s.value());
        return DataResult.error(() -> "Not a string: " + input);
    }

    public DataResult<Stream<class_2520>> getStream(class_2520 input) {
        if (input instanceof class_2499 list) return DataResult.success(list.stream());
        if (input instanceof class_2495 ints) return DataResult.success(Arrays.stream(ints.method_10588()).<class_2520>mapToObj(class_2497::new));
        return DataResult.error(() -> "Not a list: " + input);
    }

    public DataResult<Stream<Pair<class_2520, class_2520>>> getMapValues(class_2520 input) {
        if (input instanceof class_2487 c) {
            return DataResult.success(c.method_10541().stream().map(k -> Pair.<class_2520, class_2520>of(new class_2519(k), c.method_10580(k))));
        }
        return DataResult.error(() -> "Not a compound: " + input);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
