// Stand-in for Fabric API's SingleVariantStorage, written for this host.
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;

/** One slot holding an amount of one variant; changes are undone when the transaction aborts. */
public abstract class SingleVariantStorage<T extends TransferVariant<?>> extends SnapshotParticipant<ResourceAmount<T>> implements Storage<T> {
    public T variant = getBlankVariant();
    public long amount = 0;

    protected abstract T getBlankVariant();

    protected abstract long getCapacity(T variant);

    @Override
    public long insert(T resource, long maxAmount, TransactionContext transaction) {
        checkArguments(resource, maxAmount);
        // No canInsert hook is consulted here, unlike Fabric API, where a subclass can refuse a
        // variant before capacity is checked.
        if (!variant.isBlank() && !variant.equals(resource)) return 0;
        long inserted = Math.min(maxAmount, getCapacity(resource) - amount);
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        if (variant.isBlank()) {
            variant = resource;
            amount = inserted;
        } else {
            amount += inserted;
        }
        return inserted;
    }

    @Override
    public long extract(T resource, long maxAmount, TransactionContext transaction) {
        checkArguments(resource, maxAmount);
        // There is likewise no canExtract hook, unlike Fabric API.
        if (!resource.equals(variant)) return 0;
        long extracted = Math.min(maxAmount, amount);
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        amount -= extracted;
        if (amount == 0) variant = getBlankVariant();
        return extracted;
    }

    @Override
    protected ResourceAmount<T> createSnapshot() {
        return new ResourceAmount<>(variant, amount);
    }

    @Override
    protected void readSnapshot(ResourceAmount<T> snapshot) {
        variant = snapshot.resource();
        amount = snapshot.amount();
    }

    private static void checkArguments(TransferVariant<?> resource, long maxAmount) {
        if (resource.isBlank()) throw new IllegalArgumentException("Resource may not be blank");
        if (maxAmount < 0) throw new IllegalArgumentException("Amount may not be negative, but got " + maxAmount);
    }
}
