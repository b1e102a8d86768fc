/** A chest on a scene map (@boxStart ... @boxEnd). */
class Holder extends Creature {

	/** What is inside, or null. */
	Item contents;

	/** How it is drawn: 0 still, otherwise sparkling. */
	int state;

	Holder(BattleScreen screen, int x, int y, int kind, Item contents, int state, int id) {
		super(x, y, kind, id);
		this.contents = contents;
		this.state = state;
	}
}
