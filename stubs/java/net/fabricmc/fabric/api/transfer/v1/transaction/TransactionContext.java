// Stand-in for Fabric API's TransactionContext, written for this host.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    /** Opens a transaction nested in this one, which must be the innermost open transaction. */
    Transaction openNested();

    /** 0 for the outer transaction, 1 for one nested in it, and so on. */
    int nestingDepth();

    Transaction getOpenTransaction(int nestingDepth);

    /** Called when this transaction closes, in reverse order of registration. */
    void addCloseCallback(CloseCallback closeCallback);

    /** Called after the outer transaction has closed. */
    void addOuterCloseCallback(OuterCloseCallback outerCloseCallback);

    enum Result {
        ABORTED,
        COMMITTED;

        public boolean wasAborted() { return this == ABORTED; }

        public boolean wasCommitted() { return this == COMMITTED; }
    }

    @FunctionalInterface
    interface CloseCallback {
        void onClose(TransactionContext transaction, Result result);
    }

    @FunctionalInterface
    interface OuterCloseCallback {
        void afterOuterClose(Result result);
    }
}
