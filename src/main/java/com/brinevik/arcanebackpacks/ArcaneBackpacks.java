/*
 * Runs the mod's common startup, registering everything its backpacks need in a fixed order, and
 * keeps the results in static fields that other code reads afterwards. onInitialize loads the
 * config, then registers data components and upgrades, then one block per BackpackType. Those
 * blocks feed a single shared block entity type, which in turn must exist before the fluid-storage
 * lookup is bound to it. The screen-data codec carries the context needed to rebuild a
 * BackpackContainer on the receiving side, and the container type's factory consumes it. The
 * static fields stay null until onInitialize has run.
 */
package com.brinevik.arcanebackpacks;

import com.brinevik.arcanebackpacks.block.BackpackBlock;
import com.brinevik.arcanebackpacks.block.BackpackBlockEntity;
import com.brinevik.arcanebackpacks.compat.ArcaneBackpacksTrinketsIntegration;
import com.brinevik.arcanebackpacks.packets.PacketChannel;
import com.brinevik.arcanebackpacks.packets.PacketFilterSettings;
import com.brinevik.arcanebackpacks.packets.PacketInventorySync;
import com.brinevik.arcanebackpacks.packets.PacketOpenBag;
import com.brinevik.arcanebackpacks.packets.PacketQuickTransfer;
import com.brinevik.arcanebackpacks.packets.PacketRename;
import com.brinevik.arcanebackpacks.packets.PacketSetIcon;
import com.brinevik.arcanebackpacks.packets.PacketTankInteract;
import com.brinevik.arcanebackpacks.packets.PacketTankSync;
import com.brinevik.arcanebackpacks.packets.PacketToggleMagnet;
import com.brinevik.arcanebackpacks.packets.PacketUpgrade;
import com.brinevik.arcanebackpacks.packets.PacketVoidSettings;
import com.brinevik.arcanebackpacks.screen.BackpackContainer;
import com.brinevik.arcanebackpacks.storage.BackpackStorageManager;
import com.brinevik.arcanebackpacks.tank.BackpackTank;
import com.brinevik.arcanebackpacks.tank.TankFluidStorage;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.MagnetState;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeTickHandler;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_3917;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9331;

public class ArcaneBackpacks implements ModInitializer {
    
    public static final String          MOD_ID            = "arcanebackpacks";
    public static final PacketChannel   CHANNEL           = PacketChannel.create(MOD_ID);
    /**
     * Assigned in onInitialize; null until then, so any read before mod initialization finishes
     * sees no type.
     */
    public static       class_3917<BackpackContainer> CONTAINER_TYPE;
    /**
     * Holds the registered tank component returned at 144; like CONTAINER_TYPE it is null before
     * onInitialize.
     */
    public static       class_9331<BackpackTank>          TANK_COMPONENT;
    
    // Block registry — one entry per backpack type
    public static final Map<BackpackType, BackpackBlock>  BACKPACK_BLOCKS = new EnumMap<>(BackpackType.class);

    // Per-tier item references
    public static BackpackItem basicbackpack;
    public static BackpackItem ironbackpack;
    public static BackpackItem copperbackpack;
    public static BackpackItem silverbackpack;
    public static BackpackItem goldbackpack;
    public static BackpackItem diamondbackpack;
    public static BackpackItem obsidianbackpack;

    /**
     * Context for opening a backpack screen. Declared once here and serialized by the codec below,
     * so a component added here also needs a matching write and read there.
     */
    public record BackpackScreenData(
        BackpackType type, int bagSlot, class_2561 bagName,
        int inventoryIndex, Set<Integer> bagsInThisBag,
        Set<Integer> bagsThisBagIsIn, int layer, class_2338 blockPos,
        int upgradeSlotCount, class_1799 sourceStack
    ) {}

