/** An area of a scene map whose script runs when the player walks into it facing a given way. */
class Sprite extends Creature {

	int width;
	int height;

	/** The direction the player has to face, as BattleScreen writes it ("-1", "0", "1", "2"); "" for none. */
	String requiredDirection;

	/** type is 50, the kind of object that BattleScreen.findObject looks up among the areas. */
	Sprite(BattleScreen screen, int x, int y, int width, int height, int kind, int id, int type, String requiredDirection) {
		super(x, y, kind, id);
		this.width = width;
		this.height = height;
		this.requiredDirection = requiredDirection;
	}
}
