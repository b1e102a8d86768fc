/*
 * Maps an integer item kind to its category, seven-slot stat bonuses, display name, description
 * text, icon image, value, and, for consumables, an in-battle effect on a Unit. getCategory is the
 * hub: most lookups first derive the category from the kind and then dispatch to a per-category
 * table method. Every method first compares one of the four static guard fields with an entry of
 * Constants.guardValues and returns false, 0, null or nothing on a mismatch. Icons are loaded
 * lazily into image fields of the BattleScreen given to the constructor. Equipment descriptions
 * are built from the stat tables with inline colour tags.
 */
import javax.microedition.lcdui.Image;

/**
 * The only instance state is the screen reference. The guard fields are public, static and shared
 * by all instances, so reassigning one to a value different from its Constants entry makes every
 * method that checks it return its neutral result.
 */
public class ItemCatalog {
    // compared against Constants.guardValues before each lookup
    public static int guardA = 52665;
    /**
     * Each guard is always checked against the same index: guardA against 14, guardB against 15,
     * guardC against 16 and guardD against 17.
     */
    public static int guardB = 52495;
    public static int guardC = 58464;
    public static int guardD = 53040;

    /**
     * getIcon caches images in this screen's fields, and getDescription5 and getMagicPower read
     * magic levels through it. applyEffectTo uses its own screen parameter instead, and
     * getDescription5 and getName5 look up magic ids and names through BattleScreen.instance.
     */
    BattleScreen screen;

    public ItemCatalog(BattleScreen screen) {
        this.screen = screen;
    }

    // ----- category helpers -----
    boolean isEquipment(int kind) {
        // True only for categories 0 to 2, which are kinds 0 to 119 and the only ones with stat
        // tables. For example, kind 85 gives 85 / 10 = 8, category 2, so the result is true.
        // getCategory also checks guardA, so both guards must match for a true result.
        if (ItemCatalog.guardD != Constants.guardValues[17]) return false;
        int cat = getCategory(kind);
        return cat == 0 || cat == 1 || cat == 2;
    }

    boolean isUsable(int kind) {
        // True for categories 3 to 5, which are kinds 120 to 399. This checks guardA, the same
        // guard getCategory checks.
        if (ItemCatalog.guardA != Constants.guardValues[14]) return false;
        int cat = getCategory(kind);
        return cat == 3 || cat == 4 || cat == 5;
    }

    /**
     * Groups kinds into bands of 40. Kinds 0–39 give 0, 40–79 give 1, 80–119 give 2, 120–159 give
     * 3, 160–199 give 4 and 200–399 give 5. For example, kind 125 gives 125 / 10 = 12, which the
     * fourth test turns into 3.
     */
    int getCategory(int kind) {
        if (ItemCatalog.guardA != Constants.guardValues[14]) return 0;
        // Integer division truncates toward zero, so kinds -9 to -1 also land in category 0.
        int cat = kind / 10;
        // The tests run in order, and each one can only assign a smaller value whose own test has
        // already been passed, so no later test fires again. For example, 45 / 10 = 4 becomes 1,
        // and 1 fails every remaining range. Quotients of 40 or more, and those below 0, pass
        // through unchanged: kind 450 returns 45 and kind -15 returns -1, which every switch in
        // this class sends to its default.
        if (cat >= 0 && cat < 4) cat = 0;
        if (cat >= 4 && cat < 8) cat = 1;
        if (cat >= 8 && cat < 12) cat = 2;
        if (cat >= 12 && cat < 16) cat = 3;
        if (cat >= 16 && cat < 20) cat = 4;
        if (cat >= 20 && cat < 40) cat = 5;
        return cat;
    }

    // ----- stat tables -----
    int[] getStatTable1(int kind) {
        // Returns a new seven-element array with the same index meaning as getStatName. Kinds
        // without a case, including 70–79, give all zeros. Every listed kind sets index 3.
        if (guardB != Constants.guardValues[15]) return null;
        int[] stats = new int[7];
        switch (kind) {
            case 40: stats[3] = 2; break;
            case 41: stats[3] = 3; stats[5] = 1; break;
            case 42: stats[3] = 5; stats[0] = 5; stats[4] = 1; stats[5] = 1; break;
            case 43: stats[3] = 8; stats[0] = 10; stats[1] = 5; break;
            case 44: stats[3] = 12; stats[0] = 10; stats[1] = 10; stats[2] = 1; break;
            case 45: stats[3] = 15; stats[0] = 15; stats[1] = 10; stats[2] = 3; stats[4] = 2; break;
            case 46: stats[3] = 20; stats[0] = 20; stats[1] = 5; stats[2] = 2; break;
            case 47: stats[3] = 25; stats[0] = 25; stats[6] = 2; break;
            case 48: stats[3] = 32; stats[0] = 30; stats[4] = 2; stats[5] = 2; break;
            case 49: stats[3] = 35; stats[2] = 4; stats[0] = 30; stats[4] = 4; break;
            case 50: stats[3] = 40; stats[2] = 3; stats[0] = 35; break;
            case 51: stats[3] = 50; stats[0] = 35; break;
            case 52: stats[3] = 53; stats[0] = 25; stats[4] = 4; break;
            case 53: stats[3] = 55; stats[0] = 30; stats[5] = 5; stats[6] = 4; break;
            case 54: stats[3] = 58; stats[0] = 30; stats[2] = 5; break;
            case 55: stats[3] = 60; stats[1] = 30; stats[0] = 40; stats[6] = 6; break;
            case 56: stats[3] = 64; stats[1] = 25; stats[2] = 5; stats[0] = 30; stats[4] = 2; break;
            case 57: stats[3] = 67; stats[0] = 35; stats[5] = 7; break;
            case 58: stats[3] = 70; stats[2] = 6; stats[0] = 40; stats[1] = 10; break;
            case 59: stats[3] = 73; stats[2] = 4; stats[0] = 45; stats[4] = 4; stats[6] = 2; break;
            case 60: stats[3] = 75; stats[2] = 5; stats[5] = 4; stats[6] = 4; stats[0] = 40; break;
            case 61: stats[3] = 75; stats[2] = 5; stats[0] = 60; stats[1] = 30; stats[6] = 9; stats[5] = 10; stats[4] = 4; break;
            case 62: stats[3] = 78; stats[2] = 5; stats[0] = 50; break;
            case 63: stats[3] = 80; stats[1] = 20; stats[0] = 55; stats[5] = 5; break;
            case 64: stats[3] = 82; stats[0] = 25; stats[2] = 5; stats[4] = 4; break;
            case 65: stats[3] = 90; stats[0] = 60; stats[2] = 6; stats[1] = 30; break;
            case 66: stats[3] = 92; stats[0] = 50; stats[5] = 10; stats[1] = 10; break;
            case 67: stats[3] = 94; stats[0] = 50; stats[4] = 10; break;
            case 68: stats[3] = 100; stats[5] = 12; stats[2] = 10; stats[0] = 60; break;
            case 69: stats[3] = 97; stats[2] = 15; stats[0] = 50; stats[6] = 8; break;
        }
        return stats;
    }

