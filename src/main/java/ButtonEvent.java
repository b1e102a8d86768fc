/** A scene event that moves the view to a place (kind 6, the script's FocusMoveEvent). */
class ButtonEvent extends Screen {

	/** Where the view goes, in pixels. */
	int col;
	int row;

	/** Pixels a step; 0 takes the usual 2. */
	int speed;

	/** Go back to the player instead of (col, row) (the script's @isT). */
	boolean followPlayer;

	ButtonEvent(int kind, int col, int row, int speed, boolean followPlayer) {
		super(kind);
		this.col = col;
		this.row = row;
		this.speed = speed;
		this.followPlayer = followPlayer;
	}
}
