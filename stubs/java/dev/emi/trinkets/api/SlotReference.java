// Stand-in for the Trinkets API's SlotReference, written for this host.
package dev.emi.trinkets.api;

public record SlotReference(TrinketInventory inventory, int index) {
}
