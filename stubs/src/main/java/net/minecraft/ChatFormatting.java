// Stand-in for Minecraft's ChatFormatting, for building and running here; not shipped.
package net.minecraft;

public enum ChatFormatting {
    YELLOW
}
