// Stand-in for Minecraft's CommandSourceStack, for building and running here; not shipped.
package net.minecraft.commands;

/** Who runs a command: the console (level 4) or a player (level 0, no operator). */
public class CommandSourceStack {

    private final int permissionLevel;

    public CommandSourceStack(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }
}
