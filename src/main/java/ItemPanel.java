import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The bag (screen 74): a tab for each item list of BattleScreen.getList, the items of the chosen tab
 * with their count, and the description of the selected one. The confirm key on an item opens the
 * monster list that equips it (screen 27) or uses it (screen 28); BattleScreen.beginEquipItem and
 * beginUseItem take selectedItem from here.
 */
public class ItemPanel {
	BattleScreen screen;
	GameCanvas canvas;
	/** the list (BattleScreen.getList) that each tab shows: consumables, balls, amulets, clothes, crystals, scrolls */
	int[] tabIds = { 3, 4, 0, 1, 2, 5 };
	int tab = 0;
	/** 0: the tabs have the keys, 1: the list */
	int mode = 0;
	/** the selected row of the list and the first row shown */
	int index = 0;
	int offset = 0;
	Item selectedItem = null;
	/** the description of selectedItem, wrapped */
	String[] selection = null;

	/** state: the screen (74) that shows it */
	public ItemPanel(BattleScreen screen, GameCanvas canvas, int state) {
		this.screen = screen;
		this.canvas = canvas;
	}

	void open() {
		tab = 0;
		mode = 0;
		index = 0;
		offset = 0;
		refresh();
	}

	Vector list() {
		return screen.getList(tabIds[tab]);
	}

	/** takes the selected item and its description again after the list or the index changed */
	void refresh() {
		Vector list = list();
		int size = list.size();
		// The index is clamped to the last row. An empty list gives -1, which the next check sets
		// to 0.
		if (index >= size) {
			index = size - 1;
		}
		if (index < 0) {
			index = 0;
		}
		// The first row shown never lies below the selected one.
		if (offset > index) {
			offset = index;
		}
		if (size > 0) {
			selectedItem = (Item) list.elementAt(index);
			selection = BattleScreen.wrapText(Item.getDescription(selectedItem.id, screen), canvas.getWidth() - 10);
		} else {
			selectedItem = null;
			selection = null;
			// On an empty list the keys go back to the tabs, so the confirm key never reaches a
			// null selectedItem.
			mode = 0;
		}
	}

	int rowHeight() {
		int h = GameCanvas.font.getHeight();
		// Rows are at least 18 px, enough for the 16 px icons.
		return h > 18 ? h : 18;
	}

	int descriptionHeight() {
		return GameCanvas.font.getHeight() * 3 + 6;
	}

	int listHeight() {
		// The 22 is the 20 px tab bar plus a 2 px gap; 10 px are left around the description.
		return canvas.getHeight() - 22 - descriptionHeight() - 10;
	}

	int visibleRows() {
		// The 6 is 3 px of padding above and below. For example, with a 320 px screen and a 16 px
		// font: description 54, list 234, (234 - 6) / 18 = 12 rows.
		return (listHeight() - 6) / rowHeight();
	}

	void changeTab(int step) {
		tab += step;
		if (tab < 0) {
			tab = tabIds.length - 1;
		}
		if (tab >= tabIds.length) {
			tab = 0;
		}
		mode = 0;
		index = 0;
		offset = 0;
		refresh();
	}

	void moveIndex(int step) {
		int size = list().size();
		index += step;
		if (index < 0) {
			// Moving past either end wraps around to the other.
			index = size - 1;
		}
		if (index >= size) {
			index = 0;
		}
		int rows = visibleRows();
		// The offset scrolls just enough to keep the selected row in view.
		if (index < offset) {
			offset = index;
		} else if (index >= offset + rows) {
			offset = index - rows + 1;
		}
		refresh();
	}

	void handleKey(int key) {
		int size = list().size();
		switch (key) {
			// The arrow codes and the number keys 4 and 6 switch tabs.
			case -3:
			case 52:
				changeTab(-1);
				break;
			case -4:
			case 54:
				changeTab(1);
				break;
			case -1:
			case 50:
				if (mode == 1) {
					moveIndex(-1);
				}
				break;
			case -2:
			case 56:
				if (mode == 1) {
					moveIndex(1);
				} else if (size > 0) {
					mode = 1;
					refresh();
				}
				break;
			case -5:
			case -6:
			case 53:
				if (mode == 0) {
					if (size > 0) {
						mode = 1;
						refresh();
					}
				} else if (Item.isEquipment(selectedItem.id, screen)) {
					screen.openEquipList();
				} else if (screen.enemyFighter != null && Item.getType(selectedItem.id, screen) == 4) {
					screen.throwBall(selectedItem);
				} else {
					screen.openUseList();
				}
				break;
			case -7:
				if (mode == 1) {
					mode = 0;
				} else if (BattleScreen.currentScreen == null) {
					BattleScreen.popState();
				} else {
					// opened by a scene event: the script goes on
					screen.releaseScreen(BattleScreen.currentScreen);
					BattleScreen.currentScreen = null;
					screen.advanceQueue();
				}
				break;
			default:
				break;
		}
	}

