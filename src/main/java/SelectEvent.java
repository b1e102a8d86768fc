/** A scene event that asks the player to choose (kind 12, the script's SEL_EVENT). */
class SelectEvent extends Screen {

	/** The question. */
	String prompt;

	/** The answers the player picks from. */
	String[] options;

	/** The character whose script entries the answers lead to. */
	Creature owner;

	/** For each answer, the id of the script entry that follows it. */
	int[] entryIds;

	/**
	 * options and entryIds pair by index: answer i leads to entry entryIds[i] of owner's script.
	 */
	SelectEvent(int kind, String prompt, String[] options, Creature owner, int[] entryIds) {
		super(kind);
		this.prompt = prompt;
		this.options = options;
		this.owner = owner;
		this.entryIds = entryIds;
	}
}
