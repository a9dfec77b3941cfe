// Stand-in for Brigadier's LiteralArgumentBuilder, for building and running here; not shipped.
package com.mojang.brigadier.builder;

/** A node matched by one fixed word. */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S> {

    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<S>(name);
    }

    public String getLiteral() {
        return literal;
    }
}
