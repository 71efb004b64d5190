// Stand-in for Minecraft's RegistryOps (intermediary class_6903), written for this host: another ops
// plus a registry info getter; every DynamicOps call goes to the wrapped ops.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import java.util.stream.Stream;

public class class_6903<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final class_7863 registryInfoGetter;

    public class_6903(DynamicOps<T> delegate, class_7863 registryInfoGetter) {
        this.delegate = delegate instanceof class_6903<T> ops ? ops.delegate : delegate;
        this.registryInfoGetter = registryInfoGetter;
    }

    public static <T> class_6903<T> method_46632(DynamicOps<T> delegate, class_7225.class_7874 lookup) {
        // Minecraft wraps the lookup in a caching info getter; this stub builds a fresh, uncached
        // getter that asks the lookup again on each call.
        return new class_6903<>(delegate, new class_7863() {
            public <E> Optional<class_7862<E>> method_46623(class_5321<? extends class_2378<? extends E>> key) {
                return lookup.<E>method_46759(key).map(class_7862::new);
            }
        });
    }

    public class_7863 registryInfoGetter() {
        return registryInfoGetter;
    }

    public T empty() {
        return delegate.empty();
    }

    public T createNumeric(Number value) {
        return delegate.createNumeric(value);
    }

    public T createByte(byte value) {
        return delegate.createByte(value);
    }

    public T createInt(int value) {
        return delegate.createInt(value);
    }

    public T createBoolean(boolean value) {
        return delegate.createBoolean(value);
    }

    public T createString(String value) {
        return delegate.createString(value);
    }

    public T createList(Stream<T> values) {
        return delegate.createList(values);
    }

    public T createMap(Stream<Pair<T, T>> entries) {
        return delegate.createMap(entries);
    }

    public DataResult<Number> getNumberValue(T input) {
        return delegate.getNumberValue(input);
    }

    public DataResult<Boolean> getBooleanValue(T input) {
        return delegate.getBooleanValue(input);
    }

    public DataResult<String> getStringValue(T input) {
        return delegate.getStringValue(input);
    }

    public DataResult<Stream<T>> getStream(T input) {
        return delegate.getStream(input);
    }

    public DataResult<Stream<Pair<T, T>>> getMapValues(T input) {
        return delegate.getMapValues(input);
    }

    /** RegistryInfoGetter: what the ops know about a registry. */
    public interface class_7863 {
        <E> Optional<class_7862<E>> method_46623(class_5321<? extends class_2378<? extends E>> registryRef);
    }

    /** RegistryInfo: a registry's entry lookup. */
    public record class_7862<E>(class_7871<E> comp_1131) {
    }
}
