import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Played with keys in the real MIDlet from a new game: walking, talking, a chest, an exit and the
 * world map (map 43: the hero starts at tile 17,7; the merchant stands at 12,5, the chest at 20,3, the exit to
 * map 25 at 22,6-8 (arriving there at 25,19, and back at 20,7), the world-map gate at 16-18,1, a wall at
 * 8-11,10); then the rules they rest on.
 */
public class SceneTest {
    static BattleScreen g;

    static void until(GameRun.Condition c) throws Exception {
        assertTrue("screen " + BattleScreen.screenId, GameRun.waitFor(c, 20000));
    }

    static void until(final int screen) throws Exception {
        until(new GameRun.Condition() {
            // Screens 2, 21 and 72 count as soon as they show; any other only once its fade is
            // done.
            public boolean holds() { return BattleScreen.screenId == screen && (screen == 2 || screen == 21 || screen == 72 || BattleScreen.isFadeDone()); }
        });
    }

    /** Starts a new game, leaving the one going on through the game menu's Выйти; ends standing in map 43. */
    static void newGame() throws Exception {
        if (GameRun.canvas == null) {
            GameRun.start();
        } else {
            g = BattleScreen.instance;
            // Up to 30 presses: right soft declines a confirm box, 8, and fire moves on elsewhere,
            // until the scene or the world map shows.
            for (int t = 0; t < 30 && BattleScreen.screenId != 2 && BattleScreen.screenId != 72; t++) {
                GameRun.press(BattleScreen.screenId == 8 ? GameRun.RIGHT_SOFT : GameRun.FIRE);
            }
            GameRun.press(GameRun.LEFT_SOFT);
            while (!"Выйти".equals(g.mainMenuOptions[g.selectedIndex])) {
                GameRun.press(GameRun.UP);
            }
            GameRun.press(GameRun.FIRE);
            // When quitting asks first, fire answers yes.
            if (BattleScreen.screenId == 8) {
                until(8);
                GameRun.press(GameRun.FIRE);
            }
        }
        // Intro, hero select, then the scene: fire up to 60 times at each until it shows.
        int[] steps = {77, 42, 2};
        for (int i = 0; i < steps.length; i++) {
            for (int t = 0; t < 60 && BattleScreen.screenId != steps[i]; t++) {
                GameRun.press(GameRun.FIRE);
            }
        }
        until(2);
        GameRun.begun();
        g = BattleScreen.instance;
        assertEquals(43, g.mapId);
    }

    /** Holds a walking key until the hero's x (left, right) or y (up, down) reaches the pixel, or he stops or the
     *  screen changes; the encounter step counter is held at 0 so that no battle breaks in. */
    static void walk(int key, int to) throws Exception {
        boolean across = key == GameRun.LEFT || key == GameRun.RIGHT;
        int last = -1, map = g.mapId;
        GameRun.canvas.keyPressed(key);
        for (int t = 0; t < 400 && BattleScreen.screenId == 2 && g.mapId == map; t++) {
            g.animFrame = 0;
            int at = across ? g.player.x : g.player.y;
            if ((key == GameRun.LEFT || key == GameRun.UP) ? at <= to : at >= to) {
                break;
            }
            // The place is sampled every 10 ticks, 200 ms; no change since the last sample means
            // he is blocked, so the loop stops early.
            if (t % 10 == 9) {
                if (at == last) {
                    break;
                }
                last = at;
            }
            Thread.sleep(20);
        }
        GameRun.canvas.keyReleased(key);
        g.animFrame = 0;
        Thread.sleep(100);
    }

    /** Waits for a character's speech and returns its first page. */
    static String speech() throws Exception {
        until(new GameRun.Condition() {
            // goldCost above 0: the page has begun to show.
            public boolean holds() { return BattleScreen.screenId == 3 && BattleScreen.actionNames != null && g.goldCost > 0; }
        });
        return BattleScreen.actionNames[0];
    }

    /** Walks up to the merchant, faces him and talks. */
    static String talk() throws Exception {
        // x 192 is tile 12, the merchant's column; he stands two rows above the hero's row 7, so
        // up faces him.
        walk(GameRun.LEFT, 192);
        GameRun.press(GameRun.UP);
        GameRun.press(GameRun.FIRE);
        return speech();
    }

    /** Pages through the merchant's speech with the fire key and answers his question with the choice at index answer. */
    static void answer(int answer) throws Exception {
        // One fire every 500 ms, up to 20, while the speech lasts; then comes the choice screen,
        // 12.
        for (int t = 0; t < 20 && BattleScreen.screenId == 3; t++) {
            GameRun.press(GameRun.FIRE);
            Thread.sleep(500);
        }
        until(12);
        assertEquals("Дать тебе ключ?", BattleScreen.message);
        assertEquals("Нет", g.footerLines[1]);
        while (g.footerSelected != answer) {
            GameRun.press(GameRun.DOWN);
        }
        GameRun.press(GameRun.FIRE);
    }

    static int count(java.util.Vector items, int id) {
        int n = 0;
        for (int i = 0; i < items.size(); i++) {
            n += ((Item) items.elementAt(i)).id == id ? 1 : 0;
        }
        return n;
    }

