// Stand-in for Minecraft's client network handler (class_634): a chat message sent is printed as the player's.
package net.minecraft;

public class class_634 {

    public void method_45729(String message) {
        // Prints instead of sending.
        System.out.println("<Player> " + message);
    }
}
