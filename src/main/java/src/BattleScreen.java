import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {
    static GameCanvas canvas;
    long gold = 0;
    byte[][] tileTypes;
    byte[][] tileFlags;
    Image backBuffer = null;      // off-screen buffer
    Image tileset = null;
    Image cursorImage3 = null;
    Image decorTileset = null;
    static int tileWidth;
    static int tileHeight;
    int currentIndex = 0;
    int counter = 0;
    boolean autoMode = false;
    int viewCols = 10;
    int viewRows = 11;
    static int leftKey;
    static int mapRows;
    int firstCol = 0;
    int firstRow = 0;
    int battleFlag;
    int cameraLimit;
    static int screenId;
    String pendingText = "";
    int fontMetric = 0;
    int goldCost;
    static String[] actionNames;
    int dropCount = 0;
    Creature callback = null;
    static Image backgroundImage2;        // middle image
    static Image topImage;                // top image
    static Image bottomImage;             // bottom image
    Image headImageCache = null;
    static Image cursorImage4;            // finger image
    static Image arrowImage;              // buttons image
    Image attackBgImage = null;
    Vector units = new Vector();
    Vector enemyParty = new Vector();
    int introTick = 0;
    int difficulty = 1;
    boolean dirty = false;
    int scrollTarget;
    int scrollPos;
    static Vector screenHistory;
    int counter2 = 0;
    Vector items = null;
    Vector backupList = null;
    static Screen activeMenu;
    int longPressTicks = 0;
    Image frameImage = null;
    Image bgImage2 = null;
    Image buttonImage = null;
    Image cursorImage2 = null;
    Vector activeEntries = new Vector();
    Vector emptySlots = new Vector();
    Vector openedIds = new Vector();
    Vector deadUnits = new Vector();
    Vector bag = new Vector();
    int selectedIndex = -1;
    int hoverIndex2 = 0;
    // integrity codes; each method runs only while its code matches Guard.CODES
    public static int battleGate = 0x8A22;
    public static int checkValue1 = 0x234E;
    public static int checkValue2 = 0xCA85;
    public static int checkValue3 = 0xCD0F;
    public static int checkValue4 = 0x6A1E;
    public static int checkValue5 = 0xDB12;
    public static int checkValue6 = 0xDE14;
    public static int checkValue7 = 0x12CF;

    static void drawFramedPanel(Graphics graphics, int x, int y, int w, int h, int spare1, int spare2, int spare3, int spare4, int spare5, int spare6, int step, int bandHeight, boolean withCorners) {
        if(checkValue1 != Guard.CODES[1]) {
            return;
        }
        int color=graphics.getColor();
        graphics.setColor(0,0,0);
        graphics.drawRect(x, y, w, h);
        x++;y++;w-=2;h-=2;
        graphics.setColor(255,255,255);
        graphics.drawRect(x, y, w, h);
        x++;y++;w--;h--;
        fillGradientRect(graphics, x, y, w, h, spare1, spare2, spare3, spare4, spare5, spare6, step, bandHeight);
        if(withCorners){
            graphics.drawImage(backgroundImage2, x+(w-backgroundImage2.getWidth()>>1), y-backgroundImage2.getHeight()/2, 0);
            // top left
            graphics.drawImage(topImage, x-topImage.getWidth()/4, y-topImage.getHeight()/4, 0);
            // top right
            drawRotatedSwapped(graphics, 2, topImage,
                x+w-topImage.getWidth()/4*3, y-topImage.getHeight()/4,0,0,
                topImage.getWidth(), topImage.getHeight());
            // bottom left
            graphics.drawImage(bottomImage, x-bottomImage.getWidth()/2, y+h-bottomImage.getHeight()/2, 0);
            // bottom right
            drawRotatedSwapped(graphics, 2, bottomImage,
                x+w-bottomImage.getWidth()/2, y+h-bottomImage.getHeight()/2,0,0,
                bottomImage.getWidth(), bottomImage.getHeight());
        }
        graphics.setColor(color);
    }

    // fill area with gradient color pattern
    static void fillGradientRect(Graphics graphics, int x, int y, int w, int h, int spare1, int spare2, int spare3, int spare4, int spare5, int spare6, int step, int bandHeight) {
        if(checkValue4 != Guard.CODES[4]) {
            return;
        }
        int color=graphics.getColor();
        int startR=100,startG=0,startB=100,maxR=255,maxG=100,maxB=100;

        int curR=startR,curG=startG,curB=startB;
        int lines=h%bandHeight,rects=h/bandHeight;
        for(int i=0; i<rects; i++) {
            graphics.setColor(curR,curG,curB);
            graphics.fillRect(x, y+i*bandHeight, w, bandHeight); //rect
            if(maxB>=0) { curB+=step; if(curB>maxB) { curB=maxB; }}
            if(maxR>=0) { curR+=step; if(curR>maxR) { curR=maxR; }}
            if(maxG>=0) { curG+=step; if(curG>maxG) { curG=maxG; }}
        }
        graphics.fillRect(x, y+rects*bandHeight, w, lines); //end-line
        graphics.setColor(color);
    }

    static void loadFrameImages() {
        if(checkValue5 != Guard.CODES[5]) {
            return;
        }
        backgroundImage2 = GameMidlet.loadImage(backgroundImage2, "/middle.png");
        topImage = GameMidlet.loadImage(topImage, "/top.png");
        bottomImage = GameMidlet.loadImage(bottomImage, "/bottom.png");
        arrowImage = GameMidlet.loadImage(arrowImage, "/buttons.png");
        cursorImage4 = GameMidlet.loadImage(cursorImage4, "/finger.png");
    }

    // draws the newly exposed line into the back buffer, then advances the wrap position
    void scrollDown(int col) {
        if(checkValue2 != Guard.CODES[2]) {
            return;
        }
        this.firstCol=col;
        Graphics graphics= backBuffer.getGraphics();
        int halfWidth = viewCols -leftKey >>1;
        int pad=0;
        for(int i=0; i< 1; i++) {
            for(int j=0; j< cameraLimit; j++){
                // by row tile
                byte type=tileTypes[viewCols -1+this.firstCol][j+ firstRow +(viewRows - cameraLimit)];
                GameMidlet.drawFrame(graphics,tileset, battleFlag * tileWidth, j* tileHeight,tileWidth, tileHeight,type);
                byte flag = tileFlags[viewCols -1+this.firstCol][j+ firstRow +(viewRows - cameraLimit)];
                if(flag<50 && cursorImage3 != null)
                    GameMidlet.drawFrame(graphics,cursorImage3, battleFlag * tileWidth,j* tileHeight,tileWidth, tileHeight,flag);
                //   draw decoration tiles
                if(flag>=50 && flag < 99 && decorTileset!=null)
                    GameMidlet.drawFrame(graphics,decorTileset, battleFlag * tileWidth,j* tileHeight,tileWidth, tileHeight,flag- 50);
            }
        }
        for(int i=0; i< 1; i++){
            for(int j = cameraLimit; j<viewRows ; j++){
                // by row tile
                byte type = tileTypes[viewCols -1+this.firstCol][j- cameraLimit + firstRow];
                GameMidlet.drawFrame(graphics,tileset, battleFlag * tileWidth, j* tileHeight,tileWidth, tileHeight,type);
                byte flag = tileFlags[viewCols -1+this.firstCol][j- cameraLimit + firstRow];
                if(flag<50 && cursorImage3 != null)
                    GameMidlet.drawFrame(graphics,cursorImage3, battleFlag * tileWidth,j* tileHeight,tileWidth, tileHeight,flag);
                // draw decoration tiles
                if(flag>=50 && flag<99&& decorTileset!=null)
                    GameMidlet.drawFrame(graphics,decorTileset, battleFlag * tileWidth,j* tileHeight,tileWidth, tileHeight,flag- 50);
            }
        }
        Object o1 = null;
        battleFlag++;
        if((battleFlag%viewCols)==0)battleFlag=0;
    }

    void scrollRight(int row) {
        if(checkValue7 != Guard.CODES[7]) {
            return;
        }
        this.firstRow=row;
        Graphics graphics= backBuffer.getGraphics();
        int pad=0;
        int halfHeight = viewRows -mapRows >>1;
        for(int i=0; i< battleFlag; i++) {
            //  by col tile
            for(int j=0; j< 1; j++){
                byte type=tileTypes[i+this.firstCol+(viewCols -battleFlag)][viewRows -1+this.firstRow];
                GameMidlet.drawFrame(graphics,tileset, i * tileWidth, cameraLimit * tileHeight, tileWidth, tileHeight, type);
                byte flag = tileFlags[i + firstCol+(viewCols -battleFlag)][viewRows -1+firstRow];
                if (flag < 50) {
                    if (cursorImage3 != null)
                        GameMidlet.drawFrame(graphics, cursorImage3, i * tileWidth, cameraLimit * tileHeight, tileWidth, tileHeight, flag);
                }
                if(flag>=50 && flag<99){
                    if(decorTileset!=null)
                    GameMidlet.drawFrame(graphics,decorTileset, i * tileWidth, cameraLimit * tileHeight,tileWidth, tileHeight,flag- 50);
                }
            }
        }
        for (int i = battleFlag; i < viewCols; i++) {
            for (int j = 0; j < 1; j++) {
                byte type = tileTypes[i - battleFlag + this.firstCol][viewRows - 1 + this.firstRow];
                GameMidlet.drawFrame(graphics, tileset, i * tileWidth, cameraLimit * tileHeight, tileWidth, tileHeight, type);
                byte flag = tileFlags[i - battleFlag + this.firstCol][viewRows -1+firstRow];
                if(flag<50){
                    if(cursorImage3!=null)
                        GameMidlet.drawFrame(graphics,cursorImage3,i*tileWidth,cameraLimit*tileHeight,tileWidth, tileHeight,flag);
                }
                if (flag >= 50 && flag < 99) {
                    if(decorTileset!=null) {
                        GameMidlet.drawFrame(graphics, decorTileset, i * tileWidth, cameraLimit * tileHeight, tileWidth, tileHeight, flag - 50);
                    }
                }
            }
        }
        cameraLimit++;
        if((cameraLimit%viewRows)==0)cameraLimit=0;
        Object o1 = null;
    }

    void scrollUp(int col) {
        if(checkValue5 != Guard.CODES[5]) {
            return;
        }
        this.firstCol=col;
        battleFlag--;
        if(battleFlag<0)battleFlag= viewCols -1;
        Graphics graphics= backBuffer.getGraphics();
        int halfWidth = viewCols -leftKey >>1;
        int pad=0;
        for(int i=0; i< 1; i++){
            for (int j = 0; j < cameraLimit; j++) {
                // by row tile
                byte type = tileTypes[this.firstCol][j+ firstRow +(viewRows - cameraLimit)];
                GameMidlet.drawFrame(graphics,tileset, battleFlag * tileWidth, j* tileHeight,tileWidth, tileHeight,type);
                byte flag = tileFlags[this.firstCol][j+ firstRow +(viewRows - cameraLimit)];
                if(flag<50 && cursorImage3 != null)
                    GameMidlet.drawFrame(graphics,cursorImage3,battleFlag*tileWidth,j*tileHeight,tileWidth, tileHeight,flag);
                //   draw decoration tiles
                if(flag>=50 && flag< 99 && decorTileset!=null)
                    GameMidlet.drawFrame(graphics,decorTileset,battleFlag*tileWidth,j*tileHeight,tileWidth, tileHeight,flag- 50);
            }
        }
        for(int i=0; i< 1; i++){
            for (int j = cameraLimit; j < viewRows; j++) {
                // by row tile
                byte type = tileTypes[this.firstCol][j- cameraLimit + firstRow];
                GameMidlet.drawFrame(graphics,tileset, battleFlag*tileWidth, j*tileHeight,tileWidth, tileHeight, type);
                byte flag = tileFlags[this.firstCol][j- cameraLimit + firstRow];
                if (flag < 50 && cursorImage3 != null)
                    GameMidlet.drawFrame(graphics, cursorImage3, battleFlag * tileWidth, j * tileHeight, tileWidth, tileHeight, flag);
                //   draw decoration tiles
                if(flag>=50 && flag<99&&decorTileset!=null)
                    GameMidlet.drawFrame(graphics,decorTileset, battleFlag * tileWidth, j * tileHeight,tileWidth, tileHeight,flag- 50);
            }
        }
        Object o1 = null;
    }

    void scrollLeft(int row) {
        if(checkValue2 != Guard.CODES[2]) {
            return;
        }
        this.firstRow=row;
        cameraLimit--;
        if(cameraLimit<0)cameraLimit= viewRows -1;
        Graphics graphics= backBuffer.getGraphics();
        int halfHeight = viewRows -mapRows >>1;
        int pad=0;
        for(int i=0; i< battleFlag; i++){
            for(int j=0; j< 1; j++){
                // by col tile
                byte type = tileTypes[i + firstCol + (viewCols - battleFlag)][this.firstRow];
                GameMidlet.drawFrame(graphics,tileset,i*tileWidth, cameraLimit*tileHeight,tileWidth, tileHeight, type);
                byte flag = tileFlags[i + firstCol + (viewCols - battleFlag)][this.firstRow];
                if(flag<50){
                    if(cursorImage3!=null)
                        GameMidlet.drawFrame(graphics,cursorImage3,i*tileWidth, cameraLimit*tileHeight,tileWidth, tileHeight,flag);
                }
                //   draw decoration tile
                if(flag >= 50 && flag < 99){
                    if(decorTileset!=null)
                        GameMidlet.drawFrame(graphics,decorTileset,i*tileWidth, cameraLimit*tileHeight,tileWidth, tileHeight,flag- 50);
                }
            }
        }
        for(int i= battleFlag; i< viewCols; i++){
            for(int j=0; j< 1; j++){
                // by col tile
                byte type = tileTypes[i - battleFlag + this.firstCol][this.firstRow];
                GameMidlet.drawFrame(graphics,tileset, i * tileWidth, cameraLimit * tileHeight,tileWidth, tileHeight, type);
                byte flag = tileFlags[i - battleFlag + this.firstCol][this.firstRow];
                if(flag<50){
                    if(cursorImage3!=null)
                        GameMidlet.drawFrame(graphics,cursorImage3,i*tileWidth, cameraLimit*tileHeight,tileWidth, tileHeight,flag);
                }
                //   draw decoration tile
                if(flag>=50 && flag<99){
                    if(decorTileset!=null)
                        GameMidlet.drawFrame(graphics,decorTileset,i*tileWidth, cameraLimit*tileHeight,tileWidth, tileHeight,flag- 50);
                }
            }
        }
        Object o1 = null;
    }

    static void enterStartPhase() {
        if(battleGate != Guard.CODES[0]) {
            return;
        }
        screenId = 2;
    }

    void showScreen(String text, Creature target, boolean addHistory) {
        if(checkValue4 != Guard.CODES[4]) {
            return;
        }
        headImageCache = null;
        callback = target;
        headImageCache = getHeadImage(mapType(target.kind));
        fontMetric =-10;
        if(callback!=null)((Building)target).setState(3);
        pendingText = text;
        if(addHistory){
            String entry = new StringBuffer().append(screenId).append("@0").toString();
            screenHistory.addElement(entry);
        }
        dropCount = 0;
        goldCost = 0;
        actionNames = null;
        screenId = 3;
    }

    void showMessage(Dialog dialog, Creature target) {
        if(checkValue2 != Guard.CODES[2]) {
            return;
        }
        activeMenu=dialog;
        callback=target;
        String text = new StringBuffer().append(dialog.text).append("  ").toString();
        if(dialog.faceSpeaker) faceTowards((Building)target);
        showScreen(text,target, false);
    }

    void applyEvent(Speed speed) {
        if(checkValue7 != Guard.CODES[7]) {
            return;
        }
        speed.target.speed=speed.value;
        Object o1 = null;
        Object o2 = null;
        releaseScreen(speed);
        advanceQueue();
    }

    void handleTrainAction(Screen event) {
        if(battleGate != Guard.CODES[0]) {
            return;
        }
        applySelection(((SelectEvent)event).selection, ((SelectEvent)event).options, event);
    }

    void handleAttackAction(Screen event) {
        if(checkValue1 != Guard.CODES[1]) {
            return;
        }
        int value = ((Command) event).value;
        Creature target = ((Command) event).target;
        ((Building) target).setState(value);
        faceTowards((Building) target);
        releaseScreen(event);
        advanceQueue();
    }

    void handleSetValue(Screen event) {
        if(checkValue6 != Guard.CODES[6]) {
            return;
        }
        ((Building) ((Command) event).target).facing = ((Command) event).value;
        releaseScreen(event);
        advanceQueue();
    }

    void handleBuildingAction(Screen event) {
        if(checkValue6 != Guard.CODES[6]) {
            return;
        }
        ((Building) ((Command) event).target).handleAction(((Command) event).value , event);
    }

    void handleTextAction(Screen event) {
        if(checkValue6 != Guard.CODES[6]) {
            return;
        }
        queueMessage(((Dialog) event).text );
        releaseScreen(event);
        advanceQueue();
    }

    void handleUnitAction(Command command) {
        if(checkValue7 != Guard.CODES[7]) {
            return;
        }
        openPopup(command, command.value );
    }

    void handleRecruit(Command command) {
        if(checkValue2 != Guard.CODES[2]) {
            return;
        }
        int slot = command.column ;
        Unit unit = spawnUnit(command.row, slot, "", command.kind, command.level);
        units.addElement(unit);
        canvas.state = 9;
        Dialog dialog = new Dialog(7, new StringBuffer().append("Быть ").append(describeUnit(unit,true)).append("!").toString(), null);
        showText(dialog.text , dialog);
        Object o1 = null;
        releaseScreen(command);
    }

    void handleGoldReward(Command command) {
        if(checkValue2 != Guard.CODES[2]) {
            return;
        }
        int value = command.value ;
        gold += (long) value;
        releaseScreen(command);
        Dialog dialog = new Dialog(7, new StringBuffer().append("Быть ").append(value).append("Золото !").toString(), null);
        showText(dialog.text , dialog);
        Object o1 = null;
    }

    void handleAddTroop(Command command) {
        if(battleGate != Guard.CODES[0]) {
            return;
        }
        int value = command.value ;
        Item item = new Item(this, value, Item.initialCount(value, this));
        getList(Item.listIndex(value, this)).addElement(item);
        Object o1 = null;
        Object o2 = null;
        releaseScreen(command);
        Dialog dialog = new Dialog(7, new StringBuffer().append("Быть ").append(Item.nameOf(value, this)).append(" !").toString(), null);
        showText(dialog.text , dialog);
        Object o3 = null;
    }

    void handleAddQuest(Command command) {
        if(checkValue4 != Guard.CODES[4]) {
            return;
        }
        int value = command.value ;
        Quest quest = new Quest(this, value);
        if (value < 100)
            activeEntries.addElement(quest);
        else
            emptySlots.addElement(quest);
        Object o1 = null;
        releaseScreen(command);
        Dialog dialog = new Dialog(7, new StringBuffer().append("Миссия [").append(Quest.nameOf(value, this)).append("] Задача, вы можете войти в меню, чтобы посмотреть").toString(), null);
        showText(dialog.text , dialog);
        Object o2 = null;
    }

    void handleMoveBuilding(Command command) {
        if(checkValue3 != Guard.CODES[3]) {
            return;
        }
        int value = command.value ;
        int slot = command.column ;
        int byteValue = command.row ;
        Building building = (Building) command.target ;
        building.facing = value;
        building.x = slot * tileWidth;
        building.y = byteValue * tileHeight;
        releaseScreen(command);
        advanceQueue();
    }

    String getLabel2(int id) {
        if(battleGate != Guard.CODES[0]) {
            return null;
        }
        String label = "";
        switch (id) {
            default:
                return label;
        }
    }

    void handleOpenItem(Command command) {
        if(checkValue4 != Guard.CODES[4]) {
            return;
        }
        int value = command.value ;
        int size = openedIds. size ();
        int found = 1;
        for(int idx =0; idx < size; idx ++) {
            if(value == Integer.parseInt((String) openedIds. elementAt ( idx ))) {
                found = 0;
                break;
            }
        }

        releaseScreen(command);
        if (found!= 0) {
            openedIds.addElement(new StringBuffer().append("").append(value).toString());
            Dialog dialog = new Dialog(7, new StringBuffer().append("Открыть [").append(getLabel2(value)).append("]\n").toString(), null);
            showText(dialog.text , dialog);
        } else {
            advanceQueue();
        }
    }

    void handleCloseAction(Screen event) {
        if(checkValue6 != Guard.CODES[6]) {
            return;
        }
        releaseScreen(event);
        advanceQueue();
        openDialog(null, currentIndex);
    }

    void handleLoseTroop(Command command) {
        if(checkValue2 != Guard.CODES[2]) {
            return;
        }
        int value = command.value ;
        removeFirstTroopById(getList(Item.listIndex(value, this)), value);
        releaseScreen(command);
        Dialog dialog = new Dialog(5, new StringBuffer().append("Потеряно  ").append(Item.nameOf(value, this)).append(" !").toString(), null);
        showText(dialog.text , dialog);
        Object o1 = null;
    }

    void handleRemoveTroop(Command command) {
        if(checkValue1 != Guard.CODES[1]) {
            return;
        }
        int value = command.value ;
        removeTroopsById(getList(Item.listIndex(value, this)), value);
        releaseScreen(command);
        Dialog dialog = new Dialog(5, new StringBuffer().append("Потеряно  ").append(Item.nameOf(value, this)).append(" !").toString(), null);
        showText(dialog.text , dialog);
        Object o1 = null;
    }

    void removeTroopsById(Vector vector, int id) {
        if(checkValue1 != Guard.CODES[1]) {
            return;
        }
        if (vector== null) return;
        for (int idx =0; idx < vector. size (); idx ++) {
            if (((Item) vector.elementAt( idx )).id == id) {
                vector. removeElementAt ( idx );
                 idx = -1;
            }
        }
    }

    void removeFirstTroopById(Vector vector, int id) {
        if(checkValue1 != Guard.CODES[1]) {
            return;
        }
        if (vector== null) return;
        int size = vector. size ();
        int match = -1;
        for(int idx =0; idx < size; idx ++) {
            if(((Item) vector.elementAt( idx )).id == id) {
                 match = idx ;
                break;
            }
        }

        if (match!= -1)
            vector. removeElementAt (match);
    }

    void handleTargetLost(Command command) {
        if(checkValue2 != Guard.CODES[2]) {
            return;
        }
        int value = command.value ;
        markQuestDone(value);
        releaseScreen(command);
        Dialog dialog = new Dialog(5, new StringBuffer().append("Целевая [").append(Quest.nameOf(value, this)).append("]\n").toString(), null);
        showText(dialog.text , dialog);
        Object o1 = null;
    }

    void markQuestDone(int id) {
        if(battleGate != Guard.CODES[0]) {
            return;
        }
        int size = activeEntries. size ();
        for (int idx =0; idx < size; idx ++) {
            Quest quest = (Quest) activeEntries.elementAt( idx );
            if (quest.id == id) {
                quest.completed = true;
                quest.updated = true;
                return;
            }
        }

        int size2 = emptySlots. size ();
        for (int idx =0; idx < size2; idx ++) {
            Quest quest = (Quest) emptySlots.elementAt( idx );
            if (quest.id == id) {
                quest.completed = true;
                quest.updated = true;
                return;
            }
        }

    }

    void handleExitAction(Screen event) {
        if(checkValue5 != Guard.CODES[5]) {
            return;
        }
        int up = event.id;
        canvas.state = 1;
        switch (up) {
            case 33:
                canvas.subState = 81;
                break;
            case 34:
                canvas.subState = 82;
                break;
        }
        canvas.applyState ();
    }

    void handleShowList(Command command) {
        if(checkValue7 != Guard.CODES[7]) {
            return;
        }
        items = findEntry(command.value );
        runPathStep();
    }

    void handleAddSoldiers(Command command) {
        if(checkValue1 != Guard.CODES[1]) {
            return;
        }
        Vector spawns = command.spawns ;
        int size = spawns. size ();
        for(int idx =0; idx < size; idx ++) {
            int[] is = (int[])(int[]) spawns.elementAt( idx );
            enemyParty.addElement(spawnUnit(is[0], is[1], "灵兽", is[2], is[3]));
        }
        scrollTarget = command.column ;
        scrollPos = command.row ;
        dirty = true;
        releaseScreen(command);
        resetRound();
    }

    int getMaxLevel() {
        if(battleGate != Guard.CODES[0]) {
            return 0;
        } else {
            int size = units. size ();
            int max = 0;
            for (int idx =0; idx < size; idx ++) {
                Unit unit = (Unit) units.elementAt( idx );
                if (unit. turnCount > max)
                    max = unit. turnCount ;
            }

            return max;
        }
    }

}
