/*
 * Drives the game's start through shared static state, each test building on the last. The tests
 * run in name order, so a starts the game and waits for the menu phase, and b, c and d reuse that
 * menu. Each step presses a key through GameRun, then checks the screen id, the menu selection or
 * a flag, polling with GameRun.waitFor where the change is not immediate.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start: title, main menu, Continue without a save, new game into the first scene. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    /**
     * Presses DOWN until the selection equals the asked entry, so DOWN must reach every entry
     * because nothing else ends the loop.
     */
    static void toMenuEntry(int selection) throws Exception {
        while (MenuScreen.instance.menuSelection != selection) {
            GameRun.press(GameRun.DOWN);
        }
    }

    @Test
    public void a_titleAnimationPlaysThenMainMenuShows() throws Exception {
        GameRun.start();
        assertEquals(0, BattleScreen.screenId);
        GameRun.press(GameRun.LEFT_SOFT);
        assertEquals(21, BattleScreen.screenId);
        assertTrue(GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() {
                return MenuScreen.instance.phase == 6;
            }
        }, 20000));
    }

    @Test
    public void b_menuMovesAndShowsHelpAboutAndMusic() throws Exception {
        GameRun.press(GameRun.DOWN);
        assertEquals(3, MenuScreen.instance.menuSelection);
        GameRun.press(GameRun.UP);
        GameRun.press(GameRun.UP);
        assertEquals(7, MenuScreen.instance.menuSelection);
        // Each pair is a menu entry and the screen id it opens; RIGHT_SOFT must return to screen
        // 21 so the next entry starts from the menu.
        int[][] entries = {{5, 78}, {6, 79}, {4, 80}};
        for (int i = 0; i < entries.length; i++) {
            toMenuEntry(entries[i][0]);
            GameRun.press(GameRun.FIRE);
            assertEquals(entries[i][1], BattleScreen.screenId);
            GameRun.press(GameRun.RIGHT_SOFT);
            assertEquals(21, BattleScreen.screenId);
        }
    }

    @Test
    public void c_continueWithoutASaveDoesNothing() throws Exception {
        toMenuEntry(3);
        // With no save, FIRE on entry 3 must leave the screen id and canvas state unchanged.
        GameRun.press(GameRun.FIRE);
        assertEquals(21, BattleScreen.screenId);
        assertEquals(1, GameRun.canvas.state);
    }

    @Test
    public void d_newGameShowsIntroThenHeroSelectThenTheFirstScene() throws Exception {
        toMenuEntry(2);
        GameRun.press(GameRun.FIRE);
        assertEquals(77, BattleScreen.screenId);
        assertTrue(GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() {
                return MenuScreen.instance.textLines != null;
            }
        }, 5000));
        GameRun.press(GameRun.FIRE);
        assertTrue(GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() {
                return BattleScreen.screenId == 42;
            }
        }, 5000));
        GameRun.press(GameRun.FIRE);
        assertTrue(GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() {
                return BattleScreen.screenId == 2;
            }
        }, 10000));
        assertEquals(43, BattleScreen.instance.mapId);
        assertSame(BattleScreen.instance, GameRun.canvas.current);
    }
}
