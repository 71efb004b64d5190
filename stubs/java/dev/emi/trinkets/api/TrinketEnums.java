// Stand-in for the Trinkets API's TrinketEnums, written for this host.
package dev.emi.trinkets.api;

public class TrinketEnums {
    public enum DropRule {
        DEFAULT,
        KEEP,
        DROP,
        DESTROY
    }
}
