/**
 * One event of a scene script (see BattleScreen.parseEvent). The scene runs
 * its events in groups: processPath marks each event of a group running and
 * dispatches it by kind; releaseScreen clears the mark when the event is
 * done, and the next group starts once no event of the group is running.
 */
class Screen {

	/** What the event does: the case of BattleScreen.dispatchCommand. */
	int kind;

	/** Set while the event is being carried out. */
	boolean running;

	Screen(int kind) {
		this.kind = kind;
	}
}
