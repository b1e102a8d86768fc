import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * An item in the bag or in a monster's slot: its kind (id, ItemCatalog's numbering) and the
 * uses left (count: a stack of consumables, or the durability of a piece of equipment).
 * The static calls answer from ItemCatalog's tables, like MagicPlayer's wrappers of MagicInfo.
 */
public class Item {
	int id;
	int count;
	/** wear ticks of BattleScreen.updateEffect: one use comes off every five */
	int wearTicks;

	/** first kind and number of kinds of each category of ItemCatalog.getCategory */
	static final int[] firstKind = { 0, 40, 80, 120, 160, 200 };
	/**
	 * The kinds of category t run from firstKind[t] to firstKind[t] + kindCount[t] - 1. For
	 * example, kinds 120 to 136 are consumables.
	 */
	static final int[] kindCount = { 30, 30, 30, 17, 4, 47 };
	/** kinds that one level of createItemId spans */
	static final int levelSpan = 5;

	public Item(BattleScreen screen, int id, int count) {
		this.id = id;
		this.count = count;
		// Five wear ticks per use. A count of 3 starts at 15 ticks.
		this.wearTicks = count * 5;
	}

	static String getName(int id, BattleScreen screen) {
		// Every static call builds a new ItemCatalog for its lookup.
		return new ItemCatalog(screen).getName(id);
	}

	/** the description with the stat bonuses, in the markup of BattleScreen.drawMarkupText */
	static String getDescription(int id, BattleScreen screen) {
		return new ItemCatalog(screen).getFullDescription(id);
	}

	/** the category: 0 amulets, 1 clothes, 2 crystals, 3 consumables, 4 balls, 5 magic scrolls;
	 *  it is also the bag list (BattleScreen.getList) and, for 0 to 2, the monster's slot */
	static int getType(int id, BattleScreen screen) {
		return new ItemCatalog(screen).getCategory(id);
	}

	static Image getIcon(int id, BattleScreen screen) {
		return new ItemCatalog(screen).getIcon(id);
	}

	static int getIconFrame(int id, BattleScreen screen) {
		return new ItemCatalog(screen).getIconFrame(id);
	}

	static int[] getStatBonuses(int id, BattleScreen screen) {
		return new ItemCatalog(screen).getStatTable(id);
	}

	/** amulets, clothes and crystals go into a monster's slots */
	static boolean isEquipment(int id, BattleScreen screen) {
		return new ItemCatalog(screen).isEquipment(id);
	}

	/** the rest is used up */
	static boolean isUsable(int id, BattleScreen screen) {
		return new ItemCatalog(screen).isUsable(id);
	}

	/** uses of a new item: durability of equipment, a stack of the others */
	static int initialCount(int id, BattleScreen screen) {
		return new ItemCatalog(screen).getInitialCount(id);
	}

	static void applyTo(Item item, BattleScreen screen, Unit target) {
		new ItemCatalog(screen).applyEffectTo(item, screen, target);
	}

	/** the magic that a scroll (kinds 200 on) teaches */
	static int getMagicId(int id, BattleScreen screen) {
		// Scrolls map straight onto magic ids. Kind 205 teaches magic 5, and the 47 scroll kinds
		// match MagicInfo's 47 entries.
		return id - firstKind[5];
	}

	/** a random kind of the category type; level 1 draws from its first five kinds, each level from the next five */
	static int createItemId(int type, int level, Random random, BattleScreen screen) {
		// Levels draw from five kinds, or from all of them when a category has fewer. Balls (4
		// kinds) always draw from all four.
		int span = kindCount[type] < levelSpan ? kindCount[type] : levelSpan;
		int first = (level - 1) * levelSpan;
		// High levels stay at the last five kinds. For consumables at level 5, first is 20, which
		// is clamped to 12, giving kinds 132 to 136.
		if (first > kindCount[type] - span) {
			first = kindCount[type] - span;
		}
		// A level of 0 or below starts at the first kind.
		if (first < 0) {
			first = 0;
		}
		return firstKind[type] + first + GameMidlet.randomInt(random, span);
	}
}
