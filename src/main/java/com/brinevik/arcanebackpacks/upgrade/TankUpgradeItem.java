/*
 * Defines the tank upgrade items, whose Shift tooltip lists the water, lava and XP held in a tank.
 * hasShiftContent and addShiftTooltip both return early when ArcaneBackpacks.TANK_COMPONENT is
 * null, and otherwise read through resolveTank, which prefers the tank stored on the hovered stack
 * and falls back to the backpack of an open BackpackContainerScreen. Fluid droplets are converted
 * to millibuckets and every amount is shortened by fmt before it is shown.
 */
package com.brinevik.arcanebackpacks.upgrade;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.screen.BackpackContainerScreen;
import com.brinevik.arcanebackpacks.tank.BackpackTank;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public class TankUpgradeItem extends UpgradeItem {

    public TankUpgradeItem(class_1792.class_1793 settings, String descKey) {
        super(settings, descKey);
    }

    @Override
    public boolean hasShiftContent(class_1799 stack) {
        // Without the component type there is no tank to read, so no Shift section is offered.
        if (ArcaneBackpacks.TANK_COMPONENT == null) return false;
        // Also true when the hovered stack has no tank but the open backpack screen's backpack
        // does, because resolveTank falls back to it.
        return !resolveTank(stack).isEmpty();
    }

    @Override
    public void addShiftTooltip(class_1799 stack, List<class_2561> tooltip) {
        if (ArcaneBackpacks.TANK_COMPONENT == null) return;
        BackpackTank tank = resolveTank(stack);

        // 81 000 droplets = 1000 mB
        long waterMb = tank.waterDroplets() * 1000L / FluidConstants.BUCKET;
        // Integer division truncates, e.g. 40,500 droplets × 1000 / 81,000 = 500 mB, and anything
        // under 81 droplets shows as 0 mB.
        long lavaMb  = tank.lavaDroplets() * 1000L / FluidConstants.BUCKET;
        int  xp      = tank.xpPoints();

        tooltip.add(class_2561.method_43470("Stored contents:").method_27692(class_124.field_1062));
        tooltip.add(fluidLine("Water", waterMb, class_124.field_1075));
        tooltip.add(fluidLine("Lava",  lavaMb,  class_124.field_1065));
        tooltip.add(xpLine(xp));
    }

    /**
     * Returns the real tank content for display purposes.
     * Prefers the item's own TANK_COMPONENT; falls back to the tank from the currently-open
     * BackpackContainerScreen.
     */
    private static BackpackTank resolveTank(class_1799 stack) {
        // A stack without the component reads as BackpackTank.EMPTY, so a null tank is never
        // returned.
        BackpackTank own = stack.method_58695(ArcaneBackpacks.TANK_COMPONENT, BackpackTank.EMPTY);
        if (!own.isEmpty()) return own;
        // Borrow the tank from the currently-open backpack screen.
        class_310 mc = class_310.method_1551();
        // The fallback uses whatever backpack the open screen reports, not the hovered stack.
        if (mc != null && mc.field_1755 instanceof BackpackContainerScreen containerScreen) {
            class_1799 bp = containerScreen.getBackpackForTank();
            return bp.method_58695(ArcaneBackpacks.TANK_COMPONENT, BackpackTank.EMPTY);
        }
        return BackpackTank.EMPTY;
    }

    private static class_2561 fluidLine(String name, long mB, class_124 fluidColor) {
        // Zero amounts are drawn in the grey label colour instead of the fluid's colour.
        class_124 valueColor = mB > 0 ? fluidColor : class_124.field_1080;
        return class_2561.method_43470(" ● " + name + ": ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(fmt(mB) + " mB").method_27692(valueColor));
    }

    private static class_2561 xpLine(int xp) {
        // XP uses the same rule: coloured only when above zero.
        class_124 valueColor = xp > 0 ? class_124.field_1060 : class_124.field_1080;
        return class_2561.method_43470(" ● XP: ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(fmt(xp) + " XP").method_27692(valueColor));
    }

    /**
     * Truncates to one decimal place: 999 → "999", 1,000 → "1k", 1,250 → "1.2k", 2,500,000 →
     * "2.5M"; zero and negative values print "0".
     */
    private static String fmt(long n) {
        if (n <= 0)         return "0";
        if (n >= 1_000_000) {
            long m = n / 1_000_000;
            long r = (n % 1_000_000) / 100_000;
            return r == 0 ? m + "M" : m + "." + r + "M";
        }
        if (n >= 1_000) {
            long k = n / 1_000;
            long r = (n % 1_000) / 100;
            return r == 0 ? k + "k" : k + "." + r + "k";
        }
        return String.valueOf(n);
    }
}
