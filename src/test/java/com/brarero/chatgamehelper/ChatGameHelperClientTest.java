/*
 * Runs the chat game mod end to end inside the game's Main: @BeforeAll starts it once in
 * target/test-run, and each test types lines through play(), which ticks once and returns
 * everything printed since. Lines starting with a slash run as /cgedit commands, others arrive as
 * game messages, and a sent answer prints as "<Player> ...". The settings file is read back as
 * JSON to check what each command saved. All tests share the mod's static state, so each one
 * starts from the reset in @BeforeEach, and the delay tests sleep past the delay before ticking
 * again.
 */
package com.brarero.chatgamehelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The mod's state is static: one start and one run directory for the whole run
class ChatGameHelperClientTest {

    private static final File RUN = new File("target/test-run");
    private static final File CONFIG = new File(RUN, "config/chatgamehelper.json");
    /**
     * Collects standard output once start() redirects it; play() empties it first, so each call
     * returns only its own output.
     */
    private static final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private static JsonElement configAtStart;

    @BeforeAll
    static void start() throws Exception {
        // Removing a file left by an earlier run makes start write the defaults that are checked
        // below.
        CONFIG.delete();
        System.setOut(new PrintStream(shown, true, StandardCharsets.UTF_8));
        Main.start(RUN);
        configAtStart = config();
    }

    @BeforeEach
    void reset() {
        // Turning the mod off then on drops any answer still pending from an earlier test, and a 0
        // ms delay lets answers print in the same call that typed the game.
        play("/cgedit stats off", "/cgedit stats on", "/cgedit settime 0ms");
    }

    // Types each line as the stand-in game does, then ticks; gives what came back
    private static String play(String... lines) {
        shown.reset();

        for (String line : lines) {
            Main.type(line);
        }

        // One tick follows all the lines, and only answers whose delay has passed print in it, so
        // play() with no lines is just a later tick.
        Main.tick();
        return shown.toString(StandardCharsets.UTF_8);
    }

    private static JsonElement config() throws Exception {
        return JsonParser.parseString(Files.readString(CONFIG.toPath()));
    }

    /**
     * parseString is lenient, so expected values may be written with unquoted keys.
     */
    private static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    @Test
    void startWritesDefaultSettings() {
        assertEquals(json("{enabled: true, randomTime: false, delayMillis: 1000, randomMinMillis: 1000, randomMaxMillis: 1700}"), configAtStart);
    }

    @Test
    void helpShowsTheCommands() {
        String help = play("/cgedit help");

        assertTrue(help.startsWith("ChatGame Helper\n"));
        assertTrue(help.contains("/cgedit settime random - Random 1s - 1.7s\n"));
        assertEquals("Unknown or incomplete command\n", play("/cgedit"));
    }

    @Test
    void statsOffDropsThePendingAnswerAndIgnoresGames() throws Exception {
        play("/cgedit settime 100ms", "Write out the word: `apple`");

        // Turning off drops the pending apple answer and ignores pear, so only the status line
        // shows; 150 ms later, past the delay, still nothing comes.
        assertEquals("ChatGame Helper: OFF\n", play("/cgedit stats off", "Write out the word: `pear`"));
        assertEquals(false, config().getAsJsonObject().get("enabled").getAsBoolean());
        assertEquals("ChatGame Helper: ON\n", play("/cgedit stats on"));
        assertEquals(true, config().getAsJsonObject().get("enabled").getAsBoolean());

        Thread.sleep(150);
        assertEquals("", play());
    }

    @Test
    void setTimeTakesSecondsAndMillisecondsAndRefusesOtherValues() throws Exception {
        assertEquals("Delay: 1.500s\n", play("/cgedit settime 1.5s"));
        assertEquals("Delay: 0.500s\n", play("/cgedit settime 500ms"));

        // A word with no number, a number with no unit and a negative time are each refused, and
        // the delay stays at 500 ms.
        for (String value : new String[] {"abc", "5", "-1s"}) {
            assertEquals("Invalid time!\nExample: 1.5s or 500ms\n", play("/cgedit settime " + value));
        }

        assertEquals(json("{enabled: true, randomTime: false, delayMillis: 500, randomMinMillis: 1000, randomMaxMillis: 1700}"), config());
    }

    @Test
    void setTimeRandomTakesOneToOnePointSevenSeconds() throws Exception {
        play("/cgedit settime random 2s 3s");

        // The plain form brings the range back to 1000–1700 ms, whatever range the form above set.
        assertEquals("Random time: 1s - 1.7s\n", play("/cgedit settime random"));
        assertEquals(json("{enabled: true, randomTime: true, delayMillis: 0, randomMinMillis: 1000, randomMaxMillis: 1700}"), config());
    }

