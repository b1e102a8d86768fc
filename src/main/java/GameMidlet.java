import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    static GameMidlet instance;
    GameCanvas canvas;

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.running = false;
        }
    }

    /** Loads an image once: keeps the one already loaded, null when the file is missing. */
    static Image loadImage(Image image, String path) {
        if (image != null) {
            return image;
        }
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("no image " + path);
            return null;
        }
    }

    /** Draws frame number frame of a sheet of w x h frames, laid out row by row, at x, y. */
    static void drawFrame(Graphics g, Image image, int x, int y, int w, int h, int frame) {
        int columns = image.getWidth() / w;
        if (columns <= 0) {
            columns = 1;
        }
        int sx = frame % columns * w;
        int sy = frame / columns * h;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, w, h);
        g.drawImage(image, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** A number from 0 to bound - 1. */
    static int randomInt(Random random, int bound) {
        return (random.nextInt() & 0x7FFFFFFF) % bound;
    }
}
