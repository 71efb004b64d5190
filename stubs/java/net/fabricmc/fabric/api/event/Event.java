// Stand-in for Fabric API's Event, written for this host.
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    protected volatile T invoker;

    /** The callback that calls every registered listener. */
    public final T invoker() {
        return invoker;
    }

    /**
     * There are no phases here, unlike Fabric's Event, which can also register a listener under a
     * phase.
     */
    public abstract void register(T listener);
}
