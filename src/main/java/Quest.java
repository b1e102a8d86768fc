/**
 * A task of the scene scripts. GET_TASK_EVENT takes it (ids under 100 are main tasks, the others
 * side tasks), FINISH_TASK_EVENT marks it finished and ALL_FINISH_TASK_EVENT completed; the scene
 * loader then runs the script parts @phaseIDUnGetStart, ...FinishStart and ...AllFinishStart.
 */
public class Quest {
	int id;
	/** a quest is made when it is taken */
	boolean accepted;
	/** FINISH_TASK_EVENT: its goal is reached */
	boolean finished;
	/** ALL_FINISH_TASK_EVENT: handed in, done */
	boolean completed;
	boolean failed;
	/** set with completed; the task lists mark it */
	boolean updated;

	static final int[] ids = { 1, 2, 100 };
	static final String[] names = {
		"\u041f\u0435\u0440\u0432\u044b\u0439 \u043f\u043e\u043a\u0435\u043c\u043e\u043d",
		"\u0414\u043e\u0440\u043e\u0433\u0430 \u0432 \u0433\u043e\u0440\u043e\u0434",
		"\u0421\u0443\u043d\u0434\u0443\u043a" };
	static final String[] descriptions = {
		"\u041f\u043e\u0433\u043e\u0432\u043e\u0440\u0438\u0442\u0435 \u0441 \u0436\u0438\u0442\u0435\u043b\u044f\u043c\u0438 \u0438 \u043f\u043e\u0431\u0435\u0434\u0438\u0442\u0435 \u0432 \u043f\u0435\u0440\u0432\u043e\u0439 \u0431\u0438\u0442\u0432\u0435.",
		"\u0412\u044b\u0439\u0434\u0438\u0442\u0435 \u0438\u0437 \u0434\u0435\u0440\u0435\u0432\u043d\u0438 \u0438 \u0434\u043e\u0431\u0435\u0440\u0438\u0442\u0435\u0441\u044c \u0434\u043e \u0433\u043e\u0440\u043e\u0434\u0430.",
		"\u041d\u0430\u0439\u0434\u0438\u0442\u0435 \u0441\u0443\u043d\u0434\u0443\u043a \u0438 \u0437\u0430\u0431\u0435\u0440\u0438\u0442\u0435 \u0442\u043e, \u0447\u0442\u043e \u0432 \u043d\u0451\u043c \u043b\u0435\u0436\u0438\u0442." };

	public Quest(BattleScreen screen, int id) {
		this.id = id;
		this.accepted = true;
	}

	/** the ids of all tasks of the game */
	static int[] allQuests() {
		return ids;
	}

	static int indexOf(int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	static String nameOf(int id, BattleScreen screen) {
		int i = indexOf(id);
		return i < 0 ? "" + id : names[i];
	}

	static String getDescription(int id, BattleScreen screen) {
		int i = indexOf(id);
		return i < 0 ? "" : descriptions[i];
	}
}
