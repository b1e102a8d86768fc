/*
 * Plays real battles by sending keys through GameRun and polling BattleScreen.screenId, then
 * checks the damage, experience and capture formulas by calling BattleScreen directly. All tests
 * share one running game: the first onMap call starts it, and each later call only waits for the
 * map screen (2). Each battle test therefore ends with finish(), so the next test starts back on
 * the map. Random outcomes are pinned by swapping BattleScreen.random for the dice of loaded(),
 * and the original is always put back in a finally block.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;


import org.junit.Test;

/** Battles of a new game, played with the keys in map 43; then the rules that the battle rests on. */
public class BattleTest {
    /**
     * Positions of the battle menu cursor that choose() moves to; the value 2 is not used here.
     */
    static final int ATTACK = 0, MAGIC = 1, SWITCH = 3, FLEE = 4, BALL = 5;

    static BattleScreen game() {
        return (BattleScreen) GameRun.canvas.battle;
    }

    static final GameRun.Condition MENU = new GameRun.Condition() {
        // The battle menu counts as showing only on screen 16 while difficulty is 0.
        public boolean holds() { return BattleScreen.screenId == 16 && game().difficulty == 0; }
    };

    static final GameRun.Condition MENU_OR_MAP = new GameRun.Condition() {
        public boolean holds() { return BattleScreen.screenId == 2 || MENU.holds(); }
    };

    static void until(GameRun.Condition c) throws Exception {
        // Waits at most 20 seconds; on a timeout the failure message gives the screen that is
        // showing.
        assertTrue("screen " + BattleScreen.screenId, GameRun.waitFor(c, 20000));
    }

