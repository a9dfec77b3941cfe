// Stand-in for Minecraft's ServerPlayer, for building and running here; not shipped.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;

public class ServerPlayer {

    private final String name;

    public ServerPlayer(String name) {
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }
}