    int[] getStatTable0(int kind) {
        // Same layout as getStatTable1 for kinds 0–29; every listed kind sets index 2. Kinds 30–39
        // fall in category 0 but have no case, so they get all zeros.
        if (guardA != Constants.guardValues[14]) return null;
        int[] stats = new int[7];
        switch (kind) {
            case 0: stats[2] = 2; break;
            case 1: stats[2] = 2; stats[0] = 5; break;
            case 2: stats[2] = 4; stats[0] = 20; stats[4] = 2; break;
            case 3: stats[2] = 5; stats[0] = 10; stats[1] = 10; stats[6] = 3; break;
            case 4: stats[2] = 8; stats[3] = 2; stats[0] = 25; break;
            case 5: stats[2] = 12; stats[1] = 10; stats[0] = 25; stats[6] = 4; break;
            case 6: stats[2] = 15; stats[1] = 20; stats[0] = 20; stats[3] = 2; break;
            case 7: stats[2] = 19; stats[0] = 25; stats[5] = 4; break;
            case 8: stats[2] = 24; stats[0] = 30; stats[4] = 3; stats[5] = 2; break;
            case 9: stats[2] = 27; stats[1] = 22; stats[3] = 3; break;
            case 10: stats[2] = 30; stats[0] = 30; break;
            case 11: stats[2] = 34; stats[3] = 5; stats[0] = 25; break;
            case 12: stats[2] = 37; stats[5] = 4; stats[4] = 3; stats[6] = 3; break;
            case 13: stats[2] = 40; stats[0] = 40; stats[1] = 30; break;
            case 14: stats[2] = 43; stats[3] = 6; stats[4] = 3; stats[0] = 25; break;
            case 15: stats[2] = 45; stats[4] = 4; stats[5] = 5; stats[3] = 3; break;
            case 16: stats[2] = 50; stats[0] = 45; stats[1] = 20; break;
            case 17: stats[2] = 53; stats[0] = 40; stats[4] = 5; stats[5] = 5; break;
            case 18: stats[2] = 58; stats[0] = 35; stats[3] = 7; stats[1] = 15; break;
            case 19: stats[2] = 62; stats[1] = 45; stats[5] = 8; break;
            case 20: stats[2] = 65; stats[0] = 55; stats[3] = 8; break;
            case 21: stats[2] = 67; stats[0] = 45; stats[6] = 5; break;
            case 22: stats[2] = 70; stats[0] = 55; stats[5] = 8; break;
            case 23: stats[2] = 72; stats[3] = 10; stats[5] = 7; break;
            case 24: stats[2] = 75; stats[6] = 5; break;
            case 25: stats[2] = 77; stats[3] = 8; stats[0] = 50; break;
            case 26: stats[2] = 80; stats[3] = 8; stats[6] = 8; break;
            case 27: stats[2] = 85; stats[3] = 10; stats[5] = 7; stats[6] = 5; stats[4] = 7; stats[0] = 45; stats[1] = 20; break;
            case 28: stats[2] = 92; stats[3] = 12; stats[4] = 15; stats[0] = 60; stats[1] = 30; break;
            case 29: stats[2] = 120; stats[3] = 20; stats[5] = 20; stats[6] = 15; stats[4] = 15; stats[0] = 60; stats[1] = 30; break;
        }
        return stats;
    }

