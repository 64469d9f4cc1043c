// Stand-in for Brigadier's CommandContext: the arguments of an executed command.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {

    private final Map<String, Object> arguments;

    public CommandContext(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public <V> V getArgument(String name, Class<V> type) {
        // A missing name gives null; Brigadier throws.
        return type.cast(arguments.get(name));
    }
}
