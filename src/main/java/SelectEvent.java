/** A scene event that asks the player to choose (kind 12, the script's SEL_EVENT). */
class SelectEvent extends Screen {

	/** The question. */
	String selection;

	/** The answers the player picks from. */
	String[] options;

	/** The character whose script entries the answers lead to. */
	Creature menu;

	/** For each answer, the id of the script entry that follows it. */
	int[] keys;

	SelectEvent(int kind, String selection, String[] options, Creature menu, int[] keys) {
		super(kind);
		this.selection = selection;
		this.options = options;
		this.menu = menu;
		this.keys = keys;
	}
}
