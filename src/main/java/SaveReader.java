/*
 * Restores a saved game from the first record of the record store "petGame" into a BattleScreen:
 * scene position, progress counters and flags, the two monster lists, six item lists, two quest
 * lists and three string lists. Each value is read in one fixed order with DataInputStream, so a
 * change in the writer's order or types has to be made here at the same place. The Vector readers
 * clear their target before filling it, so a load replaces the lists' contents rather than adding
 * to them.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

// Reads back what GameSaver wrote into record 1 of the record store "petGame", in the same order.
public class SaveReader {
	BattleScreen game;
	GameCanvas canvas;

	public SaveReader(BattleScreen game, GameCanvas canvas) {
		this.game = game;
		this.canvas = canvas;
	}

	// BattleScreen.loadGame then enters mapId at startX, startY facing player.direction
	void load() {
		// Any exception, such as an EOFException from a record shorter than this read order, is
		// only printed: fields assigned before it keep the loaded values and the rest keep what
		// they had.
		try {
			// The true argument creates the store when it is missing, so a first run finds zero
			// records and returns with the game unchanged.
			RecordStore rs = RecordStore.openRecordStore("petGame", true);
			if (rs.getNumRecords() <= 0) {
				rs.closeRecordStore();
				return;
			}
			// Only record 1 is read, and the store is closed before parsing because the bytes are
			// already held in memory.
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// scene
			game.mapId = in.readInt();
			game.startX = in.readInt();
			game.startY = in.readInt();
			game.player.direction = in.readInt();
			game.currentIndex = in.readInt();
			// progress
			game.gold = in.readLong();
			BattleScreen.chapter = in.readInt();
			BattleScreen.female = in.readBoolean();
			BattleScreen.doubleReward = in.readBoolean();
			readInts(in, BattleScreen.gameFlags);
			readInts(in, BattleScreen.unlockedScenes);
			readInts(in, game.visitedTypes);
			// monsters
			readUnits(in, game.units);
			readUnits(in, game.storedUnits);
			// bag and quests
			for (int i = 0; i < 6; i++) {
				readItems(in, game.getList(i));
			}
			readQuests(in, game.activeEntries);
			readQuests(in, game.emptySlots);
			readStrings(in, game.deadUnits);
			readStrings(in, game.excludedIds);
			readStrings(in, game.openedIds);
			in.close();
		} catch (Exception e) {
			System.out.println("load error:" + e.toString());
		}
	}

	/**
	 * Reads a count and then that many ints into the existing array from index 0; the count must
	 * not exceed the array's length, and entries past it keep their earlier values.
	 */
	static void readInts(DataInputStream in, int[] values) throws IOException {
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			values[i] = in.readInt();
		}
	}

	void readUnits(DataInputStream in, Vector units) throws IOException {
		units.removeAllElements();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			units.addElement(readUnit(in));
		}
	}

	Unit readUnit(DataInputStream in) throws IOException {
		// The first int is the monster index handed to the constructor; a boolean then says
		// whether a custom label follows as UTF.
		Unit u = new Unit(game, in.readInt());
		if (in.readBoolean()) {
			u.label = in.readUTF();
		}
		u.turnCount = in.readInt();
		u.energy = in.readInt();
		u.moveCost = in.readInt();
		u.hp = in.readInt();
		u.maxHp = in.readInt();
		u.lastMaxHp = in.readInt();
		u.agility = in.readInt();
		u.lastAgility = in.readInt();
		u.attack = in.readInt();
		u.defense = in.readInt();
		u.focus = in.readInt();
		u.luck = in.readInt();
		u.speed = in.readInt();
		u.baseAttack = in.readInt();
		u.baseSpeed = in.readInt();
		u.baseDefense = in.readInt();
		u.baseLuck = in.readInt();
		u.baseFocus = in.readInt();
		u.baseAgility = in.readInt();
		u.initRoll = in.readInt();
		u.evolutions = in.readInt();
		u.visible = in.readBoolean();
		u.slotCount = in.readInt();
		// How many slot ints are read depends on the shape of the slots array that the Unit
		// constructor built, not on the data, so that shape must match the writer's.
		for (int i = 0; i < u.slots.length; i++) {
			for (int j = 0; j < u.slots[i].length; j++) {
				u.slots[i][j] = in.readInt();
			}
		}
		u.itemSlot1 = readSlot(in);
		u.itemSlot2 = readSlot(in);
		u.itemSlot3 = readSlot(in);
		return u;
	}

	/**
	 * A false flag stands for an empty slot and yields null; true is followed by an item in
	 * readItem's layout.
	 */
	Item readSlot(DataInputStream in) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		return readItem(in);
	}

	void readItems(DataInputStream in, Vector items) throws IOException {
		items.removeAllElements();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			items.addElement(readItem(in));
		}
	}

	Item readItem(DataInputStream in) throws IOException {
		// Java evaluates the arguments left to right, so the first stored int becomes the
		// constructor's first number and the second its second; wearTicks comes after both.
		Item item = new Item(game, in.readInt(), in.readInt());
		item.wearTicks = in.readInt();
		return item;
	}

	static void readStrings(DataInputStream in, Vector list) throws IOException {
		list.removeAllElements();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			list.addElement(in.readUTF());
		}
	}

	void readQuests(DataInputStream in, Vector quests) throws IOException {
		quests.removeAllElements();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			// The constructor marks every quest accepted, but the stored flag overwrites that, so
			// a quest saved as not accepted loads that way.
			Quest q = new Quest(game, in.readInt());
			q.accepted = in.readBoolean();
			q.finished = in.readBoolean();
			q.completed = in.readBoolean();
			q.failed = in.readBoolean();
			q.updated = in.readBoolean();
			quests.addElement(q);
		}
	}
}
