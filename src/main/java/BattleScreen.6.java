import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {
    static BattleScreen instance;
    static GameCanvas canvas;
    int flowState = 0;
    int menuIndex = 0;
    int cursor = 0;
    boolean autoMode = false;
    int drawMode;
    static Random rand;
    static int tickCount;
    int rowCount;
    static int screenId;
    static Image arrowImage2;
    Image iconImage = null;
    Image backgroundImage4 = null;
    static Image cursorImage4;
    Image digitImage = null;
    Image leftCardImage = null;
    Image enemyPortrait = null;
    Pokemon evolvingPokemon;
    Vector units = new Vector();
    int actionStep = 0;
    int difficulty = 1;
    int actionDelay = 15;
    int[] cardCosts = null;
    int timer = 0;
    Vector items = null;
    static Screen activeMenu;
    int[][] cellPositions = (int[][]) null;
    Image frameImage = null;
    int[][] frameRects18 = (int[][]) null;
    Image ballImage = null;
    Vector activeEntries = new Vector();
    Vector emptySlots = new Vector();
    int animFrame2 = 0;
    int selectedIndex = -1;
    Vector doneNodes = new Vector();
    int hoverIndex2 = 0;
    public static int checkValue1 = 9038;
    public static int checkValue2 = 51845;
    public static int checkValue3 = 52495;
    public static int checkValue4 = 27166;
    public static int checkValue5 = 56082;
    public static int checkValue6 = 56852;
    public static int checkValue7 = 4815;

    void paintPokedex(Graphics g) {
        if(checkValue1 != CheckTable.values[1]) {
            return;
        }

        int oldColor = g.getColor();
        this.drawBackground(g);
        g.setColor(255, 255, 255);
        int lineHeight = GameCanvas.font.getHeight();
        int headerHeight = 20;
        this.drawFramedPanel(g, 0, 0, canvas.getWidth(), headerHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        String title = "\u041f\u043e\u043a\u0435\u043c\u043e\u043d\u044b " + this.countSelected() * 100 / (this.cardCosts.length - 1) + "%";
        g.drawString(title, (canvas.getWidth() - GameCanvas.font.stringWidth(title)) / 2, (headerHeight - lineHeight) / 2, 0);
        int listHeight = canvas.getHeight() / 3 * 2;
        int listWidth = canvas.getWidth() - 20;
        int listX = (canvas.getWidth() - listWidth) / 2;
        int listY = (canvas.getHeight() - listHeight) / 3 * 2;
        this.drawFramedPanel(g, listX, listY, listWidth, listHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        int visibleRows = listHeight / lineHeight;
        // number of Pokedex entries
        int total = 168;
        int first;
        int end;
        if(this.cursor < visibleRows) {
            first = 0;
            end = first + visibleRows < total?first + visibleRows:total;
        } else {
            first = this.cursor - (visibleRows - 1);
            end = first + visibleRows < total?first + visibleRows:total;
        }

        int rowY = listY + 3;

        for(int index = first; index < end; ++index) {
            if(this.cursor == index) {
                g.drawImage(cursorImage4, listX + tickCount / 6 % 2 * 3, rowY + (lineHeight - cursorImage4.getHeight()) / 2, 0);
            }

            String label = index + 1 + ":";
            String text;
            if(this.cardCosts[index + 1] == 0) {
                g.setColor(255, 255, 255);
                text = label + "??\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439??";
            } else {
                g.setColor(MagicPlayer.getColor(Pokemon.computeStat(index + 1, this)));
                text = label + "" + Pokemon.loadName(index + 1, this);
            }

            text = text + " " + Pokemon.getKindName(Pokemon.loadMaxHp(index + 1, this));
            g.drawString(text, listX + 3 + (listWidth - GameCanvas.font.stringWidth(text)) / 2, rowY, 0);
            rowY += lineHeight;
        }

        if(first > 0) {
            GameMidlet.drawFrame(g, arrowImage2, canvas.getWidth() - 14 >> 1, listY - 6 - tickCount / 6 % 2 * 2, 14, 8, 0);
        }

        if(end < total) {
            GameMidlet.drawFrame(g, arrowImage2, canvas.getWidth() - 14 >> 1, listY + listHeight - tickCount / 6 % 2 * 2, 14, 8, 1);
        }

        g.setColor(oldColor);
        this.drawArrows(g, true, true);
    }

    void paintEncounter(Graphics g) {
        if(checkValue5 != CheckTable.values[5]) {
            return;
        }

        this.drawBackground(g);
        int lineHeight = GameCanvas.font.getHeight();
        String name = Pokemon.loadName(this.cursor + 1, this);
        int titleHeight = 20;
        int titleWidth = GameCanvas.font.stringWidth(name) + 10;
        int titleX = canvas.getWidth() - titleWidth >> 1;
        int titleY = 0;
        this.drawFramedPanel(g, titleX, titleY, titleWidth, titleHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        int oldColor = g.getColor();
        g.setColor(255, 255, 255);
        g.drawString(name, titleX + 5, titleY + (titleHeight - lineHeight) >> 1, 0);
        int boxWidth = 100;
        int boxHeight = 100;
        this.drawFramedPanel(g, canvas.getWidth() - boxWidth >> 1, canvas.getHeight() - boxHeight >> 1, boxWidth, boxHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        g.drawImage(this.leftCardImage, (canvas.getWidth() - this.leftCardImage.getWidth()) / 2, (canvas.getHeight() - this.leftCardImage.getHeight()) / 2, 0);
        g.setColor(oldColor);
        this.drawArrows(g, true, true);
    }

    void paintPartyDetails(Graphics g) {
        if(checkValue7 != CheckTable.values[7]) {
            return;
        }

        this.drawBackground(g);
        int oldColor = g.getColor();
        g.setColor(255, 255, 255);
        int lineHeight = GameCanvas.font.getHeight();
        int size = this.units.size();
        int footerHeight = lineHeight * 3 + 5;
        int listHeight = canvas.getHeight() - footerHeight - 5;
        int listWidth = canvas.getWidth() - 20;
        int listX = (canvas.getWidth() - listWidth) / 2;
        int listY = 2;
        this.drawFramedPanel(g, listX, listY, listWidth, listHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        if(size > 0) {
            int visibleRows = listHeight / lineHeight;
            int total = size;
            int first;
            int end;
            if(this.cursor < visibleRows) {
                first = 0;
                end = first + visibleRows < total?first + visibleRows:total;
            } else {
                first = this.cursor - (visibleRows - 1);
                end = first + visibleRows < total?first + visibleRows:total;
            }

            int rowY = listY + 3;

            for(int index = first; index < end; ++index) {
                Pokemon pokemon = (Pokemon)this.units.elementAt(index);
                if(this.cursor == index && (screenId == 27 || screenId == 28)) {
                    g.drawImage(cursorImage4, listX + tickCount / 6 % 2 * 3, rowY + (lineHeight - cursorImage4.getHeight()) / 2, 0);
                }

                String text = this.describeUnit(pokemon, false) + "(" + Pokemon.loadName(pokemon.index, this) + ") LV:" + pokemon.turnCount;
                g.setColor(MagicPlayer.getColor(Pokemon.computeStat(pokemon.index, instance)));
                g.drawString(text, listX + 18, rowY, 0);
                rowY += lineHeight;
            }

            if(first > 0) {
                GameMidlet.drawFrame(g, arrowImage2, canvas.getWidth() - 14 >> 1, listY - 6 - tickCount / 6 % 2 * 2, 14, 8, 0);
            }

            if(end < total) {
                GameMidlet.drawFrame(g, arrowImage2, canvas.getWidth() - 14 >> 1, listY + listHeight - tickCount / 6 % 2 * 2, 14, 8, 1);
            }
        } else {
            String text = "\u041d\u0435\u0442";
            g.drawString(text, listX + (listWidth - GameCanvas.font.stringWidth(text) >> 1), listY + 20, 0);
        }

        int footerY = canvas.getHeight() - footerHeight;
        this.drawFramedPanel(g, 0, footerY, canvas.getWidth(), footerHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        if(size > 0) {
            footerY += 3;
            Pokemon selected = (Pokemon)this.units.elementAt(this.cursor);
            g.setColor(255, 255, 255);
            int textX = 3;
            g.drawString("\u0410\u043c\u0443\u043b\u0435\u0442\u044b", textX, footerY, 0);
            textX += 5;
            textX += GameCanvas.font.stringWidth("\u0410\u043c\u0443\u043b\u0435\u0442\u044b:");
            if(selected.itemSlot1 != null) {
                GameMidlet.drawFrame(g, Item.getItemImage(selected.itemSlot1.id, this), textX, footerY, 16, 16, Item.getItemFrame(selected.itemSlot1.id, this));
                textX += 18;
                g.drawString(Item.getItemName(selected.itemSlot1.id, this), textX, footerY, 0);
            } else {
                g.drawString("\u041d\u0435\u0442 \u0448\u043c\u043e\u0442\u0430", textX, footerY, 0);
            }

            textX = 3;
            footerY += lineHeight;
            g.drawString("\u041e\u0434\u0435\u0436\u0434\u0430", textX, footerY, 0);
            textX += 5;
            textX += GameCanvas.font.stringWidth("\u041e\u0434\u0435\u0436\u0434\u0430:");
            if(selected.itemSlot2 != null) {
                GameMidlet.drawFrame(g, Item.getItemImage(selected.itemSlot2.id, this), textX, footerY, 16, 16, Item.getItemFrame(selected.itemSlot2.id, this));
                textX += 18;
                g.drawString(Item.getItemName(selected.itemSlot2.id, this), textX, footerY, 0);
            } else {
                g.drawString("\u041d\u0435\u0442 \u0448\u043c\u043e\u0442\u0430", textX, footerY, 0);
            }

            textX = 3;
            footerY += lineHeight;
            g.drawString("\u041a\u0440\u0438\u0441\u0442\u0430\u043b\u044b", textX, footerY, 0);
            textX += 5;
            textX += GameCanvas.font.stringWidth("\u041a\u0440\u0438\u0441\u0442\u0430\u043b\u044b:");
            if(selected.itemSlot3 != null) {
                GameMidlet.drawFrame(g, Item.getItemImage(selected.itemSlot3.id, this), textX, footerY, 16, 16, Item.getItemFrame(selected.itemSlot3.id, this));
                textX += 18;
                g.drawString(Item.getItemName(selected.itemSlot3.id, this), textX, footerY, 0);
            } else {
                g.drawString("\u041d\u0435\u0442 \u0448\u043c\u043e\u0442\u0430", textX, footerY, 0);
            }
        }

        g.setColor(oldColor);
        this.drawArrows(g, true, true);
    }

    void paintBackground(Graphics g) {
        if(checkValue5 != CheckTable.values[5]) {
            return;
        }

        int mode = GameMidlet.nextInt(rand, 3);
        int oldColor = g.getColor();
        if(mode == 0) {
            if(this.drawMode == 2) {
                this.paintScene(g);
            } else if(WorldMap.mapInstance != null) {
                WorldMap.mapInstance.drawMap(g);
            }
        } else if(mode == 1) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        } else if(mode == 2) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        g.setColor(oldColor);
    }

    int paintCounterRow(Graphics g, int x, int y, int current, int max) {
        if(checkValue6 != CheckTable.values[6]) {
            return 0;
        }

        int width = 0;
        g.drawImage(this.iconImage, x, y, 0);
        width += 2 + this.iconImage.getWidth();
        width += this.drawNumber(g, (long)current, x + width, y);
        GameMidlet.drawFrame(g, this.digitImage, x + width, y, 6, 9, 10);
        width += 6;
        width += this.drawNumber(g, (long)max, x + width, y);
        return width;
    }

    int expForLevel(Pokemon pokemon, int level) {
        if(checkValue2 != CheckTable.values[2]) {
            return 0;
        }

        int base = level + pokemon.tick * 20;
        return 15 * base + base * 60;
    }

    void startBattle(boolean autoMode) {
        if(checkValue1 != CheckTable.values[1]) {
            return;
        }

        this.timer = 0;
        this.autoMode = autoMode;
        screenId = 34;
        canvas.repaint();
        canvas.serviceRepaints();
        showText("\u041d\u0430\u0447\u0430\u043b\u043e \u043b\u043e\u0432\u043b\u0438", (Screen)null);
        this.difficulty = 1;
    }

    public boolean canUseItem(Item item, Pokemon pokemon) {
        if(checkValue3 != CheckTable.values[3]) {
            return false;
        }

        int rarity = Pokemon.loadMaxHp(pokemon.index, this);
        int chance = 30;
        switch(item.id) {
        case 160:
            chance -= rarity * 16;
            break;
        case 161:
            chance += 16;
            chance -= rarity * 16;
            break;
        case 162:
            chance += 32;
            chance -= rarity * 16;
            break;
        case 163:
            chance += 48;
            chance -= rarity * 16;
            break;
        default:
            break;
        }

        chance += 30;
        int hpPercent = pokemon.hp * 100 / pokemon.lastMaxHp;
        int threshold = chance - hpPercent / 10 * 3;
        // keep the chance between 2 and 98 percent
        if(threshold <= 0) {
            threshold = 2;
        } else if(threshold >= 100) {
            threshold = 98;
        }

        return GameMidlet.nextInt(rand, 100) <= threshold;
    }

    void paintCatchResult(Graphics g) {
        if(checkValue6 != CheckTable.values[6]) {
            return;
        }

        this.drawBackground(g);
        int boxHeight = 100;
        int boxWidth = 100;
        int titleHeight = 20;
        int boxX = (canvas.getWidth() - boxWidth) / 2;
        int boxY = (canvas.getHeight() - boxHeight) / 2;
        this.drawFramedPanel(g, boxX, boxY, boxWidth, boxHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        int titleY = boxY - titleHeight - 10;
        this.drawFramedPanel(g, boxX, titleY, boxWidth, titleHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        g.getColor();
        g.setColor(255, 255, 255);
        String name;
        int nameX;
        if(this.animFrame2 <= 30) {
            name = Pokemon.loadName(this.evolvingPokemon.index, this);
            nameX = canvas.getWidth() - GameCanvas.font.stringWidth(name) >> 1;
            g.drawString(name, nameX, titleY - (GameCanvas.font.getHeight() - titleHeight), 0);
            if(this.animFrame2 / 2 % 2 == 0) {
                g.drawImage(this.leftCardImage, canvas.getWidth() - this.leftCardImage.getWidth() >> 1, canvas.getHeight() - this.leftCardImage.getHeight() >> 1, 0);
            }
        } else if(this.animFrame2 > 30 && this.animFrame2 < 70) {
            if(this.animFrame2 / 2 % 2 == 0) {
                name = Pokemon.loadName(this.evolvingPokemon.index, this);
                nameX = canvas.getWidth() - GameCanvas.font.stringWidth(name) >> 1;
                g.drawString(name, nameX, titleY - (GameCanvas.font.getHeight() - titleHeight), 0);
                g.drawImage(this.leftCardImage, canvas.getWidth() - this.leftCardImage.getWidth() >> 1, canvas.getHeight() - this.leftCardImage.getHeight() >> 1, 0);
            } else {
                name = Pokemon.loadName(this.evolvingPokemon.index + 1, this);
                nameX = canvas.getWidth() - GameCanvas.font.stringWidth(name) >> 1;
                g.drawString(name, nameX, titleY - (GameCanvas.font.getHeight() - titleHeight), 0);
                g.drawImage(this.enemyPortrait, canvas.getWidth() - this.enemyPortrait.getWidth() >> 1, canvas.getHeight() - this.enemyPortrait.getHeight() >> 1, 0);
            }
        } else if(this.animFrame2 >= 70 && this.animFrame2 < 100) {
            name = Pokemon.loadName(this.evolvingPokemon.index + 1, this);
            nameX = canvas.getWidth() - GameCanvas.font.stringWidth(name) >> 1;
            g.drawString(name, nameX, titleY - (GameCanvas.font.getHeight() - titleHeight), 0);
            g.drawImage(this.enemyPortrait, canvas.getWidth() - this.enemyPortrait.getWidth() >> 1, canvas.getHeight() - this.enemyPortrait.getHeight() >> 1, 0);
        }

    }

    int countCompletedTasks() {
        if(checkValue4 != CheckTable.values[4]) {
            return 0;
        }

        int count = 0;
        int activeCount = this.activeEntries.size();

        for(int index = 0; index < activeCount; ++index) {
            if(((Quest)this.activeEntries.elementAt(index)).completed) {
                ++count;
            }
        }

        int otherCount = this.emptySlots.size();

        for(int index = 0; index < otherCount; ++index) {
            if(((Quest)this.emptySlots.elementAt(index)).completed) {
                ++count;
            }
        }

        return count;
    }

    void paintGameComplete(Graphics g) {
        if(checkValue6 != CheckTable.values[6]) {
            return;
        }

        this.drawBackground(g);
        int headerHeight = 25;
        int width = canvas.getWidth();
        this.drawFramedPanel(g, 0, 0, width, headerHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        int questCount = Quest.allQuests().length;
        int percent = this.countCompletedTasks() * 100 / questCount;
        String title = "\u0418\u0433\u0440\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430:" + percent + "%";
        int titleX = (width - GameCanvas.font.stringWidth(title)) / 2;
        int titleY = (headerHeight - GameCanvas.font.getHeight()) / 2;
        int oldColor = g.getColor();
        g.setColor(255, 255, 255);
        g.drawString(title, titleX, titleY, 0);
        g.setColor(oldColor);
        String[] options = new String[]{"\u0413\u043b\u0430\u0432\u043d\u044b\u0435 \u0437\u0430\u0434\u0430\u0447\u0438", "\u0417\u0430\u0434\u0430\u0447\u0438", "\u041e\u0442\u043c\u0435\u043d\u0430"};
        // the menu is sized from this text
        String widestText = "\u0420\u0435\u043c\u043e\u043d\u0442 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u044f";
        int menuWidth = GameCanvas.font.stringWidth(widestText) * 2;
        int menuHeight = options.length * GameCanvas.font.getHeight() + 10;
        int menuX = canvas.getWidth() - menuWidth >> 1;
        this.drawOptionMenu(g, options, menuX, canvas.getHeight() - menuHeight >> 1, menuWidth, menuHeight, this.menuIndex);
        this.drawArrows(g, true, true);
    }
}
