// Stand-in for Minecraft's chat Component, for building and running here; not shipped.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public interface Component {

    /** The text a player reads. */
    String getString();

    /** The colour it is shown in, or null for the default. */
    ChatFormatting getStyle();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    /** Text looked up by key, with the arguments put in its %s places. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }
}
