/**
 * The magic table, by magic id (MagicPlayer.magicColdest .. magicAddmagic, 0 to 46): the name, the level of the
 * magic (1 to 3: a skill book's level and price, and the damage bonus of the magic) and its mana cost for each
 * level that a monster has in it.
 */
public class MagicInfo {
	/**
	 * NAMES, LEVELS and MANA are all indexed by the same magic id and hold 47 entries each. A new
	 * magic needs an entry in all three.
	 */
	static final String[] NAMES = {
		"Лютый холод", "Водяной снаряд", "Водяной шар", "Водное заклятие", "Водяной столб", "Водяное сияние",
		"Потоп", "Водяная стена",
		"Огненный снаряд", "Блуждающий огонь", "Огненный нож", "Огненный шар", "Огненное сияние", "Пожар",
		"Адское пламя", "Большой огн. снаряд", "Призрачное пламя", "Огненный вал",
		"Древесный снаряд", "Лесное заклятие", "Листья-лезвия", "Древесный столб", "Летящие семена",
		"Древесная рука", "Снятие защиты", "Исцеление", "Лианы", "Сон", "Ядовитое заклятие",
		"Пожиратель звёзд", "Уклонение", "Усиление защиты", "Каменный дождь", "Разлом земли", "Землетрясение",
		"Каменный вал", "Тайцзи", "Оковы",
		"Световая стрела", "Золотой снаряд", "Золотой шар", "Молния", "Снятие магии", "Топор", "Мощный удар",
		"Земляной снаряд", "Усиление магии" };

	static final int[] LEVELS = {
		2, 1, 1, 2, 2, 3, 3, 2,
		1, 1, 2, 1, 3, 2, 3, 2, 2, 3,
		1, 2, 1, 2, 1, 2, 2, 2, 1, 3, 3,
		3, 2, 2, 2, 2, 3, 1, 3, 2,
		1, 1, 1, 3, 2, 2, 1, 1, 2 };

	static final int[] MANA = {
		14, 5, 8, 12, 12, 22, 26, 12,
		5, 6, 10, 8, 22, 14, 28, 12, 12, 24,
		5, 12, 6, 12, 6, 12, 12, 15, 7, 20, 24,
		26, 10, 10, 14, 14, 28, 8, 25, 14,
		6, 5, 8, 25, 12, 12, 6, 5, 12 };

	BattleScreen screen;

	public MagicInfo(BattleScreen screen) {
		this.screen = screen;
	}

	String getName(int magicId) {
		// No range check: an id outside 0 to 46 throws ArrayIndexOutOfBoundsException.
		return NAMES[magicId];
	}

	int getLevel(int magicId) {
		return LEVELS[magicId];
	}

	int getMana(int magicId) {
		return MANA[magicId];
	}
}
