import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {

    // === Static fields ===
    static BattleScreen instance;
    static GameCanvas canvas;
    static int screenId;

    // === Section: Map Rendering ===
    byte[][] tileTypes;
    int mapCols;
    int mapRows;
    Image tileset = null;
    static int tileWidth;
    static int tileHeight;
    Image backgroundImage4 = null;
    static Image cursorImage4;
    Image digitImage = null;

    // === Section: Quest List / Text Panel ===
    static String[] texts;
    int cursorY2 = 0;
    int menuIndex = 0;
    int cursor = 0;
    static int animTick;
    static Image arrowImage2;
    static Image arrowHorizontal;
    static Image arrowImage;
    Vector activeEntries = new Vector();
    Vector emptySlots = new Vector();

    // === Section: Message Overlay ===
    Unit activeFighter;
    Unit evolvingCard;
    static String cachedText;
    boolean hasMessage = false;
    static String[] messageLines;
    int maxHeight = 999;

    // === Other fields ===
    static Image bottomImage;
    Vector events = new Vector();
    int cameraX = 10;
    int cameraY = 10;
    int mode = 0;
    boolean dirty = false;
    int step = 15;
    Panel currentPanel = null;
    String[] textLines = null;
    HeroScreen currentAction = null;
    int frame = 0;
    int elapsed = 0;
    Vector pendingList = null;
    Vector backupList = null;
    static Actor currentActor;
    Image panelImage = null;
    int[][] grid = (int[][]) null;
    Image frameImage = null;
    Image iconImage = null;
    Image cornerImage = null;
    int counter = 0;
    static int roundCounter;
    Vector historyList = new Vector();
    int selectedIndex = -1;
    Vector taskList = new Vector();
    int offset = 0;

    // === Integrity check values ===
    public static int checkValue2 = 51845;
    public static int checkValue4 = 27166;
    public static int checkValue5 = 56082;
    public static int checkValue6 = 56852;
    public static int checkValue7 = 4815;

    // === Section: Quest Menu ===
    void drawQuestMenu(Graphics graphics) {
        if (checkValue4 != Constants.checkValues[4])
            return;
        int oldColor = graphics.getColor();
        drawBackground(graphics);
        graphics.setColor(255, 255, 255);
        int barHeight = 20;
        drawFramedPanel(graphics, 0, 0, canvas.getWidth(), barHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        String question = "\u0413\u043b\u0430\u0432\u043d\u044b\u0435 \u0437\u0430\u0434\u0430\u0447\u0438";
        if (screenId == 40)
            question = "\u0417\u0430\u0434\u0430\u0447\u0438";
        graphics.drawString(question,
                (canvas.getWidth() - GameCanvas.font.stringWidth(question)) / 2,
                (barHeight - GameCanvas.font.getHeight()) / 2,
                0);
        int panelHeight = canvas.getHeight() / 3 * 2;
        int barWidth = canvas.getWidth() - 20;
        int barX = (canvas.getWidth() - barWidth) / 2;
        int panelX = (canvas.getHeight() - panelHeight) / 3 * 2;
        drawFramedPanel(graphics, barX, panelX, barWidth, panelHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        Vector questList;
        if (screenId == 39)
            questList = activeEntries;
        else
            questList = emptySlots;
        int count = questList.size();
        if (count > 0) {
            int visibleRows = panelHeight / GameCanvas.font.getHeight();
            int startIndex;
            int endIndex;
            // scroll so that the cursor row stays visible
            if (cursorY2 < visibleRows) {
                startIndex = 0;
                if (startIndex + visibleRows < count)
                    endIndex = startIndex + visibleRows;
                else
                    endIndex = count;
            } else {
                startIndex = cursorY2 - (visibleRows - 1);
                if (startIndex + visibleRows < count)
                    endIndex = startIndex + visibleRows;
                else
                    endIndex = count;
            }
            int yPos = panelX + 3;
            graphics.setColor(255, 255, 255);
            for (int drawY = startIndex; drawY < endIndex; drawY++) {
                if (cursorY2 == drawY)
                    graphics.drawImage(
                            cursorImage4,
                            barX + animTick / 6 % 2 * 3,
                            yPos + (GameCanvas.font.getHeight() - cursorImage4.getHeight()) / 2,
                            0);
                Quest questSlot = (Quest) questList.elementAt(drawY);
                String slotLabel = Quest.getName(questSlot.id, this);
                graphics.drawString(
                        slotLabel,
                        barX + 3 + (barWidth - (GameCanvas.font.stringWidth(slotLabel) + 6 + 6)) / 2,
                        yPos,
                        0);
                if (questSlot.marked)
                    GameMidlet.drawRegion(graphics, arrowImage, barX + 3
                            + (barWidth - (GameCanvas.font.stringWidth(slotLabel) + 2 + 6)) / 2
                            + GameCanvas.font.stringWidth(slotLabel), yPos, 10, 8, 1);
                yPos += GameCanvas.font.getHeight();
            }
            if (startIndex > 0)
                GameMidlet.drawRegion(
                        graphics,
                        arrowImage2,
                        canvas.getWidth() - 14 >> 1,
                        panelX - 2 - 4 - animTick / 6 % 2 * 2,
                        14, 8, 0);
            if (endIndex < count)
                GameMidlet.drawRegion(
                        graphics,
                        arrowImage2,
                        canvas.getWidth() - 14 >> 1,
                        panelX + panelHeight - animTick / 6 % 2 * 2,
                        14, 8, 1);
        } else {
            String label2 = "\u041d\u0435\u0442!";
            graphics.drawString(
                    label2,
                    canvas.getWidth() - GameCanvas.font.stringWidth(label2) >> 1,
                    canvas.getHeight() - GameCanvas.font.getHeight() >> 1,
                    0);
        }
        graphics.setColor(oldColor);
        drawArrows(graphics, true, true);
    }

    // === Section: Text Panel ===
    void drawTextPanel(Graphics graphics) {
        if (checkValue4 != Constants.checkValues[4])
            return;
        drawBackground(graphics);
        int lineHeight = GameCanvas.font.getHeight();
        int panelWidth = canvas.getWidth() - 10;
        int panelHeight = canvas.getHeight() - 20;
        int panelX = canvas.getWidth() - panelWidth >> 1;
        int panelY = canvas.getHeight() - panelHeight >> 1;
        drawFramedPanel(graphics, panelX, panelY, panelWidth, panelHeight,
                100, 0, 100, 255, 100, 100, 2, 2, false);
        int savedColor = graphics.getColor();
        graphics.setColor(255, 255, 255);
        if (HeroScreen.lines == null) {
            String textToWrap = Quest.getDescription(elapsed, this);
            HeroScreen.lines = wrapText(textToWrap, canvas.getWidth() - 15);
            HeroScreen.scroll = 0;
        }
        if (HeroScreen.scroll > 0)
            GameMidlet.drawRegion(
                    graphics,
                    arrowHorizontal,
                    panelX + animTick / 4 % 2 * 2,
                    panelY + (panelHeight - arrowHorizontal.getHeight() >> 1),
                    8, 14, 0);
        if (HeroScreen.scroll < HeroScreen.lines.length - 1)
            GameMidlet.drawRegion(
                    graphics,
                    arrowHorizontal,
                    canvas.getWidth() - 8 - animTick / 4 % 2 * 2,
                    panelY + (panelHeight - arrowHorizontal.getHeight() >> 1),
                    8, 14, 1);
        int visibleLines = (panelHeight - 3) / lineHeight;
        int leftover = panelHeight - 3 - visibleLines * lineHeight;
        int textX = panelX;
        int textY = panelY;
        for (int line = 0; line < visibleLines; line++) {
            if (HeroScreen.scroll + line < HeroScreen.lines.length)
                drawMarkupText(graphics, HeroScreen.lines[HeroScreen.scroll + line],
                        textX + 5,
                        textY + 3 + line * lineHeight + leftover / 2);
        }
        graphics.setColor(savedColor);
        drawArrows(graphics, true, true);
    }

    public void paint(Graphics graphics) {
        if (checkValue7 != Constants.checkValues[7])
            return;
        switch (screenId) {
        case 7:
        case 8:
            drawMessageBox(graphics);
            return;
        case 10:
            drawBackdrop(graphics);
            return;
        case 11:
            switch (roundCounter) {
            case 0:
                drawSideBars(graphics);
                break;
            case 1:
                drawTopBottomBars(graphics);
                break;
            default:
                break;
            }
            return;
        case 12:
            drawMessageBox2(graphics);
            return;
        case 15:
            drawLoading(graphics);
            return;
        case 16:
        case 34:
            paintBattle(graphics);
            break;
        case 17:
            drawBenchList(graphics);
            break;
        case 18:
            drawRenameBox(graphics);
            break;
        case 19:
            drawFighterDetail(graphics, activeFighter, cursor);
            break;
        case 20:
            currentAction.paintCurrentTab(graphics);
            break;
        case 21:
        case 99:
            drawCurrentScreen(graphics);
            break;
        case 22:
            drawPartyList(graphics);
            break;
        case 23:
        case 29:
        case 30:
            drawMenu(graphics);
            break;
        case 24:
            paintPokedex(graphics);
            break;
        case 25:
            paintEncounter(graphics);
            break;
        case 27:
        case 28:
            paintPartyDetails(graphics);
            break;
        case 31:
        case 32:
            break;
        case 33:
            paintBackground(graphics);
            break;
        case 36:
            paintCatchResult(graphics);
            break;
        case 37:
            drawBackground(graphics);
            drawFighterDetail(graphics, evolvingCard, menuIndex);
            break;
        case 38:
            paintGameComplete(graphics);
            break;
        case 39:
        case 40:
            drawQuestMenu(graphics);
            break;
        case 41:
            drawTextPanel(graphics);
            break;
        case 72:
            WorldMap.mapInstance.drawMap(graphics);
            break;
        case 74:
        case 75:
            currentPanel.paint(graphics);
            break;
        case 80:
            MenuScreen.drawMusicMenu(graphics);
            return;
        case 83:
            SmsBilling.drawTitleBox(graphics);
            break;
        case 84:
            SmsBilling.drawExpMenu(graphics, this);
            break;
        default:
            paint2(graphics);
            if (screenId == 2)
                drawTicker(graphics);
            break;
        }
        if (hasMessage && (dirty || backupList == null || backupList.size() <= 0))
            drawOverlay(graphics);
    }

    // === Section: Misc Utilities ===
    int drawNumber(Graphics graphics, long value, int x, int y) {
        if (checkValue2 != Constants.checkValues[2])
            return 0;
        int width = 0;
        // -99 is drawn as two copies of glyph 12
        if (value == -99L) {
            GameMidlet.drawRegion(graphics, digitImage, x, y, 6, 9, 12);
            x += 8;
            width += 8;
            GameMidlet.drawRegion(graphics, digitImage, x, y, 6, 9, 12);
            width += 8;
            return width;
        }
        if (value < 0L) {
            GameMidlet.drawRegion(graphics, digitImage, x, y, 6, 9, 12);
            width += 8;
            x += 8;
        }
        value = Math.abs(value);
        String text = "" + value;
        int length = text.length();
        String digit = "";
        for (int i = 0; i < length; i++) {
            digit = text.substring(i, i + 1);
            int idx = Integer.parseInt(digit);
            GameMidlet.drawRegion(graphics, digitImage, x, y, 6, 9, idx);
            x += 8;
            width += 8;
        }
        return width;
    }

    // === Section: Message Box ===
    void drawOverlay(Graphics graphics) {
        if (checkValue6 != Constants.checkValues[6])
            return;
        int panelWidth = canvas.getWidth();
        int lineHeight = GameCanvas.font.getHeight();
        if (messageLines == null) {
            if (cachedText == null)
                return;
            messageLines = wrapText(cachedText, panelWidth - 30);
            maxHeight = -1
                    * (messageLines.length * lineHeight + 3
                            * 2
                            + 4);
        }
        int panelHeight = messageLines.length * lineHeight + 3 * 2 + 4;
        // the panel sits at the bottom while the camera is in the upper half of the map, else at the top
        int panelX = cameraY;
        if (panelX <= mapRows * tileHeight / 2) {
            panelX = canvas.getHeight();
        } else
            panelX = 0;
        if (maxHeight < 0) {
            int scrollHeight = panelHeight - Math.abs(maxHeight);
            drawFramedPanel(graphics, 0, panelX == 0 ? panelX : panelX - scrollHeight,
                    canvas.getWidth(), scrollHeight, 100, 0, 0, 250, -1, -1, 2, 3, true);
        } else if (maxHeight == 999) {
            return;
        } else {
            drawFramedPanel(graphics, 0, panelX == 0 ? panelX : panelX - panelHeight,
                    canvas.getWidth(), panelHeight, 100, 0, 0, 250, -1, -1, 2, 3, true);
            int textHeight = lineHeight;
            textHeight *= messageLines.length;
            int textY = panelX == 0 ? panelX : panelX - panelHeight;
            int margin = panelHeight - textHeight >> 1;
            int previousColor = graphics.getColor();
            graphics.setColor(255, 255, 255);
            for (int i = 0; i < messageLines.length; i++) {
                String text = messageLines[i];
                graphics.drawString(text,
                        canvas.getWidth() - GameCanvas.font.stringWidth(messageLines[i]) >> 1,
                        textY + margin + i * lineHeight,
                        0);
            }
            graphics.setColor(previousColor);
        }
    }

    // === Section: Collision / Nav ===
    boolean isInsideMap(int x, int y) {
        if (checkValue5 != Constants.checkValues[5])
            return false;
        if (x < 0 || x > tileWidth * mapCols || y < 0 || y > mapRows * tileHeight)
            return false;
        int cellX = x / tileWidth;
        int cellY = y / tileHeight;
        int dx1 = -999;
        int dy1 = -999;
        int dx2 = -999;
        int dy2 = -999;
        int dx3 = -999;
        int dy3 = -999;
        if (x % tileWidth > 0) {
            dx1 = cellX + 1;
            dy1 = cellY;
        }
        if (y % tileHeight > 0) {
            dx2 = cellX;
            dy2 = cellY + 1;
            dx3 = cellX + 1;
            dy3 = cellY + 1;
        }
        boolean insideMap = true;
        if (cellX != -999 || cellY != -999) {
            if (cellX < 0 || cellX >= mapCols
                    || cellY < 0 || cellY >= mapRows)
                insideMap = false;
        }
        if (dx1 != -999 || dy1 != -999) {
            if (dx1 < 0 || dx1 >= mapCols
                    || dy1 < 0 || dy1 >= mapRows)
                insideMap = false;
        }
        if (dx2 != -999 || dy2 != -999) {
            if (dx2 < 0 || dx2 >= mapCols
                    || dy2 < 0 || dy2 >= mapRows)
                insideMap = false;
        }
        if (dx3 != -999 || dy3 != -999) {
            if (dx3 < 0 || dx3 >= mapCols
                    || dy3 < 0 || dy3 >= mapRows)
                insideMap = false;
        }
        return insideMap;
    }

    int[][] getCellRange(int startX, int startY, int width, int height) {
        if (checkValue4 != Constants.checkValues[4])
            return null;
        int firstCol = startX / tileWidth;
        int lastCol;
        if (startX % tileWidth == 0)
            lastCol = firstCol;
        else
            lastCol = (startX + width) / tileWidth;
        int firstRow = startY / tileHeight;
        int lastRow;
        if (startY % tileHeight == 0)
            lastRow = firstRow;
        else
            lastRow = (startY + height) / tileHeight;
        int[][] cells = new int[(lastCol - firstCol + 1) * (lastRow - firstRow + 1)][2];
        int idx = 0;
        for (int col = firstCol; col <= lastCol; col++) {
            for (int row = firstRow; row <= lastRow; row++) {
                cells[idx][0] = col;
                cells[idx][1] = row;
                idx++;
            }
        }
        return cells;
    }

    void drawTileBorders(Graphics graphics) {
        if (checkValue2 != Constants.checkValues[2])
            return;
        int leftCol = cameraX / tileWidth;
        int topRow = cameraY / tileHeight;
        int leftMidCol = -1;
        int leftMidRow = -1;
        int rightMidCol = -1;
        int rightMidRow = -1;
        int lowerLeftCol = -1;
        int lowerLeftRow = -1;
        if (cameraX % tileWidth > 0) {
            leftMidCol = leftCol + 1;
            leftMidRow = topRow;
        }
        if (cameraY % tileHeight > 0) {
            rightMidCol = leftCol;
            rightMidRow = topRow + 1;
            lowerLeftCol = leftCol + 1;
            lowerLeftRow = topRow + 1;
        }
        int destX = 0;
        int destY = canvas.getHeight() - tileHeight;
        if (leftCol != -1 && topRow != -1) {
            byte centerTile = tileTypes[leftCol][topRow];
            int srcX = centerTile % 6 * tileWidth + cameraX % tileWidth;
            int srcY = centerTile / 6 * tileHeight + cameraY % tileHeight;
            int clipW = cameraX % tileWidth == 0 ? tileWidth : tileWidth - cameraX % tileWidth;
            int clipH = cameraY % tileHeight == 0 ? tileHeight : tileHeight - cameraY % tileHeight;
            drawClipped(graphics, tileset, destX, destY, srcX, srcY, clipW, clipH);
        }
        if (leftMidCol != -1 && leftMidRow != -1 && leftMidCol >= 0
                && leftMidCol < mapCols && leftMidRow >= 0 && leftMidRow < mapRows) {
            byte leftTile = tileTypes[leftMidCol][leftMidRow];
            int srcX = leftTile % 6 * tileWidth;
            int srcY2 = leftTile / 6 * tileHeight + cameraY % tileHeight;
            int clipW2 = tileWidth - (tileWidth - cameraX % tileWidth);
            int clipH2 = cameraY % tileHeight == 0 ? tileHeight : tileHeight - cameraY % tileHeight;
            int destXRight = destX + tileWidth - cameraX % tileWidth;
            drawClipped(graphics, tileset, destXRight, destY, srcX, srcY2, clipW2, clipH2);
        }
        if (rightMidCol != -1 && rightMidRow != -1 && rightMidCol >= 0
                && rightMidCol < mapCols && rightMidRow >= 0 && rightMidRow < mapRows) {
            byte rightTile = tileTypes[rightMidCol][rightMidRow];
            int srcX = rightTile % 6 * tileWidth + cameraX % tileWidth;
            int srcY = rightTile / 6 * tileHeight;
            int clipW = cameraX % tileWidth == 0 ? tileWidth : tileWidth - cameraX % tileWidth;
            int clipH = tileHeight - (tileHeight - cameraY % tileHeight);
            int destYLower = destY + tileHeight - cameraY % tileHeight;
            drawClipped(graphics, tileset, destX, destYLower, srcX, srcY, clipW, clipH);
        }
        if (lowerLeftCol != -1 && lowerLeftRow != -1 && lowerLeftCol >= 0
                && lowerLeftCol < mapCols && lowerLeftRow >= 0 && lowerLeftRow < mapRows) {
            byte lowerTile = tileTypes[lowerLeftCol][lowerLeftRow];
            int srcX = lowerTile % 6 * tileWidth;
            int srcY = lowerTile / 6 * tileHeight;
            int clipW2 = tileWidth - (tileWidth - cameraX % tileWidth);
            int clipH2 = tileHeight - (tileHeight - cameraY % tileHeight);
            int destXLower = destX + tileWidth - cameraX % tileWidth;
            int destYLower = destY + tileHeight - cameraY % tileHeight;
            drawClipped(graphics, tileset, destXLower, destYLower, srcX, srcY, clipW2, clipH2);
        }
    }
}
