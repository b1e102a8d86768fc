import java.util.Vector;

/**
 * Something placed on a scene map: a character (Building), an area (Sprite)
 * or a chest (Holder). Characters and areas carry script entries: each entry
 * is a Vector {entry id, "1" if it starts by itself else "0", event groups...}
 * (BattleScreen.parseBlockEntry).
 */
class Creature {

	/** The id that scripts name it by (@id; the player is 1). */
	int id;

	/** What it is: the character kind that picks its name, face and frames (@objID). */
	int kind;

	/** Where it is, in pixels. */
	int x;
	int y;

	/** All its script entries. */
	Vector eventList;

	/** The entry that runs when the player meets it, or null. */
	Vector script;

	Creature(int x, int y, int kind, int id) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.id = id;
	}

	void addEventList(Vector entry) {
		if (eventList == null) {
			eventList = new Vector();
		}
		eventList.addElement(entry);
	}

	void setEvents(Vector entry) {
		script = entry;
	}

	/** The entry with the given id, or null. */
	Vector lookup(int entryId) {
		if (eventList != null) {
			for (int i = 0; i < eventList.size(); i++) {
				Vector entry = (Vector) eventList.elementAt(i);
				if (Integer.parseInt((String) entry.elementAt(0)) == entryId) {
					return entry;
				}
			}
		}
		return null;
	}
}