    int[] getStatTable2(int kind) {
        // Same layout for kinds 80–109. No single index is set by every case, and kinds 110–119
        // return all zeros.
        if (guardD != Constants.guardValues[17]) return null;
        int[] stats = new int[7];
        switch (kind) {
            case 80: stats[2] = 1; stats[3] = 1; break;
            case 81: stats[5] = 2; stats[0] = 5; break;
            case 82: stats[4] = 2; stats[6] = 2; break;
            case 83: stats[0] = 10; stats[1] = 10; stats[3] = 2; break;
            case 84: stats[2] = 4; stats[5] = 2; stats[6] = 2; break;
            case 85: stats[3] = 4; stats[0] = 20; break;
            case 86: stats[1] = 30; stats[5] = 6; break;
            case 87: stats[5] = 6; stats[4] = 6; stats[6] = 6; break;
            case 88: stats[5] = 8; stats[1] = 30; stats[6] = 2; break;
            case 89: stats[3] = 6; stats[0] = 25; stats[4] = 8; break;
            case 90: stats[3] = 6; stats[2] = 6; stats[0] = 20; break;
            case 91: stats[5] = 10; stats[1] = 30; stats[2] = 2; stats[4] = 5; break;
            case 92: stats[4] = 20; break;
            case 93: stats[5] = 20; break;
            case 94: stats[6] = 20; break;
            case 95: stats[2] = 10; stats[1] = 20; stats[0] = 30; break;
            case 96: stats[2] = 15; break;
            case 97: stats[3] = 15; break;
            case 98: stats[2] = 10; stats[5] = 14; stats[0] = 35; stats[6] = 8; break;
            case 99: stats[2] = 14; stats[0] = 40; stats[5] = 10; break;
            case 100: stats[4] = 25; stats[6] = 30; break;
            case 101: stats[5] = 30; stats[1] = 30; stats[3] = 10; break;
            case 102: stats[2] = 20; stats[4] = 15; stats[0] = 30; break;
            case 103: stats[3] = 20; stats[0] = 25; stats[6] = 20; stats[1] = 15; break;
            case 104: stats[2] = 24; stats[5] = 20; stats[6] = 16; stats[4] = 16; break;
            case 105: stats[0] = 60; stats[1] = 40; stats[3] = 10; stats[2] = 10; break;
            case 106: stats[2] = 30; stats[6] = 50; stats[4] = 45; stats[0] = 40; break;
            case 107: stats[2] = 20; stats[0] = 70; stats[1] = 20; stats[5] = 20; break;
            case 108: stats[3] = 40; stats[4] = 30; stats[0] = 50; break;
            case 109: stats[0] = 70; stats[1] = 50; stats[2] = 40; stats[3] = 40; stats[5] = 50; stats[4] = 50; stats[6] = 50; break;
        }
        return stats;
    }

    /**
     * Returns null for categories 3 to 5 and for out-of-range categories. getFullDescription,
     * getTotalScore and getScore index the result without a null check, so they need an equipment
     * kind.
     */
    int[] getStatTable(int kind) {
        if (ItemCatalog.guardA != Constants.guardValues[14]) return null;
        int cat = getCategory(kind);
        int[] result = null;
        switch (cat) {
            case 0: result = getStatTable0(kind); break;
            case 1: result = getStatTable1(kind); break;
            case 2: result = getStatTable2(kind); break;
        }
        return result;
    }

    // ----- effect index mapping -----
    int getEffectIndex(int kind) {
        // Maps consumable kinds to frame indices, and the mapping is not one-to-one. Kinds 126 and
        // 130–135 all give 8, kinds 128 and 136 both give 9, and 123 and 124 give 4 and 3, swapped
        // relative to kind order. Unlisted kinds give 0, the same as 120.
        if (ItemCatalog.guardC != Constants.guardValues[16]) return 0;
        int idx = 0;
        switch (kind) {
            case 120: idx = 0; break;
            case 121: idx = 1; break;
            case 122: idx = 2; break;
            case 123: idx = 4; break;
            case 124: idx = 3; break;
            case 125: idx = 5; break;
            case 126: idx = 8; break;
            case 127: idx = 6; break;
            case 128: idx = 9; break;
            case 129: idx = 7; break;
            case 130: case 131: case 132: case 133: case 134: case 135: idx = 8; break;
            case 136: idx = 9; break;
        }
        return idx;
    }

    /**
     * Picks the icon frame inside the image getIcon returns for the same kind.
     */
    int getIconFrame(int kind) {
        if (ItemCatalog.guardA != Constants.guardValues[14]) return 0;
        int cat = getCategory(kind);
        int idx = 0;
        switch (cat) {
            // Consumables use the table above, so kind 127 gives frame 6.
            case 3: idx = getEffectIndex(kind); break;
            // Every category-5 kind uses frame 4.
            case 5: idx = 4; break;
            // The offset from the category's first kind: kind 45 in category 1 gives 45 - 40 = 5,
            // kind 85 in category 2 gives 5, and kind 160 in category 4 gives 0. For category 0
            // the frame equals the kind itself.
            default: idx = kind - cat * 40; break;
        }
        return idx;
    }

    // ----- stat names -----
    String getStatName(int statIndex) {
        // Labels for indices 0–6 of the stat arrays. Any other index returns the same placeholder
        // string most methods here start with.
        if (ItemCatalog.guardC != Constants.guardValues[16]) return null;
        switch (statIndex) {
            case 0: return "НР и МР";
            case 1: return "Аб2";
            case 2: return "Атака";
            case 3: return "Защита";
            case 4: return "Скорость";
            case 5: return "Уклон";
            case 6: return "Магия";
            default: return "Прибовляет-";
        }
    }

