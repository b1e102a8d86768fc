import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen
		implements Painter {

	// <editor-fold defaultstate="collapsed" desc="Fields">
	static GameCanvas canvas;

	int level = 0;

	byte[][] tileTypes;
	byte[][] tileFlags;

	int mapCols;
	int mapRowCount;

	byte[] mapData;

	Image backBuffer = null;
	Image tileset = null;
	Image cursorImage3 = null;
	Image decorTileset = null;

	static int tileWidth;
	static int tileHeight;

	boolean attacking = false;

	static int fadeFrames;

	static Vector itemList; // queue. Cleared when empty
	static String message;
	static int fadeRed;
	static int fadeGreen;
	static int fadeBlue;

	static boolean busy;

	int filterMode = 0;

	static String[] messageLines2;
	static Vector cachedList;
	static String cachedText;
	boolean hasMessage = false;
	static String[] messageLines;

	int maxHeight = 999;

	boolean active = true;

	Vector events = new Vector();
	int viewCols = 10;
	int viewRows = 11;

	static int leftKey;

	static int mapRows;

	int firstCol = 0;
	int firstRow = 0;
	int offsetX = 0;
	int offsetY = 0;
	static int animTick;

	int cameraX = 10;
	int cameraY = 10;
	int battleFlag;

	int cameraLimit;
	int moveX = 0;
	int moveY = 0;

	int sideCount = 0;
	int sideTotal = 0;

	int fadeLevel = 0;
	static int screenId;

	int fontMetric = 0;
	int goldCost;
	static String[] actionNames;
	static int lineIndex;
	int dropCount = 0;
	Creature callback = null;

	static Image bottomImage;
	Image backgroundImage4 = null;
	Image leftCardImage = null;
	Image enemyPortrait = null;
	Image bannerImage = null;

	Unit activeFighter;
	Vector units = new Vector();
	int introTick = 0;

	int actionFlag = 0;
	boolean dirty = false;
	int actionDelay = 15;

	int pendingCount = 0;
	int pendingActions = 0;
	static Vector screenHistory;

	HeroScreen currentAction = null;
	int counter2 = 0;
	Creature[] effectArray;
	Vector items = null;

	Vector backupList = null;
	static Screen activeMenu;
	int hoverIndex = 0;

	Building player = null;
	Image buttonImage2 = null;
	Image frameImage = null;
	Image iconImage2 = null;
	Image bgImage2 = null;

	Image buttonImage = null;
	int countdown = 0;
	static int barThickness;
	static int phaseCounter;

	Vector deadUnits = new Vector();
	Vector bag = new Vector();

	String[] footerLines = null;
	int footerSelected = 0;
	int animFrame2 = 0;

	int selectedIndex = -1;
	int lastSelection = -1;
	int hoverIndex2 = 0;
	public static int guardValue0 = 35362;
	public static int guardValue1 = 9038;
	public static int guardValue2 = 51845;
	public static int guardValue3 = 52495;
	public static int guardValue4 = 27166;
	public static int guardValue5 = 56082;
	public static int guardValue6 = 56852;
	public static int guardValue7 = 4815;

	void nextLevel() {

		if (guardValue0 != Constants.guardValues[0]) {
			return;
		}
		
		popState();
		int oldIndex = activeFighter.index;
		int newIndex = oldIndex + 1;
		activeFighter.index = newIndex;
		activeFighter.turnCount = 1;
		activeFighter.moveCost = expForLevel(activeFighter, activeFighter.turnCount);
		markVisited(newIndex);
		activeFighter = null;
		leftCardImage = null;
		enemyPortrait = null;
		System.gc();
		showText(new StringBuffer().append(Unit.loadName(oldIndex, this)).append(" Была перемещена в ").append(Unit.loadName(newIndex, this)).toString(), null);
	}

	void tickCounter() {

		if (guardValue5 != Constants.guardValues[5]) {
			return;
		}
		
		animFrame2++;
		if (animFrame2 > 99) {
			nextLevel();
		}
	}

	void addExperience(Unit unit, int slot, int amount) {

		if (guardValue0 != Constants.guardValues[0]) {
			return;
		}
		
		if (MagicPlayer.getLevelGroup(unit.slots[slot][0]) != Unit.computeStat(unit.index, this)) {
			return;
		}
		if (unit.slots[slot][1] == 3) {
			return;
		}
		unit.slots[slot][2] += amount;
		if (unit.slots[slot][2] >= 100 * (unit.slots[slot][1] + 1)) {
			unit.slots[slot][2] -= 100 * (unit.slots[slot][1] + 1);
			unit.slots[slot][1]++;
			queueMessage(new StringBuffer().append(describeUnit(unit, true)).append(" Магия ").append(MagicPlayer.getMagicString(unit.slots[slot][0], this)).append(" Уровень!").toString());
		}
	}

	boolean anySelected() {
		if (guardValue5 != Constants.guardValues[5]) {
			return false;
		}
		
		int size = units.size();
		for (int i = 0; i < size; i++) {
			if (((Unit) units.elementAt(i)).visible) {
				return true;
			}
		}
		return false;
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Game loop">
	public void update() {

		if (guardValue5 != Constants.guardValues[5]) {
			return;
		}
		
		animTick++;
		if (animTick >= 1000) {
			animTick = 0;
		}
		processPending();

		switch (screenId) {
			case 8: // '\b'
				isCompleted();
				return;

			case 7: // '\007'
				tickMessage();
				return;

			case 16: // '\020'
				canvas.stepDelay = 20;
				updateBattle();
				break;

			case 9: // '\t'
				stepTowardTarget(hoverIndex);
				break;

			case 12: // '\f'
				if (!isFadeDone()) {
					fadeStep(30);
				}
				break;

			case 5: // '\005'
				// fall through

			case 6: // '\006'
				tickFadeIn();
				break;

			case 3: // '\003'
				tickScroll();
				break;

			case 2: // '\002'
				if (!active) {
					checkRestart();
				}
				scrollText(canvas);
				break;

			case 10: // '\n'
				countdown--;
				if (countdown < 0) {
					if (activeMenu != null) {
						releaseScreen(activeMenu);
						advanceQueue();
						break;
					}
					popState();
				}
				break;

			case 11: // '\013'
				barThickness++;
				if (barThickness > 5) {
					screenId = phaseCounter;
				}
				break;

			case 72: // 'H'
				WorldMap.mapInstance.updateMovement();
				if (WorldMap.mode == 1 && WorldMap.mapInstance != null && WorldMap.mapInstance.moving) {
					checkRestart();
				}
				break;

			case 34: // '"'
				canvas.stepDelay = 20;
				updateEnd();
				break;

			case 20: // '\024'
				currentAction.update();
				break;

			case 33: // '!'
				if (counter2 <= 20) {
					counter2++;
				} else {
					startBattle();
				}
				break;

			case 31: // '\037'
				// fall through

			case 32: // ' '
				{
					int forceFlag = 0;
					if (screenId == 32) {
						forceFlag = 1;
					}
					if (cachedText == null && cachedList == null) {
						exitBattle();
					}
					if (forceFlag != 0 && !anySelected()) {
						Unit first = (Unit) units.elementAt(0);
						first.visible = true;
						first.hp = 1;
					}
					break;
				}

			case 35: // '#'
				pickNextEnemy();
				break;

			case 36: // '$'
				tickCounter();
				break;

			default:
				break;
		}
		updateObjects();
		if (!dirty && backupList != null && backupList.size() > 0) {
			return;
		} else {
			updateMessage();
			return;
		}
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Message and screen loading">
	static boolean isCompleted() {

		if (guardValue4 != Constants.guardValues[4]) {
			return false;
		}
		
		if (!isFadeDone()) {
			fadeStep(30);
			return false;
		} else {
			return true;
		}
	}

	void openDialog(Screen target, int mapIndex) {

		if (guardValue1 != Constants.guardValues[1]) {
			return;
		}
		
		if (target == null) {
			String entry = new StringBuffer().append(screenId).append("@0").toString(); // remember last screen
			screenHistory.addElement(entry);
		} else {
			activeMenu = target;
		}
		tileset = null;
		cursorImage3 = null;
		screenId = 72;
		WorldMap.open(this, mapIndex, 1, -1, screenId);
	}

	void openPopup(Screen target, int mapIndex) {

		if (guardValue3 != Constants.guardValues[3]) {
			return;
		}
		
		int delay = -1;
		if (target == null) {
			String entry = new StringBuffer().append(screenId).append("@0").toString(); // remember last screen
			screenHistory.addElement(entry);
		} else {
			activeMenu = target;
			delay = 60;
		}
		tileset = null;
		cursorImage3 = null;
		screenId = 72;
		WorldMap.open(this, mapIndex, 0, delay, screenId);
	}

	void resetMap() {

		if (guardValue1 != Constants.guardValues[1]) {
			return;
		}
		
		loadMapImages(filterMode, false);
		if (activeMenu == null) {
			popState();
		} else {
			releaseScreen(activeMenu);
			advanceQueue();
		}
	}

	void startMove(int targetX, int targetY, Screen target) {

		if (guardValue2 != Constants.guardValues[2]) {
			return;
		}
		
		if (target == null) {
			String entry = new StringBuffer().append(screenId).append("@0").toString(); // remember last screen
			screenHistory.addElement(entry);
			hoverIndex = 2;
		} else {
			activeMenu = target;
			hoverIndex = ((ButtonEvent) target).speed;
			if (hoverIndex == 0) {
				hoverIndex = 2;
			}
		}
		if (target != null && ((ButtonEvent) target).followPlayer) {
			sideCount = player.x;
			sideTotal = player.y;
		} else {
			sideCount = targetX;
			sideTotal = targetY;
		}
		screenId = 9; // go to it!
	}

	void stepTowardTarget(int step) {

		if (guardValue0 != Constants.guardValues[0]) {
			return;
		}
		
		if (cameraX == sideCount && cameraY == sideTotal) {
			if (activeMenu != null) {
				releaseScreen(activeMenu);
				screenId = 4;
				advanceQueue();
			} else {
				popState();
			}
			return;
		}
		if (Math.abs(sideCount - cameraX) < step && sideCount - cameraX != 0) {
			if (cameraX < sideCount) {
				moveRight(Math.abs(sideCount - cameraX));
			} else {
				moveLeft(Math.abs(sideCount - cameraX));
			}
		}
		if (Math.abs(sideTotal - cameraY) < step && sideTotal - cameraY != 0) {
			if (cameraY < sideTotal) {
				moveDown(Math.abs(sideTotal - cameraY));
			} else {
				moveUp(Math.abs(sideTotal - cameraY));
			}
		}
		if (cameraX < sideCount) {
			moveRight(step);
		} else if (cameraX > sideCount) {
			moveLeft(step);
		}
		if (cameraY < sideTotal) {
			moveDown(step);
		} else if (cameraY > sideTotal) {
			moveUp(step);
		}
	}

	void queueMessage(String text) {

		if (guardValue0 != Constants.guardValues[0]) {
			return;
		}
		
		if (cachedList == null) {
			cachedList = new Vector();
			cachedList.addElement(text);
		} else {
			cachedList.addElement(text);
		}
		hasMessage = true;
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Message display">
	void showDialogText(String text, String[] lines, Screen target) {

		if (guardValue3 != Constants.guardValues[3]) {
			return;
		}
		
		if (target != null) {
			activeMenu = target;
		} else if (target == null && screenId != 12) {
			String entry = new StringBuffer().append(screenId).append("@0").toString(); // remember last screen
			screenHistory.addElement(entry);
		}
		message = null;
		messageLines2 = null;
		footerLines = null;
		setFadeColor(0, 0, 200);
		message = text;
		footerLines = lines;
		footerSelected = 0;
		screenId = 12;
	}

	void showMessage(String text, Screen target) {

		if (guardValue6 != Constants.guardValues[6]) {
			return;
		}
		
		showText(text, target);
		busy = true; // when the queue empties, go back through the history instead of the active screen
	}

	static void showText(String text, Screen target) {

		if (guardValue7 != Constants.guardValues[7]) {
			return;
		}
		
		if (target != null) {
			activeMenu = target;
		}
		busy = false;
		message = null;
		setFadeColor(0, 0, 200);
		if (itemList == null) {
			itemList = new Vector();
			messageLines2 = null;
			if (target == null && screenId != 7) {
				String entry = new StringBuffer().append(screenId).append("@0").toString();
				screenHistory.addElement(entry);
			}
			fadeFrames = 0;
			itemList.addElement(text);
		} else {
			itemList.addElement(text);
		}
		screenId = 7;
	}

	static void setFadeColor(int red, int green, int blue) {

		if (guardValue0 != Constants.guardValues[0]) {
			return;
		}
		
		fadeRed = red;
		fadeGreen = green;
		fadeBlue = blue;
	}

	static boolean isFadeDone() {

		if (guardValue7 != Constants.guardValues[7]) {
			return false;
		}
		
		if (fadeRed == 255 && fadeGreen == 255 && fadeBlue == 255) {
			return true;
		}
		return false;
	}

	static void fadeStep(int step) {

		if (guardValue3 != Constants.guardValues[3]) {
			return;
		}
		
		fadeRed += step;
		if (fadeRed > 255) {
			fadeRed = 255;
		}
		fadeGreen += step;
		if (fadeGreen > 255) {
			fadeGreen = 255;
		}
		fadeBlue += step;
		if (fadeBlue > 255) {
			fadeBlue = 255;
		}
	}

	void updateMessage() {

		if (guardValue1 != Constants.guardValues[1]) {
			return;
		}
		
		if (cachedText == null && cachedList == null) {
			return;
		}
		if (cachedText == null) {
			if (cachedList.size() > 0) {
				cachedText = (String) cachedList.elementAt(0);
				maxHeight = 999;
				cachedList.removeElementAt(0);
			} else {
				cachedList = null;
				cachedText = null;
				messageLines = null;
				hasMessage = false;
				maxHeight = 999;
			}
		} else if (maxHeight != 999 && maxHeight >= 25) {
			cachedText = null;
			messageLines = null;
			maxHeight = 999;
		} else if (maxHeight < 0) {
			maxHeight += 2;
		} else {
			maxHeight++;
		}
	}

	static void tickTextQueue() {

		if (guardValue5 != Constants.guardValues[5]) {
			return;
		}
		
		if (message == null) {
			if (itemList != null && itemList.size() > 0) {
				message = (String) itemList.elementAt(0);
				setFadeColor(0, 0, 200);
				itemList.removeElementAt(0);
				messageLines2 = null;
			} else {
				itemList = null;
				message = null;
				messageLines2 = null;
				popState();
			}
		} else if (isFadeDone()) {
			fadeFrames++;
			if (fadeFrames >= 25) {
				message = null;
				fadeFrames = 0;
			}
		} else {
			fadeStep(30);
		}
	}

	void tickMessage() {

		if (guardValue1 != Constants.guardValues[1]) {
			return;
		}
		
		if (message == null) {
			if (itemList != null && itemList.size() > 0) {
				message = (String) itemList.elementAt(0);
				setFadeColor(0, 0, 200);
				itemList.removeElementAt(0);
				messageLines2 = null;
			} else {
				itemList = null;
				message = null;
				messageLines2 = null;
				if (!busy) {
					if (activeMenu != null) {
						releaseScreen(activeMenu);
						advanceQueue();
					} else {
						popState();
					}
				} else {
					popState();
				}
			}
		} else if (isFadeDone()) {
			fadeFrames++;
			if (fadeFrames >= 25) {
				message = null;
				fadeFrames = 0;
			}
		} else {
			fadeStep(30);
		}
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Update objects">
	void updateObjects() {

		if (guardValue5 != Constants.guardValues[5]) {
			return;
		}
		
		if (effectArray != null && effectArray.length > 0) {
			for (int i = 0; i < effectArray.length; i++) {
				Building effect = (Building) effectArray[i];
				if (effect.timer < 3 || screenId == 2) {
					effect.tick();
					Object placeholder = null;
				}
			}
		}
		if (bag != null) {
			int size = bag.size();
			for (int i = 0; i < size; i++) {
				Holder holder = (Holder) bag.elementAt(i);
				Object placeholder = null;
			}
		}
	}

	void releaseScreen(Screen screen) {

		if (guardValue6 != Constants.guardValues[6]) {
			return;
		}
		
		if (screen != null) {
			screen.running = false;
			if (screen == activeMenu) {
				activeMenu = null;
			}
		}
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Screen transitions">
	void tickFadeIn() {

		if (guardValue7 != Constants.guardValues[7]) {
			return;
		}
		
		switch (screenId) {
			case 5: // '\005'
				fadeLevel++;
				if (fadeLevel >= 10) {
					fadeLevel = 10;
					releaseScreen(activeMenu);
					advanceQueue();
				}
				break;

			case 6: // '\006'
				fadeLevel--;
				if (fadeLevel < 0) {
					fadeLevel = 0;
					attacking = false;
					releaseScreen(activeMenu);
					advanceQueue();
				}
				break;

			default:
				break;

		}

	}

	void tickScroll() {

		if (guardValue2 != Constants.guardValues[2]) {
			return;
		}
		
		if (fontMetric < 5) {
			fontMetric += 3;
			return;
		}
		fontMetric = 5;
		if (actionNames != null && actionNames.length > 0) {
			int length = actionNames[lineIndex].length();
			if (goldCost != length || dropCount <= 99) {
				if (dropCount == 99) {
					goldCost = length;
					dropCount = 0;
					return;
				}
				if (dropCount >= 75) {
					goldCost = length;
					dropCount += 2;
					return;
				}
			}
			dropCount++;
			if (dropCount < 3) {
				return;
			}
			dropCount = 0;
			goldCost++;
			if (goldCost > length) {
				lineIndex++;
				goldCost = 0;
				if (lineIndex >= actionNames.length) {
					actionNames = null;
					if (callback != null) {
						((Building) callback).onResult(-1);
					}
					if (activeMenu != null) {
						releaseScreen(activeMenu);
						callback = null;
						screenId = 4;
						advanceQueue();
					} else {
						popState();
					}
				}
			}
			return;
		}
		if (activeMenu != null) {
			releaseScreen(activeMenu);
			advanceQueue();
		}
		if (callback != null) {
			((Building) callback).onResult(-1);
		}
	}

	static void popState() {

		if (guardValue5 != Constants.guardValues[5]) {
			return;
		}
		
		if (screenHistory.size() == 0) {
			enterStartPhase();
		} else {
			String entry = (String) screenHistory.elementAt(screenHistory.size() - 1);
			screenHistory.removeElement(entry);
			int indexOf = entry.indexOf("@", 0);
			String stateId = entry.substring(0, indexOf);
			if (!entry.substring(indexOf, entry.length()).equals("1")) {
				screenId = Integer.parseInt(stateId);
			}
		}
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Map loading and rendering">
	void loadMapImages(int mapId, boolean clear) {

		if (guardValue6 != Constants.guardValues[6]) {
			return;
		}
		
		if (clear) {
			tileset = null;
			cursorImage3 = null;
			decorTileset = null;
			System.gc();
		}

		switch (mapId) {
			case 1: // '\001'
				tileset = GameMidlet.loadImage(tileset, "/map1/map1.png");
				cursorImage3 = GameMidlet.loadImage(cursorImage3, "/map1/map1element.png");
				decorTileset = GameMidlet.loadImage(decorTileset, "/gong.png");
				break;

			case 2: // '\002'
				tileset = GameMidlet.loadImage(tileset, "/map2/map2.png");
				cursorImage3 = null;
				decorTileset = GameMidlet.loadImage(decorTileset, "/gong.png");
				break;

			case 3: // '\003'
				tileset = GameMidlet.loadImage(tileset, "/map3/map3.png");
				cursorImage3 = GameMidlet.loadImage(cursorImage3, "/map3/map3element.png");
				decorTileset = GameMidlet.loadImage(decorTileset, "/gong.png");
				break;

			case 4: // '\004'
				tileset = GameMidlet.loadImage(tileset, "/map4/map4.png");
				cursorImage3 = GameMidlet.loadImage(cursorImage3, "/map4/map4element.png");
				break;

			case 5: // '\005'
				tileset = GameMidlet.loadImage(tileset, "/map5/map5.png");
				cursorImage3 = GameMidlet.loadImage(cursorImage3, "/map5/map5element.png");
				break;

			case 6: // '\006'
				tileset = GameMidlet.loadImage(tileset, "/map6/map6.png");
				cursorImage3 = GameMidlet.loadImage(cursorImage3, "/map6/map6element.png");
				break;

			default:
				break;
		}
	}

	void loadMap(String path, int mode, int startX, int startY) {

		if (guardValue6 != Constants.guardValues[6]) {
			return;
		}
		
		try {
			InputStream resourceAsStream = getClass().getResourceAsStream(path);
			DataInputStream stream = new DataInputStream(resourceAsStream);
			filterMode = stream.read();
			mapCols = stream.read();
			mapRowCount = stream.read();
			tileTypes = new byte[mapCols][mapRowCount];
			tileFlags = new byte[mapCols][mapRowCount];
			loadMapImages(filterMode, true);
			mapData = newTileBuffer(filterMode);
			for (int col = 0; col < mapCols; col++) {
				for (int row = 0; row < mapRowCount; row++) {
					tileTypes[col][row] = (byte) stream.read();
				}

			}

			for (int col = 0; col < mapCols; col++) {
				for (int row = 0; row < mapRowCount; row++) {
					tileFlags[col][row] = (byte) stream.read();
				}

			}

			stream.close();
			Object placeholder = null;
			int visibleCols = canvas.getWidth() / tileWidth;
			if (canvas.getWidth() % tileWidth > 0) {
				visibleCols++;
			}
			int visibleRows = canvas.getHeight() / tileHeight;
			if (canvas.getHeight() % tileHeight > 0) {
				visibleRows++;
			}
			if (visibleCols > mapCols - 2) {
				leftKey = mapCols - 2;
				viewCols = mapCols;
			} else {
				leftKey = visibleCols;
				viewCols = leftKey + 2;
			}
			if (visibleRows > mapRowCount - 2) {
				mapRows = mapRowCount - 2;
				viewRows = mapRowCount;
			} else {
				mapRows = visibleRows;
				viewRows = mapRows + 2;
			}
			backBuffer = Image.createImage(tileWidth * viewCols, tileHeight * viewRows);

			if (startX == -99) {
				cameraX = mapCols / 2 * tileWidth + tileWidth;
			} else {
				cameraX = startX;
			}
			if (startY == -99) {
				cameraY = mapRowCount / 2 * tileHeight;
			} else {
				cameraY = startY;
			}
			clampCamera();

			firstCol = cameraX / tileWidth - viewCols / 2;

			firstRow = cameraY / tileHeight - viewRows / 2;
			if (viewCols < mapCols) {
				if (firstCol < 1) {
					firstCol = 1;
				} else if (firstCol > mapCols - viewCols - 1) {
					firstCol = mapCols - viewCols - 1;
				}
			} else if (firstCol < 0) {
				firstCol = 0;
			} else if (firstCol > mapCols - viewCols) {
				firstCol = mapCols - viewCols;
			}
			if (viewRows < mapRowCount) {
				if (firstRow < 1) {
					firstRow = 1;
				} else if (firstRow > mapRowCount - viewRows - 1) {
					firstRow = mapRowCount - viewRows - 1;
				}
			} else if (firstRow < 0) {
				firstRow = 0;
			} else if (firstRow > mapRowCount - viewRows) {
				firstRow = mapRowCount - viewRows;
			}
			renderMap(true);
			int leftPx = cameraX - leftKey / 2 * tileWidth;
			int topPx = cameraY - mapRows / 2 * tileHeight;
			if (leftPx <= tileWidth) {
				offsetX = -1 * (leftKey * tileWidth - canvas.getWidth()) / 2;
				if (mapCols <= viewCols + 1) {
					offsetX -= tileWidth;
				}
			} else if (leftPx >= mapCols * tileWidth - leftKey * tileWidth - tileWidth) {
				offsetX = -1 * (viewCols * tileWidth - canvas.getWidth() - (leftKey * tileWidth - canvas.getWidth()) / 2);
				if (mapCols <= viewCols + 1) {
					offsetX += tileWidth;
				}
			} else {
				offsetX = -1 * (viewCols * tileWidth - canvas.getWidth() >> 1);
			}
			if (topPx <= tileHeight) {
				offsetY = -1 * (mapRows * tileHeight - canvas.getHeight()) / 2;
				if (mapRowCount <= viewRows + 1) {
					offsetY -= tileHeight;
				}
			} else if (topPx >= mapRowCount * tileHeight - mapRows * tileHeight - tileHeight) {
				offsetY = -1 * (viewRows * tileHeight - canvas.getHeight() - (mapRows * tileHeight - canvas.getHeight()) / 2);
				if (mapRowCount <= viewRows + 1) {
					offsetY += tileHeight;
				}
			} else {
				offsetY = -1 * (viewRows * tileHeight - canvas.getHeight() >> 1);
			}
		} catch (Exception exception) {
		}
	}

	void renderMap(boolean forceRedraw) {

		if (guardValue3 != Constants.guardValues[3]) {
			return;
		}
		
		if (backBuffer == null) {
			backBuffer = Image.createImage(tileWidth * viewCols, tileHeight * viewRows);
		}
		Graphics graphics = backBuffer.getGraphics();
		for (int col = 0; col < viewCols; col++) {
			for (int row = 0; row < viewRows && col + firstCol < mapCols && row + firstRow < mapRowCount; row++) {
				byte tile = tileTypes[col + firstCol][row + firstRow];
				GameMidlet.drawTile(graphics, tileset, col * tileWidth, row * tileHeight, tileWidth, tileHeight, tile);
				byte flag = tileFlags[col + firstCol][row + firstRow];
				if (flag < 50 && cursorImage3 != null) {
					GameMidlet.drawTile(graphics, cursorImage3, col * tileWidth, row * tileHeight, tileWidth, tileHeight, flag);
				}
				if (flag >= 50 && flag < 99 && decorTileset != null) {
					GameMidlet.drawTile(graphics, decorTileset, col * tileWidth, row * tileHeight, tileWidth, tileHeight, flag - 50);
				}
			}

		}

		Object placeholder = null;
		battleFlag = 0;
		cameraLimit = 0;
	}

	byte[] newTileBuffer(int filter) {

		if (guardValue0 != Constants.guardValues[0]) {
			return null;
		}
		
		Object placeholder = null;
		byte[] buffer = new byte[50];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}

		return buffer;
	}
	// </editor-fold>
}
