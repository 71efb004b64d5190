// Stand-in for Fabric Loader's ClientModInitializer (the "client" entrypoint), written for this host.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
