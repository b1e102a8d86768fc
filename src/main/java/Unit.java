/*
 * Models one battle combatant. Static helpers build its stats, growth rates and name from
 * MonsterData, where ids come in groups of three. growToLevel and levelUp raise its stats with
 * random rolls, and refresh recomputes them and adds the bonuses of up to three items. The
 * BattleScreen calls update and then draw once per frame. Both switch on state: 0 idle, 1 charge,
 * 2 hit, 3 blink, 4 fade, 5 recoil, 6 effect, 7 slide; 8 is set when a slide ends. A charge or
 * effect on one fighter calls startHit or showDamage on the other one (activeFighter or
 * enemyFighter). A hit ends in takeDamage, which leads to idle, SmsBilling.promptRevive or
 * announceDeath.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Unit {
	/**
	 * Source rectangles {x, y, width, height} in game.borderImage. drawHit uses row 2 - animFrame
	 * / 5, so frames 0-4 use row 2, frames 5-9 use row 1 and frames 10-14 use row 0.
	 */
	static final int[][] FRAME_RECTS = { { 0, 0, 8, 14 }, { 8, 0, 25, 14 }, { 33, 0, 23, 8 } };
	public static final int SLOT_0 = 0, SLOT_1 = 1, SLOT_2 = 2, SLOT_3 = 3, SLOT_4 = 4, SLOT_5 = 5, SLOT_6 = 6, SLOT_7 = 7, SLOT_8 = 8;
	public static final int ICON_BASE = 168;
	public static final int STATE_FADE = 4, BLINK_LIMIT = 8, PERCENT_MAX = 100;
	public static final int STATE_ATTACK = 2, STATE_MOVE = 1, STATE_BLINK = 3, STATE_IDLE = 0;
	/**
	 * attackValue is the amount a charge or effect passes to the opponent. damage is what this
	 * unit shows and later loses in takeDamage. strikeDelay counts down in the charge state. index
	 * is the monster id used for every MonsterData lookup.
	 */
	int state, blinkCount, blinkDelay, strikeDelay = 10, damage, hp, attackValue, animFrame, effectTimer, effectFrames, index;
	MagicPlayer effect;
	String label;
	/**
	 * turnCount serves as the level: it starts at 1, levelUp raises it and growToLevel compares
	 * it. energy is the accumulated experience, and moveCost is the amount game.expForLevel gives
	 * for the current level.
	 */
	int turnCount, energy, moveCost;
	/**
	 * Four rows of {kind, level, unused}; a kind of -1 marks an empty row.
	 */
	int[][] slots = new int[4][3];
	/**
	 * itemSlot1 can decay when this unit charges with a positive value. itemSlot2 and itemSlot3
	 * can decay when it takes a positive hit. They are removed by index 0, 1 and 2.
	 */
	Item itemSlot1, itemSlot2, itemSlot3;
	/**
	 * textTimer -1 means no floating text. showDamage sets it to 20, and draw shows the text while
	 * it is above 0.
	 */
	int textTimer = -1, initRoll, slotCount, chargeTimer;
	boolean visible = true;
	int agility;
	int luck;
	int defense;
	int focus;
	int speed;
	int attack;
	/**
	 * lastMaxHp and lastAgility hold the maxima used at the last recompute. This lets
	 * recomputeStats carry lost hp and agility over to new maxima.
	 */
	int maxHp, lastMaxHp, baseAttack, baseSpeed, baseDefense, baseLuck, baseFocus, baseAgility, lastAgility;
	BattleScreen game;

	static public String getKindName(int kind) {
		switch (kind) {
		case 0:
			return "";
		case 1:
			return "";
		case 2:
			return "";
		case 3:
			return "";
		}
		return "";
	}

	static public Image loadImage(int i, BattleScreen canvas) {
		MonsterData data = null;
		data = new MonsterData(canvas);
		Image image = data.loadMonsterImage(i);
		data = null;
		return image;
	}

	/**
	 * Finds the group's first id and rolls extra growth rounds. For example, id 4 gives category 4
	 * with 0 rounds, id 5 gives category 4 with 5 rounds, and id 6 gives category 4 with 10
	 * rounds.
	 */
	static int[] loadStats(int monsterId, BattleScreen canvas) {
		MonsterData data = new MonsterData(canvas);
		int statCategory = monsterId;
		int allocPoints = 0;
		// Ids come in groups of three: the later ones use the first id's stats plus extra growth rolls
		if (statCategory % 3 == 1) {
			statCategory = monsterId;
		} else if (statCategory % 3 == 2) {
			statCategory = monsterId - 1;
			allocPoints = 5;
		} else if (statCategory % 3 == 0) {
			allocPoints = 10;
			statCategory = monsterId - 2;
		}
		int[] stats = data.getStatValues(statCategory);
		int[][] growthTable = data.getStatTable(statCategory);
		data = null;
		// In each round, every stat row rolls against its chance in column 1. On success it adds
		// randomInt of column 0, plus 1.
		for (int round = 0; round < allocPoints; round++) {
			for (int i = 0; i < growthTable.length; i++) {
				if (GameMidlet.randomInt(BattleScreen.random, PERCENT_MAX) < growthTable[i][1]) {
					stats[i] += GameMidlet.randomInt(BattleScreen.random, growthTable[i][0]) + 1;
				}
			}
		}
		growthTable = null;
		return stats;
	}

	/**
	 * Uses the same three-id grouping as loadStats. Instead of extra rounds, it adds 0, 2 or 4 to
	 * each row's maximum gain. For example, id 6 maps to base 4 with offset 4, so a row with
	 * maximum 3 becomes 7.
	 */
	static int[][] loadAnimTable(int monsterId, BattleScreen canvas) {
		MonsterData tableData = null;
		tableData = new MonsterData(canvas);
		int baseId = monsterId;
		int animOffset = 0;
		if (baseId % 3 == 1) {
			animOffset = 0;
			baseId = monsterId;
		} else if (baseId % 3 == 2) {
			animOffset = 2;
			baseId = monsterId - 1;
		} else if (baseId % 3 == 0) {
			animOffset = 4;
			baseId = monsterId - 2;
		}
		int[][] growthTable = tableData.getStatTable(baseId);
		for (int i = 0; i < growthTable.length; i++) {
			growthTable[i][0] += animOffset;
		}
		tableData = null;
		return growthTable;
	}

	static String loadName(int monsterId, BattleScreen canvas) {
		MonsterData data = new MonsterData(canvas);
		return data.getName(monsterId);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Starts at level 1 with empty slots and no items. game must be set before expForLevel is
	 * called. No stats are loaded here; growToLevel fills them.
	 */
	public Unit(BattleScreen canvas, int monsterId) {
		slotCount = 0;
		evolutions = 0;
		initRoll = GameMidlet.randomInt(BattleScreen.random, 2);
		itemSlot1 = null;
		itemSlot2 = null;
		itemSlot3 = null;
		game = canvas;
		index = monsterId;
		revived = false;
		turnCount = 1;
		for (int i = 0; i < slots.length; i++) {
			slots[i][0] = -1;
		}
		visible = true;
		energy = 0;
		moveCost = game.expForLevel(this, turnCount);
	}

	/**
	 * Array order is hp, agility, attack, defense, luck, focus, speed. Since hp is still 0,
	 * recomputeStats sets it to full. Then levelUp runs without force until turnCount reaches
	 * nCount.
	 */
	void growToLevel(int nCount) {
		int[] arr = loadStats(index, game);
		maxHp = arr[0];
		baseAgility = arr[1];
		baseAttack = arr[2];
		baseDefense = arr[3];
		baseLuck = arr[4];
		baseFocus = arr[5];
		baseSpeed = arr[6];
		recomputeStats();
		while (turnCount < nCount) {
			levelUp(false);
		}
	}

	/**
	 * Spends the current level's cost, with energy floored at 0, then fetches the next cost. Gains
	 * are skipped when bForce is false and randomInt(9) returns 0. Each stat row then rolls its
	 * chance separately.
	 */
	void levelUp(boolean bForce) {
		turnCount++;
		energy -= moveCost;
		if (energy < 0) {
			energy = 0;
		}
		moveCost = game.expForLevel(this, turnCount);
		if (bForce || GameMidlet.randomInt(BattleScreen.random, 9) != 0) {
			int skip = 0;
			int[][] arr = loadAnimTable(index, game);
			for (int i = 0; i < arr.length; i++) {
				if (GameMidlet.randomInt(BattleScreen.random, PERCENT_MAX) < arr[i][1]) {
					skip = GameMidlet.randomInt(BattleScreen.random, arr[i][0]) + 1;
					// Rows map to 0 hp, 1 agility, 2 attack, 3 defense, 4 luck, 5 focus, 6 speed.
					// Current and base values rise together, so item bonuses stay in place. hp and
					// agility also raise their last maxima, so the gain is not counted as damage
					// at the next recompute.
					switch (i) {
					case 0:
						hp += skip;
						lastMaxHp += skip;
						maxHp += skip;
						break;
					case 1:
						agility += skip;
						lastAgility += skip;
						baseAgility += skip;
						break;
					case 2:
						attack += skip;
						baseAttack += skip;
						break;
					case 3:
						defense += skip;
						baseDefense += skip;
						break;
					case 4:
						luck += skip;
						baseLuck += skip;
						break;
					case 5:
						focus += skip;
						baseFocus += skip;
						break;
					case 6:
						speed += skip;
						baseSpeed += skip;
						break;
					}
				}
			}
		}
	}

	static int computeStat(int monsterId, BattleScreen midlet) {
		int num = 0;
		MonsterData data = new MonsterData(midlet);
		num = data.getCategory(monsterId);
		data = null;
		return num;
	}

	/**
	 * Returns false when four rows are already used or kind is already present. Otherwise it fills
	 * the first row with kind -1. A kind of -1 matches an empty row and is therefore rejected.
	 */
	boolean addSlot(int kind, int level) {
		if (slotCount >= 4) {
			return false;
		}
		for (int i = 0; i < slots.length; i++) {
			if (kind == slots[i][0]) {
				return false;
			}
		}
		for (int i = 0; i < slots.length; i++) {
			if (slots[i][0] == -1) {
				slots[i][0] = kind;
				slots[i][1] = level;
				slotCount++;
				return true;
			}
		}
		return false;
	}

	/**
	 * The effect plays toward the opponent: direction 1 for the active fighter, otherwise -1.
	 * effectTimer counts 20 updates before effect.start. effectFrames counts down 10 updates after
	 * the effect reaches state 0. attackValue goes to the opponent when effectFrames is 9.
	 */
	void startEffect(int effectType, int damage, int level) {
		effect = null;
		effect = new MagicPlayer(game, effectType, level);
		effect.loadMagic(this == game.activeFighter ? 1 : -1);
		state = 6;
		effectTimer = 20;
		effectFrames = 10;
		attackValue = damage;
		this.damage = 0;
	}

	void startFadeOut() {
		textTimer = -1;
		state = STATE_FADE;
	}

	void startSlide() {
		textTimer = -1;
		state = 7;
	}

	void startIdle() {
		textTimer = -1;
		state = STATE_IDLE;
	}

	/**
	 * With strikeDelay 5, updateCharge hands attackValue to the opponent on the sixth update, when
	 * the delay drops to -1.
	 */
	void startCharge(int damage) {
		textTimer = -1;
		state = 1;
		strikeDelay = 5;
		attackValue = damage;
		if (attackValue > 0) {
			if (itemSlot1 != null && game.decayEffect(itemSlot1)) {
				game.removeItem(this, 0);
			}
		}
	}

	/**
	 * State 5 shares updateAttack with the hit state. After 20 updates it applies whatever damage
	 * currently holds.
	 */
	void startRecoil() {
		textTimer = -1;
		state = 5;
		chargeTimer = 20;
	}

	/**
	 * showDamage sets textTimer to 20, overriding the -1 set first. updateAttack applies the
	 * damage after chargeTimer runs out.
	 */
	void startHit(int damage) {
		textTimer = -1;
		state = 2;
		chargeTimer = 20;
		animFrame = 0;
		this.damage = damage;
		showDamage(this.damage);
		if (damage > 0) {
			if (itemSlot2 != null && game.decayEffect(itemSlot2)) {
				game.removeItem(this, 1);
			}
			if (itemSlot3 != null && game.decayEffect(itemSlot3)) {
				game.removeItem(this, 2);
			}
		}
	}

	/**
	 * The blink state starts with count 0 and delay 0, so its first update counts a blink
	 * immediately.
	 */
	void announceDeath() {
		textTimer = -1;
		state = STATE_BLINK;
		blinkDelay = 0;
		blinkCount = 0;
		game.queueMessage((new StringBuffer()).append(game.getDisplayName(this, true)).append(" \u0423\u043c\u0435\u0440").toString());
	}

	void showDamage(int damage) {
		this.damage = damage;
		textTimer = 20;
	}

	void hide() {
		visible = false;
	}

	/**
	 * Order: the timer counts down to effect.start, the effect updates, and once its state is 0
	 * the opponent shows attackValue at frame 9. When frames reach 0, the unit returns to idle and
	 * the effect is disposed.
	 */
	void updateEffect() {
		effectTimer--;
		int x = 0;
		if (effectTimer <= 0) {
			effectTimer = 0;
			effect.start();
		}
		effect.update();
		if (effect.state == 0) {
			if (effectFrames == 9) {
				x = attackValue;
				if (this == game.activeFighter) {
					game.enemyFighter.showDamage(x);
				} else {
					game.activeFighter.showDamage(x);
				}
			}
			effectFrames--;
			if (effectFrames <= 0) {
				effectFrames = 0;
			}
			if (effectFrames == 0) {
				startIdle();
				effect.dispose();
				effect = null;
			}
		}
	}

	/**
	 * Moves the shared game positions 7 pixels per update. The active fighter moves enemyStartX
	 * left until it is past the card width; otherwise enemyEnterX moves right past the canvas
	 * width. Either case then sets state 8.
	 */
	void updateSlide() {
		int step = 7;
		if (this == game.activeFighter) {
			game.enemyStartX -= step;
			if (game.enemyStartX < -1 * game.leftCardImage.getWidth()) {
				state = 8;
			}
		} else {
			game.enemyEnterX += step;
			if (game.enemyEnterX > BattleScreen.canvas.getWidth()) {
				state = 8;
			}
		}
	}

	/**
	 * States 4 and 8 have no update step. textTimer still falls by one per frame until it reaches
	 * -1.
	 */
	public void update() {
		switch (state) {
		case STATE_IDLE:
			updateIdle();
			break;
		case 1:
			updateCharge();
			break;
		case 2:
		case 5:
			updateAttack();
			break;
		case STATE_BLINK:
			updateBlink();
			break;
		case 6:
			updateEffect();
			break;
		case 7:
			updateSlide();
			break;
		}
		if (textTimer >= 0) {
			textTimer--;
		}
	}

	/**
	 * The delay after each blink is 2 * (8 - count): 14 after the first, 12 after the second, and
	 * 0 after the eighth. Blinks therefore speed up. The ninth count is clamped to 8 and ends in
	 * idle.
	 */
	void updateBlink() {
		if (blinkDelay <= 0) {
			blinkCount++;
			if (blinkCount > BLINK_LIMIT) {
				blinkCount = BLINK_LIMIT;
				startIdle();
			}
			blinkDelay = 2 * (BLINK_LIMIT - blinkCount);
		} else {
			blinkDelay--;
		}
	}

	void updateIdle() {
	}

	/**
	 * Whichever side this unit is on, the other fighter receives startHit.
	 */
	void updateCharge() {
		strikeDelay--;
		if (strikeDelay < 0) {
			if (this == game.activeFighter) {
				game.enemyFighter.startHit(attackValue);
			} else {
				game.activeFighter.startHit(attackValue);
			}
			startIdle();
		}
	}

	/**
	 * Zero or negative damage is ignored. Returns true only when hp falls to 0 or below; hp is
	 * then clamped to 0 and the unit is hidden.
	 */
	boolean takeDamage(int damage) {
		if (damage <= 0) {
			return false;
		}
		hp -= damage;
		if (hp <= 0) {
			hp = 0;
			visible = false;
			return true;
		}
		return false;
	}

	/**
	 * animFrame is capped at 15, which ends the border overlay in drawHit. When chargeTimer
	 * reaches 0: a survivor goes idle, a fallen unit found in game.units goes to promptRevive, and
	 * any other fallen unit starts the death blink.
	 */
	void updateAttack() {
		chargeTimer--;
		animFrame++;
		if (animFrame >= 15) {
			animFrame = 15;
		}
		if (chargeTimer <= 0) {
			if (!takeDamage(damage)) {
				startIdle();
			} else if (game.units.indexOf(this) != -1) {
				SmsBilling.promptRevive(game, this);
			} else {
				announceDeath();
			}
		}
	}

	/**
	 * Draws the body shifted 15 pixels like drawCharge. While effectTimer is above 8, it overlays
	 * effectRects row (20 - effectTimer) / 2: timer 20 gives row 0 and timer 9 gives row 5. The
	 * damage number rises 2 pixels per frame while effectFrames is in 0..9.
	 */
	void drawEffect(Graphics g, Image image, int x, int y, int mirror) {
		int dx = 0;
		int dy = 0;
		int x2 = 0;
		int y2 = 0;
		if (mirror == -1) {
			BattleScreen.drawRotatedSwapped(g, 2, image, x + 15, y, 0, 0, image.getWidth(), image.getHeight());
		} else {
			g.drawImage(image, x - 15, y, 0);
		}
		if (effectTimer > 8) {
			dx = x + (mirror == -1 ? 1 : -1) * 15 + (image.getWidth() - game.effectRects[(20 - effectTimer) / 2][2]) / 2;
			dy = y - game.effectRects[(20 - effectTimer) / 2][3] / 2;
			x2 = game.effectRects[(20 - effectTimer) / 2][0];
			y2 = game.effectRects[(20 - effectTimer) / 2][1];
			BattleScreen.drawClipped(g, game.effectImage, dx, dy, x2, y2, game.effectRects[(20 - effectTimer) / 2][2], game.effectRects[(20 - effectTimer) / 2][3]);
		}
		if (effect != null) {
			effect.drawSprites(g);
		}
		if (effectFrames >= 0 && effectFrames < 10 && damage > 0) {
			if (this == game.activeFighter) {
				game.drawNumber(g, -1 * damage, game.pendingCount, game.pendingActions + 10 - 2 * (10 - effectFrames));
			} else {
				game.drawNumber(g, -1 * damage, game.cooldown, game.actionTimer + 10 - 2 * (10 - effectFrames));
			}
		}
	}

	/**
	 * States 0, 4 and 7 draw the idle body, and state 8 draws no body. The floating text starts at
	 * y + 15 and rises 2 pixels per frame. A positive damage is drawn negated; zero damage is
	 * drawn as a fixed string in white, and the earlier colour is restored afterwards. Negative
	 * damage draws no text.
	 */
	public void draw(Graphics g, Image image, int x, int y, int mirror) {
		switch (state) {
		default:
			break;
		case STATE_IDLE:
		case STATE_FADE:
		case 7:
			drawIdle(g, image, x, y, mirror);
			break;
		case 1:
			drawCharge(g, image, x, y, mirror);
			break;
		case 2:
			drawHit(g, image, x, y, mirror);
			break;
		case STATE_BLINK:
			drawBlink(g, image, x, y, mirror);
			break;
		case 5:
			drawRecoil(g, image, x, y, mirror);
			break;
		case 6:
			drawEffect(g, image, x, y, mirror);
			break;
		}
		if (textTimer > 0) {
			if (damage > 0) {
				game.drawNumber(g, -1 * damage, x + (image.getWidth() - 20) / 2, y + 15 - 2 * (20 - textTimer));
			} else if (damage == 0) {
				int originalColor = g.getColor();
				g.setColor(255, 255, 255);
				g.drawString("\u041c\u0438\u043c\u043e", x + (image.getWidth() - 20) / 2, y + 15 - 2 * (20 - textTimer), 0);
				g.setColor(originalColor);
			}
		}
	}

	/**
	 * The body shows only when blinkDelay is not a multiple of 8 - blinkCount. The check for
	 * blinkCount below 8 keeps the modulo from dividing by zero.
	 */
	void drawBlink(Graphics g, Image image, int x, int y, int mirror) {
		if (blinkCount < BLINK_LIMIT && blinkDelay % (BLINK_LIMIT - blinkCount) != 0) {
			if (mirror == -1) {
				BattleScreen.drawRotatedSwapped(g, 2, image, x, y, 0, 0, image.getWidth(), image.getHeight());
			} else {
				g.drawImage(image, x, y, 0);
			}
		}
	}

	/**
	 * Shakes by up to 2 pixels of random sign on each axis, with a new offset every frame.
	 */
	void drawRecoil(Graphics g, Image image, int x, int y, int mirror) {
		int dx = (GameMidlet.randomInt(BattleScreen.random, 2) == 0 ? 1 : -1) * GameMidlet.randomInt(BattleScreen.random, 3);
		int dy = (GameMidlet.randomInt(BattleScreen.random, 2) == 0 ? 1 : -1) * GameMidlet.randomInt(BattleScreen.random, 3);
		if (mirror == -1) {
			BattleScreen.drawRotatedSwapped(g, 2, image, x + dx, y + dy, 0, 0, image.getWidth(), image.getHeight());
		} else {
			g.drawImage(image, x + dx, y + dy, 0);
		}
	}

	/**
	 * Shakes like drawRecoil and overlays three border frames 10 pixels apart, centred on a
	 * 30-pixel span. The mirrored side draws them with transform 0 from left to right; the other
	 * side uses transform 2 from right to left.
	 */
	void drawHit(Graphics g, Image image, int x, int y, int mirror) {
		int dx = (GameMidlet.randomInt(BattleScreen.random, 2) == 0 ? 1 : -1) * GameMidlet.randomInt(BattleScreen.random, 3);
		int dy = (GameMidlet.randomInt(BattleScreen.random, 2) == 0 ? 1 : -1) * GameMidlet.randomInt(BattleScreen.random, 3);
		if (mirror == -1) {
			BattleScreen.drawRotatedSwapped(g, 2, image, x + dx, y + dy, 0, 0, image.getWidth(), image.getHeight());
			if (animFrame < 15) {
				int xx = x + (image.getWidth() - 30) / 2;
				int yy = y + (image.getHeight() - game.borderImage.getHeight()) / 2;
				for (int i = 0; i < 3; i++) {
					BattleScreen.drawRotatedSwapped(g, 0, game.borderImage, xx + 10 * i, yy, FRAME_RECTS[2 - animFrame / 5][0], FRAME_RECTS[2 - animFrame / 5][1],
							FRAME_RECTS[2 - animFrame / 5][2], FRAME_RECTS[2 - animFrame / 5][3]);
				}
			}
		} else {
			g.drawImage(image, x + dx, y + dy, 0);
			if (animFrame < 15) {
				int xx = x + (image.getWidth() - 30) / 2;
				int yy = y + (image.getHeight() - game.borderImage.getHeight()) / 2;
				for (int i = 3 - 1; i >= 0; i--) {
					BattleScreen.drawRotatedSwapped(g, 2, game.borderImage, xx + 10 * i, yy, FRAME_RECTS[2 - animFrame / 5][0], FRAME_RECTS[2 - animFrame / 5][1],
							FRAME_RECTS[2 - animFrame / 5][2], FRAME_RECTS[2 - animFrame / 5][3]);
				}
			}
		}
	}

	/**
	 * Leans 15 pixels: plus 15 when mirrored, minus 15 otherwise.
	 */
	void drawCharge(Graphics g, Image image, int x, int y, int mirror) {
		if (mirror == -1) {
			BattleScreen.drawRotatedSwapped(g, 2, image, x + 15, y, 0, 0, image.getWidth(), image.getHeight());
		} else {
			g.drawImage(image, x - 15, y, 0);
		}
	}

	/**
	 * The strip animation runs only for the enemy fighter while screenId is 34. From elapsed 120
	 * on, the body flickers in 3-frame phases. This path ignores visible, while the plain path
	 * draws only when visible.
	 */
	void drawIdle(Graphics g, Image image, int x, int y, int mirror) {
		int dRand = 0;
		int dRandY = 0;
		if (BattleScreen.screenId == 34 && this == game.enemyFighter) {
			if (game.elapsed >= 120) {
				if (game.elapsed / 3 % 2 == 0) {
					if (mirror == -1) {
						BattleScreen.drawRotatedSwapped(g, 2, image, x, y, 0, 0, image.getWidth(), image.getHeight());
					} else {
						g.drawImage(image, x, y, 0);
					}
				}
				return;
			}
			// Draw the image in 8-pixel strips whose visible width/height cycles over time
			int effectInterval = 3 - game.elapsed / 30;
			// The interval is 3 for elapsed 0-29, 2 for 30-59, 1 for 60-89, and 0 for 90-119,
			// which is clamped to 1, so the animation speeds up.
			if (effectInterval <= 0) {
				effectInterval = 1;
			}
			int ticks = game.elapsed / effectInterval;
			// For example, elapsed 50 gives interval 2 and 25 ticks. That makes segment 3 (row
			// strips) with dStep 1, so each strip is 7 pixels tall.
			int segment = ticks / 8 % 4;
			int totalHits = 0;
			switch (segment) {
			case 0:
			case 2:
				totalHits = (image.getWidth() / 8);
				break;
			case 1:
			case 3:
				totalHits = (image.getHeight() / 8);
				break;
			}
			// Segments 0 and 1 widen the strips to dStep; segments 2 and 3 shrink them to 8 -
			// dStep. The loops go one past the full count, so a partial last strip is included.
			int dStep = game.elapsed / effectInterval % 8;
			dRand = (GameMidlet.randomInt(BattleScreen.random, 2) == 0 ? 1 : -1) * GameMidlet.randomInt(BattleScreen.random, 3);
			dRandY = (GameMidlet.randomInt(BattleScreen.random, 2) == 0 ? 1 : -1) * GameMidlet.randomInt(BattleScreen.random, 3);
			switch (segment) {
			case 0:
				for (int i = 0; i <= totalHits; i++) {
					if (mirror == -1) {
						BattleScreen.drawRotatedSwapped(g, 2, image, x + i * 8 + dRand, y + dRandY, i * 8, 0, dStep, image.getHeight());
					} else {
						BattleScreen.drawRotatedSwapped(g, 0, image, x + dRand + i * 8, y + dRandY, i * 8, 0, dStep, image.getHeight());
					}
				}
				break;
			case 1:
				for (int j = 0; j <= totalHits; j++) {
					if (mirror == -1) {
						BattleScreen.drawRotatedSwapped(g, 2, image, x + dRand, y + dRandY + j * 8, 0, j * 8, image.getWidth(), dStep);
					} else {
						BattleScreen.drawRotatedSwapped(g, 0, image, x + dRand, y + dRandY + j * 8, 0, j * 8, image.getWidth(), dStep);
					}
				}
				break;
			case 2:
				for (int i = 0; i <= totalHits; i++) {
					if (mirror == -1) {
						BattleScreen.drawRotatedSwapped(g, 2, image, x + i * 8 + dRand, y + dRandY, i * 8, 0, 8 - dStep, image.getHeight());
					} else {
						BattleScreen.drawRotatedSwapped(g, 0, image, x + dRand + i * 8, y + dRandY, i * 8, 0, 8 - dStep, image.getHeight());
					}
				}
				break;
			case 3:
				for (int j = 0; j <= totalHits; j++) {
					if (mirror == -1) {
						BattleScreen.drawRotatedSwapped(g, 2, image, x + dRand, y + dRandY + j * 8, 0, j * 8, image.getWidth(), 8 - dStep);
					} else {
						BattleScreen.drawRotatedSwapped(g, 0, image, x + dRand, y + dRandY + j * 8, 0, j * 8, image.getWidth(), 8 - dStep);
					}
				}
				break;
			}
		} else {
			if (visible) {
				if (mirror == -1) {
					BattleScreen.drawRotatedSwapped(g, 2, image, x, y, 0, 0, image.getWidth(), image.getHeight());
				} else {
					g.drawImage(image, x, y, 0);
				}
			}
			return;
		}
	}

	static int loadMonsterValue(int monsterId, BattleScreen canvas) {
		MonsterData data = new MonsterData(canvas);
		monsterId = data.getTier(monsterId);
		data = null;
		return monsterId;
	}

	/**
	 * hp 0 is treated as a fresh unit and filled to full. Otherwise the amount lost is kept: for
	 * example, maxHp 50, lastMaxHp 40 and hp 30 give 50 - 10 = 40. The floor of 1 means a
	 * recompute never kills. Agility follows the same rule. The other stats reset to base, which
	 * drops item bonuses.
	 */
	void recomputeStats() {
		if (hp == 0) {
			hp = maxHp;
			lastMaxHp = maxHp;
		} else {
			hp = maxHp - (lastMaxHp - hp);
			if (hp <= 0) {
				hp = 1;
			}
		}
		lastMaxHp = maxHp;
		attack = baseAttack;
		focus = baseFocus;
		speed = baseSpeed;
		luck = baseLuck;
		if (agility == 0) {
			agility = baseAgility;
			lastAgility = baseAgility;
		} else {
			agility = baseAgility - (lastAgility - agility);
			if (agility <= 0) {
				agility = 1;
			}
		}
		lastAgility = baseAgility;
		defense = baseDefense;
	}

	/**
	 * Bonus order is 0 hp, 1 agility, 2 attack, 3 defense, 4 focus, 5 luck, 6 speed; luck and
	 * focus are swapped relative to the stat tables. Raising lastMaxHp with hp means the next
	 * recompute removes the bonus but keeps the damage. For example, hp H + b with last maxHp + b
	 * becomes H again.
	 */
	void applyItem(Item item) {
		if (item == null) {
			return;
		}
		int[] bonuses = Item.getStatBonuses(item.id, game);
		if (bonuses[0] != 0) {
			hp += bonuses[0];
			lastMaxHp += bonuses[0];
		}
		if (bonuses[1] != 0) {
			agility += bonuses[1];
			lastAgility += bonuses[1];
		}
		if (bonuses[2] != 0) {
			attack += bonuses[2];
		}
		if (bonuses[3] != 0) {
			defense += bonuses[3];
		}
		if (bonuses[4] != 0) {
			focus += bonuses[4];
		}
		if (bonuses[5] != 0) {
			luck += bonuses[5];
		}
		if (bonuses[6] != 0) {
			speed += bonuses[6];
		}
		bonuses = null;
	}

	/**
	 * recomputeStats must run first to clear the old bonuses; each item present is then added
	 * once.
	 */
	public void refresh() {
		recomputeStats();
		if (itemSlot1 != null) {
			applyItem(itemSlot1);
		}
		if (itemSlot2 != null) {
			applyItem(itemSlot2);
		}
		if (itemSlot3 != null) {
			applyItem(itemSlot3);
		}
	}

	/** Revived after it fell (the SMS revive): the switch queued for its fall does not happen. */
	boolean revived = false;
	int evolutions = 0;
	/** Set back to 0 by the SMS revive (BattleScreen). */
	int downTurns;
}
