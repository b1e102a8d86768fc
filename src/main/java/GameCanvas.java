import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: runs the game loop (update, then paint, of the current Painter) and hands the keys
 * to it. state is the part that runs: 1 the menu, 0 a new game, 10 a saved game, 9 the game going on.
 */
public class GameCanvas extends Canvas implements Runnable {
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    GameMidlet midlet;
    MenuScreen menu;
    Painter battle;
    Painter current;
    boolean running;

    int state = 1;
    int appliedState = -1;
    /** The screen (BattleScreen.screenId) to go to at the next step, -1 for none. */
    int nextState = -1;
    /** The menu screen that state 1 opens with (81, 82: the endings), -1 for the title. */
    int subState = -1;
    int transition;
    int nextScreen;
    /** Milliseconds between two steps; a screen may ask for a shorter one for the step it runs. */
    int stepDelay;
    String tickerText = "";
    int scrollX;

    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        scrollX = getWidth();
        BattleScreen.canvas = this;
        BattleScreen.loadFrameImages();
        BattleScreen.loadIcons();
        BattleScreen.battleUi = new BattleUi();
        menu = MenuScreen.getInstance(this);
        menu.showLanguagePrompt();
        appliedState = state;
        show(menu);
    }

    void start() {
        running = true;
        new Thread(this).start();
    }

    void show(Painter painter) {
        current = painter;
        painter.onShow();
    }

    /** Moves to the part that state names. */
    void applyState() {
        appliedState = state;
        switch (state) {
            case 1:
                battle = null;
                menu = MenuScreen.getInstance(this);
                if (subState == 81) {
                    menu.showFinalEnding();
                } else if (subState == 82) {
                    menu.showEnding();
                } else {
                    menu.showTitle();
                }
                subState = -1;
                show(menu);
                break;
            case 0:
            case 9:
            case 10:
                if (menu != null) {
                    menu.releaseResources();
                    menu = null;
                }
                BattleScreen game = BattleScreen.getInstance(this);
                battle = game;
                show(game);
                if (state == 0) {
                    state = 9;
                    appliedState = 9;
                    game.newGame();
                }
                break;
            default:
                break;
        }
    }

    /** Goes to the part transition with the screen nextScreen. */
    void applyTransition() {
        state = transition;
        applyState();
        if (nextScreen != 21) {
            BattleScreen.screenId = nextScreen;
        }
    }

    void exitGame() {
        running = false;
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            step();
            repaint();
            serviceRepaints();
            long wait = stepDelay - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    void step() {
        if (state != appliedState) {
            applyState();
        }
        if (nextState != -1) {
            int screen = nextState;
            nextState = -1;
            if (current == menu && screen == 21) {
                menu.showTitle();
            } else {
                BattleScreen.screenId = screen;
            }
        }
        stepDelay = 60;
        current.update();
    }

    protected void paint(Graphics g) {
        if (current != null) {
            current.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        if (current == menu) {
            menu.keyPressed(keyCode);
        } else if (current != null) {
            ((BattleScreen) current).keyCode = keyCode;
        }
    }

    protected void keyReleased(int keyCode) {
        if (current == menu) {
            menu.onKeyReleased(keyCode);
        } else if (current != null) {
            ((BattleScreen) current).resetMove(keyCode);
        }
    }
}
