import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void titleAnimationPlaysThenMainMenuShows() throws Exception {
        GameCanvas canvas = GameRun.start();
        assertEquals(0, BattleScreen.screenId);
        GameRun.press(GameRun.LEFT_SOFT);
        assertEquals(21, BattleScreen.screenId);
        assertTrue(GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() {
                return MenuScreen.instance.phase == 6;
            }
        }, 20000));
    }
}
