import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {
	static int tileWidth;
	static int tileHeight;
	static int screenId;
	boolean active = true;
	static Random random;
	static int mode;
	int stageIndex;
	Vector appearRules = new Vector();
	int appearLevel = 0;
	int appearLevelPrev = 0;
	int cursorX = 0;
	int cursorY = 0;
	int maxCount = 0;
	int counter2 = 0;
	Creature[] effectArray;
	Vector damageList = new Vector();
	Vector items = null;
	Building player = null;
	Image frameImage = null;
	String mapName = "";
	Vector activeEntries = new Vector();
	Vector emptySlots = new Vector();
	Vector excludedIds = new Vector();
	int selectedIndex = -1;
	int hoverIndex2 = 0;
	public static int battleGate = 35362;
	public static int checkValue1 = 9038;
	public static int checkValue2 = 51845;
	public static int checkValue3 = 52495;
	public static int checkValue4 = 27166;
	public static int checkValue5 = 56082;
	public static int checkValue6 = 56852;

	void loadBlock(String string, int type) {
		if (checkValue4 != Constants.guardValues[4]) return;
		int cursor1 = 0;
		int keyStart = 0;
		cursor1 = string.indexOf("@id", 0);
		int keyEnd = 0;
		if (cursor1 != -1) {
			keyEnd = string.indexOf("=", cursor1);
			int objId = Integer.parseInt(string.substring(keyEnd + 1, string.indexOf("\r\n", keyEnd)));
			cursor1 = string.indexOf("noTaskID", 0);
			int queuedId;
			if (cursor1 != -1) {
				cursor1 = string.indexOf("=", cursor1);
				queuedId = Integer.parseInt(string.substring(cursor1 + 1, string.indexOf("\r\n", cursor1)));
				if (isQueued(queuedId)) {
					return;
				}
			}
			Creature creature = findObject(objId, type);
			cursor1 = string.indexOf("@beS", 0);
			String str = "";
			Vector vector = null;
			// Each "@beS ... @beE" block holds one event entry of the object.
			while (cursor1 != -1) {
				keyEnd = string.indexOf("@beE", cursor1);
				str = string.substring(cursor1, keyEnd);
				keyStart = cursor1;
				queuedId = string.indexOf("@beid", keyStart);
				cursor1 = string.indexOf("=", queuedId);
				int keyEnd2 = string.indexOf("\r\n", cursor1);
				int entryId = Integer.parseInt(string.substring(cursor1 + 1, keyEnd2));
				if (!isExcluded(entryId)) {
					vector = parseBlockEntry(str, creature, entryId);
				}
				str = null;
				cursor1 = string.indexOf("@beS", keyEnd);
				if (vector != null && vector.size() > 0) {
					creature.addEventList(vector);
				}
				vector = null;
			}
			creature.setEvents(firstAvailable(creature.eventList));
			creature = null;
		}
	}

	Vector findEntry(int id) {
		if (checkValue2 != Constants.guardValues[2]) return null;
		if (effectArray != null && effectArray.length > 0) {
			int index = 0;
			for (int n = 0; n < effectArray.length; n++) {
				Building lfVar = (Building) effectArray[n];
				if (lfVar.rows != null) {
					int size = lfVar.rows.size();
					for (index = 0; index < size; index++) {
						Vector row = (Vector) lfVar.rows.elementAt(index);
						if (Integer.parseInt((String) row.elementAt(0)) == id) {
							return row;
						}
						row = null;
					}
					lfVar = null;
				}
			}
		}
		return null;
	}

	Vector firstAvailable(Vector vector) {
		if (checkValue1 != Constants.guardValues[1]) return null;
		if (vector != null && vector.size() > 0) {
			int size = vector.size();
			for (int n = 0; n < size; n++) {
				Vector val = (Vector) vector.elementAt(n);
				if (val != null && val.size() > 0) {
					int id = Integer.parseInt((String) val.elementAt(0));
					if (!isExcluded(id)) {
						return val;
					}
				} else
					return null;
				val = null;
			}
		}
		return null;
	}

	boolean isExcluded(int id) {
		if (checkValue2 != Constants.guardValues[2]) return false;
		int size = excludedIds.size();
		for (int n = 0; n < size; n++) {
			int excludedId = Integer.parseInt((String) excludedIds.elementAt(n));
			if (id == excludedId) {
				return true;
			}
		}
		return false;
	}

	void parseSprite(String text) {
		if (checkValue2 != Constants.guardValues[2]) return;
		String dirStr = "";
		int keyStart = 0;
		int keyEnd = 0;
		int id = 0;
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		keyStart = text.indexOf("@objID", 0);
		if (keyStart != -1) {
			keyEnd = text.indexOf("=", keyStart);
			id = Integer.parseInt(text.substring(keyEnd + 1, text.indexOf("\r\n", keyEnd)));
		}
		keyStart = text.indexOf("@id", 0);
		if (keyStart != -1) {
			keyEnd = text.indexOf("=", keyStart);
			int objId = Integer.parseInt(text.substring(keyEnd + 1, text.indexOf("\r\n", keyEnd)));
			keyEnd = text.indexOf("noTaskID", 0);
			int queuedId;
			if (keyEnd != -1) {
				keyEnd = text.indexOf("=", keyEnd);
				queuedId = Integer.parseInt(text.substring(keyEnd + 1, text.indexOf("\r\n", keyEnd)));
				if (isQueued(queuedId)) {
					return;
				}
			}
			keyEnd = text.indexOf("@x", 0);
			if (keyEnd != -1) {
				keyStart = text.indexOf("=", keyEnd);
				x = Integer.parseInt(text.substring(keyStart + 1, text.indexOf("\r\n", keyStart)));
			}
			keyEnd = text.indexOf("@y", 0);
			if (keyEnd != -1) {
				keyStart = text.indexOf("=", keyEnd);
				y = Integer.parseInt(text.substring(keyStart + 1, text.indexOf("\r\n", keyStart)));
			}
			keyEnd = text.indexOf("@width", 0);
			if (keyEnd != -1) {
				keyStart = text.indexOf("=", keyEnd);
				width = Integer.parseInt(text.substring(keyStart + 1, text.indexOf("\r\n", keyStart)));
			}
			keyEnd = text.indexOf("@height", 0);
			if (keyEnd != -1) {
				keyStart = text.indexOf("=", keyEnd);
				height = Integer.parseInt(text.substring(keyStart + 1, text.indexOf("\r\n", keyStart)));
			}
			keyEnd = text.indexOf("@dir", 0);
			if (keyEnd != -1) {
				keyStart = text.indexOf("=", keyEnd);
				dirStr = text.substring(keyStart + 1, text.indexOf("\r\n", keyStart));
				if (dirStr.equals("up")) {
					dirStr = "0";
				} else if (dirStr.equals("down")) {
					dirStr = "2";
				} else if (dirStr.equals("left")) {
					dirStr = "-1";
				} else if (dirStr.equals("right")) {
					dirStr = "1";
				}
			}
			Sprite sprite = new Sprite(this, x * BattleScreen.tileWidth, y * BattleScreen.tileHeight, width * BattleScreen.tileWidth, height * BattleScreen.tileHeight, id, objId, 50, dirStr);
			damageList.addElement(sprite);
			sprite = null;
		}
	}

	void parseEnemy(String text) {
		if (checkValue3 != Constants.guardValues[3]) return;
		String dirStr = "";
		int keyStart = 0;
		int keyEnd = 0;
		int id = 0;
		int x = 0;
		int y = 0;
		keyStart = text.indexOf("@objID", 0);
		if (keyStart != -1) {
			keyEnd = text.indexOf("=", keyStart);
			id = Integer.parseInt(text.substring(keyEnd + 1, text.indexOf("\r\n", keyEnd)));
		}
		keyStart = text.indexOf("@id", 0);
		if (keyStart != -1) {
			keyEnd = text.indexOf("=", keyStart);
			int objId = Integer.parseInt(text.substring(keyEnd + 1, text.indexOf("\r\n", keyEnd)));
			keyEnd = text.indexOf("@x", 0);
			if (keyEnd != -1) {
				keyStart = text.indexOf("=", keyEnd);
				x = Integer.parseInt(text.substring(keyStart + 1, text.indexOf("\r\n", keyStart)));
			}
			keyEnd = text.indexOf("@y", 0);
			if (keyEnd != -1) {
				keyStart = text.indexOf("=", keyEnd);
				y = Integer.parseInt(text.substring(keyStart + 1, text.indexOf("\r\n", keyStart)));
			}
			Building lf = null;
			keyEnd = text.indexOf("@type=", 0);
			if (keyEnd != -1) {
				// The typed attributes are read and validated but not applied.
				keyStart = text.indexOf("=", keyEnd);
				keyEnd = text.indexOf("|", keyStart);
				String typeStr = text.substring(keyStart + 1, keyEnd);
				keyStart = text.indexOf("=", text.indexOf("@state", keyEnd));
				keyEnd = text.indexOf("|", keyStart);
				String stateStr = text.substring(keyStart + 1, keyEnd);
				keyStart = text.indexOf("=", text.indexOf("@rate", keyEnd));
				keyEnd = text.indexOf("|", keyStart);
				String rateStr = text.substring(keyStart + 1, keyEnd);
				int rate = 10;
				if (rateStr != null && !rateStr.equals("")) {
					rate = Integer.parseInt(rateStr);
				}
				keyStart = text.indexOf("=", text.indexOf("@speed", keyEnd));
				keyEnd = text.indexOf("|", keyStart);
				int speed = Integer.parseInt(text.substring(keyStart + 1, keyEnd));
				keyStart = text.indexOf("=", text.indexOf("@life", keyEnd));
				keyEnd = text.indexOf("|", keyStart);
				int life = Integer.parseInt(text.substring(keyStart + 1, keyEnd));
				keyStart = text.indexOf("=", text.indexOf("@attack", keyEnd));
				keyEnd = text.indexOf("|", keyStart);
				int attack = Integer.parseInt(text.substring(keyStart + 1, keyEnd));
				keyStart = text.indexOf("=", text.indexOf("@defend", keyEnd));
				int defend = Integer.parseInt(text.substring(keyStart + 1, text.indexOf("\r\n", keyStart)));
			} else {
				lf = new Building(this, x * BattleScreen.tileWidth, y * BattleScreen.tileHeight, 0, 2, id, objId, 1);
			}
			keyEnd = text.indexOf("@walk", 0);
			if (keyEnd != -1) {
				keyStart = text.indexOf("=", text.indexOf("@speed", keyEnd));
				keyEnd = text.indexOf("|", keyStart);
				lf.walkSpeed = Integer.parseInt(text.substring(keyStart + 1, keyEnd));
				keyStart = text.indexOf("=", keyEnd);
				int frameCount = Integer.parseInt(text.substring(keyStart + 1, text.indexOf("\r\n", keyStart)));
				lf.walking = 1;
				lf.walkFrames = frameCount;
			}
			keyEnd = text.indexOf("@dir", 0);
			if (keyEnd != -1) {
				keyStart = text.indexOf("=", keyEnd);
				dirStr = text.substring(keyStart + 1, text.indexOf("\r\n", keyStart));
				if (dirStr.equals("up")) {
					lf.direction = 0;
				} else if (dirStr.equals("down")) {
					lf.direction = 2;
				} else if (dirStr.equals("left")) {
					lf.direction = -1;
				} else if (dirStr.equals("right")) {
					lf.direction = 1;
				}
			} else {
				lf.direction = GameMidlet.randomInt(random, 4);
			}
			getFrameRects(id, lf);
			effectArray = addObject(effectArray, lf);
			lf = null;
		}
	}

	Creature findObject(int id, int type) {
		if (checkValue5 != Constants.guardValues[5]) return null;
		if (type == 16) {
			if (id == 1) {
				return player;
			}
			if (effectArray != null && effectArray.length > 0) {
				for (int n = 0; n < effectArray.length; n++) {
					Creature creature = effectArray[n];
					if (creature.id == id) {
						return creature;
					}
				}
			}
		} else if (type == 50) {
			int size = damageList.size();
			for (int n = 0; n < size; n++) {
				Creature creature = (Creature) damageList.elementAt(n);
				if (creature.id == id) {
					return creature;
				}
			}
		}
		return null;
	}

	Creature[] addObject(Creature[] effectArray, Creature obj) {
		if (battleGate != Constants.guardValues[0]) return null;
		if (effectArray != null && effectArray.length > 0) {
			for (int n = 0; n < effectArray.length; n++) {
				Creature creature = effectArray[n];
				if (creature.id == obj.id) {
					return effectArray;
				}
			}
		}
		Creature[] items = null;
		if ((effectArray != null) && (effectArray.length > 0)) {
			int size = effectArray.length + 1;
			items = new Creature[size];
			items[size - 1] = obj;
			for (int n = 0; n < size - 1; n++) {
				items[n] = effectArray[n];
			}
			effectArray = null;
		} else {
			items = new Creature[1];
			items[0] = obj;
		}
		return items;
	}

	void parseEvents(String text, Vector vector, Creature creature) {
		if (checkValue6 != Constants.guardValues[6]) return;
		int keyStart = 0;
		keyStart = text.indexOf("@eid", 0);
		Vector vector2 = new Vector();
		int index;
		// Each "@eid" marks the start of one event; it runs up to the next marker.
		for (; keyStart != -1; keyStart = text.indexOf("@eid", index)) {
			index = text.indexOf("@eid", keyStart + 1);
			String string = text.substring(keyStart, index == -1 ? text.length() : index);
			Screen screen = parseEvent(string, creature);
			if (screen != null) {
				vector2.addElement(screen);
			}
			screen = null;
			string = null;
			if (index == -1) {
				break;
			}
		}
		int size = vector2.size();
		if (size == 1) {
			addGroup((Screen) vector2.elementAt(0), null, vector);
		} else if (size > 1) {
			Screen[] screens = new Screen[size];
			vector2.copyInto(screens);
			addGroup(null, screens, vector);
		}
		vector2 = null;
	}

	Vector parseBlockEntry(String string, Creature creature, int entryId) {
		if (checkValue5 != Constants.guardValues[5]) return null;
		int keyStart = 0;
		int cursor1 = 0;
		keyStart = string.indexOf("@auto", 0);
		cursor1 = string.indexOf("@eid", 0);
		Vector vector = new Vector();
		String str = "";
		vector.addElement(new StringBuffer().append("").append(entryId).toString());
		if (keyStart != -1) {
			vector.addElement("1");
		} else {
			vector.addElement("0");
		}
		while (cursor1 != -1) {
			keyStart = string.indexOf("\r\n", cursor1);
			str = string.substring(cursor1, keyStart);
			parseEvents(str, vector, creature);
			str = null;
			cursor1 = keyStart;
			cursor1 = string.indexOf("@eid", cursor1);
		}
		return vector;
	}

	void parseAppearRules(String text) {
		if (checkValue1 != Constants.guardValues[1]) return;
		int keyStart = 0;
		int cursor = 0;
		cursor = text.indexOf("=", text.indexOf("@maxCount=", 0));
		maxCount = Integer.parseInt(text.substring(cursor + 1, text.indexOf("|", cursor)));
		cursor = text.indexOf("=", text.indexOf("@mID=", 0));
		String s = text.substring(cursor + 1, text.indexOf("|", cursor));
		cursor = 0;
		// Entries are "first&second" pairs separated by commas.
		int comma = s.indexOf(",", cursor);
		while (comma != -1) {
			String s2 = s.substring(cursor, comma);
			cursor = comma + 1;
			{
				int amp = s2.indexOf("&", 0);
				int[] pair = new int[2];
				pair[0] = Integer.parseInt(s2.substring(0, amp));
				pair[1] = Integer.parseInt(s2.substring(amp + 1, s2.length()));
				appearRules.addElement(pair);
				pair = null;
				s2 = null;
			}
			comma = s.indexOf(",", cursor);
		}
		if (comma == -1) {
			String s2 = s.substring(cursor, s.length());
			{
				int amp = s2.indexOf("&", 0);
				int[] pair = new int[2];
				pair[0] = Integer.parseInt(s2.substring(0, amp));
				pair[1] = Integer.parseInt(s2.substring(amp + 1, s2.length()));
				appearRules.addElement(pair);
				pair = null;
				s2 = null;
			}
		}
		cursor = text.indexOf("=", text.indexOf("@level", 0));
		s = text.substring(cursor + 1, text.indexOf("|", cursor));
		cursor = 0;
		keyStart = 0;
		comma = s.indexOf(",", cursor);
		while (comma != -1) {
			String s2 = s.substring(cursor, comma);
			cursor = comma + 1;
			comma = s.indexOf(",", cursor);
			appearLevelPrev = Integer.parseInt(s2);
			s2 = null;
		}
		if (comma == -1) {
			appearLevel = Integer.parseInt(s.substring(cursor, s.length()));
		}
		cursor = text.indexOf("=", text.indexOf("@tcount", 0));
		cursorX = Integer.parseInt(text.substring(cursor + 1, text.indexOf("|", cursor)));
		cursor = text.indexOf("=", text.indexOf("@tlevel", 0));
		keyStart = text.indexOf("|", cursor);
		if (keyStart == -1) {
			keyStart = text.length();
		}
		cursorY = Integer.parseInt(text.substring(cursor + 1, keyStart));
	}

	void parseStage(String text) {
		if (battleGate != Constants.guardValues[0]) return;
		int cursor = 0;
		int cursor2 = 0;
		cursor = text.indexOf("@name", 0);
		String s = "";
		if (cursor != -1) {
			cursor2 = text.indexOf("=", cursor);
			mapName = text.substring(cursor2 + 1, text.indexOf("\r\n", cursor2));
		}
		cursor2 = text.indexOf("@noAttack", 0);
		if (cursor2 != -1) {
			active = true;
		}
		cursor2 = text.indexOf("@appearEnemy", 0);
		if (cursor2 != -1) {
			cursor2 = text.indexOf("|", cursor2);
			s = text.substring(cursor2 + 1, text.indexOf("\r\n", cursor2));
			s = s.trim();
			parseAppearRules(s);
		}
		cursor2 = text.indexOf("@phaseAllStart", 0);
		if (cursor2 != -1) {
			cursor2 = text.indexOf("\r\n", cursor2);
			s = text.substring(cursor2 + 1, text.indexOf("@phaseEnd", cursor2));
			s = s.trim();
			parseScriptTags(s);
			s = null;
		}
		int[] quest = Quest.getPhaseIds();
		for (int n = 0; n < quest.length; n++) {
			if (!isQueued(quest[n])) {
				cursor2 = text.indexOf(new StringBuffer().append("@phase").append(quest[n]).append("UnGetStart").toString(), 0);
				if (cursor2 != -1) {
					cursor2 = text.indexOf("\r\n", cursor2);
					s = text.substring(cursor2 + 1, text.indexOf("@phaseEnd", cursor2));
					s = s.trim();
					parseScriptTags(s);
					s = null;
				}
			}
		}
		quest = null;
		int size = activeEntries.size();
		if (size > 0) {
			Quest quest2;
			String s2;
			int n;
			if (size <= 8) {
				for (n = size - 1; n < size; n++) {
					quest2 = (Quest) activeEntries.elementAt(n);
					s2 = "";
					if (quest2.finished && quest2.allFinished) {
						s2 = "AllFinish";
					} else if (quest2.finished) {
						s2 = "Finish";
					} else {
						s2 = "UnFinish";
					}
					cursor2 = text.indexOf(new StringBuffer().append("@phase").append(quest2.phaseId).append(s2).append("Start").toString(), 0);
					if (cursor2 != -1) {
						cursor2 = text.indexOf("\r\n", cursor2);
						s = text.substring(cursor2 + 1, text.indexOf("@phaseEnd", cursor2));
						s = s.trim();
						parseScriptTags(s);
						s = null;
					}
					quest2 = null;
					s2 = null;
				}
			} else {
				for (n = 8; n < size; n++) {
					quest2 = (Quest) activeEntries.elementAt(n);
					s2 = "";
					if (quest2.finished && quest2.allFinished) {
						s2 = "AllFinish";
					} else if (quest2.finished) {
						s2 = "Finish";
					} else {
						s2 = "UnFinish";
					}
					cursor2 = text.indexOf(new StringBuffer().append("@phase").append(quest2.phaseId).append(s2).append("Start").toString(), 0);
					if (cursor2 != -1) {
						cursor2 = text.indexOf("\r\n", cursor2);
						s = text.substring(cursor2 + 1, text.indexOf("@phaseEnd", cursor2));
						s = s.trim();
						parseScriptTags(s);
						s = null;
					}
					quest2 = null;
					s2 = null;
				}
			}
		}
		for (int n = emptySlots.size() - 1; n >= 0; n--) {
			Quest quest2 = (Quest) emptySlots.elementAt(n);
			String s2 = "";
			if (quest2.finished && quest2.allFinished) {
				s2 = "AllFinish";
			} else if (quest2.finished) {
				s2 = "Finish";
			} else {
				s2 = "UnFinish";
			}
			cursor2 = text.indexOf(new StringBuffer().append("@phase").append(quest2.phaseId).append(s2).append("Start").toString(), 0);
			if (cursor2 != -1) {
				cursor2 = text.indexOf("\r\n", cursor2);
				s = text.substring(cursor2 + 1, text.indexOf("@phaseEnd", cursor2));
				s = s.trim();
				parseScriptTags(s);
				s = null;
			}
			if (quest2.finished && quest2.allFinished) {
				cursor2 = text.indexOf(new StringBuffer().append("@phase").append(quest2.phaseId).append("FinishAndAllFinish").append("Start").toString(), 0);
				if (cursor2 != -1) {
					cursor2 = text.indexOf("\r\n", cursor2);
					s = text.substring(cursor2 + 1, text.indexOf("@phaseEnd", cursor2));
					s = s.trim();
					parseScriptTags(s);
					s = null;
				}
			}
			quest2 = null;
			s2 = null;
		}
	}
}
