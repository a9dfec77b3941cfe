// Stand-in for Minecraft's MutableComponent, for building and running here; not shipped.
package net.minecraft.network.chat;

import java.util.Map;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {

    /** English text of the keys the server shows; any other key reads as itself. */
    private static final Map<String, String> ENGLISH = Map.of(
            "multiplayer.player.joined", "%s joined the game",
            "multiplayer.player.left", "%s left the game");

    private final String text;
    /** null for literal text; otherwise text is a translation key. */
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    @Override
    public ChatFormatting getStyle() {
        return style;
    }

    @Override
    public String getString() {
        if (args == null || !ENGLISH.containsKey(text)) return text;
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] instanceof Component ? ((Component) args[i]).getString() : String.valueOf(args[i]);
        }
        return String.format(ENGLISH.get(text), strings);
    }
}
