// Stand-in for Minecraft's client player (class_746): what it is shown is printed a line each, without formatting codes.
package net.minecraft;

public class class_746 {

    public final class_634 field_3944 = new class_634();

    /**
     * Overlay is ignored; Minecraft shows it on the action bar.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println(message.getString().replaceAll("§.", ""));
    }
}
