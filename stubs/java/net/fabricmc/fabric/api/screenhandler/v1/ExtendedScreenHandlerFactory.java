// Stand-in for Fabric API's ExtendedScreenHandlerFactory, written for this host.
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public interface ExtendedScreenHandlerFactory<D> {
    /** The screen's title. */
    class_2561 method_5476();

    class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player);

    /** Data sent to the client with the opening, through the handler type's packet codec. */
    D getScreenOpeningData(class_3222 player);
}
