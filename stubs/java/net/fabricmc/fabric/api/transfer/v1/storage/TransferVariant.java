// Stand-in for Fabric API's TransferVariant, written for this host.
package net.fabricmc.fabric.api.transfer.v1.storage;

public interface TransferVariant<O> {
    boolean isBlank();
}
