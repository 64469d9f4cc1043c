// Stand-in for Brigadier's ArgumentType: turns a typed word into the argument's value.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {

    /**
     * Brigadier's parse reads a StringReader and can throw.
     */
    T parse(String word);
}
