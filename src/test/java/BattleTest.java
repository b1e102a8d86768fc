import static org.junit.Assert.*;

import java.util.Random;
import java.util.Vector;

import org.junit.Test;

/** Battles from a new game: the keys a player presses in map 43, then the rules the battle rests on. */
public class BattleTest {
    static final int ATTACK = 0, MAGIC = 1, SWITCH = 3, FLEE = 4, BALL = 5;

    static BattleScreen game() {
        return (BattleScreen) GameRun.canvas.battle;
    }

    static void until(GameRun.Condition c, int ms) throws Exception {
        assertTrue("screen " + BattleScreen.screenId, GameRun.waitFor(c, ms));
    }

    static void until(final int screen, int ms) throws Exception {
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == screen; }
        }, ms);
    }

    /** The first call starts a new game with the free hero; each call ends standing in map 43. */
    static BattleScreen onMap() throws Exception {
        if (GameRun.canvas == null) {
            GameRun.start();
            GameRun.press(GameRun.LEFT_SOFT);
            until(new GameRun.Condition() {
                public boolean holds() { return MenuScreen.instance.phase == 6; }
            }, 20000);
            GameRun.press(GameRun.FIRE);
            Thread.sleep(1000);
            GameRun.press(GameRun.FIRE);
            until(42, 5000);
            GameRun.press(GameRun.FIRE);
        }
        until(2, 20000);
        return game();
    }

    /** Walks to and fro in map 43 until an encounter opens a battle; returns when its menu shows. */
    static BattleScreen battle() throws Exception {
        onMap();
        for (int i = 0; i < 60 && BattleScreen.screenId == 2; i++) {
            GameRun.hold(i % 2 == 0 ? GameRun.LEFT : GameRun.RIGHT, 1000);
        }
        until(16, 5000);
        menu();
        return game();
    }

    /** Waits for the battle menu. */
    static void menu() throws Exception {
        until(MENU, 15000);
    }

    /** Moves the menu to a command and chooses it. */
    static void choose(int command) throws Exception {
        while (game().battleCursor != command) {
            GameRun.press(GameRun.RIGHT);
        }
        GameRun.press(GameRun.FIRE);
    }

    /** Waits for the confirm box (its fade done) and answers it. */
    static String answer(int key) throws Exception {
        until(8, 15000);
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.isFadeDone(); }
        }, 3000);
        String asked = BattleScreen.message;
        GameRun.press(key);
        return asked;
    }

    static final GameRun.Condition MENU = new GameRun.Condition() {
        public boolean holds() { return BattleScreen.screenId == 16 && game().difficulty == 0; }
    };

    static final GameRun.Condition MENU_OR_MAP = new GameRun.Condition() {
        public boolean holds() { return BattleScreen.screenId == 2 || MENU.holds(); }
    };

    /** Attacks until the battle is over, with foes made easy to beat. */
    static void finish() throws Exception {
        for (int i = 0; i < 20 && BattleScreen.screenId != 2; i++) {
            Vector foes = game().enemyParty;
            for (int j = 0; j < foes.size(); j++) {
                ((Unit) foes.elementAt(j)).hp = 1;
            }
            until(MENU_OR_MAP, 15000);
            if (MENU.holds()) {
                choose(ATTACK);
            }
        }
        onMap();
    }

    /** Makes the foe in the field outlast a few blows, so that it answers. */
    static Unit sturdy(Unit foe) {
        foe.hp = foe.lastMaxHp = 20000;
        return foe;
    }

    /** Collects each text that the message boxes show until the condition holds. */
    static Vector texts(GameRun.Condition end, int ms) throws Exception {
        Vector seen = new Vector();
        int after = 10;
        for (int t = 0; t < ms && after > 0; t += 20) {
            if (end.holds()) after--;
            String m = BattleScreen.message;
            String c = BattleScreen.cachedText;
            if (m != null && !seen.contains(m)) seen.addElement(m);
            if (c != null && !seen.contains(c)) seen.addElement(c);
            Vector q = BattleScreen.cachedList;
            for (int i = 0; q != null && i < q.size(); i++) {
                if (!seen.contains(q.elementAt(i))) seen.addElement(q.elementAt(i));
            }
            Thread.sleep(20);
        }
        return seen;
    }

    static boolean any(Vector texts, String part) {
        for (int i = 0; i < texts.size(); i++) {
            if (((String) texts.elementAt(i)).indexOf(part) != -1) return true;
        }
        return false;
    }

    @Test
    public void newGameGivesFiveMonstersWithFourSkills() throws Exception {
        BattleScreen g = onMap();
        int[] starters = {108, 87, 105, 102, 90};
        for (int i = 0; i < starters.length; i++) {
            Unit u = (Unit) g.units.elementAt(i);
            assertEquals(starters[i], u.index);
            assertEquals(4, u.slotCount);
            for (int s = 0; s < 4; s++) {
                assertTrue(u.slots[s][0] >= 0);
            }
        }
    }

    @Test
    public void walkingInMap43MeetsAMonsterOfItsRules() throws Exception {
        BattleScreen g = battle();
        Unit foe = g.enemyFighter;
        assertEquals(43, g.mapId);
        assertTrue(foe.index == 1 || foe.index == 2);
        assertTrue(foe.turnCount >= 1 && foe.turnCount < 5);
        assertEquals(new MonsterData(g).getName(foe.index), Unit.loadName(foe.index, g));
        assertEquals(foe.maxHp, foe.hp);
        assertTrue(g.units.contains(g.activeFighter));
        finish();
    }

    @Test
    public void attackHitsAndTheFoeAnswers() throws Exception {
        BattleScreen g = battle();
        Unit foe = sturdy(g.enemyFighter);
        choose(ATTACK);
        Vector said = texts(MENU, 15000);
        assertTrue(foe.hp < 20000);
        assertTrue(said.toString(), any(said, g.getDisplayName(g.activeFighter, true) + "\u0410\u0442\u0430\u043a\u0430!"));
        assertTrue("the foe answers: " + said, any(said, g.getDisplayName(foe, true) + "\u0410\u0442\u0430\u043a\u0430!")
                || any(said, g.getDisplayName(foe, true) + " \u0418\u0441\u043f\u043e\u043b."));
        finish();
    }

    @Test
    public void magicPlaysCostsItsManaAndHurts() throws Exception {
        BattleScreen g = battle();
        final Unit me = g.activeFighter, foe = sturdy(g.enemyFighter);
        int skill = me.slots[0][0], cost = MagicPlayer.getMagicCount(skill, g) * me.slots[0][1], mana = me.agility;
        choose(MAGIC);
        until(19, 3000);
        GameRun.press(GameRun.FIRE);
        until(new GameRun.Condition() {
            public boolean holds() { return me.effect != null && me.state == 6; }
        }, 5000);
        assertEquals(mana - cost, me.agility);
        Vector said = texts(MENU, 15000);
        assertTrue(said.toString(), any(said, " \u0418\u0441\u043f\u043e\u043b. \u043d\u0430\u0432\u044b\u043a " + MagicPlayer.getMagicString(skill, g)));
        assertTrue(foe.hp < 20000);
        finish();
    }

    @Test
    public void switchSendsAnotherMonsterIn() throws Exception {
        BattleScreen g = battle();
        sturdy(g.enemyFighter);
        Unit first = g.activeFighter, second = (Unit) g.benchMembers.elementAt(1);
        choose(SWITCH);
        until(17, 3000);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        until(18, 3000);
        assertEquals("\u0417\u0430\u043c\u0435\u043d\u0430 \u043f\u043e\u043a\u0435\u043c\u043e\u043d\u0430", g.monMenuOptions[g.menuIndex]);
        GameRun.press(GameRun.FIRE);
        Vector said = texts(MENU, 15000);
        assertSame(second, g.activeFighter);
        assertNotSame(first, g.activeFighter);
        assertTrue(said.toString(), any(said, g.getDisplayName(second, true) + "\u041f\u0440\u0438\u0441\u043e\u0435\u0434\u0438\u043d\u044f\u0435\u0442\u0441\u044f"));
        finish();
    }

    @Test
    public void fleeAsksThenLeavesOrFails() throws Exception {
        battle();
        for (int i = 0; i < 20 && BattleScreen.screenId != 2; i++) {
            sturdy(game().enemyFighter);
            choose(FLEE);
            assertEquals("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b, \u0447\u0442\u043e \u0431\u0435\u0436\u0430\u0442\u044c?", answer(GameRun.FIRE));
            Vector said = texts(MENU_OR_MAP, 15000);
            if (BattleScreen.screenId == 2) {
                assertTrue(said.toString(), any(said, "\u0423\u0441\u043f\u0435\u0448\u043d\u044b\u0439 \u043f\u043e\u0431\u0435\u0433"));
                assertNull(game().activeFighter);
            } else {
                assertTrue(said.toString(), any(said, "\u041d\u0435\u0441\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u044c \u043a \u0431\u0435\u0433\u0441\u0442\u0432\u0443!"));
            }
        }
        assertEquals(2, BattleScreen.screenId);
    }

    /** Dice that always roll the same number. */
    static Random loaded(final int roll) {
        return new Random() {
            public int nextInt() { return roll; }
        };
    }

    @Test
    public void ballCatchesTheWeakenedFoeAndAFailedThrowSaysSo() throws Exception {
        BattleScreen g = battle();
        g.getList(4).addElement(new Item(g, 160, 2));
        Random dice = BattleScreen.random;
        Unit foe = g.enemyFighter;
        try {
            BattleScreen.random = loaded(99);
            choose(BALL);
            until(74, 3000);
            GameRun.press(GameRun.FIRE);
            String failed = answer(GameRun.RIGHT_SOFT);
            BattleScreen.random = dice;
            assertTrue(failed, failed.startsWith("\u041f\u043e\u0439\u043c\u0430\u0442\u044c \u043d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c"));
            assertFalse(g.units.contains(foe));
            menu();
            foe.hp = 1;
            BattleScreen.random = loaded(50);
            choose(BALL);
            until(74, 3000);
            GameRun.press(GameRun.FIRE);
            String caught = answer(GameRun.RIGHT_SOFT);
            BattleScreen.random = dice;
            assertTrue(caught, caught.startsWith("\u041f\u043e\u0439\u043c\u0430\u043d"));
            assertTrue(g.units.contains(foe));
            assertFalse(g.enemyParty.contains(foe));
            assertEquals(0, g.getList(4).size());
        } finally {
            BattleScreen.random = dice;
        }
        finish();
    }

    @Test
    public void winningGivesExperienceAndALevel() throws Exception {
        BattleScreen g = battle();
        Unit me = g.activeFighter;
        int level = me.turnCount;
        me.energy = me.moveCost;
        Vector foes = g.enemyParty;
        for (int j = 0; j < foes.size(); j++) {
            ((Unit) foes.elementAt(j)).hp = 1;
        }
        choose(ATTACK);
        Vector said = texts(MENU_OR_MAP, 30000);
        finish();
        String name = g.getDisplayName(me, true);
        assertTrue(said.toString(), any(said, "\u041f\u043e\u0431\u0435\u0434\u0430"));
        assertTrue(said.toString(), any(said, name + "\u041e\u043f\u044b\u0442 \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u043b\u0441\u044f"));
        assertTrue(said.toString(), any(said, name + "\u5347\u7ea7\u4e86!"));
        assertEquals(level + 1, me.turnCount);
    }

    @Test
    public void losingAMonsterAsksForItsRevivalWhichGoesUnpaid() throws Exception {
        BattleScreen g = battle();
        Unit me = g.activeFighter;
        sturdy(g.enemyFighter);
        for (int i = 0; i < 15 && SmsBilling.pendingMonster == null; i++) {
            me.hp = 1;
            choose(ATTACK);
            until(new GameRun.Condition() {
                public boolean holds() { return BattleScreen.screenId == 8 || MENU.holds(); }
            }, 15000);
        }
        assertSame(me, SmsBilling.pendingMonster);
        String asked = answer(GameRun.FIRE);
        assertTrue(asked, asked.indexOf("\u0412\u043e\u0441\u043a\u0440\u0435\u0441\u0438\u0442\u044c") != -1);
        Vector said = texts(MENU, 20000);
        assertTrue(said.toString(), any(said, "\u041e\u043f\u043b\u0430\u0442\u0430 \u043d\u0435 \u043f\u0440\u043e\u0448\u043b\u0430"));
        assertEquals(0, me.hp);
        assertFalse(me.visible);
        assertNotSame(me, g.activeFighter);
        finish();
    }

    @Test
    public void scratchEvolution() throws Exception {
        BattleScreen g = battle();
        Unit me = g.activeFighter;
        me.index = 1; me.turnCount = 29; me.moveCost = g.expForLevel(me, 29); me.energy = me.moveCost;
        Vector foes = g.enemyParty;
        for (int j = 0; j < foes.size(); j++) ((Unit) foes.elementAt(j)).hp = 1;
        choose(ATTACK);
        boolean saw36 = GameRun.waitFor(new GameRun.Condition() { public boolean holds() { return BattleScreen.screenId == 36; } }, 20000);
        Vector said = texts(MENU_OR_MAP, 30000);
        System.out.println("36: " + saw36 + " said " + said + " index " + me.index + " lv " + me.turnCount + " screen " + BattleScreen.screenId);
        finish();
    }
}
