/** Something that takes a value passed on by BattleScreen.forward. */
interface Handler {
	void handle(int value);
}
