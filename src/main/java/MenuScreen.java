/*
 * Runs the front-end screens of the game: a one-time music on/off prompt, an animated title
 * sequence that ends in a main menu, a scrolling intro, hero selection, help and about panels, a
 * music settings box and the two scrolling endings. A shared static screen id in BattleScreen
 * picks the screen, and paint, update and keyPressed each dispatch on it. Screen changes happen by
 * writing that id, or by setting canvas.state for the canvas to leave this painter. The title
 * sequence is a chain of numbered phases that updateAnimation advances and drawTitle renders. Most
 * show methods reset textLines, scrollY or cursor, because the draw methods rebuild and animate
 * from those fields.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * A single instance is shared through getInstance. Much of its state is kept in BattleScreen
 * statics, so several screens work even when called from elsewhere.
 */
public class MenuScreen implements Painter {
    GameCanvas canvas;

    public MenuScreen(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Cleared by releaseResources, so the next getInstance call builds a fresh object and all
     * fields start at their defaults.
     */
    static MenuScreen instance = null;

    /**
     * Sheet and background for the title and menu; every sprite in the sheet is cut out using a
     * row of spriteRects, given as x, y, width, height.
     */
    Image menuElementImage, backgroundImage;
    /**
     * The hero images are loaded only by showCharacterSelect and set to null again once a hero is
     * confirmed.
     */
    Image menuTextImage, monsterImage, manImage, womanImage, head1Image, head2Image;
    /**
     * Incremented once per update and wrapped back to 0 after 1000; the text panel arrows and the
     * hero selection blinking and walk frames are timed by dividing it.
     */
    int frameCounter;
    // sprite rects for menu elements
    int[][] spriteRects;
    /**
     * letterboxHeight is the height of each of the two black bars, so at half the canvas height
     * they cover the whole screen. menuTitleY is the current top edge of the sliding title sprite.
     */
    int letterboxHeight, menuTitleY;
    /**
     * phase selects the title animation step (0 to 9, with 6 meaning the menu is idle).
     * menuSelection runs from 2 to 7 and also serves as the frame index into menuTextImage.
     */
    int phase, menuSelection;
    /**
     * Static, so it keeps its value even when the instance is replaced; each text screen sets it
     * to null to force its draw method to wrap new text.
     */
    static String[] textLines;
    Image introImage;
    /**
     * textIndex is the first line shown in a text panel. musicCursor is the music box row: 0 is
     * the on/off toggle and 1 is the return row.
     */
    static int textIndex, musicCursor;
    // hero choice on the select screen, curtain width on the scrolling text screens
    int cursor, scrollY;

    /**
     * monsterX and monsterY are the position the monster is drawn at; the target pair is where the
     * drop in phase 1 stops.
     */
    int monsterTargetY, monsterTargetX, monsterY, monsterX;
    /**
     * Frame timer for the timed title phases; each phase that uses it sets it back to 0 when it
     * moves to the next phase.
     */
    int animTimer;
    /**
     * moveDir is -1 when the monster is drawn as is and 1 when it is drawn through transform 2.
     * bottomSpriteX and bottomSpriteY place sprite rect 8 during phases 3 to 5.
     */
    int moveDir, bottomSpriteX, bottomSpriteY;
    /**
     * Incremented on every title update and wrapped after 1000; the monster jitter and the menu
     * arrow bobbing are timed from it.
     */
    int animCounter;
    int spareIntA, spareIntB, spareIntC, spareIntD;

    /**
     * Any canvas passed after the first call is ignored, because the existing instance keeps the
     * canvas it was built with.
     */
    public static MenuScreen getInstance(GameCanvas canvas) {
        if (instance == null) {
            instance = new MenuScreen(canvas);
        }
        return instance;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Resets the title sequence to phase 0 with the menu cursor on its first entry (2), loads the
     * art and picks a random monster. Picking the monster turns a random index into a file name:
     * the index plus one, and then that value mod 3, where 0 is mapped to 3. For example 7 gives
     * "/monster/7_1.png" and 9 gives "/monster/9_3.png".
     */
    void initTitleScreen() {
        menuSelection = 2;
        phase = 0;
        // Half the height for each bar, so phase 0 opens from a fully black screen.
        letterboxHeight = canvas.getHeight() / 2;
        spriteRects = new int[][]{{0,  0, 47, 46},
                {47, 0, 39, 42},
                {86, 0, 30, 32},
                {116, 0, 16, 16},
                {116, 16, 16, 16},
                {0,  46, 141, 67},
                {141, 0, 40, 106},
                {181, 0, 44, 105},
                {225, 0, 51, 74}};
        menuElementImage = GameMidlet.loadImage(menuElementImage, "/menuelement.png");
        menuTextImage = GameMidlet.loadImage(menuTextImage, "/menutext.png");
        backgroundImage = GameMidlet.loadImage(backgroundImage, "/bg.png");
        // Starts the title sprite one full sprite height above the top edge, so it is fully hidden
        // until stepSlideIn moves it down.
        menuTitleY = 0 - spriteRects[5][3];
        int monsterIdx = GameMidlet.randomInt(BattleScreen.random, 168) + 1;
        int variantIdx = monsterIdx % 3;
        if (variantIdx == 0) {
            variantIdx = 3;
        }
        String monsterPath = "/monster/" + monsterIdx + "_" + variantIdx + ".png";
        monsterImage = GameMidlet.loadImage(monsterImage, monsterPath);
        // Centres the monster; >>1 halves the difference, and a negative difference stays negative
        // if the image is larger than the canvas.
        monsterTargetY = ((canvas.getHeight() - monsterImage.getHeight()) >> 1);
        monsterTargetX = ((canvas.getWidth() - monsterImage.getWidth()) >> 1);
        // The monster starts just above the screen and stepMonsterDrop moves it down to
        // monsterTargetY.
        monsterY = 0 - monsterImage.getHeight();
        monsterX = monsterTargetX;
        moveDir = -1;
        // Sprite rect 8 starts fully off the left edge and below the bottom edge, and
        // stepMonsterMove brings it in diagonally.
        bottomSpriteX = 0 - spriteRects[8][2];
        bottomSpriteY = canvas.getHeight() + spriteRects[8][3];
        // Reads the flag that handleMusicPromptKey set just before calling startTitle, so the
        // title music follows the player's answer.
        if (BattleScreen.musicOn) {
            BattleScreen.musicPlayer.playTune(1);
        } else {
            BattleScreen.musicPlayer.stopTune();
        }
    }

    /**
     * Used by the help and about panels. Keys -5, -6, -7 and 53 go back to the title menu (screen
     * 21). The up and down keys move textIndex and wrap around: with 5 lines, pressing down on
     * index 4 gives 0, and pressing up on 0 gives 4. Nothing moves while textLines is still null,
     * which is before the first paint.
     */
    void handleTextKey(int keyCode) {
        switch (keyCode) {
            case -7:
            case -6:
            case -5:
            case 53:
                BattleScreen.screenId = 21;
                break;
            case -2:
            case 56:
                if (textLines != null) {
                    textIndex++;
                    if (textIndex > textLines.length - 1) {
                        textIndex = 0;
                    }
                }
                break;
            case -1:
            case 50:
                if (textLines != null) {
                    textIndex--;
                    if (textIndex < 0) {
                        textIndex = textLines.length - 1;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * cursor toggles between the two heroes and wraps in both directions, so 1 plus one step gives
     * 0 and 0 minus one step gives 1. Confirming on hero 0 hands control back to the canvas
     * through state 0. Confirming on hero 1 goes to SmsBilling instead, and the method returns
     * without changing any state itself.
     */
    void handleSelectKey(int keyCode) {
        switch (keyCode) {
            case -7:
            case -6:
            case -5:
            case 53:
                if (cursor == 0) {
                    BattleScreen.female = true;
                    canvas.state = 0;
                    // The images are released at once; drawCharacterSelect sees manImage as null
                    // and paints only black until the canvas switches away.
                    manImage = head1Image = womanImage = head2Image = null;
                    break;
                }
                SmsBilling.promptFemaleUnlock();
                return;
            case -4:
            case -2:
            case 54:
            case 56:
                cursor++;
                if (cursor > 1) {
                    cursor = 0;
                }
                break;
            case -3:
            case -1:
            case 50:
            case 52:
                cursor--;
                if (cursor < 0) {
                    cursor = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keys are ignored until BattleScreen reports the fade as done, and every key outside -5, -6,
     * -7 and 53 is ignored too. Both branches return to BattleScreen.prevScreen. Key -7 also
     * clears every pending SmsBilling field. The other keys set confirmPending and, when a
     * female-lead unlock is pending and confirmRestore succeeds, finish hero selection the same
     * way handleSelectKey does.
     */
    void handleBillingKey(int keyCode) {
        if (!BattleScreen.isFadeDone() || (keyCode != -6 && keyCode != -7 && keyCode != -5 && keyCode != 53)) {
            return;
        }
        if (keyCode == -7) {
            BattleScreen.screenId = BattleScreen.prevScreen;
            SmsBilling.femaleLeadUnlocked = false;
            SmsBilling.pendingMonster = null;
            SmsBilling.coinPurchasePending = false;
            SmsBilling.captureForced = false;
            SmsBilling.pendingSlot = -1;
        } else {
            BattleScreen.screenId = BattleScreen.prevScreen;
            BattleScreen.confirmPending = true;
            if (SmsBilling.femaleLeadUnlocked && SmsBilling.confirmRestore()) {
                canvas.state = 0;
                manImage = head1Image = womanImage = head2Image = null;
            }
        }
    }

    /**
     * Routes a key to the handler for the current screen id. Screens 7 and 83 are painted by this
     * class but take no keys here, and neither does any other id not listed.
     */
    public void keyPressed(int keyCode) {
        switch (BattleScreen.screenId) {
            case 0:
                handleMusicPromptKey(keyCode);
                break;
            case 8:
                handleBillingKey(keyCode);
                break;
            case 21:
                handleMenuKey(keyCode);
                break;
            case 42:
                handleSelectKey(keyCode);
                break;
            case 77:
            case 81:
            case 82:
                skipScroll(keyCode);
                break;
            case 78:
            case 79:
                handleTextKey(keyCode);
                break;
            case 80:
                handleMusicKey(keyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Used on the intro and ending screens. -9999 is below the -900 limit, so the text stops being
     * drawn, and after the next 2-pixel step the end-of-scroll test in drawIntro or drawEnding
     * passes. During the opening curtain textLines is still null, so the draw method resets
     * scrollY to the canvas height and a skip made then has no effect.
     */
    void skipScroll(int key) {
        switch (key) {
            case -7:
            case -6:
            case -5:
            case 53:
                scrollY = -9999;
                break;
            default:
                break;
        }
    }

    /**
     * The canvas has to apply state 10 first, because only after that is canvas.battle cast to
     * BattleScreen and told to load the saved game.
     */
    void startGame() {
        this.canvas.state = 10;
        this.canvas.applyState();
        BattleScreen sc = (BattleScreen) this.canvas.battle;
        sc.loadGame();
    }

    /**
     * While the title animation is still running, the first key jumps straight to phase 6 (the
     * menu) and is used up. Once in phase 6, left and right move menuSelection through 2 to 7 with
     * wrap-around, and the confirm keys act on the selected entry.
     */
    void handleMenuKey(int keyCode) {
        if (phase != 6) {
            phase = 6;
            return;
        }
        switch (keyCode) {
            case -6:
            case -5:
            case 53: { // 5
                switch (menuSelection) {
                    case 2:
                        hasSaveRecord();
                        showIntro();
                        break;
                    case 3:
                        // "Continue" does nothing when the record store is empty.
                        if (hasSaveRecord()) {
                            startGame();
                        }
                        break;
                    case 4:
                        // Passing the current id (21) makes the music box return to this menu when
                        // closed.
                        openMusicMenu(BattleScreen.screenId);
                        break;
                    case 5:
                        showHelp();
                        break;
                    case 6:
                        showAbout();
                        break;
                    case 7:
                        // Any exception thrown while exiting is caught and ignored, and the menu
                        // stays as it was.
                        try {
                            canvas.exitGame();
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case -4:
            case -2:
            case 54:
            case 56: {
                menuSelection++;
                if (menuSelection >= 8) {
                    menuSelection = 2;
                }
                break;
            }
            case -3:
            case -1:
            case 50:
            case 52: {
                menuSelection--;
                if (menuSelection < 2) {
                    menuSelection = 7;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the "petGame" record store, creating it if it is absent, and reports whether it holds
     * at least one record. The store is closed on both the empty and non-empty paths. Any
     * exception, for example a failed open, gives false.
     */
    boolean hasSaveRecord() {
        boolean hasRecord = false;
        try {
            RecordStore rs;
            rs = null;
            rs = RecordStore.openRecordStore("petGame", true /* createIfNecessary */);
            if (rs.getNumRecords() > 0) {
                rs.closeRecordStore();
                rs = null;
                return true;
            } else rs.closeRecordStore();
            rs = null;
        } catch (Exception ex) {
        }
        return hasRecord;
    }

    public void onKeyReleased(int keyCode) {
    }

    /**
     * Scrolls the ending text up the screen. While cursor is 0 or more, each frame draws
     * 10-pixel-spaced strips cursor pixels wide across the top margin and then returns, which adds
     * 11 frames (10 down to 0) before the text starts. The first frame after that wraps the text,
     * choosing the final ending on screen 81 and the other ending otherwise, and puts scrollY at
     * the bottom edge. The text then moves up 2 pixels per frame.
     */
    void drawEnding(Graphics g) {
        int prevColor = g.getColor();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());

        int lineH = GameCanvas.font.getHeight();
        int textAreaW = this.canvas.getWidth() - 10;
        // The number of 10-pixel columns, rounded up: a 176-pixel canvas gives 17 plus one for the
        // 6-pixel remainder, so 18.
        int columnCount = this.canvas.getWidth() / 10;
        if (this.canvas.getWidth() % 10 != 0) {
            columnCount++;
        }

        int topMargin = 5;
        // curtain opening before the text starts
        if (cursor >= 0) {
            for (int i = 0; i < columnCount; i++) {
                g.fillRect(i * 10, 0, cursor, topMargin);
            }
            cursor--;
            return;
        }

        int clipH = this.canvas.getHeight() - topMargin;

        if (textLines == null) {
            String endingText = (BattleScreen.screenId == 81) ? getFinalEndingText() : getEndingText();
            textLines = BattleScreen.wrapText(endingText, textAreaW);
            textIndex = 0;
            scrollY = this.canvas.getHeight();
        }
        int clipX = (this.canvas.getWidth() - textAreaW) >> 1;

        // Only lines that overlap the visible band from the top margin to the bottom are drawn.
        // The clip rectangle hides any part of a line that reaches into the margin, and it is
        // reset to the full canvas afterwards.
        if (scrollY > -900) {
            g.setClip(0, topMargin, this.canvas.getWidth(), clipH);
            g.setColor(255, 255, 255);
            for (int j = 0; j < textLines.length; j++) {
                if (scrollY + j * lineH > topMargin - lineH
                        && scrollY + j * lineH < this.canvas.getHeight() + lineH) {
                    BattleScreen.drawMarkupText(g, textLines[textIndex + j],
                            clipX, scrollY + j * lineH);
                }
            }
            g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        }
        scrollY -= 2;

        // The scroll ends once the last line has passed above the margin. With 20 lines of 12
        // pixels that happens when scrollY drops below 5 - 240 = -235. Setting canvas.state 1 with
        // nextState 21 passes the switch back to the title menu to the canvas.
        if (scrollY < topMargin - textLines.length * lineH) {
            introImage = null;
            textLines = null;
            this.canvas.state = 1;
            this.canvas.nextState = 21;
        }
        BattleScreen.drawArrows(g, true, true);
        g.setColor(prevColor);
    }

    /**
     * Works like drawEnding, but the top band is the intro image instead of a 5-pixel margin. The
     * curtain strips cover the image in every 10-pixel column and narrow by one pixel each frame
     * until the image is fully visible. The text then scrolls up below the image. introImage must
     * be loaded, which showIntro does, or the first drawImage call fails.
     */
    void drawIntro(Graphics g) {
        int prevColor = g.getColor();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());

        int lineH = GameCanvas.font.getHeight();
        int panelW = this.canvas.getWidth() - 10;
        int columnCount = this.canvas.getWidth() / 10;
        if (this.canvas.getWidth() % 10 != 0) {
            columnCount++;
        }

        // The shift applies to the whole difference, because >> binds more loosely than -, so the
        // image is centred horizontally.
        g.drawImage(introImage, this.canvas.getWidth() - introImage.getWidth() >> 1, 0, 0);
        int imgH = introImage.getHeight();

        // curtain opening before the text starts
        if (cursor >= 0) {
            for (int i = 0; i < columnCount; i++) {
                g.fillRect(i * 10, 0, cursor, imgH);
            }
            cursor--;
            return;
        }

        int textAreaH = this.canvas.getHeight() - imgH;

        if (textLines == null) {
            String text = getIntroText();
            textLines = BattleScreen.wrapText(text, panelW);
            textIndex = 0;
            scrollY = this.canvas.getHeight();
        }
        int clipX = (this.canvas.getWidth() - panelW) >> 1;

        if (scrollY > -900) {
            g.setClip(0, imgH, this.canvas.getWidth(), textAreaH);
            g.setColor(255, 255, 255);
            for (int j = 0; j < textLines.length; j++) {
                if (scrollY + j * lineH > imgH - lineH
                        && scrollY + j * lineH < this.canvas.getHeight() + lineH) {
                    BattleScreen.drawMarkupText(g, textLines[textIndex + j],
                            clipX, scrollY + j * lineH);
                }
            }
            g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        }
        scrollY -= 2;
        // When the last line has passed above the image, the image and text are released and hero
        // selection starts.
        if (scrollY < imgH - textLines.length * lineH) {
            introImage = null;
            textLines = null;
            showCharacterSelect();
        }
        BattleScreen.drawArrows(g, true, true);
        g.setColor(prevColor);
    }

    /**
     * Sets the shared message and switches to the help panel. Clearing textLines makes
     * drawTextPanel wrap the new message on its next paint.
     */
    void showHelp() {
        BattleScreen.message = "<y>关于操作</>&左软键:菜单/确定，右软键:取消，中键：确定，5键：确定&上键 2键：上&下键 8键:下&左键 4键:左&右键 6键:右& &<y>关于属性</>&力量：影响物理攻击力&防御：影响物理防御力&技术：影响特技攻击力和特技防御力&速度:影响闪躲&运气:影响闪躲和逃脱& &<y>关于进化</>大部分灵兽到达30级可以进化，小部分不能！";
        BattleScreen.screenId = 78;
        textLines = null;
    }

    /**
     * Works like showHelp but uses screen 79. drawTextPanel uses the screen id only to choose the
     * panel colours.
     */
    void showAbout() {
        BattleScreen.message = "<b>游戏开发</>&示例互动娱乐有限公司 & &电话：000-00000000& &邮箱:contact@studio.example& &策划:阿明 阿强&程序：Nova&测试:阿强 小周& &更多游戏：games.example";
        BattleScreen.screenId = 79;
        textLines = null;
    }

    /**
     * Draws a framed panel with a 5-pixel margin on every side and shows as many wrapped lines as
     * fit, starting at textIndex. Up and down arrows appear only when there is more text above or
     * below, and they move by one pixel every 6 frames. The leftover height is split to centre the
     * lines vertically. For example, a 198-pixel panel with 14-pixel lines gives (198-3)/14 = 13
     * lines, leaving 13 pixels, so the lines are offset by 6.
     */
    void drawTextPanel(Graphics g) {
        int panelH = this.canvas.getHeight() - 10;
        int textW = this.canvas.getWidth() - 10;
        int panelX = this.canvas.getWidth() - textW >> 1;
        int panelTop = this.canvas.getHeight() - panelH >> 1;
        int headerH = GameCanvas.font.getHeight();

        if (BattleScreen.screenId == 78) {
            BattleScreen.drawFramedPanel(g, panelX, panelTop, textW, panelH, 0, 0, 100, -1, -1, 200, 3, 2, true);
        } else {
            BattleScreen.drawFramedPanel(g, panelX, panelTop, textW, panelH, 100, 0, 0, 200, -1, -1, 3, 2, true);
        }
        if (textLines == null) {
            textLines = BattleScreen.wrapText(BattleScreen.message, textW - 10);
            textIndex = 0;
        }
        if (textIndex > 0) {
            int arrowTopX = panelX + (textW - 14 >> 1);
            GameMidlet.drawFrame(g, BattleScreen.arrowImage2, arrowTopX, panelTop + frameCounter / 6 % 2, 14, 8, 0);
        }
        if (textIndex < textLines.length - 1) {
            int arrowBotX = panelX + (textW - 14 >> 1);
            GameMidlet.drawFrame(g, BattleScreen.arrowImage2, arrowBotX, panelTop + panelH - 8 - frameCounter / 6 % 2, 14, 8, 1);
        }

        int visibleLines = (panelH - 3) / headerH;
        int remainder = panelH - 3 - visibleLines * headerH;

        for (int lineIdx = 0; lineIdx < visibleLines; lineIdx++) {
            if (textIndex + lineIdx < textLines.length) {
                BattleScreen.drawMarkupText(g, textLines[textIndex + lineIdx],
                        panelX + 5, panelTop + 3 + lineIdx * headerH + (remainder / 2));
            }
        }
        BattleScreen.drawArrows(g, true, true);
    }

    /**
     * Shows the two heroes' heads in boxes 60 pixels apart, a blinking green frame around the
     * chosen box, the walking sprite of the chosen hero (3 frames, each lasting 3 ticks) and that
     * hero's name. After the images are released it paints only black, which covers the frames
     * between confirming and the canvas switching away.
     */
    void drawCharacterSelect(Graphics g) {
        int prevColor = g.getColor();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        if (manImage == null) {
            return;
        }
        String title = "选择主角";
        int headerH = GameCanvas.font.getHeight();
        int titleW = GameCanvas.font.stringWidth(title);
        int titleX = this.canvas.getWidth() - (titleW + 10) >> 1;
        int titleY = 5;

        BattleScreen.drawFramedPanel(g, titleX, titleY, titleW + 10, headerH + 6, 100, 0, 100, 255, 100, 100, 2, 2, true);
        g.setColor(255, 255, 255);
        g.drawString(title, titleX + 5, titleY + 3, 0);

        // The two 45-pixel boxes with a 60-pixel stride span 105 pixels, so centring a 110-pixel
        // width places the pair in the middle of the screen.
        int box1X = this.canvas.getWidth() - 110 >> 1;
        int boxY = 40;
        BattleScreen.drawFramedPanel(g, box1X, boxY, 45, 50, 100, 0, 100, 255, 100, 100, 2, 2, false);
        BattleScreen.drawFramedPanel(g, box1X + 60, boxY, 45, 50, 100, 0, 100, 255, 100, 100, 2, 2, false);
        g.drawImage(head1Image, box1X + 8, boxY + 10, 0);
        g.drawImage(head2Image, box1X + 8 + 60, boxY + 10, 0);

        if (frameCounter / 3 % 2 == 0) {
            g.setColor(0, 255, 0);
            g.drawRect(box1X - 5 + cursor * 60, boxY - 3, 55, 55);
        }

        int spriteY = boxY + 60;
        String heroName = "";
        int spriteW, spriteX;
        if (cursor == 0) {
            spriteW = 16;
            int spriteH = 28;
            heroName = "司空乾";
            spriteX = this.canvas.getWidth() - spriteW >> 1;
            GameMidlet.drawFrame(g, manImage, spriteX, spriteY, spriteW, spriteH, frameCounter / 3 % 3);
        } else {
            spriteW = 16;
            int spriteH = 27;
            heroName = "李嫣";
            spriteX = this.canvas.getWidth() - spriteW >> 1;
            GameMidlet.drawFrame(g, womanImage, spriteX, spriteY, spriteW, spriteH, frameCounter / 3 % 3);
        }
        int nameW = GameCanvas.font.stringWidth(heroName);
        spriteY += 40;
        int nameBoxX = (this.canvas.getWidth() - nameW - 10) / 2;
        BattleScreen.drawFramedPanel(g, nameBoxX, spriteY, nameW + 10, headerH + 6, 100, 0, 100, 255, 100, 100, 2, 2, false);
        g.setColor(255, 255, 255);
        g.drawString(heroName, nameBoxX + 5, spriteY + 3, 0);
        g.setColor(prevColor);
        BattleScreen.drawArrows(g, true, true);
    }

    /**
     * Chooses what to draw from the shared screen id; ids not listed draw nothing over the
     * previous frame.
     */
    public void paint(Graphics g) {
        switch (BattleScreen.screenId) {
            case 0:
                drawMusicPrompt(g);
                break;

            case 7:
                BattleScreen.drawMessageBox(g);
                break;

            case 8:
                BattleScreen.drawMessageBox(g);
                break;

            case 21:
                drawTitle(g);
                break;

            case 42:
                drawCharacterSelect(g);
                break;

            case 77:
                drawIntro(g);
                break;

            case 78:
            case 79:
                drawTextPanel(g);
                break;

            case 80:
                drawMusicMenu(g);
                break;

            case 81:
            case 82:
                drawEnding(g);
                break;

            case 83:
                SmsBilling.drawTitleBox(g);
                break;

            default:
                break;
        }
    }

    /**
     * Two black bars of letterboxHeight pixels, one from the top and one from the bottom; as the
     * height shrinks towards 0 the picture between them grows.
     */
    void drawLetterbox(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvas.getWidth(), letterboxHeight);
        g.fillRect(0, canvas.getHeight() - letterboxHeight,
                canvas.getWidth(), letterboxHeight);
    }

    /**
     * The background is always drawn first and the current phase draws on top of it. In update
     * order the phases run 0, 1, 2, 3, 4, 5, 7, 8, 9 and then 6, where the menu waits for input.
     */
    void drawTitle(Graphics g) {
        int prevColor = g.getColor();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        g.drawImage(backgroundImage,
                (canvas.getWidth() - backgroundImage.getWidth()) / 2,
                (canvas.getHeight() - backgroundImage.getHeight()) / 2,
                0);
        switch (phase) {
            case 0:
                drawLetterbox(g);
                break;
            case 1:
                drawMonsterStatic(g);
                break;
            case 2:
                drawMonster(g);
                break;
            case 3:
                drawMonsterApproach(g);
                break;
            case 4:
                drawMonsterHit(g);
                break;
            case 5:
                drawFlash(g);
                break;
            case 6:
                drawMenu(g);
                break;
            case 7:
                drawLetterbox(g);
                break;
            case 8:
                drawSlidingTitle(g);
                break;
            case 9:
                drawMenuReveal(g);
                break;
            default:
                break;
        }
        g.setColor(prevColor);
    }

    void drawSlidingTitle(Graphics g) {
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage,
                canvas.getWidth() - spriteRects[5][2] >> 1, menuTitleY,
                spriteRects[5][0], spriteRects[5][1],
                spriteRects[5][2], spriteRects[5][3]);
    }

    // menu decorations grow in 10-pixel strips whose width follows animTimer
    void drawMenuReveal(Graphics g) {
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage, canvas.getWidth() - spriteRects[5][2] >> 1, 5, spriteRects[5][0], spriteRects[5][1], spriteRects[5][2], spriteRects[5][3]);
        int rightEdge = canvas.getWidth() - 40 - spriteRects[8][2];
        int bottomEdge = canvas.getHeight() - spriteRects[8][3] - 30;
        int chainX = canvas.getWidth() - spriteRects[7][2] - 5;
        int chainY = canvas.getHeight() - 50 - spriteRects[7][3];
        int chainCount = spriteRects[7][2] / 10;
        for (int i = 0; i < chainCount; i++) {
            BattleScreen.drawRotatedSwapped(g, 0, menuElementImage, chainX + i * 10, chainY, spriteRects[7][0] + i * 10, spriteRects[7][1], animTimer, spriteRects[7][3]);
        }
        int mirrorCount = spriteRects[6][2] / 10;
        for (int j = 0; j < mirrorCount; j++) {
            BattleScreen.drawRotatedSwapped(g, 0, menuElementImage, (rightEdge - spriteRects[6][2]) + 30 + j * 10, bottomEdge - 10, spriteRects[6][0] + j * 10, spriteRects[6][1], animTimer, spriteRects[6][3]);
        }
    }

    /**
     * Draws the settled menu: the title, the decorations from rects 7, 4, 8 and 6, and a
     * 15-pixel-high row of menuTextImage chosen by menuSelection. Two arrows beside the row move
     * one pixel outward every 6 animCounter ticks.
     */
    void drawMenu(Graphics g) {
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage, canvas.getWidth() - spriteRects[5][2] >> 1, 5, spriteRects[5][0], spriteRects[5][1], spriteRects[5][2], spriteRects[5][3]);
        int rightEdge = canvas.getWidth() - 40 - spriteRects[8][2];
        int bottomEdge = canvas.getHeight() - spriteRects[8][3] - 30;
        int chainX = canvas.getWidth() - spriteRects[7][2] - 5;
        int chainY = canvas.getHeight() - 50 - spriteRects[7][3];
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage, chainX, chainY, spriteRects[7][0], spriteRects[7][1], spriteRects[7][2], spriteRects[7][3]);
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage, chainX + 30, chainY + 20, spriteRects[4][0], spriteRects[4][1], spriteRects[4][2], spriteRects[4][3]);
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage, rightEdge, bottomEdge, spriteRects[8][0], spriteRects[8][1], spriteRects[8][2], spriteRects[8][3]);
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage, rightEdge - spriteRects[6][2] + 30, bottomEdge - 10, spriteRects[6][0], spriteRects[6][1], spriteRects[6][2], spriteRects[6][3]);
        int btnBarX = (canvas.getWidth() - menuTextImage.getWidth()) >> 1;
        GameMidlet.drawFrame(g, BattleScreen.arrowHorizontal,
                btnBarX - 5 - 8 - animCounter / 6 % 2,
                canvas.getHeight() - 20, 8, 14, 0);
        GameMidlet.drawFrame(g, menuTextImage, btnBarX, canvas.getHeight() - 20,
                menuTextImage.getWidth(), 15, menuSelection);
        GameMidlet.drawFrame(g, BattleScreen.arrowHorizontal,
                (btnBarX + menuTextImage.getWidth()) + 5 + animCounter / 6 % 2,
                canvas.getHeight() - 20, 8, 14, 1);
    }

    /**
     * Fills the whole screen in black or white, switching every 3 frames of animTimer. Sprite rect
     * 8 is redrawn each frame moved 3 pixels left or right and 3 up or down at random, which makes
     * it shake.
     */
    void drawFlash(Graphics g) {
        if (animTimer / 3 % 2 == 0) {
            g.setColor(0, 0, 0);
        } else {
            g.setColor(255, 255, 255);
        }
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        int dx = (GameMidlet.randomInt(BattleScreen.random, 2) == 0 ? 1 : -1) * 3;
        int dy = (GameMidlet.randomInt(BattleScreen.random, 2) == 0 ? 1 : -1);
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage,
                bottomSpriteX + dx, bottomSpriteY + dy * 3,
                spriteRects[8][0], spriteRects[8][1],
                spriteRects[8][2], spriteRects[8][3]);
    }

    /**
     * Plays the hit frames, sprite rects 0 to 4, one per 3 ticks of animTimer, each centred on the
     * monster's centre. For example rect 0 (47x46) is drawn 23 pixels left of and 23 above that
     * centre. The monster is drawn only for the first 8 ticks. stepFlash changes phase once
     * animTimer passes 12, so at most stage 4 is used.
     */
    void drawMonsterHit(Graphics g) {
        int w;
        int h;
        int dx;
        int dy;
        if (animTimer < 8) {
            drawMonster(g);
        }
        int ox = monsterX + monsterImage.getWidth() / 2;
        int oy = monsterY + monsterImage.getHeight() / 2;
        int stage = animTimer / 3;
        w = spriteRects[stage][2] / 2;
        h = spriteRects[stage][3] / 2;
        dx = ox - w;
        dy = oy - h;
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage,
                dx, dy,
                spriteRects[stage][0], spriteRects[stage][1],
                spriteRects[stage][2], spriteRects[stage][3]);
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage,
                bottomSpriteX, bottomSpriteY,
                spriteRects[8][0], spriteRects[8][1],
                spriteRects[8][2], spriteRects[8][3]);
    }

    void drawMonsterApproach(Graphics g) {
        drawMonster(g);
        BattleScreen.drawRotatedSwapped(g, 0, menuElementImage,
                bottomSpriteX, bottomSpriteY,
                spriteRects[8][0], spriteRects[8][1],
                spriteRects[8][2], spriteRects[8][3]);
    }

    /**
     * About every 8 animCounter ticks, half the time, the facing is picked again at random. About
     * every 6 ticks, half the time, the monster is drawn 3 pixels up or down for that one frame
     * only, since the offset is a local variable. spriteOffX always stays 0.
     */
    void drawMonster(Graphics g) {
        if (animCounter % 8 == 0 && GameMidlet.randomInt(BattleScreen.random, 2) == 0) {
            if (GameMidlet.randomInt(BattleScreen.random, 2) == 0) {
                moveDir = -1;
            } else {
                moveDir = 1;
            }
        }
        int spriteOffX = 0;
        int spriteOffY = 0;
        if (animCounter % 6 == 0 && GameMidlet.randomInt(BattleScreen.random, 2) == 0) {
            if (GameMidlet.randomInt(BattleScreen.random, 2) == 0) {
                spriteOffY = -3;
            } else {
                spriteOffY = 3;
            }
        }
        if (moveDir == -1) {
            g.drawImage(monsterImage,
                    monsterX + spriteOffX, monsterY + spriteOffY, 0);
        } else {
            BattleScreen.drawRotatedSwapped(g, 2, monsterImage,
                    monsterX + spriteOffX, monsterY + spriteOffY,
                    0, 0, monsterImage.getWidth(), monsterImage.getHeight());
        }
    }

    /**
     * Used while the monster drops in phase 1, so its facing is not changed during the fall.
     */
    void drawMonsterStatic(Graphics g) {
        g.drawImage(monsterImage, monsterX, monsterY, 0);
    }

    /**
     * Drops the title and text resources and the singleton so the next getInstance starts from
     * scratch; System.gc() asks the VM to reclaim them now.
     */
    public void releaseResources() {
        menuElementImage = null;
        spriteRects = null;
        menuTextImage = null;
        monsterImage = null;
        backgroundImage = null;
        introImage = null;
        textLines = null;
        instance = null;
        System.gc();
    }

    public void onIdle() {
    }

    /**
     * animCounter runs 0 to 1000 and then restarts at 0, so the %8 and %6 timings in drawMonster
     * slip slightly at each wrap.
     */
    void updateAnimation() {
        animCounter++;
        if (animCounter > 1000) {
            animCounter = 0;
        }
        switch (phase) {
            case 0:
                stepSlideOut();
                break;
            case 1:
                stepMonsterDrop();
                break;
            case 2:
                stepHold();
                break;
            case 3:
                stepMonsterMove();
                break;
            case 4:
                stepFlash();
                break;
            case 5:
                stepShake();
                break;
            case 6:
                stepWait();
                break;
            case 7:
                stepFadeOut();
                break;
            case 8:
                stepSlideIn();
                break;
            case 9:
                stepPause();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the title down 6 pixels per frame. Starting at -67, the height of rect 5, it reaches
     * exactly 5 after 12 frames. The >= test ends the phase even when another start value would go
     * past 5.
     */
    void stepSlideIn() {
        menuTitleY += 6;
        if (menuTitleY >= 5) {
            phase = 9;
            animTimer = 0;
        }
    }

    /**
     * Ten frames of phase 9, during which drawMenuReveal widens its strips to the full 10 pixels,
     * before the menu becomes active.
     */
    void stepPause() {
        animTimer++;
        if (animTimer >= 10) {
            phase = 6;
        }
    }

    /**
     * Opens the second letterbox 8 pixels per frame. On a 208-pixel canvas it starts at 104 and
     * reaches 0 after 13 frames.
     */
    void stepFadeOut() {
        letterboxHeight -= 8;
        if (letterboxHeight <= 0) {
            phase = 8;
        }
    }

    /**
     * The menu phase needs no timed step; handleMenuKey acts on key presses alone.
     */
    void stepWait() {
    }

    /**
     * Ends the shaking flash after 20 frames. The bars are reset to half height so phase 7 starts
     * fully black and opens again.
     */
    void stepShake() {
        animTimer++;
        if (animTimer >= 20) {
            phase = 7;
            letterboxHeight = canvas.getHeight() / 2;
        }
    }

    /**
     * Thirteen ticks of hit frames; the timer is reset so drawFlash starts its black/white
     * switching from the beginning.
     */
    void stepFlash() {
        animTimer++;
        if (animTimer > 12) {
            phase = 5;
            animTimer = 0;
        }
    }

    /**
     * Moves sprite rect 8 8 pixels right and 8 pixels up per frame, clamping each axis to its
     * target so the equality test can be met. The target puts the sprite's right edge at the
     * monster's horizontal centre and its top 20 pixels below the monster's vertical centre.
     */
    void stepMonsterMove() {
        int targetX = monsterX + monsterImage.getWidth() / 2 - spriteRects[8][2];
        int targetY = monsterY + monsterImage.getHeight() / 2 + 20;
        bottomSpriteX += 8;
        if (bottomSpriteX > targetX) {
            bottomSpriteX = targetX;
        }
        bottomSpriteY -= 8;
        if (bottomSpriteY < targetY) {
            bottomSpriteY = targetY;
        }
        if (bottomSpriteX == targetX && bottomSpriteY == targetY) {
            phase = 4;
            animTimer = 0;
        }
    }

    /**
     * Keeps the monster in place for 61 frames after it lands, since the drop set animTimer to 0.
     */
    void stepHold() {
        animTimer++;
        if (animTimer > 60) {
            phase = 3;
        }
    }

    /**
     * Drops the monster 8 pixels per frame and clamps it to its target so it stops exactly
     * centred.
     */
    void stepMonsterDrop() {
        monsterY += 8;
        if (monsterY >= monsterTargetY) {
            monsterY = monsterTargetY;
            animTimer = 0;
            phase = 2;
        }
    }

    /**
     * Opens the first letterbox by 8 pixels per frame; the monster drop starts once the bars are
     * gone.
     */
    void stepSlideOut() {
        letterboxHeight -= 8;
        if (letterboxHeight <= 0) {
            phase = 1;
        }
    }

    /**
     * Per-frame tick: advances the shared frame counter and then runs only the ticking that the
     * current screen needs; other screens are driven by their draw methods alone.
     */
    public void update() {
        frameCounter++;
        if (frameCounter > 1000) {
            frameCounter = 0;
        }
        switch (BattleScreen.screenId) {
            case 7:
                BattleScreen.tickTextQueue();
                break;

            case 8:
                BattleScreen.isCompleted();
                break;

            case 21:
                updateAnimation();
                break;

            case 80:
                BattleScreen.animTick++;
                if (BattleScreen.animTick > 1000) {
                    BattleScreen.animTick = 0;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Draws a centred caption and three labels along the bottom row. The answer is handled by
     * handleMusicPromptKey.
     */
    void drawMusicPrompt(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        g.setColor(255, 255, 255);
        int rowH = GameCanvas.font.getHeight();
        String text = "Перевод Ларикс";
        int textW = GameCanvas.font.stringWidth(text);
        int x = canvas.getWidth() - textW >> 1;
        int y = canvas.getHeight() - rowH >> 1;
        g.drawString(text, x, y, 0);
        String yesLabel = "Да";
        g.drawString(yesLabel, 0, canvas.getHeight() - rowH, 0);
        String noLabel = "Нет";
        int btnX = canvas.getWidth() - GameCanvas.font.stringWidth(noLabel);
        int btnY = canvas.getHeight() - rowH;
        g.drawString(noLabel, btnX, btnY, 0);
        String defaultText = "По умолчанию";
        int defaultX = canvas.getWidth() - GameCanvas.font.stringWidth(defaultText) >> 1;
        int defaultY = canvas.getHeight() - rowH;
        g.drawString(defaultText, defaultX, defaultY, 0);
    }

    /**
     * The art is loaded before the id changes, so the first paint of screen 21 already has every
     * image drawTitle needs.
     */
    void startTitle() {
        initTitleScreen();
        BattleScreen.screenId = 21;
    }

    void showTitle() {
        startTitle();
    }

    void showMusicPrompt() {
        BattleScreen.screenId = 0;
    }

    /**
     * Static, and it reads the canvas from BattleScreen, so any caller can draw it. Row 0 shows
     * the on/off state between two arrows that move each 5 animTick frames, and row 1 is the
     * return row. The cursor image is moved down by musicCursor lines to mark the current row.
     */
    static void drawMusicMenu(Graphics g) {
        int prevColor = g.getColor();
        int panelW = 140;
        int lineH = GameCanvas.font.getHeight();
        int panelH = lineH * 2 + 10;
        int panelX = BattleScreen.canvas.getWidth() - panelW >> 1;
        int panelY = BattleScreen.canvas.getHeight() - panelH >> 1;
        BattleScreen.drawFramedPanel(g, panelX, panelY, panelW, panelH, 100, 0, 0, 250, -1, -1, 3, 2, true);
        int txtX = panelX + 20;
        g.setColor(255, 255, 255);
        g.drawString("Музыка", txtX, panelY + 5, 0);
        txtX += 70;
        if (musicCursor == 0) {
            GameMidlet.drawFrame(g, BattleScreen.arrowHorizontal,
                    txtX + BattleScreen.animTick / 5 % 2,
                    panelY + 5 + (lineH - BattleScreen.arrowHorizontal.getHeight() >> 1),
                    8, 14, 0);
        }
        txtX += 10;
        String txt = BattleScreen.musicOn ? "Открыть" : "Закрыть";
        g.drawString(txt, txtX, panelY + 5, 0);
        int offsetX = txtX + GameCanvas.font.stringWidth(txt);
        offsetX += 2;
        if (musicCursor == 0) {
            GameMidlet.drawFrame(g, BattleScreen.arrowHorizontal,
                    offsetX - BattleScreen.animTick / 5 % 2,
                    panelY + 5 + (lineH - BattleScreen.arrowHorizontal.getHeight() >> 1),
                    8, 14, 1);
        }
        g.drawString("Чтобы вернуться", panelX + 20, panelY + 5 + lineH, 0);
        g.drawImage(BattleScreen.cursorImage4,
                panelX + 3 + BattleScreen.animTick / 5 % 2,
                panelY + 5 + (lineH - BattleScreen.cursorImage4.getHeight() >> 1) + musicCursor * lineH, 0);
        BattleScreen.drawArrows(g, true, true);
        g.setColor(prevColor);
    }

    /**
     * Stores the screen to go back to and always puts the cursor on the toggle row.
     */
    static void openMusicMenu(int backScreenId) {
        BattleScreen.musicReturnScreen = backScreenId;
        musicCursor = 0;
        BattleScreen.screenId = 80;
    }

    /**
     * Key -7 always returns to the saved screen. The confirm keys toggle music on row 0 and return
     * on row 1. Left and right keys toggle only on row 0. Up and down keys wrap the cursor between
     * the two rows.
     */
    static void handleMusicKey(int keyCode) {
        switch (keyCode) {
            case -7:
                BattleScreen.screenId = BattleScreen.musicReturnScreen;
                break;
            case -6:
            case -5:
            case 53:
                switch (musicCursor) {
                    case 0:
                        BattleScreen.musicOn = !BattleScreen.musicOn;
                        if (BattleScreen.musicOn) {
                            BattleScreen.musicPlayer.playTune(-1);
                        } else {
                            BattleScreen.musicPlayer.stopTune();
                        }
                        break;
                    case 1:
                        BattleScreen.screenId = BattleScreen.musicReturnScreen;
                        break;
                    default:
                        break;
                }
                break;
            case -4:
            case 54:
                switch (musicCursor) {
                    case 0:
                        BattleScreen.musicOn = !BattleScreen.musicOn;
                        if (BattleScreen.musicOn) {
                            BattleScreen.musicPlayer.playTune(-1);
                        } else {
                            BattleScreen.musicPlayer.stopTune();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -3:
            case 52:
                switch (musicCursor) {
                    case 0:
                        BattleScreen.musicOn = !BattleScreen.musicOn;
                        if (BattleScreen.musicOn) {
                            BattleScreen.musicPlayer.playTune(-1);
                        } else {
                            BattleScreen.musicPlayer.stopTune();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -2:
            case 56:
                musicCursor++;
                if (musicCursor > 1) {
                    musicCursor = 0;
                }
                break;
            case -1:
            case 50:
                musicCursor--;
                if (musicCursor < 0) {
                    musicCursor = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both answers start the title screen; they differ only in the musicOn value, which has to be
     * set first because initTitleScreen reads it.
     */
    void handleMusicPromptKey(int keyCode) {
        switch (keyCode) {
            case -7:
            case -5:
            case 53:
                BattleScreen.musicOn = false;
                startTitle();
                break;
            case -6:
                BattleScreen.musicOn = true;
                startTitle();
                break;
            default:
                break;
        }
    }

    /**
     * cursor 10 starts the 11-frame curtain. scrollY is overwritten by drawEnding when it wraps
     * the text, so the 0 set here is not used for scrolling.
     */
    void showEnding() {
        BattleScreen.screenId = 82;
        textLines = null;
        scrollY = 0;
        cursor = 10;
    }

    /**
     * Screen 81 makes drawEnding choose getFinalEndingText; everything else is set the same way as
     * in showEnding.
     */
    void showFinalEnding() {
        BattleScreen.screenId = 81;
        textLines = null;
        scrollY = 0;
        cursor = 10;
    }

    /**
     * Loads the images that drawCharacterSelect and handleSelectKey rely on, and resets the choice
     * to the first hero.
     */
    void showCharacterSelect() {
        BattleScreen.screenId = 42;
        cursor = 0;
        manImage = GameMidlet.loadImage(manImage, "/mans/man.png");
        womanImage = GameMidlet.loadImage(womanImage, "/mans/woman.png");
        head1Image = GameMidlet.loadImage(head1Image, "/head/1.png");
        head2Image = GameMidlet.loadImage(head2Image, "/head/2.png");
    }

    /**
     * Loads introImage before the first intro paint; drawIntro sets it to null again when the
     * scroll finishes.
     */
    void showIntro() {
        BattleScreen.screenId = 77;
        textLines = null;
        scrollY = 0;
        cursor = 10;
        introImage = GameMidlet.loadImage(introImage, "/intro.png");
    }

    String getEndingText() {
        return "最终，虽然，战胜了乾坤楼的所有守护者，但是却始终未能战胜我的同门，看来这是命中注定无法成为天下第一。。。永远的遗憾\n";
    }

    String getFinalEndingText() {
        return " 一切尘埃落定回归平静，天下第一以为着更多的责任和义务，我始终会为维护世界的安定而努力！！！！！！！！";
    }

    String getIntroText() {
        return "  东胜神洲四面环海，人，妖，仙三界修道之士颇多。世界分布了无数奇妙的生物，修道之人驯服这些生物，作为修道和战斗的伙伴。这些具有道法的生物被称为灵兽,拥有珍奇强大的灵兽你就拥有了力量,你要为了成为天下第一灵兽训练师而努力！";
    }
}
