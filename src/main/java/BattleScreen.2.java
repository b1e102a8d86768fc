import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {

    static BattleScreen instance;
    static GameCanvas canvas;
    static BattleUi battleUi;
    static boolean dialogShown;
    int stepCounter;
    int mapPosition = 0;
    int cursorY = 0;
    int menuIndex = 0;
    int selectedIndex = 0;
    int returnScreenId;
    static Random random;
    int lastKey;
    static int screenId;
    static Image backgroundImage2;
    Image backgroundImage4 = null;

    Image attackBgImage = null;
    Image bgImage = null;
    Image overlayImage = null;
    Image backgroundImage3 = null;
    Image iconSheet = null;
    Image leftCardImage = null;
    Image enemyPortrait = null;
    Image panelImage = null;
    Image cardImage = null;
    Image statusImage = null;
    Image borderImage = null;
    Image fadeImage = null;

    Unit playerUnit;
    Unit nextPlayerFighter = null;
    Unit nextEnemyFighter = null;
    Unit playerReplacement = null;
    Unit enemyReplacement = null;
    Unit enemyUnit;
    Vector listItems = new Vector();
    Vector playerParty = new Vector();
    Vector enemyParty = new Vector();
    Vector battleList = new Vector();
    int scrollTop = 0;
    int frameIndex = 0;
    int message = 1;
    int option = 0;
    /** -1 when the player's party is beaten, 1 when the enemy's is. */
    int battleResult = 0;
    /** A battle that cannot be fled from. */
    boolean trainerBattle = false;
    int eventMapArg;
    int baseEventArg;
    /** Queued battle actions: {kind, side, damage, magic id, magic level}. */
    Vector actionQueue = new Vector();
    static Vector screenStack;
    MenuState menuState = null;
    String[] monMenuOptions = null;
    String[] mainMenuOptions = null;
    String[] textOptions = null;
    int pageIndex = 0;
    Actor[] actors;
    static Entry currentEntry;
    Image mapImage = null;
    Image tileImage = null;
    int[][] tileGrid = null;
    Image layerImage = null;
    int[][] layerGrid = null;
    int[][] objectGrid = null;
    Image cursorImage = null;
    Image arrowImage = null;
    Image frameImage = null;
    Vector eventList = new Vector();
    Vector visibleList = null;
    int selectedSlot = -1;
    static int unlockLevel;
    Vector pendingList = new Vector();
    /** Set once the player has agreed to the pending question. */
    static boolean confirmed;
    static boolean featureUnlocked;
    int animFrame = 0;
    int screenSwapIndex = -1;
    public static int checkValue0 = 35362;
    public static int checkValue1 = 9038;
    public static int checkValue2 = 51845;
    public static int checkValue3 = 52495;
    public static int checkValue4 = 27166;
    public static int checkValue5 = 56082;
    public static int checkValue6 = 56852;
    public static int checkValue7 = 4815;

    void exitBattle() {
        if (checkValue2 != CheckTable.values[2]) {
            return;
        }
        if (dialogShown) {
            battleUi.set(0);
        }
        battleList.removeAllElements();
        playerParty.removeAllElements();
        enemyParty.removeAllElements();
        attackBgImage = bgImage = overlayImage = statusImage = null;
        leftCardImage = cardImage = enemyPortrait = backgroundImage3 = null;
        iconSheet = borderImage = fadeImage = null;
        // release the units' effects before dropping the references
        if (playerUnit != null && playerUnit.effect != null) {
            playerUnit.effect.dispose();
            playerUnit.effect = null;
        }
        playerUnit = null;
        if (enemyUnit != null && enemyUnit.effect != null) {
            enemyUnit.effect.dispose();
            enemyUnit.effect = null;
        }
        enemyUnit = null;
        System.gc();
        if (trainerBattle) {
            GameEvent event = null;
            if (screenId == 31) {
                event = new GameEvent(37, eventMapArg);
            } else if (screenId == 32) {
                event = new GameEvent(37, baseEventArg);
            }
            openEntry(event);
        } else {
            screenId = returnScreenId;
        }
        trainerBattle = false;
        tickAnimation();
    }

    void beginSwitch() {
        if (checkValue3 != CheckTable.values[3]) {
            return;
        }

        if (playerParty.size() <= 0) {
            return;
        }

        selectedIndex = 0;
        String item = screenId + "@0";
        screenStack.addElement(item);
        screenId = 17;
    }

    void openMonMenu() {
        if (checkValue4 != CheckTable.values[4]) {
            return;
        }

        String item = screenId + "@0";
        screenStack.addElement(item);
        screenId = 18;
        menuIndex = 0;
        if (isSelectable((Unit) playerParty.elementAt(selectedIndex))) {
            monMenuOptions = new String[3];
            monMenuOptions[0] = "\u0417\u0430\u043c\u0435\u043d\u0430 \u043f\u043e\u043a\u0435\u043c\u043e\u043d\u0430";
            monMenuOptions[1] = "\u0421\u0442\u0430\u0442\u044b";
            monMenuOptions[2] = "\u041e\u0442\u043c\u0435\u043d\u0430";
        } else {
            monMenuOptions = new String[2];
            monMenuOptions[0] = "\u0421\u0442\u0430\u0442\u044b";
            monMenuOptions[1] = "\u041e\u0442\u043c\u0435\u043d\u0430";
        }
    }

    void beginMagicSelect() {
        if (checkValue3 != CheckTable.values[3]) {
            return;
        }

        selectedIndex = 0;
        String item = screenId + "@0";
        screenStack.addElement(item);
        screenId = 19;
    }

    /** Damage dealt by a magic attack. */
    int computeMagicDamage(int attackerAttack, int attackerDefense, int attackerAgility, int attackerLuck,
            int attackerMagic, int attackerType, int defenderAttack, int defenderDefense, int defenderAgility,
            int defenderLuck, int defenderMagic, int defenderType, int magicId, int magicLevel) {
        if (checkValue3 != CheckTable.values[3]) {
            return 0;
        }

        // Apply type matchup to the defender's magic resistance
        int matchup = typeMultiplierStep(defenderType, attackerType);
        if (matchup == 1) {
            defenderMagic += defenderMagic / 2;
        } else if (matchup == -1) {
            defenderMagic -= defenderMagic / 2;
        }

        int hpDamage = attackerMagic + attackerMagic / 3 - defenderMagic;
        if (hpDamage <= 10) {
            hpDamage = 10;
        }

        int damage;
        if (hpDamage / 5 > 1) {
            damage = hpDamage + GameMidlet.randomInt(random, hpDamage / 5);
        } else {
            damage = GameMidlet.randomInt(random, 10) + 1;
        }

        int boosted = damage + damage / 3 * (MagicBook.powerOf(magicId, this) - 1);
        return boosted + boosted / 3 * (magicLevel - 1);
    }

    /** Damage dealt by a plain attack; 0 when the defender evades. */
    int computeAttackDamage(int attackerAttack, int attackerDefense, int attackerAgility, int attackerLuck,
            int attackerMagic, int attackerType, int defenderAttack, int defenderDefense, int defenderAgility,
            int defenderLuck, int defenderMagic, int defenderType) {
        if (checkValue0 != CheckTable.values[0]) {
            return 0;
        }

        int evadeChance = (defenderAgility - attackerAgility + (defenderLuck - attackerLuck)) / 2;
        if (evadeChance > 0) {
            // Cap the evade chance at 50%
            if (evadeChance >= 50) {
                evadeChance = 50;
            }
            if (GameMidlet.randomInt(random, 100) <= evadeChance) {
                return 0;
            }
        }

        // Apply type matchup before defense
        int matchup = typeMultiplierStep(defenderType, attackerType);
        if (matchup == 1) {
            defenderDefense += defenderDefense / 2;
        } else if (matchup == -1) {
            defenderDefense -= defenderDefense / 2;
        }

        int hpDamage = attackerAttack + attackerAttack / 3 - defenderDefense;
        if (hpDamage / 5 > 1) {
            hpDamage += GameMidlet.randomInt(random, hpDamage / 5);
        }

        if (hpDamage <= 5) {
            hpDamage = GameMidlet.randomInt(random, 10) + 1;
        }

        return hpDamage;
    }

    /** Picks a replacement for a fainted unit (-1 = player side, 1 = enemy side). */
    boolean tryPickTarget(int mode) {
        if (checkValue4 != CheckTable.values[4]) {
            return false;
        }

        if (mode == -1) {
            Unit targetCreature = findAliveUnit(playerParty,
                    (nextPlayerFighter != null) ? nextPlayerFighter : playerUnit, nextPlayerFighter);
            if (targetCreature != null) {
                int[] action = new int[5];
                action[0] = 7;
                action[1] = mode;
                action[2] = -1;
                action[3] = -1;
                actionQueue.addElement(action);
                playerReplacement = targetCreature;
                return true;
            }
            return false;
        }
        Unit targetCreature = findAliveUnit(enemyParty,
                (nextEnemyFighter != null) ? nextEnemyFighter : enemyUnit, nextEnemyFighter);
        if (targetCreature != null) {
            int[] action = new int[5];
            action[0] = 7;
            action[1] = mode;
            action[2] = -1;
            action[3] = -1;
            actionQueue.addElement(action);
            enemyReplacement = targetCreature;
            return true;
        }
        return false;
    }

    /** 1 when the first type is strong against the second, -1 when it is weak, else 0. */
    int typeMultiplierStep(int defenderType, int attackerType) {
        if (checkValue2 != CheckTable.values[2]) {
            return 0;
        }

        if (defenderType == 2 && attackerType == 3) {
            return 1;
        }
        if (defenderType == 3 && attackerType == 2) {
            return -1;
        }
        if (defenderType == 3 && attackerType == 4) {
            return 1;
        }
        if (defenderType == 4 && attackerType == 3) {
            return -1;
        }
        if (defenderType == 4 && attackerType == 0) {
            return 1;
        }
        if (defenderType == 0 && attackerType == 4) {
            return -1;
        }
        if (defenderType == 0 && attackerType == 1) {
            return 1;
        }
        if (defenderType == 1 && attackerType == 0) {
            return -1;
        }
        if (defenderType == 1 && attackerType == 2) {
            return 1;
        }
        if (defenderType == 2 && attackerType == 1) {
            return -1;
        }
        return 0;
    }

    /** The enemy attacks the player's unit, with magic or a plain attack. */
    void queueAttack(int playerHp, int playerAttack, int playerDefense, int playerAgility, int playerLuck,
            int playerMagic, int playerType) {
        if (checkValue4 != CheckTable.values[4]) {
            return;
        }

        int enemyHp = enemyUnit.hp;
        int attack = enemyUnit.attack;
        int defense = enemyUnit.defense;
        int agility = enemyUnit.agility;
        int luck = enemyUnit.luck;
        int magic = enemyUnit.magic;
        int[] action = new int[5];
        int damage;

        // 40% chance to use a random magic when the enemy has any
        if (GameMidlet.randomInt(random, 5) > 2 && enemyUnit.magicCount > 0) {
            int slotIndex = GameMidlet.randomInt(random, enemyUnit.magicCount);
            damage = computeMagicDamage(attack, defense, agility, luck, magic,
                    Unit.typeOf(enemyUnit.typeId, this), playerAttack, playerDefense, playerAgility,
                    playerLuck, playerMagic, playerType,
                    enemyUnit.magics[slotIndex][0], enemyUnit.magics[slotIndex][1]);
            action[0] = 6;
            action[1] = 1;
            action[2] = damage;
            action[3] = enemyUnit.magics[slotIndex][0];
            action[4] = enemyUnit.magics[slotIndex][1];
            actionQueue.addElement(action);
        } else {
            damage = computeAttackDamage(attack, defense, agility, luck, magic,
                    Unit.typeOf(enemyUnit.typeId, this), playerAttack, playerDefense, playerAgility,
                    playerLuck, playerMagic, Unit.typeOf(playerUnit.typeId, this));
            action[0] = 1;
            action[1] = 1;
            action[2] = damage;
            action[3] = -1;
            actionQueue.addElement(action);
        }

        if (playerHp - damage <= 0 && !tryPickTarget(-1)) {
            battleResult = -1;
        }
    }

    /** The player's unit attacks; the enemy answers if it survives. */
    void performPlayerAttack() {
        if (checkValue5 != CheckTable.values[5]) {
            return;
        }

        int playerHp = playerUnit.hp;
        int attack = playerUnit.attack;
        int defense = playerUnit.defense;
        int agility = playerUnit.agility;
        int magic = playerUnit.magic;
        int luck = playerUnit.luck;
        int enemyHp = enemyUnit.hp;
        int enemyAttack = enemyUnit.attack;
        int enemyDefense = enemyUnit.defense;
        int enemyLuck = enemyUnit.luck;
        int enemyAgility = enemyUnit.agility;
        int enemyMagic = enemyUnit.magic;
        int[] action = new int[5];
        int damage = computeAttackDamage(attack, defense, agility, luck, magic,
                Unit.typeOf(playerUnit.typeId, this), enemyAttack, enemyDefense, enemyAgility, enemyLuck,
                enemyMagic, Unit.typeOf(enemyUnit.typeId, this));
        action[0] = 1;
        action[1] = -1;
        action[2] = damage;
        action[3] = -1;
        actionQueue.addElement(action);

        gainExperience(playerUnit, experienceFor(playerUnit, damage, enemyUnit));

        if (enemyHp - damage <= 0) {
            if (!tryPickTarget(1)) {
                battleResult = 1;
            }
        } else {
            queueAttack(playerHp, attack, defense, agility, luck, magic, Unit.typeOf(playerUnit.typeId, this));
        }
    }

    void attemptFlee() {
        if (checkValue3 != CheckTable.values[3]) {
            return;
        }

        int roll = GameMidlet.randomInt(random, 100);
        if (trainerBattle) {
            showMessage("\u041f\u043e\u043a\u0435\u043c\u043e\u043d\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u0435\u0436\u0430\u0442\u044c!");
            message = 1;
            queueAttack(playerUnit.hp, playerUnit.attack, playerUnit.defense, playerUnit.agility,
                    playerUnit.luck, playerUnit.magic, Unit.typeOf(playerUnit.typeId, this));
            return;
        }

        if (roll <= 50) {
            exitBattle();
            showMessage("\u0423\u0441\u043f\u0435\u0448\u043d\u044b\u0439 \u043f\u043e\u0431\u0435\u0433");
        } else {
            showMessage("\u041d\u0435\u0441\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u044c \u043a \u0431\u0435\u0433\u0441\u0442\u0432\u0443!");
            message = 1;
            queueAttack(playerUnit.hp, playerUnit.attack, playerUnit.defense, playerUnit.agility,
                    playerUnit.luck, playerUnit.magic, Unit.typeOf(playerUnit.typeId, this));
        }
    }

    void runBattleAction() {
        if (checkValue1 != CheckTable.values[1]) {
            return;
        }

        switch (option) {
            case 0:
                message = 1;
                performPlayerAttack();
                break;
            case 1:
                if (playerUnit.magicCount <= 0) {
                    showText("\u0412 \u043d\u0430\u0441\u0442\u043e\u044f\u0449\u0435\u0435 \u0432\u0440\u0435\u043c\u044f \u043d\u0435\u0442 \u043c\u0430\u0433\u0438\u0438",
                            null);
                    break;
                }
                beginMagicSelect();
                break;
            case 2:
                openItems();
                break;
            case 3:
                beginSwitch();
                break;
            case 4:
                if (!confirmed) {
                    askConfirm("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b, \u0447\u0442\u043e \u0431\u0435\u0436\u0430\u0442\u044c?");
                    break;
                }
                confirmed = false;
                attemptFlee();
                break;
            case 5:
                openItems();
                menuState.tab = 1;
                int tabId = menuState.tabIds[menuState.tab];
                Vector tabItems = instance.getList(tabId);
                if (tabItems != null && tabItems.size() > 0) {
                    menuState.mode = 1;
                    menuState.cursor = 0;
                }
                break;
            default:
                break;
        }
    }

    void handlePartyKey(int key) {
        if (checkValue5 != CheckTable.values[5]) {
            return;
        }

        int partySize = playerParty.size();
        if (partySize <= 0) {
            return;
        }
        switch (key) {
            case 50:
            case -1:
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = partySize - 1;
                }
                break;
            case 56:
            case -2:
                selectedIndex++;
                if (selectedIndex >= partySize) {
                    selectedIndex = 0;
                }
                break;
            case 53:
            case -5:
            case -6:
                openMonMenu();
                break;
            case -7:
                popState();
                break;
        }
    }

    void handleMonMenuKey(int key) {
        if (checkValue2 != CheckTable.values[2]) {
            return;
        }

        switch (key) {
            case 50:
            case -1:
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = monMenuOptions.length - 1;
                }
                break;
            case 56:
            case -2:
                menuIndex++;
                if (menuIndex >= monMenuOptions.length) {
                    menuIndex = 0;
                }
                break;
            case 53:
            case -5:
            case -6:
                runMonMenuAction();
                break;
            case -7:
                popState();
                monMenuOptions = null;
                break;
        }
    }

    /** Sends the selected party member in; the enemy then gets its attack. */
    void selectMonForSwitch() {
        if (checkValue1 != CheckTable.values[1]) {
            return;
        }

        int playerHp = playerUnit.hp;
        int playerAttack = playerUnit.attack;
        int playerDefense = playerUnit.defense;
        int enemyHp = enemyUnit.hp;
        int enemyAttack = enemyUnit.attack;
        int enemyDefense = enemyUnit.defense;
        int damage = 0;
        int[] action = new int[4];
        action[0] = 7;
        action[1] = -1;
        action[2] = -1;
        action[3] = -1;
        nextPlayerFighter = (Unit) playerParty.elementAt(selectedIndex);
        actionQueue.addElement(action);
        if (enemyHp - damage <= 0) {
            if (!tryPickTarget(1)) {
                battleResult = 1;
            }
        } else {
            queueAttack(nextPlayerFighter.hp, nextPlayerFighter.attack, nextPlayerFighter.defense,
                    nextPlayerFighter.agility, nextPlayerFighter.luck, nextPlayerFighter.magic,
                    Unit.typeOf(nextPlayerFighter.typeId, this));
        }
    }

    void runMonMenuAction() {
        if (checkValue7 != CheckTable.values[7]) {
            return;
        }

        String label = monMenuOptions[menuIndex];
        if (label.equals("\u0417\u0430\u043c\u0435\u043d\u0430 \u043f\u043e\u043a\u0435\u043c\u043e\u043d\u0430")) {
            popState();
            popState();
            message = 1;
            monMenuOptions = null;
            selectMonForSwitch();
        } else if (label.equals("\u0421\u0442\u0430\u0442\u044b")) {
            showStats((Unit) playerParty.elementAt(selectedIndex));
        } else if (label.equals("\u041e\u0442\u043c\u0435\u043d\u0430")) {
            popState();
            monMenuOptions = null;
        }
    }

    void handleMagicKey(int key) {
        if (checkValue1 != CheckTable.values[1]) {
            return;
        }

        int magicTotal = countMagic(playerUnit);
        if (magicTotal <= 0) {
            return;
        }
        switch (key) {
            case 50:
            case -1:
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = magicTotal - 1;
                }
                break;
            case 56:
            case -2:
                selectedIndex++;
                if (selectedIndex >= magicTotal) {
                    selectedIndex = 0;
                }
                break;
            case 53:
            case -5:
            case -6:
                useSelectedMagic();
                break;
            case -7:
                popState();
                break;
        }
    }

    int findMagicIndex(Unit creature, int magicId) {
        if (checkValue0 != CheckTable.values[0]) {
            return 0;
        }

        for (int i = 0; i < creature.magics.length; i++) {
            if (magicId == creature.magics[i][0]) {
                return i;
            }
        }
        return -1;
    }

    /** The player's unit casts a magic; the enemy answers if it survives. */
    void castMagic(int magicId, int magicLevel) {
        if (checkValue7 != CheckTable.values[7]) {
            return;
        }

        int playerHp = playerUnit.hp;
        int attack = playerUnit.attack;
        int defense = playerUnit.defense;
        int agility = playerUnit.agility;
        int magic = playerUnit.magic;
        int luck = playerUnit.luck;
        int enemyHp = enemyUnit.hp;
        int enemyAttack = enemyUnit.attack;
        int enemyDefense = enemyUnit.defense;
        int enemyAgility = enemyUnit.agility;
        int enemyMagic = enemyUnit.magic;
        int enemyLuck = enemyUnit.luck;
        int[] action = new int[5];
        int damage = computeMagicDamage(attack, defense, agility, luck, magic,
                Unit.typeOf(playerUnit.typeId, this), enemyAttack, enemyDefense, enemyAgility, enemyLuck,
                enemyMagic, Unit.typeOf(enemyUnit.typeId, this), magicId, magicLevel);
        action[0] = 6;
        action[1] = -1;
        action[2] = damage;
        action[3] = magicId;
        action[4] = magicLevel;
        actionQueue.addElement(action);

        gainExperience(playerUnit, experienceFor(playerUnit, damage, enemyUnit));
        addMagicExperience(playerUnit, findMagicIndex(playerUnit, magicId), 1);
        if (enemyHp - damage <= 0) {
            if (!tryPickTarget(1)) {
                battleResult = 1;
            }
        } else {
            queueAttack(playerHp, attack, defense, agility, luck, magic, Unit.typeOf(playerUnit.typeId, this));
        }
    }

    void useSelectedMagic() {
        if (checkValue1 != CheckTable.values[1]) {
            return;
        }

        int magicId = playerUnit.magics[selectedIndex][0];
        int magicLevel = playerUnit.magics[selectedIndex][1];
        int cost = MagicBook.manaCost(magicId, this) * magicLevel;
        if (cost <= playerUnit.mana) {
            castMagic(magicId, magicLevel);
            spendMana(playerUnit, cost);
            popState();
            message = 1;
        } else {
            showText("\u041c\u0430\u043d\u044b \u043d\u0435 \u0445\u0432\u0430\u0442\u0430\u0435\u0442!", null);
        }
    }

    /** Every eighth call opens the popup menu with a randomly chosen entry. */
    void tickAnimation() {
        if (checkValue6 != CheckTable.values[6]) {
            return;
        }

        animFrame++;
        screenSwapIndex = -1;
        if (animFrame % 8 == 0) {
            screenSwapIndex = screenId;
            int optId = GameMidlet.randomInt(random, 4);
            if (optId == 0) {
                PopupMenu.open(this);
                if (!featureUnlocked) {
                    PopupMenu.selection = 1;
                    PopupMenu.handleKey(53, this);
                } else {
                    PopupMenu.selection = 4;
                    PopupMenu.handleKey(53, this);
                }
            } else if (optId == 1) {
                PopupMenu.open(this);
                PopupMenu.selection = 2;
                PopupMenu.handleKey(53, this);
            } else if (optId == 2) {
                PopupMenu.open(this);
                PopupMenu.selection = 4;
                PopupMenu.handleKey(53, this);
            } else if (optId == 3) {
                PopupMenu.open(this);
                if (unlockLevel != 2) {
                    PopupMenu.selection = 5;
                    PopupMenu.handleKey(53, this);
                } else {
                    PopupMenu.selection = 4;
                    PopupMenu.handleKey(53, this);
                }
            }
        }
    }

    void handleOptionKey(int key) {
        if (checkValue1 != CheckTable.values[1]) {
            return;
        }

        switch (key) {
            case 50:
            case -1:
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = mainMenuOptions.length - 1;
                }
                break;
            case 56:
            case -2:
                selectedIndex++;
                if (selectedIndex >= mainMenuOptions.length) {
                    selectedIndex = 0;
                }
                break;
            case 53:
            case -5:
            case -6:
                runOptionAction(mainMenuOptions[selectedIndex]);
                break;
            case -7:
                popState();
                mainMenuOptions = null;
                tickAnimation();
                break;
        }
    }

    void runOptionAction(String opt) {
        if (checkValue7 != CheckTable.values[7]) {
            return;
        }
        if (opt.equals("\u0422\u0440\u044d\u043f\u0441")) {
            PopupMenu.open(this);
        } else if (opt.equals("\u0412\u044b\u0439\u0442\u0438")) {
            if (!confirmed) {
                askConfirm("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b, \u0447\u0442\u043e \u0432\u044b\u0439\u0442\u0438 \u0438\u0437 \u0438\u0433\u0440\u044b?");
            } else {
                // Exit game: clean up and return to the title screen
                confirmed = false;
                releaseAll();
                canvas.transition = 1;
                canvas.nextScreen = 21;
                screenId = 21;
                canvas.applyTransition();
            }
        } else if (opt.equals("\u0421\u043c.\u0437\u0430\u0434\u0430\u0447\u0438")) {
            openQuests();
        } else if (opt.equals("\u0412\u0435\u0449\u0438")) {
            openItems();
        } else if (opt.equals("\u041c\u043e\u0438 ")) {
            openOwnList();
        } else if (opt.equals("\u041f\u043e\u043a\u0438 ")) {
            openPokeList();
        } else if (opt.equals("\u041a\u0430\u0440\u0442\u0430")) {
            WorldMap.open(this, mapPosition, 0, -1, screenId);
        } else if (opt.equals("\u0421\u043e\u0445\u0440.")) {
            if (!confirmed) {
                askConfirm("\u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435 \u043f\u0435\u0440\u0435\u0434 \u0438\u0433\u0440\u043e\u0439 \u0431\u0443\u0434\u0435\u0442 \u043e\u0445\u0432\u0430\u0442\u044b\u0432\u0430\u0442\u044c \u043f\u0440\u043e\u0433\u0440\u0435\u0441\u0441\u0430 \u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b?");
            } else {
                confirmed = false;
                int returnScreen = screenId;
                new GameSaver(this, canvas).save(true);
                screenId = returnScreen;
                showText("\u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e!", null);
            }
        } else if (opt.equals("\u041e\u043f\u0446\u0438\u0438")) {
            SettingsScreen.open(screenId);
        }
    }

    void handleListKey(int key) {
        if (checkValue6 != CheckTable.values[6]) {
            return;
        }

        int count = listItems.size();
        switch (key) {
            case 50:
            case -1:
                if (count > 0) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = count - 1;
                    }
                }
                break;
            case 56:
            case -2:
                if (count > 0) {
                    selectedIndex++;
                    if (selectedIndex >= count) {
                        selectedIndex = 0;
                    }
                }
                break;
            case 53:
            case -5:
            case -6:
                selectListItem();
                break;
            case -7:
                popState();
                selectedIndex = 0;
                break;
        }
    }

    void handleTextKey(int key) {
        if (checkValue6 != CheckTable.values[6]) {
            return;
        }

        switch (key) {
            case 50:
            case -1:
                cursorY--;
                if (cursorY < 0) {
                    cursorY = textOptions.length - 1;
                }
                break;
            case 56:
            case -2:
                cursorY++;
                if (cursorY >= textOptions.length) {
                    cursorY = 0;
                }
                break;
            case 53:
            case -5:
            case -6:
                confirmTextOption();
                break;
            case -7:
                menuIndex = 0;
                cursorY = 0;
                textOptions = null;
                popState();
                break;
        }
    }

}
