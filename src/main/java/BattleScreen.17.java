import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter{
	/** Integrity values; each method only runs while its value matches the one in CheckTable. */
	public static int checkValue0 = 35362,
			checkValue1 = 9038, checkValue2 = 51845,
			checkValue3 = 52495, checkValue4 = 27166,
			checkValue5 = 56082, checkValue6 = 56852,
			checkValue7 = 4815;
	/** Current player gold. */
	long gold = 0;
	int grade=999,
            cursor2=0,
            icYA=0,
            scrollPos=0;
    static Random rng;
	/** Animation frame counter. */
	static int animationTime;
    int statsCursor;
	/** Id of the current screen. */
	static int screen;
    static Image item,
            bgFull;
	Image bgB = null, cardSprite = null,
		  current1 = null, evolvedImage = null;
	Vector army = new Vector(), bench = new Vector(),
                enemy = new Vector(),
                numbers = new Vector(),
                unwelcome = new Vector();
    int wins = 0,
            acted = 0,
            cursor6 = 0,
            dY = 0,
            delayFrames = 0;
    int Chapter = 1;
    int spriteFrame = 0;
	int victory;
	static Vector backs;
	String[] mo = null;
	String[] mo2 = null;
    Unit current2 = null;
	int[] chances = null;
	Vector digits = null;
	static Screen activeScreen;
	int[][] places = null;
    int[][] rows = null;
    Image itBack=null,imgOrb=null,eventArt=null;
    int evolveFrame = 0;
    int selection = -1;
    static int goldRate;
    int mode = 0;

	void drawBG(Graphics g, int x, int y) {
        if (checkValue5 != CheckTable.values[5]) {
            return;
        }
        if (Chapter == 1)
            return;
		g.drawImage(bgB, x, y, 0);

		int rOff = 2;
		int rOffX = GameMidlet.random(rng, rOff) == 0 ? 1 : -1;
        rOffX *= GameMidlet.random(rng, rOff);
		int rOffY = GameMidlet.random(rng, rOff) == 0 ? 1 : -1;
        rOffY *= GameMidlet.random(rng, rOff);

		GameMidlet.drawClippedImage(g, cardSprite, x + 22 + rOffX, y + 13 + rOffY, 29, 29, spriteFrame);

		GameMidlet.drawClippedImage(g, cardSprite, x + 60, y + 13, 29, 29, spriteFrame + 1 >= 6 ? 0 : spriteFrame + 1);

		GameMidlet.drawClippedImage(g, bgFull, x - 8 - (animationTime / 3) % 2, y + (bgB.getHeight()-14)/2, 8, 14, 0);

		GameMidlet.drawClippedImage(g, bgFull, x + bgB.getWidth() + (animationTime / 3) % 2, y + (bgB.getHeight()-14)/2, 8, 14, 1);
	}

	void initMainMenu() {
        if (checkValue5 != CheckTable.values[5]) {
            return;
        }
		/** Current screen. */
		String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);

		mo = new String[7];
		mo[0] = "Мои ";
		mo[1] = "Вещи";
		mo[2] = "Покои ";
		mo[3] = "См.задачи";
		mo[4] = "Опции";
		mo[5] = "Выйти";
		mo[6] = "Трэпс";

		screen = 99;
		scrollPos  = 0;
	}


    void initFullMenu() {
        if (checkValue2 != CheckTable.values[2]) {
            return;
        }
		/** Current screen. */
        String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);
		mo = new String[9];
		mo[0] = "Мои ";
		mo[1] = "Вещи";
		mo[2] = "Покои ";
		mo[3] = "См.задачи";
		mo[4] = "Карта";
		mo[5] = "Сохр.";
		mo[6] = "Опции";
		mo[7] = "Выйти";
		mo[8] = "Трэпс";
		screen = 21;
		scrollPos  = 0;
	}



    void onVictory() {
        if (checkValue1 != CheckTable.values[1]) {
            return;
        }
		screen = 31;
		showText("Победа", null);
		int q = enemy.size(),
                expPer = 0;
		for (int i = 0; i < q; i++) {
			Unit u = (Unit) enemy.elementAt(i);
			expPer += u.turnCount * goldRate;
		}
		gold += expPer;
		showText(new StringBuffer().append("Золота ").append(expPer).toString(), null);
		if (numbers != null) {
			q = numbers.size();
			for (int i = 0; i < q; i++) {
				int[] pt = (int[]) numbers.elementAt(i);
				Unit u = (Unit) bench.elementAt(pt[0]);
				if (u.visible) {
					showText(new StringBuffer().append(describeUnit(u, true)).append("Опыт увеличился ").append(pt[1]).toString(), null);
					if (addExperience(u, pt[1], true) && canEvolve(u)) {
						beginEvolution(u);
					}
				}
				pt = null;
				u = null;
			}
		}
	}

	boolean addExperience(Unit _u, int _exp, boolean showInfo) {
        if (checkValue3 != CheckTable.values[3]) {
            return false;
        }
		_u.energy += _exp;
		boolean hasLevered = false;
		while (_u.energy > ((Unit)_u).moveCost) {
			_u.advanceTurn(true);
			if (showInfo) {
				showText(new StringBuffer().append(describeUnit(_u, true)).append("升级了!").toString(), null);
			}
			hasLevered = true;
		}
		return hasLevered;
	}

	void onDefeat() {
        if (checkValue0 != CheckTable.values[0]) {
            return;
        }
		screen = 32;
		showText("战斗失败", null);
		long amount = gold / 10;
		gold -= amount;
		if (gold < 0) {
			gold = 0;
		}
		showText(new StringBuffer().append("Потеряно ").append(amount).append("Золота  ").toString(), null);
	}

	void openOptions() {
        if (checkValue7 != CheckTable.values[7]) {
            return;
        }
		String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);
		icYA = 0;
		screen = 37;
	}

	void unequipCard() {
        if (checkValue0 != CheckTable.values[0]) {
            return;
        }
		current2 = null;
		String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);
		scrollPos = 0;
		screen = 22;
	}

	void openCardMenu() {
        if (checkValue1 != CheckTable.values[1]) {
            return;
        }
		String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);
		icYA = 0;
		cursor2 = 0;
		Unit u = (Unit) army.elementAt(scrollPos);
		Vector all = new Vector();
		if (current2 == u) {
			all.addElement("Снять");
		} else {
			all.addElement("Сменить");
		}
		all.addElement("Статы");
		all.addElement("Выбросить");
		all.addElement("Отмена");
		u = null;
		mo2 = new String[all.size()];
		all.copyInto(mo2);
		all = null;
		screen = 23;
	}
	void openStats() {
        if (checkValue7 != CheckTable.values[7]) {
            return;
        }
		String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);
		scrollPos = 0;
		screen = 24;
	}
    void openMap() {
        if (checkValue5 != CheckTable.values[5]) {
            return;
        }
        String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
        backs.addElement(curr);
        scrollPos = 0;
        screen = 28;
    }
	void openDeck() {
        if (checkValue7 != CheckTable.values[7]) {
            return;
        }
		String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);
		scrollPos = 0;
		screen = 27;
	}

	void showNextCard() {
        if (checkValue7 != CheckTable.values[7]) {
            return;
        }
		if (chances[scrollPos + 1] == 0) {
			return;
		}
        String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);
		current1 = Unit.loadImage(scrollPos + 1, this);
		screen = 25;
	}

	/** The card which is about to evolve. */
	Unit ev;

	void beginEvolution(Unit _u) {
        if (checkValue6 != CheckTable.values[6]) {
            return;
        }
		String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);
		ev = _u;
		ev.tick++;
		current1 = Unit.loadImage(ev.index, this);
		evolvedImage = Unit.loadImage(ev.index + 1, this);
		evolveFrame = 0;
		screen = 36;
	}

	boolean canEvolve(Unit _u) {
        if (checkValue6 != CheckTable.values[6]) {
            return false;
        }
		int id = _u.index % 3;
		if (id == 0) {
			id = 3;
		}
		if (id == 3) { /** Нельзя эво */
			return false;
		}
		if (_u.turnCount >= 30) {
			return true;
		}
		return false;
	}

	void damageCard(Unit _u, int _lifePoints) {
        if (checkValue0 != CheckTable.values[0]) {
            return;
        }
		_u.agility -= _lifePoints;
		if (_u.agility < 0) {
			_u.agility = 0;
		}
	}

	void grantStartGold() {
        if (checkValue7 != CheckTable.values[7]) {
            return;
        }
		gold = 1200;
	}

	void resetBattle() {
        if (checkValue4 != CheckTable.values[4]) {
            return;
        }
		if (unwelcome != null) {
			unwelcome.removeAllElements();
		} else {
			unwelcome  = new Vector();
		}
        wins = 0;
        acted = 0;
        cursor6 = 0;
        dY = 0;
        delayFrames = 0;

	}

	void grantExpToAll() {
        if (checkValue3 != CheckTable.values[3]) {
            return;
        }
		int q = army.size();
		for (int i = 0; i < q; i++) {
			Unit u = (Unit) army.elementAt(i);
			addExperience(u, u.moveCost - u.energy + 1, false);
			u = null;
		}
	}

}
