/** A scene event that shows a text: a character's speech (kind 0) or a message (kinds 5, 7, 16). */
class Dialog extends Screen {

	String text;

	/** Who speaks; null for a plain message. */
	Creature speaker;

	/** Whether the speaker turns to the player first (the script's @isTurn=F clears it). */
	boolean faceSpeaker = true;

	Dialog(int kind, String text, Creature speaker) {
		super(kind);
		this.text = text;
		this.speaker = speaker;
	}
}