    static void until(final int screen) throws Exception {
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == screen; }
        });
    }

    /** The first call starts a new game with the free hero; each call ends standing in map 43. */
    static BattleScreen onMap() throws Exception {
        // The canvas is null only before the first start. That first run presses through the title
        // (to MenuScreen phase 6), two confirms a second apart, screen 42 and one more confirm
        // until the map shows.
        if (GameRun.canvas == null) {
            GameRun.start();
            GameRun.press(GameRun.LEFT_SOFT);
            until(new GameRun.Condition() {
                public boolean holds() { return MenuScreen.instance.phase == 6; }
            });
            GameRun.press(GameRun.FIRE);
            Thread.sleep(1000);
            GameRun.press(GameRun.FIRE);
            until(42);
            GameRun.press(GameRun.FIRE);
            until(2);
            GameRun.begun();
        }
        until(2);
        return game();
    }

    /** Walks to and fro in map 43 until an encounter opens a battle; returns when its menu shows. */
    static BattleScreen battle() throws Exception {
        onMap();
        // Alternates one-second holds of LEFT and RIGHT, at most 60 of them, and stops as soon as
        // the screen leaves the map.
        for (int i = 0; i < 60 && BattleScreen.screenId == 2; i++) {
            GameRun.hold(i % 2 == 0 ? GameRun.LEFT : GameRun.RIGHT, 1000);
        }
        until(MENU);
        return game();
    }

    /** Moves the battle menu to a command and chooses it. */
    static void choose(int command) throws Exception {
        // Each RIGHT press moves the cursor one place; the loop ends only when it reaches the
        // requested command.
        while (game().battleCursor != command) {
            GameRun.press(GameRun.RIGHT);
        }
        GameRun.press(GameRun.FIRE);
    }

    /** Waits for the confirm box to settle, answers it with the key, and tells what it asked. */
    static String answer(int key) throws Exception {
        // Waiting for the fade as well as screen 8 makes the read message that of the box now
        // showing.
        until(8);
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.isFadeDone(); }
        });
        String asked = BattleScreen.message;
        GameRun.press(key);
        return asked;
    }

    /** Attacks until the battle is over, the foes left with 1 HP; tells what the battle said. */
    static String finish() throws Exception {
        String said = "";
        // At most 20 rounds. Every foe is reset to 1 HP each round so that one blow ends it; boxes
        // on screen 8 are recorded and dismissed with RIGHT_SOFT.
        for (int i = 0; i < 20 && BattleScreen.screenId != 2; i++) {
            for (int j = 0; j < game().enemyParty.size(); j++) {
                ((Unit) game().enemyParty.elementAt(j)).hp = 1;
            }
            said += texts(MENU_OR_MAP);
            if (MENU.holds()) {
                choose(ATTACK);
            } else if (BattleScreen.screenId == 8) {
                said += BattleScreen.message;
                GameRun.press(GameRun.RIGHT_SOFT);
            }
        }
        onMap();
        return said;
    }

    /** Gives the foe enough HP to outlast some blows, so that it answers. */
    static Unit sturdy(Unit foe) {
        // Raising lastMaxHp along with hp gives the foe 20000 HP, so a few blows leave it standing
        // and it gets its turn to answer.
        foe.hp = foe.lastMaxHp = 20000;
        return foe;
    }

    /** The texts that the message boxes and the battle's message line show until the condition holds. */
    static String texts(GameRun.Condition end) throws Exception {
        StringBuffer seen = new StringBuffer();
        // Polls every 20 ms for up to 30 s. After the condition first holds, it polls 10 more
        // times (about 200 ms) to catch closing texts. A text is appended, followed by '|', only
        // if it is not already part of what was collected.
        for (int t = 0, after = 10; t < 30000 && after > 0; t += 20) {
            if (end.holds()) after--;
            String[] now = {BattleScreen.message, BattleScreen.cachedText, String.valueOf(BattleScreen.cachedList)};
            for (int i = 0; i < now.length; i++) {
                if (now[i] != null && seen.toString().indexOf(now[i]) == -1) seen.append(now[i]).append('|');
            }
            Thread.sleep(20);
        }
        return seen.toString();
    }

    /** Dice that roll the same number for the given thread (for every thread when it is null). */
    static Random loaded(final int roll, final Thread only) {
        // real is captured when loaded() is called. Only nextInt() is overridden, so other methods
        // of the returned Random are not pinned. A thread other than only falls through to
        // real.nextInt().
        final Random real = BattleScreen.random;
        return new Random() {
            public int nextInt() {
                return only == null || only == Thread.currentThread() ? roll : real.nextInt();
            }
        };
    }

    @Test
    public void newGameGivesFiveMonstersWithFourSkills() throws Exception {
        BattleScreen g = onMap();
        // The expected starter indices, in party order; each starter must hold four filled skill
        // slots.
        int[] starters = {108, 87, 105, 102, 90};
        for (int i = 0; i < starters.length; i++) {
            Unit u = (Unit) g.units.elementAt(i);
            assertEquals(starters[i], u.index);
            assertEquals(4, u.slotCount);
            for (int s = 0; s < 4; s++) {
                assertTrue(u.slots[s][0] >= 0);
            }
        }
        // each kind draws its skills from the spells of its own group
        for (int k = 0; k < 5; k++) {
            // Each of the five groups' spell lists must contain only spells that getLevelGroup
            // puts in that group.
            int[] spells = MagicPlayer.getRangeIndices(k);
            for (int s = 0; s < spells.length; s++) {
                assertEquals("spell " + spells[s], k, MagicPlayer.getLevelGroup(spells[s]));
            }
        }
    }

    @Test
    public void walkingInMap43MeetsAMonsterOfItsRules() throws Exception {
        BattleScreen g = battle();
        Unit foe = g.enemyFighter;
        assertEquals(43, g.mapId);
        assertTrue(foe.index == 1 || foe.index == 2);
        // turnCount is used as the level throughout these tests, so a foe in map 43 is of level 1
        // to 4.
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
        String said = texts(MENU), name = g.getDisplayName(foe, true);
        assertTrue(foe.hp < 20000);
        assertTrue(said, said.indexOf(g.getDisplayName(g.activeFighter, true) + "Атака!") != -1);
        // The foe may answer with either a plain attack or a skill.
        assertTrue(said, said.indexOf(name + "Атака!") != -1 || said.indexOf(name + " Испол. навык") != -1);
        finish();
    }

    @Test
    public void magicPlaysCostsItsManaAndHurts() throws Exception {
        BattleScreen g = battle();
        final Unit me = g.activeFighter, foe = sturdy(g.enemyFighter);
        // agility serves as the mana pool; the expected cost below is getManaCost times the
        // skill's level in slots[0][1].
        int skill = me.slots[0][0], mana = me.agility;
        choose(MAGIC);
        until(19);
        GameRun.press(GameRun.FIRE);
        // Once the caster has an effect and is in state 6, the spell has started and the mana is
        // taken.
        until(new GameRun.Condition() {
            public boolean holds() { return me.effect != null && me.state == 6; }
        });
        assertEquals(mana - MagicPlayer.getManaCost(skill, g) * me.slots[0][1], me.agility);
        String said = texts(MENU);
        assertTrue(said, said.indexOf(" Испол. навык " + MagicPlayer.getMagicString(skill, g)) != -1);
        assertTrue(foe.hp < 20000);
        finish();
    }

    @Test
    public void ballCatchesTheWeakenedFoeAndAFailedThrowSaysSo() throws Exception {
        BattleScreen g = battle();
        // Gives two balls of kind 160; both throws below use one each, so list 4 ends empty.
        g.getList(4).addElement(new Item(g, 160, 2));
        Unit foe = g.enemyFighter;
        Random dice = BattleScreen.random;
        try {
            // A roll of 99 on every thread makes the throw fail. RIGHT_SOFT declines the paid
            // forced-capture prompt, so the foe stays out of the party.
            BattleScreen.random = loaded(99, null);
            choose(BALL);
            until(74);
            GameRun.press(GameRun.FIRE);
            assertTrue(answer(GameRun.RIGHT_SOFT).startsWith("Поймать не удалось."));
            assertFalse(g.units.contains(foe));
            until(MENU);
            // A foe at 1 HP with a roll of 50 is caught; LEFT_SOFT answers the box that follows.
            foe.hp = 1;
            BattleScreen.random = dice;
            BattleScreen.random = loaded(50, null);
            choose(BALL);
            until(74);
            GameRun.press(GameRun.FIRE);
            assertTrue(answer(GameRun.LEFT_SOFT).startsWith("Пойман"));
            // Waits up to 3 seconds for the naming box; the outcome of this wait is not checked.
            GameRun.waitFor(new GameRun.Condition() {
                public boolean holds() { return GameRun.canvas.naming != null; }
            }, 3000);
            // The naming TextBox is the current Displayable; filling it and firing the canvas's ok
            // command gives the monster its name.
            TextBox box = (TextBox) Display.getDisplay(GameMidlet.instance).getCurrent();
            box.setString("Пика");
            GameRun.canvas.commandAction(GameRun.canvas.ok, box);
        } finally {
            BattleScreen.random = dice;
        }
        assertEquals("Пика", foe.label);
        assertTrue(g.units.contains(foe));
        assertFalse(g.enemyParty.contains(foe));
        assertEquals(0, g.getList(4).size());
        finish();
        // the yes that opened the name box is used up: throwing a monster away still asks first
        GameRun.press(GameRun.LEFT_SOFT);
        // Opens the main menu and walks through screens 21, 22 and 23 to the throw-away entry, two
        // places down in the monster list.
        until(21);
        while (!"Мои ".equals(g.mainMenuOptions[g.selectedIndex])) {
            GameRun.press(GameRun.DOWN);
        }
        GameRun.press(GameRun.FIRE);
        until(22);
        GameRun.press(GameRun.FIRE);
        until(23);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        int party = g.units.size();
        assertTrue(answer(GameRun.RIGHT_SOFT).startsWith("Вы уверены,выбросить"));
        assertEquals(party, g.units.size());
        // Backs out with RIGHT_SOFT, at most ten times, until the map shows.
        for (int i = 0; i < 10 && BattleScreen.screenId != 2; i++) {
            GameRun.press(GameRun.RIGHT_SOFT);
        }
    }

    @Test
    public void switchSendsAnotherMonsterIn() throws Exception {
        BattleScreen g = battle();
        sturdy(g.enemyFighter);
        // One DOWN in the list on screen 17 is expected to pick the monster at benchMembers index
        // 1.
        Unit first = g.activeFighter, second = (Unit) g.benchMembers.elementAt(1);
        choose(SWITCH);
        until(17);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        until(18);
        assertEquals("Замена покемона", g.monMenuOptions[g.menuIndex]);
        GameRun.press(GameRun.FIRE);
        String said = texts(MENU);
        assertSame(second, g.activeFighter);
        assertTrue(said, said.indexOf(g.getDisplayName(second, true) + "Присоединяется к битве") != -1);
        // The monster that was switched out stays visible.
        assertTrue(first.visible);
        finish();
    }

    @Test
    public void fleeAsksThenLeavesOrFails() throws Exception {
        battle();
        // Up to 20 attempts. The sturdy foe keeps the battle from ending any other way, and FIRE
        // answers yes; which text is expected depends on whether the map came back.
        for (int i = 0; i < 20 && BattleScreen.screenId != 2; i++) {
            sturdy(game().enemyFighter);
            choose(FLEE);
            assertEquals("Вы уверены, что бежать?", answer(GameRun.FIRE));
            String said = texts(MENU_OR_MAP);
            assertTrue(said, said.indexOf(BattleScreen.screenId == 2 ? "Успешный побег" : "Неспособность к бегству!") != -1);
        }
        // The escape must succeed within 20 attempts, after which no fighter is active.
        assertNull(game().activeFighter);
    }

    @Test
    public void winningGivesExperienceAndALevel() throws Exception {
        BattleScreen g = battle();
        Unit me = g.activeFighter;
        int level = me.turnCount;
        // With energy equal to moveCost, the experience test below shows that any further gain
        // brings a level.
        me.energy = me.moveCost;
        long gold = g.gold;
        String said = finish(), name = g.getDisplayName(me, true);
        assertTrue(said, said.indexOf("Победа") != -1);
        assertTrue(g.gold > gold);
        // The gold text names exactly the amount gained.
        assertTrue(said, said.indexOf("Золота " + (g.gold - gold)) != -1);
        assertTrue(said, said.indexOf(name + "Опыт увеличился") != -1);
        assertTrue(said, said.indexOf(name + "升级了!") != -1);
        assertEquals(level + 1, me.turnCount);
    }

    @Test
    public void losingAMonsterAsksForItsRevivalWhichGoesUnpaid() throws Exception {
        BattleScreen g = battle();
        Unit me = g.activeFighter;
        sturdy(g.enemyFighter);
        // Each round sets the player's monster to 1 HP and attacks, so the foe's answer fells it.
        // The loop stops once a revival is pending, after at most 15 rounds.
        for (int i = 0; i < 15 && SmsBilling.pendingMonster == null; i++) {
            me.hp = 1;
            choose(ATTACK);
            until(new GameRun.Condition() {
                public boolean holds() { return BattleScreen.screenId == 8 || MENU.holds(); }
            });
        }
        assertSame(me, SmsBilling.pendingMonster);
        // FIRE accepts the prompt; the charge then fails, so the monster stays at 0 HP, hidden and
        // replaced.
        assertTrue(answer(GameRun.FIRE).indexOf("Воскресить за одно SMS?") != -1);
        String said = texts(MENU);
        assertTrue(said, said.indexOf("Оплата не прошла") != -1);
        assertEquals(0, me.hp);
        assertFalse(me.visible);
        assertNotSame(me, g.activeFighter);
        finish();
    }

    @Test
    public void damageFollowsAttackDefenceKindsAndMagic() throws Exception {
        BattleScreen g = onMap();
        Random dice = BattleScreen.random;
        try {
            // Only the test thread's rolls are pinned to 0, so the game thread keeps its normal
            // dice.
            BattleScreen.random = loaded(0, Thread.currentThread());
            // attack and a third of it, less the defence; a defender strong against the attacker's kind defends half as much again
            assertEquals(80, g.computeAttackDamage(90, 0, 10, 10, 0, 0, 0, 40, 10, 10, 0, 0));
            assertEquals(60, g.computeAttackDamage(90, 0, 10, 10, 0, 3, 0, 40, 10, 10, 0, 2));
            // With the kinds in the sixth and twelfth arguments the other way round, the defence
            // counts half: 120 - 20 = 100.
            assertEquals(100, g.computeAttackDamage(90, 0, 10, 10, 0, 2, 0, 40, 10, 10, 0, 3));
            // a blow weaker than the defence still does 1 to 10; a much faster defender may evade it
            assertEquals(1, g.computeAttackDamage(10, 0, 10, 10, 0, 0, 0, 40, 10, 10, 0, 0));
            // The ninth argument, 110 against the attacker's 10, is the much faster defender that
            // evades the blow.
            assertEquals(0, g.computeAttackDamage(90, 0, 10, 10, 0, 0, 0, 40, 110, 10, 0, 0));
            // magic against magic defence, a third more for each level of the magic and of the skill
            int base = 60 + 20 * (MagicPlayer.getMagicLevel(29, g) - 1);
            assertEquals(base + base / 3, g.computeMagicDamage(0, 0, 0, 0, 60, 0, 0, 0, 0, 0, 20, 0, 29, 2));
        } finally {
            BattleScreen.random = dice;
        }
    }

    @Test
    public void experienceBringsLevelsAndUseRaisesSkills() throws Exception {
        BattleScreen g = onMap();
        Unit u = new Unit(g, 1), foe = new Unit(g, 2);
        u.growToLevel(5);
        foe.growToLevel(30);
        // The experience a level needs is 75 times the level: 375 for level 5.
        assertEquals(75 * 5, g.expForLevel(u, 5));
        // the damage dealt (the foe's whole HP when it falls), times a tenth of the levels the foe is above
        assertEquals(80, g.computeExpGain(u, 40, foe));
        assertEquals(foe.maxHp * 2, g.computeExpGain(u, foe.hp + 1, foe));
        assertEquals(40, g.computeExpGain(foe, 40, u));
        // a level once the experience passes what the level needs
        assertFalse(g.addExperience(u, u.moveCost - u.energy, false));
        assertTrue(g.addExperience(u, 1, false));
        assertEquals(6, u.turnCount);
        assertEquals(75 * 6, u.moveCost);
        // a skill of the monster's kind rises a level after 100 x (level + 1) uses
        u.addSlot(29, 1);
        g.addExperience(u, 0, 199);
        assertEquals(1, u.slots[0][1]);
        g.addExperience(u, 0, 1);
        assertEquals(2, u.slots[0][1]);
    }

    /** The highest roll (0..99) with which the ball still catches the foe. */
    static int odds(BattleScreen g, int ball, Unit foe) {
        Random dice = BattleScreen.random;
        int roll = 0;
        try {
            // Tries rolls 0 to 99 in order and puts the real dice back after each throw. It
            // returns the last roll that caught: -1 if roll 0 already fails, 99 if every roll
            // catches.
            for (; roll < 100; roll++) {
                BattleScreen.random = loaded(roll, Thread.currentThread());
                boolean caught = g.rollCatch(new Item(g, ball, 1), foe);
                BattleScreen.random = dice;
                if (!caught) break;
            }
        } finally {
            BattleScreen.random = dice;
        }
        return roll - 1;
    }

    @Test
    public void captureIsLikelierWithAWeakerFoeABetterBallACommonerMonster() throws Exception {
        BattleScreen g = onMap();
        Unit common = new Unit(g, 1), rare = new Unit(g, 3);
        common.growToLevel(3);
        rare.growToLevel(3);
        // For index 1 against index 3, both at level 3 with ball 160, the catch holds up to roll
        // 30 and 14. At 1 HP the common one reaches 60, and ball 163 reaches 98.
        assertEquals(30, odds(g, 160, common));
        assertEquals(14, odds(g, 160, rare));
        common.hp = 1;
        assertEquals(60, odds(g, 160, common));
        assertEquals(98, odds(g, 163, common));
    }
}
