/*
 * Builds the whole save as bytes in memory with a DataOutputStream, then stores them as one
 * record. Each list is written as its count and then its elements, and each value that may be null
 * is written as a boolean flag and then the value only if the flag is true. The reader has to read
 * the fields back in exactly this order and shape. When showProgress is set, the loading bar is
 * moved on after the scene data, again after the monsters, and once more after the record is
 * stored.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

// Writes the game into record 1 of the record store "petGame" (MenuScreen's Continue shows
// when it holds a record); SaveReader reads it back in the same order.
public class GameSaver {
	BattleScreen game;
	GameCanvas canvas;

	public GameSaver(BattleScreen game, GameCanvas canvas) {
		this.game = game;
		this.canvas = canvas;
	}

	// showProgress: the loading bar (screen 15) shows while it saves; the caller restores its screen.
	// Tells whether the game was written.
	boolean save(boolean showProgress) {
		try {
			// Nothing reaches the record store until the whole byte array is built, so an
			// exception while the fields are being written leaves the saved game as it was.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// scene: map, position, facing, world-map point
			out.writeInt(game.mapId);
			out.writeInt(game.player.x);
			out.writeInt(game.player.y);
			out.writeInt(game.player.direction);
			out.writeInt(game.currentIndex);
			// progress
			out.writeLong(game.gold);
			out.writeInt(BattleScreen.chapter);
			out.writeBoolean(BattleScreen.female);
			out.writeBoolean(BattleScreen.doubleReward);
			writeInts(out, BattleScreen.gameFlags);
			writeInts(out, BattleScreen.unlockedScenes);
			writeInts(out, game.visitedTypes);
			if (showProgress) {
				game.addProgress(30, false);
			}
			// monsters: the party, then the stored ones
			writeUnits(out, game.units);
			writeUnits(out, game.storedUnits);
			if (showProgress) {
				game.addProgress(30, false);
			}
			// the bag: its six lists (BattleScreen.getList), then the quests
			for (int i = 0; i < 6; i++) {
				writeItems(out, game.getList(i));
			}
			writeQuests(out, game.activeEntries);
			writeQuests(out, game.emptySlots);
			// opened chests, events that ran once, things opened by the scripts
			writeStrings(out, game.deadUnits);
			writeStrings(out, game.excludedIds);
			writeStrings(out, game.openedIds);
			out.close();
			byte[] data = bytes.toByteArray();

			RecordStore rs = RecordStore.openRecordStore("petGame", true);
			try {
				// setRecord(1, ...) relies on the store's one record having id 1. RMS numbers a
				// new store's first record 1, so the addRecord branch creates exactly that record
				// the first time a game is saved.
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, data, 0, data.length);
				} else {
					rs.addRecord(data, 0, data.length);
				}
			} finally {
				rs.closeRecordStore();
			}
			if (showProgress) {
				game.addProgress(0, true);
			}
			return true;
		} catch (Exception e) {
			System.out.println("save error:" + e.toString());
			return false;
		}
	}

	/**
	 * The length comes first, so an empty array takes just four bytes, the count 0.
	 */
	static void writeInts(DataOutputStream out, int[] values) throws IOException {
		out.writeInt(values.length);
		for (int i = 0; i < values.length; i++) {
			out.writeInt(values[i]);
		}
	}

	static void writeUnits(DataOutputStream out, Vector units) throws IOException {
		out.writeInt(units.size());
		for (int i = 0; i < units.size(); i++) {
			writeUnit(out, (Unit) units.elementAt(i));
		}
	}

	/**
	 * The label is the only optional field here; the boolean in front of it tells the reader
	 * whether a UTF string follows.
	 */
	static void writeUnit(DataOutputStream out, Unit u) throws IOException {
		out.writeInt(u.index);
		out.writeBoolean(u.label != null);
		if (u.label != null) {
			out.writeUTF(u.label);
		}
		out.writeInt(u.turnCount);
		out.writeInt(u.energy);
		out.writeInt(u.moveCost);
		out.writeInt(u.hp);
		out.writeInt(u.maxHp);
		out.writeInt(u.lastMaxHp);
		out.writeInt(u.agility);
		out.writeInt(u.lastAgility);
		out.writeInt(u.attack);
		out.writeInt(u.defense);
		out.writeInt(u.focus);
		out.writeInt(u.luck);
		out.writeInt(u.speed);
		out.writeInt(u.baseAttack);
		out.writeInt(u.baseSpeed);
		out.writeInt(u.baseDefense);
		out.writeInt(u.baseLuck);
		out.writeInt(u.baseFocus);
		out.writeInt(u.baseAgility);
		out.writeInt(u.initRoll);
		out.writeInt(u.evolutions);
		out.writeBoolean(u.visible);
		// skills: kind, level, experience of each of the four slots
		out.writeInt(u.slotCount);
		for (int i = 0; i < u.slots.length; i++) {
			for (int j = 0; j < u.slots[i].length; j++) {
				out.writeInt(u.slots[i][j]);
			}
		}
		writeSlot(out, u.itemSlot1);
		writeSlot(out, u.itemSlot2);
		writeSlot(out, u.itemSlot3);
	}

	/**
	 * An empty slot takes a single false byte. A filled one takes true followed by the three ints
	 * of writeItem.
	 */
	static void writeSlot(DataOutputStream out, Item item) throws IOException {
		out.writeBoolean(item != null);
		if (item != null) {
			writeItem(out, item);
		}
	}

	static void writeItems(DataOutputStream out, Vector items) throws IOException {
		out.writeInt(items.size());
		for (int i = 0; i < items.size(); i++) {
			writeItem(out, (Item) items.elementAt(i));
		}
	}

	/**
	 * Each item takes 12 bytes, so a list of two items is 4 + 2 * 12 = 28 bytes.
	 */
	static void writeItem(DataOutputStream out, Item item) throws IOException {
		out.writeInt(item.id);
		out.writeInt(item.count);
		out.writeInt(item.wearTicks);
	}

	static void writeStrings(DataOutputStream out, Vector list) throws IOException {
		out.writeInt(list.size());
		for (int i = 0; i < list.size(); i++) {
			// writeUTF writes a two-byte length and then modified UTF-8, so each string must
			// encode to at most 65535 bytes or the save fails.
			out.writeUTF((String) list.elementAt(i));
		}
	}

	static void writeQuests(DataOutputStream out, Vector quests) throws IOException {
		out.writeInt(quests.size());
		for (int i = 0; i < quests.size(); i++) {
			// Each quest is written as its id and then five flags, in the order the reader
			// expects.
			Quest q = (Quest) quests.elementAt(i);
			out.writeInt(q.id);
			out.writeBoolean(q.accepted);
			out.writeBoolean(q.finished);
			out.writeBoolean(q.completed);
			out.writeBoolean(q.failed);
			out.writeBoolean(q.updated);
		}
	}
}
