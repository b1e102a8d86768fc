import javax.microedition.lcdui.Graphics;

// A screen that GameCanvas runs: the menu (MenuScreen) or the game (BattleScreen).
public interface Painter {
    /**
     * GameCanvas.show calls onShow; the game loop calls update, then paint, once per step.
     */
    void onShow();

    void update();

    void paint(Graphics g);
}
