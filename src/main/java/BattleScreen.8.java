import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter{
	static BattleScreen instance;
	static GameCanvas canvas;
	static int tileWidth;
	static int tileHeight;
	static int cursorWidth;
	static int cursorHeight;
	boolean attacking=false;
	static int stage;
	static String[] textLines;
	int offsetX=0;
	int offsetY=0;
	static boolean female;
	int phase;
	static int mapColumns;
	static int mapRows;
	static int animTick;
	int cursorX = 10;
	int cursorY = 10;
	int cameraX;
	int cameraY;
	int fadeLevel = 0;
	int fadeDirection = 0;
	int letterboxHeight = 0;
	static int screenId;
	String pendingText = "";
	int fontMetric = 0;
	int visibleChars;
	static String[] msgPages;
	static int currentPage;
	Entity speaker = null;
	Image arrowImage = null;
	Image portraitImage = null;
	Image pickupImage = null;
	Image emotionImage = null;
	Image overlayImage = null;
	int stepCount = 0;
	int frameCount = 0;
	Entity[] actors;
	Vector triggers = new Vector();
	Vector script = null;
	Vector events = null;
	Building player = null;
	Image tileImage = null;
	Vector pickups = new Vector();
	Holder selectedPickup = null;
	Vector highlightRects = null;
	int selectedIndex = -1;
	Vector doneNodes = new Vector();
	int hoverIndex = 0;
	public static int battleGate=35362;
	public static int checkValue1=9038;
	public static int checkValue2=51845;
	public static int checkValue4=27166;
	public static int checkValue5=56082;
	public static int checkValue6=56852;
	public static int checkValue7=4815;

		String speakerName(int cha) {
			if(checkValue5!=Constants.guards[5]){
				return null;
			}
			String sp = "";
			switch(cha){
		    case 1:
		    	if(female){
		      sp = "\u53f8\u7a7a\u4e7e";
		    	}else if(!female){
		    	sp = "\u674e\u5ae3";
		    	}
		      break;
		      case 2:
		        sp = "\u674e\u536b\u58eb";
		        break;
		      case 3:
		        sp = "\u9ad8\u5e08\u5085";
		        break;
		      case 4:
		        sp = "\u5c0f\u4e2b\u5934";
		        break;
		      case 5:
		        sp = "\u9ed1\u86cb";
		        break;
		      case 6:
		        sp = "\u8001\u5218";
		        break;
		      case 7:
		        sp = "\u8096\u7f8e\u4eba";
		        break;
		      case 8:
		        sp = "\u9f99\u54e5";
		        break;
		      case 9:
		        sp = "\u041f\u043e\u0447\u0432\u0430 \u0411\u043e";
		        break;
		      case 10:
		        sp = "\u4f55\u6606";
		        break;
		      case 11:
		    	  if(female){
		        sp = "\u674e\u5ae3";
		    	  }else if(!female){
		    	  sp = "\u53f8\u7a7a\u4e7e";
		    	  }
		        break;
		      case 12:
		        sp = "\u0422\u043e\u0440\u0433\u043e\u0432\u0435\u0446";
		        break;
		      case 13:
		      case 14:
		      case 15:
		      case 16:
		      case 20:
		      case 21:
		        sp = "\u0422\u0440\u0435\u043d\u0435\u0440";
		        break;
		      case 17:
		        sp = "Kinki";
		        break;
		      case 18:
		        sp = "\u738b\u8001\u592a";
		        break;
		      case 19:
		        sp = "\u041c\u043e\u043d\u0441\u0442\u0440";
		        break;
		      case 22:
		        sp = "\u963f\u7533";
		        break;
		      case 23:
		      case 24:
		      case 25:
		      case 26:
		        sp = "\u041a\u0440\u0435\u0432\u0435\u0442\u043a\u0430 \u0441\u043e\u043b\u0434\u0430\u0442";
		        break;
		      case 27:
		        sp = "\u0421\u044f\u043e \u041c\u0438\u043d";
		        break;
		      case 28:
		        sp = "\u041b\u0438 \u043a\u0440\u0430\u0439";
		        break;
		      case 29:
		        sp = "\u041a\u0430\u0436\u0434\u044b\u0439 \u0434\u0435\u043d\u044c";
		        break;
		      case 30:
		        sp = "\u041b\u0438";
		        break;
		      case 31:
		        sp = "Xiaoli";
		        break;
		      case 32:
		      case 33:
		      case 34:
		      case 35:
		        sp = "Meishan \u0447\u0435\u0442\u044b\u0440\u0435 Pa";
		        break;
		      case 36:
		        sp = "\u041f\u0443\u043d\u043a\u0442";
		        break;
		      case 37:
		        sp = "\u0420\u0430\u0437\u0432\u0440\u0430\u0442\u043d\u044b\u0445 \u0434\u043d\u0435\u0439";
		        break;
		      case 38:
		        sp = "\u0427\u0436\u0430\u043d \u0422\u044f\u043d";
		        break;
		      case 39:
		        sp = "\u0421\u044b\u043d\u0430";
		        break;
		      case 40:
		        sp = "\u0413-\u0432 \u0432\u0430\u043d\u0430";
		        break;
		      case 41:
		        sp = "\u041b\u0443 \u0442\u0451\u0449\u0430";
		        break;
		      case 42:
		        sp = "\u0421\u044e\u043d Demon";
		        break;
		      case 43:
		      case 44:
		      case 45:
		      case 46:
		        sp = "\u041a\u0440\u0435\u0432\u0435\u0442\u043a\u0430 \u043c\u0430\u0441\u0442\u0435\u0440\u0430";
		        break;
		      case 47:
		        sp = "\u0427\u0435\u0440\u043d\u044b\u0439 Whirlwind";
		        break;
		      case 48:
		        sp = "???\n";
		        break;
		      case 49:
		        sp = "\u0412\u0430\u043d \u0442\u0451\u0449\u0430";
		        break;
		      case 50:
		        sp = "\u041d\u0435\u0431\u043e\u043b\u044c\u0448\u0430\u044f \u0431\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0430";
		        break;
		      case 51:
		        sp = "Feifei";
		        break;
		      case 52:
		        sp = "\u4e1c\u6d77\u9f99\u738b";
		        break;
		      case 53:
		        sp = "\u041b\u044e \u041a\u0430\u0439";
		        break;
		      case 54:
		        sp = "Junko";
		        break;
		      case 55:
		        sp = "\u0414\u043e\u0437\u0430\u0442\u043e\u0440\u044b";
		        break;
		      case 56:
		        sp = "\u0411\u0435\u0441\u0441\u043c\u0435\u0440\u0442\u043d\u044b\u0435";
		        break;
		      case 57:
		        sp = "\u0421\u0430\u043d \u0426\u043e\u0439";
		        break;
		      case 58:
		        sp = "Boundin";
		        break;
		      case 59:
		        sp = "\u041c\u0438\u043d\u0433\u0430 \u0447\u0435\u043b\u043e\u0432\u0435\u043a";
		        break;
		      case 60:
		      case 61:
		        sp = "Daisen";
		        break;
		      case 62:
		        sp = "\u0421\u044f\u043e-Chen";
		        break;
		      case 63:
		        sp = "\u0413\u043e\u0431.\u043a\u0440\u0435\u0432\u0435\u0442\u043e\u043a";
		        break;
		      case 64:
		        sp = "Wushan";
		        break;
		      case 65:
		      case 66:
		        sp = "\u0414\u043d\u0438";
		        break;
		      case 67:
		        sp = "\u4e09\u592a\u5b50";
		        break;
		      case 68:
		        sp = "\u4e1c\u6d77\u9f99\u738b";
		        break;
		      case 69:
		        sp = "\u041c\u043e\u0440\u0435 1";
		        break;
		      case 70:
		        sp = "\u0417\u0430\u043f\u0430\u0434\u043d\u0430\u044f Longwang";
		        break;
		      case 71:
		        sp = "\u5317\u6d77\u9f99\u738b";
		        break;
		      case 72:
		        sp = "\u0422\u0430\u0442\u0430";
		        break;
		      case 73:
		        sp = "\u5b89\u5b89";
		        break;
		      case 74:
		        sp = "\u041f\u0440\u0435\u0436\u043d\u0438\u0439 \u043f\u0443\u043d\u0442\u043a";
		        break;
		      case 75:
		        sp = "\u0421\u0438\u043c\u043e\u043d";
		        break;
		      case 76:
		        sp = "\u0412\u0443";
		        break;
		      case 77:
		        sp = "\u0425\u0443\u0430\u043d \u0413\u0443";
		        break;
		      case 78:
		        sp = "Dongdong";
		        break;
		      case 79:
		        sp = "\u041d\u0435\u0444\u0442\u044c \u043c\u044f\u0441\u0430 \u0441\u0442\u0440\u0430\u043d\u043d\u043e";
		        break;
			default:
			}
			return sp;
		}

	void drawDialog(Graphics g) {
		if(checkValue7!=Constants.guards[7]){
			return;
		}

		int h = GameCanvas.font.getHeight() * 2 + 10;
		// the popup grows with fontMetric until it reaches full size at 5
		drawPopup(
				g,
				(canvas.getWidth() - (fontMetric == 5 ? canvas.getWidth() :
					canvas.getWidth() / 10 * (fontMetric + 5))) >> 1,
				canvas.getHeight()
						- (fontMetric == 5 ? h : (h / 10 * (fontMetric + 5))),
				fontMetric == 5 ? canvas.getWidth() :
					canvas.getWidth() / 10 * (fontMetric + 5),
				fontMetric == 5 ? h : (h / 10 * (fontMetric + 5)),
				0, 0, 100, -1, -1,
				250, 5, 2, true);
		if (speaker != null && portraitImage != null) {
			g.drawImage(portraitImage, fontMetric, canvas.getHeight() - h - portraitImage.getHeight(),0);
			String who = speakerName(speaker.charId);
			int w=GameCanvas.font.stringWidth(who) + 10;
			int x=canvas.getWidth() - w,y=canvas.getHeight() - h - GameCanvas.font.getHeight() - 8;
			int h2=GameCanvas.font.getHeight() + 5;
			drawPopup(
					g,
					x,
					y,
					w,
					h2,
					100,
					0,
					0,
					250,
					-1,
					-1,
					2,
					2,
					false);
			int clr = g.getColor();
			g.setColor(255, 255, 255);
			g.drawString(who, x + 5, y + 3, 0);
			g
					.setColor(clr);
		}
		int width = canvas.getWidth() - 10;
		if (msgPages == null) {
			msgPages = wrapText(this.pendingText, width * 2
					- GameCanvas.font.stringWidth("\u4e00"));
			BattleScreen.currentPage = 0;
			visibleChars = 0;
			this.pendingText = null;
		}
		if (msgPages == null || msgPages.length <= 0) {
			return;
		}
		int clr = g.getColor();
		g.setColor(255, 255, 255);
		int tabSqr = GameCanvas.font.getHeight();
		if (visibleChars > 0) {
			int j = 0;
			int x = 5, y = canvas.getHeight() - h + 5;
			String[] lis = wrapText(msgPages[BattleScreen.currentPage]
					.substring(0, visibleChars), width);
			if (lis != null) {
				for (j = 0; j < lis.length; j++) {
					g.drawString(lis[j], x, y, 0);
					y += tabSqr;
				}
			}
			lis = null;
		}
		GameMidlet
				.drawFrame(g,
						arrowImage,
						canvas.getWidth() - 14,
						canvas.getHeight() - 21,
						14,
						21, (animTick / 5) % 2);
		g.setColor(clr);
	}
	static String[] wrapText(String	 precious, int maxWidth) {
		if(checkValue6!=Constants.guards[6]){
			return null;
		}
		int len;
			len = GameCanvas.font.stringWidth(precious) / maxWidth;
		Vector vList = new Vector();
		do {
			String res = "";
			String line = "";
			int gWidth = 0;
			while (precious.length() > 0) {
				String tmp = res;
				// "<" starts a three-character markup code, "&" forces a line break
				if (precious.substring(0, 1).equals("<")) {
					res += precious.substring(0, 3);
					precious = precious.substring(3, precious.length());
				} else if (precious.substring(0, 1).equals("&")) {
					precious = precious.substring(1, precious.length());
					if (!res.equals("")) {
						vList.addElement(res);
						res = "";
						line = "";
						gWidth = 0;
					}
				} else {
					line = precious.substring(0, 1);
					res += line;
					gWidth += GameCanvas.font.stringWidth(line);
					if (gWidth > maxWidth) {
						res = tmp;
						break;
					} else {
						precious = precious.substring(1, precious.length());
					}
				}
 			}
			if (!res.equals("")) {
				vList.addElement(res);
			}
 		} while (precious.length() > 0);
		int count = vList.size();
		String[] lis = null;
		if (count > 0) {
			lis = new String[count];
			vList.copyInto(lis);
		}
		vList = null;
		return lis;
	}

	void drawCursor(Graphics g) {
		if(checkValue2!=Constants.guards[2]){
			return;
		}
		g.setColor(255, 0, 0);
		g.drawRect(cursorX - cameraX - (mapColumns * tileWidth - canvas.getWidth() >> 1),
				cursorY - cameraY - (mapRows * tileHeight - canvas.getHeight() >> 1), cursorWidth, cursorHeight);
	}

	void paint2(Graphics g){
		if(checkValue1!=Constants.guards[1]){
			return;
		}
			int tmpColor = g.getColor();
			g.setColor(0x000000);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			g.setColor(tmpColor);
			drawBackground(g);
			drawSprites(g);
			if(attacking){
				drawLetterbox(g);
			}
			// 3: dialog shown, 2: free cursor
			if(screenId==3){
				drawDialog(g);
			}else if(screenId==2){
				handleCursor(g);
			}
			if(screenId!=3){
				drawArrows(g,true,true);
			}
	}

	boolean isAutoScript(Vector vector) {
		if(battleGate!=Constants.guards[0]){
			return false;
		}
		if (((String) vector.elementAt(1)).equals("1")) {
			return true;
		}
		return false;
	}

	void handleCursor(Graphics g) {
		if(checkValue6!=Constants.guards[6]){
			return;
		}
		if (player.moves != null && player.moves.size() > 0) {
			player.update(nextStep(player.moves));
			if (player.script != null && player.script.size() > 0) {
				script = player.script;
				startScript();
				return;
			}
		}
		int count = triggers.size();
		int[] size = getSize(player);
		int[] anchor = new int[2];
		anchor[0] = anchorX(player);
		anchor[1] = anchorY(player);
		for (int i = 0; i < count; i++) {
			Trigger trigger = (Trigger) triggers.elementAt(i);
			if (trigger.requiredDirection.equals("" + player.direction)) {
				trigger.update(nextStep(trigger.moves));
				if (intersects(cursorX + (anchor[0] - size[0]), cursorY + (anchor[1] - size[1]), size[0], size[1],
						trigger.x, trigger.y, trigger.width, trigger.height)
						&& trigger.script != null && trigger.script.size() > 0) {
					script = trigger.script;
					if (isAutoScript(script)) {
						startScript();
						return;
					}
					GameMidlet.drawFrame(g, arrowImage, canvas.getWidth() - 14 >> 1, canvas.getHeight() - 21, 14, 21, animTick / 3 % 2);
					return;
				}
			}
		}
		if (actors != null && actors.length > 0) {
			for (int i = 0; i < actors.length; i++) {
				Building actor = (Building) actors[i];
				actor.update(nextStep(actor.moves));
				int[] actorSize = getSize(actor);
				if (intersects(cursorX + (anchor[0] - size[0]), cursorY + (anchor[1] - size[1]), size[0], size[1],
						actor.x + (anchorX(actor) - actorSize[0]) - actorSize[0] / 2,
						actor.y + (anchorY(actor) - actorSize[1]) - actorSize[1] / 2,
						actorSize[0] + actorSize[0], actorSize[1] + actorSize[1])) {
					// the player has to face the actor, i.e. look in the opposite direction
					int facing = directionTo(player, actor);
					if (facing == -1) {
						facing = 1;
					} else if (facing == 1) {
						facing = -1;
					} else if (facing == 0) {
						facing = 2;
					} else if (facing == 2) {
						facing = 0;
					}
					if (player.direction == facing && actor.script != null && actor.script.size() > 0) {
						script = actor.script;
						if (isAutoScript(script)) {
							startScript();
							return;
						}
						GameMidlet.drawFrame(g, arrowImage, canvas.getWidth() - 14 >> 1, canvas.getHeight() - 21, 14, 21, animTick / 3 % 2);
						return;
					}
				}
			}
		}
		script = null;
		int pickupCount = pickups.size();
		for (int i = 0; i < pickupCount; i++) {
			Holder pickup = (Holder) pickups.elementAt(i);
			if (intersects(cursorX + (anchor[0] - size[0]), cursorY + (anchor[1] - size[1]), size[0], size[1],
					pickup.x, pickup.y, 16, 16)) {
				selectedPickup = pickup;
				GameMidlet.drawFrame(g, arrowImage, canvas.getWidth() - 14 >> 1, canvas.getHeight() - 21, 14, 21, animTick / 3 % 2);
				return;
			}
		}
		selectedPickup = null;
	}

	void drawLetterbox(Graphics g) {
		if(checkValue7!=Constants.guards[7]){
			return;
		}
		int color = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, canvas.getWidth(), letterboxHeight);
		g.fillRect(0, canvas.getHeight() - letterboxHeight, canvas.getWidth(), letterboxHeight);
		g.setColor(color);
	}

	void drawEmotion(Graphics g, Building actor, int x, int y) {
		if(checkValue4!=Constants.guards[4]){
			return;
		}
		if (actor.emotion >= 0) {
			if (actor.emotionFrame < 4) {
				GameMidlet.drawFrame(g, emotionImage, x, y, 15, 16, actor.emotion * 4 + actor.emotionFrame / 2);
			} else {
				GameMidlet.drawFrame(g, emotionImage, x, y, 15, 16, actor.emotion * 4 + 2 + actor.emotionFrame / 2 % 2);
			}
		}
	}

	void drawSprites(Graphics g) {
		if(checkValue7!=Constants.guards[7]){
			return;
		}
		int baseX = (mapColumns * tileWidth - canvas.getWidth()) / 2;
		int baseY = (mapRows * tileHeight - canvas.getHeight()) / 2;
		if (pickups != null) {
			int count = pickups.size();
			for (int i = 0; i < count; i++) {
				Holder pickup = (Holder) pickups.elementAt(i);
				int x = pickup.x;
				int y = pickup.y;
				if (x + 16 > instance.cameraX + baseX && x < instance.cameraX + baseX + canvas.getWidth()
						&& y + 16 > instance.cameraY + baseY && y < instance.cameraY + baseY + canvas.getHeight()) {
					if (pickup.state == 0) {
						GameMidlet.drawFrame(g, pickupImage, x - instance.cameraX - baseX, y - instance.cameraY - baseY, 16, 16, 2);
					} else {
						GameMidlet.drawFrame(g, pickupImage, x - instance.cameraX - baseX, y - instance.cameraY - baseY, 16, 16, animTick / 5 % 2);
					}
				}
			}
		}
		if (actors != null) {
			actors = sortByDepth(actors);
			for (int i = 0; i < actors.length; i++) {
				Entity actor = actors[i];
				int x = actor.x;
				int y = actor.y;
				int[] frame = getFrame(actor.type, actor);
				if (x + frame[2] > instance.cameraX + baseX && x < instance.cameraX + baseX + canvas.getWidth()
						&& y + frame[3] > instance.cameraY + baseY && y < instance.cameraY + baseY + canvas.getHeight()) {
					int shiftX = 0;
					int shiftY = 0;
					if (actor.type > 100) {
						shiftX = offsetX;
						shiftY = offsetY;
					}
					if (actor.type == 1) {
						drawEntity(g, getImage(actor.type, actor), x - instance.cameraX - baseX + shiftX, y - instance.cameraY - baseY + shiftY,
								actor.type, frame[0], frame[1], frame[2], frame[3], actor);
						drawEmotion(g, (Building) actor, x - instance.cameraX - baseX + shiftX, y - instance.cameraY - baseY + shiftY - 16);
					} else {
						drawEntity(g, getImage(actor.type, actor), x - instance.cameraX - baseX + shiftX, y - instance.cameraY - baseY + shiftY,
								actor.type, frame[0], frame[1], frame[2], frame[3], actor);
						drawEmotion(g, (Building) actor, x - instance.cameraX - baseX + shiftX, y - instance.cameraY - baseY + shiftY - 16);
					}
				}
			}
		}
	}

		void drawSpriteImage(Graphics g, Image instance2, int drawX,
		int drawY, int type, int w, int h, int offX, int offY,
		Building bt) {
			if(checkValue4!=Constants.guards[4]){
				return;
			}
			Image img = instance2;
			int flip = 0;
			if (bt.direction != 1) {
				flip = 0;
				drawClipped(g, img, drawX - flip, drawY, w, h, offX, offY);
			}else{
				flip = 2;
				drawRotatedSwapped(g, flip, img, drawX, drawY, w, h, offX,
						offY);
			}
		}

	void drawEntity(Graphics g, Image image, int drawX, int drawY, int type, int w, int h, int offX, int offY, Entity entity) {
		if(checkValue6!=Constants.guards[6]){
			return;
		}
		switch (type) {
		case 1:
			drawSpriteImage(g, image, drawX, drawY, type, w, h, offX, offY, (Building) entity);
			break;
		default:
			drawSpriteImage(g, image, drawX, drawY, type, w, h, offX, offY, (Building) entity);
			break;
		}
	}

	// orders the entities by the y of their foot line, back to front
	Entity[] sortByDepth(Entity[] list) {
		if(checkValue1!=Constants.guards[1]){
			return null;
		}
		if (list == null) {
			return list;
		}
		Vector sorted = new Vector();
		for (int i = 0; i < list.length; i++) {
			Entity entity = list[i];
			int count = sorted.size();
			boolean inserted = false;
			int j = 0;
			while (j < count) {
				Entity other = (Entity) sorted.elementAt(j);
				int[] size = getSize(entity);
				int[] otherSize = getSize(other);
				if (entity.y + (anchorY(entity) - size[1]) > other.y + (anchorY(other) - otherSize[1])) {
					j++;
					continue;
				}
				sorted.insertElementAt(entity, j);
				inserted = true;
				break;
			}
			if (!inserted) {
				sorted.addElement(entity);
			}
		}
		Entity[] result = new Entity[sorted.size()];
		sorted.copyInto(result);
		return result;
	}
	}