    /**
     * Each write in the encoder has a read in the decoder in the same position. Reordering or
     * adding a field on one side only shifts every later read and corrupts the rest of the buffer.
     */
    public static final class_9139<class_9129, BackpackScreenData> BACKPACK_SCREEN_DATA_CODEC =
        class_9139.method_56438(
            (data, buf) -> {
                // The type travels as its ordinal, so reordering BackpackType constants changes
                // which type an old index maps to.
                buf.method_53002(data.type().ordinal());
                buf.method_53002(data.bagSlot());
                class_8824.field_49668.encode(buf, data.bagName());
                buf.method_53002(data.inventoryIndex());
                // Each set goes as a count followed by its elements. HashSet order is arbitrary,
                // but that is harmless because the decoder collects the elements back into a set.
                buf.method_53002(data.bagsInThisBag().size());
                data.bagsInThisBag().forEach(buf::method_53002);
                buf.method_53002(data.bagsThisBagIsIn().size());
                data.bagsThisBagIsIn().forEach(buf::method_53002);
                buf.method_53002(data.layer());
                // A one-value flag precedes the position, so a null blockPos costs no long and the
                // decoder reads the long only when the flag is set.
                if (data.blockPos() != null) {
                    buf.method_52964(true);
                    buf.method_52974(data.blockPos().method_10063());
                } else {
                    buf.method_52964(false);
                }
                // Sent with method_10804 rather than the int writes used above; the decoder reads
                // it at 123 with method_10816, and the pair must stay matched.
                buf.method_10804(data.upgradeSlotCount());
                // A null source stack is replaced with class_1799.field_8037, so the codec is
                // never handed null and the receiving side gets that value instead.
                class_1799.field_48349.encode(buf, data.sourceStack() != null
                    ? data.sourceStack() : class_1799.field_8037);
            },
            buf -> {
                int typeIndex = buf.readInt();
                BackpackType[] types = BackpackType.values();
                // An out-of-range ordinal falls back to BASIC instead of throwing. For example, -1
                // or an index equal to types.length both yield BASIC.
                BackpackType type = typeIndex >= 0 && typeIndex < types.length ? types[typeIndex] : BackpackType.BASIC;
                int bagSlot = buf.readInt();
                class_2561 bagName = class_8824.field_49668.decode(buf);
                int inventoryIndex = buf.readInt();
                // The same variable is reused for the second set's count. A zero or negative count
                // skips the loop and leaves the set empty.
                int size = buf.readInt();
                Set<Integer> bagsInThisBag = new HashSet<>();
                for (int i = 0; i < size; i++) bagsInThisBag.add(buf.readInt());
                size = buf.readInt();
                Set<Integer> bagsThisBagIsIn = new HashSet<>();
                for (int i = 0; i < size; i++) bagsThisBagIsIn.add(buf.readInt());
                int layer = buf.readInt();
                class_2338 blockPos = buf.readBoolean() ? class_2338.method_10092(buf.readLong()) : null;
                int upgradeSlotCount = buf.method_10816();
                class_1799 sourceStack = class_1799.field_48349.decode(buf);
                return new BackpackScreenData(type, bagSlot, bagName, inventoryIndex, bagsInThisBag, bagsThisBagIsIn, layer, blockPos, upgradeSlotCount, sourceStack);
            }
        );