    // ----- full description (with stat colors) -----
    String getFullDescription(int kind) {
        // Equipment kinds get each non-zero stat as a tagged pair, the stat name inside <r>…</>
        // and a signed magnitude inside <y>…</>, followed by the item's description. Other
        // categories return the plain description. The text starts from the placeholder prefix.
        if (guardB != Constants.guardValues[15]) return null;
        String desc = "Прибовляет-";
        int cat = getCategory(kind);
        String result;
        if (cat == 0 || cat == 1 || cat == 2) {
            // Reached only for categories 0–2, for which getStatTable returns an array.
            int[] stats = getStatTable(kind);
            // Counts the pairs appended so far; its parity picks the separator after each pair and
            // before the description.
            int count = 0;
            // Pairs are appended in index order 0, 2, 3, 4, 5, 6. Every block repeats the same
            // pattern, and the sign is chosen from the value while Math.abs supplies the digits.
            if (stats[0] != 0) {
                count++;
                desc = desc + "<r>" + getStatName(0) + "</>" + "<y>" + (stats[0] > 0 ? "+" : "-") + Math.abs(stats[0]) + "</>";
                // An "&" follows every second pair and a space follows the others, so pairs are
                // grouped two at a time between "&" marks.
                if (count % 2 == 0) desc = desc + "&";
                else desc = desc + " ";
            }
            if (stats[2] != 0) {
                count++;
                desc = desc + "<r>" + getStatName(2) + "</>" + "<y>" + (stats[2] > 0 ? "+" : "-") + Math.abs(stats[2]) + "</>";
                if (count % 2 == 0) desc = desc + "&";
                else desc = desc + " ";
            }
            if (stats[3] != 0) {
                count++;
                desc = desc + "<r>" + getStatName(3) + "</>" + "<y>" + (stats[3] > 0 ? "+" : "-") + Math.abs(stats[3]) + "</>";
                if (count % 2 == 0) desc = desc + "&";
                else desc = desc + " ";
            }
            if (stats[4] != 0) {
                count++;
                desc = desc + "<r>" + getStatName(4) + "</>" + "<y>" + (stats[4] > 0 ? "+" : "-") + Math.abs(stats[4]) + "</>";
                if (count % 2 == 0) desc = desc + "&";
                else desc = desc + " ";
            }
            if (stats[5] != 0) {
                count++;
                desc = desc + "<r>" + getStatName(5) + "</>" + "<y>" + (stats[5] > 0 ? "+" : "-") + Math.abs(stats[5]) + "</>";
                if (count % 2 == 0) desc = desc + "&";
                else desc = desc + " ";
            }
            if (stats[6] != 0) {
                count++;
                desc = desc + "<r>" + getStatName(6) + "</>" + "<y>" + (stats[6] > 0 ? "+" : "-") + Math.abs(stats[6]) + "</>";
                if (count % 2 == 0) desc = desc + "&";
                else desc = desc + " ";
            }
            // An even count means the last pair already ended with "&", so the description is
            // attached directly. An odd count adds "&" first. For kind 41, which sets indices 3
            // and 5, the pairs for 3 and 5 are joined by a space, then "&", then the description.
            // A kind with all-zero stats gives the prefix immediately followed by the description.
            if (count % 2 == 0) result = desc + getDescription(kind);
            else result = desc + "&" + getDescription(kind);
            // Clearing desc does not change result, which already holds the finished string.
            desc = null;
        } else {
            // Categories 3 and above have no stat tables.
            result = getDescription(kind);
        }
        return result;
    }

    int getSizeFactor(int kind) {
        // Ignores kind and returns 1 whenever the guard matches, which fixes getTotalScore's
        // multiplier at 80 * 2 = 160.
        if (guardB != Constants.guardValues[15]) return 0;
        return 1;
    }

    // ----- description strings per category -----
    String getDescription0(int kind) {
        // Short descriptions for kinds 0–29. Unlisted kinds, such as 30–39, keep the placeholder
        // string.
        if (ItemCatalog.guardA != Constants.guardValues[14]) return null;
        String desc = "Прибовляет-";
        switch (kind) {
            case 0: desc = "Клык"; break;
            case 1: desc = "Зуб"; break;
            case 2: desc = "Свиток"; break;
            case 3: desc = "Свиток"; break;
            case 4: desc = "Свиток"; break;
            case 5: desc = "Ракушка"; break;
            case 6: desc = "Урна добра"; break;
            case 7: desc = "Урна зла"; break;
            case 8: desc = "Кольцо сер."; break;
            case 9: desc = "Верёвка"; break;
            case 10: desc = "Статуэтка"; break;
            case 11: desc = "Кольцо зол."; break;
            case 12: desc = "Ваза"; break;
            case 13: desc = "Камень света"; break;
            case 14: desc = "Фиговина"; break;
            case 15: desc = "Алмаз. кольцо"; break;
            case 16: desc = "Веер"; break;
            case 17: desc = "Цветок"; break;
            case 18: desc = "Талисман"; break;
            case 19: desc = "Колокольчик"; break;
            case 20: desc = "Лента"; break;
            case 21: desc = "Ящик"; break;
            case 22: desc = "Талисман огня"; break;
            case 23: desc = "Мешок"; break;
            case 24: desc = "Закрытый цветок"; break;
            case 25: desc = "Талисман душ"; break;
            case 26: desc = "Кувшин"; break;
            case 27: desc = "Свиток земли"; break;
            case 28: desc = "Дабро и зло"; break;
            case 29: desc = "Флаг победы"; break;
        }
        return desc;
    }

    String getDescription1(int kind) {
        // Descriptions for kinds 40–69; the rest of category 1 keeps the placeholder.
        if (guardB != Constants.guardValues[15]) return null;
        String desc = "Прибовляет-";
        switch (kind) {
            case 40: desc = "Повязка жел."; break;
            case 41: desc = "Повязка сер."; break;
            case 42: desc = "Повязка зол."; break;
            case 43: desc = "Повязка плат."; break;
            case 44: desc = "Броня"; break;
            case 45: desc = "Плащ"; break;
            case 46: desc = "Нагрудник"; break;
            case 47: desc = "Хреновина"; break;
            case 48: desc = "Шапка"; break;
            case 49: desc = "Кольчуга добра"; break;
            case 50: desc = "Накидка"; break;
            case 51: desc = "Плащ добра"; break;
            case 52: desc = "Амулет силы"; break;
            case 53: desc = "Ошейник"; break;
            case 54: desc = "Шлем орла"; break;
            case 55: desc = "Рогатый шлем"; break;
            case 56: desc = "Нагрудник зла"; break;
            case 57: desc = "Шлем быка"; break;
            case 58: desc = "Шлем единорога"; break;
            case 59: desc = "Шапка мага"; break;
            case 60: desc = "Клещня"; break;
            case 61: desc = "Браслет"; break;
            case 62: desc = "Маг. щит"; break;
            case 63: desc = "Щит"; break;
            case 64: desc = "Кольчуга зла"; break;
            case 65: desc = "Калпак"; break;
            case 66: desc = "Панцерь добра"; break;
            case 67: desc = "Панцерь зла"; break;
            case 68: desc = "Браслет мага"; break;
            case 69: desc = "Сверху лучше"; break;
        }
        return desc;
    }

