// Stand-in for Fabric API's SnapshotParticipant, written for this host.
package net.fabricmc.fabric.api.transfer.v1.transaction.base;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

/**
 * Keeps one snapshot while a transaction is open: aborting restores it, committing ends in
 * onFinalCommit.
 */
public abstract class SnapshotParticipant<T> implements TransactionContext.CloseCallback {
    private T snapshot;

    protected abstract T createSnapshot();

    protected abstract void readSnapshot(T snapshot);

    protected void onFinalCommit() {
    }

    /** Call before changing state inside a transaction. */
    public void updateSnapshots(TransactionContext transaction) {
        if (snapshot == null) {
            snapshot = createSnapshot();
            transaction.addCloseCallback(this);
        }
    }

    @Override
    public void onClose(TransactionContext transaction, TransactionContext.Result result) {
        T old = snapshot;
        snapshot = null;
        if (result.wasAborted()) readSnapshot(old);
        else onFinalCommit();
    }
}
