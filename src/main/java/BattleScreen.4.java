import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {
    static BattleScreen instance;
    static GameCanvas canvas;
    int state = 0;
    byte[][] tileTypes;
    byte[][] tileFlags;
    int mapCols;
    int mapRows;
    static int tileWidth;
    static int tileHeight;
    static int playerWidth;
    static int playerHeight;
    static String message;
    static int textRed;
    static int textGreen;
    static int textBlue;
    int filterMode = 0;
    static String[] messageLines;
    boolean enabled = true;
    Vector objects = new Vector();
    static Random random;
    int viewCols = 10;
    int viewRows = 11;
    static int screenCols;
    static int screenRows;
    int firstCol = 0;
    int firstRow = 0;
    int offsetX = 0;
    int offsetY = 0;
    int cameraX = 10;
    int cameraY = 10;
    int scrollStartX;
    int scrollStartY;
    int lastAction;
    int scrollState = 0;
    static int screenId;
    int keyCode = -99;
    static Image backgroundImage2;
    static Image bgImage;
    Image buttonImage = null;
    Image buttonImage3 = null;
    static Vector scriptLog;
    int animFrame = 0;
    int animFrame2 = 0;
    Vector list = null;
    Vector currentSegment = null;
    int segmentIndex = 0;
    Building player = null;
    Image frameImage2 = null;
    int[][] frameRects2 = (int[][]) null;
    Image frameImage3 = null;
    int[][] frameRects3 = (int[][]) null;
    Image frameImage4 = null;
    Vector mainQuests = new Vector();
    Vector sideQuests = new Vector();
    Vector openedChests = new Vector();
    Vector chests = new Vector();
    Holder currentChest = null;
    int selectedIndex = -1;
    int focusIndex = -1;
    Vector inventory = new Vector();
    int tickCount = 0;

    // Контрольные значения: при несовпадении с IntegrityTable методы ничего не делают.
    public static int integrityKey0 = 35362;
    public static int integrityKey1 = 9038;
    public static int integrityKey2 = 51845;
    public static int integrityKey3 = 52495;
    public static int integrityKey4 = 27166;
    public static int integrityKey5 = 56082;
    public static int integrityKey6 = 56852;
    public static int integrityKey7 = 4815;

    /** Сдвигает камеру влево на один шаг; если выходит за границу — откатывает. */
    void moveLeft(int n) {
        if (integrityKey6 != IntegrityTable.values[6]) {
            return;
        }
        cameraX -= n;
        if (cameraX < 0) {
            cameraX += n;
            return;
        }
        if (cameraX < tileWidth + (screenCols * tileWidth - canvas.getWidth() >> 1)) {
            cameraX = tileWidth + (screenCols * tileWidth - canvas.getWidth() >> 1);
            refreshView();
            return;
        }
        refreshView();
        int screenLeft = cameraX - screenCols / 2 * tileWidth;
        if (screenLeft >= tileWidth && screenLeft < mapCols * tileWidth - screenCols * tileWidth - tileWidth) {
            int newOffset = offsetX + n;
            if (newOffset > (canvas.getWidth() - screenCols * tileWidth) / 2) {
                int prevCol = firstCol - 1;
                if (prevCol >= 0) {
                    scrollColumnsLeft(prevCol);
                    offsetX = newOffset - (viewCols - screenCols) / 2 * tileWidth;
                }
            } else {
                offsetX = newOffset;
            }
        }
    }

    /** Сдвигает камеру вверх на один шаг; если выходит за границу — откатывает. */
    void moveUp(int n) {
        if (integrityKey1 != IntegrityTable.values[1]) {
            return;
        }
        cameraY -= n;
        if (cameraY < 0) {
            cameraY += n;
            return;
        }
        if (cameraY < tileHeight + (screenRows * tileHeight - canvas.getHeight() >> 1)) {
            cameraY = tileHeight + (screenRows * tileHeight - canvas.getHeight() >> 1);
            refreshView();
            return;
        }
        refreshView();
        int screenTop = cameraY - screenRows / 2 * tileHeight;
        if (screenTop >= tileHeight && screenTop < mapRows * tileHeight - screenRows * tileHeight - tileHeight) {
            int newOffset = offsetY + n;
            if (newOffset > (canvas.getHeight() - screenRows * tileHeight) / 2) {
                int prevRow = firstRow - 1;
                if (prevRow >= 0) {
                    scrollRowsUp(prevRow);
                    offsetY = newOffset - tileHeight;
                }
            } else {
                offsetY = newOffset;
            }
        }
    }

    /** Сдвигает камеру вправо на один шаг; если выходит за границу — откатывает. */
    void moveRight(int n) {
        if (integrityKey1 != IntegrityTable.values[1]) {
            return;
        }
        cameraX += n;
        if (cameraX > mapCols * tileWidth - tileWidth) {
            cameraX -= n;
            return;
        }
        if (cameraX + playerWidth > mapCols * tileWidth - tileWidth - (screenCols * tileWidth - canvas.getWidth() >> 1)) {
            cameraX = mapCols * tileWidth - tileWidth - playerWidth - (screenCols * tileWidth - canvas.getWidth() >> 1);
            refreshView();
            return;
        }
        refreshView();
        int screenLeft = cameraX - screenCols / 2 * tileWidth;
        if (screenLeft > tileWidth && screenLeft <= mapCols * tileWidth - screenCols * tileWidth - tileWidth) {
            int newOffset = offsetX - n;
            if (newOffset + viewCols * tileWidth < canvas.getWidth() - (canvas.getWidth() - screenCols * tileWidth) / 2) {
                int nextCol = firstCol + 1;
                if (nextCol + viewCols <= mapCols) {
                    scrollColumnsRight(nextCol);
                    offsetX = newOffset + tileWidth;
                }
            } else if (cameraX > scrollStartX) {
                offsetX = newOffset;
            }
        }
    }

    /** Сдвигает камеру вниз на один шаг; если выходит за границу — откатывает. */
    void moveDown(int n) {
        if (integrityKey4 != IntegrityTable.values[4]) {
            return;
        }
        cameraY += n;
        if (cameraY > mapRows * tileHeight - tileHeight) {
            cameraY -= n;
            return;
        }
        if (cameraY + playerHeight > mapRows * tileHeight - tileHeight - (screenRows * tileHeight - canvas.getHeight() >> 1)) {
            cameraY = mapRows * tileHeight - playerHeight - tileHeight - (screenRows * tileHeight - canvas.getHeight() >> 1);
            refreshView();
            return;
        }
        refreshView();
        int screenTop = cameraY - screenRows / 2 * tileHeight;
        if (screenTop > tileHeight && screenTop <= mapRows * tileHeight - screenRows * tileHeight - tileHeight) {
            int newOffset = offsetY - n;
            if (newOffset + viewRows * tileHeight < canvas.getHeight() - (canvas.getHeight() - screenRows * tileHeight) / 2) {
                int nextRow = firstRow + 1;
                if (nextRow + viewRows <= mapRows) {
                    scrollRowsDown(nextRow);
                    offsetY = newOffset + (viewRows - screenRows) / 2 * tileHeight;
                }
            } else if (cameraY > scrollStartY) {
                offsetY = newOffset;
            }
        }
    }

    int countItemsOfKind(int kind, Vector items) {
        if (integrityKey0 != IntegrityTable.values[0]) {
            return 0;
        }
        int result = 0;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (((Item) items.elementAt(i)).kind == kind) {
                result++;
            }
        }
        return result;
    }

    boolean hasQuestState(int id, boolean accepted, boolean completed) {
        if (integrityKey2 != IntegrityTable.values[2]) {
            return false;
        }
        Vector vector = id < 100 ? mainQuests : sideQuests;

        int count = vector.size();
        for (int i = 0; i < count; i++) {
            Quest quest = (Quest) vector.elementAt(i);
            if (quest.id == id) {
                if (quest.accepted == accepted && quest.completed == completed) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    boolean isFloorKind(int type) {
        if (integrityKey2 != IntegrityTable.values[2]) {
            return false;
        }
        switch (type) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 9:
            case 11:
            case 12:
            case 13:
            case 18:
            case 19:
            case 20:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                return true;
            default:
                return false;
        }
    }

    boolean isWaterKind(int type) {
        if (integrityKey7 != IntegrityTable.values[7]) {
            return false;
        }
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 7:
            case 8:
            case 9:
            case 11:
            case 14:
            case 15:
            case 16:
            case 19:
            case 20:
                return true;
            default:
                return false;
        }
    }

    boolean isDoorKind(int type) {
        if (integrityKey5 != IntegrityTable.values[5]) {
            return false;
        }
        switch (type) {
            case 4:
            case 13:
            case 14:
            case 23:
            case 30:
            case 31:
            case 32:
            case 33:
            case 35:
            case 36:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
                return true;
            default:
                return false;
        }
    }

    boolean isStairKind(int type) {
        if (integrityKey6 != IntegrityTable.values[6]) {
            return false;
        }
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 19:
            case 20:
            case 21:
            case 27:
            case 28:
            case 29:
            case 35:
            case 36:
            case 37:
            case 38:
                return true;
            default:
                return false;
        }
    }

    boolean isOpenKind(int type) {
        if (integrityKey1 != IntegrityTable.values[1]) {
            return false;
        }
        switch (type) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 13:
            case 15:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 28:
            case 29:
            case 32:
                return true;
            default:
                return false;
        }
    }

    boolean isItemKind(int type) {
        if (integrityKey2 != IntegrityTable.values[2]) {
            return false;
        }
        switch (type) {
            case 18:
            case 22:
            case 23:
            case 24:
                return true;
            default:
                return false;
        }
    }

    /** Возвращает 1, если фигура не помещается на клетках карты при текущем filterMode, иначе 0. */
    int canPlaceShape(int x, int y, int shapeWidth, int shapeHeight, Creature creature) {
        if (integrityKey3 != IntegrityTable.values[3]) {
            return 0;
        }
        int[][] cells = getCellRange(x, y, shapeWidth, shapeHeight);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i][0] < 1 || cells[i][0] >= mapCols - 1 || cells[i][1] < 1 || cells[i][1] >= mapRows - 1) {
                return 1;
            }
            byte tile = tileFlags[cells[i][0]][cells[i][1]];
            switch (filterMode) {
                case 1:
                    if (tile >= 8 && (tile < 50 || tile >= 68)) break;
                    return 1;

                case 2:
                    if (tile >= 50 && tile < 68) return 1;
                    break;

                case 3:
                    if (tile >= 6 && (tile < 50 || tile >= 68)) break;
                    return 1;

                case 4:
                    if (tile < 22 && tile != 10 && tile != 8) return 1;
                    break;

                case 5:
                    if (tile < 12) return 1;
                    break;

                case 6:
                    if (tile < 17) return 1;
                    break;

                default:
                    break;
            }
        }

        for (int i = 0; i < cells.length; i++) {
            if (cells[i][0] < 1 || cells[i][0] >= mapCols - 1 || cells[i][1] < 1 || cells[i][1] >= mapRows - 1) {
                return 1;
            }
            byte type = tileTypes[cells[i][0]][cells[i][1]];
            switch (filterMode) {
                case 1:
                    if (isFloorKind(type)) break;
                    return 1;

                case 2:
                    if (isStairKind(type)) break;
                    return 1;

                case 3:
                    if (isOpenKind(type)) break;
                    return 1;

                case 4:
                    if (isDoorKind(type)) break;
                    return 1;

                case 5:
                    if (isWaterKind(type)) break;
                    return 1;

                case 6:
                    if (isItemKind(type)) break;
                    return 1;

                default:
                    break;
            }
        }

        cells = (int[][]) null;
        return 0;
    }

    int tryMoveStep(int direction, int delta, int x, int y, Creature creature) {
        if (integrityKey3 != IntegrityTable.values[3]) {
            return 0;
        }
        int nextX = x;
        int nextY = y;
        switch (direction) {
            case -1:
                nextX -= delta;
                break;
            case 0:
                nextY -= delta;
                break;
            case 1:
                nextX += delta;
                break;
            case 2:
                nextY += delta;
                break;
            default:
                break;
        }
        int[] fs = getFrameSize(creature);
        int hitboxX = getFrameWidth(creature) - fs[0];
        int hitboxY = getFrameHeight(creature) - fs[1];
        return canPlaceShape(nextX + hitboxX, nextY + hitboxY, fs[0], fs[1], creature);
    }

    /** Обрабатывает нажатие клавиши: меню, действие или шаг игрока со сдвигом камеры. */
    void handleAction(int code) {
        if (integrityKey5 != IntegrityTable.values[5]) {
            return;
        }
        switch (code) {
            case -7:
                PauseMenu.open(this);
                resetMove(code);
                break;
            case -6:
                handleLeftSoftKey();
                resetMove(code);
                break;
            case -5:
            case 53:
                if (list != null) {
                    runPathStep();
                    resetMove(code);
                    break;
                }
                if (currentChest != null) {
                    useKeyItem(currentChest);
                    resetMove(code);
                }
                break;
            case -4:
            case 54: {
                animFrame++;
                player.direction = 1;
                int result = tryMoveStep(1, 2, player.x, player.y, player);
                if (result == 99) {
                    player.stepCount++;
                    return;
                }
                if (result != 0) {
                    player.stepCount++;
                    if (tryMoveStep(1, 2, player.x,
                            (player.y + (getFrameHeight(player) - getFrameSize(player)[1])) / tileHeight * tileHeight - (getFrameHeight(player) - getFrameSize(player)[1]), player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveUp(2);
                        player.x += startx - cameraX;
                        player.y -= starty - cameraY;
                        return;
                    }
                    if (tryMoveStep(1, 2, player.x, (player.y + getFrameHeight(player)) / tileHeight * tileHeight - (getFrameHeight(player) - getFrameSize(player)[1]), player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveDown(2);
                        player.x += startx - cameraX;
                        player.y += cameraY - starty;
                        return;
                    }
                    return;
                }
                player.stepCount++;
                int startx = cameraX;
                int starty = cameraY;
                moveRight(2);
                player.x += cameraX - startx;
                player.y += cameraY - starty;
                if (player.stepCount > 1000) player.stepCount = 0;
                break;
            }
            case -3:
            case 52: {
                animFrame++;
                player.direction = -1;
                int result = tryMoveStep(-1, 2, player.x, player.y, player);
                if (result == 99) {
                    player.stepCount++;
                    return;
                }
                if (result != 0) {
                    player.stepCount++;
                    if (tryMoveStep(-1, 2, player.x,
                            (player.y + (getFrameHeight(player) - getFrameSize(player)[1])) / tileHeight * tileHeight - (getFrameHeight(player) - getFrameSize(player)[1]), player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveUp(2);
                        player.x += startx - cameraX;
                        player.y -= starty - cameraY;
                        return;
                    }
                    if (tryMoveStep(-1, 2, player.x, (player.y + getFrameHeight(player)) / tileHeight * tileHeight - (getFrameHeight(player) - getFrameSize(player)[1]), player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveDown(2);
                        player.x += startx - cameraX;
                        player.y += cameraY - starty;
                        return;
                    }
                    return;
                }
                player.stepCount++;
                int startx = cameraX;
                int starty = cameraY;
                moveLeft(2);
                player.x -= startx - cameraX;
                player.y += cameraY - starty;
                if (player.stepCount > 1000) player.stepCount = 0;
                break;
            }
            case -2:
            case 56: {
                animFrame++;
                player.direction = 2;
                int result = tryMoveStep(2, 2, player.x, player.y, player);
                if (result == 99) {
                    player.stepCount++;
                    return;
                }
                if (result != 0) {
                    player.stepCount++;
                    if (tryMoveStep(2, 2, player.x / tileWidth * tileWidth, player.y, player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveLeft(2);
                        player.x -= startx - cameraX;
                        player.y += cameraY - starty;
                        return;
                    }
                    if (tryMoveStep(2, 2, (player.x + getFrameWidth(player)) / tileWidth * tileWidth, player.y, player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveRight(2);
                        player.x += cameraX - startx;
                        player.y += cameraY - starty;
                        return;
                    }
                    return;
                }
                player.stepCount++;
                int startx = cameraX;
                int starty = cameraY;
                moveDown(2);
                player.x += startx - cameraX;
                player.y += cameraY - starty;
                if (player.stepCount > 1000) player.stepCount = 0;
                break;
            }
            case -1:
            case 50: {
                animFrame++;
                player.direction = 0;
                int result = tryMoveStep(0, 2, player.x, player.y, player);
                if (result == 99) {
                    player.stepCount++;
                    return;
                }
                if (result != 0) {
                    player.stepCount++;
                    if (tryMoveStep(0, 2, player.x / tileWidth * tileWidth, player.y, player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveLeft(2);
                        player.x -= startx - cameraX;
                        player.y += cameraY - starty;
                        return;
                    }
                    if (tryMoveStep(0, 2, (player.x + getFrameWidth(player)) / tileWidth * tileWidth, player.y, player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveRight(2);
                        player.x += cameraX - startx;
                        player.y += cameraY - starty;
                        return;
                    }
                    return;
                }
                player.stepCount++;
                int startx = cameraX;
                int starty = cameraY;
                moveUp(2);
                player.x += startx - cameraX;
                player.y -= starty - cameraY;
                if (player.stepCount > 1000) player.stepCount = 0;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Открывает сундук ключом (#129) из инвентаря. Без ключа — отказ.
     * Расходует один ключ и кладёт содержимое сундука в нужный список.
     */
    void useKeyItem(Holder data) {
        if (integrityKey5 != IntegrityTable.values[5]) {
            return;
        }
        Item content = data.contents;
        int count = inventory.size();
        Item key = null;
        for (int k = 0; k < count; k++) {
            Item item = (Item) inventory.elementAt(k);
            if (item.kind == 129) {
                key = item;
                break;
            }
        }

        if (key == null) {
            queueMessage("Нет ключа,нельзя открыть сундук");
            return;
        }
        key.count--;
        if (key.count <= 0) {
            inventory.removeElement(key);
            queueMessage("Открытый ключом");
        }
        String message;
        if (content == null) {
            message = "Ничего";
        } else {
            message = new StringBuffer().append("Быть ").append(Item.nameOf(content.kind, this)).append(" !")
                    .toString();
            getList(Item.categoryOf(content.kind, this)).addElement(content);
        }

        queueMessage(message);
        if (currentChest.id != -1) {
            openedChests.addElement(new StringBuffer().append("").append(currentChest.id).toString());
        }
        chests.removeElement(currentChest);
        currentChest = null;
    }

    /** Запускает следующий сегмент сценария из list, если он есть. */
    void runPathStep() {
        if (integrityKey3 != IntegrityTable.values[3]) {
            return;
        }
        if (list != null && list.size() > 0) {
            segmentIndex = 2;
            currentSegment = nextPathSegment();
            if (currentSegment != null) {
                String entry = new StringBuffer().append(screenId).append("@0").toString();
                scriptLog.addElement(entry);
                processPath(currentSegment);
            }
            return;
        }
    }

    /** Берёт следующий сегмент из list и увеличивает segmentIndex. */
    Vector nextPathSegment() {
        if (integrityKey2 != IntegrityTable.values[2]) {
            return null;
        }
        Vector nextAction = null;
        if (list != null) {
            int size = list.size();
            if (segmentIndex < size) {
                nextAction = (Vector) list.elementAt(segmentIndex);
                segmentIndex++;
            }
        }
        return nextAction;
    }

    /** Направление от одного существа к другому по большей из разностей координат. */
    int compareDirection(Creature from, Creature to) {
        if (integrityKey5 != IntegrityTable.values[5]) {
            return 0;
        }
        if (Math.abs(from.x - to.x) < Math.abs(from.y - to.y)) {
            int by = to.y - from.y;
            return by < 0 ? 2 : 0;
        }
        int dx = to.x - from.x;
        return dx < 0 ? 1 : -1;
    }

    /** Поворачивает существо по направлению от игрока к нему. */
    void faceTowards(Building building) {
        if (integrityKey7 != IntegrityTable.values[7]) {
            return;
        }
        if (building == player) return;
        building.direction = compareDirection(player, building);
    }

    /** Выполняет команды списка по порядку, пока состояние холста не станет 1. */
    void processPath(Vector path) {
        if (integrityKey3 != IntegrityTable.values[3]) {
            return;
        }
        if (path == null) return;
        int size = path.size();
        for (int i = 0; i < size; i++) {
            if (canvas.state == 1) {
                return;
            }
            Screen command = (Screen) path.elementAt(i);
            command.started = true;
            dispatchCommand(command);
        }
    }

    public void resetMove(int code) {
        if (integrityKey6 != IntegrityTable.values[6]) {
            return;
        }
        keyCode = -99;
        if (player != null) player.stepCount = 0;
    }

    /** Рисует поверх экрана текущее сообщение в рамке. */
    static void drawMessageBox(Graphics g) {
        if (integrityKey6 != IntegrityTable.values[6]) {
            return;
        }
        if (message == null) {
            return;
        }
        int go = g.getColor();

        int width = canvas.getWidth();

        int lineHeight = GameCanvas.font.getHeight();
        if (messageLines == null) {
            messageLines = wrapText(message, width - 30);
        }
        int total = messageLines.length * lineHeight;
        int y = canvas.getHeight() - (total + 10) >> 1;
        int ty = y + 3;
        if (screenId == 8) {
            drawFramedPanel(g, 0, y, width, total + 5, 100, 0, 0, 250, -1, -1, 5, 2, true);
        } else {
            drawFramedPanel(g, 0, y, width, total + 5, 0, 0, 100, -1, -1, 250, 5, 2, true);
        }
        g.setColor(textRed, textGreen, textBlue);
        for (int l = 0; l < messageLines.length; l++) {
            g.drawString(messageLines[l], canvas.getWidth() - GameCanvas.font.stringWidth(messageLines[l]) >> 1, ty, 0);
            ty += lineHeight;
        }
        drawArrows(g, true, true);
        g.setColor(go);
    }

    /** Заливает центральную область экрана случайно чёрным или белым цветом. */
    void drawFlash(Graphics g) {
        if (integrityKey1 != IntegrityTable.values[1]) {
            return;
        }
        int color = g.getColor();
        if (GameMidlet.randomInt(random, 2) == 0) {
            g.setColor(0, 0, 0);
        } else {
            g.setColor(255, 255, 255);
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight() / 3 * 2;
        g.fillRect(canvas.getWidth() - width >> 1, canvas.getHeight() - height >> 1, width, height);
        g.setColor(color);
    }
}