    @Override
    public void onInitialize() {
        // Runs before any registration in this method.
        ArcaneBackpacksConfig.load();

        // Register data components (shared across all tiers)
        class_2378.method_10230(class_7923.field_49658,
            class_2960.method_60655(MOD_ID, "inventory_id"), BackpackItem.INVENTORY_ID);
        class_2378.method_10230(class_7923.field_49658,
            class_2960.method_60655(MOD_ID, "preview_items"), BackpackItem.PREVIEW_ITEMS);
        class_2378.method_10230(class_7923.field_49658,
            class_2960.method_60655(MOD_ID, "icon"), BackpackItem.ICON_ITEM);
        class_2378.method_10230(class_7923.field_49658,
            class_2960.method_60655(MOD_ID, "void_settings"), BackpackItem.VOID_SETTINGS);
        class_2378.method_10230(class_7923.field_49658,
            class_2960.method_60655(MOD_ID, "filter_settings"), BackpackItem.FILTER_SETTINGS);
        // The returned component is kept so the rest of the mod can refer to the registered tank
        // component through TANK_COMPONENT.
        TANK_COMPONENT = class_2378.method_10230(class_7923.field_49658,
            class_2960.method_60655(MOD_ID, "tank"),
            class_9331.<BackpackTank>method_57873()
                .method_57881(BackpackTank.CODEC)
                .method_57882(BackpackTank.PACKET_CODEC)
                .method_57880());
        // Runs after the data components above are registered and before any blocks or items.
        UpgradeRegistry.register();

        // Register one BackpackBlock per BackpackType
        for (BackpackType type : BackpackType.values()) {
            // Example: IRON gives "iron_backpack_block". Locale.ROOT keeps lowercasing the same on
            // every default locale, so ids never pick up locale-specific letters.
            String blockPath = type.name().toLowerCase(Locale.ROOT) + "_backpack_block";
            class_2960 blockId = class_2960.method_60655(MOD_ID, blockPath);
            // The block settings are given a key built from the same blockId, so the key and the
            // registry entry share one identifier.
            BackpackBlock block = class_2378.method_10230(class_7923.field_41175, blockId,
                new BackpackBlock(class_4970.class_2251.method_9637()
                    .method_63500(class_5321.method_29179(class_7924.field_41254, blockId))
                    .method_31710(class_3620.field_15977)
                    .method_9632(1f)
                    .method_22488()));
            // EnumMap keeps entries in ordinal order, so the array built from its values lists
            // blocks in declaration order of BackpackType.
            BACKPACK_BLOCKS.put(type, block);
        }

        // Single shared BlockEntityType handles all tier blocks
        BackpackBlock[] allBlocks = BACKPACK_BLOCKS.values().toArray(new BackpackBlock[0]);
        // A single type covers every tier's block, so it can only be built after the loop above
        // has filled BACKPACK_BLOCKS. It must also be assigned before the fluid-storage
        // registration below, which passes this field.
        BackpackBlock.BLOCK_ENTITY_TYPE = class_2378.method_10230(
            class_7923.field_41181,
            class_2960.method_60655(MOD_ID, "backpack"),
            FabricBlockEntityTypeBuilder.create(BackpackBlockEntity::new, allBlocks).build());

        // Register items
        for (BackpackType type : BackpackType.values()) {
            // Items are registered only after the blocks and the block entity type exist.
            type.registerItem();
        }
        // These shortcuts read each type's item after registerItem has run, so they stay null
        // until this point.
        basicbackpack    = BackpackType.BASIC.getItem();
        ironbackpack     = BackpackType.IRON.getItem();
        copperbackpack   = BackpackType.COPPER.getItem();
        silverbackpack   = BackpackType.SILVER.getItem();
        goldbackpack     = BackpackType.GOLD.getItem();
        diamondbackpack  = BackpackType.DIAMOND.getItem();
        obsidianbackpack = BackpackType.OBSIDIAN.getItem();

        // The factory rebuilds the container purely from the decoded BackpackScreenData; blockPos
        // may be null when none was sent.
        CONTAINER_TYPE = class_2378.method_10230(
                class_7923.field_41187,
                class_2960.method_60655(MOD_ID, "container"),
                new ExtendedScreenHandlerType<>(
                        (syncId, inventory, data) -> new BackpackContainer(syncId, inventory.field_7546, data.bagSlot(), data.bagName(), data.inventoryIndex(), data.type(), data.bagsInThisBag(), data.bagsThisBagIsIn(), data.layer(), data.sourceStack(), data.blockPos, data.upgradeSlotCount()),
                        BACKPACK_SCREEN_DATA_CODEC));
        
        // Register recipe serializers
        class_2378.method_10230(class_7923.field_41189,
            class_2960.method_60655(MOD_ID, "upgrade_backpack"),
            BackpackUpgradeRecipe.SERIALIZER);
            
        // Register recipe conditions
        ResourceConditions.register(BackpackRecipeCondition.TYPE);
        // Both condition types are registered so recipe data can refer to them when it is loaded.
        ResourceConditions.register(SilverTagPopulatedCondition.TYPE);
        
        // Register packets
        CHANNEL.registerMessage(PacketRename.class, PacketRename::new, true);
        CHANNEL.registerMessage(PacketOpenBag.class, PacketOpenBag::new, true);
        CHANNEL.registerMessage(PacketSetIcon.class, PacketSetIcon::new, true);
        CHANNEL.registerMessage(PacketUpgrade.class, PacketUpgrade::new, true);
        CHANNEL.registerMessage(PacketTankInteract.class, PacketTankInteract::new, true);
        CHANNEL.registerMessage(PacketTankSync.class, PacketTankSync::new, true);
        CHANNEL.registerMessage(PacketQuickTransfer.class, PacketQuickTransfer::new, true);
        CHANNEL.registerMessage(PacketInventorySync.class, PacketInventorySync::new, true);
        CHANNEL.registerMessage(PacketFilterSettings.class, PacketFilterSettings::new, true);
        // These two pass false as the third argument, where the nine registrations above pass
        // true.
        CHANNEL.registerMessage(PacketVoidSettings.class, PacketVoidSettings::new, false);
        CHANNEL.registerMessage(PacketToggleMagnet.class, PacketToggleMagnet::new, false);

        // Register server lifecycle event listeners
        BackpackStorageManager.registerEventListeners();

        // Register fluid storage API for BackpackBlockEntity's tank capability
        FluidStorage.SIDED.registerForBlockEntities(
            (be, side) -> {
                // Returning null from this lookup means the block exposes no fluid storage on that
                // side.
                if (!(be instanceof BackpackBlockEntity bpe)) return null;
                // A stack for which method_7960 reports true has nothing to read upgrades from, so
                // no storage is offered.
                if (bpe.backpackStack.method_7960()) return null;
                BackpackUpgrades u = UpgradeRegistry.getUpgrades(bpe.backpackStack);
                // Any one of the three tank upgrade tiers is enough; without all three being
                // absent the check passes.
                if (!u.has(UpgradeType.TANK_UPGRADE) && !u.has(UpgradeType.TANK_UPGRADE_2) && !u.has(UpgradeType.TANK_UPGRADE_3))
                    return null;
                // Each lookup builds a fresh wrapper around the block entity's stack and loads
                // from it, so the storage reflects the stack's contents at the time of the query.
                TankFluidStorage storage = new TankFluidStorage(bpe.backpackStack);
                storage.loadFromStack();
                return storage;
            },
            BackpackBlock.BLOCK_ENTITY_TYPE);

        // Register upgrade tick handler
        UpgradeTickHandler.register();

        // Clean up magnet state when the server stops
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> MagnetState.clear());

