// Stand-in for Fabric API's Transaction, written for this host: a stack of open transactions on
// the game thread; closing without commit aborts.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final List<Transaction> OPEN = new ArrayList<>();

    private final int depth;
    private final List<CloseCallback> closeCallbacks = new ArrayList<>();
    private final List<OuterCloseCallback> outerCloseCallbacks = new ArrayList<>();
    private boolean open = true;

    private Transaction(int depth) {
        this.depth = depth;
    }

    public static Transaction openOuter() {
        if (!OPEN.isEmpty()) throw new IllegalStateException("An outer transaction is already open");
        return push();
    }

    public static boolean isOpen() {
        return !OPEN.isEmpty();
    }

    private static Transaction push() {
        Transaction transaction = new Transaction(OPEN.size());
        OPEN.add(transaction);
        return transaction;
    }

    @Override
    public Transaction openNested() {
        checkInnermost();
        return push();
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
        if (open) abort();
    }

    private void close(Result result) {
        checkInnermost();
        for (int i = closeCallbacks.size() - 1; i >= 0; i--) closeCallbacks.get(i).onClose(this, result);
        open = false;
        OPEN.remove(OPEN.size() - 1);
        if (depth == 0) {
            for (OuterCloseCallback callback : outerCloseCallbacks) callback.afterOuterClose(result);
        }
    }

    private void checkInnermost() {
        if (!open) throw new IllegalStateException("Transaction is closed");
        if (OPEN.get(OPEN.size() - 1) != this) throw new IllegalStateException("A nested transaction is still open");
    }

    @Override
    public int nestingDepth() {
        return depth;
    }

    @Override
    public Transaction getOpenTransaction(int nestingDepth) {
        if (nestingDepth < 0 || nestingDepth >= OPEN.size()) throw new IndexOutOfBoundsException("No open transaction at depth " + nestingDepth);
        return OPEN.get(nestingDepth);
    }

    @Override
    public void addCloseCallback(CloseCallback closeCallback) {
        if (!open) throw new IllegalStateException("Transaction is closed");
        closeCallbacks.add(closeCallback);
    }

    @Override
    public void addOuterCloseCallback(OuterCloseCallback outerCloseCallback) {
        OPEN.get(0).outerCloseCallbacks.add(outerCloseCallback);
    }
}
