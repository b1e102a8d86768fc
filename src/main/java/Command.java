import java.util.Vector;

/** A scene event with arguments; which ones an event reads depends on its kind. */
class Command extends Screen {

	/** The main argument: an id, amount, direction, state or frame count. */
	int value;

	/** The entries to go to when a test (kinds 42, 46, 47) holds or fails. */
	int thenValue;
	int elseValue;

	/** A tile column and row; kind 36: level and monster id; kind 38: the entries to go to after a won or lost fight. */
	int column;
	int row;

	/** Kind 36 (a monster given to the player): how many skills it learns. */
	int skillCount;

	/** Kind 36: the level of the skills it learns. */
	int level;

	/** The character that the event acts on. */
	Creature target;

	/** Kind 38: the monsters of the fight, each {id, level, skill count, skill level}. */
	Vector spawns;

	/**
	 * Each constructor sets only the arguments its kinds read; the other fields stay 0 or null.
	 */
	Command(int kind, int value) {
		super(kind);
		this.value = value;
	}

	Command(int kind, int value, int thenValue, int elseValue) {
		super(kind);
		this.value = value;
		this.thenValue = thenValue;
		this.elseValue = elseValue;
	}

	Command(int kind, int value, Creature target) {
		super(kind);
		this.value = value;
		this.target = target;
	}

	Command(int kind, int value, int column, int row, Creature target) {
		super(kind);
		this.value = value;
		this.column = column;
		this.row = row;
		this.target = target;
	}

	/**
	 * Kind 36 form: column and row hold the level and the monster id, not a tile.
	 */
	Command(int kind, int column, int row, int count, int level) {
		super(kind);
		this.column = column;
		this.row = row;
		this.skillCount = count;
		this.level = level;
	}

	/**
	 * Kind 38 form: column and row are the entries to go to after a won or a lost fight.
	 */
	Command(int kind, Vector spawns, int column, int row) {
		super(kind);
		this.spawns = spawns;
		this.column = column;
		this.row = row;
	}
}
