// Stand-in for Fabric API's TransactionContext, written for this host.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    /** Called when this transaction closes, in reverse order of registration. */
    void addCloseCallback(CloseCallback closeCallback);

    enum Result {
        ABORTED,
        COMMITTED;

        public boolean wasAborted() { return this == ABORTED; }
    }

    @FunctionalInterface
    interface CloseCallback {
        void onClose(TransactionContext transaction, Result result);
    }
}
