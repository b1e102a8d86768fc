/*
 * Plays one spell animation on a BattleScreen and answers static lookups about spell ids 0 to 46.
 * Static helpers map an id to its script resource path, ask a fresh MagicInfo for level, name or
 * mana, and sort ids into five groups with a matching id list, value and label. An instance is
 * built with owner, id and count. loadMagic(direction) then loads the MagicData, creates and
 * places the staggered sprites and leaves state at 2, so nothing moves or draws until start() sets
 * it to 1. update() advances each sprite through the shared step list once per call and calls
 * stop() when all are finished. drawSprites draws each active sprite, and dispose drops everything
 * loadMagic built.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MagicPlayer
{
  static final int levelTwo = 2;
  
  static final int levelZero = 0;
  
  static final int levelOne = 1;
  
  /**
   * Group codes 0 to 4, as returned by getLevelGroup and accepted by getRangeIndices, getColor and
   * getElementName.
   */
  static final int groupSmall = 0;
  
  static final int groupMedium = 1;
  
  static final int groupLarge = 2;
  
  static final int groupHuge = 3;
  
  static final int groupTiny = 4;
  
  /**
   * Spell ids run without gaps from 0 to 46, and getMagicFile, getRangeIndices and getLevelGroup
   * all rely on that order.
   */
  static final int magicColdest = 0;
  
  /**水弹*/
  static final int magicWaterbomb = 1;
  
  /**水球*/
  static final int magicWaterball = 2;
  
  /**水咒*/
  static final int magicWater = 3;
  
  /**水柱*/
  static final int magicWatercolumn = 4;
  
  /**水芒*/
  static final int magicWatermagic = 5;
  
  /**地海*/
  static final int magicGroundsea = 6;
  
  /**水壁*/
  static final int magicSurf = 7;
  
  /**火弹*/
  static final int magicFirebomb = 8;
  
  /**幽火*/
  static final int magicGhostfire = 9;
  
  /**火刀*/
  static final int magicFireknife = 10;
  
  /**火球*/
  static final int magicFireball = 11;
  
  /**火芒*/
  static final int magicFiremagic = 12;
  
  /**火蔓*/
  static final int magicAttackfire = 13;
  
  /**炼狱*/
  static final int magicHellfire = 14;
  
  /**大火弹*/
  static final int magicBigfirebomb = 15;
  
  /**大幽火*/
  static final int magicBigghostfire = 16;
  
  /**火滚*/
  static final int magicFireroll = 17;
  
  /**木弹*/
  static final int magicWoodbomb = 18;
  
  /**木咒*/
  static final int magicWood = 19;
  
  /**刃叶*/
  static final int magicLeaf = 20;
  
  /**木柱*/
  static final int magicWoodcolumn = 21;
  
  /**飞子*/
  static final int magicFlyzi = 22;
  
  /**木手*/
  static final int magicWoodhand = 23;
  
  /**失防*/
  static final int magicLosedefend = 24;
  
  /**回复*/
  static final int magicCure = 25;
  
  /**藤蔓*/
  static final int magicBine = 26;
  
  /**昏睡*/
  static final int magicSleep = 27;
  
  /**毒咒*/
  static final int magicPoison = 28;
  
  /**吞星*/
  static final int magicTun = 29;
  
  /**闪避*/
  static final int magicShan = 30;
  
  /**加防*/
  static final int magicAdddefend = 31;
  
  /**石雨*/
  static final int magicStonerain = 32;
  
  /**裂地*/
  static final int magicTear = 33;
  
  /**地震*/
  static final int magicQuake = 34;
  
  /**石滚*/
  static final int magicStoneroll = 35;
  
  /**太极*/
  static final int magicTai = 36;
  
  /**落枷*/
  static final int magicGallow = 37;
  
  /**光箭*/
  static final int magicLightarrow = 38;
  
  /**金弹*/
  static final int magicGoldenbomb = 39;
  
  /**金球*/
  static final int magicGoldenball = 40;
  
  /**雷电*/
  static final int magicThunder = 41;
  
  /**失魔*/
  static final int magicLosemagic = 42;
  
  /**斧子*/
  static final int magicAxe = 43;
  
  /**猛击*/
  static final int magicManhit = 44;
  
  /**土弹*/
  static final int magicGroundbomb = 45;
  
  /**加魔*/
  static final int magicAddmagic = 46;
  
  /**
   * Provides the context for MagicData, the target boxes used by placeSprite and the fighters that
   * update makes recoil.
   */
  BattleScreen owner = null;
  
  int magicId;
  
  /**
   * Counts update calls even while not playing and wraps to 0 after passing 1000; encoded animated
   * frames are computed from it.
   */
  int tick = 0;
  
  MagicData data;
  
  /**
   * One row per frame number: columns 2 and 3 are width and height, and columns 0 to 3 are passed
   * to the draw calls as the source region.
   */
  int[][] frames = (int[][])null;
  
  /**
   * Only the first image of the loaded data is ever drawn.
   */
  Image image = null;
  
  /**
   * Holds spriteCount times count entries, all driven by the same step list.
   */
  MagicSprite[] sprites = null;
  
  /**
   * Compared only with 1 and -1: it mirrors horizontal offsets, picks the target box and draw
   * routine, and picks which fighter recoils.
   */
  int direction;
  
  /**
   * 0 after stop, 2 after loadMagic, 1 after start; update and drawSprites do work only at 1.
   */
  int state;
  
  int count = 1;
  
  /**
   * Builds a new MagicInfo on every call and returns its level for the id.
   */
  static int getMagicLevel(int paramInt, BattleScreen paramBattleScreen) {
	    int i = 0;

	    MagicInfo magicInfo = new MagicInfo(paramBattleScreen);
	    i = magicInfo.getLevel(paramInt);
	    return i;
	  }
  
  static String getMagicString(int paramInt, BattleScreen paramBattleScreen) {
	    String str = "";

	    MagicInfo magicInfo = new MagicInfo(paramBattleScreen);
	    str = magicInfo.getName(paramInt);
	    return str;
	  }
  
  public MagicPlayer(BattleScreen paramBattleScreen, int paramInt1, int paramInt2) {
    this.owner = paramBattleScreen;
    this.magicId = paramInt1;
    this.count = paramInt2;
  }
  
  /**
   * Ids outside 0 to 46 fall back to the coldest script path, which is also the initial value.
   */
  static String getMagicFile(int paramInt) {
	    String str = "/magic/coldest.txt";

	    switch (paramInt) {
	      case magicColdest:
	        str = "/magic/coldest.txt";
	        break;
	      case magicWaterbomb:
	        str = "/magic/waterbomb.txt";
	        break;
	      case magicWaterball:
	        str = "/magic/waterball.txt";
	        break;
	      case magicWater:
	        str = "/magic/water.txt";
	        break;
	      case magicWatercolumn:
	        str = "/magic/watercolumn.txt";
	        break;
	      case magicWatermagic:
	        str = "/magic/watermagic.txt";
	        break;
	      case magicGroundsea:
	        str = "/magic/groundsea.txt";
	        break;
	      case magicSurf:
	        str = "/magic/surf.txt";
	        break;
	      case magicFirebomb:
	        str = "/magic/firebomb.txt";
	        break;
	      case magicGhostfire:
	        str = "/magic/ghostfire.txt";
	        break;
	      case magicFireknife:
	        str = "/magic/fireknife.txt";
	        break;
	      case magicFireball:
	        str = "/magic/fireball.txt";
	        break;
	      case magicFiremagic:
	        str = "/magic/firemagic.txt";
	        break;
	      case magicAttackfire:
	        str = "/magic/attackfire.txt";
	        break;
	      case magicHellfire:
	        str = "/magic/hellfire.txt";
	        break;
	      case magicBigfirebomb:
	        str = "/magic/bigfirebomb.txt";
	        break;
	      case magicBigghostfire:
	        str = "/magic/bigghostfire.txt";
	        break;
	      case magicFireroll:
	        str = "/magic/fireroll.txt";
	        break;
	      case magicWoodbomb:
	        str = "/magic/woodbomb.txt";
	        break;
	      case magicWood:
	        str = "/magic/wood.txt";
	        break;
	      case magicLeaf:
	        str = "/magic/leaf.txt";
	        break;
	      case magicWoodcolumn:
	        str = "/magic/woodcolumn.txt";
	        break;
	      case magicFlyzi:
	        str = "/magic/flyzi.txt";
	        break;
	      case magicWoodhand:
	        str = "/magic/woodhand.txt";
	        break;
	      case magicLosedefend:
	        str = "/magic/losedefend.txt";
	        break;
	      case magicCure:
	        str = "/magic/cure.txt";
	        break;
	      case magicBine:
	        str = "/magic/bine.txt";
	        break;
	      case magicSleep:
	        str = "/magic/sleep.txt";
	        break;
	      case magicPoison:
	        str = "/magic/poison.txt";
	        break;
	      case magicTun:
	        str = "/magic/tun.txt";
	        break;
	      case magicShan:
	        str = "/magic/shan.txt";
	        break;
	      case magicAdddefend:
	        str = "/magic/adddefend.txt";
	        break;
	      case magicStonerain:
	        str = "/magic/stonerain.txt";
	        break;
	      case magicTear:
	        str = "/magic/tear.txt";
	        break;
	      case magicQuake:
	        str = "/magic/quake.txt";
	        break;
	      case magicStoneroll:
	        str = "/magic/stoneroll.txt";
	        break;
	      case magicTai:
	        str = "/magic/tai.txt";
	        break;
	      case magicGallow:
	        str = "/magic/gallow.txt";
	        break;
	      case magicLightarrow:
	        str = "/magic/lightarrow.txt";
	        break;
	      case magicGoldenbomb:
	        str = "/magic/goldenbomb.txt";
	        break;
	      case magicGoldenball:
	        str = "/magic/goldenball.txt";
	        break;
	      case magicThunder:
	        str = "/magic/thunder.txt";
	        break;
	      case magicLosemagic:
	        str = "/magic/losemagic.txt";
	        break;
	      case magicAxe:
	        str = "/magic/axe.txt";
	        break;
	      case magicManhit:
	        str = "/magic/manhit.txt";
	        break;
	      case magicGroundbomb:
	        str = "/magic/groundbomb.txt";
	        break;
	      case magicAddmagic:
	        str = "/magic/addmagic.txt";
	        break;
	    } 

	    return str;
	  }
  
  /**
   * Like getMagicLevel, a new MagicInfo answers each call.
   */
  static int getManaCost(int paramInt, BattleScreen paramBattleScreen) {
	    int i = 0;

	    MagicInfo magicInfo = new MagicInfo(paramBattleScreen);
	    i = magicInfo.getMana(paramInt);

	    return i;
	  }
  
  /**
   * Must run before update, drawSprites or dispose, because they all dereference sprites or data.
   */
  void loadMagic(int paramInt) {
    this.data = new MagicData(this.owner);
    this.data.load(getMagicFile(this.magicId));

    this.frames = this.data.frames;
    this.image = this.data.images[0];
    this.direction = paramInt;
    // State 2 keeps the spell idle until start() is called.
    this.state = 2;

    this.sprites = new MagicSprite[this.data.spriteCount * this.count];
    for (int i = 0; i < this.data.spriteCount * this.count; i++) {
      MagicSprite magicSprite = new MagicSprite();
      // Staggers the sprites: with spriteCount 3, count 2 and spacing 4, six sprites wait 0, 4, 8,
      // 12, 16 and 20 updates.
      magicSprite.delay = i * this.data.spacing;
      magicSprite.anchorBottom = this.data.anchorBottom;
      magicSprite.onEnemySide = this.data.onEnemySide;
      magicSprite.anchorTop = this.data.anchorTop;
      this.sprites[i] = magicSprite;
      placeSprite(this.sprites[i]);
      magicSprite = null;
    } 
  }
  
  /**
   * Picks a box origin (i, j) and size (k, m) from owner fields, offsets the origin by the
   * placement mode, and stores the result as the sprite start position.
   */
  void placeSprite(MagicSprite paramMagicSprite) {
    int i = 0;
    int j = 0;
    int k = 0;
    int m = 0;
    // pick the target box: own side or the opposite side, mirrored by direction
    if (this.direction == -1) {
      if (!paramMagicSprite.onEnemySide) {
        i = this.owner.cooldown;
        j = this.owner.actionTimer;
        k = this.owner.attackBonus;
        m = this.owner.defenseBonus;
      } else {
        i = this.owner.pendingCount;
        j = this.owner.pendingActions;
        k = this.owner.mapOffsetX;
        m = this.owner.mapOffsetY;
      } 
    } else if (!paramMagicSprite.onEnemySide) {
      i = this.owner.pendingCount;
      j = this.owner.pendingActions;
      k = this.owner.mapOffsetX;
      m = this.owner.mapOffsetY;
    } else {
      i = this.owner.cooldown;
      j = this.owner.actionTimer;
      k = this.owner.attackBonus;
      m = this.owner.defenseBonus;
    } 
    // Box at (40, 60), size 30 by 48: "middle" gives (55, 84); "randomBottom" gives y 60 + 32 =
    // 92; "randomall" bounds the y offset by 32, two thirds of 48 in integer math. An unrecognised
    // mode leaves the origin at the top-left corner.
    if (this.data.placement.equals("middle")) {
      i += k / 2;
      j += m / 2;
    } else if (this.data.placement.equals("randomall")) {
      i += GameMidlet.randomInt(BattleScreen.random, k);
      j += GameMidlet.randomInt(BattleScreen.random, m / 3 * 2);
    } else if (this.data.placement.equals("randomTop")) {
      i += GameMidlet.randomInt(BattleScreen.random, k);
      j += 0;
    } else if (this.data.placement.equals("randomBottom")) {
      i += GameMidlet.randomInt(BattleScreen.random, k);
      j += m / 3 * 2;
    } else if (this.data.placement.equals("randomMiddle")) {
      i += GameMidlet.randomInt(BattleScreen.random, k);
      j += m / 2;
    } else if (this.data.placement.equals("randomTopLeft")) {
      // "randomTopLeft" moves to the right edge only when direction is -1, and stays at the left
      // edge otherwise.
      if (this.direction == -1) {
        i += k;
      }
    } 
    // stepX is mirrored by direction and baseY is not: with origin (55, 84), stepX 10, baseY -5
    // and direction -1, the sprite starts at (45, 79).
    int posX = i + this.direction * this.data.stepX;
    int posY = j + this.data.baseY;
    paramMagicSprite.posX = posX;
    paramMagicSprite.posY = posY;
  }
  
  /**
   * Frame numbers index rows of frames directly.
   */
  int getFrameWidth(int paramInt) {
    return this.frames[paramInt][2];
  }
  
  int getFrameHeight(int paramInt) {
    return this.frames[paramInt][3];
  }
  
  void stop() {
    this.state = 0;
  }
  
  void start() {
    this.state = 1;
  }
  
  /**
   * Each step entry holds a duration [0], draw offsets [1] and [2], per-tick movement [3] and [4],
   * frame [6], a recoil flag [7] and the recoil tick [8].
   */
  void update() {
    Vector vector;
    int i;
    this.tick++;
    if (this.tick > 1000) {
      this.tick = 0;
    }
    if (this.state != 1) {
      return;
    }

    vector = this.data.steps;
    i = vector.size();
    for (int j = 0; j < this.sprites.length; j++) {
      if (!this.sprites[j].finished)
        if (this.sprites[j].delay > 0) {
          this.sprites[j].delay--;
        } else {
          MagicSprite magicSprite = this.sprites[j];
          // On a sprite's first active call stepData is null, so only the load at the bottom runs.
          // Later calls raise stepTick and apply the step. Once stepTick passes the duration, step
          // advances and the next entry loads in the same call, so a step of duration 3 is applied
          // on three calls.
          if (magicSprite.step < i) {
            if (magicSprite.stepData != null) {
              magicSprite.stepTick++;
              if (magicSprite.stepTick > magicSprite.stepData[0]) {
                magicSprite.step++;
                magicSprite.stepData = null;
                if (magicSprite.step >= i) {
                  this.sprites[j].finished = true;
                  continue;
                }
              } else {

                // Draw offsets are replaced each call while position accumulates, so [3] and [4]
                // act as a per-call velocity with x mirrored by direction.
                int kk = magicSprite.stepData[1];
                int m = magicSprite.stepData[2];
                magicSprite.baseOffsetX = kk;
                magicSprite.offsetY = m;

                int i1 = magicSprite.stepData[3];
                int n = magicSprite.stepData[4];
                magicSprite.posX += this.direction * i1;
                magicSprite.posY += n;

                magicSprite.frame = magicSprite.stepData[6];

                // encoded animated frame: digits give divisor, length of modulus, modulus and base frame
                if (magicSprite.frame < -1) {

                  String str1 = "" + magicSprite.frame;
                  int i3 = Integer.parseInt(str1.substring(1, 2));
                  int i4 = Integer.parseInt(str1.substring(2, 3));
                  int i5 = Integer.parseInt(str1.substring(3, 3 + i4));
                  int i6 = Integer.parseInt(str1.substring(3 + i4, str1.length()));
                  magicSprite.frame = this.tick / i3 % i5 + i6;
                }

				// Recoil fires once per step, on the call where stepTick equals [8]; direction -1
				// hits the active fighter and direction 1 the enemy fighter.
				if (magicSprite.stepData[7] == 1)
				  if (magicSprite.stepTick == magicSprite.stepData[8]) {
                  if (this.direction == -1) {
                    this.owner.activeFighter.startRecoil();
                  } else {
                    this.owner.enemyFighter.startRecoil();
                  }
                }
              }
            }
			// Loads the current step with a fresh tick count, either on first activation or
			// straight after advancing.
			if (magicSprite.stepData == null) {
              magicSprite.stepData = (int[])vector.elementAt(magicSprite.step);
              magicSprite.stepTick = 0;
            }
			} else {
            // Reached when step is already past the list, which includes an empty step list: the
            // sprite finishes as soon as its delay runs out.
            this.sprites[j].finished = true;
          } 
        }  
    } 

    // With zero sprites isFinished is already true, so the first update after start stops the
    // spell.
    if (isFinished()) {
      stop();
    }
  }
  
  /**
   * True only when every sprite has finished, and also when the array is empty.
   */
  boolean isFinished() {
    int i = 0;
    for (int j = 0; j < this.sprites.length; j++) {
      if (this.sprites[j].finished)
        i++;
    } 
    if (i == this.sprites.length) {
      return true;
    }
    return false;
  }
  
  /**
   * Sprites still waiting out their delay are skipped. For a 40 by 30 frame at (100, 80), the
   * top-left is (80, 50) when bottom-anchored, (80, 80) when top-anchored and (80, 65) otherwise,
   * before the step's draw offsets are added.
   */
  void drawSprites(Graphics paramGraphics) {
    if (this.state != 1) {
      return;
    }
    for (int i = 0; i < this.sprites.length; i++) {
      if (!this.sprites[i].finished) {
        if (this.sprites[i].delay <= 0) {

          MagicSprite magicSprite = this.sprites[i];

          int j = 0;
          int k = 0;
          if (magicSprite.anchorBottom) {
            j = magicSprite.posX - getFrameWidth(magicSprite.frame) / 2;
            k = magicSprite.posY - getFrameHeight(magicSprite.frame);
          }
          else if (magicSprite.anchorTop) {
            j = magicSprite.posX - getFrameWidth(magicSprite.frame) / 2;
            k = magicSprite.posY;
          } else {
            j = magicSprite.posX - getFrameWidth(magicSprite.frame) / 2;
            k = magicSprite.posY - getFrameHeight(magicSprite.frame) / 2;
          }

          // Direction 1 draws the region as is; any other direction goes through
          // drawRotatedSwapped with mode 2.
          if (this.direction == 1) {
            BattleScreen.drawClipped(paramGraphics, this.image, j + magicSprite.baseOffsetX, k + magicSprite.offsetY, this.frames[magicSprite.frame][0], this.frames[magicSprite.frame][1], this.frames[magicSprite.frame][2], this.frames[magicSprite.frame][3]);
          }
          else {
            BattleScreen.drawRotatedSwapped(paramGraphics, 2, this.image, j + magicSprite.baseOffsetX, k + magicSprite.offsetY, this.frames[magicSprite.frame][0], this.frames[magicSprite.frame][1], this.frames[magicSprite.frame][2], this.frames[magicSprite.frame][3]);
          }
          magicSprite = null;
        } 
      }
    } 
  }
  
  /**
   * Returns the ids that getLevelGroup maps to each group: 0 gives 0 to 7, 1 gives 8 to 17, 2
   * gives 38 to 46, 3 gives 18 to 28 and 4 gives 29 to 37. Any other group returns null.
   */
  static int[] getRangeIndices(int paramInt) {
    int[] arrayOfInt = null;
    switch (paramInt) {
      case 0:
        arrayOfInt = new int[8];
        for (int i = 0; i < arrayOfInt.length; i++)
          arrayOfInt[i] = i; 
        break;
      case 1:
        arrayOfInt = new int[10];
        for (int i = 0; i < arrayOfInt.length; i++)
          arrayOfInt[i] = i + magicFirebomb; 
        break;
      case 2:
        arrayOfInt = new int[9];
        for (int i = 0; i < arrayOfInt.length; i++)
          arrayOfInt[i] = magicLightarrow + i; 
        break;
      case 3:
        arrayOfInt = new int[11];
        for (int i = 0; i < arrayOfInt.length; i++)
          arrayOfInt[i] = magicWoodbomb + i; 
        break;
      case 4:
        arrayOfInt = new int[9];
        for (int i = 0; i < arrayOfInt.length; i++)
          arrayOfInt[i] = magicTun + i; 
        break;
    } 

    return arrayOfInt;
  }
  
  /**
   * Boundaries are inclusive upper bounds: 7 gives 0, 17 gives 1, 28 gives 3 and 37 gives 4.
   * Everything above 37, including ids beyond 46, gives 2, and negative ids give 0.
   */
  static int getLevelGroup(int paramInt) {
    if (paramInt <= magicSurf)
      return 0; 
    if (paramInt > magicSurf && paramInt <= magicFireroll)
      return 1; 
    if (paramInt > magicFireroll && paramInt <= magicPoison)
      return 3; 
    if (paramInt > magicPoison && paramInt <= magicGallow)
      return 4; 
    return 2;
  }
  
  /**
   * Each group 0 to 4 has a fixed value; any other input keeps the initial default.
   */
  static int getColor(int paramInt) {
	    int i = 16777215;

	    switch (paramInt) {
	      case 0:
	        i = 12312063;
	        break;
	      case 1:
	        i = 16754253;
	        break;
	      case 2:
	        i = 15461166;
	        break;
	      case 3:
	        i = 6684216;
	        break;
	      case 4:
	        i = 13812400;
	        break;
	    } 
	    return i;
	  }
  
  /**
   * Groups 2 to 4 get single-character labels; an unknown group gets the same label as group 1.
   */
  static String getElementName(int paramInt) {
	    switch (paramInt) {
	      case 0:
	        return "Ваня";
	      case 1:
	        return "Оля";
	      case 2:
	        return "金";
	      case 3:
	        return "木";
	      case 4:
	        return "土";
	    }

    return "Оля";
  }
  
  /**
   * Valid only after loadMagic, and the instance cannot be updated or drawn afterwards since
   * sprites and data become null.
   */
  void dispose() {
    this.frames = null;
    this.image = null;
    for (int i = 0; i < this.sprites.length; i++)
      this.sprites[i] = null;
    this.sprites = null;
    this.data.release();
    this.data = null;
  }
}