    String getDescription2(int kind) {
        // Descriptions for kinds 80–109; the rest of category 2 keeps the placeholder.
        if (guardB != Constants.guardValues[15]) return null;
        String desc = "Прибовляет-";
        switch (kind) {
            case 80: desc = "Крис. ветра"; break;
            case 81: desc = "Крис. травы"; break;
            case 82: desc = "Крис. воды"; break;
            case 83: desc = "Крис. огня"; break;
            case 84: desc = "Крис. земли"; break;
            case 85: desc = "Единный кристал"; break;
            case 86: desc = "Сфера неба"; break;
            case 87: desc = "Крис. пламени"; break;
            case 88: desc = "Сфера воды"; break;
            case 89: desc = "Кристал льда"; break;
            case 90: desc = "Амулет с кристалом"; break;
            case 91: desc = "Кристал силы"; break;
            case 92: desc = "Кувшин с кристалом"; break;
            case 93: desc = "Камень ветра"; break;
            case 94: desc = "Лента с кристалом воды"; break;
            case 95: desc = "Лента с кристалом золотым"; break;
            case 96: desc = "Рубин земли"; break;
            case 97: desc = "Изум ветра"; break;
            case 98: desc = "Камень удачи"; break;
            case 99: desc = "Изум травы"; break;
            case 100: desc = "Изум воды"; break;
            case 101: desc = "Изум огня"; break;
            case 102: desc = "Изум земли"; break;
            case 103: desc = "Камень воды"; break;
            case 104: desc = "Сфера луны"; break;
            case 105: desc = "Рубин воды"; break;
            case 106: desc = "Камень травы"; break;
            case 107: desc = "Камень земли"; break;
            case 108: desc = "Медальон с кристалом"; break;
            case 109: desc = "Алмаз травы"; break;
        }
        return desc;
    }

    String getDescription3(int kind) {
        // Descriptions for consumables 120–136, the kinds applyEffectTo and getPrice also list.
        // The text for kind 136 begins with a line break.
        if (guardC != Constants.guardValues[16]) return null;
        String desc = "Прибовляет-";
        switch (kind) {
            case 120: desc = "Прибовляет 30 здоровьe"; break;
            case 121: desc = "Прибовляет 100 здаровьe"; break;
            case 122: desc = "Прибовляет 300 здаровьe"; break;
            case 123: desc = "Прибовляет все жизни"; break;
            case 124: desc = "Восстанавливает 30 магии"; break;
            case 125: desc = "Восстанавливает 100 магии"; break;
            case 126: desc = "Восстанавливает 300 магии"; break;
            case 127: desc = "Восстанавливает всю магию"; break;
            case 128: desc = "Прибовляет 50% здаровья "; break;
            case 129: desc = "Для открывания сундуков"; break;
            case 130: desc = "Прибавка 500 опыта"; break;
            case 131: desc = "Плюс 2 атаки"; break;
            case 132: desc = "Плюс 2 защиты"; break;
            case 133: desc = "Плюс 2 уколения"; break;
            case 134: desc = "Плюс 2 скорости"; break;
            case 135: desc = "Плюс 2 магии"; break;
            case 136: desc = "\n" + "Дармимаи"; break;
        }
        return desc;
    }

    String getDescription4(int kind) {
        // Covers only kinds 160–163, the same four kinds getName4 and getCatchBonus list.
        if (ItemCatalog.guardA != Constants.guardValues[14]) return null;
        String desc = "Прибовляет-";
        switch (kind) {
            case 160: desc = "Шар для ловли покемонов (слабый) "; break;
            case 161: desc = "Шар для ловли покемонов (средний)"; break;
            case 162: desc = "Шар для ловли покемонов (сильный)"; break;
            case 163: desc = "Шар для ловли покемонов (лучший)"; break;
        }
        return desc;
    }

    String getDescription5(int kind) {
        if (ItemCatalog.guardA != Constants.guardValues[14]) return null;
        // The magic id and name come through BattleScreen.instance, while the level below is read
        // through this instance's screen field.
        int magicId = Item.getMagicId(kind, BattleScreen.instance);
        String magicName = MagicPlayer.getMagicString(magicId, BattleScreen.instance);
        String levelStr = "Прибовляет-";
        // A level outside 1–3 leaves the placeholder as the level text in the returned string.
        switch (MagicPlayer.getMagicLevel(magicId, screen)) {
            case 1: levelStr = "1"; break;
            case 2: levelStr = "2"; break;
            case 3: levelStr = "3"; break;
        }
        return "Магия-" + magicName + " Уровень " + "  " + levelStr;
    }

    String getDescription(int kind) {
        // Dispatches on category. For a kind whose category is outside 0–5, the placeholder is
        // returned unchanged.
        if (guardB != Constants.guardValues[15]) return null;
        String desc = "Прибовляет-";
        switch (getCategory(kind)) {
            case 0: desc = getDescription0(kind); break;
            case 1: desc = getDescription1(kind); break;
            case 2: desc = getDescription2(kind); break;
            case 3: desc = getDescription3(kind); break;
            case 4: desc = getDescription4(kind); break;
            case 5: desc = getDescription5(kind); break;
        }
        return desc;
    }

    int getInitialCount(int kind) {
        // The value depends only on the category: kind 125 (category 3) gives 2 and kind 163
        // (category 4) gives 3. Out-of-range categories use the default of 1.
        if (ItemCatalog.guardC != Constants.guardValues[16]) return 0;
        switch (getCategory(kind)) {
            case 0: return 35;
            case 1: return 40;
            case 2: return 35;
            case 3: return 2;
            case 4: return 3;
            case 5: return 1;
            default: return 1;
        }
    }

