/*
 * Identifiers for the backpack upgrade kinds: stack tiers, refill, tank tiers, magnet, and basic
 * and advanced void and filter.
 */
package com.brinevik.arcanebackpacks.upgrade;

public enum UpgradeType {
    STACK_STARTER,
    STACK_TIER_1,
    STACK_TIER_2,
    STACK_TIER_3,
    STACK_TIER_4,
    STACK_OMEGA,

    REFILL_UPGRADE,

    TANK_UPGRADE,
    TANK_UPGRADE_2,
    TANK_UPGRADE_3,

    MAGNET_UPGRADE,

    VOID_UPGRADE,
    VOID_UPGRADE_ADVANCED,

    FILTER_UPGRADE,
    FILTER_UPGRADE_ADVANCED
}
