import javax.microedition.lcdui.Graphics;

// The game's purchases. A prompt shows its text in the confirm box (screen 8); the
// confirm key comes back to MenuScreen.handleBillingKey or BattleScreen.handleKeyPress,
// which ask the answer below. Each charge goes to the operator (SmsGateway).
public class SmsBilling {
	// pending purchases, cleared when the prompt is declined or answered
	static boolean femaleLeadUnlocked = false;
	static boolean coinPurchasePending = false;
	static Unit pendingMonster = null;
	static int pendingSlot = -1;
	static boolean captureForced = false;

	static final int COINS = 5000;

	// the SMS menu (screen 84)
	static String[] menuItems = { "\u0414\u0432\u043e\u0439\u043d\u043e\u0439 \u043e\u043f\u044b\u0442", COINS + " \u0437\u043e\u043b\u043e\u0442\u0430" };
	static int menuCursor = 0;

	// hero select: 李嫣 as the lead
	static void promptFemaleUnlock() {
		femaleLeadUnlocked = true;
		BattleScreen.enterMessage("\u0418\u0433\u0440\u0430\u0442\u044c \u0437\u0430 \u674e\u5ae3? \u0413\u0435\u0440\u043e\u0438\u043d\u044f \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442\u0441\u044f \u0437\u0430 \u043e\u0434\u043d\u043e SMS.");
	}

	// world map: a locked point (index 20 on)
	static void promptSceneUnlock(int point) {
		pendingSlot = point;
		BattleScreen.enterMessage("\u041f\u0443\u0442\u044c \u0432 " + WorldMap.mapInstance.pointNames[point] + " \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442\u0441\u044f \u0437\u0430 \u043e\u0434\u043d\u043e SMS. \u041e\u0442\u043a\u0440\u044b\u0442\u044c?");
	}

	// battle: one of the player's monsters has fallen
	static void promptRevive(BattleScreen game, Unit unit) {
		pendingMonster = unit;
		BattleScreen.enterMessage(game.getDisplayName(unit, true) + " \u043f\u043e\u0433\u0438\u0431. \u0412\u043e\u0441\u043a\u0440\u0435\u0441\u0438\u0442\u044c \u0437\u0430 \u043e\u0434\u043d\u043e SMS?");
	}

	// catching: the throw failed
	static void promptCaptureForce() {
		captureForced = true;
		BattleScreen.enterMessage("\u041f\u043e\u0439\u043c\u0430\u0442\u044c \u043d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c. \u041f\u043e\u0439\u043c\u0430\u0442\u044c \u043d\u0430\u0432\u0435\u0440\u043d\u044f\u043a\u0430 \u0437\u0430 \u043e\u0434\u043d\u043e SMS?");
	}

	// sends the charge; the box of screen 83 shows while the operator answers
	static boolean charge(String item) {
		BattleScreen.confirmPending = false; // the prompt's yes is used up here
		int screen = BattleScreen.screenId;
		BattleScreen.screenId = 83;
		BattleScreen.canvas.repaint();
		BattleScreen.canvas.serviceRepaints();
		boolean paid = SmsGateway.charge(item);
		BattleScreen.screenId = screen;
		if (!paid) {
			BattleScreen.showText("\u041e\u043f\u043b\u0430\u0442\u0430 \u043d\u0435 \u043f\u0440\u043e\u0448\u043b\u0430, \u043f\u043e\u043a\u0443\u043f\u043a\u0430 \u043d\u0435 \u0441\u043e\u0441\u0442\u043e\u044f\u043b\u0430\u0441\u044c", null);
		}
		return paid;
	}

	// hero select confirmed: paid, 李嫣 leads (female is false for her)
	static boolean confirmRestore() {
		femaleLeadUnlocked = false;
		if (!charge("female")) {
			return false;
		}
		BattleScreen.female = false;
		return true;
	}

	// revive confirmed: paid or not (the caller revives pendingMonster)
	static boolean confirmCharge(BattleScreen game) {
		return charge("revive");
	}

	// forced capture confirmed: paid or not (the caller takes the monster)
	static boolean confirmCapture() {
		captureForced = false;
		return charge("capture");
	}

	// locked world-map point confirmed: paid opens it
	static boolean unlockSlot(BattleScreen game) {
		if (!charge("scene")) {
			return false;
		}
		BattleScreen.unlockedScenes[pendingSlot - 20] = 1;
		pendingSlot = -1;
		return true;
	}

	// gold confirmed: paid adds it
	static void grantCoins(BattleScreen game) {
		coinPurchasePending = false;
		if (charge("coins")) {
			game.gold += COINS;
			BattleScreen.showText("\u041f\u043e\u043b\u0443\u0447\u0435\u043d\u043e " + COINS + " \u0437\u043e\u043b\u043e\u0442\u0430", null);
		}
	}

