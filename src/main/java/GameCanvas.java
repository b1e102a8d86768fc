import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The full-screen canvas: runs the game loop (update, then paint, of the current Painter) and hands the keys
 * to it. state is the part that runs: 1 the menu, 0 a new game, 10 the game (a saved one, when the menu
 * reads it), 9 naming the monster that just joined the party.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {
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
    /** A key let go before any step saw it: the game lets it go after the next step, so that it sees each press. */
    int releasedKey = -99;
    boolean pressedSinceStep;
    /** The monster being named in the text box; the game waits meanwhile. */
    Unit naming;
    javax.microedition.lcdui.Command ok = new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1);

    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        scrollX = getWidth();
        BattleScreen.canvas = this;
        BattleScreen.loadFrameImages();
        BattleScreen.loadIcons();
        BattleScreen.musicPlayer = new BattleUi();
        BattleScreen.goldRate = 10;
        menu = MenuScreen.getInstance(this);
        menu.showMusicPrompt();
        // The menu is shown right here, so state 1 counts as applied. Otherwise the first step
        // would apply it again and replace the music prompt with the title.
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
            case 9:
                askName();
                break;
            case 0:
            case 10:
                if (menu != null) {
                    menu.releaseResources();
                    menu = null;
                }
                if (state == 0) {
                    BattleScreen.instance = null; // a new game starts as fresh as the first of a run
                }
                BattleScreen game = BattleScreen.getInstance(this);
                battle = game;
                show(game);
                // A new game turns into state 10 and is marked applied at once, so the next step
                // does not apply 10 and show the game a second time.
                if (state == 0) {
                    state = 10;
                    appliedState = 10;
                    game.newGame();
                }
                break;
            default:
                break;
        }
    }

    /** Shows the text box for the name of the monster that joined the party last. */
    void askName() {
        BattleScreen game = BattleScreen.getInstance(this);
        // The monster named is always the last one in units, so units must not be empty here.
        naming = (Unit) game.units.lastElement();
        // The box starts with the current label and takes up to 12 characters.
        TextBox box = new TextBox("\u0418\u043c\u044f", naming.label, 12, TextField.ANY);
        box.addCommand(ok);
        box.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(box);
    }

    public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
        String name = ((TextBox) d).getString();
        // An empty name keeps the old label.
        if (name.length() > 0) {
            naming.label = name;
        }
        naming = null;
        BattleScreen.confirmPending = false;
        // The game is still the current Painter, so it is only marked applied, not shown again.
        state = 10;
        appliedState = 10;
        Display.getDisplay(midlet).setCurrent(this);
    }

    /** Goes to the part transition with the screen nextScreen. */
    void applyTransition() {
        state = transition;
        applyState();
        // With screen 21, screenId stays as applyState left it.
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
            // The wait is the step delay less the time the step took. For example, a 60 ms delay
            // and a 50 ms step sleep 10 ms. The loop always sleeps at least 5 ms.
            long wait = stepDelay - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    void step() {
        // While the text box is up the game does not step; the loop only repaints.
        if (naming != null) {
            return;
        }
        // A state set by other code takes effect at the start of the next step.
        if (state != appliedState) {
            applyState();
        }
        if (nextState != -1) {
            int screen = nextState;
            nextState = -1;
            // Screen 21 while the menu runs means the title again. Screen 9 opens the naming box
            // instead of a game screen.
            if (current == menu && screen == 21) {
                menu.showTitle();
            } else if (screen == 9) {
                state = 9;
                applyState();
            } else {
                BattleScreen.screenId = screen;
            }
        }
        // This is reset on every step, so a shorter delay a screen asks for lasts for that step
        // only.
        stepDelay = 60;
        current.update();
        // A release held back in keyReleased is passed on only after update has seen the press.
        if (releasedKey != -99 && current != menu) {
            ((BattleScreen) current).resetMove(releasedKey);
        }
        releasedKey = -99;
        pressedSinceStep = false;
    }

    protected void paint(Graphics g) {
        if (current != null) {
            g.setFont(font);
            current.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        if (current == menu) {
            menu.keyPressed(keyCode);
        } else if (current != null) {
            ((BattleScreen) current).keyCode = keyCode;
            pressedSinceStep = true;
        }
    }

    protected void keyReleased(int keyCode) {
        if (current == menu) {
            menu.onKeyReleased(keyCode);
        } else if (pressedSinceStep) {
            releasedKey = keyCode;
        } else {
            ((BattleScreen) current).resetMove(keyCode);
        }
    }
}
