/*
 * Defines a backpack item that stacks to one and keeps its data in item-stack components: a link
 * to a stored inventory (INVENTORY_ID), filter and void settings, a cached preview list and a
 * display icon, each with a save codec and a network codec. Using it in the air opens the linked
 * inventory on the server. Sneak-using it on a block face turns it into a placed backpack block
 * that keeps a one-item copy of the stack. The tooltip reads the same components, plus the config
 * and the upgrade registry, to build its lines.
 */
package com.brinevik.arcanebackpacks;

import com.brinevik.arcanebackpacks.block.BackpackBlock;
import com.brinevik.arcanebackpacks.block.BackpackBlockEntity;
import com.brinevik.arcanebackpacks.storage.BackpackStorageManager;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;
import com.brinevik.arcanebackpacks.upgrade.VoidSettings;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3419;
import net.minecraft.class_5699;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

/**
 * Every instance is tied to one BackpackType, which picks the block used for placement and the
 * slot count shown in the tooltip.
 */
public class BackpackItem extends class_1792 {

    // ── DataComponent: linked inventory ID ───────────────────────────────────
    public static final class_9331<Integer> INVENTORY_ID =
            class_9331.<Integer>method_57873()
                    .method_57881(class_5699.field_33441)
                    .method_57882(class_9135.field_48550)
                    .method_57880();

    // ── DataComponent: filter whitelist/blacklist ─────────────────────────────
    public static final class_9331<FilterSettings> FILTER_SETTINGS =
            class_9331.<FilterSettings>method_57873()
                    .method_57881(FilterSettings.CODEC)
                    .method_57882(FilterSettings.PACKET_CODEC)
                    .method_57880();

    // ── DataComponent: void-upgrade settings ─────────────────────────────────
    public static final class_9331<VoidSettings> VOID_SETTINGS =
            class_9331.<VoidSettings>method_57873()
                    .method_57881(VoidSettings.CODEC)
                    .method_57882(VoidSettings.PACKET_CODEC)
                    .method_57880();

    // ── DataComponent: cached preview items ──────────────────────────────────
    public static final class_9331<List<class_1799>> PREVIEW_ITEMS =
            class_9331.<List<class_1799>>method_57873()
                    .method_57881(class_1799.field_49266.listOf())
                    .method_57882(class_1799.field_49268.method_56433(class_9135.method_56363()))
                    .method_57880();

    // ── DataComponent: custom icon item ──────────────────────────────────────
    /** Stores the icon item stack. */
    public static final class_9331<class_1799> ICON_ITEM =
            class_9331.<class_1799>method_57873()
                    .method_57881(class_1799.field_49266)
                    .method_57882(class_1799.field_49268)
                    .method_57880();

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Returns the custom icon item stored on this backpack, or {@link class_1799#field_8037}. */
    public static class_1799 getIcon(class_1799 stack) {
        class_1799 icon = stack.method_58694(ICON_ITEM);
        // A missing component yields the empty stack, so callers can test for emptiness instead of
        // null.
        return icon != null ? icon : class_1799.field_8037;
    }

    /** Sets the custom icon. Pass {@link class_1799#field_8037} to clear it. */
    public static void setIcon(class_1799 stack, class_1799 icon) {
        // An empty icon removes the component rather than storing an empty stack.
        if (icon.method_7960()) {
            stack.method_57381(ICON_ITEM);
        } else {
            // Store a lightweight copy (1 item is enough for display)
            class_1799 copy = new class_1799(icon.method_7909());
            copy.method_57381(ICON_ITEM);         // prevent recursive reference
            // The copy is built from the item type alone, so names, enchantments and other data on
            // the chosen icon are not kept; only its item, at a count of one, is stored.
            stack.method_57379(ICON_ITEM, copy);
        }
    }

    // ── Fields ───────────────────────────────────────────────────────────────

    public final BackpackType type;

    public BackpackType getType() {
        return type;
    }

    public BackpackItem(BackpackType type, class_1792.class_1793 settings) {
        // Max stack size is forced to 1 whatever the passed settings say, so every stack is one
        // backpack with its own INVENTORY_ID.
        super(settings.method_7889(1));
        this.type = type;
    }

    // ── Interaction ──────────────────────────────────────────────────────────

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Sneaking passes without opening, so a sneak-use never opens the inventory from here.
        if (player.method_5715()) {
            return class_1269.field_5811;
        }
        // The inventory is opened only on the logical server; the client side just reports
        // success.
        if (!world.method_8608()) {
            // The main hand passes the selected hotbar index (selected slot 4 gives bagSlot 4);
            // the off hand has no such index and passes -1.
            int bagSlot = (hand == class_1268.field_5808) ? player.method_31548().field_7545 : -1;
            ArcaneBackpacksCommon.openBackpackInventory(stack, player, bagSlot);
        }
        return class_1269.field_5812;
    }

