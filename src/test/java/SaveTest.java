import static org.junit.Assert.*;

import org.junit.Test;

public class SaveTest {
    static BattleScreen game() {
        return (BattleScreen) GameRun.canvas.battle;
    }

    static void toMap43() throws Exception {
        GameRun.start();
        GameRun.press(GameRun.LEFT_SOFT);
        assertTrue(GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() { return MenuScreen.instance.phase == 6; }
        }, 20000));
        GameRun.press(GameRun.FIRE);
        System.out.println("after new game: " + BattleScreen.screenId);
        Thread.sleep(2000);
        GameRun.press(GameRun.FIRE);
        System.out.println("after skip: " + BattleScreen.screenId + " cursor " + MenuScreen.instance.cursor);
        GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == 42; }
        }, 5000);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == 2; }
        }, 10000);
        System.out.println("screen " + BattleScreen.screenId + " map " + game().mapId);
    }

    @Test
    public void explore() throws Exception {
        toMap43();
        GameRun.press(GameRun.LEFT_SOFT);
        System.out.println("menu: screen " + BattleScreen.screenId + " sel " + game().selectedIndex);
        for (int i = 0; i < 6; i++) GameRun.press(GameRun.DOWN);
        System.out.println("menu: screen " + BattleScreen.screenId + " sel " + game().mainMenuOptions[game().selectedIndex]);
        GameRun.press(GameRun.FIRE);
        System.out.println("asked: screen " + BattleScreen.screenId + " msg " + BattleScreen.message);
        Thread.sleep(1000);
        GameRun.press(GameRun.LEFT_SOFT);
        System.out.println("after yes: screen " + BattleScreen.screenId + " msg " + BattleScreen.message);
        Thread.sleep(3000);
        BattleScreen g = game();
        System.out.println("later: screen " + BattleScreen.screenId + " msg " + BattleScreen.message + " units " + g.units.size()+" gold "+g.gold+" pos "+g.player.x+","+g.player.y+" bag "+g.getList(0).size()+" q "+g.activeEntries.size());
        GameRun.press(GameRun.DOWN); GameRun.press(GameRun.DOWN);
        System.out.println("sel " + g.mainMenuOptions[g.selectedIndex]);
        GameRun.press(GameRun.FIRE);
        System.out.println("exit asked: " + BattleScreen.screenId + " " + BattleScreen.message);
        Thread.sleep(1000);
        GameRun.press(GameRun.FIRE);
        Thread.sleep(1000);
        System.out.println("after exit: " + BattleScreen.screenId + " state " + GameRun.canvas.state + " phase " + MenuScreen.instance.phase);
        GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() { return MenuScreen.instance.phase == 6; }
        }, 20000);
        GameRun.press(GameRun.DOWN);
        System.out.println("menuSel " + MenuScreen.instance.menuSelection + " has " + MenuScreen.instance.hasSaveRecord());
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == 2; }
        }, 10000);
        Thread.sleep(2000);
        g = game();
        System.out.println("continued: screen " + BattleScreen.screenId + " map " + g.mapId + " units " + g.units.size()+" gold "+g.gold+" pos "+g.player.x+","+g.player.y+" bag "+g.getList(0).size()+" q "+g.activeEntries.size() + " msg " + BattleScreen.message);
    }
}