    @Test
    void setTimeRandomRangeSwapsAReversedRangeAndHoldsTheAnswerWithinIt() throws Exception {
        assertEquals("Random time: 0.100s - 0.200s\n", play("/cgedit settime random 200ms 100ms"));
        assertEquals("Invalid random range!\n", play("/cgedit settime random 1s abc"));
        assertEquals(json("{enabled: true, randomTime: true, delayMillis: 0, randomMinMillis: 100, randomMaxMillis: 200}"), config());

        // The answer waits at least 100 ms, so nothing shows yet; after 250 ms, past the 200 ms
        // bound, the next tick sends it.
        assertEquals("", play("Write out the word: `cherry`"));
        Thread.sleep(250);
        assertEquals("<Player> cherry\n", play());
    }

    @Test
    void writeOutSaysTheWord() {
        assertEquals("<Player> banana\n", play("Write out the word: `banana`"));
    }

    @Test
    void solveSaysTheResult() {
        // 3 x 4 is 12, and 12 plus 12 gives 24; a malformed sum gives no answer.
        assertEquals("<Player> 24\n", play("Solve: `12 + 3 x 4`"));
        assertEquals("", play("Solve: `12 + * 4`"));
    }

    @Test
    void parserKeepsParenthesesAndItsSignsAndRefusesWhatIsOpen() {
        // (2 + 3) × 4 ÷ 2 gives 10; 10 - 5 / 2 X 3 works out as 10 - 7.5 = 2.5; an open or a stray
        // parenthesis gives nothing.
        assertEquals("<Player> 10\n", play("Solve: `(2 + 3) × 4 ÷ 2`"));
        assertEquals("<Player> 2.5\n", play("Solve: `10 - 5 / 2 X 3`"));
        assertEquals("", play("Solve: `(2 + 3`"));
        assertEquals("", play("Solve: `2 + 3)`"));
    }

    @Test
    void solveForSaysTheSymbol() {
        // The third equation completes the system across calls: 2A+B=10, A+B+C=12 and A+2C=13 give
        // A=3, B=4, C=5.
        assertEquals("", play("Solve for: `B`", "A+A+B = 10", "A+B+C = 12"));
        assertEquals("<Player> 4\n", play("A+C+C = 13"));
    }

    @Test
    void solveForGivesNoAnswerToASingularSystemOrAnUnknownSymbol() {
        // The second equation is twice the first, so there is no single solution; in the next
        // case, D appears in no equation.
        assertEquals("", play("Solve for: `B`", "A+B+C = 3", "A+A+B+B+C+C = 6", "A+C = 2"));
        assertEquals("", play("Solve for: `D`", "A+A+B = 10", "A+B+C = 12", "A+C+C = 13"));
    }

    @Test
    void oneAnswerIsHeldUntilItsDelayHasPassed() throws Exception {
        play("/cgedit settime 100ms");

        // The second game is due at the same time as the first but never prints, so only one
        // answer is held.
        assertEquals("", play("Write out the word: `first`", "Write out the word: `second`"));
        Thread.sleep(150);
        assertEquals("<Player> first\n", play());
        assertEquals("", play());
    }

    // The next start runs in a class loader of its own, as a new game would
    @Test
    void nextStartTakesTheSavedSettings() throws Exception {
        play("/cgedit settime 250ms", "/cgedit settime random 0ms 0ms", "/cgedit stats off");
        URL[] classpath = Stream.of(Main.class, ChatGameHelperClient.class, Gson.class)
                .map(type -> type.getProtectionDomain().getCodeSource().getLocation())
                .toArray(URL[]::new);

        // With the platform loader as parent, Main, the mod and Gson load anew with empty static
        // state and read the saved file; System is shared, so their output still lands in shown.
        try (URLClassLoader loader = new URLClassLoader(classpath, ClassLoader.getPlatformClassLoader())) {
            Class<?> game = loader.loadClass(Main.class.getName());
            Method type = game.getMethod("type", String.class);
            game.getMethod("start", File.class).invoke(null, RUN);

            shown.reset();
            // The saved off state holds, so this game gets no answer.
            type.invoke(null, "Write out the word: `again`");
            game.getMethod("tick").invoke(null);
            type.invoke(null, "/cgedit stats on");
        }

        assertEquals("ChatGame Helper: ON\n", shown.toString(StandardCharsets.UTF_8));
        // delayMillis keeps 250 alongside random time and the saved 0–0 range.
        assertEquals(json("{enabled: true, randomTime: true, delayMillis: 250, randomMinMillis: 0, randomMaxMillis: 0}"), config());
    }
}
