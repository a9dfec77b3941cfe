// Stand-in for Brigadier's CommandDispatcher, for building and running here; not shipped.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {

    private final List<ArgumentBuilder<S>> roots = new ArrayList<ArgumentBuilder<S>>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Walks the words of the input down the tree; each node must match its word and let the
     * source in, and the last one must have a command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S>> options = roots;
        ArgumentBuilder<S> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = null;
            for (ArgumentBuilder<S> option : options) {
                if (option instanceof LiteralArgumentBuilder
                        && ((LiteralArgumentBuilder<S>) option).getLiteral().equals(word)
                        && option.getRequirement().test(source)) {
                    node = option;
                    break;
                }
            }
            if (node == null) break;
            options = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<S>(source));
    }
}