    @Test
    public void arrowsWalkTheHeroTheViewFollowsAndAWallStopsHim() throws Exception {
        newGame();
        // Tiles are 16 pixels: tile 17 is x 272.
        assertEquals(17 * 16, g.player.x);
        int x = g.player.x, onScreen = g.player.x - g.cameraX2;
        walk(GameRun.LEFT, 150);
        assertTrue(g.player.x <= 150);
        assertEquals(onScreen, g.player.x - g.cameraX2);
        int y = g.player.y, viewY = g.cameraY2;
        walk(GameRun.DOWN, 300);
        // The wall's top edge is y 160 (row 10); he stops 28 pixels above it, at 132.
        assertEquals("the wall at row 10 stops him", 160 - 28, g.player.y);
        assertTrue(g.player.y > y && g.cameraY2 > viewY);
        walk(GameRun.RIGHT, x);
        assertEquals(x, g.player.x);
    }

    @Test
    public void theMerchantTalksKeysPageAndTheChoiceTakesTheAnswer() throws Exception {
        newGame();
        assertTrue(talk().startsWith("Привет!"));
        assertSame(g.findObject(2, 16), g.callback);
        assertEquals(0, BattleScreen.lineIndex);
        GameRun.press(GameRun.FIRE);
        // The first fire shows the whole page at once: goldCost reaches its length.
        assertEquals(BattleScreen.actionNames[0].length(), g.goldCost);
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.lineIndex == 1; }
        });
        answer(1);
        assertEquals("Как хочешь.  ", speech());
        until(2);
        assertEquals(0, count(g.getList(3), 129));
    }

    @Test
    public void theChestGivesItsItemWithItsMessageAndStaysOpen() throws Exception {
        newGame();
        talk();
        answer(0);
        until(7);
        assertEquals("Быть Ключ !", BattleScreen.message);
        until(2);
        walk(GameRun.RIGHT, 316);
        walk(GameRun.UP, 30);
        assertNotNull(g.currentChest);
        GameRun.press(GameRun.FIRE);
        // The chest's text may show alone or be queued in cachedList; either counts.
        assertTrue("Быть Яблоко !".equals(BattleScreen.cachedText) || BattleScreen.cachedList.contains("Быть Яблоко !"));
        assertEquals(1, count(g.getList(3), 121));
        assertEquals("only the ball's chest is left", 1, g.bag.size());
        GameRun.press(GameRun.FIRE);
        assertEquals("it stays open", 1, count(g.getList(3), 121));
        // The opened chest's id is kept as a string in deadUnits; anOpenedChestIsNotPlacedAgain
        // rests on that.
        assertTrue(g.deadUnits.contains("1"));
    }

    @Test
    public void theExitsLoadEachMapAtItsEntryTileWithOnlyItsOwnChestsAndCharacters() throws Exception {
        newGame();
        walk(GameRun.RIGHT, 338);
        until(2);
        assertEquals(25, g.mapId);
        assertEquals("Город 1", g.mapName);
        assertEquals(25 * 16, g.player.x);
        assertEquals(19 * 16, g.player.y);
        assertEquals(-1, g.player.direction);
        assertSame(g.player, g.findObject(1, 16));
        assertEquals("the town's chest alone", 1, g.bag.size());
        assertEquals(23 * 16, ((Holder) g.bag.elementAt(0)).x);
        assertEquals("the hero alone", 1, g.effectArray.length);
        walk(GameRun.RIGHT, 27 * 16);
        until(2);
        assertEquals(43, g.mapId);
        assertEquals(20 * 16, g.player.x);
        assertEquals("the village's two chests", 2, g.bag.size());
        assertEquals("the hero and the merchant", 2, g.effectArray.length);
    }

    @Test
    public void theWorldMapOpensItsCursorMovesAndAPointIsEntered() throws Exception {
        newGame();
        chooseMap();
        // the map's own menu: Карта in it, and closing it, both go back to the same map
        chooseMap();
        GameRun.press(GameRun.LEFT_SOFT);
        GameRun.press(GameRun.RIGHT_SOFT);
        until(72);
        // 24 points: the one after the selected, wrapping from 23 to 0.
        final int[] at = WorldMap.mapInstance.points[(WorldMap.selected + 1) % 24];
        GameRun.press(GameRun.DOWN);
        // The cursor slides toward the point, so the test waits for it to arrive.
        until(new GameRun.Condition() {
            public boolean holds() { return WorldMap.mapInstance.curX == at[0] && WorldMap.mapInstance.curY == at[1]; }
        });
        GameRun.press(GameRun.FIRE);
        until(21);
        assertNotNull("the menu the map was opened from", g.mainMenuOptions);
        // the gate of map 43 opens the world map; from Бугор (17) the hero travels to the point before it, Гора 2
        for (int t = 0; t < 5 && BattleScreen.screenId != 2; t++) {
            GameRun.press(GameRun.RIGHT_SOFT);
        }
        until(2);
        final int to = 16;
        // As if arriving from point 17, Бугор; walking up to y 18 reaches the gate in row 1, x 272
        // being column 17.
        g.currentIndex = 17;
        walk(GameRun.UP, 18);
        until(72);
        String name = WorldMap.mapInstance.pointNames[to];
        while (WorldMap.selected != to) {
            GameRun.press(WorldMap.selected < to ? GameRun.DOWN : GameRun.UP);
        }
        // Fire only after the cursor has stopped: both targets back at -1.
        until(new GameRun.Condition() {
            public boolean holds() { return WorldMap.mapInstance.targetX == -1 && WorldMap.mapInstance.targetY == -1; }
        });
        GameRun.press(GameRun.FIRE);
        until(8);
        assertEquals("Идти к " + name + " ?", BattleScreen.message);
        GameRun.press(GameRun.LEFT_SOFT); // answers yes, as fire does
        until(new GameRun.Condition() {
            public boolean holds() { return BattleScreen.screenId == 2 && g.currentIndex == to; }
        });
        assertEquals("Гора 2", name);
        assertEquals(name, g.mapName);
        assertEquals(22, g.mapId);
        // the gate at the edge the hero came in by leads back to the world map
        walk(GameRun.DOWN, 24 * 16);
        until(72);
        // quitting from the map's menu leaves no map behind: the next game's Карта opens its own
        newGame();
        chooseMap();
        assertEquals(g.currentIndex, WorldMap.selected);
    }

    static void chooseMap() throws Exception {
        GameRun.press(GameRun.LEFT_SOFT);
        while (!"Карта".equals(g.mainMenuOptions[g.selectedIndex])) {
            GameRun.press(GameRun.DOWN);
        }
        GameRun.press(GameRun.FIRE);
        until(72);
    }

    @Test
    public void aLockedPointAsksForItsSmsAndStaysLockedUnpaid() throws Exception {
        newGame();
        g.currentIndex = 19; // as if the hero had come here from Ущелье
        walk(GameRun.UP, 18);
        until(72);
        while (WorldMap.selected != 20) {
            GameRun.press(WorldMap.selected == 19 ? GameRun.DOWN : GameRun.UP);
        }
        until(new GameRun.Condition() {
            public boolean holds() { return WorldMap.mapInstance.targetX == -1 && WorldMap.mapInstance.targetY == -1; }
        });
        GameRun.press(GameRun.FIRE);
        // The first box asks to go; the second, for a locked point, asks for its SMS.
        until(8);
        GameRun.press(GameRun.FIRE);
        until(8);
        assertTrue(BattleScreen.message.startsWith("Путь в Остров"));
        // Fire confirms; the stub's unpaid answer leaves the point locked and the cursor back on
        // 19.
        GameRun.press(GameRun.FIRE);
        until(72);
        assertEquals(0, BattleScreen.unlockedScenes[0]);
        assertEquals(19, WorldMap.selected);
        assertEquals(43, g.mapId);
        // the travelling map is left only by going somewhere: back to Ущелье
        GameRun.press(GameRun.FIRE);
        until(8);
        GameRun.press(GameRun.FIRE);
        until(2);
        assertEquals("Ущелье", g.mapName);
    }

    // ---- rules ----

    @Test
    public void wallTilesAndTheMapEdgeBlockAStep() throws Exception {
        newGame();
        // y 130 is free and 132 blocked, the place where walking down stopped.
        assertEquals(0, g.tryMoveStep(2, 2, 150, 130, g.player));
        assertEquals(1, g.tryMoveStep(2, 2, 150, 132, g.player));
        assertEquals(0, g.tryMoveStep(0, 2, 272, 6, g.player));
        assertEquals(1, g.tryMoveStep(0, 2, 272, 4, g.player));
    }

    @Test
    public void theViewFollowsTheHeroAndStopsAtTheMapEdges() throws Exception {
        newGame();
        // The right limit: a 24-tile map less one screen and 16 pixels, as the left limit is 16.
        int x = g.cameraX, right = 24 * 16 - BattleScreen.screenCols * 16 - 16;
        g.cameraX = 200;
        g.clampCamera();
        // Centred: the view starts screenCols / 2 tiles left of cameraX.
        assertEquals(200 - BattleScreen.screenCols / 2 * 16, g.cameraX2);
        g.cameraX = 16;
        g.clampCamera();
        assertEquals(16, g.cameraX2);
        g.cameraX = 22 * 16;
        g.clampCamera();
        assertEquals(right, g.cameraX2);
        g.cameraX = x;
        g.clampCamera();
    }

    @Test
    public void anOpenedChestIsNotPlacedAgain() throws Exception {
        newGame();
        g.bag.removeAllElements();
        g.deadUnits.addElement("1");
        // Chest entries are @key=value lines ended by \r\n; box 1 is skipped while "1" is in
        // deadUnits.
        g.parseBoxEntry("@boxID=1\r\n@item=121\r\n@type=1\r\n@x=20\r\n@y=3\r\n");
        assertEquals(0, g.bag.size());
        g.parseBoxEntry("@boxID=2\r\n@item=121\r\n@type=1\r\n@x=20\r\n@y=3\r\n");
        assertEquals(2, ((Holder) g.bag.elementAt(0)).id);
    }
}
