import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

/** Saving, Continue after a restart, the purchase prompts, played with keys; then the rules they rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    /**
     * Shared by the tests in name order: a creates home, b sets savedGame, and c needs both.
     */
    static String home, savedGame;

    /** Starts the game with its record store in files under home (as the GUI emulator keeps it), up to the title menu. */
    static void startOnDisk(String home) throws Exception {
        // Set before the emulator starts, so the file record store lands under home, where the
        // child JVM of test c reads it back.
        System.setProperty("user.home", home);
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "GameMidlet"});
        // Waits up to 200 times 50 ms, 10 s, for the MIDlet and its canvas.
        for (int i = 0; i < 200 && (GameMidlet.instance == null || GameMidlet.instance.canvas == null); i++) {
            Thread.sleep(50);
        }
        // The tests read the game's state from GameRun.canvas.
        GameRun.canvas = GameMidlet.instance.canvas;
        // Left soft skips the title animation; phase 6 is the main menu shown.
        GameRun.press(GameRun.LEFT_SOFT);
        until(new GameRun.Condition() {
            public boolean holds() { return MenuScreen.instance.phase == 6; }
        });
    }

    static BattleScreen game() {
        return BattleScreen.instance;
    }

    /** Chooses an entry of the title menu. */
    static void title(int entry) throws Exception {
        // Selections 2 to 7 wrap, so six presses reach any entry; fire then takes whatever is
        // selected.
        for (int i = 0; i < 6 && MenuScreen.instance.menuSelection != entry; i++) {
            GameRun.press(GameRun.DOWN);
        }
        GameRun.press(GameRun.FIRE);
    }

    /** Opens the game menu in a scene (unless it is open) and chooses an entry. */
    static void gameMenu(String entry) throws Exception {
        if (BattleScreen.screenId == 2) {
            GameRun.press(GameRun.LEFT_SOFT);
        }
        assertEquals(21, BattleScreen.screenId);
        for (int i = 0; i < 9 && !game().mainMenuOptions[game().selectedIndex].equals(entry); i++) {
            GameRun.press(GameRun.DOWN);
        }
        GameRun.press(GameRun.FIRE);
    }

    static void until(GameRun.Condition c) throws Exception {
        assertTrue("screen " + BattleScreen.screenId, GameRun.waitFor(c, 20000));
    }

    static void until(final int screen) throws Exception {
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == screen; }
        });
    }

    /** Answers the confirm box with the key once it shows, settled, a text that holds asked. */
    static void answer(String asked, int key) throws Exception {
        // Screen 8 is the confirm box; its message is checked only after the fade ends.
        until(8);
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.isFadeDone(); }
        });
        assertTrue(BattleScreen.message, BattleScreen.message.indexOf(asked) != -1);
        GameRun.press(key);
    }

    /** Confirms a purchase prompt: the unpaid answer shows, then the screen back comes. */
    static void refused(String asked, int back) throws Exception {
        // Left soft confirms; SmsGateway.charge returns false unless setPaid was called, so the
        // payment fails.
        answer(asked, GameRun.LEFT_SOFT);
        until(new GameRun.Condition() {
            public boolean holds() { return "Оплата не прошла, покупка не состоялась".equals(BattleScreen.message); }
        });
        until(back);
    }

    /** Map, place, gold, party (kind, level, experience, HP, skills), bag and quests of the game. */
    static String describe(BattleScreen g) {
        String s = g.mapId + " " + g.player.x + "," + g.player.y + " " + g.gold;
        for (int i = 0; i < g.units.size(); i++) {
            Unit u = (Unit) g.units.elementAt(i);
            s += " " + u.index + "/" + u.turnCount + "/" + u.energy + "/" + u.hp + "/" + u.maxHp;
            for (int j = 0; j < 4; j++) {
                s += "/" + u.slots[j][0] + ":" + u.slots[j][1] + ":" + u.slots[j][2];
            }
        }
        for (int t = 0; t < 6; t++) {
            for (int i = 0; i < g.getList(t).size(); i++) {
                s += " " + t + ":" + ((Item) g.getList(t).elementAt(i)).id;
            }
        }
        for (int i = 0; i < g.activeEntries.size(); i++) {
            s += " q" + ((Quest) g.activeEntries.elementAt(i)).id;
        }
        return s;
    }

    /** The restarted emulator (another JVM, the same record store): Continue, then tell what opened. */
    public static void main(String[] args) throws Exception {
        startOnDisk(args[0]);
        title(3);
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == 2 && game().sceneReady; }
        });
        System.out.println("CONTINUED " + describe(game()));
        // Ends the child JVM, so test c's read loop reaches end of stream.
        System.exit(0);
    }

    @Test
    public void a_purchasePromptsAtHeroSelectAndInTheSmsMenuAreRefused() throws Exception {
        home = java.nio.file.Files.createTempDirectory("savetest").toString();
        startOnDisk(home);
        title(2);
        Thread.sleep(1000);
        GameRun.press(GameRun.FIRE);
        until(42);
        // the female lead: confirmed, unpaid, the choice stays; declined, back to the choice
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.FIRE);
        refused("李嫣", 42);
        GameRun.press(GameRun.FIRE);
        answer("李嫣", GameRun.RIGHT_SOFT);
        assertEquals(42, BattleScreen.screenId);
        assertEquals(1, GameRun.canvas.state);
        GameRun.press(GameRun.LEFT);
        GameRun.press(GameRun.FIRE);
        until(2);
        GameRun.begun();
        // coins, then double experience, from the game menu's SMS menu
        long gold = game().gold;
        gameMenu("Трэпс");
        // On a fresh open the first entry is double experience; one press down selects the 5000
        // coins.
        assertEquals(84, BattleScreen.screenId);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        refused("5000", 84);
        GameRun.press(GameRun.FIRE);
        // Declined, the SMS menu closes to the game menu, 21, while a refused payment returns to
        // 84.
        answer("5000", GameRun.RIGHT_SOFT);
        assertEquals(21, BattleScreen.screenId);
        gameMenu("Трэпс");
        GameRun.press(GameRun.FIRE);
        refused("Двойной опыт", 21);
        assertEquals(gold, game().gold);
        assertFalse(BattleScreen.doubleReward);
        GameRun.press(GameRun.RIGHT_SOFT);
        until(2);
    }

    @Test
    public void b_saveInASceneAsksFirstThenContinueIsAvailable() throws Exception {
        GameRun.hold(GameRun.RIGHT, 600);
        gameMenu("Сохр.");
        answer("Вы уверены?", GameRun.LEFT_SOFT);
        // Taken once the save is confirmed; the in-process Continue and the restarted one must
        // both give this text.
        savedGame = describe(game());
        until(new GameRun.Condition() {
            public boolean holds() { return "Сохранено!".equals(BattleScreen.message); }
        });
        until(21);
        assertTrue(new File(home, ".microemulator/suite-null/petGame.rs").exists());
        gameMenu("Выйти");
        answer("выйти", GameRun.LEFT_SOFT);
        until(new GameRun.Condition() {
            public boolean holds() { return GameRun.canvas.state == 1 && MenuScreen.instance.phase == 6; }
        });
        title(3);
        until(2);
        assertEquals(10, GameRun.canvas.state);
        assertEquals(savedGame, describe(game()));
    }

    @Test
    public void c_continueAfterARestartOpensTheSavedGame() throws Exception {
        // A second JVM with the same class path and home; stderr is merged into the stream read
        // below, so both get drained.
        Process p = new ProcessBuilder(new String[] {new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "SaveTest", home})
                .redirectErrorStream(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        String continued = null;
        // The last CONTINUED line wins; none leaves null and fails the assertion.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("CONTINUED ")) {
                continued = line.substring(10);
            }
        }
        p.waitFor();
        assertEquals(savedGame, continued);
    }

    @Test
    public void d_purchasePromptsInBattleAreRefused() throws Exception {
        BattleScreen g = BattleTest.battle();
        // a failed throw offers the catch: confirmed, unpaid, the foe stays wild
        g.getList(4).addElement(new Item(g, 160, 1));
        Unit foe = BattleTest.sturdy(g.enemyFighter);
        Random dice = BattleScreen.random;
        // Loaded only for the throw and restored once the offer shows, so later rolls are not
        // fixed.
        BattleScreen.random = BattleTest.loaded(99, null);
        BattleTest.choose(BattleTest.BALL);
        until(74);
        GameRun.press(GameRun.FIRE);
        until(8);
        BattleScreen.random = dice;
        refused("Поймать наверняка", 16);
        assertFalse(g.units.contains(foe));
        assertTrue(g.enemyParty.contains(foe));
        // a fallen monster offers its revival: declined, it stays fallen
        Unit me = g.activeFighter;
        // Up to 15 rounds at 1 HP until SmsBilling.pendingMonster is set; each round waits for the
        // revival box, 8, or the battle menu.
        for (int i = 0; i < 15 && SmsBilling.pendingMonster == null; i++) {
            me.hp = 1;
            BattleTest.choose(BattleTest.ATTACK);
            until(new GameRun.Condition() {
                public boolean holds() { return BattleScreen.screenId == 8 || BattleTest.MENU.holds(); }
            });
        }
        answer("Воскресить", GameRun.RIGHT_SOFT);
        assertEquals(16, BattleScreen.screenId);
        assertEquals(0, me.hp);
        assertFalse(me.visible);
        BattleTest.finish();
    }

    static byte[] record() throws Exception {
        // With false, a missing store is not created, so openRecordStore throws
        // RecordStoreNotFoundException; the save is record 1.
        RecordStore rs = RecordStore.openRecordStore("petGame", false);
        byte[] data = rs.getRecord(1);
        rs.closeRecordStore();
        return data;
    }

    @Test
    public void f_aSaveIsReadBackWhole() throws Exception {
        BattleScreen g = game();
        // Every saved part gets a value; one that loadGame fails to read back changes the second
        // save, and the bytes differ.
        g.gold = 4321;
        BattleScreen.chapter = BattleScreen.gameFlags[2] = 3;
        BattleScreen.doubleReward = true;
        BattleScreen.unlockedScenes[1] = g.visitedTypes[90] = 1;
        Unit u = (Unit) g.units.elementAt(0);
        u.label = "Pika";
        u.itemSlot2 = new Item(g, 45, 3);
        g.storedUnits.addElement(new Unit(g, 90));
        Vector[] lists = {g.getList(0), g.getList(1), g.getList(2), g.getList(3), g.getList(4), g.getList(5),
                g.activeEntries, g.emptySlots, g.deadUnits, g.excludedIds, g.openedIds, g.units, g.storedUnits};
        for (int t = 0; t < 6; t++) {
            // List t gets item 121 + t with t + 1: list 0 gets item 121 and 1, list 5 item 126 and
            // 6.
            lists[t].addElement(new Item(g, 121 + t, t + 1));
        }
        Quest q = new Quest(g, 1);
        q.accepted = q.finished = true;
        g.activeEntries.addElement(q);
        g.emptySlots.addElement(new Quest(g, 100));
        g.deadUnits.addElement("1");
        g.excludedIds.addElement("4");
        g.openedIds.addElement("7");
        new GameSaver(g, GameRun.canvas).save(false);
        byte[] saved = record();
        // the game forgets it all; Continue's reset reads the record back; saved again, it is the same
        g.mapId = g.currentIndex = 0;
        g.gold = BattleScreen.chapter = BattleScreen.gameFlags[2] = BattleScreen.unlockedScenes[1] = 0;
        BattleScreen.doubleReward = false;
        for (int i = 0; i < lists.length; i++) {
            lists[i].removeAllElements();
        }
        g.loadGame();
        new GameSaver(g, GameRun.canvas).save(false);
        assertArrayEquals(saved, record());
        assertEquals("Pika", ((Unit) g.units.elementAt(0)).label);
    }
}
