// Stand-in for Fabric API's Storage, written for this host.
package net.fabricmc.fabric.api.transfer.v1.storage;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> {
    /** Inserts up to maxAmount of the resource; returns how much went in. */
    long insert(T resource, long maxAmount, TransactionContext transaction);

    /** Extracts up to maxAmount of the resource; returns how much came out. */
    long extract(T resource, long maxAmount, TransactionContext transaction);
}
