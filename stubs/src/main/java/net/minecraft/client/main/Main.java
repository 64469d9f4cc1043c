// Stand-in game client, playing the host's part: it makes the client with its run directory and player,
// loads each mod's client entrypoint from fabric.mod.json as Fabric Loader does, then carries typed
// commands, game messages and ticks to the mods, all on one thread.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Main {

    private static final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private static class_310 client;

    // Reads standard input until it ends; a tick every 50 ms
    public static void main(String[] args) throws Exception {
        start(new File("run"));

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add));
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.currentTimeMillis();

        while (reader.isAlive() || !lines.isEmpty()) {
            String line = lines.poll(Math.max(0, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);

            if (line != null) {
                type(line);
            }

            if (System.currentTimeMillis() >= nextTick) {
                tick();
                nextTick += 50;
            }
        }
    }

    public static void start(File runDirectory) throws Exception {
        client = new class_310(runDirectory);

        for (URL mod : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(mod.openStream(), StandardCharsets.UTF_8)) {
                JsonElement entrypoints = JsonParser.parseReader(reader).getAsJsonObject().get("entrypoints");

                // Reads each client entrypoint only as a plain class name; Fabric Loader also
                // accepts objects naming an adapter and a value.
                for (JsonElement entrypoint : entrypoints.getAsJsonObject().getAsJsonArray("client")) {
                    Class<?> type = Class.forName(entrypoint.getAsString());
                    ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
                }
            }
        }

        // Passes null registry access; Fabric passes a real one.
        ClientCommandRegistrationCallback.EVENT.fire(callback -> callback.register(dispatcher, null));
    }

    // A line that starts with / is a command, any other a game message
    public static void type(String line) {
        if (!line.startsWith("/")) {
            ClientReceiveMessageEvents.GAME.fire(listener -> listener.onReceiveGameMessage(class_2561.method_43470(line), false));
            return;
        }

        try {
            dispatcher.execute(line.substring(1));
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }

    public static void tick() {
        ClientTickEvents.END_CLIENT_TICK.fire(listener -> listener.onEndTick(client));
    }
}
