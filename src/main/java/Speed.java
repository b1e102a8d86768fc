/** A scene event that sets how fast a character walks (kind 7). */
class Speed extends Screen {

	Building target;

	/** Pixels a step. */
	int value;

	Speed(int kind, int value, Building target) {
		super(kind);
		this.value = value;
		this.target = target;
	}
}