    Image getIcon(int kind) {
        // Loads each category's image only while its screen field is null, then reuses it, so all
        // ItemCatalog instances sharing a screen share the images. If loadImage leaves a field
        // null, the load is attempted again on the next call. Categories outside 0–5 return null.
        if (guardD != Constants.guardValues[17]) return null;
        Image icon = null;
        switch (getCategory(kind)) {
            case 0:
                if (screen.attackItemImage == null) {
                    screen.attackItemImage = GameMidlet.loadImage(screen.attackItemImage, "/items/attackitem.png");
                }
                icon = screen.attackItemImage;
                break;
            case 1:
                if (screen.defenseItemImage == null) {
                    screen.defenseItemImage = GameMidlet.loadImage(screen.defenseItemImage, "/items/defenditem.png");
                }
                icon = screen.defenseItemImage;
                break;
            case 2:
                if (screen.stoneItemImage == null) {
                    screen.stoneItemImage = GameMidlet.loadImage(screen.stoneItemImage, "/items/stoneitem.png");
                }
                icon = screen.stoneItemImage;
                break;
            case 3:
                if (screen.useItemImage == null) {
                    screen.useItemImage = GameMidlet.loadImage(screen.useItemImage, "/items/useitem.png");
                }
                icon = screen.useItemImage;
                break;
            // Categories 4 and 5 share one image and one screen field, so whichever is requested
            // first loads it for both.
            case 4:
            case 5:
                if (screen.cursorImage == null) {
                    screen.cursorImage = GameMidlet.loadImage(screen.cursorImage, "/items/catchitem.png");
                }
                icon = screen.cursorImage;
                break;
        }
        return icon;
    }

    // ----- item effects application -----
    void applyEffect(Item item, BattleScreen screen) {
        if (ItemCatalog.guardA != Constants.guardValues[14]) return;
    }

    void applyEffectTo(Item item, BattleScreen screen, Unit target) {
        // Dispatches on item.id, not on a kind argument, and acts on the screen parameter rather
        // than the field. Ids 120–135 have cases; any other id, 136 included, leaves msg at the
        // placeholder, so nothing changes and no message is queued.
        if (guardB != Constants.guardValues[15]) return;
        String msg = "Прибовляет-";
        switch (item.id) {
            case 120:
                // Adds first and then caps at lastMaxHp, so any overshoot is discarded: hp 90 with
                // lastMaxHp 100 becomes 190, then 100. The same add-then-cap pattern holds for 121
                // and 122.
                target.hp += 30;
                if (target.hp > target.lastMaxHp) target.hp = target.lastMaxHp;
                msg = screen.getDisplayName(target, true) + "Прибaвлено 30 здоровьe";
                break;
            case 121:
                target.hp += 100;
                if (target.hp > target.lastMaxHp) target.hp = target.lastMaxHp;
                msg = screen.getDisplayName(target, true) + "Прибавлено 100 здаровье";
                break;
            case 122:
                target.hp += 300;
                if (target.hp > target.lastMaxHp) target.hp = target.lastMaxHp;
                msg = screen.getDisplayName(target, true) + "Прибавлено 300 здаровье";
                break;
            case 123:
                // Sets hp straight to the cap regardless of its current value.
                target.hp = target.lastMaxHp;
                msg = screen.getDisplayName(target, true) + "Игнат";
                break;
            case 124:
                // Kinds 124–127 repeat the hp pattern on agility, capped at lastAgility.
                target.agility += 30;
                if (target.agility > target.lastAgility) target.agility = target.lastAgility;
                msg = screen.getDisplayName(target, true) + "Восстанавливает 30 магии";
                break;
            case 125:
                target.agility += 100;
                if (target.agility > target.lastAgility) target.agility = target.lastAgility;
                msg = screen.getDisplayName(target, true) + "Игнат1";
                break;
            case 126:
                target.agility += 300;
                if (target.agility > target.lastAgility) target.agility = target.lastAgility;
                msg = screen.getDisplayName(target, true) + "Восстанавливает 300 магии";
                break;
            case 127:
                target.agility = target.lastAgility;
                msg = screen.getDisplayName(target, true) + "Игнат2";
                break;
            case 128:
                target.visible = true;
                // Assigns instead of adding, so hp ends at exactly half of lastMaxHp whatever it
                // was before. Integer division rounds down, so lastMaxHp 125 gives 62. The unit is
                // also marked visible.
                target.hp = target.lastMaxHp / 2;
                msg = screen.getDisplayName(target, true) + "Игнат3";
                break;
            case 129:
                // The only case whose message does not begin with the target's display name.
                msg = "Игнат4";
                break;
            case 130: {
                // Hands the 500 points to the screen rather than changing a Unit field directly.
                screen.addExperience(target, 500, true);
                msg = screen.getDisplayName(target, true) + "Прибавка 500 опыта";
                break;
            }
            case 131:
                // Ids 131–135 each add 2 to one base field and then call target.refresh() before
                // the message is built.
                target.baseAttack += 2;
                target.refresh();
                msg = screen.getDisplayName(target, true) + "Плюс 2 атаки";
                break;
            case 132:
                target.baseDefense += 2;
                target.refresh();
                msg = screen.getDisplayName(target, true) + "Плюс 2 защиты";
                break;
            case 133:
                target.baseLuck += 2;
                target.refresh();
                msg = screen.getDisplayName(target, true) + "Плюс 2 уколения";
                break;
            case 134:
                target.baseFocus += 2;
                target.refresh();
                msg = screen.getDisplayName(target, true) + "Плюс 2 скорости";
                break;
            case 135:
                target.baseSpeed += 2;
                target.refresh();
                msg = screen.getDisplayName(target, true) + "Плюс 2 магии";
                break;
        }
        // The placeholder acts as a "nothing happened" marker, compared by content with equals. A
        // case whose message equalled it exactly would not be queued.
        if (!msg.equals("Прибовляет-")) {
            screen.queueMessage(msg);
        }
    }

