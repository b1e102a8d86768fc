import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public class BattleScreen implements Painter {

	static BattleScreen instance;
	static GameCanvas canvas;

	static String message;
	static int fadeRed, fadeGreen, fadeBlue;
	static String[] messageLines2;

	int caughtCount = 0;
	int cursorY2 = 0;
	int menuIndex = 0;
	int cursor = 0;
	static int animTick;
	int cameraLimit;
	static int screenId;
	static Image arrowImage2;
	Image backgroundImage4 = null;
	static Image cursorImage4;
	Image digitImage = null;
	Image iconSheet = null;
	Image iconImage = null;
	Image borderImage = null;
	Unit activeFighter;
	Unit enemyFighter;
	Vector units = new Vector();
	Vector benchMembers = new Vector();
	int actionStep = 0;
	int actionFlag = 0;
	static Vector screenHistory;
	String[] fighterNames = null;
	HeroScreen currentAction = null;
	String[] menuLabels = null;
	String[] extraLabels = null;
	Unit equippedCard = null;
	int[] cardCosts = null;
	int elapsed = 0;
	Vector items = null;
	Image girlImage = null;
	Image pieceImage9 = null;
	int[][] cellPositions = null;
	Image frameImage = null;
	Vector emptySlots = new Vector();
	Vector highlightRects = null;
	String[] footerLines = null;
	int footerSelected = 0;
	int selectedIndex = -1;
	Vector doneNodes = new Vector();
	int hoverIndex2 = 0;
	// Tokens compared against GuardTable.values at the start of each method; on mismatch the method does nothing.
	public static int battleGate = 35362;
	public static int checkValue1 = 9038;
	public static int checkValue2 = 51845;
	public static int checkValue3 = 52495;
	public static int checkValue4 = 27166;
	public static int checkValue5 = 56082;
	public static int checkValue6 = 56852;
	public static int checkValue7 = 4815;

	void drawMessageBox2(Graphics graphics) {
		if (checkValue1 != GuardTable.values[1]) {
			return;
		}
		int width = canvas.getWidth();
		int height = GameCanvas.font.getHeight();
		if (footerLines == null) {
			return;
		}
		if (messageLines2 == null) {
			if (message == null) {
				return;
			}
			messageLines2 = wrapText(message, width - 10);
		}
		int boxH = messageLines2.length * height + 10 + 5 + footerLines.length * height;
		int boxY = (canvas.getWidth() - width) >> 1;
		int boxX = (canvas.getHeight() - boxH) >> 1;
		drawRectangle4(graphics, boxY, boxX, width, boxH, 0, 0, 100, -1, -1, 200, 3, 3, true);
		int textColorOld = graphics.getColor();
		graphics.setColor(fadeRed, fadeGreen, fadeBlue);
		boxX += 5;
		for (int lineIndex = 0; lineIndex < messageLines2.length; lineIndex++) {
			graphics.drawString(messageLines2[lineIndex], (canvas.getWidth() - GameCanvas.font.stringWidth(messageLines2[lineIndex])) >> 1, boxX, 0);
			boxX += height;
		}
		boxX += 5;
		for (int linexx = 0; linexx < footerLines.length; linexx++) {
			int xmx = (canvas.getWidth() - (GameCanvas.font.stringWidth(footerLines[linexx]) - 20)) >> 1;
			graphics.drawString(footerLines[linexx], xmx, boxX, 0);
			if (linexx == footerSelected) {
				graphics.drawImage(cursorImage4, xmx - 20 + ((animTick / 3) % 2), boxX, 0);
			}
			boxX += height;
		}
		graphics.setColor(textColorOld);
	}

	void drawHighlights(Graphics graphics) {
		if (battleGate != GuardTable.values[0]) {
			return;
		}
		int size = highlightRects.size();
		for (int i = 0; i < size; i++) {
			int[] rect = (int[]) highlightRects.elementAt(i);
			if (rect[5] == 0) {
				graphics.setColor(0, 0, 255);
			} else {
				graphics.setColor(255, 255, 0);
			}
			graphics.fillRect(rect[0], rect[1], rect[2], rect[3]);
		}
	}

	boolean isSelectable(Unit fighterObj) {
		if (checkValue2 != GuardTable.values[2]) {
			return false;
		}
		if (fighterObj != null && fighterObj.visible) {
			if (fighterObj != activeFighter && fighterObj != enemyFighter) {
				return true;
			}
			return false;
		}
		return false;
	}

	int countFilledSlots(Unit fighterObj) {
		if (checkValue2 != GuardTable.values[2]) {
			return 0;
		}
		int count = 0;
		for (int slotIndex = 0; slotIndex < fighterObj.slots.length; slotIndex++) {
			if (fighterObj.slots[slotIndex][0] != -1) {
				count++;
			}
		}
		return count;
	}

	String levelName(int levelIndex) {
		if (checkValue2 != GuardTable.values[2]) {
			return null;
		}
		String name = "";
		switch (levelIndex) {
		case 1: {
			name = "";
			break;
		}
		case 2: {
			name = "\u041f\u0440\u043e\u043c\u0435\u0436\u0443\u0442\u043e\u0447\u043d\u044b\u0435";
			break;
		}
		case 3: {
			name = "\u0412\u044b\u0441\u043e\u043a\u0438\u0439";
			break;
		}
		}
		return name;
	}

	void drawFighterDetail(Graphics graphics, Unit fighterObj, int slotOverage) {
		if (checkValue5 != GuardTable.values[5]) {
			return;
		}
		int savedColor = graphics.getColor();
		graphics.setColor(255, 255, 255);
		int items = countFilledSlots(fighterObj);
		int rowHeight = 20;
		int contentH = 80;
		int contentW = canvas.getWidth() - 20;
		int contentX = (canvas.getWidth() - contentW) / 2;
		int contentY = (canvas.getHeight() - contentH) / 2;

		drawRectangle4(graphics, contentX, contentY - rowHeight, contentW, rowHeight, 100, 0, 100,
				255, 100, 100, 2, 2, true);
		drawOxygenBar(graphics, contentX + 10, contentY - rowHeight + 3, fighterObj.agility,
				fighterObj.lastAgility, 4);
		drawRectangle4(graphics, contentX, contentY, contentW, contentH, 100, 0, 100, 255, 100,
				100, 2, 2, false);

		if (items > 0) {
			int rowH = GameCanvas.font.getHeight();
			int visible = contentH / rowH;
			int firstIdx = 0, lastIdx = 0;
			if (slotOverage < visible) {
				firstIdx = 0;
				lastIdx = ((firstIdx + visible < items) ? (firstIdx + visible) : items);
			} else {
				firstIdx = slotOverage - (visible - 1);
				lastIdx = ((firstIdx + visible < items) ? (firstIdx + visible) : items);
			}
			int textY = contentY + 3;
			for (int idx = firstIdx; idx < lastIdx; idx++) {
				int slotId = fighterObj.slots[idx][0];
				if (slotOverage == idx) {
					graphics.drawImage(cursorImage4, contentX + animTick / 6 % 2 * 3,
							textY + (rowH - cursorImage4.getHeight()) / 2, 0);
				}
				String label = MagicPlayer.getMagicString(slotId, this) + " " + levelName(fighterObj.slots[idx][1]);
				graphics.setColor(MagicPlayer.getColor(MagicPlayer.getLevelGroup(slotId)));
				graphics.drawString(label, contentX + 18, textY, 0);
				textY += rowH;
			}
			if (firstIdx > 0) {
				GameMidlet.drawArrow(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY - 6 - animTick / 6 % 2 * 2, 14, 8, 0);
			}
			if (lastIdx < items) {
				GameMidlet.drawArrow(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY + contentH - 4 - animTick / 6 % 2 * 2, 14, 8, 1);
			}
		} else {
			String noItemMsg = "\u041d\u0435\u0442 \u043c\u0430\u0433\u0438\u0438";
			graphics.drawString(noItemMsg, contentX + ((contentW - GameCanvas.font.stringWidth(noItemMsg)) >> 1), contentY + 20, 0);
		}
		graphics.setColor(savedColor);
		drawArrows(graphics, true, true);
	}

	void drawBenchList(Graphics graphics) {
		if (checkValue1 != GuardTable.values[1]) {
			return;
		}
		int savedColor = graphics.getColor();
		graphics.setColor(255, 255, 255);
		int items = benchMembers.size();
		int contentH = 80;
		int contentW = canvas.getWidth() - 20;
		int contentX = (canvas.getWidth() - contentW) / 2;
		int contentY = (canvas.getHeight() - contentH) / 2;

		drawRectangle4(graphics, contentX, contentY, contentW, contentH, 100, 0, 100, 255, 100,
				100, 2, 2, true);

		if (items > 0) {
			int rowH = GameCanvas.font.getHeight();
			int visible = contentH / rowH;
			int firstIdx = 0, lastIdx = 0;
			if (this.cursor < visible) {
				firstIdx = 0;
				lastIdx = ((firstIdx + visible < items) ? (firstIdx + visible) : items);
			} else {
				firstIdx = this.cursor - (visible - 1);
				lastIdx = ((firstIdx + visible < items) ? (firstIdx + visible) : items);
			}
			int textY = contentY + 3;
			for (int idx = firstIdx; idx < lastIdx; idx++) {
				Unit fighterObj = ((Unit) benchMembers.elementAt(idx));
				if (this.cursor == idx) {
					graphics.drawImage(cursorImage4, contentX + animTick / 6 % 2 * 3,
							textY + (rowH - cursorImage4.getHeight()) / 2, 0);
				}
				String label = describeUnit(fighterObj, false) + "(" + Unit.loadName(fighterObj.index, this) + ") LV:" + fighterObj.turnCount;
				if (isSelectable(fighterObj)) {
					graphics.setColor(255, 255, 255);
				} else {
					graphics.setColor(200, 200, 200);
				}
				graphics.drawString(label, contentX + 18, textY, 0);
				textY += rowH;
			}
			if (firstIdx > 0) {
				GameMidlet.drawArrow(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY - 6 - animTick / 6 % 2 * 2, 14, 8, 0);
			}
			if (lastIdx < items) {
				GameMidlet.drawArrow(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY + contentH - animTick / 6 % 2 * 2, 14, 8, 1);
			}
		} else {
			String noItemMsg = "\u041d\u0438\u0447\u0435\u0433\u043e";
			graphics.drawString(noItemMsg, contentX + ((contentW - GameCanvas.font.stringWidth(noItemMsg)) >> 1), contentY + 20, 0);
		}
		graphics.setColor(savedColor);
		drawArrows(graphics, true, true);
	}

	void drawRenameBox(Graphics graphics) {
		if (checkValue4 != GuardTable.values[4]) {
			return;
		}
		int textHeight = GameCanvas.font.getHeight();
		int contentWidth = GameCanvas.font.stringWidth("\u0417\u0430\u043c\u0435\u043d\u0430 \u043f\u043e\u043a\u0435\u043c\u043e\u043d\u0430") + 40;
		int contentHeight = (fighterNames.length * textHeight) + 10;
		int contentX = (canvas.getWidth() - contentWidth) >> 1;
		int contentY = (canvas.getHeight() - contentHeight) >> 1;
		drawTextList(graphics, fighterNames, contentX, contentY, contentWidth, contentHeight, menuIndex);
		drawArrows(graphics, true, true);
	}

	void enterSelectState(int selectedIndex) {
		if (battleGate != GuardTable.values[0]) {
			return;
		}
		elapsed = selectedIndex;
		String bufferName = String.valueOf(screenId) + "@" + "0" + "";
		screenHistory.addElement(bufferName);
		screenId = 41;
		HeroScreen.lines = null;
	}

	void enterWaitState() {
		if (checkValue6 != GuardTable.values[6]) {
			return;
		}
		String bufferName = String.valueOf(screenId) + "@" + "0" + "";
		screenHistory.addElement(bufferName);
		screenId = 39;
		cursorY2 = 0;
	}

	void enterTurnState() {
		if (checkValue6 != GuardTable.values[6]) {
			return;
		}
		String bufferName = String.valueOf(screenId) + "@" + "0";
		screenHistory.addElement(bufferName);
		screenId = 40;
		cursorY2 = 0;
	}

	void startAction(Unit fighterObj) {
		if (checkValue7 != GuardTable.values[7]) {
			return;
		}
		if (currentAction == null) {
			currentAction = new HeroScreen(this);
		}
		currentAction.hero = fighterObj;
		String bufferName = String.valueOf(screenId) + "@" + "0" + "";
		screenHistory.addElement(bufferName);
		screenId = 20;
		currentAction.tab = 0;
		currentAction.portrait = Unit.loadImage(fighterObj.index, this);
	}

	void finishAction() {
		if (checkValue3 != GuardTable.values[3]) {
			return;
		}
		currentAction.clearImages();
		currentAction = null;
		popState();
	}

	void drawCurrentScreen(Graphics graphics) {
		if (checkValue4 != GuardTable.values[4]) {
			return;
		}
		if (screenId == 21) {
			paint2(graphics);
		} else if (screenId == 99) {
			WorldMap.mapInstance.paint(graphics);
		}
		int contentWidth = GameCanvas.font.stringWidth(menuLabels[0]) + 40;
		int contentHeight = (GameCanvas.font.getHeight() * menuLabels.length) + 10;
		int contentX = (canvas.getWidth() - contentWidth) >> 1;
		int contentY = (canvas.getHeight() - contentHeight) >> 1;
		drawTextList(graphics, menuLabels, contentX, contentY, contentWidth, contentHeight, cursor);
		drawArrows(graphics, true, true);
	}

	void drawPartyList(Graphics graphics) {
		if (checkValue5 != GuardTable.values[5]) {
			return;
		}
		drawBackground(graphics);
		int colorOld = graphics.getColor();
		graphics.setColor(255, 255, 255);

		int rowHeight = GameCanvas.font.getHeight();

		int headerHeight = 20;
		drawRectangle4(graphics, 0, 0, canvas.getWidth(), headerHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
		int members_total = units.size();
		String headerMsg = "\u0417\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u043e" + members_total + "/" + 100 + " \u041c\u0435\u0441\u0442";
		graphics.drawString(headerMsg, (canvas.getWidth() - GameCanvas.font.stringWidth(headerMsg)) >> 1,
				(headerHeight - rowHeight) / 2, 0);

		int visibleItems = units.size();
		int findHeight = canvas.getHeight() - headerHeight - 40 - 5;
		int contentW = canvas.getWidth() - 20;
		int contentX = (canvas.getWidth() - contentW) / 2;
		int contentY = headerHeight + 2;
		drawRectangle4(graphics, contentX, contentY, contentW, findHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);

		if (visibleItems > 0) {
			int rowH = rowHeight;
			int vis = findHeight / rowHeight;
			int firstIdx = 0, lastIdx = 0;

			if (this.cursor < vis) {
				firstIdx = 0;
				lastIdx = ((firstIdx + vis < visibleItems) ? (firstIdx + vis) : visibleItems);
			} else {
				firstIdx = this.cursor - (vis - 1);
				lastIdx = ((firstIdx + vis < visibleItems) ? (firstIdx + vis) : visibleItems);
			}

			int textY = contentY + 3;
			int partyRank = firstIdx;
			for (int idx = firstIdx; idx < lastIdx; idx++) {
				Unit fighterObj = ((Unit) units.elementAt(idx));
				if (this.cursor == idx && screenId == 22) {
					graphics.drawImage(cursorImage4, contentX + animTick / 6 % 2 * 3,
							textY + (rowH - cursorImage4.getHeight()) / 2, 0);
				}
				String label = describeUnit(fighterObj, false) + "(" + Unit.loadName(fighterObj.index, this) + ") LV:" + fighterObj.turnCount;
				if (isSelectable(fighterObj)) {
					if (equippedCard == fighterObj) {
						graphics.setColor(255, 255, 0);
					} else {
						if (partyRank < 5) {
							graphics.setColor(255, 0, 0);
						} else {
							graphics.setColor(255, 255, 255);
						}
					}
					partyRank++;
				} else {
					if (equippedCard == fighterObj) {
						graphics.setColor(255, 255, 0);
					} else {
						graphics.setColor(200, 200, 200);
					}
				}
				graphics.drawString(label, contentX + 18, textY, 0);
				textY += rowH;
			}
			if (firstIdx > 0) {
				GameMidlet.drawArrow(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY - 6 - animTick / 6 % 2 * 2, 14, 8, 0);
			}
			if (lastIdx < visibleItems) {
				GameMidlet.drawArrow(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY + findHeight - animTick / 6 % 2 * 2, 14, 8, 1);
			}
		} else {
			String noItemMsg = "\u041d\u0435\u0442";
			graphics.drawString(noItemMsg, contentX + ((contentW - GameCanvas.font.stringWidth(noItemMsg)) >> 1), contentY + 20, 0);
		}

		int footerH = 40;
		drawRectangle4(graphics, 0, canvas.getHeight() - footerH, canvas.getWidth(), footerH, 100, 0, 100, 255, 100, 100, 2, 2, true);
		String[] lines = wrapText("\u041a\u0440\u0430\u0441\u043d\u043e\u0435 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435,\u0431\u0443\u0434\u0435\u0442 \u0443\u0447\u0430\u0441\u0442\u0432\u043e\u0432\u0430\u0442\u044c \u0432 \u0431\u0438\u0442\u0432\u0430\u0445", canvas.getWidth() - 10);
		int textY = canvas.getHeight() - footerH + 5;
		graphics.setColor(255, 255, 255);
		for (int linexx = 0; linexx < lines.length; linexx++) {
			graphics.drawString(lines[linexx], 5, textY, 0);
			textY += rowHeight;
		}

		graphics.setColor(colorOld);
		drawArrows(graphics, true, true);
	}

	boolean removeItem(Unit fighterObj, int slotId) {
		if (checkValue1 != GuardTable.values[1]) {
			return false;
		}
		Item item = null;
		switch (slotId) {
		case 0: {
			item = fighterObj.itemSlot1;
			fighterObj.itemSlot1 = null;
			break;
		}
		case 1: {
			item = fighterObj.itemSlot2;
			fighterObj.itemSlot2 = null;
			break;
		}
		case 2: {
			item = fighterObj.itemSlot3;
			fighterObj.itemSlot3 = null;
			break;
		}
		}
		fighterObj.refresh();

		if (item != null) {
			Vector list = getList(slotId);

			list.addElement(item);
		}
		return true;
	}

	boolean swapItem(Unit fighterObj, Item item) {
		if (checkValue1 != GuardTable.values[1]) {
			return false;
		}
		if (item.count > 0 && Item.isEquippable(item.kind, this)) {
			int slotSerial = Item.slotFor(item.kind, this);
			Item swapVictim = null;
			switch (slotSerial) {
			case 0: {
				swapVictim = fighterObj.itemSlot1;
				fighterObj.itemSlot1 = item;
				break;
			}
			case 1: {
				swapVictim = fighterObj.itemSlot2;
				fighterObj.itemSlot2 = item;
				break;
			}
			case 2: {
				swapVictim = fighterObj.itemSlot3;
				fighterObj.itemSlot3 = item;
				break;
			}
			}
			fighterObj.refresh();
			Vector list = getList(slotSerial);
			list.removeElement(item);
			if (swapVictim != null) {
				list.addElement(swapVictim);
			}
			return true;
		}
		return false;
	}

	void drawMenu(Graphics graphics) {
		if (checkValue4 != GuardTable.values[4]) {
			return;
		}
		if (screenId != 29 && screenId != 30) {
			drawPartyList(graphics);
		} else {
			paintPartyDetails(graphics);
		}

		int contentWidth = GameCanvas.font.stringWidth("1234") + 40;
		int textHeight = GameCanvas.font.getHeight();
		int contentHeight = (extraLabels.length * textHeight) + 10;
		int contentX = (canvas.getWidth() - contentWidth) >> 1;
		int contentY = (canvas.getHeight() - contentHeight) >> 1;
		drawTextList(graphics, extraLabels, contentX, contentY, contentWidth, contentHeight, cursorY2);
		drawArrows(graphics, true, true);
	}

	int countSelected() {
		if (checkValue7 != GuardTable.values[7]) {
			return 0;
		}
		int count = 0;
		for (int selectedIndex = 1; selectedIndex < cardCosts.length; selectedIndex++) {
			if (cardCosts[selectedIndex] == 1) {
				count++;
			}
		}
		return count;
	}

}
