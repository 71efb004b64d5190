// Stand-in for the Trinkets API's TrinketDropCallback, written for this host.
package dev.emi.trinkets.api.event;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketEnums;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1309;
import net.minecraft.class_1799;

@FunctionalInterface
public interface TrinketDropCallback {
    /** Each listener gets the rule the previous one returned. */
    Event<TrinketDropCallback> EVENT = EventFactory.createArrayBacked(TrinketDropCallback.class, listeners -> (rule, stack, ref, entity) -> {
        for (TrinketDropCallback listener : listeners) rule = listener.drop(rule, stack, ref, entity);
        return rule;
    });

    TrinketEnums.DropRule drop(TrinketEnums.DropRule rule, class_1799 stack, SlotReference ref, class_1309 entity);
}