	void paint(Graphics g) {
		Vector list = list();
		int size = list.size();
		Item shown = index < size ? (Item) list.elementAt(index) : null;
		// The list may have changed since the last refresh, for example when an item was used up.
		// Paint takes the selection again when the shown row differs.
		if (shown != selectedItem) {
			refresh();
		}
		int color = g.getColor();
		screen.drawBackground(g);
		int w = canvas.getWidth();
		int lh = GameCanvas.font.getHeight();

		// the tabs: the icon of each list, the chosen one framed
		int tabH = 20;
		BattleScreen.drawFramedPanel(g, 0, 0, w, tabH, 100, 0, 100, 255, 100, 100, 2, 2, true);
		for (int t = 0; t < tabIds.length; t++) {
			// Each tab's icon is the first kind of the list it shows.
			int kind = Item.firstKind[tabIds[t]];
			int x = 5 + t * 20;
			GameMidlet.drawFrame(g, Item.getIcon(kind, screen), x, 2, 16, 16, Item.getIconFrame(kind, screen));
			if (t == tab) {
				g.setColor(255, 255, 0);
				// The frame of the chosen tab blinks every 6 ticks while the tabs have the keys.
				if (mode == 0 && BattleScreen.animTick / 6 % 2 == 0) {
					g.setColor(255, 255, 255);
				}
				g.drawRect(x - 1, 1, 17, 17);
			}
		}

		// the items of the tab
		int listX = 5;
		int listY = tabH + 2;
		int listW = w - 10;
		int listH = listHeight();
		int rowH = rowHeight();
		BattleScreen.drawFramedPanel(g, listX, listY, listW, listH, 100, 0, 100, 255, 100, 100, 2, 2, true);
		g.setColor(255, 255, 255);
		if (size > 0) {
			// The last row drawn stops at the list's end.
			int end = offset + visibleRows() < size ? offset + visibleRows() : size;
			int y = listY + 3;
			for (int i = offset; i < end; i++) {
				Item item = (Item) list.elementAt(i);
				if (mode == 1 && i == index) {
					g.drawImage(BattleScreen.cursorImage4, listX + BattleScreen.animTick / 6 % 2 * 3,
							y + (rowH - BattleScreen.cursorImage4.getHeight()) / 2, 0);
				}
				GameMidlet.drawFrame(g, Item.getIcon(item.id, screen), listX + 14, y + (rowH - 16) / 2, 16, 16,
						Item.getIconFrame(item.id, screen));
				g.drawString(Item.getName(item.id, screen), listX + 34, y + (rowH - lh) / 2, 0);
				screen.drawNumber(g, item.count, listX + listW - 30, y + (rowH - 9) / 2);
				y += rowH;
			}
			// The arrows show only when rows are hidden above or below.
			if (offset > 0) {
				GameMidlet.drawFrame(g, BattleScreen.arrowImage2, w - 14 >> 1, listY - 6 - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 0);
			}
			if (end < size) {
				GameMidlet.drawFrame(g, BattleScreen.arrowImage2, w - 14 >> 1, listY + listH - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 1);
			}
		} else {
			String none = "\u041d\u0435\u0442";
			g.drawString(none, w - GameCanvas.font.stringWidth(none) >> 1, listY + 20, 0);
		}

		// the description of the selected item
		int descH = descriptionHeight();
		int descY = listY + listH + 2;
		BattleScreen.drawFramedPanel(g, 0, descY, w, descH, 100, 0, 100, 255, 100, 100, 2, 2, true);
		g.setColor(255, 255, 255);
		if (selection != null) {
			// At most three lines are drawn, which is what descriptionHeight makes room for.
			for (int j = 0; j < selection.length && j < 3; j++) {
				BattleScreen.drawMarkupText(g, selection[j], 5, descY + 3 + j * lh);
			}
		}
		g.setColor(color);
		BattleScreen.drawArrows(g, true, true);
	}
}
