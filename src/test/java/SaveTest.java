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

/**
 * Saving, Continue after a restart and the purchase prompts, played with keys in an emulator whose record
 * store is on disk (as in the GUI emulator), then the rules they rest on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    static String home;
    static String savedGame;

    /** Starts the game with its record store in files under home, as MicroEmulator's window does. */
    static void startOnDisk(String home) throws Exception {
        System.setProperty("user.home", new File(home).getAbsolutePath());
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "GameMidlet"});
        for (int i = 0; i < 200 && (GameMidlet.instance == null || GameMidlet.instance.canvas == null); i++) {
            Thread.sleep(50);
        }
        GameRun.canvas = GameMidlet.instance.canvas;
        GameRun.press(GameRun.LEFT_SOFT);
        until(new GameRun.Condition() {
            public boolean holds() { return MenuScreen.instance.phase == 6; }
        }, 20000);
    }

    static BattleScreen game() {
        return BattleScreen.instance;
    }

    static void until(GameRun.Condition c, int ms) throws Exception {
        assertTrue("screen " + BattleScreen.screenId, GameRun.waitFor(c, ms));
    }

    static void until(final int screen, int ms) throws Exception {
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == screen; }
        }, ms);
    }

    /** Moves the title menu to an entry and chooses it. */
    static void title(int entry) throws Exception {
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

    /** Waits for the confirm box (its fade done), checks its text and answers it. */
    static void answer(String asked, int key) throws Exception {
        until(8, 5000);
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.isFadeDone(); }
        }, 3000);
        assertTrue(BattleScreen.message, BattleScreen.message.indexOf(asked) != -1);
        GameRun.press(key);
    }

    /** Confirms a purchase prompt: the unpaid answer shows, then the screen before comes back. */
    static void refused(String asked, int back) throws Exception {
        answer(asked, GameRun.LEFT_SOFT);
        until(new GameRun.Condition() {
            public boolean holds() { return "\u041e\u043f\u043b\u0430\u0442\u0430 \u043d\u0435 \u043f\u0440\u043e\u0448\u043b\u0430, \u043f\u043e\u043a\u0443\u043f\u043a\u0430 \u043d\u0435 \u0441\u043e\u0441\u0442\u043e\u044f\u043b\u0430\u0441\u044c".equals(BattleScreen.message); }
        }, 3000);
        until(back, 5000);
    }

    /** What the save holds, as the game has it. */
    static String describe(BattleScreen g) {
        StringBuffer b = new StringBuffer();
        b.append("map ").append(g.mapId).append(" at ").append(g.player.x).append(',').append(g.player.y)
                .append(" gold ").append(g.gold).append(" party");
        for (int i = 0; i < g.units.size(); i++) {
            Unit u = (Unit) g.units.elementAt(i);
            b.append(' ').append(u.index).append('/').append(u.turnCount).append('/').append(u.energy)
                    .append('/').append(u.hp).append('/').append(u.maxHp).append('/').append(u.attack);
            for (int j = 0; j < 4; j++) {
                b.append('/').append(u.slots[j][0]).append(':').append(u.slots[j][1]).append(':').append(u.slots[j][2]);
            }
        }
        b.append(" bag");
        for (int t = 0; t < 6; t++) {
            Vector items = g.getList(t);
            for (int i = 0; i < items.size(); i++) {
                Item it = (Item) items.elementAt(i);
                b.append(' ').append(t).append(':').append(it.id).append('x').append(it.count);
            }
        }
        b.append(" quests");
        for (int i = 0; i < g.activeEntries.size(); i++) {
            b.append(' ').append(((Quest) g.activeEntries.elementAt(i)).id);
        }
        return b.toString();
    }

    /** A restarted emulator (another JVM, same record store on disk): Continue, then tell the game it opened. */
    public static void main(String[] args) throws Exception {
        startOnDisk(args[0]);
        title(3);
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == 2 && game().sceneReady; }
        }, 20000);
        System.out.println("CONTINUED " + describe(game()));
        System.exit(0);
    }

    @Test
    public void a_purchasePromptsShowTheirTextAndAreRefused() throws Exception {
        home = java.nio.file.Files.createTempDirectory("savetest").toString();
        startOnDisk(home);
        title(2);
        Thread.sleep(1000);
        GameRun.press(GameRun.FIRE);
        until(42, 5000);
        // the female lead: confirmed, refused, she stays locked; declined, back to the choice
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.FIRE);
        refused("\u674e\u5ae3", 42);
        assertEquals(1, GameRun.canvas.state);
        GameRun.press(GameRun.FIRE);
        answer("\u674e\u5ae3", GameRun.RIGHT_SOFT);
        assertEquals(42, BattleScreen.screenId);
        assertEquals(1, GameRun.canvas.state);
        GameRun.press(GameRun.LEFT);
        GameRun.press(GameRun.FIRE);
        until(2, 20000);
        // coins and double experience from the SMS menu of the game menu
        BattleScreen g = game();
        long gold = g.gold;
        gameMenu("\u0422\u0440\u044d\u043f\u0441");
        assertEquals(84, BattleScreen.screenId);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        refused("5000", 84);
        GameRun.press(GameRun.FIRE);
        answer("5000", GameRun.RIGHT_SOFT);
        assertEquals(21, BattleScreen.screenId);
        gameMenu("\u0422\u0440\u044d\u043f\u0441");
        GameRun.press(GameRun.FIRE);
        refused("\u0414\u0432\u043e\u0439\u043d\u043e\u0439 \u043e\u043f\u044b\u0442", 21);
        assertEquals(gold, g.gold);
        assertFalse(BattleScreen.doubleReward);
        GameRun.press(GameRun.RIGHT_SOFT);
        until(2, 3000);
    }

    @Test
    public void b_saveInASceneAsksFirstThenContinueIsAvailable() throws Exception {
        GameRun.hold(GameRun.RIGHT, 600);
        gameMenu("\u0421\u043e\u0445\u0440.");
        answer("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b?", GameRun.LEFT_SOFT);
        savedGame = describe(game());
        until(new GameRun.Condition() {
            public boolean holds() { return "\u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e!".equals(BattleScreen.message); }
        }, 5000);
        until(21, 5000);
        assertTrue(new File(home, ".microemulator/suite-null/petGame.rs").exists());
        gameMenu("\u0412\u044b\u0439\u0442\u0438");
        answer("\u0432\u044b\u0439\u0442\u0438", GameRun.LEFT_SOFT);
        until(new GameRun.Condition() {
            public boolean holds() { return GameRun.canvas.state == 1 && MenuScreen.instance.phase == 6; }
        }, 20000);
        title(3);
        until(2, 20000);
        assertEquals(10, GameRun.canvas.state);
        assertEquals(savedGame, describe(game()));
    }

    @Test
    public void c_continueAfterARestartOpensTheSavedGame() throws Exception {
        ProcessBuilder pb = new ProcessBuilder(new String[] {new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "SaveTest", home});
        pb.redirectErrorStream(true);
        Process p = pb.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        String continued = null;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("CONTINUED ")) {
                continued = line.substring(10);
            }
        }
        p.waitFor();
        assertEquals(savedGame, continued);
    }

    static void dbg(String w) {
        System.out.println("dbg " + w + ": screen " + BattleScreen.screenId + " msg " + BattleScreen.message + " hist " + BattleScreen.screenHistory + " wm " + (WorldMap.mapInstance == null ? "-" : WorldMap.mapInstance.selected + "/" + WorldMap.mapInstance.startIndex) + " cur " + game().currentIndex + " slot " + SmsBilling.pendingSlot + " unl " + BattleScreen.unlockedScenes[0] + " map " + game().mapId);
    }

    @Test
    public void d_purchasePromptsInBattleAreRefused() throws Exception {
        BattleScreen g = BattleTest.battle();
        // a failed throw offers the catch: confirmed, unpaid, the foe stays wild
        g.getList(4).addElement(new Item(g, 160, 1));
        Unit foe = BattleTest.sturdy(g.enemyFighter);
        Random dice = BattleScreen.random;
        BattleScreen.random = BattleTest.loaded(99, null);
        BattleTest.choose(BattleTest.BALL);
        until(74, 3000);
        GameRun.press(GameRun.FIRE);
        until(8, 15000);
        BattleScreen.random = dice;
        refused("\u041f\u043e\u0439\u043c\u0430\u0442\u044c \u043d\u0430\u0432\u0435\u0440\u043d\u044f\u043a\u0430", 16);
        assertFalse(g.units.contains(foe));
        assertTrue(g.enemyParty.contains(foe));
        // a fallen monster offers its revival: declined, it stays fallen
        Unit me = g.activeFighter;
        for (int i = 0; i < 15 && SmsBilling.pendingMonster == null; i++) {
            me.hp = 1;
            BattleTest.choose(BattleTest.ATTACK);
            until(new GameRun.Condition() {
                public boolean holds() { return BattleScreen.screenId == 8 || BattleTest.MENU.holds(); }
            }, 15000);
        }
        answer("\u0412\u043e\u0441\u043a\u0440\u0435\u0441\u0438\u0442\u044c", GameRun.RIGHT_SOFT);
        assertEquals(16, BattleScreen.screenId);
        assertEquals(0, me.hp);
        assertFalse(me.visible);
        BattleTest.finish();
    }

    @Test
    public void e_aLockedWorldMapPointAsksAndStaysLocked() throws Exception {
        final BattleScreen g = game();
        g.animFrame = 0;
        // the travel map, as a scene's script opens it (no scene of the data opens it yet)
        g.openDialog(null, 19);
        for (int answer = GameRun.LEFT_SOFT; ; answer = GameRun.RIGHT_SOFT) {
            GameRun.press(GameRun.DOWN);
            until(new GameRun.Condition() {
                public boolean holds() { return WorldMap.mapInstance.targetX == -1 && WorldMap.mapInstance.targetY == -1; }
            }, 3000);
            dbg("arrived " + WorldMap.mapInstance.moving + WorldMap.mapInstance.pathStep + " " + WorldMap.mapInstance.curX + "," + WorldMap.mapInstance.curY + " t " + WorldMap.mapInstance.targetX);
            GameRun.press(GameRun.FIRE);
            for (int i = 0; i < 12; i++) { Thread.sleep(300); dbg("w " + WorldMap.mapInstance.moving + WorldMap.mapInstance.pathStep + " " + WorldMap.mapInstance.curX + "," + WorldMap.mapInstance.curY+ " t " + WorldMap.mapInstance.targetX); }
            answer("\u0418\u0434\u0442\u0438 \u043a " + WorldMap.mapInstance.pointNames[20], GameRun.FIRE);
            if (answer == GameRun.LEFT_SOFT) {
                refused("\u041f\u0443\u0442\u044c \u0432 " + WorldMap.mapInstance.pointNames[20], 72);
            } else {
                answer("\u041f\u0443\u0442\u044c \u0432 " + WorldMap.mapInstance.pointNames[20], answer);
                assertEquals(72, BattleScreen.screenId);
            }
            assertEquals(19, WorldMap.mapInstance.selected);
            assertEquals(19, g.currentIndex);
            assertEquals(0, BattleScreen.unlockedScenes[0]);
            if (answer == GameRun.RIGHT_SOFT) {
                break;
            }
        }
    }

    /** The record the game saved. */
    static byte[] record() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("petGame", false);
        byte[] data = rs.getRecord(1);
        rs.closeRecordStore();
        return data;
    }

    @Test
    public void f_aSaveIsReadBackWhole() throws Exception {
        BattleScreen g = game();
        g.gold = 4321;
        BattleScreen.chapter = 3;
        BattleScreen.doubleReward = true;
        BattleScreen.gameFlags[2] = 7;
        BattleScreen.unlockedScenes[1] = 1;
        g.visitedTypes[90] = 1;
        Unit u = (Unit) g.units.elementAt(0);
        u.label = "Pika";
        u.itemSlot2 = new Item(g, 45, 3);
        g.storedUnits.addElement(new Unit(g, 90));
        for (int t = 0; t < 6; t++) {
            g.getList(t).addElement(new Item(g, 121 + t, t + 1));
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
        // the game forgets it all, then Continue's reset reads the record back and saves it again
        g.mapId = g.currentIndex = 0;
        g.gold = 0;
        BattleScreen.chapter = 1;
        BattleScreen.doubleReward = false;
        BattleScreen.gameFlags[2] = BattleScreen.unlockedScenes[1] = 0;
        g.units.removeAllElements();
        g.storedUnits.removeAllElements();
        for (int t = 0; t < 6; t++) {
            g.getList(t).removeAllElements();
        }
        g.activeEntries.removeAllElements();
        g.emptySlots.removeAllElements();
        g.deadUnits.removeAllElements();
        g.excludedIds.removeAllElements();
        g.openedIds.removeAllElements();
        g.resetGame();
        new GameSaver(g, GameRun.canvas).save(false);
        assertArrayEquals(saved, record());
        assertEquals("Pika", ((Unit) g.units.elementAt(0)).label);
    }

    @Test
    public void g_everyPurchaseIsRefusedWhileUnpaid() throws Exception {
        BattleScreen g = game();
        long gold = g.gold;
        BattleScreen.female = true;
        BattleScreen.doubleReward = false;
        SmsBilling.femaleLeadUnlocked = true;
        assertFalse(SmsBilling.confirmRestore());
        assertTrue(BattleScreen.female);
        assertFalse(SmsBilling.confirmCharge(g));
        assertFalse(SmsBilling.confirmCapture());
        SmsBilling.pendingSlot = 22;
        assertFalse(SmsBilling.unlockSlot(g));
        assertEquals(0, BattleScreen.unlockedScenes[2]);
        SmsBilling.coinPurchasePending = true;
        SmsBilling.grantCoins(g);
        assertEquals(gold, g.gold);
        BattleScreen.screenId = 2;
        BattleScreen.confirmPending = true;
        SmsBilling.handleMenuAction(GameRun.FIRE, g);
        assertFalse(BattleScreen.doubleReward);
    }
}
