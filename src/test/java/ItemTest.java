import static org.junit.Assert.*;

import org.junit.Test;

public class ItemTest {
    static BattleScreen game() {
        return (BattleScreen) GameRun.canvas.battle;
    }

    static void until(final int screen, int ms) throws Exception {
        assertTrue("screen " + screen + ", is " + BattleScreen.screenId, GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == screen; }
        }, ms));
    }

    static void newGame() throws Exception {
        GameRun.start();
        GameRun.press(GameRun.LEFT_SOFT);
        assertTrue(GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() { return MenuScreen.instance.phase == 6; }
        }, 20000));
        GameRun.press(GameRun.FIRE);
        Thread.sleep(1000);
        GameRun.press(GameRun.FIRE);
        until(42, 5000);
        GameRun.press(GameRun.FIRE);
        until(2, 10000);
    }

    static void p(int key) throws Exception {
        GameRun.press(key);
        System.out.println("key " + key + " -> screen " + BattleScreen.screenId + " hist " + BattleScreen.screenHistory + " tab " + (game().currentAction == null ? -1 : game().currentAction.tab));
    }

    @Test
    public void explore() throws Exception {
        newGame();
        BattleScreen g = game();
        System.out.println("map " + g.mapId + " units " + g.units.size());
        p(GameRun.LEFT_SOFT);
        p(GameRun.DOWN);
        p(GameRun.FIRE);
        p(GameRun.FIRE);
        p(GameRun.DOWN);
        p(GameRun.FIRE);
        p(GameRun.RIGHT);
        p(GameRun.RIGHT);
        p(GameRun.RIGHT_SOFT);
        p(GameRun.RIGHT_SOFT);
        p(GameRun.RIGHT_SOFT);
        p(GameRun.RIGHT_SOFT);
        p(GameRun.RIGHT_SOFT);
    }
}
