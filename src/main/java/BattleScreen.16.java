import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {
  static BattleScreen instance;
  public static int _DD0 = 35362;
  public static int _DD1 = 9038;
  public static int _DD2 = 51845;
  public static int _DD3 = 52495;
  public static int _DD4 = 27166;
  public static int _DD6 = 56852;
  public static int _DD7 = 4815;
  static GameCanvas canvas;
  static BattleUi battleUi;
  static boolean dialogShown;
  int filterMode = 0;
  static String[] textLines;
  int menuIndex = 0;
  int initTable;
  Vector events = new Vector();
  static int backColor;
  static int fadeRed;
  static int fadeGreen;
  static int fadeBlue;
  Image ballSmall;
  Image effectImage;
  Vector units = new Vector();
  static Random random;
  static int animTick;
  int gridCols;
  int gridRows;
  static int screenId;
  static String[] actionNames;
  static Image sharedImage;
  static Image cursorImage4;

  Unit activeFighter;
  Unit nextPlayerFighter = null;
  Unit nextEnemyFighter = null;
  Unit chosenMoveTarget = null;
  Unit chosenMove = null;
  Unit enemyFighter;
  Vector benchMembers = new Vector();
  Vector enemyParty = new Vector();
  Vector damageLog = new Vector();

  Vector appearRules = new Vector();
  int appearLevel = 0;
  int appearLevelPrev = 0;
  int cursorX = 0;
  int cursorY = 0;
  int maxCount = 0;
  int actionStep = 0;
  int introTick = 0;
  int enemyStartX = 0;
  int enemyEnterX = 0;
  int gridSize = 0;
  int actionFlag = 0;
  int difficulty = 1;
  int animFrame = 0;
  int endMode = 0;
  boolean dirty = false;
  Vector actionQueue = new Vector();
  int actionDelay = 15;
  int cooldown = 0;
  int actionTimer = 0;
  int attackBonus = 0;
  int defenseBonus = 0;
  int pendingCount = 0;
  int pendingActions = 0;
  int mapOffsetX = 0;
  int mapOffsetY = 0;
  int hoverIndex = 0;
  Image pieceImage9 = null;
  Image backgroundImage4 = null;
  int[][] cellPositions = (int[][])null;
  
  Image digitImage = null;
  Image attackBgImage = null;
  Image bgImage = null;
  Image boImage = null;
  Image backgroundImage3 = null;
  Image iconSheet = null;
  Image frameImage = null;
  Image leftCardImage = null;
  Image enemyPortrait = null;
  Image statusFrame = null;
  Image diwoImage = null;
  Image ballImage = null;
  Image normalAttackImage = null;
  Vector highlightRects = null;
  
  int selectedIndex = -1;
  Vector doneNodes = new Vector();
  
  int hoverIndex2 = 0;
  
  static void drawMarkupText(Graphics g, String text, int x, int y) {
    if (_DD3 != Constants._BB[3])
      return ;
    
    int old = g.getColor();
    g.setColor(backColor);
    
    String str1 = "";
    String str2;

    int n3, n2;

    n2 = text.indexOf("<", 0);
    if (n2 == -1) {
      g.drawString(text, x, y, 0);
      g.setColor(old);
      return;
    }

    Vector locals = new Vector();
    
    while (n2 != -1) {
      str1 =  text.substring(0,n2);
      if ((str1 != null) && (!str1.equals(""))) {
        locals.addElement(str1);
        text = text.substring(n2, text.length());
      }
      str2 = text.substring(0,3);
      locals.addElement(str2);
      text = text.substring(3, text.length());      
      n2 = text.indexOf("<", 0);
    }
    
    if ((text != null) && (!text.equals("")))
          locals.addElement(text);
    
    int size = locals.size();
    n3 = x;
    for (int idx = 0; idx < size; idx++) {
      str1 = (String)locals.elementAt(idx);

      if (str1.indexOf("<") != -1) {
        applyColorTag(g, str1);
        continue;
      }

      // 正文渲染：把 n3 累加当前字符串的像素宽度，得到下一段文字的 x 起点
      g.drawString(str1, n3, y, 0);
      n3 += canvas.font.stringWidth(str1);
    }
    
    locals = null;
    
    g.setColor(old);
  }

  static void applyColorTag(Graphics g, String str) {
    if (_DD1 != Constants._BB[1])
      return ;
    if (str.equals("<y>")) {
      backColor = 16776960;
      g.setColor(255,255,0);
    } else if (str.equals("<b>")) {
      backColor = 255;
      g.setColor(0,0,255);
    } else if (str.equals("<r>")) {
      backColor = 16711680;
      g.setColor(255,0,0);
    } else if (str.equals("<g>")) {
      backColor = 65280;
      g.setColor(0,255,0);
    } else if (str.equals("</>")) {
      backColor = 16777215;
      g.setColor(255,255,255);
    }
  }

  boolean decayEffect(Item item) {
    if (_DD0 != Constants._BB[0])
      return false;

    item.durability--;

    if (Item.isEquipment(item.itemId,this)) {
      if (item.durability <= 0) {
        getList(Item.getListId(item.itemId, this)).removeElement(item);
        queueMessage(new StringBuffer().append(Item.getItemName(item.itemId, this)).append("\u0418\u0437\u0447\u0435\u0441").toString());
        return true;
      }
    }
    else {
      if (item.durability <= 0) {
        queueMessage(new StringBuffer().append(Item.getItemName(item.itemId, this)).append("\u041f\u043e\u0432\u0440\u0435\u0436\u0434\u0451\u043d\u044b\u0439").toString());
        return true;
      }
    }
    return false;
  }

  void updateEffect(Item item) {
    if (_DD1 != Constants._BB[1])
      return ;

    item.animCounter--;

    if ((item.animCounter % 5 == 0) && (item.animCounter / 5 < item.durability)) 
        this.decayEffect(item);
    
  }

  void drawDialogBox(Graphics g, String[] lines, int x, int y, int w, int h, int selected) {
    if (_DD0 != Constants._BB[0])
      return ;

    drawFramedPanel(g, x, y, w, h, 0, 0, 100, -1, -1, 255, 5, 3, true);

    int old = g.getColor();
    g.setColor(255, 255, 255);

    int lineHeight = canvas.font.getHeight();

    for (int idx = 0; idx < lines.length; idx++) {
      g.drawString(lines[idx], x + 30, y + 5 + idx * lineHeight, 0);
    }
    g.drawImage(instance.cursorImage4, x + 5 + animTick / 6 % 2 * 2, y + 5 + selected * lineHeight, 0);
    g.setColor(old);
  }

  String getDisplayName(Unit unit, boolean withId) {
    if (_DD6 != Constants._BB[6])
      return null;

    if (unit.label == null) {
      if (withId)
        return Unit.loadName(unit.index, this);
      else
        return "";
    }

    if (withId)
        return new StringBuffer().append(unit.label).append("(").append(Unit.loadName(unit.index, this)).append(")").toString();

    return unit.label;
  }

  void loadBackgrounds(int type) {
    if (_DD1 != Constants._BB[1])
      return ;

    if (initTable == 72)
      type = 2;

    switch (type) {
    case 1: case 3:
      attackBgImage = GameMidlet.loadImage(attackBgImage, "/attack/attackbg2.png");
      bgImage = GameMidlet.loadImage(bgImage, "/attack/bg2.png");
      break;
    case 2:
      attackBgImage = GameMidlet.loadImage(attackBgImage, "/attack/attackbg4.png");
      bgImage = GameMidlet.loadImage(bgImage, "/attack/bg4.png");
      break;
    case 4: case 6:
      attackBgImage = GameMidlet.loadImage(attackBgImage, "/attack/attackbg3.png");
      bgImage = GameMidlet.loadImage(bgImage, "/attack/bg3.png");
      break;
    case 5:
      attackBgImage = GameMidlet.loadImage(attackBgImage, "/attack/attackbg1.png");
      bgImage = GameMidlet.loadImage(bgImage, "/attack/bg1.png");
      break;
    default:
      attackBgImage = GameMidlet.loadImage(attackBgImage, "/attack/attackbg4.png");
      bgImage = GameMidlet.loadImage(bgImage, "/attack/bg4.png");
    }
  }

  Unit findAliveUnit(Vector list, Unit skip1, Unit skip2) {
    if (_DD1 != Constants._BB[1])
      return null;

    Unit unit = (Unit)null;
    int size = list.size();
    for (int idx = 0; idx < size; idx++) {
      unit = (Unit)list.elementAt(idx);
      if ((unit.visible) && (unit != skip1) && (unit != skip2))
        return unit;
    }
    return null;
  }

  int pickWeightedId(int dice) {
    if (_DD0 != Constants._BB[0])
      return 0;

    int size = this.appearRules.size();
    int cumulative = 0;
    for (int idx = 0; idx < size; idx++) {
      int[] entry = (int[])this.appearRules.elementAt(idx);
      cumulative += entry[1];
      if (dice < cumulative) return entry[0];
    }
    return ((int[])this.appearRules.elementAt(0))[0];
  }

  void spawnEnemies() {
    if (_DD6 != Constants._BB[6])
      return ;

    int count = GameMidlet.randomInt(random, maxCount) + 1;
    for (int idx = 0; idx < count; idx++) {
      int index = pickWeightedId(GameMidlet.randomInt(random, 101));
      int level = GameMidlet.randomInt(random, appearLevel - appearLevelPrev) + appearLevelPrev;

      if (GameMidlet.randomInt(random, 10) == 0)
        level = 1;

      Unit enemy = spawnUnit(index, level, "灵兽", cursorX, cursorY);
      enemyParty.addElement(enemy);
    }
  }

  void startBattle() {
    if (_DD4 != Constants._BB[4])
      return ;

    if (!anySelected()) {
      Unit first = (Unit)units.elementAt(0);
      first.visible = true;
      first.hp = 1;
    }

    if (dialogShown) {
      battleUi.startPhase(2);
    }

    endMode = 0;
    damageLog.removeAllElements();

    int size = units.size();
    int idx = 0;
    for (int remaining = 5; (remaining > 0) && (idx < size); remaining--) {
      Unit unit = (Unit)units.elementAt(idx);
      if (isSelectable(unit)) {
        benchMembers.addElement(unit);
        idx++;
      }
      else {
        remaining++;
        idx++;
      }
    }

    fadeRed = -1;
    fadeGreen = -1;
    fadeBlue = -1;
    actionStep = 0;
    introTick = 0;
    enemyStartX = -70;
    actionDelay = 15;
    enemyEnterX = canvas.getWidth() + 70;
    actionFlag = 0;
    animFrame = 0;
    difficulty = 1;

    startLoading();
    loadBackgrounds(filterMode);

    addProgress(10, false);
    boImage = GameMidlet.loadImage(boImage, "/attack/bo.png");
    gridSize = -2 * boImage.getWidth();

    activeFighter = findAliveUnit(benchMembers, activeFighter, null);
    activeFighter.startFadeOut();

    if (!dirty) {
      spawnEnemies();
    }

    enemyFighter = findAliveUnit(enemyParty, enemyFighter, null);
    enemyFighter.startFadeOut();

    this.nextPlayerFighter = null;
    this.nextEnemyFighter = null;
    this.chosenMoveTarget = null;
    this.chosenMove = null;

    leftCardImage = Unit.loadImage(activeFighter.index, this);
    if (activeFighter.index != enemyFighter.index)
        enemyPortrait = Unit.loadImage(enemyFighter.index, this);
    else {
        enemyPortrait = leftCardImage;
    }

    backgroundImage3 = GameMidlet.loadImage(backgroundImage3, "/attack/attackframe.png");

    iconSheet = GameMidlet.loadImage(iconSheet, "/attack/attackball.png");

    diwoImage = GameMidlet.loadImage(diwoImage, "/diwo.png");

    normalAttackImage = GameMidlet.loadImage(normalAttackImage, "/normalattack.png");

    effectImage = GameMidlet.loadImage(effectImage, "/myeffect.png");

    ballSmall = GameMidlet.loadImage(ballSmall, "/ball.png");

    actionQueue.removeAllElements();

    addProgress(10, true);

    activeFighter.startFadeOut();
    enemyFighter.startFadeOut();

    screenId = 16;
  }

  void startScrolling() {
    if (_DD2 != Constants._BB[2])
      return ;

    difficulty = 2;
    animFrame = 0;
    actionFlag = canvas.getWidth();
  }

  int drawStatusRow(Graphics g, int x, int y, int current, int max, int idx) {
    if (_DD6 != Constants._BB[6])
      return 0;

    int old = 0;
    GameMidlet.drawSprite(g, statusFrame, x, y, 26, 13, idx);
    old += 30;
    old += drawNumber(g, (long) current, x + old, y + 2);
    GameMidlet.drawSprite(g, digitImage, x + old, y + 1, 6, 9, 10);
    old += 6;
    old += drawNumber(g, (long) max, x + old, y + 2);

    return old;
  }

  int backgroundColor(int type) {
    if (_DD7 != Constants._BB[7])
      return 0;

    int color = 0;
    switch (type) {
    case 1: case 3:
      color = 10018920;
      break;
    case 2:
      color = 14198824;
      break;
    case 4: case 6:
      color = 16302176;
      break;
    case 5:
      color = 9053;
      break;
    default:
    }

    return color;
  }

  int countAlive(Vector list) {
    if (_DD6 != Constants._BB[6])
      return 0;

    int count = 0;
    int size = list.size();
    for (int idx = 0; idx < size; idx++) {
      if (((Unit)list.elementAt(idx)).visible)
        count++;
    }
    return count;
  }

  void paintBattle(Graphics g) {
    if (_DD3 != Constants._BB[3])
      return ;
    int a = 0;
    int b = 0;
    int c = canvas.font.getHeight();
    int bandHeight;
    int bandHeight2;
    if (canvas.getHeight() == 128)
    {
      bandHeight = 5 * 4;
      bandHeight2 = 5 * 4;
    }
    else if (canvas.getHeight() <= 220) {
        bandHeight = c * 3 - (c - 13) +5;
        bandHeight2 = c * 3 - (c - 13) +5;
      } else {
        bandHeight = c * 3 - (c - 13) +5;
        bandHeight2 = c * 3 - (c - 13) +5;
      }
    
    int topBandY = 0;
    int botBandY = canvas.getHeight() - bandHeight2;
    if (canvas.getHeight() > 300) {
        topBandY = (canvas.getHeight() - 220) / 2;
        botBandY = canvas.getHeight() - topBandY - bandHeight2;
    }
    int old = g.getColor();
    int n22 = 160 / 2;
    int n23  = 0;
    int n24 = (canvas.getHeight() - n22) / 2;
    if (canvas.getHeight() > 300) {
        drawBackground(g);
    }
    
    g.setColor(backgroundColor(filterMode));
    g.fillRect(0, topBandY, canvas.getWidth(), botBandY - topBandY + bandHeight2);

    for (int offset = actionStep; offset < canvas.getWidth(); offset += bgImage.getWidth()) {
      g.drawImage(bgImage, offset, n24, 0);
    }

    int n16 = 0;
    g.fillRect(0, n24 + bgImage.getHeight(), canvas.getWidth(), 32);

    int n17 = 0;

    int n15 = 0;
    int n14;
    if (canvas.getWidth() == 128)
    {
    	 n15 = (canvas.getWidth() - 40) / 2 - leftCardImage.getWidth();
         n14 = (canvas.getWidth() - 40) / 2 + 40 + enemyPortrait.getWidth();
    }
    else if (canvas.getWidth() <= 176)
    {
    	n15 = (canvas.getWidth() - 60) / 2 - leftCardImage.getWidth();
        n14 = (canvas.getWidth() - 60) / 2 + 60 + enemyPortrait.getWidth();
    }
    else {
        n15 = (canvas.getWidth() - 80) / 2 - leftCardImage.getWidth();
        n14 = (canvas.getWidth() - 80) / 2 + 80 + enemyPortrait.getWidth();
    }
    
    int n13 = n24 + n22 - 10;

    this.cooldown = this.enemyStartX;
    this.actionTimer = (n13 - leftCardImage.getHeight());
    this.attackBonus = leftCardImage.getWidth();
    this.defenseBonus = leftCardImage.getHeight();

    this.pendingCount = (this.enemyEnterX - enemyPortrait.getWidth());
    this.pendingActions = (n13 - enemyPortrait.getHeight());
    this.mapOffsetX = enemyPortrait.getWidth();
    this.mapOffsetY = enemyPortrait.getHeight();
    
    if ((this.activeFighter.state != 1) && (this.activeFighter.state != 6)) {
        this.activeFighter.draw(g, leftCardImage, this.enemyStartX, n13 - leftCardImage.getHeight(), -1);
        this.enemyFighter.draw(g, enemyPortrait, this.enemyEnterX - enemyPortrait.getWidth(), n13 - enemyPortrait.getHeight(), 1);
    } else {
        this.enemyFighter.draw(g, enemyPortrait, this.enemyEnterX - enemyPortrait.getWidth(), n13 - enemyPortrait.getHeight(), 1);

        this.activeFighter.draw(g, leftCardImage, this.enemyStartX, n13 - leftCardImage.getHeight(), -1);
    }

    if (this.introTick >= 34) {
        if ((this.enemyStartX < n15) && (this.activeFighter.state == 4)) 
        {
           this.enemyStartX += 8;
           if (this.enemyStartX >= n15) {
               this.enemyStartX = n15;
               this.activeFighter.startIdle();
           }
        }

        if ((this.enemyStartX == n15) && (this.enemyEnterX > n14) && (this.enemyFighter.state == 4)) 
        {
           enemyEnterX -= 8;

           if (enemyEnterX <= n14) {
               enemyEnterX = n14;
               enemyFighter.startIdle();
               startScrolling();
           }
        }
    }

    int n11 = gridSize;

    int boHeight = 0;

    g.setColor(0, 0, 0);
    g.fillRect(0, n24 + n22 / 2 - introTick - 110, canvas.getWidth(), 110);
    g.fillRect(0, n24 + n22 / 2 + introTick, canvas.getWidth(), 110);

    drawPanel(g, actionFlag,(canvas.getHeight() - backgroundImage3.getHeight()) / 2);

    if (difficulty != 1)
    {
      drawFramedPanel(g, 0, topBandY, canvas.getWidth(), bandHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);

      g.setColor(MagicPlayer.getColor(Unit.computeStat(this.activeFighter.index, instance)));

      if ((this.activeFighter.state != 4) && (this.activeFighter.state != 7))
      {
          int offset = 3;

          offset += drawStatusRow(g, offset, topBandY + c + 3, this.activeFighter.hp, this.activeFighter.lastMaxHp, 0);
          offset += 2;
          offset += drawLabeledValue(g, offset, topBandY + c + 3, this.activeFighter.attack, 8);

          g.drawString(new StringBuffer().append(getDisplayName(this.activeFighter, false)).append("(").append(Unit.loadName(this.activeFighter.index, this)).append(")").toString(), 0, topBandY + 3, 0);
          offset = canvas.font.stringWidth(new StringBuffer().append(getDisplayName(this.activeFighter, false)).append("(").append(Unit.loadName(this.activeFighter.index, this)).append(")").toString());

          g.drawString(getLabel(this.activeFighter.initRoll), offset += 5, topBandY + 3, 0);
          offset += canvas.font.stringWidth(getLabel(this.activeFighter.initRoll));

          instance.drawAttackRow(g, this.activeFighter.turnCount, offset, topBandY + 3);

          int n7 = topBandY + 13 + c;

          offset = 3;
          int n27 = drawLabeledValue(g, offset, n7 + 3, this.activeFighter.defense, 2);
          offset = 3 + n27;
          g.setColor(255, 255, 255);
          if (this.activeFighter.itemSlot1 == null) {
              g.drawString("\u041d\u0435\u0442 \u0448\u043c\u043e\u0442\u0430", offset, n7 + 3, 0);
          } else {
               GameMidlet.drawSprite(g, Item.getItemImage(this.activeFighter.itemSlot1.itemId, this), offset, n7 + 3, 16, 16, Item.getItemFrame(this.activeFighter.itemSlot1.itemId, this));

              g.drawString(Item.getItemName(this.activeFighter.itemSlot1.itemId, this), offset + 20, n7 + 3, 0);
          }
      }
      else {
          g.setColor(255, 255, 255);
          String s = "\u041f\u043e\u0434\u0433\u0430\u0442\u043e\u0432\u043a\u0430";
          g.drawString(s, (canvas.getWidth() - canvas.font.stringWidth(s)) / 2, topBandY + (bandHeight - c) / 2, 0);
      }

      drawFramedPanel(g, 0, botBandY, canvas.getWidth(), bandHeight2, 100, 0, 100, 255, 100, 100, 2, 2, true);

      g.setColor(MagicPlayer.getColor(Unit.computeStat(this.enemyFighter.index, instance)));
      if ((this.enemyFighter.state != 4) && (this.enemyFighter.state != 7))
      {
          int offset = 3;

          offset += drawStatusRow(g, offset, botBandY + c + 3, this.enemyFighter.hp, this.enemyFighter.lastMaxHp, 0);
          offset += 2;
          offset += drawLabeledValue(g, offset, botBandY + c + 3, this.enemyFighter.attack, 8);

          g.drawString(new StringBuffer().append(getDisplayName(this.enemyFighter, false)).append("(").append(Unit.loadName(this.enemyFighter.index, this)).append(")").toString(), 0, botBandY + 3, 0);
          offset = canvas.font.stringWidth(new StringBuffer().append(getDisplayName(this.enemyFighter, false)).append("(").append(Unit.loadName(this.enemyFighter.index, this)).append(")").toString());

          g.drawString(getLabel(this.enemyFighter.initRoll), offset += 5, botBandY + 3, 0);
          offset += canvas.font.stringWidth(getLabel(this.enemyFighter.initRoll));

          instance.drawAttackRow(g, this.enemyFighter.turnCount, offset, botBandY + 3);

          int n9 = botBandY + 13 + c;

          offset = 3;
          int n29 = drawLabeledValue(g, offset, n9 + 3, this.enemyFighter.defense, 2);
          offset = 3 + n29;

          g.setColor(255, 255, 255);
          if (this.enemyFighter.itemSlot1 == null) {
              g.drawString("\u041d\u0435\u0442 \u0448\u043c\u043e\u0442\u0430", offset, n9 + 3, 0);
          } else {
        	  
              GameMidlet.drawSprite(g, Item.getItemImage(this.enemyFighter.itemSlot1.itemId, this), offset, n9 + 3, 16, 16, Item.getItemFrame(this.enemyFighter.itemSlot1.itemId, this));

              g.drawString(Item.getItemName(this.enemyFighter.itemSlot1.itemId, this), offset + 20, n9 + 3, 0);
          }
      }
      else {
          g.setColor(255, 255, 255);
          String s = "\u041f\u043e\u0434\u0433\u0430\u0442\u043e\u0432\u043a\u0430";
          g.drawString(s, (canvas.getWidth() - canvas.font.stringWidth(s)) / 2, botBandY + (bandHeight2 - c) / 2, 0);
      }
    }

    GameMidlet.drawSprite(g, diwoImage, 0, topBandY + bandHeight, 13, 13, 0);

    int currentX = 15;
    int benchTotal = this.benchMembers.size();
    int benchAlive = countAlive(this.benchMembers);
    for (int i = 0; i < benchTotal; i++) {
      if (i < benchAlive) {
        int randomIdx = GameMidlet.randomInt(random, benchAlive);
        int frameY = (i == randomIdx) ? animTick / 3 % 2 : 0;
        GameMidlet.drawSprite(g, ballSmall, currentX + i * 12, topBandY + bandHeight + frameY, 12, 12, 0);
      }
      else {
        GameMidlet.drawSprite(g, ballSmall, currentX + i * 12, topBandY + bandHeight, 12, 12, 1);
      }
    }
    
    
    // 敌方队伍的剩余数量指示
    GameMidlet.drawSprite(g, diwoImage, canvas.getWidth() - 13, botBandY - 13, 13, 13, 1);    

    currentX = canvas.getWidth() - 25;
    int enemyTotal = this.enemyParty.size();
    int enemyAlive = countAlive(this.enemyParty);
    for (int i = 0; i < enemyTotal; i++) {
      if (i < enemyAlive) {
        int randomIdx = GameMidlet.randomInt(random, enemyAlive);
        int frameY = (i == randomIdx) ? animTick / 3 % 2 : 0;
        GameMidlet.drawSprite(g, ballSmall, currentX - i * 12, botBandY - 15 - frameY, 12, 12, 0);
      }
      else {
        GameMidlet.drawSprite(g, ballSmall, currentX - i * 12, botBandY - 15, 12, 12, 1);
      }
    }

    if (difficulty == 0)
      drawArrows(g, true,false);

    g.setColor(old);
  }

  int drawLabeledValue(Graphics g, int x, int y, int value, int frame) {
    if (_DD6 != Constants._BB[6])
      return 0;

    int old = 0;
    GameMidlet.drawSprite(g, this.statusFrame, x, y, 26, 13, frame);
    old += 30;
    old += drawNumber(g, (long) value, x + old, y + 2);
    return old;
  }

  int drawAttackRow(Graphics g, int value, int x, int y) {
    if (_DD0 != Constants._BB[0])
      return 0;

    int old = 0;
    GameMidlet.drawSprite(g, instance.statusFrame, x, y, 26, 13, 13);
    old += 25;
    old += instance.drawNumber(g, (long) value, x + old, y + 2);
    return old;
  }

}
