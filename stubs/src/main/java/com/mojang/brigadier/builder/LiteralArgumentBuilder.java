// Stand-in for Brigadier's LiteralArgumentBuilder: a word typed as it is named.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private LiteralArgumentBuilder(String name) {
        super(name);
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }
}
