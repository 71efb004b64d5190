// Stand-in for Fabric API's Transaction, written for this host: one open transaction at a time on
// the game thread (nothing here nests them); closing without commit aborts.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    /**
     * Global, not per thread as in Fabric API; no nesting.
     */
    private static Transaction open;

    private final List<CloseCallback> closeCallbacks = new ArrayList<>();

    private Transaction() {
    }

    public static Transaction openOuter() {
        if (open != null) throw new IllegalStateException("An outer transaction is already open");
        open = new Transaction();
        return open;
    }

    public void commit() {
        close(Result.COMMITTED);
    }

    public void abort() {
        close(Result.ABORTED);
    }

    /** Aborts when the transaction is still open. */
    @Override
    public void close() {
        if (open == this) abort();
    }

    private void close(Result result) {
        if (open != this) throw new IllegalStateException("Transaction is closed");
        for (int i = closeCallbacks.size() - 1; i >= 0; i--) closeCallbacks.get(i).onClose(this, result);
        open = null;
    }

    @Override
    public void addCloseCallback(CloseCallback closeCallback) {
        if (open != this) throw new IllegalStateException("Transaction is closed");
        closeCallbacks.add(closeCallback);
    }
}
