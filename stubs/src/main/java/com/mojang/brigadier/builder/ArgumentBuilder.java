// Stand-in for Brigadier's ArgumentBuilder, for building and running here; not shipped.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

/** One node of the command tree: what runs there, who may reach it, and the nodes below. */
public abstract class ArgumentBuilder<S> {

    private final List<ArgumentBuilder<S>> children = new ArrayList<ArgumentBuilder<S>>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public List<ArgumentBuilder<S>> getChildren() {
        return children;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }
}
