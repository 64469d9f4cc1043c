// Stand-in for Brigadier's CommandDispatcher: registers commands and executes a typed line word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {

    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    // A word takes the literal child of its name, else the argument child
    public int execute(String input) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> arguments = new HashMap<>();

        // Trims the line and splits it on runs of spaces, so stray spaces are accepted; Brigadier
        // reads exactly one space between arguments.
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = node.children.get(word);

            if (!(next instanceof LiteralArgumentBuilder)) {
                next = node.children.values().stream()
                        .filter(child -> child instanceof RequiredArgumentBuilder)
                        .findFirst()
                        .orElseThrow(CommandDispatcher::unknown);
                arguments.put(next.name, ((RequiredArgumentBuilder<S, ?>) next).type.parse(word));
            }

            node = next;
        }

        if (node.command == null) {
            throw unknown();
        }

        return node.command.run(new CommandContext<>(arguments));
    }

    private static CommandSyntaxException unknown() {
        return new CommandSyntaxException(() -> "Unknown or incomplete command");
    }
}
