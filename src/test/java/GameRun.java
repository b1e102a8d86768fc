import org.microemu.app.Headless;

/** Starts the real GameMidlet in MicroEmulator without a window, and presses the phone's keys. */
public class GameRun {
    /**
     * Key codes as passed to the canvas's keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static GameCanvas canvas;

    static GameCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--usesystemclassloader", "GameMidlet"});
            // Waits at most 200 × 50 ms = 10 s for the MIDlet and its canvas.
            for (int i = 0; i < 200 && (GameMidlet.instance == null || GameMidlet.instance.canvas == null); i++) {
                Thread.sleep(50);
            }
            canvas = GameMidlet.instance.canvas;
        }
        return canvas;
    }

    /** Presses and lets go of a key, then lets the game run a few steps. */
    static void press(int key) throws Exception {
        canvas.keyPressed(key);
        // The pauses let the game loop see the key down and the key up on separate steps.
        Thread.sleep(150);
        canvas.keyReleased(key);
        Thread.sleep(150);
    }

    /** Holds a key down for ms milliseconds. */
    static void hold(int key, int ms) throws Exception {
        canvas.keyPressed(key);
        Thread.sleep(ms);
        canvas.keyReleased(key);
        Thread.sleep(100);
    }

    /** A new game begins with the first scene giving its first task: waits until it is given and the scene shows. */
    static void begun() throws Exception {
        waitFor(new Condition() {
            public boolean holds() { return BattleScreen.instance.activeEntries.size() > 0 && BattleScreen.screenId == 2; }
        }, 20000);
    }

    interface Condition {
        boolean holds();
    }

    /** Waits up to ms milliseconds for the condition; tells whether it came. */
    static boolean waitFor(Condition c, int ms) throws Exception {
        for (int t = 0; t < ms; t += 50) {
            if (c.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        // A last check after the time runs out, so a condition that comes during the final sleep
        // still counts.
        return c.holds();
    }
}
