/*
 * Tests that drive the running MIDlet with key presses and then read the live BattleScreen fields
 * it changes. inScene brings the game to screen 2 with menus closed and sets g. key, go, choose
 * and until then step through menus by screen id. shown repaints the current screen into a
 * recording Graphics, so assertShows can match the text on screen. The later tests call item,
 * equipment and task methods directly and check the resulting numbers.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Played with keys in the real MIDlet: game menu, monster lists, hero screen, bag, tasks, pause, SMS
 *  and settings menus; then the rules they rest on. */
public class ItemTest {
    /**
     * The BattleScreen that name, choose and shown read. inScene sets it, and the chest test takes
     * it from SceneTest, so each test must set it before using those helpers.
     */
    static BattleScreen g;

    static void until(final int screen) throws Exception {
        // The failure message is built before waiting, so "is" reports the screen id at the moment
        // of the call, not after the 20-second wait.
        assertTrue("screen " + screen + ", is " + BattleScreen.screenId, GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == screen; }
        }, 20000));
    }

    /** A new game stands in map 43 (started from the title when no game runs), every menu closed. */
    static void inScene() throws Exception {
        GameRun.start();
        // A new game is started from the title only when the canvas is not showing the battle
        // screen or no BattleScreen exists yet; otherwise the running game is reused.
        if (GameRun.canvas.current != GameRun.canvas.battle || BattleScreen.instance == null) {
            // Only at screen 0 is the left soft key needed before the menu can reach phase 6.
            if (BattleScreen.screenId == 0) {
                GameRun.press(GameRun.LEFT_SOFT);
            }
            assertTrue(GameRun.waitFor(new GameRun.Condition() {
                public boolean holds() { return MenuScreen.instance.phase == 6; }
            }, 20000));
            GameRun.press(GameRun.FIRE);
            // The pause lets the first choice take effect before the second fire press; without it
            // the second press may land on the old screen.
            Thread.sleep(1000);
            GameRun.press(GameRun.FIRE);
            until(42);
            GameRun.press(GameRun.FIRE);
            until(2);
            // Waits until the first task is active and screen 2 shows, so a fresh game is fully
            // set up before the loop below.
            GameRun.begun();
        }
        // At most 40 rounds: message screen 7 is left to close by itself, and any other screen
        // gets the right soft key; if screen 2 never returns, until(2) fails after 20 seconds.
        for (int i = 0; i < 40 && BattleScreen.screenId != 2; i++) {
            if (BattleScreen.screenId == 7) {
                Thread.sleep(300); // a message closes by itself
            } else {
                key(GameRun.RIGHT_SOFT);
            }
        }
        until(2);
        // Taken again because starting a game can replace BattleScreen.instance.
        g = BattleScreen.instance;
    }

    /** Presses a key once the screen takes keys (prompts ignore them while they fade in). */
    static void key(int k) throws Exception {
        // The wait's result is ignored, so after 3 seconds the key is pressed even if the prompt
        // is still fading.
        GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId != 8 || BattleScreen.isFadeDone(); }
        }, 3000);
        GameRun.press(k);
    }

    static void go(int k, int screen) throws Exception {
        key(k);
        until(screen);
    }

    /**
     * Builds the same label-and-name text that the monster lists paint, so assertions can search
     * for it.
     */
    static String name(Unit u) {
        return u.label + "(" + Unit.loadName(u.index, g) + ")";
    }

    /** Moves the cursor of the open game menu to the entry and chooses it. */
    static void choose(String entry) throws Exception {
        // Stops after 9 down presses; if the entry is absent, fire still selects whatever is under
        // the cursor, and the caller's until() then reports the wrong screen.
        for (int i = 0; i < 9 && !g.mainMenuOptions[g.selectedIndex].equals(entry); i++) {
            key(GameRun.DOWN);
        }
        key(GameRun.FIRE);
    }

    /** The text that the current screen paints; numbers drawn with the digit images come as digits, '/' and '-'. */
    static String shown() {
        // Each drawn string ends with a newline, so a test can match text across rows, as in
        // "Яблоко\n2".
        final StringBuffer text = new StringBuffer();
        g.paint(new Graphics() {
            // cx and cy hold the last clip origin, which the digit lookup measures from; color is
            // kept only so that getColor returns what was set.
            int cx, cy, color;
            public void drawString(String s, int x, int y, int a) { text.append(s).append('\n'); }
            public void drawImage(Image img, int x, int y, int a) {
                if (img != null && img == g.digitImage) {
                    // The digit image is a grid of 6x9 cells, drawn shifted under the clip so that
                    // one cell shows, read row by row. For example, with a 36-pixel-wide image (6
                    // cells a row), a clip at (100,50) and the image at (76,41) give 24/6 + 9/9*6
                    // = 10, which is '/'.
                    text.append("0123456789/--".charAt((cx - x) / 6 + (cy - y) / 9 * (img.getWidth() / 6)));
                }
            }
            public void clipRect(int x, int y, int w, int h) { cx = x; cy = y; }
            public void setClip(int x, int y, int w, int h) { cx = x; cy = y; }
            // The clip spans the whole canvas, so painting code that tests the clip draws
            // everything.
            public int getClipX() { return 0; }
            public int getClipY() { return 0; }
            public int getClipWidth() { return GameRun.canvas.getWidth(); }
            public int getClipHeight() { return GameRun.canvas.getHeight(); }
            public void setColor(int rgb) { color = rgb; }
            // Packs the parts as 0xRRGGBB, so (1,2,3) becomes 0x010203.
            public void setColor(int r, int gr, int b) { color = (r << 16) | (gr << 8) | b; }
            public int getColor() { return color; }
            public Font getFont() { return GameCanvas.font; }
            // Regions and rectangles carry no text, so they are dropped.
            public void drawRegion(Image i, int a, int b, int c, int d, int e, int f, int h, int k) { }
            public void drawRect(int x, int y, int w, int h) { }
            public void fillRect(int x, int y, int w, int h) { }
        });
        return text.toString();
    }

    static void assertShows(String part) {
        String s = shown();
        // On failure the message lists the whole painted text, so the actual wording can be seen.
        assertTrue("screen " + BattleScreen.screenId + " shows [" + part + "] in:\n" + s, s.indexOf(part) >= 0);
    }

    @Test
    public void gameMenuOpensEachEntryThenExitAsksFirstAndShowsTheTitle() throws Exception {
        inScene();
        go(GameRun.LEFT_SOFT, 21);
        // Entries and screens pair by index; after each one, the right soft key must return to the
        // game menu on screen 21 before the next entry is chosen.
        String[] entries = {"Поки ", "Мои ", "Вещи", "См.задачи", "Карта", "Трэпс", "Сохр.", "Опции"};
        int[] screens = {24, 22, 74, 38, 72, 84, 8, 80};
        for (int i = 0; i < entries.length; i++) {
            choose(entries[i]);
            until(screens[i]);
            go(GameRun.RIGHT_SOFT, 21);
        }
        // Выйти first asks for confirmation on screen 8; fire confirms, and the canvas switches
        // back to its menu.
        choose("Выйти");
        until(8);
        assertShows("Вы уверены");
        key(GameRun.FIRE);
        assertTrue(GameRun.waitFor(new GameRun.Condition() {
            public boolean holds() { return GameRun.canvas.current == GameRun.canvas.menu; }
        }, 5000));
    }

    @Test
    public void monsterListsAndTheHeroScreenShowTheMonsters() throws Exception {
        inScene();
        key(GameRun.LEFT_SOFT);
        choose("Поки ");
        until(24);
        assertShows("Покемоны 2%");
        key(GameRun.RIGHT_SOFT);
        choose("Мои ");
        until(22);
        // Each owned unit must show its name and its level, which is read from turnCount.
        for (int i = 0; i < g.units.size(); i++) {
            Unit u = (Unit) g.units.elementAt(i);
            assertShows(name(u) + " LV:" + u.turnCount);
        }
        Unit u = (Unit) g.units.elementAt(1);
        // Agility is changed before the page opens, so the figure checked below comes from the
        // live field.
        u.agility = 14;
        // One down press selects the second unit, index 1, which matches u.
        key(GameRun.DOWN);
        go(GameRun.FIRE, 23);
        assertShows("Статы");
        key(GameRun.DOWN);
        go(GameRun.FIRE, 20);
        assertShows(name(u));
        assertShows(u.hp + "/" + u.lastMaxHp);
        assertShows(u.agility + "/" + u.lastAgility);
        assertShows("" + u.attack);
        // Each right press turns the page: first the magic of slot 0, then the equipment page with
        // the amulet slot empty.
        key(GameRun.RIGHT);
        assertShows(MagicPlayer.getMagicString(u.slots[0][0], g));
        key(GameRun.RIGHT);
        assertShows("Амул\n   Пусто");
        assertShows("Крист");
        go(GameRun.RIGHT_SOFT, 23);
    }

    @Test
    public void bagShowsItemsUsesOneAndEquipsOne() throws Exception {
        inScene();
        // The second argument is the item count; using the apple takes it from 2 to 1 below.
        Item apple = new Item(g, 121, 2);
        Item amulet = new Item(g, 5, 35);
        g.getList(3).addElement(apple);
        g.getList(0).addElement(amulet);
        Unit u = (Unit) g.units.elementAt(0);
        // A low hp shows the whole heal: 10 + 100 = 110.
        u.hp = 10;
        int attack = u.attack;
        key(GameRun.LEFT_SOFT);
        choose("Вещи");
        until(74);
        // The first down press moves into the list; the loop then looks for the apple with at most
        // 9 more presses.
        key(GameRun.DOWN);
        for (int i = 0; i < 9 && g.currentPanel.selectedItem != apple; i++) {
            key(GameRun.DOWN);
        }
        assertShows("Яблоко\n2");
        assertShows("Прибовляет 100");
        // Fire leads through the use screens 28, 30 and the confirmation on screen 8, then back to
        // the bag on screen 74.
        go(GameRun.FIRE, 28);
        assertShows(name(u) + " LV:" + u.turnCount);
        go(GameRun.FIRE, 30);
        go(GameRun.FIRE, 8);
        go(GameRun.FIRE, 74);
        assertEquals(110, u.hp);
        assertEquals(1, apple.count);
        // Two right presses move to the bag page where the amulet lies, and the loop then selects
        // it.
        key(GameRun.RIGHT);
        key(GameRun.RIGHT);
        key(GameRun.DOWN);
        for (int i = 0; i < 9 && g.currentPanel.selectedItem != amulet; i++) {
            key(GameRun.DOWN);
        }
        assertSame(amulet, g.currentPanel.selectedItem);
        assertShows(Item.getName(5, g));
        go(GameRun.FIRE, 27);
        go(GameRun.FIRE, 29);
        go(GameRun.FIRE, 8);
        key(GameRun.FIRE);
        assertSame(amulet, u.itemSlot1);
        // Item 5 adds 12 attack, the same bonus that the direct equipping test checks.
        assertEquals(attack + 12, u.attack);
        // An equipped item leaves the bag list.
        assertFalse(g.getList(0).contains(amulet));
        // its stats page marks the rise and goes on to the rows below
        backToScene();
        key(GameRun.LEFT_SOFT);
        choose("Поки ");
        until(24);
        key(GameRun.RIGHT_SOFT);
        choose("Мои ");
        until(22);
        go(GameRun.FIRE, 23);
        key(GameRun.DOWN);
        go(GameRun.FIRE, 20);
        // The attack, the raise of 12 and the defense are drawn as digit images with no newline
        // between them, so they run together: attack 40 and defense 20 would read "401220".
        assertShows(u.attack + "12" + u.defense);
        // the equipment page: each item's menu tells its own item; a thrown-away item takes its bonuses along
        Item cloth = new Item(g, 40, 35);
        g.getList(1).addElement(cloth);
        // Equipped directly, not through keys; withCloth records attack with both items on.
        g.swapItem(u, cloth);
        int withCloth = u.attack;
        key(GameRun.RIGHT);
        key(GameRun.RIGHT);
        // Fire on the first equipment row opens that item's menu, which names its bonus Атака; the
        // row below names Защита.
        key(GameRun.FIRE);
        assertShows("Атака");
        key(GameRun.RIGHT_SOFT);
        key(GameRun.DOWN);
        key(GameRun.FIRE);
        assertShows("Защита");
        key(GameRun.RIGHT_SOFT);
        // Back on the amulet row, the second menu entry discards the item after the confirmation
        // on screen 8.
        key(GameRun.UP);
        key(GameRun.FIRE);
        key(GameRun.DOWN);
        go(GameRun.FIRE, 8);
        key(GameRun.FIRE);
        assertNull(u.itemSlot1);
        // Removing the amulet takes its 12 attack away and leaves the cloth's bonus.
        assertEquals(withCloth - 12, u.attack);
    }

    /** Opens the task lists from the scene, and the side tasks after the completion figure has been read. */
    static void sideTasks(String figure) throws Exception {
        key(GameRun.LEFT_SOFT);
        choose("См.задачи");
        until(38);
        // The main task list heads with the completion figure, for example "0%" before any side
        // task is done.
        assertShows("Игра завершена:" + figure);
        key(GameRun.DOWN);
        go(GameRun.FIRE, 40);
        assertShows("Сундук");
    }

    /**
     * At most 4 right soft presses close nested menus; until(2) then fails if the scene is not
     * back.
     */
    static void backToScene() throws Exception {
        for (int i = 0; i < 4 && BattleScreen.screenId != 2; i++) {
            key(GameRun.RIGHT_SOFT);
        }
        until(2);
    }

    @Test
    public void theScenesGiveTasksAndTheTownChestEndsTheMerchantsTaskAndHoldsAnAmulet() throws Exception {
        // A fresh game makes the task counts below start from known values.
        SceneTest.newGame();
        g = SceneTest.g;
        // the village gives the first main task as the game begins, its merchant a side task at the first talk
        assertEquals(1, ((Quest) g.activeEntries.elementAt(0)).id);
        // emptySlots holds the side tasks; there are none until the merchant speaks.
        assertEquals(0, g.emptySlots.size());
        SceneTest.talk();
        // Choice 0 accepts the key, which also gives the side task.
        SceneTest.answer(0); // and a key for the chest
        until(2);
        assertEquals(1, g.emptySlots.size());
        sideTasks("0%");
        go(GameRun.FIRE, 41);
        assertShows("Найдите сундук");
        backToScene();
        // in the town, the tile before the chest ends the task; the chest holds a level 1 amulet
        SceneTest.walk(GameRun.RIGHT, 338);
        // The right walk crosses the exit into the town; until(2) waits for the loaded scene.
        until(2);
        SceneTest.walk(GameRun.LEFT, 23 * 16);
        SceneTest.walk(GameRun.UP, 17 * 16 - 18);
        until(2);
        Quest q = (Quest) g.emptySlots.elementAt(0);
        // Reaching the tile in front of the chest finishes and completes the side task, which
        // raises the figure to 33%.
        assertTrue(q.finished && q.completed);
        sideTasks("33%");
        backToScene();
        // The same walk again, since the task lists were opened in between; the hero stops at the
        // chest.
        SceneTest.walk(GameRun.UP, 17 * 16 - 18);
        assertNotNull(g.currentChest);
        key(GameRun.FIRE);
        Item amulet = (Item) g.getList(0).elementAt(0);
        // The first item of list 0 is the chest's amulet, an equipment id below 5.
        assertTrue(amulet.id < 5 && Item.isEquipment(amulet.id, g));
    }

    @Test
    public void pauseSmsAndSettingsMenusDoTheirEntriesAndGoBackToTheScene() throws Exception {
        inScene();
        // Gold is recorded so that the failed payments can be shown to leave it unchanged.
        long gold = g.gold;
        go(GameRun.RIGHT_SOFT, 21);
        // Opened with the right soft key, the game menu has 9 entries.
        assertEquals(9, g.mainMenuOptions.length);
        for (int i = 0; i < 2; i++) {
            choose("Трэпс");
            until(84);
            // The second pass moves to the second SMS entry, so both entries are tried.
            if (i == 1) {
                key(GameRun.DOWN);
            }
            go(GameRun.FIRE, 8);
            go(GameRun.FIRE, 7);
            assertShows("Оплата не прошла");
            // After the failure message, the game returns to either screen, so both are accepted.
            assertTrue(GameRun.waitFor(new GameRun.Condition() { // back to the SMS menu or to the game menu
                public boolean holds() { return BattleScreen.screenId == 84 || BattleScreen.screenId == 21; }
            }, 5000));
            if (BattleScreen.screenId == 84) {
                key(GameRun.RIGHT_SOFT);
            }
            until(21);
        }
        // No paid bonus is granted when payment fails.
        assertFalse(BattleScreen.doubleReward);
        assertEquals(gold, g.gold);
        choose("Опции");
        until(80);
        boolean music = BattleScreen.musicOn;
        // Fire on the first settings row toggles music.
        key(GameRun.FIRE);
        assertEquals(!music, BattleScreen.musicOn);
        // The second row closes the settings and returns to the game menu.
        key(GameRun.DOWN);
        go(GameRun.FIRE, 21);
        go(GameRun.RIGHT_SOFT, 2);
    }

    @Test
    public void itemsHealUpToTheMaximumRaiseStatsAndAreUsedUp() throws Exception {
        inScene();
        Unit u = (Unit) g.units.elementAt(2);
        // The apple heals 100, but the unit is only 50 below its maximum, so hp stops at
        // lastMaxHp.
        u.hp = u.lastMaxHp - 50;
        Item apple = new Item(g, 121, 2);
        g.getList(3).addElement(apple);
        Item.applyTo(apple, g, u);
        assertEquals(u.lastMaxHp, u.hp);
        u.agility = 1;
        // Item 124 adds 30 agility: 1 becomes 31.
        Item.applyTo(new Item(g, 124, 1), g, u);
        assertEquals(31, u.agility);
        int attack = u.attack;
        Item.applyTo(new Item(g, 131, 1), g, u);
        assertEquals(attack + 2, u.attack);
        // The first decay lowers the count from 2 to 1 and returns false; the second removes the
        // apple from list 3 and returns true.
        assertFalse(g.decayEffect(apple));
        assertEquals(1, apple.count);
        assertTrue(g.decayEffect(apple));
        assertFalse(g.getList(3).contains(apple));
    }

    @Test
    public void equippingAddsTheBonusesAndPutsTheOldItemBack() throws Exception {
        inScene();
        Unit u = (Unit) g.units.elementAt(3);
        int attack = u.attack, speed = u.speed, maxHp = u.lastMaxHp;
        // The strong item adds 12 attack, 4 speed and 25 max hp; the weak one adds only 2 attack
        // and no hp.
        Item strong = new Item(g, 5, 35), weak = new Item(g, 0, 35);
        g.getList(0).addElement(strong);
        g.getList(0).addElement(weak);
        assertTrue(g.swapItem(u, strong));
        assertEquals(attack + 12, u.attack);
        assertEquals(speed + 4, u.speed);
        assertEquals(maxHp + 25, u.lastMaxHp);
        // Swapping takes off the old item's bonuses before adding the new ones, and puts the old
        // item back in list 0.
        assertTrue(g.swapItem(u, weak));
        assertSame(weak, u.itemSlot1);
        assertTrue(g.getList(0).contains(strong));
        assertEquals(attack + 2, u.attack);
        assertEquals(maxHp, u.lastMaxHp);
        // Item 121 cannot be equipped, so swapItem refuses it.
        assertFalse(g.swapItem(u, new Item(g, 121, 2)));
        // Unequipping slot 0 removes the bonus and returns the item to list 0.
        g.removeItem(u, 0);
        assertEquals(attack, u.attack);
        assertTrue(g.getList(0).contains(weak));
    }

    @Test
    public void taskEventsPutMainAndSideTasksInTheirListsAndMarkThemDone() throws Exception {
        inScene();
        int main = g.activeEntries.size(), side = g.emptySlots.size();
        // Task 2 lands in the main list (activeEntries), task 100 in the side list (emptySlots).
        g.dispatchCommand(g.parseEvent("@eid=GET_TASK_EVENT|@taskID=2", null));
        g.dispatchCommand(g.parseEvent("@eid=GET_TASK_EVENT|@taskID=100", null));
        assertEquals(main + 1, g.activeEntries.size());
        assertEquals(side + 1, g.emptySlots.size());
        Quest q = (Quest) g.activeEntries.lastElement();
        assertEquals(2, q.id);
        assertFalse(q.completed);
        int done = g.countCompletedTasks();
        // Finishing task 2 sets completed and updated, and countCompletedTasks rises by one.
        g.dispatchCommand(g.parseEvent("@eid=ALL_FINISH_TASK_EVENT|@taskID=2", null));
        assertTrue(q.completed && q.updated);
        assertEquals(done + 1, g.countCompletedTasks());
        // Brings the game back to the scene so the next test starts with all menus closed.
        inScene();
    }
}
