import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {
  static GameCanvas canvas;
  static Image loadingIcon;
  static String message;
  static int prevScreen;
  static String[] messageLines2;
  static Vector cachedList;
  static String cachedText;
  boolean hasMessage = false;
  static String[] messageLines;
  int maxHeight = 999;
  int cursorY2 = 0;
  int menuIndex = 0;
  static Random random;
  static int animTick;
  static int screenId;
  Image backgroundImage4;
  Image headImageCache;
  static Image arrowImage;
  Image attackBgImage;
  int step = 1;
  static Vector screenHistory;
  int counter2 = 0;
  Creature[] effectArray;
  Vector damageList = new Vector();
  int hoverIndex = 0;
  Building player;
  Image hoverImage;
  int[][] frameRects1;
  Image oldWomanImage;
  int[][] frameRects3;
  Image buttonImage2;
  int[][] frameRects2;
  Image boyImage;
  int[][] frameRects5;
  Image girlImage;
  int[][] frameRects4;
  Image pieceImage6;
  int[][] frameRects6;
  Image pieceImage7;
  int[][] frameRects7;
  Image cattleImage;
  int[][] frameRects8;
  Image pieceImage9;
  int[][] cellPositions;
  Image groundOldManImage;
  int[][] frameRects10;
  Image fairyImage;
  int[][] frameRects11;
  Image pieceImage12;
  int[][] frameRects12;
  Image butterflyImage;
  int[][] frameRects13;
  Image dragonImage;
  int[][] frameRects14;
  Image beautyImage;
  int[][] frameRects15;
  Image cardFrame;
  int[][] frameRects16;
  Image pieceImage17;
  int[][] cellTable;
  Image frameImage;
  int[][] frameRects18;
  Image pieceImage19;
  int[][] frameRects19;
  Image pieceImage20;
  int[][] frameRects20;
  Image iconImage2;
  int[][] frameRects21;
  Image ballImage;
  int[][] frameRects22;
  Image bgImage2;
  int[][] frameRects23;
  Image buttonImage;
  int[][] frameRects24;
  Image cursorImage2;
  int[][] frameRects25;
  Vector activeEntries = new Vector();
  Vector emptySlots = new Vector();
  Vector bag = new Vector();
  Vector particles;
  Vector pendingList;
  int selectedIndex = -1;
  Vector itemBag = new Vector();
  Vector activeNodes = new Vector();
  Vector doneNodes = new Vector();
  Vector failedNodes = new Vector();
  Vector foeList = new Vector();
  Vector spareNodes = new Vector();
  static boolean confirmPending;
  int hoverIndex2 = 0;
  // integrity values; each method does nothing unless its value matches Constants.guards
  public static int guard0 = 35362;
  public static int guard1 = 9038;
  public static int guard2 = 51845;
  public static int guard3 = 52495;
  public static int guard4 = 27166;
  public static int guard5 = 56082;
  public static int guard6 = 56852;
  public static int guard7 = 4815;

  Image getHeadImage(int uint) {
    if (guard2 != Constants.guards[2])
      return null;
    switch (uint) {
      case 1:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/18.png");
        return headImageCache;
      case 2:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/15.png");
        return headImageCache;
      case 3:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/14.png");
        return headImageCache;
      case 4:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/11.png");
        return headImageCache;
      case 5:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/16.png");
        return headImageCache;
      case 6:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/2.png");
        return headImageCache;
      case 7:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/17.png");
        return headImageCache;
      case 9:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/17.png");
        return headImageCache;
      case 10:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/19.png");
        return headImageCache;
      case 11:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/20.png");
        return headImageCache;
      case 12:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/3.png");
        return headImageCache;
      case 13:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/22.png");
        return headImageCache;
      case 14:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/8.png");
        return headImageCache;
      case 15:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/20.png");
        return headImageCache;
      case 16:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/1.png");
        return headImageCache;
      case 17:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/13.png");
        return headImageCache;
      case 18:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/4.png");
        return headImageCache;
      case 19:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/5.png");
        return headImageCache;
      case 20:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/6.png");
        return headImageCache;
      case 21:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/7.png");
        return headImageCache;
      case 22:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/21.png");
        return headImageCache;
      case 23:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/10.png");
        return headImageCache;
      case 24:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/12.png");
        return headImageCache;
      case 25:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/22.png");
        return headImageCache;
    }
    return null;
  }

  // Reads a count byte followed by that many 4-byte rectangles.
  int[][] loadFrameTable(String path) {
    if (guard5 != Constants.guards[5])
      return null;
    int[][] rects = null;
    try {
      InputStream din = getClass().getResourceAsStream(path);
      int count = din.read();
      rects = new int[count][4];
      for (int i = 0; i < count; i++)
        for (int n = 0; n < 4; n++)
          rects[i][n] = din.read();

      din.close();
    } catch (Exception ex) {
    }
    return rects;
  }

  int[] pickFrameAlt(Creature creature, String path, int[][] rects) {
    if (guard7 != Constants.guards[7])
      return null;
    int kind = ((Building) creature).facing;
    int walk = ((Building) creature).walkTick;
    if (rects == null)
      rects = getFrameRects(creature.type, creature);

    int[] result;
    int i = 0;
    if (animTick / 7 % 2 == 0)
      result = rects[0];
    else
      result = rects[1];

    return result;
  }

  int[] pickFrame(Creature creature, String path, int[][] rects) {
    if (guard6 != Constants.guards[6])
      return null;
    int kind = ((Building) creature).facing;
    int walk = ((Building) creature).walkTick;
    if (rects == null)
      rects = getFrameRects(creature.type, creature);

    int[] result = null;
    int i = 0;
    switch (kind) {
      case -1:
        if (walk == 0) {
          result = rects[9];
          break;
        }
        if (walk / 5 % 2 == 0)
          result = rects[10];
        else
          result = rects[11];
        break;
      case 0:
        if (walk == 0)
          result = rects[3];
        else if (walk / 5 % 2 == 0)
          result = rects[4];
        else
          result = rects[5];
        break;
      case 1:
        if (walk == 0)
          result = rects[6];
        else if (walk / 5 % 2 == 0)
          result = rects[7];
        else
          result = rects[8];
        break;
      case 2:
        if (walk == 0)
          result = rects[0];
        else if (walk / 5 % 2 == 0)
          result = rects[1];
        else
          result = rects[2];
        break;
    }
    return result;
  }

  int[] selectFrames(Creature creature, int[][] rects) {
    if (guard3 != Constants.guards[3])
      return null;
    int kind = ((Building) creature).facing;
    int walk = ((Building) creature).walkTick;
    if (rects == null)
      rects = getFrameRects(creature.type, creature);

    int[] result = null;
    int i = 0;
    switch (kind) {
      case -1:
      case 1:
        if (walk == 0)
          result = rects[6];
        else if (walk / 5 % 2 == 0)
          result = rects[7];
        else
          result = rects[8];
        break;
      case 0:
        if (walk == 0)
          result = rects[3];
        else if (walk / 5 % 2 == 0)
          result = rects[4];
        else
          result = rects[5];
        break;
      case 2:
        if (walk == 0)
          result = rects[0];
        else if (walk / 5 % 2 == 0)
          result = rects[1];
        else
          result = rects[2];
        break;
    }
    return result;
  }

  int[] frameForKind(int unit, Creature creature) {
    if (guard5 != Constants.guards[5])
      return null;
    int[] result = null;
    switch (mapType(unit)) {
      case 0:
        return null;
      case 1:
        result = selectFrames(creature, frameRects1);
        break;
      case 2:
        result = selectFrames(creature, frameRects2);
        break;
      case 3:
        result = selectFrames(creature, frameRects3);
        break;
      case 4:
        result = selectFrames(creature, frameRects4);
        break;
      case 5:
        result = selectFrames(creature, frameRects5);
        break;
      case 6:
        result = selectFrames(creature, frameRects6);
        break;
      case 7:
        result = selectFrames(creature, frameRects7);
        break;
      case 8:
        result = selectFrames(creature, frameRects8);
        break;
      case 9:
        result = selectFrames(creature, cellPositions);
        break;
      case 10:
        result = selectFrames(creature, frameRects10);
        break;
      case 11:
        result = selectFrames(creature, frameRects11);
        break;
      case 12:
        result = selectFrames(creature, frameRects12);
        break;
      case 13:
        result = selectFrames(creature, frameRects13);
        break;
      case 14:
        result = selectFrames(creature, frameRects14);
        break;
      case 15:
        result = selectFrames(creature, frameRects15);
        break;
      case 16:
        result = selectFrames(creature, frameRects16);
        break;
      case 17:
        result = selectFrames(creature, cellTable);
        break;
      case 18:
        result = selectFrames(creature, frameRects18);
        break;
      case 19:
        result = selectFrames(creature, frameRects19);
        break;
      case 20:
        result = selectFrames(creature, frameRects20);
        break;
      case 21:
        result = selectFrames(creature, frameRects21);
        break;
      case 22:
        result = selectFrames(creature, frameRects22);
        break;
      case 23:
        result = selectFrames(creature, frameRects23);
        break;
      case 24:
        result = selectFrames(creature, frameRects24);
        break;
      case 25:
        result = selectFrames(creature, frameRects25);
        break;
    }
    return result;
  }

  void drawBackground(Graphics g) {
    if (guard5 != Constants.guards[5])
      return;
    int sq_width = 30;
    int sq_height = 30;
    int c = canvas.getWidth() / sq_width;
    if (canvas.getWidth() % sq_width > 0)
      c++;

    c += 2;
    int r = canvas.getHeight() / sq_height;
    if (canvas.getHeight() % sq_height > 0)
      r++;

    r += 2;
    int color = 0;
    int incx = animTick / 4 % sq_width * -2;
    for (int i = 0; i < r; i++) {
      if (i % 2 == 0)
        color = 0x4A251C;
      else
        color = 0x814030;

      for (int j = 0; j < c; j++) {
        g.setColor(color);
        g.fillRect(incx + j * sq_width, incx + i * sq_height, sq_width, sq_height);
        if (color == 0x814030)
          color = 0x4A251C;
        else
          color = 0x814030;
      }
    }
  }

  void clearFrames(int unit) {
    if (guard3 != Constants.guards[3])
      return;
    switch (mapType(unit)) {
      case 1:
        hoverImage = null;
        frameRects1 = null;
        break;
      case 2:
        buttonImage2 = null;
        frameRects2 = null;
        break;
      case 3:
        oldWomanImage = null;
        frameRects3 = null;
        break;
      case 4:
        girlImage = null;
        frameRects4 = null;
        break;
      case 5:
        boyImage = null;
        frameRects5 = null;
        break;
      case 6:
        pieceImage6 = null;
        frameRects6 = null;
        break;
      case 7:
        pieceImage7 = null;
        frameRects7 = null;
        break;
      case 8:
        cattleImage = null;
        frameRects8 = null;
        break;
      case 9:
        pieceImage9 = null;
        cellPositions = null;
        break;
      case 10:
        groundOldManImage = null;
        frameRects10 = null;
        break;
      case 11:
        fairyImage = null;
        frameRects11 = null;
        break;
      case 12:
        pieceImage12 = null;
        frameRects12 = null;
        break;
      case 13:
        butterflyImage = null;
        frameRects13 = null;
        break;
      case 14:
        dragonImage = null;
        frameRects14 = null;
        break;
      case 15:
        beautyImage = null;
        frameRects15 = null;
        break;
      case 16:
        cardFrame = null;
        frameRects16 = null;
        break;
      case 17:
        pieceImage17 = null;
        cellTable = null;
        break;
      case 18:
        frameImage = null;
        frameRects18 = null;
        break;
      case 19:
        pieceImage19 = null;
        frameRects19 = null;
        break;
      case 20:
        pieceImage20 = null;
        frameRects20 = null;
        break;
      case 21:
        iconImage2 = null;
        frameRects21 = null;
        break;
      case 22:
        ballImage = null;
        frameRects22 = null;
        break;
      case 23:
        bgImage2 = null;
        frameRects23 = null;
        break;
      case 24:
        buttonImage = null;
        frameRects24 = null;
        break;
      case 25:
        cursorImage2 = null;
        frameRects25 = null;
        break;
    }
  }

  void spawnParticles(int xx, int yy, int width, int height) {
    if (guard5 != Constants.guards[5])
      return;
    particles = new Vector();
    int sq_height;
    for (int i = 1; i < (sq_height = height / 10); i++) {
      int[] particle = {
          GameMidlet.randomInt(random, width) + xx, i * 10 + yy, GameMidlet.randomInt(random, 20) + 10, GameMidlet.randomInt(random, 2) + 2,
          GameMidlet.randomInt(random, 10) + 10, GameMidlet.randomInt(random, 2)
      };

      particles.addElement(particle);
    }
  }

  void updateParticles() {
    if (guard6 != Constants.guards[6])
      return;
    int c = particles.size();
    for (int i = 0; i < c; i++) {
      int[] particle = (int[]) particles.elementAt(i);
      particle[0] -= particle[4];
      if (particle[0] + particle[2] < 0) {
        particle[0] = canvas.getWidth();
        particle[2] = GameMidlet.randomInt(random, 20) + 10;
        particle[3] = GameMidlet.randomInt(random, 2) + 2;
        particle[4] = GameMidlet.randomInt(random, 10) + 10;
        particle[5] = GameMidlet.randomInt(random, 2);
      }
    }
  }

  static void drawArrows(Graphics g, boolean left, boolean right) {
    if (guard4 != Constants.guards[4])
      return;
    if (left)
      GameMidlet.drawRegion(g, arrowImage, 0, canvas.getHeight() - 8, 10, 8, 1);

    if (screenId == 2 || screenId == 16)
      GameMidlet.drawRegion(g, arrowImage, canvas.getWidth() - 10 - animTick / 3 % 2 * 2, canvas.getHeight() - 8, 10, 8, 2);
    else if (right)
      GameMidlet.drawRegion(g, arrowImage, canvas.getWidth() - 10, canvas.getHeight() - 8, 10, 8, 0);
  }

  void drawLoading(Graphics g) {
    if (guard6 != Constants.guards[6])
      return;
    int color = g.getColor();
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    int h = 30;
    int w = canvas.getWidth() - 6;
    int x = 3;
    int y = (canvas.getHeight() - h >> 1) - 30;
    String string = "\u88c5\u8f7d\u4e2d";
    g.setColor(255, 255, 255);
    g.drawString(string, canvas.getWidth() - GameCanvas.font.stringWidth(string) >> 1, y - GameCanvas.font.getHeight() - 5, 0);
    drawFramedPanel(g, x, y, w, h, 100, 0, 0, 250, -1, -1, 5, 2, true);
    w = canvas.getWidth() - 20;
    x = 10;
    h = 10;
    y = (canvas.getHeight() - h >> 1) - 30;
    drawProgressBox(g, x, y, w, h, 0);
    g.setColor(255, 255, 0);
    g.fillRect(x + 3, y + 3, (int) ((long) ((w - 6) * 100) * menuIndex / cursorY2 / 100L), h - 4);
    g.drawImage(loadingIcon, canvas.getWidth() - loadingIcon.getWidth() >> 1, y + h + 10, 0);
    g.setColor(color);
  }

  void drawProgressBox(Graphics g, int x, int y, int w, int h, int color) {
    if (guard5 != Constants.guards[5])
      return;
    int c = g.getColor();
    g.setColor(0, 0, 0);
    g.drawRect(x, y, w, h);
    x++;
    y++;
    w -= 2;
    h -= 2;
    g.setColor(255, 255, 255);
    g.drawRect(x, y, w, h);
    x++;
    y++;
    w--;
    h--;
    g.setColor(color);
    g.fillRect(x, y, w, h);
    g.setColor(c);
  }

  void addProgress(int quantity, boolean complete) {
    if (guard5 != Constants.guards[5])
      return;
    if (screenId != 15)
      startLoading();

    menuIndex += quantity;
    if (complete)
      menuIndex = cursorY2;

    if (menuIndex > cursorY2)
      menuIndex = cursorY2;

    canvas.repaint();
    canvas.serviceRepaints();
  }

  void startLoading() {
    if (guard1 != Constants.guards[1])
      return;
    cursorY2 = 100;
    menuIndex = 0;
    screenId = 15;
    canvas.repaint();
    canvas.serviceRepaints();
  }

  int distanceX(int startX, int startY, int endX, int endY) {
    if (guard1 != Constants.guards[1])
      return 0;
    int offset = 0;
    if (startX < endX || // is left of
        startX > endX) // is right of
      offset += Math.abs(startX - endX);

    return offset;
  }

  int distanceY(int startX, int startY, int endX, int endY) {
    if (guard3 != Constants.guards[3])
      return 0;
    int offset = 0;
    if (startY < endY || startY > endY)
      offset += Math.abs(startY - endY);

    return offset;
  }

  boolean isWithin(int dist, int startX, int startY, int endX, int endY) {
    if (guard0 != Constants.guards[0])
      return false;
    if (distanceX(startX, startY, endX, endY) <= dist && distanceY(startX, startY, endX, endY) <= dist) {
      return true;
    }
    return false;
  }

  static void enterMessage(String mes) {
    if (guard7 != Constants.guards[7])
      return;
    setFadeColor(200, 0, 0);
    prevScreen = screenId;
    screenId = 8;
    messageLines2 = null;
    confirmPending = false;
    message = mes;
  }

  Vector getList(int tab_type) {
    if (guard0 != Constants.guards[0])
      return null;
    switch (tab_type) {
      case 0:
        return itemBag;
      case 1:
        return activeNodes;
      case 2:
        return doneNodes;
      case 3:
        return failedNodes;
      case 4:
        return foeList;
      case 5:
        return spareNodes;
    }
    return null;
  }

  boolean containsId(Vector list, int id) {
    if (guard6 != Constants.guards[6])
      return false;
    if (list == null)
      return false;

    int size = list.size();
    for (int i = 0; i < size; i++)
      if (((Item) list.elementAt(i)).id == id)
        return true;

    return false;
  }

  void resetState(int counter) {
    if (guard5 != Constants.guards[5])
      return;
    if (cachedList != null) {
      cachedList.removeAllElements();
      cachedText = null;
      cachedList = null;
      cachedText = null;
      messageLines = null;
      hasMessage = false;
      maxHeight = 999;
    }
    if (bag == null)
      bag = new Vector();
    else
      bag.removeAllElements();

    effectArray = null;
    effectArray = addObject(effectArray, player);
    damageList.removeAllElements();
    screenHistory.removeAllElements();
    loadRoles(counter);
    loadEvents(counter);
  }

  void updateEntry(Quest entry, boolean includeCompleted, boolean includeSpecial, boolean add) {
    if (guard7 != Constants.guards[7])
      return;
    if (entry.completed || entry.failed)
      return;

    if (entry.id == 0)
      return;
  }

  Quest findEntry2(int id) {
    if (guard6 != Constants.guards[6])
      return null;
    int size = activeEntries.size();
    for (int i = 0; i < size; i++) {
      Quest entry = (Quest) activeEntries.elementAt(i);
      if (entry.id == id)
        return entry;

      entry = null;
    }
    size = emptySlots.size();
    for (int i = 0; i < size; i++) {
      Quest entry = (Quest) emptySlots.elementAt(i);
      if (entry.id == id)
        return entry;

      entry = null;
    }
    return null;
  }

  void updateAll(boolean includeCompleted, boolean includeSpecial, boolean add) {
    if (guard7 != Constants.guards[7])
      return;
    int size = activeEntries.size();
    for (int i = 0; i < size; i++) {
      Quest entry = (Quest) activeEntries.elementAt(i);
      if (!entry.completed) {
        updateEntry(entry, includeCompleted, includeSpecial, add);
        entry = null;
      }
    }
    size = emptySlots.size();
    for (int i = 0; i < size; i++) {
      Quest entry = (Quest) emptySlots.elementAt(i);
      if (!entry.completed) {
        updateEntry(entry, includeCompleted, includeSpecial, add);
        entry = null;
      }
    }
  }

}