    // ── Place as block (Shift+Right-click on a block face) ───────────────────

    /**
     * Shift+Right-click places the backpack item as a visible block in the world.
     * <p>
     * NOTE: the item is not consumed when the player is in creative mode.
     * </p>
     */
    @Override
    public class_1269 method_7884(class_1838 ctx) {
        class_1657 player = ctx.method_8036();
        // A missing player is treated like a non-sneaking one and passes without placing anything.
        if (player == null || !player.method_5715()) {
            // Only shift+right-click places the block; plain right-click falls
            // through to normal item interaction (block opening, etc.)
            return class_1269.field_5811;
        }

        class_1937 world = ctx.method_8045();
        // The target is the block next to the clicked one across the clicked face; clicking the
        // top face of a block at (0, 64, 0) gives (0, 65, 0).
        class_2338 placePos = ctx.method_8037().method_10093(ctx.method_8038());
        class_1799 stack = ctx.method_8041();

        // Only allow placing on air
        if (!world.method_8320(placePos).method_26215()) {
            return class_1269.field_5811;
        }

        // Each tier maps to its own block; if the tier has no block or the block entity type is
        // unset, placement is refused with a pass and nothing changes.
        BackpackBlock tierBlock = ArcaneBackpacks.BACKPACK_BLOCKS.get(type);
        if (tierBlock == null || BackpackBlock.BLOCK_ENTITY_TYPE == null) {
            return class_1269.field_5811;
        }

        if (!world.method_8608()) {
            class_2680 state = tierBlock.method_9564();
            world.method_8501(placePos, state);

            class_2586 be = world.method_8321(placePos);
            if (be instanceof BackpackBlockEntity bpe) {
                // A stack without INVENTORY_ID gets a new index for its tier here, before the copy
                // is taken, so the placed copy carries the link to stored contents; an empty
                // PREVIEW_ITEMS list is added only if none exists.
                if (!stack.method_57826(INVENTORY_ID)) {
                    int idx = BackpackStorageManager.createInventoryIndex(type);
                    stack.method_57379(INVENTORY_ID, idx);
                    if (!stack.method_57826(PREVIEW_ITEMS)) stack.method_57379(PREVIEW_ITEMS, List.of());
                }
                // The block entity keeps a one-item copy with the stack's components, so shrinking
                // the held stack below does not touch it.
                bpe.backpackStack = stack.method_46651(1);
                // Marks the block entity changed so the new stack is saved with it.
                bpe.method_5431();
            }

            // Consume the item unless in creative
            if (!player.method_68878()) {
                // With a max count of 1 this empties the held stack, leaving the block as the
                // holder of the backpack.
                stack.method_7934(1);
            }

            class_2498 sounds = state.method_26231();
            // The sound comes from the placed state's sound group and is played at the placement
            // position with no player excluded.
            world.method_8396(null, placePos, sounds.method_10598(), class_3419.field_15245,
                    sounds.method_10597(), sounds.method_10599());
        }

        // Success is returned on both sides once the checks pass; only the server branch above
        // places the block.
        return class_1269.field_5812;
    }

