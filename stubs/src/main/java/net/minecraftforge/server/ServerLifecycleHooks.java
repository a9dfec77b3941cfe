// Stand-in for Forge's ServerLifecycleHooks, for building and running here; not shipped.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {

    private static volatile MinecraftServer currentServer;

    /** The running server, or null before one has started. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
