/** A scene event that enters another map (kind 4, the script's STAGECHANGE_EVENT). */
class StageChangeEvent extends Screen {

	int mapId;

	/** The player's direction on arrival: -1 left, 0 up, 1 right, 2 down. */
	int direction;

	/** The entry tile. */
	int tileX;
	int tileY;

	StageChangeEvent(int kind, int mapId, int direction, int tileX, int tileY) {
		super(kind);
		this.mapId = mapId;
		this.direction = direction;
		this.tileX = tileX;
		this.tileY = tileY;
	}
}
