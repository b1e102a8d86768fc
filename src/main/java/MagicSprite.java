/** One sprite of a playing magic: where it is, which step of the magic's step list it runs and which frame it shows. */
public class MagicSprite {
	int posX;
	int posY;
	int baseOffsetX;
	int offsetY;
	int frame;
	int delay;
	int step;
	int stepTick;
	/**
	 * This stays null until a step list is set.
	 */
	int[] stepData = null;
	boolean finished = false;
	boolean anchorBottom;
	boolean anchorTop;
	boolean onEnemySide;
}