    // ----- names -----
    String getName0(int kind) {
        // Display names for kinds 0–29. Several differ from getDescription0's text for the same
        // kind, for example kinds 2 to 4 and 24, so callers choose between the two deliberately.
        if (ItemCatalog.guardA != Constants.guardValues[14]) return null;
        String name = "Прибовляет-";
        switch (kind) {
            case 0: name = "Клык"; break;
            case 1: name = "Зуб"; break;
            case 2: name = "Свиток добра"; break;
            case 3: name = "Свиток зла"; break;
            case 4: name = "Магический"; break;
            case 5: name = "Ракушка"; break;
            case 6: name = "Урна добра"; break;
            case 7: name = "Урна зла"; break;
            case 8: name = "Кольцо Сер."; break;
            case 9: name = "Верёвка"; break;
            case 10: name = "Статуэтка"; break;
            case 11: name = "Кольцо Зол."; break;
            case 12: name = "Ваза"; break;
            case 13: name = "Камень света"; break;
            case 14: name = "Фиговина"; break;
            case 15: name = "Алмаз. кольцо"; break;
            case 16: name = "Веер"; break;
            case 17: name = "Цветок"; break;
            case 18: name = "Талисман"; break;
            case 19: name = "Колокольчик"; break;
            case 20: name = "Лента"; break;
            case 21: name = "Ящик"; break;
            case 22: name = "Талисман огня"; break;
            case 23: name = "Мешок"; break;
            case 24: name = "Закрытый цвет."; break;
            case 25: name = "Талисман душ"; break;
            case 26: name = "Кувшин"; break;
            case 27: name = "Свиток земли"; break;
            case 28: name = "Дабро и Зло"; break;
            case 29: name = "Флаг победы"; break;
        }
        return name;
    }

    String getName1(int kind) {
        // Names for kinds 40–69; the rest of category 1 keeps the placeholder.
        if (guardB != Constants.guardValues[15]) return null;
        String name = "Прибовляет-";
        switch (kind) {
            case 40: name = "Повязка жел."; break;
            case 41: name = "Повязка сер."; break;
            case 42: name = "Повязка зол."; break;
            case 43: name = "Повязка плат."; break;
            case 44: name = "Броня"; break;
            case 45: name = "Плащ"; break;
            case 46: name = "Нагрудник"; break;
            case 47: name = "Хреновина"; break;
            case 48: name = "Шапка"; break;
            case 49: name = "Кольчуга добра"; break;
            case 50: name = "Накидка"; break;
            case 51: name = "Плащ добра"; break;
            case 52: name = "Амулет силы"; break;
            case 53: name = "Ошейник"; break;
            case 54: name = "Шлем орла"; break;
            case 55: name = "Рогатый шлем"; break;
            case 56: name = "Нагрудник зла"; break;
            case 57: name = "Шлем быка"; break;
            case 58: name = "Шлем Единорога"; break;
            case 59: name = "Шапка мага"; break;
            case 60: name = "Клещня"; break;
            case 61: name = "Браслет"; break;
            case 62: name = "Маг. щит"; break;
            case 63: name = "Щит"; break;
            case 64: name = "Кольчуга зла"; break;
            case 65: name = "Калпак"; break;
            case 66: name = "Панцерь добра"; break;
            case 67: name = "Панцерь зла"; break;
            case 68: name = "Браслет мага"; break;
            case 69: name = "Сверху лучше!"; break;
        }
        return name;
    }

    String getName2(int kind) {
        // Names for kinds 80–109, guarded by guardB like getDescription2.
        if (ItemCatalog.guardB != Constants.guardValues[15]) return null;
        String name = "Прибовляет-";
        switch (kind) {
            case 80: name = "Крис. ветра"; break;
            case 81: name = "Крис. травы"; break;
            case 82: name = "Крис. воды"; break;
            case 83: name = "Крис. огня"; break;
            case 84: name = "Крис. земли"; break;
            case 85: name = "Единный крис."; break;
            case 86: name = "Сфера неба"; break;
            case 87: name = "Крис. пламяни"; break;
            case 88: name = "Сфера воды"; break;
            case 89: name = "Кристал льда"; break;
            case 90: name = "Амулет с крис."; break;
            case 91: name = "Кристал силы"; break;
            case 92: name = "Кувшин с крис."; break;
            case 93: name = "Камень ветра"; break;
            case 94: name = "Лента с к.воды"; break;
            case 95: name = "Лента с к.зол."; break;
            case 96: name = "Рубин земли"; break;
            case 97: name = "Изум. ветра"; break;
            case 98: name = "Камень удачи"; break;
            case 99: name = "Изум травы"; break;
            case 100: name = "Изум. воды"; break;
            case 101: name = "Изум. огня"; break;
            case 102: name = "Изум. земли"; break;
            case 103: name = "Камень воды"; break;
            case 104: name = "Сфера луны"; break;
            case 105: name = "Рубин воды"; break;
            case 106: name = "Камень травы"; break;
            case 107: name = "Камень земли"; break;
            case 108: name = "Медальон с крис."; break;
            case 109: name = "Алмаз травы"; break;
        }
        return name;
    }

    String getName3(int kind) {
        // Names for consumable kinds 120–136; other category-3 kinds keep the placeholder.
        if (guardA != Constants.guardValues[14]) return null;
        String name = "Прибовляет-";
        switch (kind) {
            case 120: name = "Гриб"; break;
            case 121: name = "Яблоко"; break;
            case 122: name = "Хавчик"; break;
            case 123: name = "Кость"; break;
            case 124: name = "Трава"; break;
            case 125: name = "Вода"; break;
            case 126: name = "Флакон"; break;
            case 127: name = "Хлеб"; break;
            case 128: name = "Статуэтка"; break;
            case 129: name = "Ключ"; break;
            case 130: name = "Флакон с опыт."; break;
            case 131: name = "Флакон атаки"; break;
            case 132: name = "Флакон защиты"; break;
            case 133: name = "Флакон уклона"; break;
            case 134: name = "Флакон скр."; break;
            case 135: name = "Флакон Магии"; break;
            case 136: name = "瞬间移动"; break;
        }
        return name;
    }

