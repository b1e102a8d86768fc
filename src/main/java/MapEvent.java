/** A scene event that walks a character to a place (kind 3, the script's NPCMOVE_EVENT). */
class MapEvent extends Screen {

	/** Where to go, in pixels. */
	int toX;
	int toY;

	/** Who walks. */
	Creature building;

	/** Go to the player instead of (toX, toY) (the script's @isT). */
	boolean toPlayer;

	/** The view follows the walker on its way (the script's @isF). */
	boolean followView;

	/**
	 * When toPlayer is set, the walker goes to the player and toX, toY are not used.
	 */
	MapEvent(int kind, int toX, int toY, Creature building, boolean toPlayer, boolean followView) {
		super(kind);
		this.toX = toX;
		this.toY = toY;
		this.building = building;
		this.toPlayer = toPlayer;
		this.followView = followView;
	}
}
