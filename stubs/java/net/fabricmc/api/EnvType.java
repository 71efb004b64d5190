// Stand-in for Fabric Loader's EnvType, written for this host.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