        // Register Trinkets integration if available
        if (FabricLoader.getInstance().isModLoaded("trinkets")) {
            // Only touched when the trinkets mod is loaded, so the integration class is never
            // called without it.
            ArcaneBackpacksTrinketsIntegration.registerDropCallback();
        }
            
            // Adds entries to the class_7706.field_41060 group: enabled backpack tiers first, then
            // every upgrade item in this fixed order.
            ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
                // Add only enabled backpack tiers
                for (BackpackType type : BackpackType.values()) {
                    // Disabled tiers are left out of the listing, although their items were still
                    // registered above.
                    if (type.isEnabled()) {
                        entries.method_45420(type.getItem().method_7854());
                    }
                }
                // Add upgrade stacks and items
                entries.method_45420(UpgradeRegistry.STACK_STARTER.method_7854());
                // Upgrade entries are added with no enabled check, so they always appear
                // regardless of tier settings.
                entries.method_45420(UpgradeRegistry.STACK_TIER_1.method_7854());
                entries.method_45420(UpgradeRegistry.STACK_TIER_2.method_7854());
                entries.method_45420(UpgradeRegistry.STACK_TIER_3.method_7854());
                entries.method_45420(UpgradeRegistry.STACK_TIER_4.method_7854());
                entries.method_45420(UpgradeRegistry.STACK_OMEGA.method_7854());
                entries.method_45420(UpgradeRegistry.REFILL_UPGRADE.method_7854());
                entries.method_45420(UpgradeRegistry.MAGNET_UPGRADE.method_7854());
                entries.method_45420(UpgradeRegistry.VOID_UPGRADE.method_7854());
                entries.method_45420(UpgradeRegistry.VOID_UPGRADE_ADVANCED.method_7854());
                entries.method_45420(UpgradeRegistry.FILTER_UPGRADE.method_7854());
                entries.method_45420(UpgradeRegistry.FILTER_UPGRADE_ADVANCED.method_7854());
                entries.method_45420(UpgradeRegistry.TANK_UPGRADE.method_7854());
                entries.method_45420(UpgradeRegistry.TANK_UPGRADE_2.method_7854());
                entries.method_45420(UpgradeRegistry.TANK_UPGRADE_3.method_7854());
            });
    }
}
