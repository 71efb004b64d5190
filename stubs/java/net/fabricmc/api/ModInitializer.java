// Stand-in for Fabric Loader's ModInitializer (the "main" entrypoint), written for this host.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
