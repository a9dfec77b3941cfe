// Stand-in for Minecraft's PlayerList, for building and running here; not shipped.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {

    private final List<ServerPlayer> players = new ArrayList<ServerPlayer>();

    public PlayerList(List<String> names) {
        for (String name : names) {
            players.add(new ServerPlayer(name));
        }
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Every player's chat: one line on standard output, its colour in brackets. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        String colour = message.getStyle() != null ? "[" + message.getStyle() + "] " : "";
        System.out.println(colour + message.getString());
    }
}
