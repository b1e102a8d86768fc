/*
 * Opens the title menu, presses up until its selection is 7, fires, and checks that the game
 * canvas has stopped running.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        GameRun.start();
        GameRun.press(GameRun.LEFT_SOFT);
        while (MenuScreen.instance.menuSelection != 7) {
            GameRun.press(GameRun.UP);
        }
        GameRun.press(GameRun.FIRE);
        assertFalse(GameRun.canvas.running);
    }
}
