package com.brarero.chatgamehelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public class ChatGameHelperClient implements ClientModInitializer {

    private static final String CREATOR = "ExampleDev";

    private static boolean enabled = true;
    private static boolean randomTime = false;
    private static long delayMillis = 1000L;
    private static long randomMinMillis = 1000L;
    private static long randomMaxMillis = 1700L;

    private static final File CONFIG_FILE =
            new File(class_310.method_1551().field_1697, "config/chatgamehelper.json");

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    private static final Pattern WRITE_PATTERN =
            Pattern.compile("write out(?: the word)?:\\s*`([^`]+)`", Pattern.CASE_INSENSITIVE);

    private static final Pattern SOLVE_PATTERN =
            Pattern.compile("solve:\\s*`([^`]+)`", Pattern.CASE_INSENSITIVE);

    private static final Pattern SOLVE_FOR_PATTERN =
            Pattern.compile("solve for:\\s*`([^`]+)`", Pattern.CASE_INSENSITIVE);

    private static final Pattern EQUATION_PATTERN =
            Pattern.compile("(.+?)\\s*=\\s*(-?\\d+(?:\\.\\d+)?)");

    private static String pendingAnswer = null;
    private static long sendAt = 0L;

    private static final List<String> equationLines = new ArrayList<>();
    private static String targetSymbol = null;
    private static boolean collectingEquations = false;

    @Override
    public void onInitializeClient() {
        loadConfig();

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {

            dispatcher.register(
                    ClientCommandManager.literal("cgedit")
                            .then(ClientCommandManager.literal("help")
                                    .executes(context -> {
                                        showHelp();
                                        return 1;
                                    }))
            );

            dispatcher.register(
                    ClientCommandManager.literal("cgedit")
                            .then(ClientCommandManager.literal("stats")
                                    .then(ClientCommandManager.literal("on")
                                            .executes(context -> {
                                                enabled = true;
                                                saveConfig();
                                                sendMessage("§aChatGame Helper: §2ON");
                                                return 1;
                                            })
                                    )
                                    .then(ClientCommandManager.literal("off")
                                            .executes(context -> {
                                                enabled = false;
                                                pendingAnswer = null;
                                                saveConfig();
                                                sendMessage("§cChatGame Helper: §4OFF");
                                                return 1;
                                            })
                                    )
                            )
            );

            dispatcher.register(
                    ClientCommandManager.literal("cgedit")
                            .then(ClientCommandManager.literal("settime")
                                    .then(ClientCommandManager.argument("time", StringArgumentType.word())
                                            .executes(context -> setTime(StringArgumentType.getString(context, "time")))
                                    )
                            )
            );

            dispatcher.register(
                    ClientCommandManager.literal("cgedit")
                            .then(ClientCommandManager.literal("settime")
                                    .then(ClientCommandManager.literal("random")
                                            .executes(context -> setTime("random"))
                                            .then(ClientCommandManager.argument("min", StringArgumentType.word())
                                                    .then(ClientCommandManager.argument("max", StringArgumentType.word())
                                                            .executes(context -> {

                                                                String minText = StringArgumentType.getString(context, "min");
                                                                String maxText = StringArgumentType.getString(context, "max");

                                                                Long min = parseTime(minText);
                                                                Long max = parseTime(maxText);

                                                                if (min == null || max == null || min < 0 || max < 0) {
                                                                    sendMessage("§cInvalid random range!");
                                                                    return 0;
                                                                }

                                                                if (min > max) {
                                                                    long temp = min;
                                                                    min = max;
                                                                    max = temp;
                                                                }

                                                                randomTime = true;
                                                                randomMinMillis = min;
                                                                randomMaxMillis = max;
                                                                saveConfig();

                                                                sendMessage("§aRandom time: §f" + formatTime(min) + " §7- §f" + formatTime(max));
                                                                return 1;
                                                            })
                                                    )
                                            )
                                    )
                            )
            );
        });

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (!enabled) return;

            String text = message.getString().trim();

            Matcher writeMatcher = WRITE_PATTERN.matcher(text);
            if (writeMatcher.find()) {
                scheduleAnswer(writeMatcher.group(1));
                return;
            }

            Matcher solveMatcher = SOLVE_PATTERN.matcher(text);
            if (solveMatcher.find()) {
                Double result = calculateExpression(solveMatcher.group(1));
                if (result != null) {
                    scheduleAnswer(formatNumber(result));
                }
                return;
            }

            Matcher solveForMatcher = SOLVE_FOR_PATTERN.matcher(text);
            if (solveForMatcher.find()) {
                targetSymbol = solveForMatcher.group(1).trim();
                equationLines.clear();
                collectingEquations = true;
                return;
            }

            if (collectingEquations && text.contains("=")) {
                equationLines.add(text);

                if (equationLines.size() >= 3) {
                    String answer = solveSymbolEquations(equationLines, targetSymbol);

                    if (answer != null) {
                        scheduleAnswer(answer);
                    }

                    equationLines.clear();
                    targetSymbol = null;
                    collectingEquations = false;
                }
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (pendingAnswer == null) return;

            if (System.currentTimeMillis() >= sendAt) {
                if (client.field_1724 != null) {
                    client.field_1724.field_3944.method_45729(pendingAnswer);
                }

                pendingAnswer = null;
            }
        });
    }

    private static void showHelp() {
        sendMessage("§b§lChatGame Helper");
        sendMessage("§7Creator: §f" + CREATOR);
        sendMessage("");
        sendMessage("§e/cgedit stats on §7- Enable");
        sendMessage("§e/cgedit stats off §7- Disable");
        sendMessage("§e/cgedit settime 1.5s §7- Set delay");
        sendMessage("§e/cgedit settime 500ms §7- Set delay");
        sendMessage("§e/cgedit settime random §7- Random 1s - 1.7s");
        sendMessage("§e/cgedit settime random 1.5s 3s");
        sendMessage("§7Random between 1.5s and 3s");
        sendMessage("§e/cgedit help §7- Show this help");
    }

    private static int setTime(String value) {
        if (value.equalsIgnoreCase("random")) {
            randomTime = true;
            randomMinMillis = 1000L;
            randomMaxMillis = 1700L;
            saveConfig();
            sendMessage("§aRandom time: §f1s §7- §f1.7s");
            return 1;
        }

        Long millis = parseTime(value);

        if (millis == null || millis < 0) {
            sendMessage("§cInvalid time!");
            sendMessage("§7Example: §f1.5s §7or §f500ms");
            return 0;
        }

        randomTime = false;
        delayMillis = millis;
        saveConfig();

        sendMessage("§aDelay: §f" + formatTime(millis));
        return 1;
    }

    private static void scheduleAnswer(String answer) {
        if (!enabled) return;
        if (pendingAnswer != null) return;

        pendingAnswer = answer;

        long delay;

        if (randomTime) {
            if (randomMaxMillis <= randomMinMillis) {
                delay = randomMinMillis;
            } else {
                delay = randomMinMillis + (long) (Math.random() * (randomMaxMillis - randomMinMillis));
            }
        } else {
            delay = delayMillis;
        }

        sendAt = System.currentTimeMillis() + delay;
    }

    private static Long parseTime(String text) {
        try {
            text = text.trim().toLowerCase(Locale.ROOT);

            if (text.endsWith("ms")) {
                double value = Double.parseDouble(text.substring(0, text.length() - 2));
                return Math.round(value);
            }

            if (text.endsWith("s")) {
                double value = Double.parseDouble(text.substring(0, text.length() - 1));
                return Math.round(value * 1000.0);
            }

            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String formatTime(long millis) {
        if (millis % 1000 == 0) {
            return (millis / 1000) + "s";
        }
        return String.format(Locale.US, "%.3fs", millis / 1000.0);
    }

    private static void sendMessage(String message) {
        class_310 client = class_310.method_1551();

        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(message), false);
        }
    }

    private static void loadConfig() {
        try {
            if (!CONFIG_FILE.exists()) {
                saveConfig();
                return;
            }

            Config config;
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                config = GSON.fromJson(reader, Config.class);
            }

            if (config == null) return;

            enabled = config.enabled;
            randomTime = config.randomTime;
            delayMillis = config.delayMillis;
            randomMinMillis = config.randomMinMillis;
            randomMaxMillis = config.randomMaxMillis;
        } catch (Exception ignored) {
        }
    }

    private static void saveConfig() {
        try {
            File parent = CONFIG_FILE.getParentFile();

            if (parent != null) {
                parent.mkdirs();
            }

            Config config = new Config();
            config.enabled = enabled;
            config.randomTime = randomTime;
            config.delayMillis = delayMillis;
            config.randomMinMillis = randomMinMillis;
            config.randomMaxMillis = randomMaxMillis;

            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(config, writer);
            }
        } catch (Exception ignored) {
        }
    }

    private static Double calculateExpression(String expression) {
        try {
            expression = expression
                    .replace("×", "*")
                    .replace("x", "*")
                    .replace("X", "*")
                    .replace("÷", "/")
                    .replace(" ", "");

            return new MathParser(expression).parse();
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String formatNumber(double number) {
        if (number == Math.floor(number)) {
            return String.valueOf((long) number);
        }

        return String.valueOf(number);
    }

    // Solves a system of three symbol equations via Gauss-Jordan elimination with partial pivoting
    private static String solveSymbolEquations(List<String> equations, String target) {
        try {
            Set<String> symbols = new LinkedHashSet<>();
            List<Map<String, Double>> rows = new ArrayList<>();
            List<Double> results = new ArrayList<>();

            for (String equation : equations) {
                Matcher matcher = EQUATION_PATTERN.matcher(equation);

                if (!matcher.find()) continue;

                String left = matcher.group(1);
                double right = Double.parseDouble(matcher.group(2));

                Map<String, Double> values = parseSymbolExpression(left);
                symbols.addAll(values.keySet());
                rows.add(values);
                results.add(right);
            }

            if (rows.size() < 3) return null;
            if (!symbols.contains(target)) return null;

            List<String> symbolList = new ArrayList<>(symbols);
            if (symbolList.size() != 3) return null;

            double[][] matrix = new double[3][4];

            for (int row = 0; row < 3; row++) {
                Map<String, Double> values = rows.get(row);

                for (int col = 0; col < 3; col++) {
                    String symbol = symbolList.get(col);
                    matrix[row][col] = values.getOrDefault(symbol, 0.0);
                }

                matrix[row][3] = results.get(row);
            }

            for (int col = 0; col < 3; col++) {
                int pivot = col;

                for (int row = col + 1; row < 3; row++) {
                    if (Math.abs(matrix[row][col]) > Math.abs(matrix[pivot][col])) {
                        pivot = row;
                    }
                }

                if (Math.abs(matrix[pivot][col]) < 0.000001) {
                    return null;
                }

                double[] temp = matrix[col];
                matrix[col] = matrix[pivot];
                matrix[pivot] = temp;

                double divisor = matrix[col][col];

                for (int j = col; j < 4; j++) {
                    matrix[col][j] /= divisor;
                }

                for (int row = 0; row < 3; row++) {
                    if (row == col) continue;

                    double factor = matrix[row][col];

                    for (int j = col; j < 4; j++) {
                        matrix[row][j] -= factor * matrix[col][j];
                    }
                }
            }

            int targetIndex = symbolList.indexOf(target);

            if (targetIndex < 0) return null;

            double answer = 0;

            for (int row = 0; row < 3; row++) {
                boolean targetRow = true;

                for (int col = 0; col < 3; col++) {
                    double expected = col == targetIndex ? 1 : 0;

                    if (Math.abs(matrix[row][col] - expected) > 0.000001) {
                        targetRow = false;
                        break;
                    }
                }

                if (targetRow) {
                    answer = matrix[row][3];
                    break;
                }
            }

            return formatNumber(answer);
        } catch (Exception ignored) {
            return null;
        }
    }

    // Counts how often each symbol appears in a sum like "A+A+B"
    private static Map<String, Double> parseSymbolExpression(String expression) {
        Map<String, Double> values = new HashMap<>();

        expression = expression.replace(" ", "");

        String[] parts = expression.split("\\+");

        for (String part : parts) {
            if (part.isEmpty()) continue;

            values.put(part, values.getOrDefault(part, 0.0) + 1.0);
        }

        return values;
    }

    private static class Config {
        boolean enabled = true;
        boolean randomTime = false;
        long delayMillis = 1000L;
        long randomMinMillis = 1000L;
        long randomMaxMillis = 1700L;
    }

    private static class MathParser {

        private final String input;
        private int position = 0;

        MathParser(String input) {
            this.input = input;
        }

        double parse() {
            double result = parseExpression();

            if (position != input.length()) {
                throw new IllegalArgumentException();
            }

            return result;
        }

        private double parseExpression() {
            double result = parseTerm();

            while (position < input.length()) {
                char operator = input.charAt(position);

                if (operator == '+') {
                    position++;
                    result += parseTerm();
                } else if (operator == '-') {
                    position++;
                    result -= parseTerm();
                } else {
                    break;
                }
            }

            return result;
        }

        private double parseTerm() {
            double result = parseFactor();

            while (position < input.length()) {
                char operator = input.charAt(position);

                if (operator == '*') {
                    position++;
                    result *= parseFactor();
                } else if (operator == '/') {
                    position++;
                    result /= parseFactor();
                } else {
                    break;
                }
            }

            return result;
        }

        private double parseFactor() {
            if (position < input.length() && input.charAt(position) == '(') {
                position++;

                double result = parseExpression();

                if (position < input.length() && input.charAt(position) == ')') {
                    position++;
                    return result;
                }

                throw new IllegalArgumentException();
            }

            int start = position;

            if (position < input.length() && (input.charAt(position) == '-' || input.charAt(position) == '+')) {
                position++;
            }

            while (position < input.length()
                    && (Character.isDigit(input.charAt(position)) || input.charAt(position) == '.')) {
                position++;
            }

            if (start == position) {
                throw new IllegalArgumentException();
            }

            return Double.parseDouble(input.substring(start, position));
        }
    }
}