    // ── Tooltip ───────────────────────────────────────────────────────────────

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 ctx, class_10712 display,
                             Consumer<class_2561> tooltip, class_1836 flag) {

        // Slot tier info
        tooltip.accept(class_2561.method_43469("arcanebackpacks.backpacks.info.one",
                        class_2561.method_43470(Integer.toString(this.type.getSlots()))
                                .method_27692(class_124.field_1065))
                .method_27692(class_124.field_1075));

        // Open-inventory hint with the bound key
        class_2561 key = ArcaneBackpacksClient.getKeyBindCharacter();
        // The first line shows the tier's slot count, e.g. a tier with 27 slots passes "27" to the
        // info.one key; the key hint below appears only when the client returns a bound key
        // character, and is dropped otherwise.
        if (key != null) {
            tooltip.accept(class_2561.method_43469("arcanebackpacks.backpacks.info.two", key)
                    .method_27692(class_124.field_1075));
        }

        // Placement hint
        tooltip.accept(class_2561.method_43470("Shift+Right-click to place")
                .method_27692(class_124.field_1080));

        // Quick-transfer hint
        tooltip.accept(class_2561.method_43470("Shift-click in inventory to quick-transfer items")
                .method_27692(class_124.field_1063));

        // Preview items (if configured and available)
        ArcaneBackpacksConfig previewCfg = ArcaneBackpacksConfig.get();
        // Preview lines need both the config switch and the PREVIEW_ITEMS component; a backpack
        // without the component shows nothing here.
        if (previewCfg.previewEnabled && stack.method_57826(PREVIEW_ITEMS)) {
            List<class_1799> preview = stack.method_58694(PREVIEW_ITEMS);
            if (preview != null && !preview.isEmpty()) {
                // Pluralises by size: 1 gives "Contains 1 stack", 3 gives "Contains 3 stacks".
                tooltip.accept(class_2561.method_43470("Contains " + preview.size() + " stack" +
                        (preview.size() == 1 ? "" : "s")).method_27692(class_124.field_1062));
            } else if (!previewCfg.previewAlwaysOn) {
                // A null or empty preview shows the shift hint unless previews are configured as
                // always on, in which case no line is added.
                tooltip.accept(class_2561.method_43470("Hold Shift to preview contents")
                        .method_27692(class_124.field_1063));
            }
        }

        // Installed upgrades
        if (UpgradeRegistry.UPGRADES_COMPONENT != null) {
            // The whole upgrade section is skipped when the upgrade component type is not set.
            BackpackUpgrades upgrades = UpgradeRegistry.getUpgrades(stack);
            if (!upgrades.upgrades().isEmpty()) {
                tooltip.accept(class_2561.method_43471("arcanebackpacks.backpacks.upgrades")
                        .method_27692(class_124.field_1054));
                for (UpgradeType ut : upgrades.upgrades()) {
                    // Each upgrade's enum name is lowercased with the root locale to form its key,
                    // so a constant FOO_BAR looks up arcanebackpacks.upgrade.foo_bar.
                    String translationKey = "arcanebackpacks.upgrade." + ut.name().toLowerCase(Locale.ROOT);
                    tooltip.accept(class_2561.method_43470("  • ")
                            .method_10852(class_2561.method_43471(translationKey))
                            .method_27692(class_124.field_1080));
                }
            }
        }

        // Inventory index in advanced tooltips
        if (flag.method_8035() && stack.method_57826(INVENTORY_ID)) {
            // The index is shown only in advanced tooltips and only after one has been assigned to
            // the stack.
            tooltip.accept(class_2561.method_43469("arcanebackpacks.backpacks.info.inventory_index",
                    stack.method_58694(INVENTORY_ID)));
        }
    }
}
