// Stand-in for Minecraft's text (class_2561): a literal text, whose getString() comes from Brigadier's Message.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {

    static class_2561 method_43470(String text) {
        return () -> text;
    }
}
