import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter
{
	static BattleScreen instance = null;

	static GameCanvas canvas = null;

	static BattleUi battleUi = null;

	static boolean battleUiActive = false;

	static boolean soundEnabled = true;

	static int loadCounter;

	int frameCounter = 0;

	long lastTickTime = (long)(0);

	static int[] gameFlags = new int[4];

	byte groundLayer[][];
	byte objectLayer[][];

	int mapColumns;
	int mapRows;

	byte collisionData[];

	Image mapImage1 = null;
	Image mapImage2 = null;
	Image mapImage3 = null;
	Image mapImage4 = null;

	static Image showImage = null;
	static int tileWidth = 16;
	static int tileHeight = 16;

	static int fontWidth = 16;
	static int lineHeight = 24;

	int sceneMode = 0;
	boolean paused = false;
	Item currentItem = null;

	static int textColor = 0xFFFFFF;
	static int backgroundColor = 0;

	static Vector textLines = null;

	static String titleText = null;

	static int previousState = -1;
	static int returnState = -1;
	static int savedState = -1;
	static int lastState = -1;

	static boolean dialogVisible = false;

	int dialogIndex = 0;

	static String[] dialogLines = null;

	static Vector bossUnits = null;

	static String bossName = null;

	boolean bossActive = false;

	static String[] bossLines = null;

	int bossTimer = 999;

	boolean shaking = false;

	int offsetX = 0;

	int offsetY = 0;

	int scrollX = 0;

	int menuCursor = 0;

	boolean needRedraw = true;

	int fadeStep = 0;

	boolean fading = false;
	static boolean showHints = true;

	boolean sceneReady = true;

	int stepCount;

	Vector   effects    = new Vector();

	int viewColumns     = 16;
	int viewRows = 16;

	static Random random = new Random();

	int screenColumns = 10;
	int screenRows = 11;

	static int visibleColumns = 8;
	static int visibleRows = 9;

	int cameraX = 0;
	int cameraY = 0;

	int targetCameraX = 0;
	int targetCameraY = 0;

	static int tick = 0;

	int startX = 10;
	int startY = 10;

	int mapTilesX;
	int mapTilesY;

	int mapPixelWidth;
	int mapPixelHeight;

	int viewLeft = 0;

	int viewTop = 0;

	int viewRight = 0;

	int viewBottom = 0;

	int layerCount = 0;

	int animationSpeed = 6;

	int animationTick = 0;
	int animationFrame = 0;

	int coins;
	int points;

	int battleTurn = 0;

	static int state = 0;

	int timerId = -99;

	String statusText = "";

	int statusTimer = 0;

	int sceneCount;

	static String menuItems[] = null;

	static int menuSelection = 0;

	int selectedSlot = 0;

	Creature focusedCreature = null;

	static Image leftArrowImage;
	static Image rightArrowImage;
	static Image selectImage;
	Image backgroundImage = null;

	static Image upDownImage = null;
	static Image upArrowImage = null;
	static Image downArrowImage = null;

	Image panelImage = null;
	Image expImage = null;
	Image keyPressImage = null;
	Image dialogImage = null;

	static Image pointerImage = null;
	Image boxImage = null;

	static Image leftRightArrowImage = null;
	Image emotionImage = null;
	Image charsImage = null;
	Image moneyImage = null;

	static Image logoImage = null;
	Image numberImage = null;
	Image headImage = null;
	Image shadowImage = null;
	Image barImage = null;
	Image hpBarImage = null;
	Image mpBarImage = null;
	Image skillImage = null;
	Image frameImage = null;
	Image weaponIconImage = null;
	Image letterImage = null;
	Image iconsImage = null;
	Image titleImage = null;
	Image menuImage = null;
	Image selectorImage = null;

	int iconRects[][] = {{0,0,33,33}, {33,0,33,33}, {66,0,21,21}, {66,21,11,11}, {77,21,9,9}, {87,0,17,17}};

	Unit leader;
	Unit partner;

	Unit battleTarget = null;
	Unit battleAttacker = null;
	Unit selectedUnit = null;
	Unit enemyUnit = null;

	Unit capturedUnit;

	Vector partyUnits = new Vector();
	Vector battleUnits = new Vector();
	Vector wildUnits = new Vector();
	Vector weightList = new Vector();
	Vector rewardList = new Vector();

	int battleRound = 0;
	int battleIndex = 0;
	int attackerIndex = 0;
	int targetIndex = 0;
	int actionIndex = 0;
	int actionTimer = 0;
	int damageValue = 0;
	int effectFrame = 0;
	int effectX = 0;
	int effectY = 0;
	int enemyCount = 0;

	int battlePhase = 1;

	int battleCursor = 0;

	int battleDelay = 0;

	boolean autoBattle = false;

	int battleResult;
	int expGained;

	Vector battleLog = new Vector();

	int maxLogLines = 15;

	int popupX = 0;
	int popupY = 0;
	int popupWidth = 0;
	int popupHeight = 0;
	int scrollOffset = 0;
	int scrollMax = 0;
	int pageIndex = 0;
	int pageCount = 0;

	static Vector stateStack = new Vector();

	SubView subView = null;

	String[] infoLines = null;

	HeroScreen heroScreen = null;

	String[] optionLines = null;

	String[] helpLines = null;

	Unit inspectedUnit = null;

	int[] visitedTypes = null;

	Image portraitImage = null;
	Image faceImage = null;
	Image effectImage = null;
	Image hitImage = null;
	Image skillEffectImage = null;

	int effectTimer = 0;

	int flashTimer = 0;
	int flashColor = 0;

	Creature[] sceneObjects;

	Vector sceneTriggers = new Vector();

	Vector pendingActions = null;
	Vector actionHistory = null;

	static Screen currentScreen = null;

	Vector queuedScreens = null;

	int scriptIndex = 0;
	int scriptDelay = 0;

	Building player = null;

	Image spriteSheet1 = null;
	int[][] spriteFrames1 = (int[][])null;
	Image spriteSheet2 = null;
	int[][] spriteFrames2 = (int[][])null;
	Image spriteSheet3 = null;
	int[][] spriteFrames3 = (int[][])null;
	Image spriteSheet4 = null;
	int[][] spriteFrames4 = (int[][])null;
	Image spriteSheet5 = null;
	int[][] spriteFrames5 = (int[][])null;
	Image spriteSheet6 = null;
	int[][] spriteFrames6 = (int[][])null;
	Image spriteSheet7 = null;
	int[][] spriteFrames7 = (int[][])null;
	Image spriteSheet8 = null;
	int[][] spriteFrames8 = (int[][])null;
	Image spriteSheet9 = null;
	int[][] spriteFrames9 = (int[][])null;
	Image spriteSheet10 = null;
	int[][] spriteFrames10 = (int[][])null;
	Image spriteSheet11 = null;
	int[][] spriteFrames11 = (int[][])null;
	Image spriteSheet12 = null;
	int[][] spriteFrames12 = (int[][])null;
	Image spriteSheet13 = null;
	int[][] spriteFrames13 = (int[][])null;
	Image spriteSheet14 = null;
	int[][] spriteFrames14 = (int[][])null;
	Image spriteSheet15 = null;
	int[][] spriteFrames15 = (int[][])null;
	Image spriteSheet16 = null;
	int[][] spriteFrames16 = (int[][])null;
	Image spriteSheet17 = null;
	int[][] spriteFrames17 = (int[][])null;
	Image spriteSheet18 = null;
	int[][] spriteFrames18 = (int[][])null;
	Image spriteSheet19 = null;
	int[][] spriteFrames19 = (int[][])null;
	Image spriteSheet20 = null;
	int[][] spriteFrames20 = (int[][])null;
	Image spriteSheet21 = null;
	int[][] spriteFrames21 = (int[][])null;
	Image spriteSheet22 = null;
	int[][] spriteFrames22 = (int[][])null;
	Image spriteSheet23 = null;
	int[][] spriteFrames23 = (int[][])null;
	Image spriteSheet24 = null;
	int[][] spriteFrames24 = (int[][])null;
	Image spriteSheet25 = null;
	int[][] spriteFrames25 = (int[][])null;
	int[][] extraFrames = (int[][])null;

	int loadedSheets = 0;

	static int globalTimer = 0;
	static int blinkTimer = 0;
	static int blinkState = 0;
	String sceneMessage = "";

	int mapId = 0;

	Vector questList = new Vector();
	Vector itemList = new Vector();
	Vector shopList = new Vector();
	Vector storedUnits = new Vector();
	Vector taskList = new Vector();
	Vector mapObjects = new Vector();

	Holder holder = null;

	Vector dialogQueue = null;

	Vector choiceQueue = null;

	String[] choiceLabels = null;
	int choiceIndex = 0;
	int choiceOffset = 0;

	int highlightIndex = -1;
	static int chapter = 1;
	int selectedItem = -1;

	int itemOffset = 0;

	Vector equipList = new Vector();

	Vector skillList = new Vector();

	Vector potionList = new Vector();

	Vector materialList = new Vector();

	Vector rewardItems = new Vector();

	Vector dropList = new Vector();

	static boolean dialogConfirmed = false;
	static boolean doubleReward = false;

	int fadeAlpha = 0;
	int resumeState = -1;

	// integrity values; each method returns early when its value differs from Constants.guards
	public static int guard0 = 35362;
	public static int guard1 = 9038;
	public static int guard2 = 51845;
	public static int guard3 = 52495;
	public static int guard4 = 27166;
	public static int guard5 = 56082;
	public static int guard6 = 56852;
	public static int guard7 = 4815;

	public static BattleScreen getInstance(GameCanvas gc)
	{
		if(guard6!=Constants.guards[6]) return null;

		if (instance == null)
		{
			instance = new BattleScreen(gc);
		}
		return instance;
	}

	public BattleScreen(GameCanvas gc)
	{
		canvas = gc;
	}

	public void init()
	{
		if(guard0!=Constants.guards[0]) return;

	}

	Item createPiece(int q, int stage)
	{
		if(guard6!=Constants.guards[6]) return null;

		int level = Item.rollLevel(q, stage, random, this);
		return new Item(this, level, Item.levelInfo(level, this));
	}

	static void loadIcons()
	{
		if(guard1!=Constants.guards[1]) return;

		showImage = GameMidlet.loadImage(showImage,"/show.png");
		downArrowImage = GameMidlet.loadImage(downArrowImage,"/downArrow.png");

		upArrowImage = GameMidlet.loadImage(upArrowImage,"/upArrow.png");
		upDownImage = GameMidlet.loadImage(upDownImage,"/updown.png");

		leftRightArrowImage = GameMidlet.loadImage(leftRightArrowImage,"/lrarrow.png");
		upArrowImage = GameMidlet.loadImage(upArrowImage,"/upArrow.png");
		downArrowImage = GameMidlet.loadImage(downArrowImage,"/downArrow.png");
	}

	void loadImages()
	{
		if(guard6!=Constants.guards[6]) return;

			loadImages2();
			keyPressImage = GameMidlet.loadImage(keyPressImage,"/keypress.png");
			letterImage = GameMidlet.loadImage(letterImage,"/letter.png");
			emotionImage = GameMidlet.loadImage(emotionImage,"/emotion.png");
			addProgress(5, false);
			charsImage= GameMidlet.loadImage(charsImage,"/lchars.png");
			moneyImage = GameMidlet.loadImage(moneyImage,"/money.png");
			boxImage = GameMidlet.loadImage(boxImage,"/box.png");
			addProgress(5, false);
			frameImage= GameMidlet.loadImage(frameImage,"/frame.png");
			weaponIconImage= GameMidlet.loadImage(weaponIconImage,"/weaponicon.png");
			addProgress(5, false);
			expImage= GameMidlet.loadImage(expImage,"/exp.png");

	}

	String getLabel(int key)
	{
		if(guard6!=Constants.guards[6]) return null;

		String label = "";
		switch(key)
		{
			case 0:
			label = "";
			break;

			case 1:
			label = "";
			break;

			default:
			break;
		}
		return label;
	}

	void pushScreenState()
	{
		if(guard5!=Constants.guards[5]) return;

		String s = state+"@0";

		stateStack.addElement(s);
		state = 38;
		menuCursor = 0;
	}

	void openSettings()
	{
		if(guard1!=Constants.guards[1]) return;

		String s = state+"@0";

		stateStack.addElement(s);
		subView = new SubView(this, canvas, 74);
		state = 74;

		subView.open();
	}

	void setScreen(Screen menu, int newScreenState)
	{
		if(guard3!=Constants.guards[3]) return;

		if (menu != null)
		{
			currentScreen = menu;
		} else if ((menu == null) && (state != 74) && (state != 75))
		{
			String s = state+"@0";

			stateStack.addElement(s);
		}

		subView = new SubView(this, canvas, newScreenState);
		state = newScreenState;
	}

	void resetGame()
	{
		if(guard5!=Constants.guards[5]) return;

		questList.removeAllElements();
		itemList.removeAllElements();
		taskList.removeAllElements();
		storedUnits.removeAllElements();

		player = new Building(this, 0, 0, 0, 2, 1, 1, 2);
		visitedTypes = new int[169];

		SaveReader sr = new SaveReader(this, canvas);
		sr.load();

		timerId = -99;

		loadImages();

		enterMap(mapId, startX, startY, player.direction);
		player.x = startX;
		player.y = startY;

		releaseScreenStart();
		queueMessage(sceneMessage);
		showText("\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u043b",null);
	}

	void markVisited(int q)
	{
		if(guard7!=Constants.guards[7]) return;

		visitedTypes[q] = 1;
	}

	void resetScene()
	{
		if(guard4!=Constants.guards[4]) return;

		player.path = null;
		player.target = null;
		timerId = -99;

		sceneReady = false;
		grantStartGold();

		currentScreen = null;
		pendingActions = null;
		mapId = 25;
		sceneMode = 0;

		int k = 26 * tileWidth;
		int k1 = 19 * tileHeight - (getFrameHeight((Creature)player) - getFrameSize(player)[1]);

		addProgress(5, false);
		enterMap(mapId, k, k1, -1);

		player.x = startX;
		player.y = startY;
		addProgress(5, true);

		releaseScreenStart();
		queueMessage(sceneMessage);
	}

	public void newGame()
	{
		if(guard5!=Constants.guards[5]) return;

		timerId = -99;

		for(int i = 0; i < gameFlags.length; i++)
		{
		   gameFlags[i] = 0;
		}
		doubleReward = false;
		chapter = 1;

		grantStartGold();

		visitedTypes = new int[169];
		player = new Building(this,startX, startY, 0, 2, 1, 1, 2);
		loadImages();

		questList.removeAllElements();

		int[] sprites = {108,87,105,102,90};

		for(int i = 0; i< sprites.length ; i++)
		{
			Unit u = new Unit(this, sprites[i]);
			u.setGrowth(80 + GameMidlet.randomInt(random, 10));
			u.name = "灵兽";

			for(int j = 0; j < 4; j++)
			{
				int[] soulIds = MagicPlayer.getRangeIndices(Unit.computeStat(sprites[i], this));
				int i0 = soulIds[GameMidlet.randomInt(random, soulIds.length)];

				// retry random skills until one is accepted
				while (!u.learnSkill(i0, 2))
				{
					i0 = soulIds[GameMidlet.randomInt(random, soulIds.length)];
				}
			}

			markVisited(u.typeId);

			partyUnits.addElement(u);
		}
		storedUnits.removeAllElements();
		addProgress(5, false);
		itemList.removeAllElements();

			mapId = 43;
			sceneMode = 0;

			int k = 17 * tileWidth;
			int k2 = 7 * tileHeight - (getFrameHeight((Creature)player) - getFrameSize(player)[1]);

			addProgress(5, false);
			enterMap(mapId, k, k2, 1);

			player.x = startX;
			player.y = startY;
			addProgress(5, true);

			releaseScreenStart();
			queueMessage(sceneMessage);
	}

	void handleTurnEnd()
	{
		if(guard2!=Constants.guards[2]) return;

		if (battleUiActive)
		{
			switch(sceneMode)
			{
				default:
				battleUi.setMode(0);
				break;
			}
		}
	}

	void prepareScene(int sceneId)
	{
		if(guard7!=Constants.guards[7]) return;

            releaseMapData();

			if (mapObjects != null)
			{
				mapObjects.removeAllElements();
			} else
			{
				mapObjects = new Vector();
			}

			sceneObjects = null;
			sceneObjects = addObject(sceneObjects, player);
			sceneTriggers.removeAllElements();

			player.path = null;
			player.waypoints = null;

			loadRoles(sceneId);
			loadEvents(sceneId);

	}

	void clearImages()
	{
		if(guard4!=Constants.guards[4]) return;

		mapImage1 = null;
		mapImage2 = null;
		mapImage3 = null;
		mapImage4 = null;
	}

	void enterMap(int id, int k, int k1, int direction)
	{
		if(guard4!=Constants.guards[4]) return;

        sceneReady = false;
        resetAll();

		clearImages();
        releaseMapData();

        needRedraw = true;
        mapId = id;

        if(bossUnits!=null)
        {
			bossUnits.removeAllElements();
			bossName=null;
        	bossUnits=null;
        	bossName=null;
        	bossLines=null;
        	bossActive=false;
			bossTimer=999;

        }
        addProgress(5, false);

		if (mapObjects != null)
		{
			mapObjects.removeAllElements();
		} else
		{
			mapObjects = new Vector();
		}
		player.path = null;
		player.waypoints = null;

		sceneObjects = null;
		sceneObjects = addObject(sceneObjects, player);

		addProgress(5, false);

		sceneTriggers.removeAllElements();

		addProgress(5, false);

		System.gc();

		loadRoles(id);

		addProgress(5, false);

		loadEvents(id);

		addProgress(5, false);

		loadMap("/maps/"+id+".dat", id, k, k1);

		addProgress(5, false);

		stateStack.removeAllElements();

		addProgress(5, true);

		player.direction = direction;
		handleTurnEnd();
	}

	void loadEvents(int id)
	{
		if(guard4!=Constants.guards[4]) return;

		String re = readTextResource("/maps/scene"+id+"Event.txt");
		if ((re == null) || (re.equals("")))
		{
			return;
		}

		parseStage(re);
	}

	void loadRoles(int id)
	{
		if(guard6!=Constants.guards[6]) return;

		String re = readTextResource("/maps/scene"+id+"Role.txt");

		if ((re == null) || (re.equals("")))
		{
			return;
		}

		parseStage(re);
	}

	void addGroup(Screen menu, Screen[] menus, Vector v)
	{
		if(guard5!=Constants.guards[5]) return;

		Vector vector = new Vector();
		if ((menu != null) && (menus == null))
		{
			vector.addElement(menu);
		} else
		{
			for (int i = 0; i < menus.length; i++)
				vector.addElement(menus[i]);
		}
		v.addElement(vector);
	}

	public void setTimer(int timerId)
	{
		if(guard5!=Constants.guards[5]) return;

		this.timerId = timerId;
	}

	void handleSoftKey(int key)
	{
		if(guard6!=Constants.guards[6]) return;

		switch(key)
		{
			case -2:
			case 56:
				choiceIndex++;
				if(choiceIndex>=choiceLabels.length)
				{
					choiceIndex=0;
				}
				break;

			case -1:
			case 50:
				choiceIndex--;
				if(choiceIndex<0)
				{
				   choiceIndex=choiceLabels.length-1;
				}
				break;

			case -7:
				if (currentScreen == null)
				{
					popState();
				}
				else
				{
					Vector menuv = ((SelectEvent)currentScreen).menu.lookup(((SelectEvent)currentScreen).keys[choiceIndex]);

					releaseScreen(currentScreen);
					advanceQueue();

					pendingActions = menuv;
					runPathStep();
				}
				break;

			case -6:
			case -5:
			case 53:
				if (currentScreen != null)
				{
					Vector menuv = ((SelectEvent)currentScreen).menu.lookup(((SelectEvent)currentScreen).keys[choiceIndex]);
					releaseScreen(currentScreen);
					advanceQueue();

					pendingActions = menuv;
					runPathStep();
				}

				break;

			default:
			break;
		}
		resetMove(key);
	}

	void handleMenuKey(int k)
	{
		if(guard0!=Constants.guards[0]) return;

		switch (k)
		{
		case -6:
		case -5:
		case 53:
			canvas.nextState = 9;
			break;
		}
	}

	void handleKeyPress(int key)
	{
		if(guard0!=Constants.guards[0]) return;

		if(!isFadeDone())
		{
			return;
		}

		switch (key)
		{
			case -7:
			{
				state = previousState;

				SmsBilling.femaleLeadUnlocked = false;
				SmsBilling.coinPurchasePending = false;
				if (SmsBilling.pendingMonster != null)
				{
					SmsBilling.pendingMonster.restore();
				}
				SmsBilling.pendingMonster = null;

				SmsBilling.captureForced = false;
				if (SmsBilling.pendingSlot != -1)
				{

					SlotScreen.instance.revert(SmsBilling.pendingSlot);
				}
				SmsBilling.pendingSlot = -1;

				if (resumeState != -1)
				{
					state = resumeState;
					resumeState = -1;
				}
				break;
			}
			case -5:
			case -6:
			case 53:
			{
				state = previousState;
				dialogConfirmed = true;
				if (SmsBilling.pendingSlot != -1) {
					int slot = SmsBilling.pendingSlot;
					if (SmsBilling.unlockSlot(this))
						SlotScreen.instance.confirm();
					else
						SlotScreen.instance.revert(SmsBilling.pendingSlot);

					resetMove(key);

					return;
				}

				if (SmsBilling.captureForced)
				{
					if (SmsBilling.confirmCapture()) {
						state = 35;
						partyUnits.addElement(capturedUnit);
						wildUnits.removeElement(capturedUnit);
						enterMessage("\u041f\u043e\u0439\u043c\u0430\u043d,\u0445\u043e\u0442\u0438\u0442\u0435 \u043b\u0438 \u0432\u044b \u0434\u0430\u0442\u044c \u0435\u043c\u0443 \u0438\u043c\u044f?");
					}
					resetMove(key);

					return;
				}
				if (SmsBilling.coinPurchasePending) {
					SmsBilling.grantCoins(this);

					resetMove(key);

					return;
				}

				if (SmsBilling.pendingMonster != null) {
					if (SmsBilling.confirmCharge(this)) {
						SmsBilling.pendingMonster.alive = true;
						SmsBilling.pendingMonster.hp = SmsBilling.pendingMonster.maxHp;
						SmsBilling.pendingMonster.downTurns = 0;
						SmsBilling.pendingMonster.resetState();
						SmsBilling.pendingMonster.revived = true;
						battleDelay = 0;
						showText(instance.unitName(SmsBilling.pendingMonster, true) + "\u0411\u044b\u043b \u0432\u043e\u0441\u043a\u0440\u0435\u0448\u043e\u043d" ,null);
					}
					else
					{
						SmsBilling.pendingMonster.restore();
					}
					SmsBilling.pendingMonster = null;

					resetMove(key);

					return;
				}
				switch(previousState)
				{
					case 37:
					handleKeySkillSlot(key);
					resetMove(key);
					break;

					case 30:
					case 29:
					handleKeyMenu(key);
					break;

					case 23:
					handleTextKey(key);
					break;

					case 20:
					heroScreen.handleKey(key);
					break;

					case 35:
					handleMenuKey(key);
					break;

					case 21:
					case 99:
					handleOptionKey(key);
					break;

					case 72:
					SlotScreen.instance.handleKey(key);
					break;

					case 84:
					if (resumeState != -1)
					{
						state = resumeState;
						resumeState = -1;
					}
					SmsBilling.handleMenuAction(key, this);

					resetMove(key);
					break;

					case 16:
					handleMapKey(key);
					break;

					case 74:
					case 75:
					subView.handleKey(key);
					break;
				} // end switch
				break;
			}

			default:
			break;

		} // end switch
	}

	void handleMapKey(int key)
	{
		if(guard5!=Constants.guards[5]) return;

        if(battlePhase != 0)
        {
           return;
        }

		switch(key)
		{
			case -3:
			case 52:
			{
				battleCursor--;
				if(battleCursor<0)
				{
					battleCursor = 5;
				}
				break;
			}
			case -4:
			case 54:
			{
				battleCursor++;
				if(battleCursor>=6)
				{
					battleCursor = 0;
				}
				break;
			}
			case -5:
			case -6:
			case 53:
			runBattleAction();
			break;
			case -7:
			{
				SmsBilling.recordState(this);
				break;
			}

		} // end switch

	}

	void addWeight(Unit u, int weight)
	{
		if(guard7!=Constants.guards[7]) return;

		int k = weightList.size();
		int m = battleUnits.indexOf(u);

		for(int i = 0; i < k; i++)
		{
			 int[] l = (int[])weightList.elementAt(i);

			 if (l[0] == m)
			 {
				l[1] += weight;
				return;
			 }
		}

		int[] l = new int[2];
		l[0] = m;
		l[1] = weight;

		weightList.addElement(l);
	}

	int computeDamage(Unit user , int skillHurtPercent,Unit target)
	{
		if(guard1!=Constants.guards[1]) return 0;

        int out = 0;

        int tempHp = 0;

		if (skillHurtPercent > target.hp)
        {
			tempHp = target.maxHp ;
        } else
        {
			tempHp = skillHurtPercent;
		}
		int k = target.level - user.level;
        int time = 1;
        if(k/10<=0)
        {
            time = 1;
        }
        else
        {
        	time = k/10;
        }

        out = tempHp*time;

        if(doubleReward)
        {
			out += out;
        }
        return out;
	}

}
