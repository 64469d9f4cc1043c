// Stand-in for Minecraft's client (class_310): its run directory and its player.
package net.minecraft;

import java.io.File;

public class class_310 {

    private static class_310 instance;

    public final File field_1697;
    /**
     * Never null here, unlike Minecraft outside a world.
     */
    public final class_746 field_1724 = new class_746();

    public class_310(File runDirectory) {
        field_1697 = runDirectory;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }
}
