import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen
implements Painter {
    static GameCanvas canvas;
    long gold = 0L;
    int mapCols;
    int mapRows;
    static int tileWidth;
    static int tileHeight;
    boolean attacking = false;
    static int backColor;
    static int fadeGreen;
    boolean modeActive = false;
    int caughtCount = 0;
    int counter = 0;
    boolean canRelive = true;
    static Random random;
    static int viewCols;
    static int viewRows;
    int cameraX = 10;
    int cameraY = 10;
    int cameraX2;
    int cameraY2;
    int count = 0;
    int fadeLevel = 0;
    static int screenId;
    Image backgroundImage = null;
    Unit sourceUnit = null;
    Unit targetUnit = null;
    Vector units = new Vector();
    int difficulty = 1;
    boolean dirty = false;
    int pendingActions = 0;
    static Vector screenHistory;
    int[] entryIds = null;
    Image cursorImage = null;
    int marchQueue = 0;
    Vector backupList = null;
    static Screen activeMenu;
    int clearCount = 0;
    int hoverIndex = 0;
    Building player = null;
    int[][] mapGrid = (int[][])null;
    int[][] routeCosts = (int[][])null;
    Image minimapImage = null;
    Image cardFrameImage = null;
    Image frameImage = null;
    Image iconImage = null;
    Image floorImage = null;
    int countdown = 0;
    static int barThickness;
    static int roundCounter;
    static int phaseCounter;
    String mapName = "";
    int mapId = 0;
    Vector activeEntries = new Vector();
    Vector emptySlots = new Vector();
    Vector deadUnits = new Vector();
    Vector excludedIds = new Vector();
    Vector bag = new Vector();
    int selectedIndex = -1;
    int lastSelection = -1;
    int focusIndex = 0;
    public static int battleGate = 35362;
    public static int checkValue1 = 9038;
    public static int checkValue2 = 51845;
    public static int checkValue3 = 52495;
    public static int checkValue4 = 27166;
    public static int checkValue5 = 56082;
    public static int checkValue6 = 56852;
    public static int checkValue7 = 4815;

    Unit spawnUnit(int typeId, int turns, String label, int equipCount, int role) {
        Unit u;
        if (BattleScreen.checkValue4 != GuardTable.values[4]) return null;
        u = new Unit(this, typeId);
        if (turns == -1) {
            turns = this.getMaxLevel() + GameMidlet.randomInt(random, 5);
        }
        u.advanceTurns(turns);
        u.label = label;
        int[] slots = MagicPlayer.getRangeIndices(Unit.computeStat(typeId, this));
        int i = 0;
        while (i < equipCount) {
            int slot;
            // keep picking random slots until one is accepted
            for (slot = slots[GameMidlet.randomInt(random, slots.length)]; !u.addSlot(slot, role); slot = slots[GameMidlet.randomInt(random, slots.length)]) {
            }
            ++i;
        }
        this.markVisited(u.index);
        return u;
    }

    void resetUnitStates() {
        if (checkValue6 != GuardTable.values[6]) return;
        int n = this.units.size();
        for (int i = 0; i < n; ++i) {
            Unit unit = (Unit)this.units.elementAt(i);
            unit.visible = true;
            unit.hp = unit.lastMaxHp;
            unit.agility = unit.lastAgility;
        }
    }

    void showReturnMessage(Screen screen) {
        if (checkValue2 != GuardTable.values[2]) return;
        this.resetUnitStates();
        this.releaseScreen(screen);
        Dialog dialog = new Dialog(5, "\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f \u0432 \u043b\u0443\u0447\u0448\u0435\u043c \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0438!", null);
        Object object = null;
        BattleScreen.showText(dialog.text, dialog);
    }

    void applyStateChange(Command command) {
        if (checkValue3 != GuardTable.values[3]) return;
        int n = command.amount;
        this.releaseScreen(command);
        this.advanceQueue();
        BattleScreen.screenId = n;
    }

    void handleCancelResult(Command command) {
        if (checkValue4 != GuardTable.values[4]) return;
        int n = command.amount;
        this.releaseScreen(command);
        this.backupList.removeAllElements();
        this.backupList = null;
        this.prepareScene(this.mapId);
        if (n >= 0) {
            Object object = null;
            this.handleShowList(new Command(37, n));
        } else {
            BattleScreen.enterStartPhase();
        }
    }

    void forwardEvent(Screen screen) {
        if (checkValue5 != GuardTable.values[5]) return;
        this.setScreen(screen, 74);
    }

    boolean hasUnitWithLevelAtLeast(int n) {
        if (checkValue1 != GuardTable.values[1]) return false;
        int n2 = this.units.size();
        for (int i = 0; i < n2; ++i) {
            if (((Unit)this.units.elementAt(i)).turnCount < n) continue;
            return true;
        }
        return false;
    }

    boolean hasUnitWithId(int n) {
        if (checkValue7 != GuardTable.values[7]) return false;
        int n2 = this.units.size();
        for (int i = 0; i < n2; ++i) {
            if (((Unit)this.units.elementAt(i)).index != n) continue;
            return true;
        }
        return false;
    }

    void chooseByGold(Command command) {
        Command command2;
        if (checkValue1 != GuardTable.values[1]) return;
        int n = command.amount;
        int n2 = command.thenValue;
        int n3 = command.elseValue;
        Object object = null;
        if (this.gold >= (long)n) {
            command2 = new Command(37, n2);
        } else {
            command2 = new Command(37, n3);
        }
        this.releaseScreen(command);
        this.handleShowList(command2);
    }

    void chooseByUnitPresence(Command command) {
        Command command2;
        if (checkValue4 != GuardTable.values[4]) return;
        int n = command.amount;
        int n2 = command.thenValue;
        int n3 = command.elseValue;
        Object object = null;
        if (this.hasUnitWithLevelAtLeast(n)) {
            command2 = new Command(37, n2);
        } else {
            command2 = new Command(37, n3);
        }
        this.releaseScreen(command);
        this.handleShowList(command2);
    }

    void chooseByUnitId(Command command) {
        Command command2;
        if (checkValue1 != GuardTable.values[1]) return;
        int n = command.amount;
        int n2 = command.thenValue;
        int n3 = command.elseValue;
        Object object = null;
        if (this.hasUnitWithId(n)) {
            command2 = new Command(37, n2);
        } else {
            command2 = new Command(37, n3);
        }
        this.releaseScreen(command);
        this.handleShowList(command2);
    }

    void removeUnitById(int n) {
        if (checkValue7 != GuardTable.values[7]) return;
        int n2 = this.units.size();
        if (n2 <= 1) {
            return;
        }
        int n3 = 0;
        while (n3 < n2) {
            if (((Unit)this.units.elementAt(n3)).index == n) break;
            Object object = null;
            ++n3;
        }
        if (n3 < n2) {
            this.units.removeElementAt(n3);
        }
    }

    void onGoldLost(Command command) {
        if (checkValue7 != GuardTable.values[7]) return;
        int n = command.amount;
        this.gold -= (long)n;
        this.releaseScreen(command);
        Dialog dialog = new Dialog(5, new StringBuffer().append("\u041f\u043e\u0442\u0435\u0440\u044f\u043d\u043e ").append(n).append("\u0417\u043e\u043b\u043e\u0442\u0430  ").toString(), null);
        Object object = null;
        BattleScreen.showText(dialog.text, dialog);
    }

    void onUnitLost(Command command) {
        if (checkValue3 != GuardTable.values[3]) return;
        int n = command.amount;
        this.removeUnitById(n);
        this.releaseScreen(command);
        Dialog dialog = new Dialog(5, new StringBuffer().append("\u041f\u043e\u0442\u0435\u0440\u044f\u043d\u043e  ").append(Unit.loadName(n, this)).toString(), null);
        Object object = null;
        BattleScreen.showText(dialog.text, dialog);
    }

    void markPlayerFlag(Command command) {
        if (checkValue6 != GuardTable.values[6]) return;
        Quest quest = this.findQuest(command.amount);
        quest.flagged = true;
        this.releaseScreen(command);
        this.advanceQueue();
    }

    void removeFromQueues(int n) {
        Quest quest;
        if (battleGate != GuardTable.values[0]) return;
        int n2 = this.activeEntries.size();
        for (int i = 0; i < n2; ++i) {
            quest = (Quest)this.activeEntries.elementAt(i);
            if (quest.id != n) continue;
            this.activeEntries.removeElement(quest);
            return;
        }
        n2 = this.emptySlots.size();
        for (int i = 0; i < n2; ++i) {
            quest = (Quest)this.emptySlots.elementAt(i);
            if (quest.id != n) continue;
            this.emptySlots.removeElement(quest);
            return;
        }
    }

    void onRemoveQueued(Command command) {
        if (checkValue5 != GuardTable.values[5]) return;
        this.removeFromQueues(command.amount);
        this.releaseScreen(command);
        this.advanceQueue();
    }

    void clearUnits(Screen screen) {
        if (checkValue3 != GuardTable.values[3]) return;
        this.units.removeAllElements();
        this.releaseScreen(screen);
        this.advanceQueue();
    }

    void resetTileFlags(Screen screen) {
        if (checkValue6 != GuardTable.values[6]) return;
        this.entryIds = null;
        this.entryIds = new int[169];
        this.releaseScreen(screen);
        this.advanceQueue();
    }

    void refreshView(Screen screen) {
        if (checkValue2 != GuardTable.values[2]) return;
        this.rebuildView();
    }

    void dispatchCommand(Screen screen) {
        if (checkValue1 != GuardTable.values[1]) return;
        switch (screen.kind) {
            case 0: {
                this.showMessage((Dialog)screen, ((Dialog)screen).speaker);
                break;
            }
            case 1: {
                this.pushState(false, screen);
                break;
            }
            case 2: {
                this.setNextState(screen);
                break;
            }
            case 3: {
                this.loadMapEvent((MapEvent)screen);
                break;
            }
            case 4: {
                this.applyViewport((StageChangeEvent)screen);
                break;
            }
            case 5: {
                BattleScreen.showText(((Dialog)screen).text, screen);
                break;
            }
            case 6: {
                this.startMove(((ButtonEvent)screen).col, ((ButtonEvent)screen).row, screen);
                break;
            }
            case 7: {
                this.applyEvent((Speed)screen);
                break;
            }
            case 8: {
                this.enterMode(screen);
                break;
            }
            case 9: {
                this.exitMode(screen);
                break;
            }
            case 10: {
                this.openDialog(screen);
                break;
            }
            case 11: {
                this.appendToLog(screen);
                break;
            }
            case 12: {
                this.handleTrainAction(screen);
                break;
            }
            case 13: {
                this.handleAttackAction(screen);
                break;
            }
            case 14: {
                this.handleSetValue(screen);
                break;
            }
            case 15: {
                this.handleBuildingAction(screen);
                break;
            }
            case 16: {
                this.handleTextAction(screen);
                break;
            }
            case 19: {
                this.handleUnitAction((Command)screen);
                break;
            }
            case 20: {
                this.handleAddTroop((Command)screen);
                break;
            }
            case 21: {
                this.handleAddQuest((Command)screen);
                break;
            }
            case 22: {
                this.handleMoveBuilding((Command)screen);
                break;
            }
            case 23: {
                this.handleOpenItem((Command)screen);
                break;
            }
            case 24: {
                this.handleCloseAction(screen);
                break;
            }
            case 25: {
                this.handleLoseTroop((Command)screen);
                break;
            }
            case 26: {
                this.handleTargetLost((Command)screen);
                break;
            }
            case 28: {
                this.forwardEvent(screen);
                break;
            }
            case 30: {
                this.handleRemoveTroop((Command)screen);
                break;
            }
            case 31: {
                this.handleGoldReward((Command)screen);
                break;
            }
            case 33:
            case 34: {
                this.handleScreenEvent(screen);
                break;
            }
            case 36: {
                this.handleRecruit((Command)screen);
                break;
            }
            case 37: {
                this.handleShowList((Command)screen);
                break;
            }
            case 38: {
                this.handleAddSoldiers((Command)screen);
                break;
            }
            case 39: {
                this.applyStateChange((Command)screen);
                break;
            }
            case 40: {
                this.showReturnMessage(screen);
                break;
            }
            case 41: {
                this.handleCancelResult((Command)screen);
                break;
            }
            case 42: {
                this.chooseByUnitId((Command)screen);
                break;
            }
            case 43: {
                this.onUnitLost((Command)screen);
                break;
            }
            case 44: {
                this.markPlayerFlag((Command)screen);
                break;
            }
            case 45: {
                this.onRemoveQueued((Command)screen);
                break;
            }
            case 46: {
                this.chooseByUnitPresence((Command)screen);
                break;
            }
            case 47: {
                this.chooseByGold((Command)screen);
                break;
            }
            case 48: {
                this.onGoldLost((Command)screen);
                break;
            }
            case 49: {
                this.clearUnits(screen);
                break;
            }
            case 50: {
                this.resetTileFlags(screen);
                break;
            }
            case 51: {
                this.refreshView(screen);
            }
        }
    }

    void appendToLog(Screen screen) {
        if (battleGate != GuardTable.values[0]) return;
        int n = ((Command)screen).amount;
        this.excludedIds.addElement(new StringBuffer().append("").append(n).toString());
        this.releaseScreen(screen);
        this.advanceQueue();
    }

    void applyViewport(StageChangeEvent stageChangeEvent) {
        if (checkValue7 != GuardTable.values[7]) return;
        int n = stageChangeEvent.mapId;
        int n2 = stageChangeEvent.direction;
        int n3 = stageChangeEvent.tileX;
        int n4 = stageChangeEvent.tileY;
        this.enterMap(n, n3 * BattleScreen.tileWidth, n4 * BattleScreen.tileHeight, n2);
        this.player.tileX = this.cameraX;
        this.player.tileY = this.cameraY;
        this.queueMessage(this.mapName);
        this.releaseScreen(stageChangeEvent);
        this.advanceQueue();
    }

    void loadMapEvent(MapEvent mapEvent) {
        if (checkValue4 != GuardTable.values[4]) return;
        BattleScreen.screenId = 1;
        Building building = (Building)mapEvent.building;
        int n = 0;
        int n2 = 0;
        if (mapEvent.useDefault) {
            n = this.cameraX;
            n2 = this.cameraY;
        } else {
            n = mapEvent.toX;
            n2 = mapEvent.toY;
        }
        int[][] nArray = new MapGenerator(this, building).generate(building.tileX / BattleScreen.tileWidth, building.tileY / BattleScreen.tileHeight, n / BattleScreen.tileWidth, n2 / BattleScreen.tileHeight);
        Object object = null;
        building.setRoute(nArray);
        if (building.waypoints == null || building.waypoints.size() <= 0) {
            this.releaseScreen(mapEvent);
            this.advanceQueue();
            return;
        }
        // waypoints are stored as "x&y" in tile units
        String string = (String)building.waypoints.elementAt(0);
        building.waypoints.removeElementAt(0);
        String string2 = null;
        String string3 = null;
        int n8 = string.indexOf("&");
        string2 = string.substring(0, n8);
        string3 = string.substring(n8 + 1, string.length());
        building.moveTo(Integer.parseInt(string2) * BattleScreen.tileWidth, Integer.parseInt(string3) * BattleScreen.tileHeight, mapEvent, mapEvent.ticks);
    }

    void clampCamera() {
        if (checkValue7 != GuardTable.values[7]) return;
        this.cameraX2 = this.cameraX - viewCols / 2 * BattleScreen.tileWidth;
        if (this.cameraX2 < BattleScreen.tileWidth) {
            this.cameraX2 = BattleScreen.tileWidth;
        } else if (this.cameraX2 > this.mapCols * BattleScreen.tileWidth - viewCols * BattleScreen.tileWidth - BattleScreen.tileWidth) {
            this.cameraX2 = this.mapCols * BattleScreen.tileWidth - viewCols * BattleScreen.tileWidth - BattleScreen.tileWidth;
        }
        this.cameraY2 = this.cameraY - viewRows / 2 * BattleScreen.tileHeight;
        if (this.cameraY2 < BattleScreen.tileHeight) {
            this.cameraY2 = BattleScreen.tileHeight;
        } else if (this.cameraY2 > this.mapRows * BattleScreen.tileHeight - viewRows * BattleScreen.tileHeight - BattleScreen.tileHeight) {
            this.cameraY2 = this.mapRows * BattleScreen.tileHeight - viewRows * BattleScreen.tileHeight - BattleScreen.tileHeight;
        }
    }

    void pushState(boolean bl, Screen screen) {
        if (checkValue6 != GuardTable.values[6]) return;
        if (bl) {
            String string = new StringBuffer().append(BattleScreen.screenId).append("@0").toString();
            screenHistory.addElement(string);
        }
        activeMenu = screen;
        this.fadeLevel = 0;
        BattleScreen.screenId = 5;
        this.attacking = true;
    }

    void setNextState(Screen screen) {
        if (battleGate != GuardTable.values[0]) return;
        activeMenu = screen;
        BattleScreen.screenId = 6;
    }

    public void enterMode(Screen screen) {
        if (checkValue5 != GuardTable.values[5]) return;
        if (screen != null) {
            this.releaseScreen(screen);
            this.advanceQueue();
        }
        this.caughtCount = 0;
        this.counter = 0;
        this.modeActive = true;
    }

    public void exitMode(Screen screen) {
        if (checkValue7 != GuardTable.values[7]) return;
        if (screen != null) {
            this.releaseScreen(screen);
            this.advanceQueue();
        }
        this.caughtCount = 0;
        this.counter = 0;
        this.modeActive = false;
    }

    void openDialog(Screen screen) {
        if (checkValue4 != GuardTable.values[4]) return;
        if (screen == null) {
            String string = new StringBuffer().append(BattleScreen.screenId).append("@0").toString();
            screenHistory.addElement(string);
            this.hoverIndex = 2;
        } else {
            activeMenu = screen;
        }
        this.countdown = 15;
        BattleScreen.screenId = 10;
    }

    void drawSideBars(Graphics graphics) {
        if (checkValue5 != GuardTable.values[5]) return;
        int n = graphics.getColor();
        graphics.setColor(0, 0, 0);
        int n2 = 0;
        while (n2 < BattleScreen.canvas.getWidth() / 10 + 1) {
            graphics.fillRect(n2 * 10, 0, barThickness * 2, BattleScreen.canvas.getHeight());
            ++n2;
        }
        graphics.setColor(n);
    }

    void drawTopBottomBars(Graphics graphics) {
        if (checkValue2 != GuardTable.values[2]) return;
        int n = graphics.getColor();
        graphics.setColor(0, 0, 0);
        int n2 = 0;
        while (n2 < BattleScreen.canvas.getHeight() / 10 + 1) {
            graphics.fillRect(0, n2 * 10, BattleScreen.canvas.getWidth(), barThickness * 2);
            ++n2;
        }
        graphics.setColor(n);
    }

    void startTransition(int phase) {
        if (checkValue2 != GuardTable.values[2]) return;
        barThickness = 0;
        phaseCounter = phase;
        roundCounter = (byte)GameMidlet.randomInt(random, 2);
        BattleScreen.screenId = 11;
    }

    public String readTextResource(String string) {
        if (checkValue5 != GuardTable.values[5]) return null;
        String string3 = "";
        Object object = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        byte[] byArray = new byte[1024];
        int n = 0;
        try {
            InputStream inputStream2 = this.getClass().getResourceAsStream(string);
            if (inputStream2 != null) {
                while ((n = inputStream2.read(byArray)) > 0) {
                    dataOutputStream.write(byArray, 0, n);
                }
                byte[] byArray2 = byteArrayOutputStream.toByteArray();
                string3 = new String(byArray2, "UTF-8");
                inputStream2.close();
            }
            dataOutputStream.close();
            byteArrayOutputStream.close();
            inputStream = null;
            byteArrayOutputStream = null;
            dataOutputStream = null;
        }
        catch (Exception exception) {
            System.out.println(new StringBuffer().append("getTextByUTF Error:").append(exception.toString()).toString());
            inputStream = null;
            byteArrayOutputStream = null;
            dataOutputStream = null;
        }
        catch (Throwable throwable) {
            inputStream = null;
            byteArrayOutputStream = null;
            dataOutputStream = null;
            throw throwable;
        }
        return string3;
    }

    void parseScriptTags(String string) {
        int n3;
        int n4;
        if (checkValue4 != GuardTable.values[4]) return;
        n4 = 0;
        n3 = 0;
        String string2 = "";
        if (string.indexOf("@unRelive", 0) != -1) {
            this.canRelive = false;
        }
        for (n3 = string.indexOf("@roleStart", 0); n3 != -1; n3 = string.indexOf("@roleStart", n4)) {
            n4 = string.indexOf("@roleEnd", n3);
            String string3 = string.substring(n3 + 1, n4);
            this.parseEnemy(string3);
        }
        for (n3 = string.indexOf("@roleEventStart", 0); n3 != -1; n3 = string.indexOf("@roleEventStart", n4)) {
            n4 = string.indexOf("@roleEventEnd", n3);
            String string4 = string.substring(n3 + 1, n4);
            this.loadBlock(string4, 16);
        }
        n3 = 0;
        n4 = 0;
        for (n3 = string.indexOf("@areaStart", 0); n3 != -1; n3 = string.indexOf("@areaStart", n4)) {
            n4 = string.indexOf("@areaEnd", n3);
            String string5 = string.substring(n3 + 1, n4);
            this.parseSprite(string5);
        }
        for (n3 = string.indexOf("@areaEventStart", 0); n3 != -1; n3 = string.indexOf("@areaEventStart", n4)) {
            n4 = string.indexOf("@areaEventEnd", n3);
            String string6 = string.substring(n3 + 1, n4);
            this.loadBlock(string6, 50);
        }
        n3 = 0;
        n4 = 0;
        for (n3 = string.indexOf("@boxStart", 0); n3 != -1; n3 = string.indexOf("@boxStart", n4)) {
            n4 = string.indexOf("@boxEnd", n3);
            String string7 = string.substring(n3 + 1, n4);
            this.parseBoxEntry(string7);
        }
    }

    boolean isInList(int n) {
        if (battleGate != GuardTable.values[0]) return false;
        int n3 = this.deadUnits.size();
        int n2 = 0;
        for (int i = 0; i < n3; ++i) {
            int n4 = Integer.parseInt((String)this.deadUnits.elementAt(i));
            if (n4 != n) continue;
            return true;
        }
        return false;
    }

    void parseBoxEntry(String string) {
        if (checkValue4 != GuardTable.values[4]) return;
        int n = 0;
        n = string.indexOf("=", string.indexOf("@boxID", 0));
        int n2 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
        if (this.isInList(n2)) {
            return;
        }
        n = 0;
        n = string.indexOf("=", string.indexOf("@item", 0));
        int n3 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
        n = 0;
        n = string.indexOf("=", string.indexOf("@type", 0));
        int n4 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
        n = 0;
        n = string.indexOf("=", string.indexOf("@x", 0));
        int n5 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
        n = 0;
        n = string.indexOf("=", string.indexOf("@y", 0));
        int n6 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
        n = string.indexOf("@level", 0);
        if (n != -1) {
            n = string.indexOf("=", n);
            int n7 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
            n = string.indexOf("=", string.indexOf("@itype", 0));
            int n8 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
            n3 = Item.rollItem(n8, n7, random, this);
        }
        Holder holder = this.createHolder(n3, n2, n5 * BattleScreen.tileWidth, n6 * BattleScreen.tileHeight, -1, n4);
        this.bag.addElement(holder);
    }

    Holder createHolder(int n, int n2, int n3, int n4, int n5, int n6) {
        if (checkValue5 != GuardTable.values[5]) return null;
        Item item = null;
        if (n >= 0) {
            item = this.createSlot(n);
        }
        return new Holder(this, n3, n4, n6, item, n5, n2);
    }

    Item createSlot(int n) {
        if (checkValue6 != GuardTable.values[6]) return null;
        return new Item(this, n, Item.resolveKind(n, this));
    }

    boolean isQueued(int n) {
        if (checkValue2 != GuardTable.values[2]) return false;
        int n2 = this.activeEntries.size();
        for (int i = 0; i < n2; ++i) {
            if (((Quest)this.activeEntries.elementAt(i)).id != n) continue;
            return true;
        }
        n2 = this.emptySlots.size();
        for (int i = 0; i < n2; ++i) {
            if (((Quest)this.emptySlots.elementAt(i)).id != n) continue;
            return true;
        }
        return false;
    }
}