    String getName4(int kind) {
        // Names for the four kinds 160–163.
        if (ItemCatalog.guardC != Constants.guardValues[16]) return null;
        String name = "Прибовляет-";
        switch (kind) {
            case 160: name = "Поке шар"; break;
            case 161: name = "Велико шар"; break;
            case 162: name = "Ультра шар"; break;
            case 163: name = "Гипер шар"; break;
        }
        return name;
    }

    String getName5(int kind) {
        // Category-5 names are looked up as the name of the kind's magic, through
        // BattleScreen.instance, with no local table.
        if (ItemCatalog.guardD != Constants.guardValues[17]) return null;
        return MagicPlayer.getMagicString(Item.getMagicId(kind, BattleScreen.instance), BattleScreen.instance);
    }

    String getName(int kind) {
        // Dispatches to the per-category name method, the same way getDescription does.
        if (guardC != Constants.guardValues[16]) return null;
        String name = "Прибовляет-";
        switch (getCategory(kind)) {
            case 0: name = getName0(kind); break;
            case 1: name = getName1(kind); break;
            case 2: name = getName2(kind); break;
            case 3: name = getName3(kind); break;
            case 4: name = getName4(kind); break;
            case 5: name = getName5(kind); break;
        }
        return name;
    }

    // values outside 0..5 become 0
    int clampCategory(int value) {
        // A guard mismatch also returns 0, so a 0 result cannot tell a real category 0 from a
        // rejected value. For example, 7 gives 0 and 3 gives 3.
        if (ItemCatalog.guardD != Constants.guardValues[17]) return 0;
        switch (value) {
            case 0: case 1: case 2: case 3: case 4: case 5:
                return value;
            default:
                return 0;
        }
    }

    int getTotalScore(int kind) {
        // Needs an equipment kind, since the stat array is indexed without a null check.
        if (guardA != Constants.guardValues[14]) return 0;
        int[] stats = getStatTable(kind);
        // Index 0 counts at one tenth, rounded down; the other six indices are added in full by
        // the loop.
        int score = stats[0] / 10;
        for (int i = 0; i < stats.length; i++) {
            if (i != 0) score += stats[i];
        }
        // Kind 42 has index 0 = 5, index 3 = 5 and indices 4 and 5 = 1 each. That gives 5 / 10 =
        // 0, plus 7 for a sum of 7, and 7 * 160 = 1120. Kind 40 gives 2 * 160 = 320.
        score *= 80 * (getSizeFactor(kind) + 1);
        return score;
    }

    int getPrice(int kind) {
        // Prices exist only for kinds 120–136; every other kind returns 0.
        if (guardD != Constants.guardValues[17]) return 0;
        int price = 0;
        switch (kind) {
            case 120: price = 200; break;
            case 121: price = 400; break;
            case 122: price = 700; break;
            case 123: price = 1000; break;
            case 124: price = 200; break;
            case 125: price = 400; break;
            case 126: price = 700; break;
            case 127: price = 1000; break;
            case 128: price = 1000; break;
            case 129: price = 1000; break;
            case 130: price = 2000; break;
            case 131: price = 2000; break;
            case 132: price = 2000; break;
            case 133: price = 2000; break;
            case 134: price = 2000; break;
            case 135: price = 2000; break;
            case 136: price = 1500; break;
        }
        return price;
    }

    int getScore(int kind) {
        // Weights each stat separately: indices 0 and 1 count one fifth, 2 and 3 in full, and 4 to
        // 6 one half, each times 80. Only categories 0–2 fill the array, and getValue calls this
        // method only for those.
        if (guardD != Constants.guardValues[17]) return 0;
        int[] stats = null;
        switch (getCategory(kind)) {
            case 0: stats = getStatTable0(kind); break;
            case 1: stats = getStatTable1(kind); break;
            case 2: stats = getStatTable2(kind); break;
        }
        // Each division truncates before the multiply, so a 9 at index 0 adds 1 * 80 rather than
        // 144. For kind 43, with 10, 5 and 8 at indices 0, 1 and 3, the score is 160 + 80 + 640 =
        // 880.
        return 0 + stats[0] / 5 * 80 + stats[1] / 5 * 80 + stats[2] * 80 + stats[3] * 80
               + stats[4] / 2 * 80 + stats[5] / 2 * 80 + stats[6] / 2 * 80;
    }

    int getCatchBonus(int kind) {
        // Rises by 400 per kind from 160 to 163; any other kind gives 0.
        if (guardA != Constants.guardValues[14]) return 0;
        int bonus = 0;
        switch (kind) {
            case 160: bonus = 400; break;
            case 161: bonus = 800; break;
            case 162: bonus = 1200; break;
            case 163: bonus = 1600; break;
        }
        return bonus;
    }

    int getMagicPower(int kind) {
        // Unlike getDescription5, the magic id here comes through this.screen; the result is the
        // magic level times 1000, so level 2 gives 2000.
        if (guardA != Constants.guardValues[14]) return 0;
        int magicId = Item.getMagicId(kind, screen);
        int level = MagicPlayer.getMagicLevel(magicId, screen);
        return level * 1000;
    }

    int getValue(int kind) {
        // Routes each category to its own valuation: stat score for equipment, fixed price for
        // consumables, catch bonus for category 4 and magic power for category 5. Out-of-range
        // categories give 0.
        if (guardB != Constants.guardValues[15]) return 0;
        int value = 0;
        switch (getCategory(kind)) {
            case 0:
            case 1:
            case 2:
                value = getScore(kind); break;
            case 3:
                value = getPrice(kind); break;
            case 4:
                value = getCatchBonus(kind); break;
            case 5:
                value = getMagicPower(kind); break;
        }
        return value;
    }
}
