// Stand-in for Brigadier's ArgumentBuilder: here the builder is also the command tree's node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    public final String name;
    public final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    public Command<S> command;

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    // A child named like one that stands is merged into it
    public T then(ArgumentBuilder<S, ?> child) {
        ArgumentBuilder<S, ?> standing = children.putIfAbsent(child.name, child);

        if (standing != null) {
            if (child.command != null) {
                standing.command = child.command;
            }

            child.children.values().forEach(standing::then);
        }

        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
