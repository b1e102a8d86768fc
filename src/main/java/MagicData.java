import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A magic's animation, read from the /magic/NAME.txt that MagicPlayer.getMagicFile names. One "@key=value" a line:
 * @image=PATH (a picture; the frames are cut from the first), @frames=x,y,w,h;x,y,w,h;... (the frame rectangles),
 * @spriteCount (sprites a level), @spacing (ticks between two sprites' starts), @placement (middle, randomall,
 * randomTop, randomBottom, randomMiddle or randomTopLeft), @anchorBottom, @anchorTop, @onEnemySide (1 or 0),
 * @stepX, @baseY, then one @step a line, played in order: ticks, offset x, offset y, move x a tick, move y a tick,
 * unused, frame (or a coded animation, see MagicPlayer.update), 1 when the foe recoils, the tick that it recoils at.
 */
public class MagicData {
	BattleScreen screen;
	int[][] frames = null;
	Image[] images = null;
	Vector steps = new Vector();
	int spriteCount = 1;
	int spacing = 0;
	String placement = "middle";
	boolean anchorBottom = false;
	boolean anchorTop = false;
	boolean onEnemySide = false;
	int stepX = 0;
	int baseY = 0;

	public MagicData(BattleScreen screen) {
		this.screen = screen;
	}

	void load(String path) {
		String text = screen.readTextResource(path);
		Vector imageList = new Vector();
		Vector frameList = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end == -1) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			start = end + 1;
			int eq = line.indexOf('=');
			if (!line.startsWith("@") || eq == -1) {
				continue;
			}
			String key = line.substring(1, eq);
			String value = line.substring(eq + 1);
			if (key.equals("image")) {
				imageList.addElement(GameMidlet.loadImage(null, value));
			} else if (key.equals("frames")) {
				int from = 0;
				for (int to = value.indexOf(';'); to != -1; to = value.indexOf(';', from)) {
					frameList.addElement(toInts(value.substring(from, to)));
					from = to + 1;
				}
				frameList.addElement(toInts(value.substring(from)));
			} else if (key.equals("step")) {
				steps.addElement(toInts(value));
			} else if (key.equals("placement")) {
				placement = value;
			} else if (key.equals("spriteCount")) {
				spriteCount = Integer.parseInt(value);
			} else if (key.equals("spacing")) {
				spacing = Integer.parseInt(value);
			} else if (key.equals("stepX")) {
				stepX = Integer.parseInt(value);
			} else if (key.equals("baseY")) {
				baseY = Integer.parseInt(value);
			} else if (key.equals("anchorBottom")) {
				anchorBottom = value.equals("1");
			} else if (key.equals("anchorTop")) {
				anchorTop = value.equals("1");
			} else if (key.equals("onEnemySide")) {
				onEnemySide = value.equals("1");
			}
		}
		images = new Image[imageList.size()];
		imageList.copyInto(images);
		frames = new int[frameList.size()][];
		frameList.copyInto(frames);
	}

	/** The comma-separated numbers of a value. */
	static int[] toInts(String value) {
		Vector list = new Vector();
		int from = 0;
		for (int to = value.indexOf(','); to != -1; to = value.indexOf(',', from)) {
			list.addElement(value.substring(from, to).trim());
			from = to + 1;
		}
		list.addElement(value.substring(from).trim());
		int[] numbers = new int[list.size()];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = Integer.parseInt((String) list.elementAt(i));
		}
		return numbers;
	}

	void release() {
		frames = null;
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}
		images = null;
		steps.removeAllElements();
		steps = null;
	}
}
