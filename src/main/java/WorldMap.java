/*
 * Shows a world map screen: a scrolling map image with 24 named points. The player can cycle the
 * selection with keys, and in travel mode the avatar walks point by point to the chosen one before
 * that point's area map is entered. open() creates one shared instance in mapInstance and switches
 * BattleScreen.screenId to 72. handleKey sets targets, updateMovement moves the cursor toward them
 * on each tick, and drawMap renders the result. enterPoint or exitMap releases the instance and
 * restores the saved screen and player direction. Static fields carry the state that the static
 * exitMap and the instance both need.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldMap {
  public static final int MODE_NONE = 0;
  public static final int MODE_TRAVEL = 1;
  static int selected = 0;
  /**
   * Player direction captured in open() and written back to the player when the map is left by
   * either exit path.
   */
  static int savedDirection;
  static int mode = MODE_NONE;
  static int savedMode;
  /**
   * Screen id restored into BattleScreen.screenId when leaving. It is set on every construction.
   */
  static int returnScreen = -1;
  static WorldMap mapInstance;
  static BattleScreen game;

  Image mapImage;
  Image pointImage;
  /**
   * Position where the avatar stands when not walking. It is reset only in selectPoint, so
   * browsing moves curX/curY but not this.
   */
  int lastX = 0;
  int lastY = 0;
  /**
   * Index the current walk starts from. Path length and direction are measured against it, and
   * revert() returns here.
   */
  int startIndex = 0;
  int pathStep = 0;
  boolean moving = false;
  /**
   * Point coordinates to visit in order during a walk, indexed by pathStep. Each entry is {x, y}
   * in map pixels.
   */
  int[][] path = null;
  /**
   * View offset is zero or negative: the map image is drawn shifted left/up by this amount.
   */
  int offsetX = 0;
  int offsetY = 0;
  int tickCount = 0;
  int[][] points = null;
  String[] pointNames = null;
  boolean finished = false;
  /**
   * Countdown of ticks before exitMap is called automatically. A value of -1 means no countdown,
   * and while it runs handleKey ignores all keys.
   */
  int waitTicks = -1;

  int halfScreenWidth;
  int halfScreenHeight;
  int curX;
  int curY;
  /**
   * The value -1 marks "no target" on that axis, so no point may have a coordinate of -1. All
   * listed points are non-negative.
   */
  int targetX = -1;
  int targetY = -1;
  int stepSize = 1;

  public WorldMap(BattleScreen gameScreen, int startPoint, int mode, int delay, int returnTo) {
    returnScreen = returnTo;
    game = gameScreen;
    mapImage = GameMidlet.loadImage(mapImage, "/bigmap.png");
    pointImage = GameMidlet.loadImage(pointImage, "/mappoint.png");

    WorldMap.mode = mode;
    if (WorldMap.mode == MODE_NONE) {
      stepSize = 6;
    } else {
      stepSize = 6;
    }
    waitTicks = delay;

    // Subtraction binds tighter than >>, so this is (canvas - map) / 2. selectPoint at the end
    // replaces it through centerViewOn anyway.
    offsetX = BattleScreen.canvas.getWidth() - mapImage.getWidth() >> 1;
    offsetY = BattleScreen.canvas.getHeight() - mapImage.getHeight() >> 1;

    // Point coordinates are map-image pixels. The array order also defines the walk order, since
    // paths visit every index between start and destination.
    points = new int[24][2];
    pointNames = new String[24];

    points[0][0] = 60;
    points[0][1] = 235;
    pointNames[0] = "Город 1";

    points[1][0] = 75;
    points[1][1] = 270;
    pointNames[1] = "Мост";

    points[2][0] = 104;
    points[2][1] = 225;
    pointNames[2] = "Поляна";

    points[3][0] = 167;
    points[3][1] = 304;
    pointNames[3] = "Море 1";

    points[4][0] = 169;
    points[4][1] = 270;
    pointNames[4] = "Берег 1";

    points[5][0] = 181;
    points[5][1] = 242;
    pointNames[5] = "Гора 1";

    points[6][0] = 135;
    points[6][1] = 200;
    pointNames[6] = "Пальма";

    points[7][0] = 75;
    points[7][1] = 220;
    pointNames[7] = "Водопад";

    points[8][0] = 49;
    points[8][1] = 213;
    pointNames[8] = "Лес";

    points[9][0] = 191;
    points[9][1] = 180;
    pointNames[9] = "Берег 2";

    points[10][0] = 102;
    points[10][1] = 173;
    pointNames[10] = "Рядом с водопадом";

    points[11][0] = 15;
    points[11][1] = 178;
    pointNames[11] = "Берег 3";

    points[12][0] = 121;
    points[12][1] = 144;
    pointNames[12] = "Город 2";

    points[13][0] = 228;
    points[13][1] = 138;
    pointNames[13] = "Море 2";

    points[14][0] = 152;
    points[14][1] = 127;
    pointNames[14] = "Равнина";

    points[15][0] = 83;
    points[15][1] = 133;
    pointNames[15] = "Большое дерево";

    points[16][0] = 18;
    points[16][1] = 96;
    pointNames[16] = "Гора 2";

    points[17][0] = 52;
    points[17][1] = 78;
    pointNames[17] = "Бугор";

    points[18][0] = 146;
    points[18][1] = 57;
    pointNames[18] = "Дерево";

    points[19][0] = 195;
    points[19][1] = 80;
    pointNames[19] = "Ущелье";

    points[20][0] = 225;
    points[20][1] = 20;
    pointNames[20] = "Остров";

    points[21][0] = 163;
    points[21][1] = 13;
    pointNames[21] = "Море 3";

    points[22][0] = 112;
    points[22][1] = 36;
    pointNames[22] = "Город 3";

    points[23][0] = 21;
    points[23][1] = 43;
    pointNames[23] = "Возвышение";

    selectPoint(startPoint);
  }

  /**
   * Puts the cursor and the avatar on a point without animation and ends any walk. This is used at
   * construction and by revert().
   */
  public void selectPoint(int index) {
    pathStep = 0;
    stepSize = 6;
    selected = index;

    halfScreenWidth = BattleScreen.canvas.getWidth() / 2;
    halfScreenHeight = BattleScreen.canvas.getHeight() / 2;

    // Index 99 is treated as point 0.
    if (selected == 99) {
      selected = 0;
    }
    startIndex = selected;

    curX = points[selected][0];
    curY = points[selected][1];
    centerViewOn(curX, curY);

    lastX = curX;
    lastY = curY;
    moving = false;
  }

  /**
   * Scrolls the view so the position sits mid-screen, clamped so no area outside the map shows.
   * For example, with half width 120, posX 200 and a map 16 px wider than the canvas, 80 is at
   * least 16, so offsetX becomes -16. With posX 100, the value 100 - 120 = -20 clamps to 0.
   */
  void centerViewOn(int posX, int posY) {
    offsetX = posX - halfScreenWidth;
    if (offsetX <= 0) {
      offsetX = 0;
    } else if (offsetX >= mapImage.getWidth() - BattleScreen.canvas.getWidth()) {
      offsetX = -(mapImage.getWidth() - BattleScreen.canvas.getWidth());
    } else {
      offsetX *= -1;
    }

    offsetY = posY - halfScreenHeight;
    if (offsetY <= 0) {
      offsetY = 0;
    } else if (offsetY >= mapImage.getHeight() - BattleScreen.canvas.getHeight()) {
      offsetY = -(mapImage.getHeight() - BattleScreen.canvas.getHeight());
    } else {
      offsetY *= -1;
    }
  }

  // Selection marker: three pulsing squares (blue, red, green) around the chosen point.
  void drawTargetMarker(Graphics g, int cx, int cy) {
    // The three squares shrink from 20 to 1 px as animTick rises, with staggered phases. At
    // animTick 0 the sides are 20, 5 and 15.
    int savedColor = g.getColor();
    g.setColor(0, 0, 255);
    int side1 = 20 - BattleScreen.animTick % 20;
    g.drawRect(cx - side1 / 2, cy - side1 / 2, side1, side1);
    g.setColor(255, 0, 0);
    int side2 = 20 - (BattleScreen.animTick + 15) % 20;
    g.drawRect(cx - side2 / 2, cy - side2 / 2, side2, side2);
    g.setColor(0, 255, 0);
    int side3 = 20 - (BattleScreen.animTick + 25) % 20;
    g.drawRect(cx - side3 / 2, cy - side3 / 2, side3, side3);
    g.setColor(savedColor);
  }

  void drawAvatar(Graphics g, int posX, int posY) {
    // Draws the player sprite with the frame chosen for its kind, so the map avatar matches the
    // in-game look.
    int[] frame = game.frameForKind(game.player.kind, game.player);
    game.drawEntity(g, game.loadTypeImage(1, game.player), posX, posY, game.player.kind, frame[0], frame[1], frame[2], frame[3], game.player);
  }

  void drawMap(Graphics g) {
    int savedColor = g.getColor();
    game.clearScreen(g);
    g.drawImage(mapImage, offsetX, offsetY, 0);

    for (int i = 0; i < points.length; i++) {
      int px = points[i][0];
      int py = points[i][1];
      // offsetX is never positive, so subtracting its absolute value turns map coordinates into
      // screen coordinates.
      int screenX = px - Math.abs(offsetX);
      int screenY = py - Math.abs(offsetY);
      // Points are drawn only when they fall on screen, with a 10 px slack on the right and bottom
      // edges.
      if (screenX >= 0
          && screenX < BattleScreen.canvas.getWidth() + 10
          && screenY >= 0
          && screenY < BattleScreen.canvas.getHeight() + 10) {
        // The current point blinks.
        if (game.currentIndex == i) {
          // The point is visible for 3 animTick steps, then hidden for 3.
          if (BattleScreen.animTick / 3 % 2 == 0) {
            g.drawImage(pointImage, screenX, screenY, 0);
          }
        } else {
          g.drawImage(pointImage, screenX, screenY, 0);
        }
      }
    }

    // In browse mode only the marker is drawn. In travel mode the avatar stays at lastX/lastY
    // while the cursor browses, and it follows curX/curY once walking. The -15 lifts the sprite
    // above the point.
    if (mode == MODE_NONE) {
      drawTargetMarker(g, curX - Math.abs(offsetX) + 6, curY - Math.abs(offsetY) + 6);
    } else if (!moving) {
      drawTargetMarker(g, curX - Math.abs(offsetX) + 6, curY - Math.abs(offsetY) + 6);
      drawAvatar(g, lastX - Math.abs(offsetX), lastY - Math.abs(offsetY) - 15);
    } else {
      drawAvatar(g, curX - Math.abs(offsetX), curY - Math.abs(offsetY) - 15);
    }

    String name = pointNames[selected];
    int textWidth = GameCanvas.font.stringWidth(name);
    int textHeight = GameCanvas.font.getHeight();
    int boxY = 0;
    // The name panel goes to the bottom when the cursor is in the upper half of the screen, and to
    // the top otherwise, so it sits on the opposite half.
    if (curY - Math.abs(offsetY) + 6 < BattleScreen.canvas.getHeight() / 2) {
      boxY = BattleScreen.canvas.getHeight() - 10 - textHeight;
    }
    BattleScreen.drawFramedPanel(g, BattleScreen.canvas.getWidth() - textWidth - 20, boxY, textWidth + 10, textHeight + 10, 0, 0, 100, -1, -1, 200, 2, 2, true);
    g.setColor(255, 255, 255);
    g.drawString(name, BattleScreen.canvas.getWidth() - textWidth - 15, boxY + 5, 0);
    g.setColor(savedColor);
    BattleScreen.drawArrows(g, true, true);
  }

  void setTarget(int tx, int ty) {
    targetX = tx;
    targetY = ty;
  }

  // Destination dispatch: each area name selects the entry map, the entry coordinates
  // and an entry parameter.
  void enterPoint() {
    // The area is chosen by the point's name string, so renaming an entry in pointNames without
    // updating this chain leaves it at map 0 with zero coordinates.
    String name = pointNames[selected];
    // Releases the map and restores the caller's screen state before the new area is loaded by
    // enterMap.
    mapInstance.releaseResources();
    mapInstance = null;
    game.player.direction = savedDirection;
    BattleScreen.screenId = returnScreen;
    game.active = false;
    game.currentIndex = selected;

    int targetMap = 0;
    int spawnType = 0;
    int spawnX = 0;
    int spawnY = 0;

    if (name.equals("Мост")) {
      targetMap = 10;
      spawnX = BattleScreen.tileWidth * 1;
      // Only this entry and "Город 1" subtract the difference between getFrameHeight and the
      // second value of getFrameSize from the spawn Y.
      spawnY = BattleScreen.tileHeight * 10 - (game.getFrameHeight(game.player) - game.getFrameSize(game.player)[1]);
      spawnType = 1;
    } else if (name.equals("Город 1")) {
      targetMap = 25;
      spawnX = BattleScreen.tileWidth * 26;
      spawnY = BattleScreen.tileHeight * 19 - (game.getFrameHeight(game.player) - game.getFrameSize(game.player)[1]);
      spawnType = -1;
    } else if (name.equals("Поляна")) {
      targetMap = 11;
      spawnX = BattleScreen.tileWidth * 1;
      spawnY = BattleScreen.tileHeight * 10;
      spawnType = 1;
    } else if (name.equals("Море 1")) {
      targetMap = 35;
      spawnX = BattleScreen.tileWidth * 1;
      spawnY = BattleScreen.tileHeight * 10;
      spawnType = 1;
    } else if (name.equals("Берег 1")) {
      targetMap = 4;
      spawnX = BattleScreen.tileWidth * 3;
      spawnY = BattleScreen.tileHeight * 1;
      spawnType = 2;
    } else if (name.equals("Гора 1")) {
      targetMap = 19;
      spawnX = BattleScreen.tileWidth * 14;
      spawnY = BattleScreen.tileHeight * 25;
      spawnType = 0;
    } else if (name.equals("Пальма")) {
      targetMap = 6;
      spawnX = BattleScreen.tileWidth * 4;
      spawnY = BattleScreen.tileHeight * 1;
      spawnType = 2;
    } else if (name.equals("Водопад")) {
      targetMap = 16;
      spawnX = BattleScreen.tileWidth * 1;
      spawnY = BattleScreen.tileHeight * 20;
      spawnType = 1;
    } else if (name.equals("Лес")) {
      targetMap = 5;
      spawnX = BattleScreen.tileWidth * 9;
      spawnY = BattleScreen.tileHeight * 1;
      spawnType = 2;
    } else if (name.equals("Берег 2")) {
      targetMap = 8;
      spawnX = BattleScreen.tileWidth * 15;
      spawnY = BattleScreen.tileHeight * 27;
      spawnType = 0;
    } else if (name.equals("Рядом с водопадом")) {
      targetMap = 1;
      spawnX = BattleScreen.tileWidth * 2;
      spawnY = BattleScreen.tileHeight * 1;
      spawnType = 2;
    } else if (name.equals("Берег 3")) {
      targetMap = 30;
      spawnX = BattleScreen.tileWidth * 10;
      spawnY = BattleScreen.tileHeight * 23;
      spawnType = 0;
    } else if (name.equals("Город 2")) {
      targetMap = 26;
      spawnX = BattleScreen.tileWidth * 1;
      spawnY = BattleScreen.tileHeight * 17;
      spawnType = 1;
    } else if (name.equals("Море 2")) {
      targetMap = 28;
      spawnX = BattleScreen.tileWidth * 5;
      spawnY = BattleScreen.tileHeight * 22;
      spawnType = 0;
    } else if (name.equals("Равнина")) {
      targetMap = 13;
      spawnX = BattleScreen.tileWidth * 1;
      spawnY = BattleScreen.tileHeight * 7;
      spawnType = 1;
    } else if (name.equals("Большое дерево")) {
      targetMap = 2;
      spawnX = BattleScreen.tileWidth * 1;
      spawnY = BattleScreen.tileHeight * 4;
      spawnType = 1;
    } else if (name.equals("Гора 2")) {
      targetMap = 22;
      spawnX = BattleScreen.tileWidth * 13;
      spawnY = BattleScreen.tileHeight * 23;
      spawnType = 0;
    } else if (name.equals("Бугор")) {
      targetMap = 20;
      spawnX = BattleScreen.tileWidth * 20;
      spawnY = BattleScreen.tileHeight * 22;
      spawnType = -1;
    } else if (name.equals("Дерево")) {
      targetMap = 7;
      spawnX = BattleScreen.tileWidth * 14;
      spawnY = BattleScreen.tileHeight * 23;
      spawnType = 0;
    } else if (name.equals("Ущелье")) {
      targetMap = 18;
      spawnX = BattleScreen.tileWidth * 18;
      spawnY = BattleScreen.tileHeight * 25;
      spawnType = 0;
    } else if (name.equals("Остров")) {
      targetMap = 15;
      spawnX = BattleScreen.tileWidth * 1;
      spawnY = BattleScreen.tileHeight * 22;
      spawnType = 1;
    } else if (name.equals("Море 3")) {
      targetMap = 33;
      spawnX = BattleScreen.tileWidth * 1;
      spawnY = BattleScreen.tileHeight * 3;
      spawnType = 1;
    } else if (name.equals("Город 3")) {
      targetMap = 27;
      spawnX = BattleScreen.tileWidth * 13;
      spawnY = BattleScreen.tileHeight * 24;
      spawnType = 0;
    } else if (name.equals("Возвышение")) {
      targetMap = 23;
      spawnX = BattleScreen.tileWidth * 24;
      spawnY = BattleScreen.tileHeight * 3;
      spawnType = -1;
    }
    game.enterMap(targetMap, spawnX, spawnY, spawnType);
    // The player is placed at the camera position that enterMap computed, not directly at
    // spawnX/spawnY.
    game.player.x = game.cameraX;
    game.player.y = game.cameraY;
    game.releaseScreenStart();
    game.queueMessage(game.mapName);
  }

  void confirmSelection() {
    game.currentIndex = selected;
    // Points from index 20 on have to be unlocked first.
    int locked = selected - 20;
    if (locked < 0 || BattleScreen.unlockedScenes[locked] != 0) {
      enterPoint();
    } else {
      SmsBilling.promptSceneUnlock(selected);
    }
  }

  // The locked point was bought: go in.
  void confirm() {
    enterPoint();
  }

  // The locked point stays locked: back to the point the walk started from.
  void revert(int slot) {
    // Clears the pending purchase slot so the billing flow no longer refers to this point.
    SmsBilling.pendingSlot = -1;
    game.currentIndex = startIndex;
    selectPoint(startIndex);
  }

  void handleKey(int key) {
    // While the cursor is still gliding to a target, only key -6 is accepted.
    if (key != -6 && (targetX != -1 || targetY != -1)) {
      return;
    }
    if (waitTicks != -1) {
      return;
    }
    switch (key) {
      case -1:
      case -3:
      case 50:
      case 52:
        // Selection wraps, so stepping back from point 0 selects the last point (23).
        selected--;
        if (selected < 0) {
          selected = points.length - 1;
        }
        setTarget(points[selected][0], points[selected][1]);
        break;
      case -2:
      case -4:
      case 54:
      case 56:
        selected++;
        if (selected >= points.length) {
          selected = 0;
        }
        setTarget(points[selected][0], points[selected][1]);
        break;
      case -5:
      case 53:
        if (mode != MODE_TRAVEL) {
          exitMap();
        } else {
          // The first confirm press only shows the question. The walk starts on a later press,
          // once BattleScreen.confirmPending has been set.
          if (!BattleScreen.confirmPending) {
            BattleScreen.enterMessage("Идти к " + pointNames[selected] + " ?");
            break;
          }
          BattleScreen.confirmPending = false;
          // The cursor moved away while browsing, so the walk restarts from the avatar's resting
          // point.
          curX = lastX;
          curY = lastY;
          // The walk covers every point between start and destination by index. For example,
          // startIndex 3 and selected 6 give a path of points 4, 5 and 6; startIndex 6 and
          // selected 3 give 5, 4 and 3.
          int travelDist = Math.abs(selected - startIndex);
          if (travelDist <= 0) {
            // With a zero-length path, updateMovement reaches pathStep >= 0 as soon as the cursor
            // arrives and calls confirmSelection.
            path = new int[travelDist][2];
            targetX = points[selected][0];
            targetY = points[selected][1];
            centerViewOn(curX, curY);
          } else {
            path = new int[travelDist][2];
            if (startIndex < selected) {
              for (int i = 0; i < travelDist; i++) {
                path[i][0] = points[startIndex + i + 1][0];
                path[i][1] = points[startIndex + i + 1][1];
              }
            } else if (startIndex > selected) {
              for (int i = 0; i < travelDist; i++) {
                path[i][0] = points[startIndex - i - 1][0];
                path[i][1] = points[startIndex - i - 1][1];
              }
            }
            targetX = path[pathStep][0];
            targetY = path[pathStep][1];
            centerViewOn(curX, curY);
          }
          moving = true;
          // Walking moves 1 px per tick, while browsing glides at 6 px (set in selectPoint).
          stepSize = 1;
        }
        break;
      case -6:
        game.openMenu();
        break;
      case -7:
        if (mode == MODE_NONE) {
          exitMap();
        }
        break;
      default:
        if (mode == MODE_NONE) {
          exitMap();
        }
        break;
    }
  }

  void updateMovement() {
    // The step counter wraps back to 0 at 1000.
    game.player.stepCount++;
    if (game.player.stepCount >= 1000) {
      game.player.stepCount = 0;
    }

    if (waitTicks != -1) {
      waitTicks--;
      if (waitTicks == 0) {
        exitMap();
      }
    }

    // The X and Y axes advance independently each tick, so diagonal moves go along both axes at
    // once. The last axis moved sets the player's facing.
    if (targetX != -1 || targetY != -1) {
      if (targetX != -1) {
        if (curX < targetX) {
          curX += stepSize;
          game.player.direction = 1;
          if (curX >= targetX) {
            curX = targetX;
            targetX = -1;
          }
        } else if (curX >= targetX) {
          curX -= stepSize;
          game.player.direction = -1;
          if (curX <= targetX) {
            curX = targetX;
            targetX = -1;
          }
        }
      }
      if (targetY != -1) {
        if (curY < targetY) {
          curY += stepSize;
          game.player.direction = 2;
          if (curY >= targetY) {
            curY = targetY;
            targetY = -1;
          }
        } else if (curY >= targetY) {
          curY -= stepSize;
          game.player.direction = 0;
          if (curY <= targetY) {
            curY = targetY;
            targetY = -1;
          }
        }
      }
      game.animFrame++;
      centerViewOn(curX, curY);
      // Only during a walk does reaching a point advance to the next path entry. When the path is
      // exhausted, confirmSelection either enters the point or asks for unlocking.
      if (targetY == -1 && targetX == -1 && moving) {
        pathStep++;
        if (pathStep >= path.length) {
          confirmSelection();
        } else {
          targetX = path[pathStep][0];
          targetY = path[pathStep][1];
        }
      }
    }
  }

  /**
   * This method is static so key handling can leave the map without entering a point. It requires
   * mapInstance to be non-null, and it reloads and redraws the game's current map (game.mapId).
   */
  static void exitMap() {
    mapInstance.releaseResources();
    mapInstance = null;
    game.loadMapImages(game.mapId, false);
    game.renderMap(false);
    game.player.direction = savedDirection;
    BattleScreen.screenId = returnScreen;
  }

  /**
   * Drops the images and points and clears the shared instance reference, so any drawing after
   * this would find null arrays.
   */
  void releaseResources() {
    pointImage = null;
    mapImage = null;
    mapInstance = null;
    points = null;
  }

  static void open(BattleScreen canvas, int startPoint, int mode, int savedModeArg, int returnTo) {
    // If an instance already exists, it is reused and the startPoint, mode and return screen
    // passed here are ignored. Only savedMode, savedDirection and the screen id are updated.
    canvas.clearImages();
    if (mapInstance == null) {
      // A delay of -1 means the map never closes by itself.
      mapInstance = new WorldMap(canvas, startPoint, mode, -1, returnTo);
    }
    WorldMap.savedMode = savedModeArg;
    savedDirection = game.player.direction;
    BattleScreen.screenId = 72;
  }
}