	// opens the SMS menu from the battle; its exit goes back to this screen
	static void recordState(BattleScreen game) {
		game.resumeState = BattleScreen.screenId;
		menuCursor = 0;
		BattleScreen.screenId = 84;
	}

	// keys of the SMS menu; the confirm key comes here again once its prompt is confirmed
	static void handleMenuAction(int key, BattleScreen game) {
		switch (key) {
			case -1:
			case 50:
				menuCursor--;
				if (menuCursor < 0) {
					menuCursor = menuItems.length - 1;
				}
				break;
			case -2:
			case 56:
				menuCursor++;
				if (menuCursor >= menuItems.length) {
					menuCursor = 0;
				}
				break;
			case -7:
				BattleScreen.screenId = game.resumeState;
				game.resumeState = -1;
				break;
			case -6:
			case -5:
			case 53:
				if (BattleScreen.screenId == 84) {
					// chosen in the open menu: ask first
					if (menuCursor == 1) {
						coinPurchasePending = true;
						BattleScreen.enterMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c " + COINS + " \u0437\u043e\u043b\u043e\u0442\u0430 \u0437\u0430 \u043e\u0434\u043d\u043e SMS?");
					} else {
						BattleScreen.enterMessage("\u0414\u0432\u043e\u0439\u043d\u043e\u0439 \u043e\u043f\u044b\u0442 \u0434\u043e \u043a\u043e\u043d\u0446\u0430 \u0438\u0433\u0440\u044b \u0437\u0430 \u043e\u0434\u043d\u043e SMS?");
					}
				} else if (BattleScreen.confirmPending) {
					// double experience confirmed (gold goes through grantCoins)
					BattleScreen.confirmPending = false;
					if (charge("exp")) {
						BattleScreen.doubleReward = true;
						BattleScreen.showText("\u0414\u0432\u043e\u0439\u043d\u043e\u0439 \u043e\u043f\u044b\u0442 \u0432\u043a\u043b\u044e\u0447\u0435\u043d", null);
					}
				}
				break;
			default:
				break;
		}
	}

	// screen 83: the box shown while a charge is sent
	static void drawTitleBox(Graphics g) {
		int color = g.getColor();
		int w = BattleScreen.canvas.getWidth();
		int h = BattleScreen.canvas.getHeight();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, w, h);
		int lh = GameCanvas.font.getHeight();
		String title = "SMS";
		String text = "\u041e\u0442\u043f\u0440\u0430\u0432\u043a\u0430...";
		int boxH = lh * 2 + 15;
		int y = h - boxH >> 1;
		BattleScreen.drawFramedPanel(g, 0, y, w, boxH, 100, 0, 0, 250, -1, -1, 5, 2, true);
		g.setColor(255, 255, 255);
		g.drawString(title, w - GameCanvas.font.stringWidth(title) >> 1, y + 5, 0);
		g.drawString(text, w - GameCanvas.font.stringWidth(text) >> 1, y + 10 + lh, 0);
		g.setColor(color);
	}

	// screen 84: the SMS menu
	static void drawExpMenu(Graphics g, BattleScreen game) {
		int color = g.getColor();
		int w = BattleScreen.canvas.getWidth();
		int h = BattleScreen.canvas.getHeight();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, w, h);
		int lh = GameCanvas.font.getHeight();
		int boxH = (menuItems.length + 2) * lh + 20;
		int y = h - boxH >> 1;
		BattleScreen.drawFramedPanel(g, 0, y, w, boxH, 0, 0, 100, -1, -1, 250, 5, 2, true);
		int ty = y + 5;
		String title = "SMS";
		g.setColor(255, 255, 255);
		g.drawString(title, w - GameCanvas.font.stringWidth(title) >> 1, ty, 0);
		ty += lh + 5;
		for (int i = 0; i < menuItems.length; i++) {
			String item = menuItems[i];
			if (i == 0 && BattleScreen.doubleReward) {
				item = item + " (\u0435\u0441\u0442\u044c)";
			}
			if (i == menuCursor) {
				g.setColor(255, 255, 0);
			} else {
				g.setColor(255, 255, 255);
			}
			g.drawString(item, w - GameCanvas.font.stringWidth(item) >> 1, ty, 0);
			ty += lh;
		}
		g.setColor(255, 255, 255);
		String gold = "\u0417\u043e\u043b\u043e\u0442\u043e: " + game.gold;
		g.drawString(gold, w - GameCanvas.font.stringWidth(gold) >> 1, ty + 5, 0);
		BattleScreen.drawArrows(g, true, true);
		g.setColor(color);
	}
}
