import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {
	static BattleScreen instance = null;

	static GameCanvas canvas = null;

	static BattleUi musicPlayer = null;

	static boolean battleUiActive = false;

	static boolean soundEnabled = true;

	/** Scenes behind the locked world-map points (index 20 on): 1 once bought. */
	static int[] unlockedScenes = new int[4];

	/** The screen that the music menu goes back to. */
	static int musicReturnScreen;

	static int loadCounter;

	int frameCounter = 0;

	long lastTickTime = 0;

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

	static Random random = new Random();

	int screenColumns = 10;
	int screenRows = 11;

	static int visibleColumns = 8;
	static int visibleRows = 9;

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

	int timerId = -99;

	String statusText = "";

	int statusTimer = 0;

	int sceneCount;

	static String menuItems[] = null;

	static int menuSelection = 0;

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

	int effectRects[][] = {{0,0,33,33}, {33,0,33,33}, {66,0,21,21}, {66,21,11,11}, {77,21,9,9}, {87,0,17,17}};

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
	Vector expGains = new Vector();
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

	Vector pendingMenu = null;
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
	static Vector itemList;
	// the items loadGame and newGame clear (itemList is the message queue)
	Vector bagItems = new Vector();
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

	static boolean doubleReward = false;

	int fadeAlpha = 0;
	int resumeState = -1;

	// integrity values; each method returns early when its value differs from Constants.guardValues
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
		if(guard6!=Constants.guardValues[6]) return null;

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
		if(guard0!=Constants.guardValues[0]) return;

	}

	Item createPiece(int q, int stage)
	{
		if(guard6!=Constants.guardValues[6]) return null;

		int level = Item.createItemId(q, stage, random, this);
		return new Item(this, level, Item.initialCount(level, this));
	}

	static void loadIcons()
	{
		if(guard1!=Constants.guardValues[1]) return;

		showImage = GameMidlet.loadImage(showImage,"/show.png");
		downArrowImage = GameMidlet.loadImage(downArrowImage,"/downArrow.png");

		upArrowImage = GameMidlet.loadImage(upArrowImage,"/upArrow.png");
		arrowImage2 = GameMidlet.loadImage(arrowImage2,"/updown.png");

		arrowHorizontal = GameMidlet.loadImage(arrowHorizontal,"/lrarrow.png");
		upArrowImage = GameMidlet.loadImage(upArrowImage,"/upArrow.png");
		downArrowImage = GameMidlet.loadImage(downArrowImage,"/downArrow.png");
	}

	void loadImages()
	{
		if(guard6!=Constants.guardValues[6]) return;

			loadImages2();
			keyPressImage = GameMidlet.loadImage(keyPressImage,"/keypress.png");
			statusFrame = GameMidlet.loadImage(statusFrame,"/letter.png");
			emotionImage = GameMidlet.loadImage(emotionImage,"/emotion.png");
			addProgress(5, false);
			digitImage= GameMidlet.loadImage(digitImage,"/lchars.png");
			moneyImage = GameMidlet.loadImage(moneyImage,"/money.png");
			chestImage = GameMidlet.loadImage(chestImage,"/box.png");
			addProgress(5, false);
			frameImage= GameMidlet.loadImage(frameImage,"/frame.png");
			weaponIconImage= GameMidlet.loadImage(weaponIconImage,"/weaponicon.png");
			addProgress(5, false);
			iconImage= GameMidlet.loadImage(iconImage,"/exp.png");

	}

	// the loading screen's picture, drawn while a map loads
	void loadImages2()
	{
		loadingIcon = GameMidlet.loadImage(loadingIcon, "/loading.png");
	}

	String getLabel(int key)
	{
		if(guard6!=Constants.guardValues[6]) return null;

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

	void openQuests()
	{
		if(guard5!=Constants.guardValues[5]) return;

		String s = screenId+"@0";

		screenHistory.addElement(s);
		screenId = 38;
		cursorY2 = 0;
	}

	void openItems()
	{
		if(guard1!=Constants.guardValues[1]) return;

		String s = screenId+"@0";

		screenHistory.addElement(s);
		currentPanel = new ItemPanel(this, canvas, 74);
		screenId = 74;

		currentPanel.open();
	}

	void setScreen(Screen menu, int newScreenState)
	{
		if(guard3!=Constants.guardValues[3]) return;

		if (menu != null)
		{
			currentScreen = menu;
		} else if ((menu == null) && (screenId != 74) && (screenId != 75))
		{
			String s = screenId+"@0";

			screenHistory.addElement(s);
		}

		currentPanel = new ItemPanel(this, canvas, newScreenState);
		screenId = newScreenState;
	}

	void loadGame()
	{
		if(guard5!=Constants.guardValues[5]) return;

		questList.removeAllElements();
		bagItems.removeAllElements();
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
		queueMessage(mapName);
		showText("\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u043b",null);
	}

	void markVisited(int q)
	{
		if(guard7!=Constants.guardValues[7]) return;

		visitedTypes[q] = 1;
	}

	void resetScene()
	{
		if(guard4!=Constants.guardValues[4]) return;

		player.path = null;
		player.target = null;
		timerId = -99;

		sceneReady = false;
		grantStartGold();

		currentScreen = null;
		pendingMenu = null;
		mapId = 25;
		sceneMode = 0;

		int k = 26 * tileWidth;
		int k1 = 19 * tileHeight - (getFrameHeight(player) - getFrameSize(player)[1]);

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
		if(guard5!=Constants.guardValues[5]) return;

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
			u.growToLevel(80 + GameMidlet.randomInt(random, 10));
			u.label = "灵兽";

			for(int j = 0; j < 4; j++)
			{
				int[] soulIds = MagicPlayer.getRangeIndices(Unit.computeStat(sprites[i], this));
				int i0 = soulIds[GameMidlet.randomInt(random, soulIds.length)];

				// retry random skills until one is accepted
				while (!u.addSlot(i0, 2))
				{
					i0 = soulIds[GameMidlet.randomInt(random, soulIds.length)];
				}
			}

			markVisited(u.index);

			units.addElement(u);
		}
		storedUnits.removeAllElements();
		addProgress(5, false);
		bagItems.removeAllElements();

			mapId = 43;
			sceneMode = 0;

			int k = 17 * tileWidth;
			int k2 = 7 * tileHeight - (getFrameHeight(player) - getFrameSize(player)[1]);

			addProgress(5, false);
			enterMap(mapId, k, k2, 1);

			player.x = cameraX;
			player.y = cameraY;
			addProgress(5, true);

			releaseScreenStart();
			queueMessage(mapName);
	}

	void playSceneMusic()
	{
		if(guard2!=Constants.guardValues[2]) return;

		if (battleUiActive)
		{
			switch(sceneMode)
			{
				default:
				musicPlayer.playTune(0);
				break;
			}
		}
	}

	void prepareScene(int sceneId)
	{
		if(guard7!=Constants.guardValues[7]) return;

            releaseMapData();

			if (bag != null)
			{
				bag.removeAllElements();
			} else
			{
				bag = new Vector();
			}

			effectArray = null;
			effectArray = addObject(effectArray, player);
			damageList.removeAllElements();

			player.path = null;
			player.waypoints = null;

			loadRoles(sceneId);
			loadEvents(sceneId);

	}

	void clearImages()
	{
		if(guard4!=Constants.guardValues[4]) return;

		mapImage1 = null;
		mapImage2 = null;
		mapImage3 = null;
		mapImage4 = null;
	}

	void enterMap(int id, int k, int k1, int direction)
	{
		if(guard4!=Constants.guardValues[4]) return;

        sceneReady = false;
        releaseMaps();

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

		if (bag != null)
		{
			bag.removeAllElements();
		} else
		{
			bag = new Vector();
		}
		player.path = null;
		player.waypoints = null;

		effectArray = null;
		effectArray = addObject(effectArray, player);

		addProgress(5, false);

		damageList.removeAllElements();

		addProgress(5, false);

		System.gc();

		loadRoles(id);

		addProgress(5, false);

		loadEvents(id);

		addProgress(5, false);

		loadMap("/maps/"+id+".dat", id, k, k1);

		addProgress(5, false);

		screenHistory.removeAllElements();

		addProgress(5, true);

		player.direction = direction;
		playSceneMusic();
	}

	void loadEvents(int id)
	{
		if(guard4!=Constants.guardValues[4]) return;

		String re = readTextResource("/maps/scene"+id+"Event.txt");
		if ((re == null) || (re.equals("")))
		{
			return;
		}

		parseStage(re);
	}

	void loadRoles(int id)
	{
		if(guard6!=Constants.guardValues[6]) return;

		String re = readTextResource("/maps/scene"+id+"Role.txt");

		if ((re == null) || (re.equals("")))
		{
			return;
		}

		parseStage(re);
	}

	void addGroup(Screen menu, Screen[] menus, Vector v)
	{
		if(guard5!=Constants.guardValues[5]) return;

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
		if(guard5!=Constants.guardValues[5]) return;

		this.timerId = timerId;
	}

	void handleSoftKey(int key)
	{
		if(guard6!=Constants.guardValues[6]) return;

		switch(key)
		{
			case -2:
			case 56:
				footerSelected++;
				if(footerSelected>=footerLines.length)
				{
					footerSelected=0;
				}
				break;

			case -1:
			case 50:
				footerSelected--;
				if(footerSelected<0)
				{
				   footerSelected=footerLines.length-1;
				}
				break;

			case -7:
				if (activeMenu == null)
				{
					popState();
				}
				else
				{
					Vector menuv = ((SelectEvent)activeMenu).owner.lookup(((SelectEvent)activeMenu).entryIds[footerSelected]);

					releaseScreen(activeMenu);
					advanceQueue();

					list = menuv;
					runPathStep();
				}
				break;

			case -6:
			case -5:
			case 53:
				if (activeMenu != null)
				{
					Vector menuv = ((SelectEvent)activeMenu).owner.lookup(((SelectEvent)activeMenu).entryIds[footerSelected]);
					releaseScreen(activeMenu);
					advanceQueue();

					list = menuv;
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
		if(guard0!=Constants.guardValues[0]) return;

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
		if(guard0!=Constants.guardValues[0]) return;

		if(!isFadeDone())
		{
			return;
		}

		switch (key)
		{
			case -7:
			{
				screenId = prevScreen;

				SmsBilling.femaleLeadUnlocked = false;
				SmsBilling.coinPurchasePending = false;
				if (SmsBilling.pendingMonster != null)
				{
					SmsBilling.pendingMonster.announceDeath();
				}
				SmsBilling.pendingMonster = null;

				SmsBilling.captureForced = false;
				if (SmsBilling.pendingSlot != -1)
				{

					WorldMap.mapInstance.revert(SmsBilling.pendingSlot);
				}
				SmsBilling.pendingSlot = -1;

				if (resumeState != -1)
				{
					screenId = resumeState;
					resumeState = -1;
				}
				break;
			}
			case -5:
			case -6:
			case 53:
			{
				screenId = prevScreen;
				confirmPending = true;
				if (SmsBilling.pendingSlot != -1) {
					int slot = SmsBilling.pendingSlot;
					if (SmsBilling.unlockSlot(this))
						WorldMap.mapInstance.confirm();
					else
						WorldMap.mapInstance.revert(SmsBilling.pendingSlot);

					resetMove(key);

					return;
				}

				if (SmsBilling.captureForced)
				{
					if (SmsBilling.confirmCapture()) {
						screenId = 35;
						units.addElement(enemyFighter);
						enemyParty.removeElement(enemyFighter);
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
						SmsBilling.pendingMonster.visible = true;
						SmsBilling.pendingMonster.hp = SmsBilling.pendingMonster.maxHp;
						SmsBilling.pendingMonster.downTurns = 0;
						SmsBilling.pendingMonster.startIdle();
						SmsBilling.pendingMonster.revived = true;
						battleDelay = 0;
						showText(instance.getDisplayName(SmsBilling.pendingMonster, true) + "\u0411\u044b\u043b \u0432\u043e\u0441\u043a\u0440\u0435\u0448\u043e\u043d" ,null);
					}
					else
					{
						SmsBilling.pendingMonster.announceDeath();
					}
					SmsBilling.pendingMonster = null;

					resetMove(key);

					return;
				}
				switch(prevScreen)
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
					currentAction.handleKey(key);
					break;

					case 35:
					handleMenuKey(key);
					break;

					case 21:
					case 99:
					handleOptionKey(key);
					break;

					case 72:
					WorldMap.mapInstance.handleKey(key == -6 ? -5 : key);
					break;

					case 84:
					if (resumeState != -1)
					{
						screenId = resumeState;
						resumeState = -1;
					}
					SmsBilling.handleMenuAction(key, this);

					resetMove(key);
					break;

					case 16:
					handleBattleKey(key);
					break;

					case 74:
					case 75:
					currentPanel.handleKey(key);
					break;
				} // end switch
				break;
			}

			default:
			break;

		} // end switch
	}

	void handleBattleKey(int key)
	{
		if(guard5!=Constants.guardValues[5]) return;

        if(difficulty != 0)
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

	void addExpGain(Unit u, int weight)
	{
		if(guard7!=Constants.guardValues[7]) return;

		int k = expGains.size();
		int m = benchMembers.indexOf(u);

		for(int i = 0; i < k; i++)
		{
			 int[] l = (int[])expGains.elementAt(i);

			 if (l[0] == m)
			 {
				l[1] += weight;
				return;
			 }
		}

		int[] l = new int[2];
		l[0] = m;
		l[1] = weight;

		expGains.addElement(l);
	}

	int computeExpGain(Unit user , int skillHurtPercent,Unit target)
	{
		if(guard1!=Constants.guardValues[1]) return 0;

        int out = 0;

        int tempHp = 0;

		if (skillHurtPercent > target.hp)
        {
			tempHp = target.maxHp ;
        } else
        {
			tempHp = skillHurtPercent;
		}
		int k = target.turnCount - user.turnCount;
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
    static boolean musicOn;
    int stepCounter;
    int mapPosition = 0;
    int cursorY = 0;
    int menuIndex = 0;
    int returnScreenId;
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
    Image cardImage = null;
    Image statusImage = null;
    Image borderImage = null;
    Image fadeImage = null;

    Unit playerUnit;
    Unit nextPlayerFighter = null;
    Unit nextEnemyFighter = null;
    Unit playerReplacement = null;
    Unit enemyReplacement = null;
    Vector listItems = new Vector();
    Vector playerParty = new Vector();
    Vector enemyParty = new Vector();
    Vector battleList = new Vector();
    int scrollTop = 0;
    int frameIndex = 0;
    int messageMode = 1;
    int option = 0;
    /** A battle that cannot be fled from. */
    boolean trainerBattle = false;
    int eventMapArg;
    int baseEventArg;
    /** Queued battle actions: {kind, side, damage, magic id, magic level}. */
    Vector actionQueue = new Vector();
    static Vector screenStack;
    String[] monMenuOptions = null;
    String[] mainMenuOptions = null;
    String[] textOptions = null;
    static Screen currentEntry;
    Image mapImage = null;
    Image tileImage = null;
    int[][] tileGrid = null;
    Image layerImage = null;
    int[][] layerGrid = null;
    int[][] objectGrid = null;
    Image cursorImage = null;
    Vector eventList = new Vector();
    Vector visibleList = null;
    int selectedSlot = -1;
    static int unlockLevel;
    Vector pendingList = new Vector();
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
        if (checkValue2 != Constants.guardValues[2]) {
            return;
        }
        if (musicOn) {
            musicPlayer.playTune(0);
        }
        expGains.removeAllElements();
        benchMembers.removeAllElements();
        enemyParty.removeAllElements();
        attackBgImage = bgImage = overlayImage = statusImage = null;
        leftCardImage = cardImage = enemyPortrait = backgroundImage3 = null;
        iconSheet = borderImage = fadeImage = null;
        // release the units' effects before dropping the references
        if (activeFighter != null && activeFighter.effect != null) {
            activeFighter.effect.dispose();
            activeFighter.effect = null;
        }
        activeFighter = null;
        if (enemyFighter != null && enemyFighter.effect != null) {
            enemyFighter.effect.dispose();
            enemyFighter.effect = null;
        }
        enemyFighter = null;
        System.gc();
        if (trainerBattle) {
            Command event = null;
            if (screenId == 31) {
                event = new Command(37, eventMapArg);
            } else if (screenId == 32) {
                event = new Command(37, baseEventArg);
            }
            handleShowList(event);
        } else {
            screenId = initTable;
        }
        trainerBattle = false;
        tickAnimation();
    }

    void beginSwitch() {
        if (checkValue3 != Constants.guardValues[3]) {
            return;
        }

        if (benchMembers.size() <= 0) {
            return;
        }

        selectedIndex = 0;
        String item = screenId + "@0";
        screenHistory.addElement(item);
        screenId = 17;
    }

    void openMonMenu() {
        if (checkValue4 != Constants.guardValues[4]) {
            return;
        }

        String item = screenId + "@0";
        screenHistory.addElement(item);
        screenId = 18;
        menuIndex = 0;
        if (isSelectable((Unit) benchMembers.elementAt(selectedIndex))) {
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
        if (checkValue3 != Constants.guardValues[3]) {
            return;
        }

        selectedIndex = 0;
        String item = screenId + "@0";
        screenHistory.addElement(item);
        screenId = 19;
    }

    /** Damage dealt by a magic attack. */
    int computeMagicDamage(int attackerAttack, int attackerDefense, int attackerAgility, int attackerLuck,
            int attackerMagic, int attackerType, int defenderAttack, int defenderDefense, int defenderAgility,
            int defenderLuck, int defenderMagic, int defenderType, int magicId, int magicLevel) {
        if (checkValue3 != Constants.guardValues[3]) {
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

        int boosted = damage + damage / 3 * (MagicPlayer.getMagicLevel(magicId, this) - 1);
        return boosted + boosted / 3 * (magicLevel - 1);
    }

    /** Damage dealt by a plain attack; 0 when the defender evades. */
    int computeAttackDamage(int attackerAttack, int attackerDefense, int attackerAgility, int attackerLuck,
            int attackerMagic, int attackerType, int defenderAttack, int defenderDefense, int defenderAgility,
            int defenderLuck, int defenderMagic, int defenderType) {
        if (checkValue0 != Constants.guardValues[0]) {
            return 0;
        }

        int evadeChance = (defenderAgility - attackerAgility + (defenderLuck - attackerLuck)) / 2;
        if (evadeChance > 0) {
            // Cap the evade chance at 50%
            if (evadeChance >= 50) {
                evadeChance = 50;
            }
            if (GameMidlet.randomInt(random, Unit.PERCENT_MAX) <= evadeChance) {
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
        if (checkValue4 != Constants.guardValues[4]) {
            return false;
        }

        if (mode == -1) {
            Unit targetCreature = findAliveUnit(benchMembers,
                    (nextPlayerFighter != null) ? nextPlayerFighter : activeFighter, nextPlayerFighter);
            if (targetCreature != null) {
                int[] action = new int[5];
                action[0] = 7;
                action[1] = mode;
                action[2] = -1;
                action[3] = -1;
                actionQueue.addElement(action);
                chosenMoveTarget = targetCreature;
                return true;
            }
            return false;
        }
        Unit targetCreature = findAliveUnit(enemyParty,
                (nextEnemyFighter != null) ? nextEnemyFighter : enemyFighter, nextEnemyFighter);
        if (targetCreature != null) {
            int[] action = new int[5];
            action[0] = 7;
            action[1] = mode;
            action[2] = -1;
            action[3] = -1;
            actionQueue.addElement(action);
            chosenMove = targetCreature;
            return true;
        }
        return false;
    }

    /** 1 when the first type is strong against the second, -1 when it is weak, else 0. */
    int typeMultiplierStep(int defenderType, int attackerType) {
        if (checkValue2 != Constants.guardValues[2]) {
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
        if (checkValue4 != Constants.guardValues[4]) {
            return;
        }

        int attack = enemyFighter.attack;
        int defense = enemyFighter.defense;
        int agility = enemyFighter.agility;
        int luck = enemyFighter.luck;
        int magic = enemyFighter.speed;
        int[] action = new int[5];
        int damage;

        // 40% chance to use a random magic when the enemy has any
        if (GameMidlet.randomInt(random, 5) > 2 && enemyFighter.slotCount > 0) {
            int slotIndex = GameMidlet.randomInt(random, enemyFighter.slotCount);
            damage = computeMagicDamage(attack, defense, agility, luck, magic,
                    Unit.computeStat(enemyFighter.index, this), playerAttack, playerDefense, playerAgility,
                    playerLuck, playerMagic, playerType,
                    enemyFighter.slots[slotIndex][0], enemyFighter.slots[slotIndex][1]);
            action[0] = 6;
            action[1] = 1;
            action[2] = damage;
            action[3] = enemyFighter.slots[slotIndex][0];
            action[4] = enemyFighter.slots[slotIndex][1];
            actionQueue.addElement(action);
        } else {
            damage = computeAttackDamage(attack, defense, agility, luck, magic,
                    Unit.computeStat(enemyFighter.index, this), playerAttack, playerDefense, playerAgility,
                    playerLuck, playerMagic, Unit.computeStat(activeFighter.index, this));
            action[0] = 1;
            action[1] = 1;
            action[2] = damage;
            action[3] = -1;
            actionQueue.addElement(action);
        }

        if (playerHp - damage <= 0 && !tryPickTarget(-1)) {
            endMode = -1;
        }
    }

    /** The player's unit attacks; the enemy answers if it survives. */
    void performPlayerAttack() {
        if (checkValue5 != Constants.guardValues[5]) {
            return;
        }

        int playerHp = activeFighter.hp;
        int attack = activeFighter.attack;
        int defense = activeFighter.defense;
        int agility = activeFighter.agility;
        int magic = activeFighter.speed;
        int luck = activeFighter.luck;
        int enemyHp = enemyFighter.hp;
        int enemyAttack = enemyFighter.attack;
        int enemyDefense = enemyFighter.defense;
        int enemyLuck = enemyFighter.luck;
        int enemyAgility = enemyFighter.agility;
        int enemyMagic = enemyFighter.speed;
        int[] action = new int[5];
        int damage = computeAttackDamage(attack, defense, agility, luck, magic,
                Unit.computeStat(activeFighter.index, this), enemyAttack, enemyDefense, enemyAgility, enemyLuck,
                enemyMagic, Unit.computeStat(enemyFighter.index, this));
        action[0] = 1;
        action[1] = -1;
        action[2] = damage;
        action[3] = -1;
        actionQueue.addElement(action);

        addExpGain(activeFighter, computeExpGain(activeFighter, damage, enemyFighter));

        if (enemyHp - damage <= 0) {
            if (!tryPickTarget(1)) {
                endMode = 1;
            }
        } else {
            queueAttack(playerHp, attack, defense, agility, luck, magic, Unit.computeStat(activeFighter.index, this));
        }
    }

    void attemptFlee() {
        if (checkValue3 != Constants.guardValues[3]) {
            return;
        }

        int roll = GameMidlet.randomInt(random, Unit.PERCENT_MAX);
        if (trainerBattle) {
            queueMessage("\u041f\u043e\u043a\u0435\u043c\u043e\u043d\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u0435\u0436\u0430\u0442\u044c!");
            difficulty = 1;
            queueAttack(activeFighter.hp, activeFighter.attack, activeFighter.defense, activeFighter.agility,
                    activeFighter.luck, activeFighter.speed, Unit.computeStat(activeFighter.index, this));
            return;
        }

        if (roll <= 50) {
            exitBattle();
            queueMessage("\u0423\u0441\u043f\u0435\u0448\u043d\u044b\u0439 \u043f\u043e\u0431\u0435\u0433");
        } else {
            queueMessage("\u041d\u0435\u0441\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u044c \u043a \u0431\u0435\u0433\u0441\u0442\u0432\u0443!");
            difficulty = 1;
            queueAttack(activeFighter.hp, activeFighter.attack, activeFighter.defense, activeFighter.agility,
                    activeFighter.luck, activeFighter.speed, Unit.computeStat(activeFighter.index, this));
        }
    }

    void runBattleAction() {
        if (checkValue1 != Constants.guardValues[1]) {
            return;
        }

        switch (battleCursor) {
            case 0:
                difficulty = 1;
                performPlayerAttack();
                break;
            case 1:
                if (activeFighter.slotCount <= 0) {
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
                if (!confirmPending) {
                    enterMessage("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b, \u0447\u0442\u043e \u0431\u0435\u0436\u0430\u0442\u044c?");
                    break;
                }
                confirmPending = false;
                attemptFlee();
                break;
            case 5:
                openItems();
                currentPanel.tab = 1;
                int tabId = currentPanel.tabIds[currentPanel.tab];
                Vector tabItems = instance.getList(tabId);
                if (tabItems != null && tabItems.size() > 0) {
                    currentPanel.mode = 1;
                    currentPanel.index = 0;
                }
                break;
            default:
                break;
        }
    }

    void handlePartyKey(int key) {
        if (checkValue5 != Constants.guardValues[5]) {
            return;
        }

        int partySize = benchMembers.size();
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
        if (checkValue2 != Constants.guardValues[2]) {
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
        if (checkValue1 != Constants.guardValues[1]) {
            return;
        }

        int enemyHp = enemyFighter.hp;
        int damage = 0;
        int[] action = new int[4];
        action[0] = 7;
        action[1] = -1;
        action[2] = -1;
        action[3] = -1;
        nextPlayerFighter = (Unit) benchMembers.elementAt(selectedIndex);
        actionQueue.addElement(action);
        if (enemyHp - damage <= 0) {
            if (!tryPickTarget(1)) {
                endMode = 1;
            }
        } else {
            queueAttack(nextPlayerFighter.hp, nextPlayerFighter.attack, nextPlayerFighter.defense,
                    nextPlayerFighter.agility, nextPlayerFighter.luck, nextPlayerFighter.speed,
                    Unit.computeStat(nextPlayerFighter.index, this));
        }
    }

    void runMonMenuAction() {
        if (checkValue7 != Constants.guardValues[7]) {
            return;
        }

        String label = monMenuOptions[menuIndex];
        if (label.equals("\u0417\u0430\u043c\u0435\u043d\u0430 \u043f\u043e\u043a\u0435\u043c\u043e\u043d\u0430")) {
            popState();
            popState();
            difficulty = 1;
            monMenuOptions = null;
            selectMonForSwitch();
        } else if (label.equals("\u0421\u0442\u0430\u0442\u044b")) {
            startAction((Unit) benchMembers.elementAt(selectedIndex));
        } else if (label.equals("\u041e\u0442\u043c\u0435\u043d\u0430")) {
            popState();
            monMenuOptions = null;
        }
    }

    void handleMagicKey(int key) {
        if (checkValue1 != Constants.guardValues[1]) {
            return;
        }

        int magicTotal = countFilledSlots(activeFighter);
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
        if (checkValue0 != Constants.guardValues[0]) {
            return 0;
        }

        for (int i = 0; i < creature.slots.length; i++) {
            if (magicId == creature.slots[i][0]) {
                return i;
            }
        }
        return -1;
    }

    /** The player's unit casts a magic; the enemy answers if it survives. */
    void castMagic(int magicId, int magicLevel) {
        if (checkValue7 != Constants.guardValues[7]) {
            return;
        }

        int playerHp = activeFighter.hp;
        int attack = activeFighter.attack;
        int defense = activeFighter.defense;
        int agility = activeFighter.agility;
        int magic = activeFighter.speed;
        int luck = activeFighter.luck;
        int enemyHp = enemyFighter.hp;
        int enemyAttack = enemyFighter.attack;
        int enemyDefense = enemyFighter.defense;
        int enemyAgility = enemyFighter.agility;
        int enemyMagic = enemyFighter.speed;
        int enemyLuck = enemyFighter.luck;
        int[] action = new int[5];
        int damage = computeMagicDamage(attack, defense, agility, luck, magic,
                Unit.computeStat(activeFighter.index, this), enemyAttack, enemyDefense, enemyAgility, enemyLuck,
                enemyMagic, Unit.computeStat(enemyFighter.index, this), magicId, magicLevel);
        action[0] = 6;
        action[1] = -1;
        action[2] = damage;
        action[3] = magicId;
        action[4] = magicLevel;
        actionQueue.addElement(action);

        addExpGain(activeFighter, computeExpGain(activeFighter, damage, enemyFighter));
        addExperience(activeFighter, findMagicIndex(activeFighter, magicId), 1);
        if (enemyHp - damage <= 0) {
            if (!tryPickTarget(1)) {
                endMode = 1;
            }
        } else {
            queueAttack(playerHp, attack, defense, agility, luck, magic, Unit.computeStat(activeFighter.index, this));
        }
    }

    void useSelectedMagic() {
        if (checkValue1 != Constants.guardValues[1]) {
            return;
        }

        int magicId = activeFighter.slots[selectedIndex][0];
        int magicLevel = activeFighter.slots[selectedIndex][1];
        int cost = MagicPlayer.getManaCost(magicId, this) * magicLevel;
        if (cost <= activeFighter.agility) {
            castMagic(magicId, magicLevel);
            spendMana(activeFighter, cost);
            popState();
            difficulty = 1;
        } else {
            showText("\u041c\u0430\u043d\u044b \u043d\u0435 \u0445\u0432\u0430\u0442\u0430\u0435\u0442!", null);
        }
    }

    /** Every eighth call opens the popup menu with a randomly chosen entry. */
    // times the game menu was closed: every eighth close offers a purchase
    int menuCloses = 0;

    void tickAnimation() {
        if (checkValue6 != Constants.guardValues[6]) {
            return;
        }

        menuCloses++;
        screenSwapIndex = -1;
        if (menuCloses % 8 == 0) {
            screenSwapIndex = screenId;
            int optId = GameMidlet.randomInt(random, 4);
            if (optId == 0) {
                SmsBilling.recordState(this);
                if (!featureUnlocked) {
                    SmsBilling.menuCursor = 1;
                    SmsBilling.handleMenuAction(53, this);
                } else {
                    SmsBilling.menuCursor = 4;
                    SmsBilling.handleMenuAction(53, this);
                }
            } else if (optId == 1) {
                SmsBilling.recordState(this);
                SmsBilling.menuCursor = 2;
                SmsBilling.handleMenuAction(53, this);
            } else if (optId == 2) {
                SmsBilling.recordState(this);
                SmsBilling.menuCursor = 4;
                SmsBilling.handleMenuAction(53, this);
            } else if (optId == 3) {
                SmsBilling.recordState(this);
                if (unlockLevel != 2) {
                    SmsBilling.menuCursor = 5;
                    SmsBilling.handleMenuAction(53, this);
                } else {
                    SmsBilling.menuCursor = 4;
                    SmsBilling.handleMenuAction(53, this);
                }
            }
        }
    }

    void handleOptionKey(int key) {
        if (checkValue1 != Constants.guardValues[1]) {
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
                if (screenId != 72) {
                    mainMenuOptions = null;
                }
                tickAnimation();
                break;
        }
    }

    void runOptionAction(String opt) {
        if (checkValue7 != Constants.guardValues[7]) {
            return;
        }
        if (opt.equals("\u0422\u0440\u044d\u043f\u0441")) {
            SmsBilling.recordState(this);
        } else if (opt.equals("\u0412\u044b\u0439\u0442\u0438")) {
            if (!confirmPending) {
                enterMessage("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b, \u0447\u0442\u043e \u0432\u044b\u0439\u0442\u0438 \u0438\u0437 \u0438\u0433\u0440\u044b?");
            } else {
                // Exit game: clean up and return to the title screen
                confirmPending = false;
                releaseAll();
                WorldMap.mapInstance = null;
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
            openPartyList();
        } else if (opt.equals("\u041f\u043e\u043a\u0438 ")) {
            openPokedex();
        } else if (opt.equals("\u041a\u0430\u0440\u0442\u0430")) {
            if (screenId == 99) {
                popState();
            } else {
                WorldMap.open(this, currentIndex, 0, -1, screenId);
            }
        } else if (opt.equals("\u0421\u043e\u0445\u0440.")) {
            if (!confirmPending) {
                enterMessage("\u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435 \u043f\u0435\u0440\u0435\u0434 \u0438\u0433\u0440\u043e\u0439 \u0431\u0443\u0434\u0435\u0442 \u043e\u0445\u0432\u0430\u0442\u044b\u0432\u0430\u0442\u044c \u043f\u0440\u043e\u0433\u0440\u0435\u0441\u0441\u0430 \u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b?");
            } else {
                confirmPending = false;
                int returnScreen = screenId;
                boolean saved = new GameSaver(this, canvas).save(true);
                screenId = returnScreen;
                showText(saved ? "\u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e!" : "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c", null);
            }
        } else if (opt.equals("\u041e\u043f\u0446\u0438\u0438")) {
            MenuScreen.openMusicMenu(screenId);
        }
    }

    void handleListKey(int key) {
        if (checkValue6 != Constants.guardValues[6]) {
            return;
        }

        int count = units.size();
        switch (key) {
            case 50:
            case -1:
                if (count > 0) {
                    cursor--;
                    if (cursor < 0) {
                        cursor = count - 1;
                    }
                }
                break;
            case 56:
            case -2:
                if (count > 0) {
                    cursor++;
                    if (cursor >= count) {
                        cursor = 0;
                    }
                }
                break;
            case 53:
            case -5:
            case -6:
                openMonsterMenu();
                break;
            case -7:
                popState();
                selectedIndex = 0;
                break;
        }
    }

    void handleTextKey(int key) {
        if (checkValue6 != Constants.guardValues[6]) {
            return;
        }

        switch (key) {
            case 50:
            case -1:
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = extraLabels.length - 1;
                }
                break;
            case 56:
            case -2:
                menuIndex++;
                if (menuIndex >= extraLabels.length) {
                    menuIndex = 0;
                }
                break;
            case 53:
            case -5:
            case -6:
                handleMenuAction();
                break;
            case -7:
                menuIndex = 0;
                cursorY = 0;
                textOptions = null;
                popState();
                break;
        }
    }
   int level = 0;
   static String message;
   static int fadeGreen;
   int maxHeight = 999;
   int counter = 0;
   int cursorY2 = 0;
   int cursor = 0;
   int initTable;
   int battleFlag;
   int count = 0;
   int fontMetric = 0;
   int goldCost;
   static String[] actionNames;
   static int lineIndex;
   int dropCount = 0;
   static Image arrowImage2;
   Image digitImage = null;
   Unit evolvingCard;
   Vector units = new Vector();
   int actionStep = 0;
   int actionFlag = 0;
   int difficulty = 1;
   boolean dirty = false;
   static Vector screenHistory = new Vector();
   ItemPanel currentPanel = null;
   String[] fighterNames = null;
   HeroScreen currentAction = null;
   String[] extraLabels = null;
   Unit equippedCard = null;
   int counter2 = 0;
   Creature[] effectArray;
   Vector items = null;
   Vector backupList = null;
   static Screen activeMenu;
   Image girlImage = null;
   Image pieceImage9 = null;
   int[][] cellPositions = (int[][]) null;
   Image cardFrame = null;
   int[][] frameRects24 = (int[][]) null;
   Vector activeEntries = new Vector();
   Vector emptySlots = new Vector();
   int selectedIndex = -1;
   static boolean confirmPending;
   int hoverIndex2 = 0;
   public static int battleGate = 35362;

   void handleMenuAction() {
      if (checkValue6 != Constants.guardValues[6]) {
         return;
      }

      String action = this.extraLabels[this.menuIndex];
      if (action.equals("Статы")) {
         this.startAction((Unit)this.units.elementAt(this.cursor));
      } else if (action.equals("Сменить")) {
         if (this.equippedCard == null) {
            this.equippedCard = (Unit)this.units.elementAt(this.cursor);
         } else {
            Unit card = (Unit)this.units.elementAt(this.cursor);
            int oldFighterIdx = this.units.indexOf(this.equippedCard);
            int newFighterIdx = this.cursor;
            this.units.removeElement(this.equippedCard);
            this.units.removeElement(card);
            if (oldFighterIdx < newFighterIdx) {
               this.units.insertElementAt(card, oldFighterIdx);
               this.units.insertElementAt(this.equippedCard, newFighterIdx);
            } else {
               this.units.insertElementAt(this.equippedCard, newFighterIdx);
               this.units.insertElementAt(card, oldFighterIdx);
            }

            this.equippedCard = null;
         }

         this.menuIndex = 0;
         this.cursorY2 = 0;
         this.extraLabels = null;
         popState();
      } else {
         Unit card;
         if (action.equals("Выбросить")) {
            if (this.units.size() <= 1) {
               showText("Является последним,нельзя выбросить", null);
               return;
            }

            card = (Unit)this.units.elementAt(this.cursor);
            if (!confirmPending) {
               enterMessage("Вы уверены,выбросить " + card.label + "(" + Unit.loadName(card.index, this) + ")?");
               return;
            }

            confirmPending = false;
            if (card == this.equippedCard) {
               this.equippedCard = null;
            }

            this.units.removeElement(card);
            this.menuIndex = 0;
            this.cursorY2 = 0;
            this.extraLabels = null;
            popState();
            --this.cursor;
            if (this.cursor <= 0) {
               this.cursor = 0;
            }

            showText("Был отпушен", null);
         } else if (action.equals("Снять")) {
            this.equippedCard = null;
            this.menuIndex = 0;
            this.cursorY2 = 0;
            this.extraLabels = null;
            popState();
         } else if (action.equals("Отмена")) {
            this.menuIndex = 0;
            this.cursorY2 = 0;
            this.extraLabels = null;
            popState();
         }

      }
   }

   void handleKeyPage(int keyCode) {
      if (battleGate != Constants.guardValues[0]) {
         return;
      }

      switch(keyCode) {
         case -7:
            this.cursor = 0;
            popState();
            break;
         case -6:
         case -5:
         case 53:
            this.showNextCard();
            break;
         case -2:
         case 56:
            ++this.cursor;
            if (this.cursor >= 168) {
               this.cursor = 0;
            }
            break;
         case -1:
         case 50:
            --this.cursor;
            if (this.cursor < 0) {
               this.cursor = 167;
            }
      }

   }

   void handleKeyBack(int keyCode) {
      if (checkValue4 != Constants.guardValues[4]) {
         return;
      }

      popState();
      this.leftCardImage = null;
   }

   void handleKeyRoster(int keyCode) {
      if (checkValue3 != Constants.guardValues[3]) {
         return;
      }

      int size = this.units.size();
      switch(keyCode) {
         case -7:
            this.resetCursor();
            break;
         case -6:
         case -5:
         case 53:
            if (size <= 0) {
               return;
            }

            if (screenId == 27) {
               this.beginEquipItem();
            } else if (screenId == 28) {
               this.beginUseItem();
            }
            break;
         case -2:
         case 56:
            if (size <= 0) {
               return;
            }

            ++this.cursor;
            if (this.cursor >= size) {
               this.cursor = 0;
            }
            break;
         case -1:
         case 50:
            if (size <= 0) {
               return;
            }

            --this.cursor;
            if (this.cursor < 0) {
               this.cursor = size - 1;
            }
      }

   }

   void resetCursor() {
      if (checkValue7 != Constants.guardValues[7]) {
         return;
      }

      this.cursor = 0;
      popState();
   }

   boolean canUseItem(Unit card, Item item) {
      if (checkValue3 != Constants.guardValues[3]) {
         return false;
      } else if (card != null && item != null) {
         if (card.visible && item.count > 0 && Item.isUsable(item.id, this)) {
            return true;
         }
      }
      return false;
   }

   boolean canReplaceItem(Unit card, Item item) {
      if (checkValue6 != Constants.guardValues[6]) {
         return false;
      } else if (card != null && item != null) {
         if (card.visible && item.count > 0 && Item.isEquipment(item.id, this)) {
            return true;
         }
      }
      return false;
   }

   void beginUseItem() {
      if (checkValue1 != Constants.guardValues[1]) {
         return;
      }

      String entry = new StringBuffer().append(screenId).append("@0").toString();
      screenHistory.addElement(entry);
      this.evolvingCard = (Unit)this.units.elementAt(this.cursor);
      Item item = this.currentPanel.selectedItem;
      Vector list = new Vector();
      this.extraLabels = null;
      this.menuIndex = 0;
      if (this.canUseItem(this.evolvingCard, item)) {
         list.addElement("С учетом использования");
      }

      list.addElement("Статы");
      list.addElement("Отмена");
      this.extraLabels = new String[list.size()];
      list.copyInto(this.extraLabels);
      list.removeAllElements();
      list = null;
      screenId = 30;
   }

   void beginEquipItem() {
      if (checkValue5 != Constants.guardValues[5]) {
         return;
      }

      String entry = new StringBuffer().append(screenId).append("@0").toString();
      screenHistory.addElement(entry);
      this.evolvingCard = (Unit)this.units.elementAt(this.cursor);
      Item item = this.currentPanel.selectedItem;
      Vector list = new Vector();
      this.extraLabels = null;
      this.menuIndex = 0;
      if (this.canReplaceItem(this.evolvingCard, item)) {
         list.addElement("Учитывая оборудование");
      }

      list.addElement("Статы");
      list.addElement("Отмена");
      this.extraLabels = new String[list.size()];
      list.copyInto(this.extraLabels);
      list.removeAllElements();
      list = null;
      screenId = 29;
   }

   void handleKeyMenu(int keyCode) {
      if (checkValue7 != Constants.guardValues[7]) {
         return;
      }

      switch(keyCode) {
         case -7:
            this.closeMenu();
            break;
         case -6:
         case -5:
         case 53:
            this.handleMenuChoice();
            break;
         case -2:
         case 56:
            ++this.menuIndex;
            if (this.menuIndex >= this.extraLabels.length) {
               this.menuIndex = 0;
            }
            break;
         case -1:
         case 50:
            --this.menuIndex;
            if (this.menuIndex < 0) {
               this.menuIndex = this.extraLabels.length - 1;
            }
      }

   }

   void applyUseItem(int itemId) {
      if (checkValue4 != Constants.guardValues[4]) {
         return;
      }

      if (this.evolvingCard.slotCount == 4) {
         this.enterReplaceState();
         showText("Stunt полном выбрать замену\n", null);
      } else {
         int magicId = Item.getMagicId(itemId, this);
         String result;
         if (this.evolvingCard.addSlot(magicId, 1)) {
            result = this.getDisplayName(this.evolvingCard, true) + "Научился " + MagicPlayer.getMagicString(magicId, this);
            if (this.decayEffect(this.currentPanel.selectedItem)) {
               int size = this.getList(Item.getType(this.currentPanel.selectedItem.id, this)).size();
               if (size <= 0) {
                  this.currentPanel.refresh();
                  this.currentPanel.offset = 0;
                  this.currentPanel.index = 0;
                  this.currentPanel.selection = null;
               } else {
                  --this.currentPanel.index;
                  if (this.currentPanel.index < 0) {
                     this.currentPanel.index = 0;
                  }

                  this.currentPanel.refresh();
               }
            }
         } else {
            result = "Уже есть эта магия";
         }

         this.closeMenu();
         this.resetCursor();
         showText(result, null);
      }
   }

   void handleMenuChoice() {
      if (checkValue7 != Constants.guardValues[7]) {
         return;
      }

      String action = this.extraLabels[this.menuIndex];
      if (action.equals("Статы")) {
         this.startAction(this.evolvingCard);
      } else if (action.equals("Отмена")) {
         this.closeMenu();
      } else if (action.equals("С учетом использования")) {
         if (!confirmPending) {
            if (Item.getType(this.currentPanel.selectedItem.id, this) == 5) {
               enterMessage("Чтобы определить, следует ли разрешить \n" + instance.getDisplayName(this.evolvingCard, true) + " Выучить " + Item.getName(this.currentPanel.selectedItem.id, this) + " ?Если собственность не отличается от магии нельзя заменить!");
            } else {
               enterMessage("Если определение " + instance.getDisplayName(this.evolvingCard, true) + " Использовать " + Item.getName(this.currentPanel.selectedItem.id, this) + " ?");
            }
         } else {
            confirmPending = false;
            int itemId = this.currentPanel.selectedItem.id;
            if (Item.getType(itemId, this) == 5) {
               this.applyUseItem(itemId);
            } else {
               Item.applyTo(this.currentPanel.selectedItem, this, this.evolvingCard);
               if (this.decayEffect(this.currentPanel.selectedItem)) {
                  int size = this.getList(Item.getType(this.currentPanel.selectedItem.id, this)).size();
                  if (size <= 0) {
                     this.currentPanel.refresh();
                     this.currentPanel.offset = 0;
                     this.currentPanel.index = 0;
                     this.currentPanel.selection = null;
                  } else {
                     --this.currentPanel.index;
                     if (this.currentPanel.index < 0) {
                        this.currentPanel.index = 0;
                     }

                     this.currentPanel.refresh();
                  }
               }

               this.closeMenu();
               this.resetCursor();
            }
         }
      } else if (action.equals("Учитывая оборудование")) {
         Item item = this.currentPanel.selectedItem;
         int type = Item.getType(item.id, this);
         Item existing = null;
         switch(type) {
            case 0:
               existing = this.evolvingCard.itemSlot1;
               break;
            case 1:
               existing = this.evolvingCard.itemSlot2;
               break;
            case 2:
               existing = this.evolvingCard.itemSlot3;
               break;
         }

         String prompt = "Независимо от наличия или не определено в качестве " + this.getDisplayName(this.evolvingCard, true) + " Шмот " + Item.getName(item.id, this) + " ?";
         if (existing != null) {
            prompt = prompt + " Заменить на ранее существовавшей шмот";
         }

         if (!confirmPending) {
            enterMessage(prompt);
         } else {
            confirmPending = false;
            this.swapItem(this.evolvingCard, this.currentPanel.selectedItem);
            int size = this.getList(Item.getType(this.currentPanel.selectedItem.id, this)).size();
            this.closeMenu();
            this.resetCursor();
            if (size <= 0) {
               this.currentPanel.refresh();
               this.currentPanel.offset = 0;
               this.currentPanel.index = 0;
               this.currentPanel.selection = null;
            } else {
               --this.currentPanel.index;
               if (this.currentPanel.index < 0) {
                  this.currentPanel.index = 0;
               }

               this.currentPanel.refresh();
            }

            showText("Готова", null);
         }
      }

   }

   void closeMenu() {
      if (checkValue6 != Constants.guardValues[6]) {
         return;
      }

      popState();
      this.extraLabels = null;
      this.evolvingCard = null;
   }

   void handleKeyClear(int keyCode) {
      if (checkValue4 != Constants.guardValues[4]) {
         return;
      }

      switch(keyCode) {
         case -7:
         case -6:
         case -5:
         case 53:
            message = null;
            return;
         default:
      }
   }

   void handleKeySkillSlot(int keyCode) {
      if (checkValue3 != Constants.guardValues[3]) {
         return;
      }

      int oldMagicId;
      switch(keyCode) {
         case -7:
            popState();
            popState();
            popState();
            break;
         case -6:
         case -5:
         case 53:
            oldMagicId = this.evolvingCard.slots[this.cursorY2][0];
            int newMagicId = Item.getMagicId(this.currentPanel.selectedItem.id, this);
            if (!confirmPending) {
               enterMessage("Вы уверены " + this.getDisplayName(this.evolvingCard, true) + " Магия " + MagicPlayer.getMagicString(oldMagicId, this) + " Замененные " + MagicPlayer.getMagicString(newMagicId, this));
            } else {
               confirmPending = false;
               this.evolvingCard.slots[this.cursorY2][0] = newMagicId;
               this.evolvingCard.slots[this.cursorY2][1] = 1;
               this.evolvingCard.slots[this.cursorY2][2] = 0;
               popState();
               popState();
               popState();
               if (this.decayEffect(this.currentPanel.selectedItem)) {
                  int size = this.getList(Item.getType(this.currentPanel.selectedItem.id, this)).size();
                  if (size <= 0) {
                     this.currentPanel.refresh();
                     this.currentPanel.offset = 0;
                     this.currentPanel.index = 0;
                     this.currentPanel.selection = null;
                  } else {
                     --this.currentPanel.index;
                     if (this.currentPanel.index < 0) {
                        this.currentPanel.index = 0;
                     }

                     this.currentPanel.refresh();
                  }
               }

               showText("Полная замена", null);
            }
            break;
         case -2:
         case 56:
            ++this.cursorY2;
            if (this.cursorY2 >= this.evolvingCard.slotCount) {
               this.cursorY2 = 0;
            }
            break;
         case -1:
         case 50:
            --this.cursorY2;
            if (this.cursorY2 < 0) {
               this.cursorY2 = this.evolvingCard.slotCount - 1;
            }
      }

   }

   void handleKeyTab(int keyCode) {
      if (checkValue3 != Constants.guardValues[3]) {
         return;
      }

      switch(keyCode) {
         case -7:
            popState();
            break;
         case -6:
         case -5:
         case 53:
            switch(this.cursorY2) {
               case 0:
                  this.enterMainQuestsState();
                  break;
               case 1:
                  this.enterSideQuestsState();
                  break;
               case 2:
                  popState();
            }
            break;
         case -2:
         case 56:
            ++this.cursorY2;
            if (this.cursorY2 > 2) {
               this.cursorY2 = 0;
            }
            break;
         case -1:
         case 50:
            --this.cursorY2;
            if (this.cursorY2 < 0) {
               this.cursorY2 = 2;
            }
      }

   }

   void handleKeyList(int keyCode) {
      if (checkValue7 != Constants.guardValues[7]) {
         return;
      }

      int size;
      if (screenId == 39) {
         size = this.activeEntries.size();
      } else {
         size = this.emptySlots.size();
      }

      switch(keyCode) {
         case -7:
            popState();
            break;
         case -6:
         case -5:
         case 53:
            int questId;
            if (screenId == 39) {
               questId = ((Quest)this.activeEntries.elementAt(this.menuIndex)).id;
            } else {
               questId = ((Quest)this.emptySlots.elementAt(this.menuIndex)).id;
            }

            this.enterQuestTextState(questId);
            break;
         case -2:
         case 56:
            ++this.menuIndex;
            if (this.menuIndex >= size) {
               this.menuIndex = 0;
            }
            break;
         case -1:
         case 50:
            --this.menuIndex;
            if (this.menuIndex < 0) {
               this.menuIndex = size - 1;
            }
      }

   }

   void handleKeyCarousel(int keyCode) {
      if (checkValue1 != Constants.guardValues[1]) {
         return;
      }

      switch(keyCode) {
         case -7:
         case -6:
         case -5:
         case 53:
            popState();
            break;
         case -4:
         case 54:
            HeroScreen.scroll++;
            if (HeroScreen.scroll >= HeroScreen.lines.length) {
               HeroScreen.scroll = 0;
            }
            break;
         case -3:
         case 52:
            HeroScreen.scroll--;
            if (HeroScreen.scroll < 0) {
               HeroScreen.scroll = HeroScreen.lines.length - 1;
            }
      }

   }

   void handleKey(int keyCode) {
      if (checkValue2 != Constants.guardValues[2]) {
         return;
      }

      switch(screenId) {
         case 2:
            this.handleAction(keyCode);
            break;
         case 3:
            this.handleKeyDialog(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 7:
            this.handleKeyClear(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 8:
            this.handleKeyPress(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 12:
            this.handleSoftKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 16:
            this.handleBattleKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 17:
            this.handlePartyKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 18:
            this.handleMonMenuKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 19:
            this.handleMagicKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 20:
            this.currentAction.handleKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 21:
         case 99:
            this.handleOptionKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 22:
            this.handleListKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 23:
            this.handleTextKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 24:
            this.handleKeyPage(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 25:
            this.handleKeyBack(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 27:
         case 28:
            this.handleKeyRoster(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 29:
         case 30:
            this.handleKeyMenu(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 37:
            this.handleKeySkillSlot(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 38:
            this.handleKeyTab(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 39:
         case 40:
            this.handleKeyList(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 41:
            this.handleKeyCarousel(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 72:
            WorldMap.mapInstance.handleKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 74:
         case 75:
            this.currentPanel.handleKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 80:
            MenuScreen.handleMusicKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 84:
            SmsBilling.handleMenuAction(keyCode, this);
            this.afterKeyPressed(keyCode);
      }

   }

   // a key that is not walking is handled once: the held key is let go
   void afterKeyPressed(int keyCode) {
      resetMove(keyCode);
   }

   void handleKeyDialog(int keyCode) {
      if (battleGate != Constants.guardValues[0]) {
         return;
      }

      if (this.fontMetric < 5) {
         this.fontMetric = 5;
      } else {
         int len = actionNames[lineIndex].length();
         if (this.goldCost != len) {
            this.dropCount = 75;
         } else {
            this.dropCount = 99;
         }

      }
   }
    int state = 0;
    byte[][] tileTypes;
    byte[][] tileFlags;
    int mapCols;
    static int playerWidth;
    static int playerHeight;
    static int textRed;
    static int textGreen;
    static int textBlue;
    int filterMode = 0;
    static String[] messageLines;
    boolean enabled = true;
    Vector objects = new Vector();
    int viewCols = 10;
    int viewRows = 11;
    static int screenCols;
    int firstCol = 0;
    int firstRow = 0;
    int cameraX = 10;
    int cameraY = 10;
    int scrollStartX;
    int scrollStartY;
    int lastAction;
    int scrollState = 0;
    int keyCode = -99;
    Image buttonImage = null;
    Image buttonImage3 = null;
    static Vector scriptLog;
    int animFrame2 = 0;
    Vector list = null;
    Vector currentSegment = null;
    int segmentIndex = 0;
    Image frameImage2 = null;
    int[][] frameRects2 = (int[][]) null;
    Image frameImage3 = null;
    int[][] frameRects3 = (int[][]) null;
    Image frameImage4 = null;
    Vector mainQuests = new Vector();
    Vector sideQuests = new Vector();
    Vector openedChests = new Vector();
    Vector chests = new Vector();
    Holder currentChest = null;
    int focusIndex = -1;
    Vector inventory = new Vector();
    int tickCount = 0;

    // Контрольные значения: при несовпадении с Constants.guardValues методы ничего не делают.
    public static int integrityKey0 = 35362;
    public static int integrityKey1 = 9038;
    public static int integrityKey2 = 51845;
    public static int integrityKey3 = 52495;
    public static int integrityKey4 = 27166;
    public static int integrityKey5 = 56082;
    public static int integrityKey6 = 56852;
    public static int integrityKey7 = 4815;

    /** Сдвигает камеру влево на один шаг; если выходит за границу — откатывает. */
    void moveLeft(int n) {
        if (integrityKey6 != Constants.guardValues[6]) {
            return;
        }
        cameraX -= n;
        if (cameraX < 0) {
            cameraX += n;
            return;
        }
        if (cameraX < tileWidth + (screenCols * tileWidth - canvas.getWidth() >> 1)) {
            cameraX = tileWidth + (screenCols * tileWidth - canvas.getWidth() >> 1);
            clampCamera();
            return;
        }
        clampCamera();
        int screenLeft = cameraX - screenCols / 2 * tileWidth;
        if (screenLeft >= tileWidth && screenLeft < mapCols * tileWidth - screenCols * tileWidth - tileWidth) {
            int newOffset = offsetX + n;
            if (newOffset > (canvas.getWidth() - screenCols * tileWidth) / 2) {
                int prevCol = firstCol - 1;
                if (prevCol >= 0) {
                    drawLeftColumn(prevCol);
                    offsetX = newOffset - (viewCols - screenCols) / 2 * tileWidth;
                }
            } else {
                offsetX = newOffset;
            }
        }
    }

    /** Сдвигает камеру вверх на один шаг; если выходит за границу — откатывает. */
    void moveUp(int n) {
        if (integrityKey1 != Constants.guardValues[1]) {
            return;
        }
        cameraY -= n;
        if (cameraY < 0) {
            cameraY += n;
            return;
        }
        if (cameraY < tileHeight + (mapRows * tileHeight - canvas.getHeight() >> 1)) {
            cameraY = tileHeight + (mapRows * tileHeight - canvas.getHeight() >> 1);
            clampCamera();
            return;
        }
        clampCamera();
        int screenTop = cameraY - mapRows / 2 * tileHeight;
        if (screenTop >= tileHeight && screenTop < mapRowCount * tileHeight - mapRows * tileHeight - tileHeight) {
            int newOffset = offsetY + n;
            if (newOffset > (canvas.getHeight() - mapRows * tileHeight) / 2) {
                int prevRow = firstRow - 1;
                if (prevRow >= 0) {
                    drawTopRow(prevRow);
                    offsetY = newOffset - tileHeight;
                }
            } else {
                offsetY = newOffset;
            }
        }
    }

    /** Сдвигает камеру вправо на один шаг; если выходит за границу — откатывает. */
    void moveRight(int n) {
        if (integrityKey1 != Constants.guardValues[1]) {
            return;
        }
        cameraX += n;
        if (cameraX > mapCols * tileWidth - tileWidth) {
            cameraX -= n;
            return;
        }
        if (cameraX + playerWidth > mapCols * tileWidth - tileWidth - (screenCols * tileWidth - canvas.getWidth() >> 1)) {
            cameraX = mapCols * tileWidth - tileWidth - playerWidth - (screenCols * tileWidth - canvas.getWidth() >> 1);
            clampCamera();
            return;
        }
        clampCamera();
        int screenLeft = cameraX - screenCols / 2 * tileWidth;
        if (screenLeft > tileWidth && screenLeft <= mapCols * tileWidth - screenCols * tileWidth - tileWidth) {
            int newOffset = offsetX - n;
            if (newOffset + viewCols * tileWidth < canvas.getWidth() - (canvas.getWidth() - screenCols * tileWidth) / 2) {
                int nextCol = firstCol + 1;
                if (nextCol + viewCols <= mapCols) {
                    drawRightColumn(nextCol);
                    offsetX = newOffset + tileWidth;
                }
            } else if (cameraX > scrollStartX) {
                offsetX = newOffset;
            }
        }
    }

    /** Сдвигает камеру вниз на один шаг; если выходит за границу — откатывает. */
    void moveDown(int n) {
        if (integrityKey4 != Constants.guardValues[4]) {
            return;
        }
        cameraY += n;
        if (cameraY > mapRowCount * tileHeight - tileHeight) {
            cameraY -= n;
            return;
        }
        if (cameraY + playerHeight > mapRowCount * tileHeight - tileHeight - (mapRows * tileHeight - canvas.getHeight() >> 1)) {
            cameraY = mapRowCount * tileHeight - playerHeight - tileHeight - (mapRows * tileHeight - canvas.getHeight() >> 1);
            clampCamera();
            return;
        }
        clampCamera();
        int screenTop = cameraY - mapRows / 2 * tileHeight;
        if (screenTop > tileHeight && screenTop <= mapRowCount * tileHeight - mapRows * tileHeight - tileHeight) {
            int newOffset = offsetY - n;
            if (newOffset + viewRows * tileHeight < canvas.getHeight() - (canvas.getHeight() - mapRows * tileHeight) / 2) {
                int nextRow = firstRow + 1;
                if (nextRow + viewRows <= mapRowCount) {
                    drawBottomRow(nextRow);
                    offsetY = newOffset + (viewRows - mapRows) / 2 * tileHeight;
                }
            } else if (cameraY > scrollStartY) {
                offsetY = newOffset;
            }
        }
    }

    int countItemsOfKind(int kind, Vector items) {
        if (integrityKey0 != Constants.guardValues[0]) {
            return 0;
        }
        int result = 0;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (((Item) items.elementAt(i)).id == kind) {
                result++;
            }
        }
        return result;
    }

    boolean hasQuestState(int id, boolean accepted, boolean completed) {
        if (integrityKey2 != Constants.guardValues[2]) {
            return false;
        }
        Vector vector = id < 100 ? mainQuests : sideQuests;

        int count = vector.size();
        for (int i = 0; i < count; i++) {
            Quest quest = (Quest) vector.elementAt(i);
            if (quest.id == id) {
                if (quest.accepted == accepted && quest.completed == completed) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    boolean isFloorKind(int type) {
        if (integrityKey2 != Constants.guardValues[2]) {
            return false;
        }
        switch (type) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 9:
            case 11:
            case 12:
            case 13:
            case 18:
            case 19:
            case 20:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                return true;
            default:
                return false;
        }
    }

    boolean isWaterKind(int type) {
        if (integrityKey7 != Constants.guardValues[7]) {
            return false;
        }
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 7:
            case 8:
            case 9:
            case 11:
            case 14:
            case 15:
            case 16:
            case 19:
            case 20:
                return true;
            default:
                return false;
        }
    }

    boolean isDoorKind(int type) {
        if (integrityKey5 != Constants.guardValues[5]) {
            return false;
        }
        switch (type) {
            case 4:
            case 13:
            case 14:
            case 23:
            case 30:
            case 31:
            case 32:
            case 33:
            case 35:
            case 36:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
                return true;
            default:
                return false;
        }
    }

    boolean isStairKind(int type) {
        if (integrityKey6 != Constants.guardValues[6]) {
            return false;
        }
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 19:
            case 20:
            case 21:
            case 27:
            case 28:
            case 29:
            case 35:
            case 36:
            case 37:
            case 38:
                return true;
            default:
                return false;
        }
    }

    boolean isOpenKind(int type) {
        if (integrityKey1 != Constants.guardValues[1]) {
            return false;
        }
        switch (type) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 13:
            case 15:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 28:
            case 29:
            case 32:
                return true;
            default:
                return false;
        }
    }

    boolean isItemKind(int type) {
        if (integrityKey2 != Constants.guardValues[2]) {
            return false;
        }
        switch (type) {
            case 18:
            case 22:
            case 23:
            case 24:
                return true;
            default:
                return false;
        }
    }

    /** Возвращает 1, если фигура не помещается на клетках карты при текущем filterMode, иначе 0. */
    int canPlaceShape(int x, int y, int shapeWidth, int shapeHeight, Creature creature) {
        if (integrityKey3 != Constants.guardValues[3]) {
            return 0;
        }
        int[][] cells = getCellRange(x, y, shapeWidth, shapeHeight);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i][0] < 1 || cells[i][0] >= mapCols - 1 || cells[i][1] < 1 || cells[i][1] >= mapRowCount - 1) {
                return 1;
            }
            byte tile = tileFlags[cells[i][0]][cells[i][1]];
            switch (filterMode) {
                case 1:
                    if (tile >= 8 && (tile < 50 || tile >= 68)) break;
                    return 1;

                case 2:
                    if (tile >= 50 && tile < 68) return 1;
                    break;

                case 3:
                    if (tile >= 6 && (tile < 50 || tile >= 68)) break;
                    return 1;

                case 4:
                    if (tile < 22 && tile != 10 && tile != 8) return 1;
                    break;

                case 5:
                    if (tile < 12) return 1;
                    break;

                case 6:
                    if (tile < 17) return 1;
                    break;

                default:
                    break;
            }
        }

        for (int i = 0; i < cells.length; i++) {
            if (cells[i][0] < 1 || cells[i][0] >= mapCols - 1 || cells[i][1] < 1 || cells[i][1] >= mapRowCount - 1) {
                return 1;
            }
            byte type = tileTypes[cells[i][0]][cells[i][1]];
            switch (filterMode) {
                case 1:
                    if (isFloorKind(type)) break;
                    return 1;

                case 2:
                    if (isStairKind(type)) break;
                    return 1;

                case 3:
                    if (isOpenKind(type)) break;
                    return 1;

                case 4:
                    if (isDoorKind(type)) break;
                    return 1;

                case 5:
                    if (isWaterKind(type)) break;
                    return 1;

                case 6:
                    if (isItemKind(type)) break;
                    return 1;

                default:
                    break;
            }
        }

        cells = null;
        return 0;
    }

    int tryMoveStep(int direction, int delta, int x, int y, Creature creature) {
        if (integrityKey3 != Constants.guardValues[3]) {
            return 0;
        }
        int nextX = x;
        int nextY = y;
        switch (direction) {
            case -1:
                nextX -= delta;
                break;
            case 0:
                nextY -= delta;
                break;
            case 1:
                nextX += delta;
                break;
            case 2:
                nextY += delta;
                break;
            default:
                break;
        }
        int[] fs = getFrameSize(creature);
        int hitboxX = getFrameWidth(creature) - fs[0];
        int hitboxY = getFrameHeight(creature) - fs[1];
        return canPlaceShape(nextX + hitboxX, nextY + hitboxY, fs[0], fs[1], creature);
    }

    /** Обрабатывает нажатие клавиши: меню, действие или шаг игрока со сдвигом камеры. */
    void handleAction(int code) {
        if (integrityKey5 != Constants.guardValues[5]) {
            return;
        }
        switch (code) {
            case -7:
                initFullMenu();
                resetMove(code);
                break;
            case -6:
                openMenu();
                resetMove(code);
                break;
            case -5:
            case 53:
                if (list != null) {
                    runPathStep();
                    resetMove(code);
                    break;
                }
                if (currentChest != null) {
                    openChest(currentChest);
                    resetMove(code);
                }
                break;
            case -4:
            case 54: {
                animFrame++;
                player.direction = 1;
                int result = tryMoveStep(1, 2, player.x, player.y, player);
                if (result == 99) {
                    player.stepCount++;
                    return;
                }
                if (result != 0) {
                    player.stepCount++;
                    if (tryMoveStep(1, 2, player.x,
                            (player.y + (getFrameHeight(player) - getFrameSize(player)[1])) / tileHeight * tileHeight - (getFrameHeight(player) - getFrameSize(player)[1]), player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveUp(2);
                        player.x += startx - cameraX;
                        player.y -= starty - cameraY;
                        return;
                    }
                    if (tryMoveStep(1, 2, player.x, (player.y + getFrameHeight(player)) / tileHeight * tileHeight - (getFrameHeight(player) - getFrameSize(player)[1]), player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveDown(2);
                        player.x += startx - cameraX;
                        player.y += cameraY - starty;
                        return;
                    }
                    return;
                }
                player.stepCount++;
                int startx = cameraX;
                int starty = cameraY;
                moveRight(2);
                player.x += cameraX - startx;
                player.y += cameraY - starty;
                if (player.stepCount > 1000) player.stepCount = 0;
                break;
            }
            case -3:
            case 52: {
                animFrame++;
                player.direction = -1;
                int result = tryMoveStep(-1, 2, player.x, player.y, player);
                if (result == 99) {
                    player.stepCount++;
                    return;
                }
                if (result != 0) {
                    player.stepCount++;
                    if (tryMoveStep(-1, 2, player.x,
                            (player.y + (getFrameHeight(player) - getFrameSize(player)[1])) / tileHeight * tileHeight - (getFrameHeight(player) - getFrameSize(player)[1]), player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveUp(2);
                        player.x += startx - cameraX;
                        player.y -= starty - cameraY;
                        return;
                    }
                    if (tryMoveStep(-1, 2, player.x, (player.y + getFrameHeight(player)) / tileHeight * tileHeight - (getFrameHeight(player) - getFrameSize(player)[1]), player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveDown(2);
                        player.x += startx - cameraX;
                        player.y += cameraY - starty;
                        return;
                    }
                    return;
                }
                player.stepCount++;
                int startx = cameraX;
                int starty = cameraY;
                moveLeft(2);
                player.x -= startx - cameraX;
                player.y += cameraY - starty;
                if (player.stepCount > 1000) player.stepCount = 0;
                break;
            }
            case -2:
            case 56: {
                animFrame++;
                player.direction = 2;
                int result = tryMoveStep(2, 2, player.x, player.y, player);
                if (result == 99) {
                    player.stepCount++;
                    return;
                }
                if (result != 0) {
                    player.stepCount++;
                    if (tryMoveStep(2, 2, player.x / tileWidth * tileWidth, player.y, player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveLeft(2);
                        player.x -= startx - cameraX;
                        player.y += cameraY - starty;
                        return;
                    }
                    if (tryMoveStep(2, 2, (player.x + getFrameWidth(player)) / tileWidth * tileWidth, player.y, player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveRight(2);
                        player.x += cameraX - startx;
                        player.y += cameraY - starty;
                        return;
                    }
                    return;
                }
                player.stepCount++;
                int startx = cameraX;
                int starty = cameraY;
                moveDown(2);
                player.x += startx - cameraX;
                player.y += cameraY - starty;
                if (player.stepCount > 1000) player.stepCount = 0;
                break;
            }
            case -1:
            case 50: {
                animFrame++;
                player.direction = 0;
                int result = tryMoveStep(0, 2, player.x, player.y, player);
                if (result == 99) {
                    player.stepCount++;
                    return;
                }
                if (result != 0) {
                    player.stepCount++;
                    if (tryMoveStep(0, 2, player.x / tileWidth * tileWidth, player.y, player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveLeft(2);
                        player.x -= startx - cameraX;
                        player.y += cameraY - starty;
                        return;
                    }
                    if (tryMoveStep(0, 2, (player.x + getFrameWidth(player)) / tileWidth * tileWidth, player.y, player) == 0) {
                        int startx = cameraX;
                        int starty = cameraY;
                        moveRight(2);
                        player.x += cameraX - startx;
                        player.y += cameraY - starty;
                        return;
                    }
                    return;
                }
                player.stepCount++;
                int startx = cameraX;
                int starty = cameraY;
                moveUp(2);
                player.x += startx - cameraX;
                player.y -= starty - cameraY;
                if (player.stepCount > 1000) player.stepCount = 0;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Открывает сундук ключом (#129) из инвентаря. Без ключа — отказ.
     * Расходует один ключ и кладёт содержимое сундука в нужный список.
     */
    void openChest(Holder chest) {
        if (integrityKey5 != Constants.guardValues[5]) {
            return;
        }
        Item content = chest.contents;
        int count = failedNodes.size();
        Item key = null;
        for (int k = 0; k < count; k++) {
            Item item = (Item) failedNodes.elementAt(k);
            if (item.id == 129) {
                key = item;
                break;
            }
        }

        if (key == null) {
            queueMessage("Нет ключа,нельзя открыть сундук");
            return;
        }
        key.count--;
        if (key.count <= 0) {
            failedNodes.removeElement(key);
            queueMessage("Открытый ключом");
        }
        String message;
        if (content == null) {
            message = "Ничего";
        } else {
            message = new StringBuffer().append("Быть ").append(Item.getName(content.id, this)).append(" !")
                    .toString();
            getList(Item.getType(content.id, this)).addElement(content);
        }

        queueMessage(message);
        if (currentChest.id != -1) {
            deadUnits.addElement(new StringBuffer().append("").append(currentChest.id).toString());
        }
        bag.removeElement(currentChest);
        currentChest = null;
    }

    /** Запускает следующий сегмент сценария из list, если он есть. */
    void runPathStep() {
        if (integrityKey3 != Constants.guardValues[3]) {
            return;
        }
        if (list != null && list.size() > 0) {
            segmentIndex = 2;
            backupList = nextPathSegment();
            if (backupList != null) {
                String entry = new StringBuffer().append(screenId).append("@0").toString();
                screenHistory.addElement(entry);
                processPath(backupList);
            }
            return;
        }
    }

    /** Берёт следующий сегмент из list и увеличивает segmentIndex. */
    Vector nextPathSegment() {
        if (integrityKey2 != Constants.guardValues[2]) {
            return null;
        }
        Vector nextAction = null;
        if (list != null) {
            int size = list.size();
            if (segmentIndex < size) {
                nextAction = (Vector) list.elementAt(segmentIndex);
                segmentIndex++;
            }
        }
        return nextAction;
    }

    /** Направление от одного существа к другому по большей из разностей координат. */
    int compareDirection(Creature from, Creature to) {
        if (integrityKey5 != Constants.guardValues[5]) {
            return 0;
        }
        if (Math.abs(from.x - to.x) < Math.abs(from.y - to.y)) {
            int by = to.y - from.y;
            return by < 0 ? 2 : 0;
        }
        int dx = to.x - from.x;
        return dx < 0 ? 1 : -1;
    }

    /** Поворачивает существо по направлению от игрока к нему. */
    void faceTowards(Building building) {
        if (integrityKey7 != Constants.guardValues[7]) {
            return;
        }
        if (building == player) return;
        building.direction = compareDirection(player, building);
    }

    /** Выполняет команды списка по порядку, пока состояние холста не станет 1. */
    void processPath(Vector path) {
        if (integrityKey3 != Constants.guardValues[3]) {
            return;
        }
        if (path == null) return;
        int size = path.size();
        for (int i = 0; i < size; i++) {
            if (canvas.state == 1) {
                return;
            }
            Screen command = (Screen) path.elementAt(i);
            command.running = true;
            dispatchCommand(command);
        }
    }

    public void resetMove(int code) {
        if (integrityKey6 != Constants.guardValues[6]) {
            return;
        }
        keyCode = -99;
        if (player != null) player.stepCount = 0;
    }

    /** Рисует поверх экрана текущее сообщение в рамке. */
    static void drawMessageBox(Graphics g) {
        if (integrityKey6 != Constants.guardValues[6]) {
            return;
        }
        if (message == null) {
            return;
        }
        int go = g.getColor();

        int width = canvas.getWidth();

        int lineHeight = GameCanvas.font.getHeight();
        if (messageLines2 == null) {
            messageLines2 = wrapText(message, width - 30);
        }
        int total = messageLines2.length * lineHeight;
        int y = canvas.getHeight() - (total + 10) >> 1;
        int ty = y + 3;
        if (screenId == 8) {
            drawFramedPanel(g, 0, y, width, total + 5, 100, 0, 0, 250, -1, -1, 5, 2, true);
        } else {
            drawFramedPanel(g, 0, y, width, total + 5, 0, 0, 100, -1, -1, 250, 5, 2, true);
        }
        g.setColor(textRed, textGreen, textBlue);
        for (int l = 0; l < messageLines2.length; l++) {
            g.drawString(messageLines2[l], canvas.getWidth() - GameCanvas.font.stringWidth(messageLines2[l]) >> 1, ty, 0);
            ty += lineHeight;
        }
        drawArrows(g, true, true);
        g.setColor(go);
    }

    /** Заливает центральную область экрана случайно чёрным или белым цветом. */
    void drawFlash(Graphics g) {
        if (integrityKey1 != Constants.guardValues[1]) {
            return;
        }
        int color = g.getColor();
        if (GameMidlet.randomInt(random, 2) == 0) {
            g.setColor(0, 0, 0);
        } else {
            g.setColor(255, 255, 255);
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight() / 3 * 2;
        g.fillRect(canvas.getWidth() - width >> 1, canvas.getHeight() - height >> 1, width, height);
        g.setColor(color);
    }
	static int fadeRed, fadeBlue;
	static String[] messageLines2;

	int caughtCount = 0;
	static int animTick;
	int cameraLimit;
	static Image cursorImage4;
	Image iconImage = null;
	Unit activeFighter;
	Unit enemyFighter;
	Vector benchMembers = new Vector();
	String[] menuLabels = null;
	int[] cardCosts = null;
	int elapsed = 0;
	Vector highlightRects = null;
	String[] footerLines = null;
	int footerSelected = 0;
	Vector doneNodes = new Vector();

	void drawSelectBox(Graphics graphics) {
		if (checkValue1 != Constants.guardValues[1]) {
			return;
		}
		int width = canvas.getWidth();
		int height = GameCanvas.font.getHeight();
		if (footerLines == null) {
			return;
		}
		if (messageLines2 == null) {
			if (message == null) {
				return;
			}
			messageLines2 = wrapText(message, width - 10);
		}
		int boxH = messageLines2.length * height + 10 + 5 + footerLines.length * height;
		int boxY = (canvas.getWidth() - width) >> 1;
		int boxX = (canvas.getHeight() - boxH) >> 1;
		drawFramedPanel(graphics, boxY, boxX, width, boxH, 0, 0, 100, -1, -1, 200, 3, 3, true);
		int textColorOld = graphics.getColor();
		graphics.setColor(fadeRed, fadeGreen, fadeBlue);
		boxX += 5;
		for (int lineIndex = 0; lineIndex < messageLines2.length; lineIndex++) {
			graphics.drawString(messageLines2[lineIndex], (canvas.getWidth() - GameCanvas.font.stringWidth(messageLines2[lineIndex])) >> 1, boxX, 0);
			boxX += height;
		}
		boxX += 5;
		for (int linexx = 0; linexx < footerLines.length; linexx++) {
			int xmx = (canvas.getWidth() - (GameCanvas.font.stringWidth(footerLines[linexx]) - 20)) >> 1;
			graphics.drawString(footerLines[linexx], xmx, boxX, 0);
			if (linexx == footerSelected) {
				graphics.drawImage(cursorImage4, xmx - 20 + ((animTick / 3) % 2), boxX, 0);
			}
			boxX += height;
		}
		graphics.setColor(textColorOld);
	}

	void drawHighlights(Graphics graphics) {
		if (battleGate != Constants.guardValues[0]) {
			return;
		}
		int size = highlightRects.size();
		for (int i = 0; i < size; i++) {
			int[] rect = (int[]) highlightRects.elementAt(i);
			if (rect[5] == 0) {
				graphics.setColor(0, 0, 255);
			} else {
				graphics.setColor(255, 255, 0);
			}
			graphics.fillRect(rect[0], rect[1], rect[2], rect[3]);
		}
	}

	boolean isSelectable(Unit fighterObj) {
		if (checkValue2 != Constants.guardValues[2]) {
			return false;
		}
		if (fighterObj != null && fighterObj.visible) {
			if (fighterObj != activeFighter && fighterObj != enemyFighter) {
				return true;
			}
			return false;
		}
		return false;
	}

	int countFilledSlots(Unit fighterObj) {
		if (checkValue2 != Constants.guardValues[2]) {
			return 0;
		}
		int count = 0;
		for (int slotIndex = 0; slotIndex < fighterObj.slots.length; slotIndex++) {
			if (fighterObj.slots[slotIndex][0] != -1) {
				count++;
			}
		}
		return count;
	}

	String levelName(int levelIndex) {
		if (checkValue2 != Constants.guardValues[2]) {
			return null;
		}
		String name = "";
		switch (levelIndex) {
		case 1: {
			name = "";
			break;
		}
		case 2: {
			name = "\u041f\u0440\u043e\u043c\u0435\u0436\u0443\u0442\u043e\u0447\u043d\u044b\u0435";
			break;
		}
		case 3: {
			name = "\u0412\u044b\u0441\u043e\u043a\u0438\u0439";
			break;
		}
		}
		return name;
	}

	void drawMagicList(Graphics graphics, Unit fighterObj, int slotOverage) {
		if (checkValue5 != Constants.guardValues[5]) {
			return;
		}
		int savedColor = graphics.getColor();
		graphics.setColor(255, 255, 255);
		int items = countFilledSlots(fighterObj);
		int rowHeight = 20;
		int contentH = 80;
		int contentW = canvas.getWidth() - 20;
		int contentX = (canvas.getWidth() - contentW) / 2;
		int contentY = (canvas.getHeight() - contentH) / 2;

		drawFramedPanel(graphics, contentX, contentY - rowHeight, contentW, rowHeight, 100, 0, 100,
				255, 100, 100, 2, 2, true);
		drawStatusRow(graphics, contentX + 10, contentY - rowHeight + 3, fighterObj.agility,
				fighterObj.lastAgility, 4);
		drawFramedPanel(graphics, contentX, contentY, contentW, contentH, 100, 0, 100, 255, 100,
				100, 2, 2, false);

		if (items > 0) {
			int rowH = GameCanvas.font.getHeight();
			int visible = contentH / rowH;
			int firstIdx = 0, lastIdx = 0;
			if (slotOverage < visible) {
				firstIdx = 0;
				lastIdx = ((firstIdx + visible < items) ? (firstIdx + visible) : items);
			} else {
				firstIdx = slotOverage - (visible - 1);
				lastIdx = ((firstIdx + visible < items) ? (firstIdx + visible) : items);
			}
			int textY = contentY + 3;
			for (int idx = firstIdx; idx < lastIdx; idx++) {
				int slotId = fighterObj.slots[idx][0];
				if (slotOverage == idx) {
					graphics.drawImage(cursorImage4, contentX + animTick / 6 % 2 * 3,
							textY + (rowH - cursorImage4.getHeight()) / 2, 0);
				}
				String label = MagicPlayer.getMagicString(slotId, this) + " " + levelName(fighterObj.slots[idx][1]);
				graphics.setColor(MagicPlayer.getColor(MagicPlayer.getLevelGroup(slotId)));
				graphics.drawString(label, contentX + 18, textY, 0);
				textY += rowH;
			}
			if (firstIdx > 0) {
				GameMidlet.drawFrame(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY - 6 - animTick / 6 % 2 * 2, 14, 8, 0);
			}
			if (lastIdx < items) {
				GameMidlet.drawFrame(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY + contentH - 4 - animTick / 6 % 2 * 2, 14, 8, 1);
			}
		} else {
			String noItemMsg = "\u041d\u0435\u0442 \u043c\u0430\u0433\u0438\u0438";
			graphics.drawString(noItemMsg, contentX + ((contentW - GameCanvas.font.stringWidth(noItemMsg)) >> 1), contentY + 20, 0);
		}
		graphics.setColor(savedColor);
		drawArrows(graphics, true, true);
	}

	void drawBenchList(Graphics graphics) {
		if (checkValue1 != Constants.guardValues[1]) {
			return;
		}
		int savedColor = graphics.getColor();
		graphics.setColor(255, 255, 255);
		int items = benchMembers.size();
		int contentH = 80;
		int contentW = canvas.getWidth() - 20;
		int contentX = (canvas.getWidth() - contentW) / 2;
		int contentY = (canvas.getHeight() - contentH) / 2;

		drawFramedPanel(graphics, contentX, contentY, contentW, contentH, 100, 0, 100, 255, 100,
				100, 2, 2, true);

		if (items > 0) {
			int rowH = GameCanvas.font.getHeight();
			int visible = contentH / rowH;
			int firstIdx = 0, lastIdx = 0;
			if (this.selectedIndex < visible) {
				firstIdx = 0;
				lastIdx = ((firstIdx + visible < items) ? (firstIdx + visible) : items);
			} else {
				firstIdx = this.selectedIndex - (visible - 1);
				lastIdx = ((firstIdx + visible < items) ? (firstIdx + visible) : items);
			}
			int textY = contentY + 3;
			for (int idx = firstIdx; idx < lastIdx; idx++) {
				Unit fighterObj = ((Unit) benchMembers.elementAt(idx));
				if (this.selectedIndex == idx) {
					graphics.drawImage(cursorImage4, contentX + animTick / 6 % 2 * 3,
							textY + (rowH - cursorImage4.getHeight()) / 2, 0);
				}
				String label = getDisplayName(fighterObj, false) + "(" + Unit.loadName(fighterObj.index, this) + ") LV:" + fighterObj.turnCount;
				if (isSelectable(fighterObj)) {
					graphics.setColor(255, 255, 255);
				} else {
					graphics.setColor(200, 200, 200);
				}
				graphics.drawString(label, contentX + 18, textY, 0);
				textY += rowH;
			}
			if (firstIdx > 0) {
				GameMidlet.drawFrame(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY - 6 - animTick / 6 % 2 * 2, 14, 8, 0);
			}
			if (lastIdx < items) {
				GameMidlet.drawFrame(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY + contentH - animTick / 6 % 2 * 2, 14, 8, 1);
			}
		} else {
			String noItemMsg = "\u041d\u0438\u0447\u0435\u0433\u043e";
			graphics.drawString(noItemMsg, contentX + ((contentW - GameCanvas.font.stringWidth(noItemMsg)) >> 1), contentY + 20, 0);
		}
		graphics.setColor(savedColor);
		drawArrows(graphics, true, true);
	}

	void drawMonMenu(Graphics graphics) {
		if (checkValue4 != Constants.guardValues[4]) {
			return;
		}
		int textHeight = GameCanvas.font.getHeight();
		int contentWidth = GameCanvas.font.stringWidth("\u0417\u0430\u043c\u0435\u043d\u0430 \u043f\u043e\u043a\u0435\u043c\u043e\u043d\u0430") + 40;
		int contentHeight = (monMenuOptions.length * textHeight) + 10;
		int contentX = (canvas.getWidth() - contentWidth) >> 1;
		int contentY = (canvas.getHeight() - contentHeight) >> 1;
		drawDialogBox(graphics, monMenuOptions, contentX, contentY, contentWidth, contentHeight, menuIndex);
		drawArrows(graphics, true, true);
	}

	void enterQuestTextState(int selectedIndex) {
		if (battleGate != Constants.guardValues[0]) {
			return;
		}
		elapsed = selectedIndex;
		String bufferName = String.valueOf(screenId) + "@" + "0" + "";
		screenHistory.addElement(bufferName);
		screenId = 41;
		HeroScreen.lines = null;
	}

	void enterMainQuestsState() {
		if (checkValue6 != Constants.guardValues[6]) {
			return;
		}
		String bufferName = String.valueOf(screenId) + "@" + "0" + "";
		screenHistory.addElement(bufferName);
		screenId = 39;
		menuIndex = 0;
	}

	void enterSideQuestsState() {
		if (checkValue6 != Constants.guardValues[6]) {
			return;
		}
		String bufferName = String.valueOf(screenId) + "@" + "0";
		screenHistory.addElement(bufferName);
		screenId = 40;
		menuIndex = 0;
	}

	/** The monster's four magic slots are full: screen 37 picks the magic that the new one replaces. */
	void enterReplaceState() {
		String bufferName = String.valueOf(screenId) + "@" + "0";
		screenHistory.addElement(bufferName);
		screenId = 37;
		cursorY2 = 0;
	}

	void startAction(Unit fighterObj) {
		if (checkValue7 != Constants.guardValues[7]) {
			return;
		}
		if (currentAction == null) {
			currentAction = new HeroScreen(this);
		}
		currentAction.hero = fighterObj;
		String bufferName = String.valueOf(screenId) + "@" + "0" + "";
		screenHistory.addElement(bufferName);
		screenId = 20;
		currentAction.tab = 0;
		currentAction.portrait = Unit.loadImage(fighterObj.index, this);
	}

	void finishAction() {
		if (checkValue3 != Constants.guardValues[3]) {
			return;
		}
		currentAction.clearImages();
		currentAction = null;
		popState();
	}

	void drawMainMenu(Graphics graphics) {
		if (checkValue4 != Constants.guardValues[4]) {
			return;
		}
		if (screenId == 21) {
			paintScene(graphics);
		} else if (screenId == 99) {
			WorldMap.mapInstance.drawMap(graphics);
		}
		int contentWidth = GameCanvas.font.stringWidth(mainMenuOptions[0]) + 40;
		int contentHeight = (GameCanvas.font.getHeight() * mainMenuOptions.length) + 10;
		int contentX = (canvas.getWidth() - contentWidth) >> 1;
		int contentY = (canvas.getHeight() - contentHeight) >> 1;
		drawDialogBox(graphics, mainMenuOptions, contentX, contentY, contentWidth, contentHeight, selectedIndex);
		drawArrows(graphics, true, true);
	}

	void drawPartyList(Graphics graphics) {
		if (checkValue5 != Constants.guardValues[5]) {
			return;
		}
		drawBackground(graphics);
		int colorOld = graphics.getColor();
		graphics.setColor(255, 255, 255);

		int rowHeight = GameCanvas.font.getHeight();

		int headerHeight = 20;
		drawFramedPanel(graphics, 0, 0, canvas.getWidth(), headerHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
		int members_total = units.size();
		String headerMsg = "\u0417\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u043e" + members_total + "/" + 100 + " \u041c\u0435\u0441\u0442";
		graphics.drawString(headerMsg, (canvas.getWidth() - GameCanvas.font.stringWidth(headerMsg)) >> 1,
				(headerHeight - rowHeight) / 2, 0);

		int visibleItems = units.size();
		int findHeight = canvas.getHeight() - headerHeight - 40 - 5;
		int contentW = canvas.getWidth() - 20;
		int contentX = (canvas.getWidth() - contentW) / 2;
		int contentY = headerHeight + 2;
		drawFramedPanel(graphics, contentX, contentY, contentW, findHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);

		if (visibleItems > 0) {
			int rowH = rowHeight;
			int vis = findHeight / rowHeight;
			int firstIdx = 0, lastIdx = 0;

			if (this.cursor < vis) {
				firstIdx = 0;
				lastIdx = ((firstIdx + vis < visibleItems) ? (firstIdx + vis) : visibleItems);
			} else {
				firstIdx = this.cursor - (vis - 1);
				lastIdx = ((firstIdx + vis < visibleItems) ? (firstIdx + vis) : visibleItems);
			}

			int textY = contentY + 3;
			int partyRank = firstIdx;
			for (int idx = firstIdx; idx < lastIdx; idx++) {
				Unit fighterObj = ((Unit) units.elementAt(idx));
				if (this.cursor == idx && screenId == 22) {
					graphics.drawImage(cursorImage4, contentX + animTick / 6 % 2 * 3,
							textY + (rowH - cursorImage4.getHeight()) / 2, 0);
				}
				String label = getDisplayName(fighterObj, false) + "(" + Unit.loadName(fighterObj.index, this) + ") LV:" + fighterObj.turnCount;
				if (isSelectable(fighterObj)) {
					if (equippedCard == fighterObj) {
						graphics.setColor(255, 255, 0);
					} else {
						if (partyRank < 5) {
							graphics.setColor(255, 0, 0);
						} else {
							graphics.setColor(255, 255, 255);
						}
					}
					partyRank++;
				} else {
					if (equippedCard == fighterObj) {
						graphics.setColor(255, 255, 0);
					} else {
						graphics.setColor(200, 200, 200);
					}
				}
				graphics.drawString(label, contentX + 18, textY, 0);
				textY += rowH;
			}
			if (firstIdx > 0) {
				GameMidlet.drawFrame(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY - 6 - animTick / 6 % 2 * 2, 14, 8, 0);
			}
			if (lastIdx < visibleItems) {
				GameMidlet.drawFrame(graphics, arrowImage2, (canvas.getWidth() - 14) >> 1, contentY + findHeight - animTick / 6 % 2 * 2, 14, 8, 1);
			}
		} else {
			String noItemMsg = "\u041d\u0435\u0442";
			graphics.drawString(noItemMsg, contentX + ((contentW - GameCanvas.font.stringWidth(noItemMsg)) >> 1), contentY + 20, 0);
		}

		int footerH = 40;
		drawFramedPanel(graphics, 0, canvas.getHeight() - footerH, canvas.getWidth(), footerH, 100, 0, 100, 255, 100, 100, 2, 2, true);
		String[] lines = wrapText("\u041a\u0440\u0430\u0441\u043d\u043e\u0435 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435,\u0431\u0443\u0434\u0435\u0442 \u0443\u0447\u0430\u0441\u0442\u0432\u043e\u0432\u0430\u0442\u044c \u0432 \u0431\u0438\u0442\u0432\u0430\u0445", canvas.getWidth() - 10);
		int textY = canvas.getHeight() - footerH + 5;
		graphics.setColor(255, 255, 255);
		for (int linexx = 0; linexx < lines.length; linexx++) {
			graphics.drawString(lines[linexx], 5, textY, 0);
			textY += rowHeight;
		}

		graphics.setColor(colorOld);
		drawArrows(graphics, true, true);
	}

	boolean removeItem(Unit fighterObj, int slotId) {
		if (checkValue1 != Constants.guardValues[1]) {
			return false;
		}
		Item item = null;
		switch (slotId) {
		case 0: {
			item = fighterObj.itemSlot1;
			fighterObj.itemSlot1 = null;
			break;
		}
		case 1: {
			item = fighterObj.itemSlot2;
			fighterObj.itemSlot2 = null;
			break;
		}
		case 2: {
			item = fighterObj.itemSlot3;
			fighterObj.itemSlot3 = null;
			break;
		}
		}
		fighterObj.refresh();

		if (item != null) {
			getList(slotId).addElement(item);
		}
		return true;
	}

	boolean swapItem(Unit fighterObj, Item item) {
		if (checkValue1 != Constants.guardValues[1]) {
			return false;
		}
		if (item.count > 0 && Item.isEquipment(item.id, this)) {
			int slotSerial = Item.getType(item.id, this);
			Item swapVictim = null;
			switch (slotSerial) {
			case 0: {
				swapVictim = fighterObj.itemSlot1;
				fighterObj.itemSlot1 = item;
				break;
			}
			case 1: {
				swapVictim = fighterObj.itemSlot2;
				fighterObj.itemSlot2 = item;
				break;
			}
			case 2: {
				swapVictim = fighterObj.itemSlot3;
				fighterObj.itemSlot3 = item;
				break;
			}
			}
			fighterObj.refresh();
			Vector list = getList(slotSerial);
			list.removeElement(item);
			if (swapVictim != null) {
				list.addElement(swapVictim);
			}
			return true;
		}
		return false;
	}

	void drawMenu(Graphics graphics) {
		if (checkValue4 != Constants.guardValues[4]) {
			return;
		}
		if (screenId != 29 && screenId != 30) {
			drawPartyList(graphics);
		} else {
			paintPartyDetails(graphics);
		}

		int contentWidth = GameCanvas.font.stringWidth("1234") + 40;
		for (int i = 0; i < extraLabels.length; i++) { // as wide as its longest entry ("Учитывая оборудование")
			contentWidth = Math.max(contentWidth, GameCanvas.font.stringWidth(extraLabels[i]) + 40);
		}
		int textHeight = GameCanvas.font.getHeight();
		int contentHeight = (extraLabels.length * textHeight) + 10;
		int contentX = (canvas.getWidth() - contentWidth) >> 1;
		int contentY = (canvas.getHeight() - contentHeight) >> 1;
		drawDialogBox(graphics, extraLabels, contentX, contentY, contentWidth, contentHeight, menuIndex);
		drawArrows(graphics, true, true);
	}

	int countSelected() {
		if (checkValue7 != Constants.guardValues[7]) {
			return 0;
		}
		int count = 0;
		for (int selectedIndex = 1; selectedIndex < visitedTypes.length; selectedIndex++) {
			if (visitedTypes[selectedIndex] == 1) {
				count++;
			}
		}
		return count;
	}
    int flowState = 0;
    boolean autoMode = false;
    int drawMode;
    static Random rand;
    int rowCount;
    Unit evolvingPokemon;
    int actionDelay = 15;
    int timer = 0;
    int[][] frameRects18 = (int[][]) null;
    Image ballImage = null;

    void paintPokedex(Graphics g) {
        if(checkValue1 != Constants.guardValues[1]) {
            return;
        }

        int oldColor = g.getColor();
        this.drawBackground(g);
        g.setColor(255, 255, 255);
        int lineHeight = GameCanvas.font.getHeight();
        int headerHeight = 20;
        this.drawFramedPanel(g, 0, 0, canvas.getWidth(), headerHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        String title = "\u041f\u043e\u043a\u0435\u043c\u043e\u043d\u044b " + this.countSelected() * 100 / (this.visitedTypes.length - 1) + "%";
        g.drawString(title, (canvas.getWidth() - GameCanvas.font.stringWidth(title)) / 2, (headerHeight - lineHeight) / 2, 0);
        int listHeight = canvas.getHeight() / 3 * 2;
        int listWidth = canvas.getWidth() - 20;
        int listX = (canvas.getWidth() - listWidth) / 2;
        int listY = (canvas.getHeight() - listHeight) / 3 * 2;
        this.drawFramedPanel(g, listX, listY, listWidth, listHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        int visibleRows = listHeight / lineHeight;
        // number of Pokedex entries
        int total = 168;
        int first;
        int end;
        if(this.cursor < visibleRows) {
            first = 0;
            end = first + visibleRows < total?first + visibleRows:total;
        } else {
            first = this.cursor - (visibleRows - 1);
            end = first + visibleRows < total?first + visibleRows:total;
        }

        int rowY = listY + 3;

        for(int index = first; index < end; ++index) {
            if(this.cursor == index) {
                g.drawImage(cursorImage4, listX + animTick / 6 % 2 * 3, rowY + (lineHeight - cursorImage4.getHeight()) / 2, 0);
            }

            String label = index + 1 + ":";
            String text;
            if(this.visitedTypes[index + 1] == 0) {
                g.setColor(255, 255, 255);
                text = label + "??\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439??";
            } else {
                g.setColor(MagicPlayer.getColor(Unit.computeStat(index + 1, this)));
                text = label + "" + Unit.loadName(index + 1, this);
            }

            text = text + " " + Unit.getKindName(Unit.loadMonsterValue(index + 1, this));
            g.drawString(text, listX + 3 + (listWidth - GameCanvas.font.stringWidth(text)) / 2, rowY, 0);
            rowY += lineHeight;
        }

        if(first > 0) {
            GameMidlet.drawFrame(g, arrowImage2, canvas.getWidth() - 14 >> 1, listY - 6 - animTick / 6 % 2 * 2, 14, 8, 0);
        }

        if(end < total) {
            GameMidlet.drawFrame(g, arrowImage2, canvas.getWidth() - 14 >> 1, listY + listHeight - animTick / 6 % 2 * 2, 14, 8, 1);
        }

        g.setColor(oldColor);
        this.drawArrows(g, true, true);
    }

    void paintPokedexEntry(Graphics g) {
        if(checkValue5 != Constants.guardValues[5]) {
            return;
        }

        this.drawBackground(g);
        int lineHeight = GameCanvas.font.getHeight();
        String name = Unit.loadName(this.cursor + 1, this);
        int titleHeight = 20;
        int titleWidth = GameCanvas.font.stringWidth(name) + 10;
        int titleX = canvas.getWidth() - titleWidth >> 1;
        int titleY = 0;
        this.drawFramedPanel(g, titleX, titleY, titleWidth, titleHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        int oldColor = g.getColor();
        g.setColor(255, 255, 255);
        g.drawString(name, titleX + 5, titleY + (titleHeight - lineHeight) >> 1, 0);
        int boxWidth = 100;
        int boxHeight = 100;
        this.drawFramedPanel(g, canvas.getWidth() - boxWidth >> 1, canvas.getHeight() - boxHeight >> 1, boxWidth, boxHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        g.drawImage(this.leftCardImage, (canvas.getWidth() - this.leftCardImage.getWidth()) / 2, (canvas.getHeight() - this.leftCardImage.getHeight()) / 2, 0);
        g.setColor(oldColor);
        this.drawArrows(g, true, true);
    }

    void paintPartyDetails(Graphics g) {
        if(checkValue7 != Constants.guardValues[7]) {
            return;
        }

        this.drawBackground(g);
        int oldColor = g.getColor();
        g.setColor(255, 255, 255);
        int lineHeight = GameCanvas.font.getHeight();
        int size = this.units.size();
        int footerHeight = lineHeight * 3 + 5;
        int listHeight = canvas.getHeight() - footerHeight - 5;
        int listWidth = canvas.getWidth() - 20;
        int listX = (canvas.getWidth() - listWidth) / 2;
        int listY = 2;
        this.drawFramedPanel(g, listX, listY, listWidth, listHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        if(size > 0) {
            int visibleRows = listHeight / lineHeight;
            int total = size;
            int first;
            int end;
            if(this.cursor < visibleRows) {
                first = 0;
                end = first + visibleRows < total?first + visibleRows:total;
            } else {
                first = this.cursor - (visibleRows - 1);
                end = first + visibleRows < total?first + visibleRows:total;
            }

            int rowY = listY + 3;

            for(int index = first; index < end; ++index) {
                Unit pokemon = (Unit)this.units.elementAt(index);
                if(this.cursor == index && (screenId == 27 || screenId == 28)) {
                    g.drawImage(cursorImage4, listX + animTick / 6 % 2 * 3, rowY + (lineHeight - cursorImage4.getHeight()) / 2, 0);
                }

                String text = this.getDisplayName(pokemon, false) + "(" + Unit.loadName(pokemon.index, this) + ") LV:" + pokemon.turnCount;
                g.setColor(MagicPlayer.getColor(Unit.computeStat(pokemon.index, instance)));
                g.drawString(text, listX + 18, rowY, 0);
                rowY += lineHeight;
            }

            if(first > 0) {
                GameMidlet.drawFrame(g, arrowImage2, canvas.getWidth() - 14 >> 1, listY - 6 - animTick / 6 % 2 * 2, 14, 8, 0);
            }

            if(end < total) {
                GameMidlet.drawFrame(g, arrowImage2, canvas.getWidth() - 14 >> 1, listY + listHeight - animTick / 6 % 2 * 2, 14, 8, 1);
            }
        } else {
            String text = "\u041d\u0435\u0442";
            g.drawString(text, listX + (listWidth - GameCanvas.font.stringWidth(text) >> 1), listY + 20, 0);
        }

        int footerY = canvas.getHeight() - footerHeight;
        this.drawFramedPanel(g, 0, footerY, canvas.getWidth(), footerHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        if(size > 0) {
            footerY += 3;
            Unit selected = (Unit)this.units.elementAt(this.cursor);
            g.setColor(255, 255, 255);
            int textX = 3;
            g.drawString("\u0410\u043c\u0443\u043b\u0435\u0442\u044b", textX, footerY, 0);
            textX += 5;
            textX += GameCanvas.font.stringWidth("\u0410\u043c\u0443\u043b\u0435\u0442\u044b:");
            if(selected.itemSlot1 != null) {
                GameMidlet.drawFrame(g, Item.getIcon(selected.itemSlot1.id, this), textX, footerY, 16, 16, Item.getIconFrame(selected.itemSlot1.id, this));
                textX += 18;
                g.drawString(Item.getName(selected.itemSlot1.id, this), textX, footerY, 0);
            } else {
                g.drawString("\u041d\u0435\u0442 \u0448\u043c\u043e\u0442\u0430", textX, footerY, 0);
            }

            textX = 3;
            footerY += lineHeight;
            g.drawString("\u041e\u0434\u0435\u0436\u0434\u0430", textX, footerY, 0);
            textX += 5;
            textX += GameCanvas.font.stringWidth("\u041e\u0434\u0435\u0436\u0434\u0430:");
            if(selected.itemSlot2 != null) {
                GameMidlet.drawFrame(g, Item.getIcon(selected.itemSlot2.id, this), textX, footerY, 16, 16, Item.getIconFrame(selected.itemSlot2.id, this));
                textX += 18;
                g.drawString(Item.getName(selected.itemSlot2.id, this), textX, footerY, 0);
            } else {
                g.drawString("\u041d\u0435\u0442 \u0448\u043c\u043e\u0442\u0430", textX, footerY, 0);
            }

            textX = 3;
            footerY += lineHeight;
            g.drawString("\u041a\u0440\u0438\u0441\u0442\u0430\u043b\u044b", textX, footerY, 0);
            textX += 5;
            textX += GameCanvas.font.stringWidth("\u041a\u0440\u0438\u0441\u0442\u0430\u043b\u044b:");
            if(selected.itemSlot3 != null) {
                GameMidlet.drawFrame(g, Item.getIcon(selected.itemSlot3.id, this), textX, footerY, 16, 16, Item.getIconFrame(selected.itemSlot3.id, this));
                textX += 18;
                g.drawString(Item.getName(selected.itemSlot3.id, this), textX, footerY, 0);
            } else {
                g.drawString("\u041d\u0435\u0442 \u0448\u043c\u043e\u0442\u0430", textX, footerY, 0);
            }
        }

        g.setColor(oldColor);
        this.drawArrows(g, true, true);
    }

    void paintBackground(Graphics g) {
        if(checkValue5 != Constants.guardValues[5]) {
            return;
        }

        int mode = GameMidlet.randomInt(random, 3);
        int oldColor = g.getColor();
        if(mode == 0) {
            if(this.drawMode == 2) {
                this.paintScene(g);
            } else if(WorldMap.mapInstance != null) {
                WorldMap.mapInstance.drawMap(g);
            }
        } else if(mode == 1) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        } else if(mode == 2) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        g.setColor(oldColor);
    }

    int paintCounterRow(Graphics g, int x, int y, int current, int max) {
        if(checkValue6 != Constants.guardValues[6]) {
            return 0;
        }

        int width = 0;
        g.drawImage(this.iconImage, x, y, 0);
        width += 2 + this.iconImage.getWidth();
        width += this.drawNumber(g, current, x + width, y);
        GameMidlet.drawFrame(g, this.digitImage, x + width, y, 6, 9, 10);
        width += 6;
        width += this.drawNumber(g, max, x + width, y);
        return width;
    }

    int expForLevel(Unit pokemon, int level) {
        if(checkValue2 != Constants.guardValues[2]) {
            return 0;
        }

        int base = level + pokemon.evolutions * 20;
        return 15 * base + base * 60;
    }

    void startCatch(boolean autoMode) {
        if(checkValue1 != Constants.guardValues[1]) {
            return;
        }

        this.elapsed = 0;
        this.autoMode = autoMode;
        screenId = 34;
        canvas.repaint();
        canvas.serviceRepaints();
        showText("\u041d\u0430\u0447\u0430\u043b\u043e \u043b\u043e\u0432\u043b\u0438", null);
        this.difficulty = 1;
    }

    public boolean rollCatch(Item item, Unit pokemon) {
        if(checkValue3 != Constants.guardValues[3]) {
            return false;
        }

        int rarity = Unit.loadMonsterValue(pokemon.index, this);
        int chance = 30;
        switch(item.id) {
        case 160:
            chance -= rarity * 16;
            break;
        case 161:
            chance += 16;
            chance -= rarity * 16;
            break;
        case 162:
            chance += 32;
            chance -= rarity * 16;
            break;
        case 163:
            chance += 48;
            chance -= rarity * 16;
            break;
        default:
            break;
        }

        chance += 30;
        int hpPercent = pokemon.hp * 100 / pokemon.lastMaxHp;
        int threshold = chance - hpPercent / 10 * 3;
        // keep the chance between 2 and 98 percent
        if(threshold <= 0) {
            threshold = 2;
        } else if(threshold >= 100) {
            threshold = 98;
        }

        return GameMidlet.randomInt(random, Unit.PERCENT_MAX) <= threshold;
    }

    /** A ball chosen from the bag in battle: it is used up and thrown at the foe; screen 34 shows the catch. */
    void throwBall(Item ball) {
        popState();
        boolean caught = rollCatch(ball, enemyFighter);
        decayEffect(ball);
        startCatch(caught);
    }

    void paintEvolution(Graphics g) {
        if(checkValue6 != Constants.guardValues[6]) {
            return;
        }

        this.drawBackground(g);
        int boxHeight = 100;
        int boxWidth = 100;
        int titleHeight = 20;
        int boxX = (canvas.getWidth() - boxWidth) / 2;
        int boxY = (canvas.getHeight() - boxHeight) / 2;
        this.drawFramedPanel(g, boxX, boxY, boxWidth, boxHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        int titleY = boxY - titleHeight - 10;
        this.drawFramedPanel(g, boxX, titleY, boxWidth, titleHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        g.setColor(255, 255, 255);
        String name;
        int nameX;
        if(this.animFrame2 <= 30) {
            name = Unit.loadName(this.evolvingPokemon.index, this);
            nameX = canvas.getWidth() - GameCanvas.font.stringWidth(name) >> 1;
            g.drawString(name, nameX, titleY - (GameCanvas.font.getHeight() - titleHeight), 0);
            if(this.animFrame2 / 2 % 2 == 0) {
                g.drawImage(this.leftCardImage, canvas.getWidth() - this.leftCardImage.getWidth() >> 1, canvas.getHeight() - this.leftCardImage.getHeight() >> 1, 0);
            }
        } else if(this.animFrame2 > 30 && this.animFrame2 < 70) {
            if(this.animFrame2 / 2 % 2 == 0) {
                name = Unit.loadName(this.evolvingPokemon.index, this);
                nameX = canvas.getWidth() - GameCanvas.font.stringWidth(name) >> 1;
                g.drawString(name, nameX, titleY - (GameCanvas.font.getHeight() - titleHeight), 0);
                g.drawImage(this.leftCardImage, canvas.getWidth() - this.leftCardImage.getWidth() >> 1, canvas.getHeight() - this.leftCardImage.getHeight() >> 1, 0);
            } else {
                name = Unit.loadName(this.evolvingPokemon.index + 1, this);
                nameX = canvas.getWidth() - GameCanvas.font.stringWidth(name) >> 1;
                g.drawString(name, nameX, titleY - (GameCanvas.font.getHeight() - titleHeight), 0);
                g.drawImage(this.enemyPortrait, canvas.getWidth() - this.enemyPortrait.getWidth() >> 1, canvas.getHeight() - this.enemyPortrait.getHeight() >> 1, 0);
            }
        } else if(this.animFrame2 >= 70 && this.animFrame2 < 100) {
            name = Unit.loadName(this.evolvingPokemon.index + 1, this);
            nameX = canvas.getWidth() - GameCanvas.font.stringWidth(name) >> 1;
            g.drawString(name, nameX, titleY - (GameCanvas.font.getHeight() - titleHeight), 0);
            g.drawImage(this.enemyPortrait, canvas.getWidth() - this.enemyPortrait.getWidth() >> 1, canvas.getHeight() - this.enemyPortrait.getHeight() >> 1, 0);
        }

    }

    int countCompletedTasks() {
        if(checkValue4 != Constants.guardValues[4]) {
            return 0;
        }

        int count = 0;
        int activeCount = this.activeEntries.size();

        for(int index = 0; index < activeCount; ++index) {
            if(((Quest)this.activeEntries.elementAt(index)).completed) {
                ++count;
            }
        }

        int otherCount = this.emptySlots.size();

        for(int index = 0; index < otherCount; ++index) {
            if(((Quest)this.emptySlots.elementAt(index)).completed) {
                ++count;
            }
        }

        return count;
    }

    void paintGameComplete(Graphics g) {
        if(checkValue6 != Constants.guardValues[6]) {
            return;
        }

        this.drawBackground(g);
        int headerHeight = 25;
        int width = canvas.getWidth();
        this.drawFramedPanel(g, 0, 0, width, headerHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        int questCount = Quest.allQuests().length;
        int percent = this.countCompletedTasks() * 100 / questCount;
        String title = "\u0418\u0433\u0440\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430:" + percent + "%";
        int titleX = (width - GameCanvas.font.stringWidth(title)) / 2;
        int titleY = (headerHeight - GameCanvas.font.getHeight()) / 2;
        int oldColor = g.getColor();
        g.setColor(255, 255, 255);
        g.drawString(title, titleX, titleY, 0);
        g.setColor(oldColor);
        String[] options = new String[]{"\u0413\u043b\u0430\u0432\u043d\u044b\u0435 \u0437\u0430\u0434\u0430\u0447\u0438", "\u0417\u0430\u0434\u0430\u0447\u0438", "\u041e\u0442\u043c\u0435\u043d\u0430"};
        // the menu is sized from this text
        String widestText = "\u0420\u0435\u043c\u043e\u043d\u0442 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u044f";
        int menuWidth = GameCanvas.font.stringWidth(widestText) * 2;
        int menuHeight = options.length * GameCanvas.font.getHeight() + 10;
        int menuX = canvas.getWidth() - menuWidth >> 1;
        this.drawDialogBox(g, options, menuX, canvas.getHeight() - menuHeight >> 1, menuWidth, menuHeight, this.cursorY2);
        this.drawArrows(g, true, true);
    }
    Image tileset = null;

    static String[] texts;
    static Image arrowHorizontal;
    static Image arrowImage;
    static String cachedText;
    boolean hasMessage = false;

    static Image bottomImage;
    Vector events = new Vector();
    int mode = 0;
    int step = 15;
    int frame = 0;
    static Creature currentActor;
    int[][] grid = (int[][]) null;
    Image cornerImage = null;
    static int roundCounter;
    Vector historyList = new Vector();
    int offset = 0;

    void drawQuestMenu(Graphics graphics) {
        if (checkValue4 != Constants.guardValues[4])
            return;
        int oldColor = graphics.getColor();
        drawBackground(graphics);
        graphics.setColor(255, 255, 255);
        int barHeight = 20;
        drawFramedPanel(graphics, 0, 0, canvas.getWidth(), barHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        String question = "\u0413\u043b\u0430\u0432\u043d\u044b\u0435 \u0437\u0430\u0434\u0430\u0447\u0438";
        if (screenId == 40)
            question = "\u0417\u0430\u0434\u0430\u0447\u0438";
        graphics.drawString(question,
                (canvas.getWidth() - GameCanvas.font.stringWidth(question)) / 2,
                (barHeight - GameCanvas.font.getHeight()) / 2,
                0);
        int panelHeight = canvas.getHeight() / 3 * 2;
        int barWidth = canvas.getWidth() - 20;
        int barX = (canvas.getWidth() - barWidth) / 2;
        int panelX = (canvas.getHeight() - panelHeight) / 3 * 2;
        drawFramedPanel(graphics, barX, panelX, barWidth, panelHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        Vector questList;
        if (screenId == 39)
            questList = activeEntries;
        else
            questList = emptySlots;
        int count = questList.size();
        if (count > 0) {
            int visibleRows = panelHeight / GameCanvas.font.getHeight();
            int startIndex;
            int endIndex;
            // scroll so that the cursor row stays visible
            if (menuIndex < visibleRows) {
                startIndex = 0;
                if (startIndex + visibleRows < count)
                    endIndex = startIndex + visibleRows;
                else
                    endIndex = count;
            } else {
                startIndex = menuIndex - (visibleRows - 1);
                if (startIndex + visibleRows < count)
                    endIndex = startIndex + visibleRows;
                else
                    endIndex = count;
            }
            int yPos = panelX + 3;
            graphics.setColor(255, 255, 255);
            for (int drawY = startIndex; drawY < endIndex; drawY++) {
                if (menuIndex == drawY)
                    graphics.drawImage(
                            cursorImage4,
                            barX + animTick / 6 % 2 * 3,
                            yPos + (GameCanvas.font.getHeight() - cursorImage4.getHeight()) / 2,
                            0);
                Quest questSlot = (Quest) questList.elementAt(drawY);
                String slotLabel = Quest.nameOf(questSlot.id, this);
                graphics.drawString(
                        slotLabel,
                        barX + 3 + (barWidth - (GameCanvas.font.stringWidth(slotLabel) + 6 + 6)) / 2,
                        yPos,
                        0);
                if (questSlot.updated)
                    GameMidlet.drawFrame(graphics, arrowImage, barX + 3
                            + (barWidth - (GameCanvas.font.stringWidth(slotLabel) + 2 + 6)) / 2
                            + GameCanvas.font.stringWidth(slotLabel), yPos, 10, 8, 1);
                yPos += GameCanvas.font.getHeight();
            }
            if (startIndex > 0)
                GameMidlet.drawFrame(
                        graphics,
                        arrowImage2,
                        canvas.getWidth() - 14 >> 1,
                        panelX - 2 - 4 - animTick / 6 % 2 * 2,
                        14, 8, 0);
            if (endIndex < count)
                GameMidlet.drawFrame(
                        graphics,
                        arrowImage2,
                        canvas.getWidth() - 14 >> 1,
                        panelX + panelHeight - animTick / 6 % 2 * 2,
                        14, 8, 1);
        } else {
            String label2 = "\u041d\u0435\u0442!";
            graphics.drawString(
                    label2,
                    canvas.getWidth() - GameCanvas.font.stringWidth(label2) >> 1,
                    canvas.getHeight() - GameCanvas.font.getHeight() >> 1,
                    0);
        }
        graphics.setColor(oldColor);
        drawArrows(graphics, true, true);
    }

    void drawTextPanel(Graphics graphics) {
        if (checkValue4 != Constants.guardValues[4])
            return;
        drawBackground(graphics);
        int lineHeight = GameCanvas.font.getHeight();
        int panelWidth = canvas.getWidth() - 10;
        int panelHeight = canvas.getHeight() - 20;
        int panelX = canvas.getWidth() - panelWidth >> 1;
        int panelY = canvas.getHeight() - panelHeight >> 1;
        drawFramedPanel(graphics, panelX, panelY, panelWidth, panelHeight,
                100, 0, 100, 255, 100, 100, 2, 2, false);
        int savedColor = graphics.getColor();
        graphics.setColor(255, 255, 255);
        if (HeroScreen.lines == null) {
            HeroScreen.lines = wrapText(Quest.getDescription(elapsed, this), canvas.getWidth() - 15);
            HeroScreen.scroll = 0;
        }
        if (HeroScreen.scroll > 0)
            GameMidlet.drawFrame(
                    graphics,
                    arrowHorizontal,
                    panelX + animTick / 4 % 2 * 2,
                    panelY + (panelHeight - arrowHorizontal.getHeight() >> 1),
                    8, 14, 0);
        if (HeroScreen.scroll < HeroScreen.lines.length - 1)
            GameMidlet.drawFrame(
                    graphics,
                    arrowHorizontal,
                    canvas.getWidth() - 8 - animTick / 4 % 2 * 2,
                    panelY + (panelHeight - arrowHorizontal.getHeight() >> 1),
                    8, 14, 1);
        int visibleLines = (panelHeight - 3) / lineHeight;
        int leftover = panelHeight - 3 - visibleLines * lineHeight;
        int textX = panelX;
        int textY = panelY;
        for (int line = 0; line < visibleLines; line++) {
            if (HeroScreen.scroll + line < HeroScreen.lines.length)
                drawMarkupText(graphics, HeroScreen.lines[HeroScreen.scroll + line],
                        textX + 5,
                        textY + 3 + line * lineHeight + leftover / 2);
        }
        graphics.setColor(savedColor);
        drawArrows(graphics, true, true);
    }

    public void paint(Graphics graphics) {
        if (checkValue7 != Constants.guardValues[7])
            return;
        switch (screenId) {
        case 7:
        case 8:
            drawMessageBox(graphics);
            return;
        case 10:
            paintScene(graphics);
            return;
        case 11:
            switch (roundCounter) {
            case 0:
                drawSideBars(graphics);
                break;
            case 1:
                drawTopBottomBars(graphics);
                break;
            default:
                break;
            }
            return;
        case 12:
            drawSelectBox(graphics);
            return;
        case 15:
            drawLoading(graphics);
            return;
        case 16:
        case 34:
            paintBattle(graphics);
            break;
        case 17:
            drawBenchList(graphics);
            break;
        case 18:
            drawMonMenu(graphics);
            break;
        case 19:
            drawMagicList(graphics, activeFighter, selectedIndex);
            break;
        case 20:
            currentAction.paintCurrentTab(graphics);
            break;
        case 21:
        case 99:
            drawMainMenu(graphics);
            break;
        case 22:
            drawPartyList(graphics);
            break;
        case 23:
        case 29:
        case 30:
            drawMenu(graphics);
            break;
        case 24:
            paintPokedex(graphics);
            break;
        case 25:
            paintPokedexEntry(graphics);
            break;
        case 27:
        case 28:
            paintPartyDetails(graphics);
            break;
        case 31:
        case 32:
            break;
        case 33:
            paintBackground(graphics);
            break;
        case 36:
            paintEvolution(graphics);
            break;
        case 37:
            drawBackground(graphics);
            drawMagicList(graphics, evolvingCard, cursorY2);
            break;
        case 38:
            paintGameComplete(graphics);
            break;
        case 39:
        case 40:
            drawQuestMenu(graphics);
            break;
        case 41:
            drawTextPanel(graphics);
            break;
        case 72:
            WorldMap.mapInstance.drawMap(graphics);
            break;
        case 74:
        case 75:
            currentPanel.paint(graphics);
            break;
        case 80:
            MenuScreen.drawMusicMenu(graphics);
            return;
        case 83:
            SmsBilling.drawTitleBox(graphics);
            break;
        case 84:
            SmsBilling.drawExpMenu(graphics, this);
            break;
        default:
            paintScene(graphics);
            if (screenId == 2)
                drawTicker(graphics);
            break;
        }
        if (hasMessage && (dirty || backupList == null || backupList.size() <= 0))
            drawOverlay(graphics);
    }

    int drawNumber(Graphics graphics, long value, int x, int y) {
        if (checkValue2 != Constants.guardValues[2])
            return 0;
        int width = 0;
        // -99 is drawn as two copies of glyph 12
        if (value == -99L) {
            GameMidlet.drawFrame(graphics, digitImage, x, y, 6, 9, 12);
            x += 8;
            width += 8;
            GameMidlet.drawFrame(graphics, digitImage, x, y, 6, 9, 12);
            width += 8;
            return width;
        }
        if (value < 0L) {
            GameMidlet.drawFrame(graphics, digitImage, x, y, 6, 9, 12);
            width += 8;
            x += 8;
        }
        value = Math.abs(value);
        String text = "" + value;
        int length = text.length();
        String digit = "";
        for (int i = 0; i < length; i++) {
            digit = text.substring(i, i + 1);
            int idx = Integer.parseInt(digit);
            GameMidlet.drawFrame(graphics, digitImage, x, y, 6, 9, idx);
            x += 8;
            width += 8;
        }
        return width;
    }

    void drawOverlay(Graphics graphics) {
        if (checkValue6 != Constants.guardValues[6])
            return;
        int panelWidth = canvas.getWidth();
        int lineHeight = GameCanvas.font.getHeight();
        if (messageLines == null) {
            if (cachedText == null)
                return;
            messageLines = wrapText(cachedText, panelWidth - 30);
            maxHeight = -1
                    * (messageLines.length * lineHeight + 3
                            * 2
                            + 4);
        }
        int panelHeight = messageLines.length * lineHeight + 3 * 2 + 4;
        // the panel sits at the bottom while the camera is in the upper half of the map, else at the top
        int panelX = cameraY;
        if (panelX <= mapRowCount * tileHeight / 2) {
            panelX = canvas.getHeight();
        } else
            panelX = 0;
        if (maxHeight < 0) {
            int scrollHeight = panelHeight - Math.abs(maxHeight);
            drawFramedPanel(graphics, 0, panelX == 0 ? panelX : panelX - scrollHeight,
                    canvas.getWidth(), scrollHeight, 100, 0, 0, 250, -1, -1, 2, 3, true);
        } else if (maxHeight == 999) {
            return;
        } else {
            drawFramedPanel(graphics, 0, panelX == 0 ? panelX : panelX - panelHeight,
                    canvas.getWidth(), panelHeight, 100, 0, 0, 250, -1, -1, 2, 3, true);
            int textHeight = lineHeight * messageLines.length;
            int textY = panelX == 0 ? panelX : panelX - panelHeight;
            int margin = panelHeight - textHeight >> 1;
            int previousColor = graphics.getColor();
            graphics.setColor(255, 255, 255);
            for (int i = 0; i < messageLines.length; i++) {
                graphics.drawString(messageLines[i],
                        canvas.getWidth() - GameCanvas.font.stringWidth(messageLines[i]) >> 1,
                        textY + margin + i * lineHeight,
                        0);
            }
            graphics.setColor(previousColor);
        }
    }

    boolean isInsideMap(int x, int y) {
        if (checkValue5 != Constants.guardValues[5])
            return false;
        if (x < 0 || x > tileWidth * mapCols || y < 0 || y > mapRows * tileHeight)
            return false;
        int cellX = x / tileWidth;
        int cellY = y / tileHeight;
        int dx1 = -999;
        int dy1 = -999;
        int dx2 = -999;
        int dy2 = -999;
        int dx3 = -999;
        int dy3 = -999;
        if (x % tileWidth > 0) {
            dx1 = cellX + 1;
            dy1 = cellY;
        }
        if (y % tileHeight > 0) {
            dx2 = cellX;
            dy2 = cellY + 1;
            dx3 = cellX + 1;
            dy3 = cellY + 1;
        }
        boolean insideMap = true;
        if (cellX != -999 || cellY != -999) {
            if (cellX < 0 || cellX >= mapCols
                    || cellY < 0 || cellY >= mapRows)
                insideMap = false;
        }
        if (dx1 != -999 || dy1 != -999) {
            if (dx1 < 0 || dx1 >= mapCols
                    || dy1 < 0 || dy1 >= mapRows)
                insideMap = false;
        }
        if (dx2 != -999 || dy2 != -999) {
            if (dx2 < 0 || dx2 >= mapCols
                    || dy2 < 0 || dy2 >= mapRows)
                insideMap = false;
        }
        if (dx3 != -999 || dy3 != -999) {
            if (dx3 < 0 || dx3 >= mapCols
                    || dy3 < 0 || dy3 >= mapRows)
                insideMap = false;
        }
        return insideMap;
    }

    int[][] getCellRange(int startX, int startY, int width, int height) {
        if (checkValue4 != Constants.guardValues[4])
            return null;
        int firstCol = startX / tileWidth;
        int lastCol;
        if (startX % tileWidth == 0)
            lastCol = firstCol;
        else
            lastCol = (startX + width) / tileWidth;
        int firstRow = startY / tileHeight;
        int lastRow;
        if (startY % tileHeight == 0)
            lastRow = firstRow;
        else
            lastRow = (startY + height) / tileHeight;
        int[][] cells = new int[(lastCol - firstCol + 1) * (lastRow - firstRow + 1)][2];
        int idx = 0;
        for (int col = firstCol; col <= lastCol; col++) {
            for (int row = firstRow; row <= lastRow; row++) {
                cells[idx][0] = col;
                cells[idx][1] = row;
                idx++;
            }
        }
        return cells;
    }

    void drawTileBorders(Graphics graphics) {
        if (checkValue2 != Constants.guardValues[2])
            return;
        int leftCol = cameraX / tileWidth;
        int topRow = cameraY / tileHeight;
        int leftMidCol = -1;
        int leftMidRow = -1;
        int rightMidCol = -1;
        int rightMidRow = -1;
        int lowerLeftCol = -1;
        int lowerLeftRow = -1;
        if (cameraX % tileWidth > 0) {
            leftMidCol = leftCol + 1;
            leftMidRow = topRow;
        }
        if (cameraY % tileHeight > 0) {
            rightMidCol = leftCol;
            rightMidRow = topRow + 1;
            lowerLeftCol = leftCol + 1;
            lowerLeftRow = topRow + 1;
        }
        int destX = 0;
        int destY = canvas.getHeight() - tileHeight;
        if (leftCol != -1 && topRow != -1) {
            byte centerTile = tileTypes[leftCol][topRow];
            int srcX = centerTile % 6 * tileWidth + cameraX % tileWidth;
            int srcY = centerTile / 6 * tileHeight + cameraY % tileHeight;
            int clipW = cameraX % tileWidth == 0 ? tileWidth : tileWidth - cameraX % tileWidth;
            int clipH = cameraY % tileHeight == 0 ? tileHeight : tileHeight - cameraY % tileHeight;
            drawClipped(graphics, tileset, destX, destY, srcX, srcY, clipW, clipH);
        }
        if (leftMidCol != -1 && leftMidRow != -1 && leftMidCol >= 0
                && leftMidCol < mapCols && leftMidRow >= 0 && leftMidRow < mapRows) {
            byte leftTile = tileTypes[leftMidCol][leftMidRow];
            int srcX = leftTile % 6 * tileWidth;
            int srcY2 = leftTile / 6 * tileHeight + cameraY % tileHeight;
            int clipW2 = tileWidth - (tileWidth - cameraX % tileWidth);
            int clipH2 = cameraY % tileHeight == 0 ? tileHeight : tileHeight - cameraY % tileHeight;
            int destXRight = destX + tileWidth - cameraX % tileWidth;
            drawClipped(graphics, tileset, destXRight, destY, srcX, srcY2, clipW2, clipH2);
        }
        if (rightMidCol != -1 && rightMidRow != -1 && rightMidCol >= 0
                && rightMidCol < mapCols && rightMidRow >= 0 && rightMidRow < mapRows) {
            byte rightTile = tileTypes[rightMidCol][rightMidRow];
            int srcX = rightTile % 6 * tileWidth + cameraX % tileWidth;
            int srcY = rightTile / 6 * tileHeight;
            int clipW = cameraX % tileWidth == 0 ? tileWidth : tileWidth - cameraX % tileWidth;
            int clipH = tileHeight - (tileHeight - cameraY % tileHeight);
            int destYLower = destY + tileHeight - cameraY % tileHeight;
            drawClipped(graphics, tileset, destX, destYLower, srcX, srcY, clipW, clipH);
        }
        if (lowerLeftCol != -1 && lowerLeftRow != -1 && lowerLeftCol >= 0
                && lowerLeftCol < mapCols && lowerLeftRow >= 0 && lowerLeftRow < mapRows) {
            byte lowerTile = tileTypes[lowerLeftCol][lowerLeftRow];
            int srcX = lowerTile % 6 * tileWidth;
            int srcY = lowerTile / 6 * tileHeight;
            int clipW2 = tileWidth - (tileWidth - cameraX % tileWidth);
            int clipH2 = tileHeight - (tileHeight - cameraY % tileHeight);
            int destXLower = destX + tileWidth - cameraX % tileWidth;
            int destYLower = destY + tileHeight - cameraY % tileHeight;
            drawClipped(graphics, tileset, destXLower, destYLower, srcX, srcY, clipW2, clipH2);
        }
    }
	static int cursorWidth;
	static int cursorHeight;
	boolean letterboxOn=false;
	static int stage;
	static String[] textLines;
	static boolean female;
	int phase;
	int fadeLevel = 0;
	int fadeDirection = 0;
	int letterboxHeight = 0;
	String pendingText = "";
	int visibleChars;
	static String[] msgPages;
	static int currentPage;
	Creature speaker = null;
	Image chestImage = null;
	int frameCount = 0;
	Creature[] actors;
	Vector triggers = new Vector();
	Vector script = null;
	Vector pickups = new Vector();
	Holder selectedPickup = null;
	int hoverIndex = 0;

		String speakerName(int cha) {
			if(checkValue5!=Constants.guardValues[5]){
				return null;
			}
			String sp = "";
			switch(cha){
		    case 1:
		    	if(female){
		      sp = "\u53f8\u7a7a\u4e7e";
		    	}else if(!female){
		    	sp = "\u674e\u5ae3";
		    	}
		      break;
		      case 2:
		        sp = "\u674e\u536b\u58eb";
		        break;
		      case 3:
		        sp = "\u9ad8\u5e08\u5085";
		        break;
		      case 4:
		        sp = "\u5c0f\u4e2b\u5934";
		        break;
		      case 5:
		        sp = "\u9ed1\u86cb";
		        break;
		      case 6:
		        sp = "\u8001\u5218";
		        break;
		      case 7:
		        sp = "\u8096\u7f8e\u4eba";
		        break;
		      case 8:
		        sp = "\u9f99\u54e5";
		        break;
		      case 9:
		        sp = "\u041f\u043e\u0447\u0432\u0430 \u0411\u043e";
		        break;
		      case 10:
		        sp = "\u4f55\u6606";
		        break;
		      case 11:
		    	  if(female){
		        sp = "\u674e\u5ae3";
		    	  }else if(!female){
		    	  sp = "\u53f8\u7a7a\u4e7e";
		    	  }
		        break;
		      case 12:
		        sp = "\u0422\u043e\u0440\u0433\u043e\u0432\u0435\u0446";
		        break;
		      case 13:
		      case 14:
		      case 15:
		      case 16:
		      case 20:
		      case 21:
		        sp = "\u0422\u0440\u0435\u043d\u0435\u0440";
		        break;
		      case 17:
		        sp = "Kinki";
		        break;
		      case 18:
		        sp = "\u738b\u8001\u592a";
		        break;
		      case 19:
		        sp = "\u041c\u043e\u043d\u0441\u0442\u0440";
		        break;
		      case 22:
		        sp = "\u963f\u7533";
		        break;
		      case 23:
		      case 24:
		      case 25:
		      case 26:
		        sp = "\u041a\u0440\u0435\u0432\u0435\u0442\u043a\u0430 \u0441\u043e\u043b\u0434\u0430\u0442";
		        break;
		      case 27:
		        sp = "\u0421\u044f\u043e \u041c\u0438\u043d";
		        break;
		      case 28:
		        sp = "\u041b\u0438 \u043a\u0440\u0430\u0439";
		        break;
		      case 29:
		        sp = "\u041a\u0430\u0436\u0434\u044b\u0439 \u0434\u0435\u043d\u044c";
		        break;
		      case 30:
		        sp = "\u041b\u0438";
		        break;
		      case 31:
		        sp = "Xiaoli";
		        break;
		      case 32:
		      case 33:
		      case 34:
		      case 35:
		        sp = "Meishan \u0447\u0435\u0442\u044b\u0440\u0435 Pa";
		        break;
		      case 36:
		        sp = "\u041f\u0443\u043d\u043a\u0442";
		        break;
		      case 37:
		        sp = "\u0420\u0430\u0437\u0432\u0440\u0430\u0442\u043d\u044b\u0445 \u0434\u043d\u0435\u0439";
		        break;
		      case 38:
		        sp = "\u0427\u0436\u0430\u043d \u0422\u044f\u043d";
		        break;
		      case 39:
		        sp = "\u0421\u044b\u043d\u0430";
		        break;
		      case 40:
		        sp = "\u0413-\u0432 \u0432\u0430\u043d\u0430";
		        break;
		      case 41:
		        sp = "\u041b\u0443 \u0442\u0451\u0449\u0430";
		        break;
		      case 42:
		        sp = "\u0421\u044e\u043d Demon";
		        break;
		      case 43:
		      case 44:
		      case 45:
		      case 46:
		        sp = "\u041a\u0440\u0435\u0432\u0435\u0442\u043a\u0430 \u043c\u0430\u0441\u0442\u0435\u0440\u0430";
		        break;
		      case 47:
		        sp = "\u0427\u0435\u0440\u043d\u044b\u0439 Whirlwind";
		        break;
		      case 48:
		        sp = "???\n";
		        break;
		      case 49:
		        sp = "\u0412\u0430\u043d \u0442\u0451\u0449\u0430";
		        break;
		      case 50:
		        sp = "\u041d\u0435\u0431\u043e\u043b\u044c\u0448\u0430\u044f \u0431\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0430";
		        break;
		      case 51:
		        sp = "Feifei";
		        break;
		      case 52:
		        sp = "\u4e1c\u6d77\u9f99\u738b";
		        break;
		      case 53:
		        sp = "\u041b\u044e \u041a\u0430\u0439";
		        break;
		      case 54:
		        sp = "Junko";
		        break;
		      case 55:
		        sp = "\u0414\u043e\u0437\u0430\u0442\u043e\u0440\u044b";
		        break;
		      case 56:
		        sp = "\u0411\u0435\u0441\u0441\u043c\u0435\u0440\u0442\u043d\u044b\u0435";
		        break;
		      case 57:
		        sp = "\u0421\u0430\u043d \u0426\u043e\u0439";
		        break;
		      case 58:
		        sp = "Boundin";
		        break;
		      case 59:
		        sp = "\u041c\u0438\u043d\u0433\u0430 \u0447\u0435\u043b\u043e\u0432\u0435\u043a";
		        break;
		      case 60:
		      case 61:
		        sp = "Daisen";
		        break;
		      case 62:
		        sp = "\u0421\u044f\u043e-Chen";
		        break;
		      case 63:
		        sp = "\u0413\u043e\u0431.\u043a\u0440\u0435\u0432\u0435\u0442\u043e\u043a";
		        break;
		      case 64:
		        sp = "Wushan";
		        break;
		      case 65:
		      case 66:
		        sp = "\u0414\u043d\u0438";
		        break;
		      case 67:
		        sp = "\u4e09\u592a\u5b50";
		        break;
		      case 68:
		        sp = "\u4e1c\u6d77\u9f99\u738b";
		        break;
		      case 69:
		        sp = "\u041c\u043e\u0440\u0435 1";
		        break;
		      case 70:
		        sp = "\u0417\u0430\u043f\u0430\u0434\u043d\u0430\u044f Longwang";
		        break;
		      case 71:
		        sp = "\u5317\u6d77\u9f99\u738b";
		        break;
		      case 72:
		        sp = "\u0422\u0430\u0442\u0430";
		        break;
		      case 73:
		        sp = "\u5b89\u5b89";
		        break;
		      case 74:
		        sp = "\u041f\u0440\u0435\u0436\u043d\u0438\u0439 \u043f\u0443\u043d\u0442\u043a";
		        break;
		      case 75:
		        sp = "\u0421\u0438\u043c\u043e\u043d";
		        break;
		      case 76:
		        sp = "\u0412\u0443";
		        break;
		      case 77:
		        sp = "\u0425\u0443\u0430\u043d \u0413\u0443";
		        break;
		      case 78:
		        sp = "Dongdong";
		        break;
		      case 79:
		        sp = "\u041d\u0435\u0444\u0442\u044c \u043c\u044f\u0441\u0430 \u0441\u0442\u0440\u0430\u043d\u043d\u043e";
		        break;
			default:
			}
			return sp;
		}

	void drawDialog(Graphics g) {
		if(checkValue7!=Constants.guardValues[7]){
			return;
		}

		int h = GameCanvas.font.getHeight() * 2 + 10;
		// the popup grows with fontMetric until it reaches full size at 5
		drawFramedPanel(
				g,
				(canvas.getWidth() - (fontMetric == 5 ? canvas.getWidth() :
					canvas.getWidth() / 10 * (fontMetric + 5))) >> 1,
				canvas.getHeight()
						- (fontMetric == 5 ? h : (h / 10 * (fontMetric + 5))),
				fontMetric == 5 ? canvas.getWidth() :
					canvas.getWidth() / 10 * (fontMetric + 5),
				fontMetric == 5 ? h : (h / 10 * (fontMetric + 5)),
				0, 0, 100, -1, -1,
				250, 5, 2, true);
		if (callback != null && headImageCache != null) {
			g.drawImage(headImageCache, fontMetric, canvas.getHeight() - h - headImageCache.getHeight(),0);
			String who = speakerName(callback.kind);
			int w=GameCanvas.font.stringWidth(who) + 10;
			int x=canvas.getWidth() - w,y=canvas.getHeight() - h - GameCanvas.font.getHeight() - 8;
			int h2=GameCanvas.font.getHeight() + 5;
			drawFramedPanel(
					g,
					x,
					y,
					w,
					h2,
					100,
					0,
					0,
					250,
					-1,
					-1,
					2,
					2,
					false);
			int clr = g.getColor();
			g.setColor(255, 255, 255);
			g.drawString(who, x + 5, y + 3, 0);
			g
					.setColor(clr);
		}
		int width = canvas.getWidth() - 10;
		if (actionNames == null) {
			actionNames = wrapText(this.pendingText, width * 2
					- GameCanvas.font.stringWidth("\u4e00"));
			BattleScreen.lineIndex = 0;
			goldCost = 0;
			this.pendingText = null;
		}
		if (actionNames == null || actionNames.length <= 0) {
			return;
		}
		int clr = g.getColor();
		g.setColor(255, 255, 255);
		int tabSqr = GameCanvas.font.getHeight();
		if (goldCost > 0) {
			int j = 0;
			int x = 5, y = canvas.getHeight() - h + 5;
			String[] lis = wrapText(actionNames[BattleScreen.lineIndex]
					.substring(0, goldCost), width);
			if (lis != null) {
				for (j = 0; j < lis.length; j++) {
					g.drawString(lis[j], x, y, 0);
					y += tabSqr;
				}
			}
			lis = null;
		}
		GameMidlet
				.drawFrame(g,
						arrowImage,
						canvas.getWidth() - 14,
						canvas.getHeight() - 21,
						14,
						21, (animTick / 5) % 2);
		g.setColor(clr);
	}
	static String[] wrapText(String	 precious, int maxWidth) {
		if(checkValue6!=Constants.guardValues[6]){
			return null;
		}
		int len;
			len = GameCanvas.font.stringWidth(precious) / maxWidth;
		Vector vList = new Vector();
		do {
			String res = "";
			String line = "";
			int gWidth = 0;
			while (precious.length() > 0) {
				String tmp = res;
				// "<" starts a three-character markup code, "&" forces a line break
				if (precious.substring(0, 1).equals("<")) {
					res += precious.substring(0, 3);
					precious = precious.substring(3, precious.length());
				} else if (precious.substring(0, 1).equals("&")) {
					precious = precious.substring(1, precious.length());
					if (!res.equals("")) {
						vList.addElement(res);
						res = "";
						line = "";
						gWidth = 0;
					}
				} else {
					line = precious.substring(0, 1);
					res += line;
					gWidth += GameCanvas.font.stringWidth(line);
					if (gWidth > maxWidth) {
						res = tmp;
						break;
					} else {
						precious = precious.substring(1, precious.length());
					}
				}
 			}
			if (!res.equals("")) {
				vList.addElement(res);
			}
 		} while (precious.length() > 0);
		int count = vList.size();
		String[] lis = null;
		if (count > 0) {
			lis = new String[count];
			vList.copyInto(lis);
		}
		vList = null;
		return lis;
	}

	void drawCursor(Graphics g) {
		if(checkValue2!=Constants.guardValues[2]){
			return;
		}
		g.setColor(255, 0, 0);
		g.drawRect(cursorX - cameraX - (mapColumns * tileWidth - canvas.getWidth() >> 1),
				cursorY - cameraY - (mapRows * tileHeight - canvas.getHeight() >> 1), cursorWidth, cursorHeight);
	}

	void paintScene(Graphics g){
		if(checkValue1!=Constants.guardValues[1]){
			return;
		}
			int tmpColor = g.getColor();
			g.setColor(0x000000);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			g.setColor(tmpColor);
			drawMapBuffer(g);
			drawSprites(g);
			if(letterboxOn){
				drawLetterbox(g);
			}
			// 3: dialog shown, 2: free cursor
			if(screenId==3){
				drawDialog(g);
			}else if(screenId==2){
				handleCursor(g);
			}
			if(screenId!=3){
				drawArrows(g,true,true);
			}
	}

	boolean isAutoScript(Vector vector) {
		if(battleGate!=Constants.guardValues[0]){
			return false;
		}
		if (((String) vector.elementAt(1)).equals("1")) {
			return true;
		}
		return false;
	}

	void handleCursor(Graphics g) {
		if(checkValue6!=Constants.guardValues[6]){
			return;
		}
		if (player.eventList != null && player.eventList.size() > 0) {
			player.setEvents(firstAvailable(player.eventList));
			if (player.script != null && player.script.size() > 0) {
				list = player.script;
				runPathStep();
				return;
			}
		}
		int count = damageList.size();
		int[] size = getFrameSize(player);
		int[] anchor = new int[2];
		anchor[0] = getFrameWidth(player);
		anchor[1] = getFrameHeight(player);
		for (int i = 0; i < count; i++) {
			Sprite trigger = (Sprite) damageList.elementAt(i);
			if (trigger.requiredDirection.equals("" + player.direction)) {
				trigger.setEvents(firstAvailable(trigger.eventList));
				if (intersects(cameraX + (anchor[0] - size[0]), cameraY + (anchor[1] - size[1]), size[0], size[1],
						trigger.x, trigger.y, trigger.width, trigger.height)
						&& trigger.script != null && trigger.script.size() > 0) {
					list = trigger.script;
					if (isAutoScript(list)) {
						runPathStep();
						return;
					}
					GameMidlet.drawFrame(g, arrowImage, canvas.getWidth() - 14 >> 1, canvas.getHeight() - 21, 14, 21, animTick / 3 % 2);
					return;
				}
			}
		}
		if (effectArray != null && effectArray.length > 0) {
			for (int i = 0; i < effectArray.length; i++) {
				Building actor = (Building) effectArray[i];
				actor.setEvents(firstAvailable(actor.eventList));
				int[] actorSize = getFrameSize(actor);
				if (intersects(cameraX + (anchor[0] - size[0]), cameraY + (anchor[1] - size[1]), size[0], size[1],
						actor.x + (getFrameWidth(actor) - actorSize[0]) - actorSize[0] / 2,
						actor.y + (getFrameHeight(actor) - actorSize[1]) - actorSize[1] / 2,
						actorSize[0] + actorSize[0], actorSize[1] + actorSize[1])) {
					// the player has to face the actor, i.e. look in the opposite direction
					int facing = compareDirection(player, actor);
					if (facing == -1) {
						facing = 1;
					} else if (facing == 1) {
						facing = -1;
					} else if (facing == 0) {
						facing = 2;
					} else if (facing == 2) {
						facing = 0;
					}
					if (player.direction == facing && actor.script != null && actor.script.size() > 0) {
						list = actor.script;
						if (isAutoScript(list)) {
							runPathStep();
							return;
						}
						GameMidlet.drawFrame(g, arrowImage, canvas.getWidth() - 14 >> 1, canvas.getHeight() - 21, 14, 21, animTick / 3 % 2);
						return;
					}
				}
			}
		}
		list = null;
		int pickupCount = bag.size();
		for (int i = 0; i < pickupCount; i++) {
			Holder pickup = (Holder) bag.elementAt(i);
			if (intersects(cameraX + (anchor[0] - size[0]), cameraY + (anchor[1] - size[1]), size[0], size[1],
					pickup.x, pickup.y, 16, 16)) {
				currentChest = pickup;
				GameMidlet.drawFrame(g, arrowImage, canvas.getWidth() - 14 >> 1, canvas.getHeight() - 21, 14, 21, animTick / 3 % 2);
				return;
			}
		}
		currentChest = null;
	}

	void drawLetterbox(Graphics g) {
		if(checkValue7!=Constants.guardValues[7]){
			return;
		}
		int color = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, canvas.getWidth(), letterboxHeight);
		g.fillRect(0, canvas.getHeight() - letterboxHeight, canvas.getWidth(), letterboxHeight);
		g.setColor(color);
	}

	void drawEmotion(Graphics g, Building actor, int x, int y) {
		if(checkValue4!=Constants.guardValues[4]){
			return;
		}
		if (actor.emotion >= 0) {
			if (actor.emotionFrame < 4) {
				GameMidlet.drawFrame(g, emotionImage, x, y, 15, 16, actor.emotion * 4 + actor.emotionFrame / 2);
			} else {
				GameMidlet.drawFrame(g, emotionImage, x, y, 15, 16, actor.emotion * 4 + 2 + actor.emotionFrame / 2 % 2);
			}
		}
	}

	void drawSprites(Graphics g) {
		if(checkValue7!=Constants.guardValues[7]){
			return;
		}
		int baseX = (screenCols * tileWidth - canvas.getWidth()) / 2;
		int baseY = (mapRows * tileHeight - canvas.getHeight()) / 2;
		if (bag != null) {
			int count = bag.size();
			for (int i = 0; i < count; i++) {
				Holder pickup = (Holder) bag.elementAt(i);
				int x = pickup.x;
				int y = pickup.y;
				if (x + 16 > instance.cameraX2 + baseX && x < instance.cameraX2 + baseX + canvas.getWidth()
						&& y + 16 > instance.cameraY2 + baseY && y < instance.cameraY2 + baseY + canvas.getHeight()) {
					if (pickup.state == 0) {
						GameMidlet.drawFrame(g, chestImage, x - instance.cameraX2 - baseX, y - instance.cameraY2 - baseY, 16, 16, 2);
					} else {
						GameMidlet.drawFrame(g, chestImage, x - instance.cameraX2 - baseX, y - instance.cameraY2 - baseY, 16, 16, animTick / 5 % 2);
					}
				}
			}
		}
		if (effectArray != null) {
			effectArray = sortByDepth(effectArray);
			for (int i = 0; i < effectArray.length; i++) {
				Creature actor = effectArray[i];
				int x = actor.x;
				int y = actor.y;
				int[] frame = frameForKind(actor.kind, actor);
				if (x + frame[2] > instance.cameraX2 + baseX && x < instance.cameraX2 + baseX + canvas.getWidth()
						&& y + frame[3] > instance.cameraY2 + baseY && y < instance.cameraY2 + baseY + canvas.getHeight()) {
					int shiftX = 0;
					int shiftY = 0;
					if (actor.kind > 100) {
						shiftX = offsetX;
						shiftY = offsetY;
					}
					if (actor.kind == 1) {
						drawEntity(g, loadTypeImage(actor.kind, actor), x - instance.cameraX2 - baseX + shiftX, y - instance.cameraY2 - baseY + shiftY,
								actor.kind, frame[0], frame[1], frame[2], frame[3], actor);
						drawEmotion(g, (Building) actor, x - instance.cameraX2 - baseX + shiftX, y - instance.cameraY2 - baseY + shiftY - 16);
					} else {
						drawEntity(g, loadTypeImage(actor.kind, actor), x - instance.cameraX2 - baseX + shiftX, y - instance.cameraY2 - baseY + shiftY,
								actor.kind, frame[0], frame[1], frame[2], frame[3], actor);
						drawEmotion(g, (Building) actor, x - instance.cameraX2 - baseX + shiftX, y - instance.cameraY2 - baseY + shiftY - 16);
					}
				}
			}
		}
	}

		void drawSpriteImage(Graphics g, Image img, int drawX,
		int drawY, int type, int w, int h, int offX, int offY,
		Building bt) {
			if(checkValue4!=Constants.guardValues[4]){
				return;
			}
			int flip = 0;
			if (bt.direction != 1) {
				flip = 0;
				drawClipped(g, img, drawX - flip, drawY, w, h, offX, offY);
			}else{
				flip = 2;
				drawRotatedSwapped(g, flip, img, drawX, drawY, w, h, offX,
						offY);
			}
		}

	void drawEntity(Graphics g, Image image, int drawX, int drawY, int type, int w, int h, int offX, int offY, Creature entity) {
		if(checkValue6!=Constants.guardValues[6]){
			return;
		}
		switch (type) {
		case 1:
			drawSpriteImage(g, image, drawX, drawY, type, w, h, offX, offY, (Building) entity);
			break;
		default:
			drawSpriteImage(g, image, drawX, drawY, type, w, h, offX, offY, (Building) entity);
			break;
		}
	}

	// orders the entities by the y of their foot line, back to front
	Creature[] sortByDepth(Creature[] list) {
		if(checkValue1!=Constants.guardValues[1]){
			return null;
		}
		if (list == null) {
			return list;
		}
		Vector sorted = new Vector();
		for (int i = 0; i < list.length; i++) {
			Creature entity = list[i];
			int count = sorted.size();
			boolean inserted = false;
			int j = 0;
			while (j < count) {
				Creature other = (Creature) sorted.elementAt(j);
				int[] size = getFrameSize(entity);
				int[] otherSize = getFrameSize(other);
				if (entity.y + (getFrameHeight(entity) - size[1]) > other.y + (getFrameHeight(other) - otherSize[1])) {
					j++;
					continue;
				}
				sorted.insertElementAt(entity, j);
				inserted = true;
				break;
			}
			if (!inserted) {
				sorted.addElement(entity);
			}
		}
		Creature[] result = new Creature[sorted.size()];
		sorted.copyInto(result);
		return result;
	}
	byte [] mapData;
	Image backBuffer = null;
	Image cursorImage3 = null;
	static int backColor;
	static Vector cachedList;
	boolean mapShaking = false;
	int moveY = 0;
	Image backdropImage = null;
	Image headImageCache = null;
	Image itemImage = null;
	/** item icons of each category, loaded by ItemCatalog.getIcon */
	Image attackItemImage = null;
	Image defenseItemImage = null;
	Image stoneItemImage = null;
	Image useItemImage = null;
	Image spriteSheet = null;
	Image sideImage = null;
	Image slideImage = null;
	Unit chosenMoveTarget = null;
	Unit chosenMove = null;
	int introTick = 0;	//动画
	int enemyStartX = 0 ;
	int enemyEnterX = 0 ;
	int gridSize = 0 ;
	int endMode = 0;	//胜利失败标记	
	int pendingCount = 0;
	int animFrame3 = 0 ;
	Vector damageList = new Vector();
	Vector resultQueue = null;
	int longPressTicks = 0;
	Image hoverImage = null;
	int[][] frameRects1 = null ;
	Image oldWomanImage = null;
	Image buttonImage2 = null;
	Image boyImage = null;
	int[][] frameRects5 = null;
	int[][] frameRects4 = null;
	Image pieceImage6 = null;
	int[][] frameRects6 = null;
	Image pieceImage7 = null;
	int[][] frameRects7 = null;	
	Image cattleImage = null;
	int[][] frameRects8 = null;
	Image groundOldManImage = null;
	int[][] frameRects10 = null;
	Image fairyImage = null;
	int[][] frameRects11 = null ;
	Image pieceImage12 = null;
	int[][] frameRects12 = null;
	Image butterflyImage = null;
	int[][] frameRects13 = null;
	Image dragonImage = null;
	int[][] frameRects14 = null;
	Image beautyImage = null;
	int[][] frameRects15 = null;
	int[][] frameRects16 = null;
	Image pieceImage17 = null;
	int[][] cellTable = null;
	Image pieceImage19 = null;
	int[][] frameRects19 = null ;
	Image pieceImage20 = null;
	int[][] frameRects20 = null;
	Image iconImage2 = null;
	int[][] frameRects21 = null;
	int[][] frameRects22 = null;
	Image bgImage2 = null;
	int[][] frameRects23 = null;
	Image cursorImage2 = null;
	int[][] frameRects25 = null ;
	int[][] frameRects26 = null;
	String mapName = "";
	Vector openedIds = new Vector();
	Vector deadUnits = new Vector();
	Vector excludedIds = new Vector();
	Vector bag = new Vector ( );
	Vector itemBag = new Vector();
	Vector activeNodes = new Vector();
	Vector failedNodes = new Vector();
	Vector foeList = new Vector();
	Vector sortByInitiative ( Vector list )
	{
		if ( checkValue5 != Constants.guardValues[5] )
			return null ;
		
		Vector sorted = new Vector();
		Creature creature ;
		int size = list.size();
		int[] frame;
		int[] otherFrame ;
		boolean inserted;
		 for (int i = 0; i < size; i++) 
         {
			  creature = (Creature)list.elementAt( i ) ;
			  int size1 = sorted.size() ;
			  inserted = false ;
			  Creature other;
             for ( int j = 0 ; j < size1 ; j++ )
             {
 				 other = (Creature)sorted.elementAt( j ) ;
 				 frame = getFrameSize(creature);
 				 otherFrame = getFrameSize(other);
                 if ( creature.y + ( getFrameHeight( creature ) - frame[1] ) > 
                 other.y + ( getFrameHeight( other ) - otherFrame[1] )) 
                 {
                       continue ;
                 } else {
                	frame = null;
                     otherFrame = null;
                     sorted.insertElementAt( creature , j );
                     inserted = true ;
                     break ;
                 }
             }
             
             
             if ( !inserted )
             {
            	 sorted.addElement( creature );
             }
             creature = null;
         }
		 return sorted ;
	}
	void drawMapBuffer( Graphics graphics )
    {
             if (checkValue4 != Constants.guardValues[4]) return;
      int shakeX = 0 ;
      int shakeY = 0 ;
      if ( mapCols * tileWidth <= canvas.getWidth() ) 
      {
               offsetX = ( canvas.getWidth() - (mapCols * tileWidth) )  >> 1;
      }
      if ( mapRows * tileHeight <= canvas.getHeight() ) 
      {
              offsetY = ( canvas.getHeight() - ( mapRows * tileHeight ) ) >> 1;
      }
      // random shake offset of up to 2 pixels each way
      if ( mapShaking )
      {
          caughtCount = (GameMidlet.randomInt(random , 2) == 0 ? 1 : -1 ) * GameMidlet.randomInt(random , 3); 
          counter = (GameMidlet.randomInt(random , 2) == 0 ? 1 : -1 ) * GameMidlet.randomInt(random , 3); 
          shakeX = caughtCount;
          shakeY = counter;
          
      }
      if (battleFlag == 0 && cameraLimit == 0) {
          graphics.drawImage( backBuffer , offsetX + shakeX, offsetY + shakeY , 0 );
      } else if ( battleFlag != 0 && cameraLimit == 0 ) {
             //1 
              drawClipped(graphics, backBuffer ,  offsetX + shakeX ,offsetY + shakeY , battleFlag * tileWidth , 0 , ( viewCols - battleFlag ) * tileWidth , viewRows * tileHeight );
              //2
              drawClipped(graphics, backBuffer , offsetX + shakeX + ( viewCols - battleFlag ) * tileWidth  , offsetY + shakeY, 0 , 0 , battleFlag * tileWidth , viewRows * tileHeight );
          }else if ( battleFlag == 0 && cameraLimit != 0 ) {
             //1 
              drawClipped(graphics, backBuffer , offsetX + shakeX ,offsetY + shakeY , 0 , cameraLimit * tileHeight , viewCols * tileWidth , ( viewRows - cameraLimit ) * tileHeight );
              //2
              drawClipped(graphics, backBuffer , offsetX  + shakeX ,offsetY + shakeY + (viewRows - cameraLimit) *  tileHeight ,  0 , 0 , viewCols * tileWidth , cameraLimit * tileHeight );
          } else {
             //1 
              drawClipped(graphics, backBuffer , offsetX + shakeX ,offsetY + shakeY , battleFlag * tileWidth , cameraLimit * tileHeight , ( viewCols - battleFlag ) * tileWidth , ( viewRows - cameraLimit ) * tileHeight );
              //2
              drawClipped(graphics, backBuffer ,offsetX + shakeX , offsetY + shakeY + (viewRows - cameraLimit) * tileHeight ,  battleFlag * tileWidth , 0 , ( viewCols - battleFlag ) * tileWidth , cameraLimit * tileHeight );
              //3
              drawClipped(graphics, backBuffer , offsetX + shakeX + ( viewCols - battleFlag ) * tileWidth , offsetY + shakeY , 0 , cameraLimit * tileHeight , battleFlag * tileWidth , ( viewRows - cameraLimit ) * tileHeight);
              //4
              drawClipped(graphics, backBuffer , offsetX + shakeX + ( viewCols - battleFlag ) * tileWidth , offsetY + shakeY + (viewRows - cameraLimit) * tileHeight ,  0 , 0 , battleFlag * tileWidth , cameraLimit * tileHeight );
            
          }
   
    }
       public static void drawClipped( Graphics g, Image img, int dx, int dy, int clipx, int clipy, int w, int h )
    {
        if (checkValue5 != Constants.guardValues[5]) return;
        g.setClip( dx, dy, w, h );
        g.drawImage( img, dx - clipx, dy - clipy, 0 );
        g.setClip( 0, 0, canvas.getWidth(), canvas.getHeight() );
    }
    public static void drawRotated( Graphics g, Image img, int sx, int sy, int w, int h, int trans, int dx, int dy )
    {
        if (battleGate != Constants.guardValues[0]) return;
        
        int    clipX = g.getClipX();
        int    clipY = g.getClipY();
        int    clipWidth = g.getClipWidth();
        int    clipHeight = g.getClipHeight();
        DirectGraphics g3 = DirectUtils.getDirectGraphics(g);
        // trans selects one of eight flip/rotation modes; the last argument is the Nokia manipulation
        switch (trans) {
        case 0:
            g.setClip( dx , dy , w , h );
            g3.drawImage( img, dx - sx, dy - sy, 0 , 0 );
            break;
        case 1:
            g.setClip( dx , dy , w , h );
            g3.drawImage( img, dx - sx, dy - (img.getHeight() - sy - h)  , 0 , 16384);
            break;
        case 2:
            g.setClip( dx , dy , w , h );
            g3.drawImage( img, dx - (img.getWidth() - sx - w), dy - sy, 0 , 8192);
            break;
        case 3:
            g.setClip( dx , dy , w , h );
            g3.drawImage( img, dx - (img.getWidth() - sx - w), dy - (img.getHeight() - sy - h) , 0 , 180 );
            break;
        case 4:
            g.setClip( dx , dy , h , w );
            g3.drawImage( img, dx - sy, dy - sx , 0 , 8462 );
            break;
        case 5:
            g.setClip( dx , dy , h , w );
            g3.drawImage( img, dx - (img.getHeight() - sy - h), dy - sx, 0 , 270);
            break;
        case 6:
            g.setClip( dx , dy , h , w );
            g3.drawImage( img, dx - sy, dy - (img.getWidth() - sx - w) , 0 , 90);
            break;
        case 7:
            g.setClip( dx , dy , h , w );
            g3.drawImage( img, dx - (img.getHeight() - sy - h), dy - (img.getWidth() - sx - w), 0 , 8282);
            break;
        default: 
            g.setClip( dx , dy , w , h );
            g3.drawImage( img, dx - sx, dy - sy, 0 , 0 );
        }
        
        g.setClip( clipX, clipY, clipWidth , clipHeight );
    }
   public static void drawRotatedSwapped( Graphics g, int trans, Image img, int dx, int dy, int sx2, int sy2, int w2, int h2 )
    {
        if (checkValue6 != Constants.guardValues[6]) return;
        drawRotated( g, img, sx2, sy2, w2, h2, trans, dx, dy );
    }    
	public void releaseMaps()
	{
        if (checkValue2 != Constants.guardValues[2])  return;
		this.tileTypes = null ;
		this.tileFlags = null ;
		this.mapData = null ;
		this.backBuffer = null ;
		this.tileset = null ;
		this.cursorImage3 = null ;
		this.messageLines2 = null;
		this.cachedList = null;
		this.cachedText = null;
		this.messageLines = null;
		this.backdropImage=null;
	}
	void releaseMapData()
	{
        if (checkValue1 != Constants.guardValues[1]) return;
		this.hoverImage = null ;
		this.frameRects1 = null ;
		this.oldWomanImage = null ;
		this.frameRects3 = null ;
		this.buttonImage2 = null ;
		this.frameRects2 = null;
		this.boyImage = null ;
		this.frameRects5 = null;
		this.girlImage = null ;
		this.frameRects4 = null;
		this.pieceImage7 = null ;
		this.frameRects7 = null;
		this.cattleImage = null ;
		this.frameRects8 = null;
		this.pieceImage9 = null ;
		this.cellPositions = null;
		this.groundOldManImage = null ;
		this.frameRects10 = null;
		this.fairyImage=null;
		this.frameRects11 = null;
		this.pieceImage12 = null ;
		this.frameRects12 = null;
		this.butterflyImage = null ;
		this.frameRects13 = null;
		this.dragonImage = null ;
		this.frameRects14 = null;
		this.beautyImage = null ;
		this.frameRects15 = null;
		this.pieceImage17 = null ;
		this.cellTable = null;
		this.frameImage = null ;
		this.frameRects18 = null;
		this.pieceImage19 = null ;
		this.frameRects19 = null;
		this.pieceImage20 = null ;
		this.frameRects20 = null;
		this.iconImage2 = null ;
		this.frameRects21 = null;
		this.ballImage = null ;
		this.frameRects22 = null;
		this.bgImage2 = null ;
		this.frameRects23 = null;
		this.buttonImage = null ;
		this.frameRects24 = null;
		this.cursorImage2 = null ;
		this.frameRects25 = null;
	}
	public void releaseAll()
	{
        if (battleGate != Constants.guardValues[0]) return;
		this.tileTypes = null ;
		this.tileFlags = null ;
		this.mapData = null ;
		this.backBuffer = null ;
		this.tileset = null ;
		this.cursorImage3 = null ;
		this.messageLines2 = null;
		this.cachedList = null;
		this.cachedText = null;
		this.messageLines = null;
		this.backgroundImage4 = null;
		this.iconImage = null ;
		this.panelImage = null ;
		this.headImageCache = null ;
		this.itemImage = null ;
		this.spriteSheet = null ;
		this.digitImage = null ;
		this.sideImage = null ;
        this.screenHistory.removeAllElements();
		this.effectArray = null ;
		if ( damageList != null )
            damageList.removeAllElements();
		if ( items != null )
            items.removeAllElements();
		this.backupList = null ;
		this.activeMenu = null ;
		this.resultQueue = null ;
		units.removeAllElements();
		enemyParty.removeAllElements();
		this.player = null ;
		if (this.bag != null)
            bag.removeAllElements();
		this.hoverImage = null ;
		this.frameRects1 = null ;
		this.oldWomanImage = null ;
		this.frameRects3 = null ;
		this.buttonImage2 = null ;
		this.frameRects2 = null;
		this.boyImage = null ;
		this.frameRects5 = null;
		this.girlImage = null ;
		this.frameRects4 = null;
		this.pieceImage6 = null ;
		this.frameRects6 = null;
		this.pieceImage7 = null ;
		this.frameRects7 = null;
		this.cattleImage = null ;
		this.frameRects8 = null;
		this.pieceImage9 = null ;
		this.cellPositions = null;
		this.groundOldManImage = null ;
		this.frameRects10 = null;
		this.fairyImage=null;
		this.frameRects11 = null;
		this.pieceImage12 = null ;
		this.frameRects12 = null;
		this.butterflyImage = null ;
		this.frameRects13 = null;
		this.dragonImage = null ;
		this.frameRects14 = null;
		this.beautyImage = null ;
		this.frameRects15 = null;
		this.cardFrame = null ;
		this.frameRects16 = null;
		this.pieceImage17 = null ;
		this.cellTable = null;
		this.frameImage = null ;
		this.frameRects18 = null;
		this.pieceImage19 = null ;
		this.frameRects19 = null;
		this.pieceImage20 = null ;
		this.frameRects20 = null;
		this.iconImage2 = null ;
		this.frameRects21 = null;
		this.ballImage = null ;
		this.frameRects22 = null;
		this.bgImage2 = null ;
		this.frameRects23 = null;
		this.buttonImage = null ;
		this.frameRects24 = null;
		this.cursorImage2 = null ;
		this.frameRects25 = null;
		this.releaseMapData();
		this.frameRects26 = null;
		mapName = "";
		if ( this.activeEntries != null )
            activeEntries.removeAllElements();
		if ( this.emptySlots != null )
            emptySlots.removeAllElements();
		if ( this.openedIds != null )
            this.openedIds.removeAllElements();
		if ( this.deadUnits != null )
            this.deadUnits.removeAllElements();
		if ( this.excludedIds != null )
            this.excludedIds.removeAllElements();
		this.highlightRects = null ;
		this.pendingList = null ;
		this.footerLines = null ;
		if (this.itemBag != null)
            itemBag.removeAllElements();
		if (this.activeNodes != null)
            this.activeNodes.removeAllElements();
		if (this.doneNodes != null)
            this.doneNodes.removeAllElements();
		if (this.failedNodes != null)
            this.failedNodes.removeAllElements();
		if (this.foeList != null)
            this.foeList.removeAllElements();
	}
	public void onShow()
	{
        if (battleGate != Constants.guardValues[0]) return;
	}
	void startEncounter()
	{
        if (checkValue3 != Constants.guardValues[3]) return;
		initTable = screenId;
		counter2 = 0 ;
		animFrame = 0 ;
		screenId = 33;
	}
	void processPending()
	{
         if (checkValue2 != Constants.guardValues[2]) return;
		if ( keyCode != -99 )
		{
			handleKey( keyCode );
		}
	}
	void onHide()
	{
        if (checkValue2 != Constants.guardValues[2]) return;

	}
	boolean advanceQueue()
	{
        
        if (battleGate != Constants.guardValues[0]) return false;

		if ( backupList == null )
		{
			backupList = nextPathSegment();
		}
		else if ( allFinished( backupList ) )
		{
			// more segments remain: continue with the next one
			if ( list != null && segmentIndex < list.size() )
			{
				backupList = null;
				backupList = nextPathSegment();
				processPath( backupList );
			}
			else
			{
				list = null;
				backupList = null;
				popState();
			}
		}
		else
		{
			return false;
		}
         return true;
	}
	boolean allFinished( Vector vector )
	{
         if (checkValue2 != Constants.guardValues[2]) return false;
        if ( vector == null )
            return false;
		int len = vector.size();
		boolean all_free = true ;
		for ( int i = 0; i < len; i++ )
		{
			if ( (((Screen) vector.elementAt( i ))).running )
				all_free = false;
		}		
		return all_free;
	}
	void scrollText( GameCanvas declineScreen )
	{
        if (checkValue7 != Constants.guardValues[7]) return;
		declineScreen.scrollX -- ;
		if( declineScreen.scrollX < -1 * declineScreen.font.stringWidth( declineScreen.tickerText) )
		{
             declineScreen.scrollX  = declineScreen.getWidth();
		}
	}
	void drawTicker( Graphics g )
	{
         if (checkValue3 != Constants.guardValues[3]) return;
		int color = g.getColor();
		g.setColor( 255, 255, 255 );
		g.drawString( canvas.tickerText, canvas.scrollX, 4, 0 );
		g.setColor( color );
	}
	void checkCombatants()
    {
        if (checkValue4 != Constants.guardValues[4]) return;
        if ( activeFighter.state == 8 ) 
        {
        	enemyStartX = -70 ;
            if ( nextPlayerFighter != null )
            {
                activeFighter = nextPlayerFighter;
                nextPlayerFighter = null ;
            }else if ( chosenMoveTarget != null ) {
                activeFighter = chosenMoveTarget;
                chosenMoveTarget = null ;
            }
            leftCardImage = Unit.loadImage(activeFighter.index , this);
            activeFighter.startFadeOut();
            queueMessage( getDisplayName(activeFighter , true)+"Присоединяется к битве" );
            
        }
        if ( enemyFighter.state == 8 )
        {
        	enemyEnterX = (canvas.getWidth() + 70 );
            if ( nextEnemyFighter != null)
            {
                enemyFighter = nextEnemyFighter ;
                nextEnemyFighter = null ;
            }else if ( chosenMove != null) {
                enemyFighter = chosenMove ;
                chosenMove = null ;
            }
            enemyPortrait = Unit.loadImage(enemyFighter.index , this); 
            enemyFighter.startFadeOut();
            queueMessage( getDisplayName(enemyFighter , true)+"Присоединяется к битве" );
        }
        
    }
	 void updateBattle()
     {
         if (battleGate != Constants.guardValues[0]) return;
           
         if ( introTick < 34 ) introTick += 2 ;
         actionStep -= ( ( animTick / 2 ) % 2 );
         if ( actionStep <= -1 * bgImage.getWidth() )
         {
                 actionStep = 0 ;
         }
         gridSize += ( ( animTick / 2 ) % 2 );
         if ( gridSize >= 0 && shadowImage != null )
         {
        	 gridSize = -2 * shadowImage.getWidth() ;
         }
         if ( difficulty == 2 ) {
        	 actionFlag -= 13 ;
             if ( actionFlag <= ( canvas.getWidth() - backgroundImage3.getWidth() ) / 2  ) 
             {
            	 actionFlag = ( canvas.getWidth() - backgroundImage3.getWidth() ) / 2 ;
                 difficulty = 0 ;
             }
         } else if ( difficulty == 3 ) {
        	 actionFlag -= 13 ;
             if ( actionFlag <= -1 * backgroundImage3.getWidth()) 
             {
            	 actionFlag = -1 * backgroundImage3.getWidth();
                 difficulty = 1 ;
             }
         }
         int action[] ;
         final int nTurn = actionQueue.size();
         
         if ( activeFighter.state == Unit.STATE_IDLE && enemyFighter.state == Unit.STATE_IDLE && difficulty == 1 )
         {
 
             if ( nTurn > 0 )
             {
                 actionDelay--;
                 if ( actionDelay <= 0 )
                 {
                     actionDelay = 15;
 
                     // each entry: { kind, side (-1 = player), value, skill, level }
                     action = (int [])actionQueue.elementAt( 0 );
                     actionQueue.removeElementAt( 0 );
                     Unit actor;
                     if ( action[1] == -1 )
                         actor = activeFighter;
                     else
                         actor = enemyFighter;
                     
                     switch( action[0] )
                     {
                         case 1:
                             actor.startCharge( action[2] );
                             queueMessage( getDisplayName(actor , true) + "Атака!"); 
                             break;
                         case 6:
                             actor.startEffect( action[3], action[2], action[4] );
                             queueMessage( getDisplayName(actor , true) + " Испол. навык "+MagicPlayer.getMagicString( action[3] , this ) + levelName( action[4] ));                      
                             break;
                         case 7:
                             if ( actor.revived )
                                 actor.revived = false;
                             else
                                 actor.startSlide();
                             break;
                     } 
                     actor = null ;
                 }
             }
             else if ( nTurn == 0 )
             {
                 if ( endMode == 0 ) {
                    startScrolling();
                    return;
                 } else if ( endMode == 1 ){
                    onVictory();
                } else if ( endMode == -1 ){
                    onDefeat();
                }
             }
         }
         
         activeFighter.update();
         enemyFighter.update();
         checkCombatants();
     }
	 void rollEncounter(){
         if (checkValue4 != Constants.guardValues[4]) return;
		 if ( animFrame >= 100 ){
			 if( GameMidlet.randomInt( random, 26) == 0 ){
	        	 startEncounter();
	         }
		 }
	 }
	 void updateCatch(){
         if (checkValue6 != Constants.guardValues[6]) return;
		 actionStep -= ( ( animTick / 2 ) % 2 );
	         if ( actionStep <= -1 * bgImage.getWidth() )
		         {
	                 actionStep = 0 ;
		         }
	                 
	         gridSize += ( ( animTick / 2 ) % 2 );
	         if ( gridSize >= 0 && shadowImage != null )
		         {
	        	 gridSize = -2 * shadowImage.getWidth() ;
		         }
				
	         elapsed ++ ;
	         	
	         if ( elapsed == 22 * 6 ) {
	        	
	        	 setWaitingState();
	        	 if (autoMode){
	        		 if (units.size()>=100){
	        			 showText("максимальное число магии и нельзя добавлять новые\n", null);
	        		 }else {
	        			 screenId = 35;
		        		 units.addElement(enemyFighter); 
		        		 enemyParty.removeElement(enemyFighter);
		        		 enterMessage("Пойман,хотите ли вы дать ему имя?");
	        		 }
	        	 }
	        	 else{
	        		 SmsBilling.promptCaptureForce();
	        	 }
	         }
	 }
	 void pickNextEnemy(){
         if (checkValue2 != Constants.guardValues[2]) return;

            enemyFighter = null ;
            enemyFighter = findAliveUnit(enemyParty, enemyFighter, null);
            if (enemyFighter==null)
            {
                onVictory();
            }else {
                   enemyEnterX = canvas.getWidth() + 70;
              	    enemyFighter.startFadeOut();
          	    enemyPortrait = Unit.loadImage(enemyFighter.index , this);
          	    setWaitingState();
            }
	 }
	void setWaitingState()
    {
             if (checkValue2 != Constants.guardValues[2]) return;
             screenId = 16 ;
     }
	int mapRowCount;
	Image decorTileset = null;

	static int fadeFrames;

	static boolean busy;

	boolean active = true;

	static int leftKey;
	int moveX = 0;

	int sideCount = 0;
	int sideTotal = 0;
	Creature callback = null;
	Image bannerImage = null;
	int pendingActions = 0;
	int countdown = 0;
	static int barThickness;
	static int phaseCounter;
	int lastSelection = -1;
	public static int guardValue0 = 35362;
	public static int guardValue1 = 9038;
	public static int guardValue2 = 51845;
	public static int guardValue3 = 52495;
	public static int guardValue4 = 27166;
	public static int guardValue5 = 56082;
	public static int guardValue6 = 56852;
	public static int guardValue7 = 4815;

	void finishEvolution() {

		if (guardValue0 != Constants.guardValues[0]) {
			return;
		}
		
		popState();
		int oldIndex = evolvingPokemon.index;
		int newIndex = oldIndex + 1;
		evolvingPokemon.index = newIndex;
		evolvingPokemon.turnCount = 1;
		evolvingPokemon.moveCost = expForLevel(evolvingPokemon, evolvingPokemon.turnCount);
		markVisited(newIndex);
		evolvingPokemon = null;
		leftCardImage = null;
		enemyPortrait = null;
		System.gc();
		showText(new StringBuffer().append(Unit.loadName(oldIndex, this)).append(" Была перемещена в ").append(Unit.loadName(newIndex, this)).toString(), null);
	}

	void tickEvolution() {

		if (guardValue5 != Constants.guardValues[5]) {
			return;
		}
		
		animFrame2++;
		if (animFrame2 > 99) {
			finishEvolution();
		}
	}

	void addExperience(Unit unit, int slot, int amount) {

		if (guardValue0 != Constants.guardValues[0]) {
			return;
		}
		
		if (MagicPlayer.getLevelGroup(unit.slots[slot][0]) != Unit.computeStat(unit.index, this)) {
			return;
		}
		if (unit.slots[slot][1] == 3) {
			return;
		}
		unit.slots[slot][2] += amount;
		if (unit.slots[slot][2] >= 100 * (unit.slots[slot][1] + 1)) {
			unit.slots[slot][2] -= 100 * (unit.slots[slot][1] + 1);
			unit.slots[slot][1]++;
			queueMessage(new StringBuffer().append(getDisplayName(unit, true)).append(" Магия ").append(MagicPlayer.getMagicString(unit.slots[slot][0], this)).append(" Уровень!").toString());
		}
	}

	boolean anyAlive() {
		if (guardValue5 != Constants.guardValues[5]) {
			return false;
		}
		
		int size = units.size();
		for (int i = 0; i < size; i++) {
			if (((Unit) units.elementAt(i)).visible) {
				return true;
			}
		}
		return false;
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Game loop">
	public void update() {

		if (guardValue5 != Constants.guardValues[5]) {
			return;
		}
		
		animTick++;
		if (animTick >= 1000) {
			animTick = 0;
		}
		processPending();

		switch (screenId) {
			case 8: // '\b'
				isCompleted();
				return;

			case 7: // '\007'
				tickMessage();
				return;

			case 16: // '\020'
				canvas.stepDelay = 20;
				updateBattle();
				break;

			case 9: // '\t'
				stepTowardTarget(hoverIndex);
				break;

			case 12: // '\f'
				if (!isFadeDone()) {
					fadeStep(30);
				}
				break;

			case 5: // '\005'
				// fall through

			case 6: // '\006'
				tickFadeIn();
				break;

			case 3: // '\003'
				tickScroll();
				break;

			case 2: // '\002'
				if (!active) {
					rollEncounter();
				}
				scrollText(canvas);
				break;

			case 10: // '\n'
				countdown--;
				if (countdown < 0) {
					if (activeMenu != null) {
						releaseScreen(activeMenu);
						advanceQueue();
						break;
					}
					popState();
				}
				break;

			case 11: // '\013'
				barThickness++;
				if (barThickness > 5) {
					screenId = phaseCounter;
				}
				break;

			case 72: // 'H'
				WorldMap.mapInstance.updateMovement();
				if (WorldMap.mode == WorldMap.MODE_TRAVEL && WorldMap.mapInstance != null && WorldMap.mapInstance.moving) {
					rollEncounter();
				}
				break;

			case 34: // '"'
				canvas.stepDelay = 20;
				updateCatch();
				break;

			case 20: // '\024'
				currentAction.update();
				break;

			case 33: // '!'
				if (counter2 <= 20) {
					counter2++;
				} else {
					startBattle();
				}
				break;

			case 31: // '\037'
				// fall through

			case 32: // ' '
				{
					int forceFlag = 0;
					if (screenId == 32) {
						forceFlag = 1;
					}
					if (cachedText == null && cachedList == null) {
						exitBattle();
					}
					if (forceFlag != 0 && !anyAlive()) {
						Unit first = (Unit) units.elementAt(0);
						first.visible = true;
						first.hp = 1;
					}
					break;
				}

			case 35: // '#'
				pickNextEnemy();
				break;

			case 36: // '$'
				tickEvolution();
				break;

			default:
				break;
		}
		updateObjects();
		if (!dirty && backupList != null && backupList.size() > 0) {
			return;
		} else {
			updateMessage();
			return;
		}
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Message and screen loading">
	static boolean isCompleted() {

		if (guardValue4 != Constants.guardValues[4]) {
			return false;
		}
		
		if (!isFadeDone()) {
			fadeStep(30);
			return false;
		} else {
			return true;
		}
	}

	void openDialog(Screen target, int mapIndex) {

		if (guardValue1 != Constants.guardValues[1]) {
			return;
		}
		
		if (target == null) {
			String entry = new StringBuffer().append(screenId).append("@0").toString(); // remember last screen
			screenHistory.addElement(entry);
		} else {
			activeMenu = target;
		}
		tileset = null;
		cursorImage3 = null;
		screenId = 72;
		WorldMap.open(this, mapIndex, WorldMap.MODE_TRAVEL, -1, screenId);
	}

	void openPopup(Screen target, int mapIndex) {

		if (guardValue3 != Constants.guardValues[3]) {
			return;
		}
		
		int delay = -1;
		if (target == null) {
			String entry = new StringBuffer().append(screenId).append("@0").toString(); // remember last screen
			screenHistory.addElement(entry);
		} else {
			activeMenu = target;
			delay = 60;
		}
		tileset = null;
		cursorImage3 = null;
		screenId = 72;
		WorldMap.open(this, mapIndex, WorldMap.MODE_NONE, delay, screenId);
	}

	void resetMap() {

		if (guardValue1 != Constants.guardValues[1]) {
			return;
		}
		
		loadMapImages(filterMode, false);
		if (activeMenu == null) {
			popState();
		} else {
			releaseScreen(activeMenu);
			advanceQueue();
		}
	}

	void startMove(int targetX, int targetY, Screen target) {

		if (guardValue2 != Constants.guardValues[2]) {
			return;
		}
		
		if (target == null) {
			String entry = new StringBuffer().append(screenId).append("@0").toString(); // remember last screen
			screenHistory.addElement(entry);
			hoverIndex = 2;
		} else {
			activeMenu = target;
			hoverIndex = ((ButtonEvent) target).speed;
			if (hoverIndex == 0) {
				hoverIndex = 2;
			}
		}
		if (target != null && ((ButtonEvent) target).followPlayer) {
			sideCount = player.x;
			sideTotal = player.y;
		} else {
			sideCount = targetX;
			sideTotal = targetY;
		}
		screenId = 9; // go to it!
	}

	void stepTowardTarget(int step) {

		if (guardValue0 != Constants.guardValues[0]) {
			return;
		}
		
		if (cameraX == sideCount && cameraY == sideTotal) {
			if (activeMenu != null) {
				releaseScreen(activeMenu);
				screenId = 4;
				advanceQueue();
			} else {
				popState();
			}
			return;
		}
		if (Math.abs(sideCount - cameraX) < step && sideCount - cameraX != 0) {
			if (cameraX < sideCount) {
				moveRight(Math.abs(sideCount - cameraX));
			} else {
				moveLeft(Math.abs(sideCount - cameraX));
			}
		}
		if (Math.abs(sideTotal - cameraY) < step && sideTotal - cameraY != 0) {
			if (cameraY < sideTotal) {
				moveDown(Math.abs(sideTotal - cameraY));
			} else {
				moveUp(Math.abs(sideTotal - cameraY));
			}
		}
		if (cameraX < sideCount) {
			moveRight(step);
		} else if (cameraX > sideCount) {
			moveLeft(step);
		}
		if (cameraY < sideTotal) {
			moveDown(step);
		} else if (cameraY > sideTotal) {
			moveUp(step);
		}
	}

	void queueMessage(String text) {

		if (guardValue0 != Constants.guardValues[0]) {
			return;
		}
		
		if (cachedList == null) {
			cachedList = new Vector();
			cachedList.addElement(text);
		} else {
			cachedList.addElement(text);
		}
		hasMessage = true;
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Message display">
	void showDialogText(String text, String[] lines, Screen target) {

		if (guardValue3 != Constants.guardValues[3]) {
			return;
		}
		
		if (target != null) {
			activeMenu = target;
		} else if (target == null && screenId != 12) {
			String entry = new StringBuffer().append(screenId).append("@0").toString(); // remember last screen
			screenHistory.addElement(entry);
		}
		message = null;
		messageLines2 = null;
		footerLines = null;
		setFadeColor(0, 0, 200);
		message = text;
		footerLines = lines;
		footerSelected = 0;
		screenId = 12;
	}

	void showMessage(String text, Screen target) {

		if (guardValue6 != Constants.guardValues[6]) {
			return;
		}
		
		showText(text, target);
		busy = true; // when the queue empties, go back through the history instead of the active screen
	}

	static void showText(String text, Screen target) {

		if (guardValue7 != Constants.guardValues[7]) {
			return;
		}
		
		if (target != null) {
			activeMenu = target;
		}
		busy = false;
		message = null;
		setFadeColor(0, 0, 200);
		if (itemList == null) {
			itemList = new Vector();
			messageLines2 = null;
			if (target == null && screenId != 7) {
				String entry = new StringBuffer().append(screenId).append("@0").toString();
				screenHistory.addElement(entry);
			}
			fadeFrames = 0;
			itemList.addElement(text);
		} else {
			itemList.addElement(text);
		}
		screenId = 7;
	}

	static void setFadeColor(int red, int green, int blue) {

		if (guardValue0 != Constants.guardValues[0]) {
			return;
		}
		
		fadeRed = red;
		fadeGreen = green;
		fadeBlue = blue;
	}

	static boolean isFadeDone() {

		if (guardValue7 != Constants.guardValues[7]) {
			return false;
		}
		
		if (fadeRed == 255 && fadeGreen == 255 && fadeBlue == 255) {
			return true;
		}
		return false;
	}

	static void fadeStep(int step) {

		if (guardValue3 != Constants.guardValues[3]) {
			return;
		}
		
		fadeRed += step;
		if (fadeRed > 255) {
			fadeRed = 255;
		}
		fadeGreen += step;
		if (fadeGreen > 255) {
			fadeGreen = 255;
		}
		fadeBlue += step;
		if (fadeBlue > 255) {
			fadeBlue = 255;
		}
	}

	void updateMessage() {

		if (guardValue1 != Constants.guardValues[1]) {
			return;
		}
		
		if (cachedText == null && cachedList == null) {
			return;
		}
		if (cachedText == null) {
			if (cachedList.size() > 0) {
				cachedText = (String) cachedList.elementAt(0);
				maxHeight = 999;
				cachedList.removeElementAt(0);
			} else {
				cachedList = null;
				cachedText = null;
				messageLines = null;
				hasMessage = false;
				maxHeight = 999;
			}
		} else if (maxHeight != 999 && maxHeight >= 25) {
			cachedText = null;
			messageLines = null;
			maxHeight = 999;
		} else if (maxHeight < 0) {
			maxHeight += 2;
		} else {
			maxHeight++;
		}
	}

	static void tickTextQueue() {

		if (guardValue5 != Constants.guardValues[5]) {
			return;
		}
		
		if (message == null) {
			if (itemList != null && itemList.size() > 0) {
				message = (String) itemList.elementAt(0);
				setFadeColor(0, 0, 200);
				itemList.removeElementAt(0);
				messageLines2 = null;
			} else {
				itemList = null;
				message = null;
				messageLines2 = null;
				popState();
			}
		} else if (isFadeDone()) {
			fadeFrames++;
			if (fadeFrames >= 25) {
				message = null;
				fadeFrames = 0;
			}
		} else {
			fadeStep(30);
		}
	}

	void tickMessage() {

		if (guardValue1 != Constants.guardValues[1]) {
			return;
		}
		
		if (message == null) {
			if (itemList != null && itemList.size() > 0) {
				message = (String) itemList.elementAt(0);
				setFadeColor(0, 0, 200);
				itemList.removeElementAt(0);
				messageLines2 = null;
			} else {
				itemList = null;
				message = null;
				messageLines2 = null;
				if (!busy) {
					if (activeMenu != null) {
						releaseScreen(activeMenu);
						advanceQueue();
					} else {
						popState();
					}
				} else {
					popState();
				}
			}
		} else if (isFadeDone()) {
			fadeFrames++;
			if (fadeFrames >= 25) {
				message = null;
				fadeFrames = 0;
			}
		} else {
			fadeStep(30);
		}
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Update objects">
	void updateObjects() {

		if (guardValue5 != Constants.guardValues[5]) {
			return;
		}
		
		if (effectArray != null && effectArray.length > 0) {
			for (int i = 0; i < effectArray.length; i++) {
				Building effect = (Building) effectArray[i];
				if (effect.emotion < 3 || screenId == 2) {
					effect.tick();
				}
			}
		}
		if (bag != null) {
			int size = bag.size();
			for (int i = 0; i < size; i++) {
				Holder holder = (Holder) bag.elementAt(i);
				Object placeholder = null;
			}
		}
	}

	void releaseScreen(Screen screen) {

		if (guardValue6 != Constants.guardValues[6]) {
			return;
		}
		
		if (screen != null) {
			screen.running = false;
			if (screen == activeMenu) {
				activeMenu = null;
			}
		}
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Screen transitions">
	void tickFadeIn() {

		if (guardValue7 != Constants.guardValues[7]) {
			return;
		}
		
		switch (screenId) {
			case 5: // '\005'
				fadeLevel++;
				if (fadeLevel >= 10) {
					fadeLevel = 10;
					releaseScreen(activeMenu);
					advanceQueue();
				}
				break;

			case 6: // '\006'
				fadeLevel--;
				if (fadeLevel < 0) {
					fadeLevel = 0;
					letterboxOn = false;
					releaseScreen(activeMenu);
					advanceQueue();
				}
				break;

			default:
				break;

		}

	}

	void tickScroll() {

		if (guardValue2 != Constants.guardValues[2]) {
			return;
		}
		
		if (fontMetric < 5) {
			fontMetric += 3;
			return;
		}
		fontMetric = 5;
		if (actionNames != null && actionNames.length > 0) {
			int length = actionNames[lineIndex].length();
			if (goldCost != length || dropCount <= 99) {
				if (dropCount == 99) {
					goldCost = length;
					dropCount = 0;
					return;
				}
				if (dropCount >= 75) {
					goldCost = length;
					dropCount += 2;
					return;
				}
			}
			dropCount++;
			if (dropCount < 3) {
				return;
			}
			dropCount = 0;
			goldCost++;
			if (goldCost > length) {
				lineIndex++;
				goldCost = 0;
				if (lineIndex >= actionNames.length) {
					actionNames = null;
					if (callback != null) {
						((Building) callback).setState(-1);
					}
					if (activeMenu != null) {
						releaseScreen(activeMenu);
						callback = null;
						screenId = 4;
						advanceQueue();
					} else {
						popState();
					}
				}
			}
			return;
		}
		if (activeMenu != null) {
			releaseScreen(activeMenu);
			advanceQueue();
		}
		if (callback != null) {
			((Building) callback).setState(-1);
		}
	}

	static void popState() {

		if (guardValue5 != Constants.guardValues[5]) {
			return;
		}
		
		if (screenHistory.size() == 0) {
			enterStartPhase();
		} else {
			String entry = (String) screenHistory.elementAt(screenHistory.size() - 1);
			screenHistory.removeElement(entry);
			int indexOf = entry.indexOf("@", 0);
			String stateId = entry.substring(0, indexOf);
			if (!entry.substring(indexOf, entry.length()).equals("1")) {
				screenId = Integer.parseInt(stateId);
			}
		}
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Map loading and rendering">
	void loadMapImages(int mapId, boolean clear) {

		if (guardValue6 != Constants.guardValues[6]) {
			return;
		}
		
		if (clear) {
			tileset = null;
			cursorImage3 = null;
			decorTileset = null;
			System.gc();
		}

		switch (mapId) {
			case 1: // '\001'
				tileset = GameMidlet.loadImage(tileset, "/map1/map1.png");
				cursorImage3 = GameMidlet.loadImage(cursorImage3, "/map1/map1element.png");
				decorTileset = GameMidlet.loadImage(decorTileset, "/gong.png");
				break;

			case 2: // '\002'
				tileset = GameMidlet.loadImage(tileset, "/map2/map2.png");
				cursorImage3 = null;
				decorTileset = GameMidlet.loadImage(decorTileset, "/gong.png");
				break;

			case 3: // '\003'
				tileset = GameMidlet.loadImage(tileset, "/map3/map3.png");
				cursorImage3 = GameMidlet.loadImage(cursorImage3, "/map3/map3element.png");
				decorTileset = GameMidlet.loadImage(decorTileset, "/gong.png");
				break;

			case 4: // '\004'
				tileset = GameMidlet.loadImage(tileset, "/map4/map4.png");
				cursorImage3 = GameMidlet.loadImage(cursorImage3, "/map4/map4element.png");
				break;

			case 5: // '\005'
				tileset = GameMidlet.loadImage(tileset, "/map5/map5.png");
				cursorImage3 = GameMidlet.loadImage(cursorImage3, "/map5/map5element.png");
				break;

			case 6: // '\006'
				tileset = GameMidlet.loadImage(tileset, "/map6/map6.png");
				cursorImage3 = GameMidlet.loadImage(cursorImage3, "/map6/map6element.png");
				break;

			default:
				break;
		}
	}

	void loadMap(String path, int mode, int startX, int startY) {

		if (guardValue6 != Constants.guardValues[6]) {
			return;
		}
		
		try {
			InputStream resourceAsStream = getClass().getResourceAsStream(path);
			DataInputStream stream = new DataInputStream(resourceAsStream);
			filterMode = stream.read();
			mapCols = stream.read();
			mapRowCount = stream.read();
			tileTypes = new byte[mapCols][mapRowCount];
			tileFlags = new byte[mapCols][mapRowCount];
			loadMapImages(filterMode, true);
			mapData = newTileBuffer(filterMode);
			for (int col = 0; col < mapCols; col++) {
				for (int row = 0; row < mapRowCount; row++) {
					tileTypes[col][row] = (byte) stream.read();
				}

			}

			for (int col = 0; col < mapCols; col++) {
				for (int row = 0; row < mapRowCount; row++) {
					tileFlags[col][row] = (byte) stream.read();
				}

			}

			stream.close();
			int visibleCols = canvas.getWidth() / tileWidth;
			if (canvas.getWidth() % tileWidth > 0) {
				visibleCols++;
			}
			int visibleRows = canvas.getHeight() / tileHeight;
			if (canvas.getHeight() % tileHeight > 0) {
				visibleRows++;
			}
			if (visibleCols > mapCols - 2) {
				screenCols = mapCols - 2;
				viewCols = mapCols;
			} else {
				screenCols = visibleCols;
				viewCols = screenCols + 2;
			}
			if (visibleRows > mapRowCount - 2) {
				mapRows = mapRowCount - 2;
				viewRows = mapRowCount;
			} else {
				mapRows = visibleRows;
				viewRows = mapRows + 2;
			}
			backBuffer = Image.createImage(tileWidth * viewCols, tileHeight * viewRows);

			if (startX == -99) {
				cameraX = mapCols / 2 * tileWidth + tileWidth;
			} else {
				cameraX = startX;
			}
			if (startY == -99) {
				cameraY = mapRowCount / 2 * tileHeight;
			} else {
				cameraY = startY;
			}
			clampCamera();

			firstCol = cameraX / tileWidth - viewCols / 2;

			firstRow = cameraY / tileHeight - viewRows / 2;
			if (viewCols < mapCols) {
				if (firstCol < 1) {
					firstCol = 1;
				} else if (firstCol > mapCols - viewCols - 1) {
					firstCol = mapCols - viewCols - 1;
				}
			} else if (firstCol < 0) {
				firstCol = 0;
			} else if (firstCol > mapCols - viewCols) {
				firstCol = mapCols - viewCols;
			}
			if (viewRows < mapRowCount) {
				if (firstRow < 1) {
					firstRow = 1;
				} else if (firstRow > mapRowCount - viewRows - 1) {
					firstRow = mapRowCount - viewRows - 1;
				}
			} else if (firstRow < 0) {
				firstRow = 0;
			} else if (firstRow > mapRowCount - viewRows) {
				firstRow = mapRowCount - viewRows;
			}
			renderMap(true);
			int leftPx = cameraX - screenCols / 2 * tileWidth;
			int topPx = cameraY - mapRows / 2 * tileHeight;
			if (leftPx <= tileWidth) {
				offsetX = -1 * (screenCols * tileWidth - canvas.getWidth()) / 2;
				if (mapCols <= viewCols + 1) {
					offsetX -= tileWidth;
				}
			} else if (leftPx >= mapCols * tileWidth - screenCols * tileWidth - tileWidth) {
				offsetX = -1 * (viewCols * tileWidth - canvas.getWidth() - (screenCols * tileWidth - canvas.getWidth()) / 2);
				if (mapCols <= viewCols + 1) {
					offsetX += tileWidth;
				}
			} else {
				offsetX = -1 * (viewCols * tileWidth - canvas.getWidth() >> 1);
			}
			if (topPx <= tileHeight) {
				offsetY = -1 * (mapRows * tileHeight - canvas.getHeight()) / 2;
				if (mapRowCount <= viewRows + 1) {
					offsetY -= tileHeight;
				}
			} else if (topPx >= mapRowCount * tileHeight - mapRows * tileHeight - tileHeight) {
				offsetY = -1 * (viewRows * tileHeight - canvas.getHeight() - (mapRows * tileHeight - canvas.getHeight()) / 2);
				if (mapRowCount <= viewRows + 1) {
					offsetY += tileHeight;
				}
			} else {
				offsetY = -1 * (viewRows * tileHeight - canvas.getHeight() >> 1);
			}
		} catch (Exception exception) {
		}
	}

	void renderMap(boolean forceRedraw) {

		if (guardValue3 != Constants.guardValues[3]) {
			return;
		}
		
		if (backBuffer == null) {
			backBuffer = Image.createImage(tileWidth * viewCols, tileHeight * viewRows);
		}
		Graphics graphics = backBuffer.getGraphics();
		for (int col = 0; col < viewCols; col++) {
			for (int row = 0; row < viewRows && col + firstCol < mapCols && row + firstRow < mapRowCount; row++) {
				byte tile = tileTypes[col + firstCol][row + firstRow];
				GameMidlet.drawFrame(graphics, tileset, col * tileWidth, row * tileHeight, tileWidth, tileHeight, tile);
				byte flag = tileFlags[col + firstCol][row + firstRow];
				if (flag < 50 && cursorImage3 != null) {
					GameMidlet.drawFrame(graphics, cursorImage3, col * tileWidth, row * tileHeight, tileWidth, tileHeight, flag);
				}
				if (flag >= 50 && flag < 99 && decorTileset != null) {
					GameMidlet.drawFrame(graphics, decorTileset, col * tileWidth, row * tileHeight, tileWidth, tileHeight, flag - 50);
				}
			}

		}

		battleFlag = 0;
		cameraLimit = 0;
	}

	byte[] newTileBuffer(int filter) {

		if (guardValue0 != Constants.guardValues[0]) {
			return null;
		}
		
		byte[] buffer = new byte[50];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}

		return buffer;
	}
	// </editor-fold>
    long gold = 0L;
    boolean modeActive = false;
    boolean canRelive = true;
    int cameraX2;
    int cameraY2;
    Unit sourceUnit = null;
    Unit targetUnit = null;
    int[] entryIds = null;
    int marchQueue = 0;
    int clearCount = 0;
    int[][] mapGrid = (int[][])null;
    int[][] routeCosts = (int[][])null;
    Image minimapImage = null;
    Image cardFrameImage = null;
    Image floorImage = null;

    Unit spawnUnit(int typeId, int turns, String label, int equipCount, int role) {
        Unit u;
        if (BattleScreen.checkValue4 != Constants.guardValues[4]) return null;
        u = new Unit(this, typeId);
        if (turns == -1) {
            turns = this.getMaxLevel() + GameMidlet.randomInt(random, 5);
        }
        u.growToLevel(turns);
        u.label = label;
        int[] slots = MagicPlayer.getRangeIndices(Unit.computeStat(typeId, this));
        int i = 0;
        while (i < equipCount) {
            int slot;
            // keep picking random slots until one is accepted
            for (slot = slots[GameMidlet.randomInt(random, slots.length)]; !u.addSlot(slot, role); slot = slots[GameMidlet.randomInt(random, slots.length)]) {
            }
            ++i;
        }
        this.markVisited(u.index);
        return u;
    }

    void resetUnitStates() {
        if (checkValue6 != Constants.guardValues[6]) return;
        int n = this.units.size();
        for (int i = 0; i < n; ++i) {
            Unit unit = (Unit)this.units.elementAt(i);
            unit.visible = true;
            unit.hp = unit.lastMaxHp;
            unit.agility = unit.lastAgility;
        }
    }

    void showReturnMessage(Screen screen) {
        if (checkValue2 != Constants.guardValues[2]) return;
        this.resetUnitStates();
        this.releaseScreen(screen);
        Dialog dialog = new Dialog(5, "\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f \u0432 \u043b\u0443\u0447\u0448\u0435\u043c \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0438!", null);
        BattleScreen.showText(dialog.text, dialog);
    }

    void applyStateChange(Command command) {
        if (checkValue3 != Constants.guardValues[3]) return;
        int n = command.value;
        this.releaseScreen(command);
        this.advanceQueue();
        BattleScreen.screenId = n;
    }

    void handleCancelResult(Command command) {
        if (checkValue4 != Constants.guardValues[4]) return;
        int n = command.value;
        this.releaseScreen(command);
        this.backupList.removeAllElements();
        this.backupList = null;
        this.prepareScene(this.mapId);
        if (n >= 0) {
            this.handleShowList(new Command(37, n));
        } else {
            BattleScreen.enterStartPhase();
        }
    }

    void openBag(Screen screen) {
        if (checkValue5 != Constants.guardValues[5]) return;
        this.setScreen(screen, 74);
    }

    boolean hasUnitWithLevelAtLeast(int n) {
        if (checkValue1 != Constants.guardValues[1]) return false;
        int n2 = this.units.size();
        for (int i = 0; i < n2; ++i) {
            if (((Unit)this.units.elementAt(i)).turnCount < n) continue;
            return true;
        }
        return false;
    }

    boolean hasUnitWithId(int n) {
        if (checkValue7 != Constants.guardValues[7]) return false;
        int n2 = this.units.size();
        for (int i = 0; i < n2; ++i) {
            if (((Unit)this.units.elementAt(i)).index != n) continue;
            return true;
        }
        return false;
    }

    void chooseByGold(Command command) {
        Command command2;
        if (checkValue1 != Constants.guardValues[1]) return;
        int n = command.value;
        int n2 = command.thenValue;
        int n3 = command.elseValue;
        if (this.gold >= n) {
            command2 = new Command(37, n2);
        } else {
            command2 = new Command(37, n3);
        }
        this.releaseScreen(command);
        this.handleShowList(command2);
    }

    void chooseByUnitLevel(Command command) {
        Command command2;
        if (checkValue4 != Constants.guardValues[4]) return;
        int n = command.value;
        int n2 = command.thenValue;
        int n3 = command.elseValue;
        if (this.hasUnitWithLevelAtLeast(n)) {
            command2 = new Command(37, n2);
        } else {
            command2 = new Command(37, n3);
        }
        this.releaseScreen(command);
        this.handleShowList(command2);
    }

    void chooseByUnitId(Command command) {
        Command command2;
        if (checkValue1 != Constants.guardValues[1]) return;
        int n = command.value;
        int n2 = command.thenValue;
        int n3 = command.elseValue;
        if (this.hasUnitWithId(n)) {
            command2 = new Command(37, n2);
        } else {
            command2 = new Command(37, n3);
        }
        this.releaseScreen(command);
        this.handleShowList(command2);
    }

    void removeUnitById(int n) {
        if (checkValue7 != Constants.guardValues[7]) return;
        int n2 = this.units.size();
        if (n2 <= 1) {
            return;
        }
        int n3 = 0;
        while (n3 < n2) {
            if (((Unit)this.units.elementAt(n3)).index == n) break;
            ++n3;
        }
        if (n3 < n2) {
            this.units.removeElementAt(n3);
        }
    }

    void onGoldLost(Command command) {
        if (checkValue7 != Constants.guardValues[7]) return;
        int n = command.value;
        this.gold -= n;
        this.releaseScreen(command);
        Dialog dialog = new Dialog(5, new StringBuffer().append("\u041f\u043e\u0442\u0435\u0440\u044f\u043d\u043e ").append(n).append("\u0417\u043e\u043b\u043e\u0442\u0430  ").toString(), null);
        BattleScreen.showText(dialog.text, dialog);
    }

    void onUnitLost(Command command) {
        if (checkValue3 != Constants.guardValues[3]) return;
        int n = command.value;
        this.removeUnitById(n);
        this.releaseScreen(command);
        Dialog dialog = new Dialog(5, new StringBuffer().append("\u041f\u043e\u0442\u0435\u0440\u044f\u043d\u043e  ").append(Unit.loadName(n, this)).toString(), null);
        BattleScreen.showText(dialog.text, dialog);
    }

    void finishQuest(Command command) {
        if (checkValue6 != Constants.guardValues[6]) return;
        Quest quest = this.findQuest(command.value);
        quest.finished = true;
        this.releaseScreen(command);
        this.advanceQueue();
    }

    void removeQuest(int n) {
        Quest quest;
        if (battleGate != Constants.guardValues[0]) return;
        int n2 = this.activeEntries.size();
        for (int i = 0; i < n2; ++i) {
            quest = (Quest)this.activeEntries.elementAt(i);
            if (quest.id != n) continue;
            this.activeEntries.removeElement(quest);
            return;
        }
        n2 = this.emptySlots.size();
        for (int i = 0; i < n2; ++i) {
            quest = (Quest)this.emptySlots.elementAt(i);
            if (quest.id != n) continue;
            this.emptySlots.removeElement(quest);
            return;
        }
    }

    void onQuestRemoved(Command command) {
        if (checkValue5 != Constants.guardValues[5]) return;
        this.removeQuest(command.value);
        this.releaseScreen(command);
        this.advanceQueue();
    }

    void clearUnits(Screen screen) {
        if (checkValue3 != Constants.guardValues[3]) return;
        this.units.removeAllElements();
        this.releaseScreen(screen);
        this.advanceQueue();
    }

    void resetTileFlags(Screen screen) {
        if (checkValue6 != Constants.guardValues[6]) return;
        this.entryIds = new int[169];
        this.releaseScreen(screen);
        this.advanceQueue();
    }

    void refreshView(Screen screen) {
        if (checkValue2 != Constants.guardValues[2]) return;
        this.renderMap(true);
    }

    void dispatchCommand(Screen screen) {
        if (checkValue1 != Constants.guardValues[1]) return;
        switch (screen.kind) {
            case 0: {
                this.showMessage((Dialog)screen, ((Dialog)screen).speaker);
                break;
            }
            case 1: {
                this.startMovie(false, screen);
                break;
            }
            case 2: {
                this.endMovie(screen);
                break;
            }
            case 3: {
                this.walkBuilding((MapEvent)screen);
                break;
            }
            case 4: {
                this.changeStage((StageChangeEvent)screen);
                break;
            }
            case 5: {
                BattleScreen.showText(((Dialog)screen).text, screen);
                break;
            }
            case 6: {
                this.startMove(((ButtonEvent)screen).col, ((ButtonEvent)screen).row, screen);
                break;
            }
            case 7: {
                this.applyEvent((Speed)screen);
                break;
            }
            case 8: {
                this.startQuake(screen);
                break;
            }
            case 9: {
                this.stopQuake(screen);
                break;
            }
            case 10: {
                this.openDialog(screen);
                break;
            }
            case 11: {
                this.excludeEvent(screen);
                break;
            }
            case 12: {
                this.handleSelectEvent(screen);
                break;
            }
            case 13: {
                this.handleMotion(screen);
                break;
            }
            case 14: {
                this.handleSetValue(screen);
                break;
            }
            case 15: {
                this.handleBuildingAction(screen);
                break;
            }
            case 16: {
                this.handleTextAction(screen);
                break;
            }
            case 19: {
                this.handleMapEvent((Command)screen);
                break;
            }
            case 20: {
                this.handleGetItem((Command)screen);
                break;
            }
            case 21: {
                this.handleAddQuest((Command)screen);
                break;
            }
            case 22: {
                this.handleMoveBuilding((Command)screen);
                break;
            }
            case 23: {
                this.handleOpenMap((Command)screen);
                break;
            }
            case 24: {
                this.handleCloseAction(screen);
                break;
            }
            case 25: {
                this.handleLoseItem((Command)screen);
                break;
            }
            case 26: {
                this.handleFinishTask((Command)screen);
                break;
            }
            case 28: {
                this.openBag(screen);
                break;
            }
            case 30: {
                this.handleLoseAllItems((Command)screen);
                break;
            }
            case 31: {
                this.handleGoldReward((Command)screen);
                break;
            }
            case 33:
            case 34: {
                this.handleExitAction(screen);
                break;
            }
            case 36: {
                this.handleRecruit((Command)screen);
                break;
            }
            case 37: {
                this.handleShowList((Command)screen);
                break;
            }
            case 38: {
                this.handleGotoFight((Command)screen);
                break;
            }
            case 39: {
                this.applyStateChange((Command)screen);
                break;
            }
            case 40: {
                this.showReturnMessage(screen);
                break;
            }
            case 41: {
                this.handleCancelResult((Command)screen);
                break;
            }
            case 42: {
                this.chooseByUnitId((Command)screen);
                break;
            }
            case 43: {
                this.onUnitLost((Command)screen);
                break;
            }
            case 44: {
                this.finishQuest((Command)screen);
                break;
            }
            case 45: {
                this.onQuestRemoved((Command)screen);
                break;
            }
            case 46: {
                this.chooseByUnitLevel((Command)screen);
                break;
            }
            case 47: {
                this.chooseByGold((Command)screen);
                break;
            }
            case 48: {
                this.onGoldLost((Command)screen);
                break;
            }
            case 49: {
                this.clearUnits(screen);
                break;
            }
            case 50: {
                this.resetTileFlags(screen);
                break;
            }
            case 51: {
                this.refreshView(screen);
            }
        }
    }

    void excludeEvent(Screen screen) {
        if (battleGate != Constants.guardValues[0]) return;
        int n = ((Command)screen).value;
        this.excludedIds.addElement(new StringBuffer().append("").append(n).toString());
        this.releaseScreen(screen);
        this.advanceQueue();
    }

    void changeStage(StageChangeEvent stageChangeEvent) {
        if (checkValue7 != Constants.guardValues[7]) return;
        int n = stageChangeEvent.mapId;
        int n2 = stageChangeEvent.direction;
        int n3 = stageChangeEvent.tileX;
        int n4 = stageChangeEvent.tileY;
        this.enterMap(n, n3 * BattleScreen.tileWidth, n4 * BattleScreen.tileHeight, n2);
        this.player.x = this.cameraX;
        this.player.y = this.cameraY;
        this.queueMessage(this.mapName);
        this.releaseScreen(stageChangeEvent);
        this.advanceQueue();
    }

    void walkBuilding(MapEvent mapEvent) {
        if (checkValue4 != Constants.guardValues[4]) return;
        BattleScreen.screenId = 1;
        Building building = (Building)mapEvent.building;
        int n = 0;
        int n2 = 0;
        if (mapEvent.toPlayer) {
            n = this.cameraX;
            n2 = this.cameraY;
        } else {
            n = mapEvent.toX;
            n2 = mapEvent.toY;
        }
        int[][] nArray = new MapGenerator(this, building).generate(building.x / BattleScreen.tileWidth, building.y / BattleScreen.tileHeight, n / BattleScreen.tileWidth, n2 / BattleScreen.tileHeight);
        building.setRoute(nArray);
        if (building.waypoints == null || building.waypoints.size() <= 0) {
            this.releaseScreen(mapEvent);
            this.advanceQueue();
            return;
        }
        // waypoints are stored as "x&y" in tile units
        String string = (String)building.waypoints.elementAt(0);
        building.waypoints.removeElementAt(0);
        String string2 = null;
        String string3 = null;
        int n8 = string.indexOf("&");
        string2 = string.substring(0, n8);
        string3 = string.substring(n8 + 1, string.length());
        building.moveTo(Integer.parseInt(string2) * BattleScreen.tileWidth, Integer.parseInt(string3) * BattleScreen.tileHeight, mapEvent, mapEvent.followView);
    }

    void clampCamera() {
        if (checkValue7 != Constants.guardValues[7]) return;
        this.cameraX2 = this.cameraX - screenCols / 2 * BattleScreen.tileWidth;
        if (this.cameraX2 < BattleScreen.tileWidth) {
            this.cameraX2 = BattleScreen.tileWidth;
        } else if (this.cameraX2 > this.mapCols * BattleScreen.tileWidth - screenCols * BattleScreen.tileWidth - BattleScreen.tileWidth) {
            this.cameraX2 = this.mapCols * BattleScreen.tileWidth - screenCols * BattleScreen.tileWidth - BattleScreen.tileWidth;
        }
        this.cameraY2 = this.cameraY - mapRows / 2 * BattleScreen.tileHeight;
        if (this.cameraY2 < BattleScreen.tileHeight) {
            this.cameraY2 = BattleScreen.tileHeight;
        } else if (this.cameraY2 > this.mapRowCount * BattleScreen.tileHeight - mapRows * BattleScreen.tileHeight - BattleScreen.tileHeight) {
            this.cameraY2 = this.mapRowCount * BattleScreen.tileHeight - mapRows * BattleScreen.tileHeight - BattleScreen.tileHeight;
        }
    }

    void startMovie(boolean bl, Screen screen) {
        if (checkValue6 != Constants.guardValues[6]) return;
        if (bl) {
            String string = new StringBuffer().append(BattleScreen.screenId).append("@0").toString();
            screenHistory.addElement(string);
        }
        activeMenu = screen;
        this.fadeLevel = 0;
        BattleScreen.screenId = 5;
        this.letterboxOn = true;
    }

    void endMovie(Screen screen) {
        if (battleGate != Constants.guardValues[0]) return;
        activeMenu = screen;
        BattleScreen.screenId = 6;
    }

    public void startQuake(Screen screen) {
        if (checkValue5 != Constants.guardValues[5]) return;
        if (screen != null) {
            this.releaseScreen(screen);
            this.advanceQueue();
        }
        this.caughtCount = 0;
        this.counter = 0;
        this.modeActive = true;
    }

    public void stopQuake(Screen screen) {
        if (checkValue7 != Constants.guardValues[7]) return;
        if (screen != null) {
            this.releaseScreen(screen);
            this.advanceQueue();
        }
        this.caughtCount = 0;
        this.counter = 0;
        this.modeActive = false;
    }

    void openDialog(Screen screen) {
        if (checkValue4 != Constants.guardValues[4]) return;
        if (screen == null) {
            String string = new StringBuffer().append(BattleScreen.screenId).append("@0").toString();
            screenHistory.addElement(string);
            this.hoverIndex = 2;
        } else {
            activeMenu = screen;
        }
        this.countdown = 15;
        BattleScreen.screenId = 10;
    }

    void drawSideBars(Graphics graphics) {
        if (checkValue5 != Constants.guardValues[5]) return;
        int n = graphics.getColor();
        graphics.setColor(0, 0, 0);
        int n2 = 0;
        while (n2 < BattleScreen.canvas.getWidth() / 10 + 1) {
            graphics.fillRect(n2 * 10, 0, barThickness * 2, BattleScreen.canvas.getHeight());
            ++n2;
        }
        graphics.setColor(n);
    }

    void drawTopBottomBars(Graphics graphics) {
        if (checkValue2 != Constants.guardValues[2]) return;
        int n = graphics.getColor();
        graphics.setColor(0, 0, 0);
        int n2 = 0;
        while (n2 < BattleScreen.canvas.getHeight() / 10 + 1) {
            graphics.fillRect(0, n2 * 10, BattleScreen.canvas.getWidth(), barThickness * 2);
            ++n2;
        }
        graphics.setColor(n);
    }

    void startTransition(int phase) {
        if (checkValue2 != Constants.guardValues[2]) return;
        barThickness = 0;
        phaseCounter = phase;
        roundCounter = GameMidlet.randomInt(random, 2);
        BattleScreen.screenId = 11;
    }

    public String readTextResource(String string) {
        if (checkValue5 != Constants.guardValues[5]) return null;
        String string3 = "";
        Object object = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        byte[] byArray = new byte[1024];
        int n = 0;
        try {
            InputStream inputStream2 = this.getClass().getResourceAsStream(string);
            if (inputStream2 != null) {
                while ((n = inputStream2.read(byArray)) > 0) {
                    dataOutputStream.write(byArray, 0, n);
                }
                byte[] byArray2 = byteArrayOutputStream.toByteArray();
                string3 = new String(byArray2, "UTF-8");
                inputStream2.close();
            }
            dataOutputStream.close();
            byteArrayOutputStream.close();
            inputStream = null;
            byteArrayOutputStream = null;
            dataOutputStream = null;
        }
        catch (Exception exception) {
            System.out.println(new StringBuffer().append("getTextByUTF Error:").append(exception.toString()).toString());
            inputStream = null;
            byteArrayOutputStream = null;
            dataOutputStream = null;
        }
        catch (Throwable throwable) {
            inputStream = null;
            byteArrayOutputStream = null;
            dataOutputStream = null;
            throw throwable;
        }
        return string3;
    }

    void parseScriptTags(String string) {
        int n3;
        int n4;
        if (checkValue4 != Constants.guardValues[4]) return;
        n4 = 0;
        n3 = 0;
        String string2 = "";
        if (string.indexOf("@unRelive", 0) != -1) {
            this.canRelive = false;
        }
        for (n3 = string.indexOf("@roleStart", 0); n3 != -1; n3 = string.indexOf("@roleStart", n4)) {
            n4 = string.indexOf("@roleEnd", n3);
            String string3 = string.substring(n3 + 1, n4);
            this.parseBuilding(string3);
        }
        for (n3 = string.indexOf("@roleEventStart", 0); n3 != -1; n3 = string.indexOf("@roleEventStart", n4)) {
            n4 = string.indexOf("@roleEventEnd", n3);
            String string4 = string.substring(n3 + 1, n4);
            this.loadBlock(string4, 16);
        }
        n3 = 0;
        n4 = 0;
        for (n3 = string.indexOf("@areaStart", 0); n3 != -1; n3 = string.indexOf("@areaStart", n4)) {
            n4 = string.indexOf("@areaEnd", n3);
            String string5 = string.substring(n3 + 1, n4);
            this.parseSprite(string5);
        }
        for (n3 = string.indexOf("@areaEventStart", 0); n3 != -1; n3 = string.indexOf("@areaEventStart", n4)) {
            n4 = string.indexOf("@areaEventEnd", n3);
            String string6 = string.substring(n3 + 1, n4);
            this.loadBlock(string6, 50);
        }
        n3 = 0;
        n4 = 0;
        for (n3 = string.indexOf("@boxStart", 0); n3 != -1; n3 = string.indexOf("@boxStart", n4)) {
            n4 = string.indexOf("@boxEnd", n3);
            String string7 = string.substring(n3 + 1, n4);
            this.parseBoxEntry(string7);
        }
    }

    boolean isChestOpened(int n) {
        if (battleGate != Constants.guardValues[0]) return false;
        int n3 = this.deadUnits.size();
        for (int i = 0; i < n3; ++i) {
            int n4 = Integer.parseInt((String)this.deadUnits.elementAt(i));
            if (n4 != n) continue;
            return true;
        }
        return false;
    }

    void parseBoxEntry(String string) {
        if (checkValue4 != Constants.guardValues[4]) return;
        int n = 0;
        n = string.indexOf("=", string.indexOf("@boxID", 0));
        int n2 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
        if (this.isChestOpened(n2)) {
            return;
        }
        n = 0;
        n = string.indexOf("=", string.indexOf("@item", 0));
        int n3 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
        n = 0;
        n = string.indexOf("=", string.indexOf("@type", 0));
        int n4 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
        n = 0;
        n = string.indexOf("=", string.indexOf("@x", 0));
        int n5 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
        n = 0;
        n = string.indexOf("=", string.indexOf("@y", 0));
        int n6 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
        n = string.indexOf("@level", 0);
        if (n != -1) {
            n = string.indexOf("=", n);
            int n7 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
            n = string.indexOf("=", string.indexOf("@itype", 0));
            int n8 = Integer.parseInt(string.substring(n + 1, string.indexOf("\r\n", n)));
            n3 = Item.createItemId(n8, n7, random, this);
        }
        Holder holder = this.createHolder(n3, n2, n5 * BattleScreen.tileWidth, n6 * BattleScreen.tileHeight, -1, n4);
        this.bag.addElement(holder);
    }

    Holder createHolder(int n, int n2, int n3, int n4, int n5, int n6) {
        if (checkValue5 != Constants.guardValues[5]) return null;
        Item item = null;
        if (n >= 0) {
            item = this.createItem(n);
        }
        return new Holder(this, n3, n4, n6, item, n5, n2);
    }

    Item createItem(int n) {
        if (checkValue6 != Constants.guardValues[6]) return null;
        return new Item(this, n, Item.initialCount(n, this));
    }

    boolean hasQuest(int n) {
        if (checkValue2 != Constants.guardValues[2]) return false;
        int n2 = this.activeEntries.size();
        for (int i = 0; i < n2; ++i) {
            if (((Quest)this.activeEntries.elementAt(i)).id != n) continue;
            return true;
        }
        n2 = this.emptySlots.size();
        for (int i = 0; i < n2; ++i) {
            if (((Quest)this.emptySlots.elementAt(i)).id != n) continue;
            return true;
        }
        return false;
    }
	int stageIndex;
	Vector appearRules = new Vector();
	int appearLevel = 0;
	int appearLevelPrev = 0;
	int cursorX = 0;
	int maxCount = 0;
	/** @tcount and @tlevel of the scene's encounter rules: how many skills a wild monster knows, and their level. */
	int appearSkillCount = 0;
	int appearSkillLevel = 0;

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
				if (hasQuest(queuedId)) {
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
				if (lfVar.eventList != null) {
					int size = lfVar.eventList.size();
					for (index = 0; index < size; index++) {
						Vector row = (Vector) lfVar.eventList.elementAt(index);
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
				if (hasQuest(queuedId)) {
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

	void parseBuilding(String text) {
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
		appearSkillCount = Integer.parseInt(text.substring(cursor + 1, text.indexOf("|", cursor)));
		cursor = text.indexOf("=", text.indexOf("@tlevel", 0));
		keyStart = text.indexOf("|", cursor);
		if (keyStart == -1) {
			keyStart = text.length();
		}
		appearSkillLevel = Integer.parseInt(text.substring(cursor + 1, keyStart));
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
			active = false; // a scene with encounter rules has encounters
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
		int[] quest = Quest.allQuests();
		for (int n = 0; n < quest.length; n++) {
			if (!hasQuest(quest[n])) {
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
					if (quest2.finished && quest2.completed) {
						s2 = "AllFinish";
					} else if (quest2.finished) {
						s2 = "Finish";
					} else {
						s2 = "UnFinish";
					}
					cursor2 = text.indexOf(new StringBuffer().append("@phase").append(quest2.id).append(s2).append("Start").toString(), 0);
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
					if (quest2.finished && quest2.completed) {
						s2 = "AllFinish";
					} else if (quest2.finished) {
						s2 = "Finish";
					} else {
						s2 = "UnFinish";
					}
					cursor2 = text.indexOf(new StringBuffer().append("@phase").append(quest2.id).append(s2).append("Start").toString(), 0);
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
			if (quest2.finished && quest2.completed) {
				s2 = "AllFinish";
			} else if (quest2.finished) {
				s2 = "Finish";
			} else {
				s2 = "UnFinish";
			}
			cursor2 = text.indexOf(new StringBuffer().append("@phase").append(quest2.id).append(s2).append("Start").toString(), 0);
			if (cursor2 != -1) {
				cursor2 = text.indexOf("\r\n", cursor2);
				s = text.substring(cursor2 + 1, text.indexOf("@phaseEnd", cursor2));
				s = s.trim();
				parseScriptTags(s);
				s = null;
			}
			if (quest2.finished && quest2.completed) {
				cursor2 = text.indexOf(new StringBuffer().append("@phase").append(quest2.id).append("FinishAndAllFinish").append("Start").toString(), 0);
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
    Vector entries = null;
    Image backImage = null;
    public static int checkCode = 4815;

    Screen parseEvent(String eventStr,Creature senderNpc)
    {
        if (checkCode != Constants.guardValues[7]) {
            return null;
        }
        Screen screen = null;
        String str = "";
        int talkIndex = 0;
        int talkCount = 0;
        int npcId;
        int index1;
        int index2 = eventStr.indexOf("@eid", 0);

        index1=eventStr.indexOf("=",index2);
        int index3 = eventStr.indexOf("|", index1);
        String eventName;
        if (index3 == -1) {
            eventName = eventStr.substring(index1 + 1, eventStr.length());
            // without parameters there is nothing left to parse
            eventStr = "";
        } else {
            eventName = eventStr.substring(index1 + 1, index3);
            eventStr=eventStr.substring(index1+1,eventStr.length());
        }


        if(eventName.equals("MOVIE_ON"))
        {
            screen = new Screen(1);//打开电影
        }else if(eventName.equals("MOVIE_OFF"))
        {
            screen = new Screen(2);//关闭电影
        }else if(eventName.equals("AUTOHINT_EVENT")) {
            index1 = eventStr.indexOf("=", 0);
            str = eventStr.substring(index1 + 1, eventStr.length());
            screen = new Dialog(5, str, null);
        }else if(eventName.equals("FLASH_SCREEN_EVENT"))
        {
            screen=new Screen(10);
        }else if(eventName.equals("SPEAK_EVENT"))
        {
            Creature senderNpc1 = null;
            index1=eventStr.indexOf("=",eventStr.indexOf("@mID",0));
            int mIdIndex=eventStr.indexOf("|",index1);
            String mId=eventStr.substring(index1+1,mIdIndex);

            if(!mId.trim().equals(""))
            {
                npcId=Integer.parseInt(mId);
                senderNpc1 =findObject(npcId, 16);
            }else

            if(mId.trim().equals(""))
            {
                senderNpc1=senderNpc;
            }

            index1=eventStr.indexOf("=",mIdIndex);
            str = eventStr.substring(index1 + 1, eventStr.length());
            screen = new Dialog(0, str, senderNpc1);
            if(eventStr.indexOf("@isTurn=F",0)!=-1)
            {
                ((Dialog)screen).faceSpeaker=false;
            }
        }
        else if(eventName.equals("NPCMOVE_EVENT"))
        {
            index1=eventStr.indexOf("=",eventStr.indexOf("@x=",0));
            int x=Integer.parseInt(eventStr.substring(index1+1,eventStr.indexOf("|",index1)));

            index1=eventStr.indexOf("=",eventStr.indexOf("@y=",0));
            int y=Integer.parseInt(eventStr.substring(index1+1,eventStr.indexOf("|",index1)));

            index1=eventStr.indexOf("=",eventStr.indexOf("@mID=",0));
            String mId=eventStr.substring(index1+1,eventStr.indexOf("|",index1));
            if(!mId.trim().equals(""))
            {
                senderNpc=findObject(Integer.parseInt(mId), 16);
            }

            index1=eventStr.indexOf("=",eventStr.indexOf("@isT=",0));
            str = eventStr.substring(index1+1, eventStr.indexOf("|",index1));
            boolean isT = false;
            if( str.equals("T") )
            {
                isT = true;
            }else if( str.equals("F") )
            {
                isT = false;
            }

            index1=eventStr.indexOf("=",eventStr.indexOf("@isF=",0));
            int index4=eventStr.indexOf("|",index1);
            if(index4==-1)
            {
                index4=eventStr.length();
            }

            str = eventStr.substring(index1+1, index4);
            boolean isF = false;
            if( str.equals("T") )
            {
                isF = true;
            }else if( str.equals("F") )
            {
                isF = false;
            }

            screen=new MapEvent(3,x*tileWidth,y*tileHeight,senderNpc, isT, isF);//移动人物
        }
        else if(eventName.equals("STARTQUAKE_EVENT"))
        {
            screen = new Screen(8);//开始震动
        }
        else if(eventName.equals("FocusMoveEvent"))
        {
            index1=eventStr.indexOf("=",eventStr.indexOf("@x=",0));
            int x= Integer.parseInt(eventStr.substring(index1+1,eventStr.indexOf("|",index1)));
            index1=eventStr.indexOf("=",eventStr.indexOf("@y=",0));
            int y=Integer.parseInt(eventStr.substring(index1+1,eventStr.indexOf("|",index1)));

            index1=eventStr.indexOf("=",eventStr.indexOf("@speed=",0));
            int speed=Integer.parseInt(eventStr.substring(index1+1,eventStr.indexOf("|",index1)));

            index1=eventStr.indexOf("=",eventStr.indexOf("@isT=",0));
            index2=eventStr.indexOf("|",index1);

            if(index2==-1)
                index2=eventStr.length();

            str = eventStr.substring(index1+1, index2);
            boolean isT = false;
            if( str.equals("T") )
            {
                isT = true;
            }else if( str.equals("F") )
            {
                isT = false;
            }
            screen=new ButtonEvent(6,x*tileWidth,y*tileHeight,speed, isT);
        }
        else if(eventName.equals("STOPQUAKE_EVENT"))
        {
            screen=new Screen(9);//结束震动
        }
        else if(eventName.equals("DEL_EVENT_EVENT"))
        {
            index1=eventStr.indexOf("=",eventStr.indexOf("@a=",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            int m=Integer.parseInt(eventStr.substring(index1+1,index2));
            screen=new Command(11,m);
        }

        else if(eventName.equals("MOTION_EVENT"))
        {
            Creature senderNpc2=null;
            index1=eventStr.indexOf("=",eventStr.indexOf("@mID",0));
            String s=eventStr.substring(index1+1,eventStr.indexOf("|",index1));
            if(!s.trim().equals(""))
            {
                senderNpc2 =findObject(Integer.parseInt(s), 16);
            } else {
                senderNpc2=senderNpc;
            }
            index1=eventStr.indexOf("=",eventStr.indexOf("@motionID",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            int value1=Integer.parseInt(eventStr.substring(index1+1,index2));
            screen=new Command(13,value1,senderNpc2);
        }else if(eventName.equals("MAN_TURN_EVENT"))
        {
            Creature senderNpc2=null;
            index1=eventStr.indexOf("=",eventStr.indexOf("@mID",0));
            String s=eventStr.substring(index1+1,eventStr.indexOf("|",index1));
            if(!s.trim().equals(""))
            {
                senderNpc2 =findObject(Integer.parseInt(s), 16);
            } else {
                senderNpc2=senderNpc;
            }
            index1=eventStr.indexOf("=",eventStr.indexOf("@dir",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String s2=eventStr.substring(index1+1,index2);

            int dir=-1;
            if(s2.equals("up"))//向上0
            {
                dir=0;
            }else if(s2.equals("down"))//向下2
            {
                dir=2;
            }else if(s2.equals("left"))//向左-1
            {
                dir=-1;
            }else if(s2.equals("right"))//向右1
            {
                dir=1;
            }                            
            screen=new Command(14,dir,senderNpc2);
        }else if(eventName.equals("MAN_WAITING_EVENT")) {
            Creature senderNpc2=null;
            index1=eventStr.indexOf("=",eventStr.indexOf("@mID",0));
            String s=eventStr.substring(index1+1,eventStr.indexOf("|",index1));
            if(!s.trim().equals(""))
            {
                senderNpc2 =findObject(Integer.parseInt(s), 16);
            } else {
                senderNpc2=senderNpc;
            }

            index1=eventStr.indexOf("=",eventStr.indexOf("@frame",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String s2="";
            s2=eventStr.substring(index1+1,index2);
            int frame=Integer.parseInt(s2);
            screen=new Command(15,frame,senderNpc2);

        }else if(eventName.equals("AUTO_HINT_INGAME_EVENT")) {
            index1=eventStr.indexOf("=",eventStr.indexOf("@str",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            str=eventStr.substring(index1+1,index2);
            screen=new Dialog(16, str, null);
        }else if(eventName.equals("GOTO_ITEMSHOP_EVENT")) { // 转入道具店
            screen=new Screen(28);
        }else if(eventName.equals("GOTO_EQUIPSHOP_EVENT")) { // 转入装备店
            screen=new Screen(27);
        }else if(eventName.equals("GOTO_SCROLLSHOP_EVENT")) { // 转入卷轴店
            screen=new Screen(29);
        }else if(eventName.equals("STAGECHANGE_EVENT")) {
            index1=eventStr.indexOf("=",eventStr.indexOf("@stage",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String stage = "0";
            stage=eventStr.substring(index1+1,index2);

            index1=eventStr.indexOf("=",eventStr.indexOf("@dir",0));
            index2=eventStr.indexOf("|",index1);
            String s2=eventStr.substring(index1+1,index2);
            int dir=1;
            if(s2.equals("up"))//向上0
            {
                dir=0;
            }else if(s2.equals("down"))//向下2
            {
                dir=2;
            }else if(s2.equals("left"))//向左-1
            {
                dir=-1;
            }else if(s2.equals("right"))//向右1
            {
                dir=1;
            }

            index1=eventStr.indexOf("=",eventStr.indexOf("@x",0));
            index2=eventStr.indexOf("|",index1);
            s2=eventStr.substring(index1+1,index2);
            int x=Integer.parseInt(s2);

            index1=eventStr.indexOf("=",eventStr.indexOf("@y",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            s2=eventStr.substring(index1+1,index2);
            int y=Integer.parseInt(s2);

            screen=new StageChangeEvent(4,Integer.parseInt(stage), dir, x, y);
        }else if(eventName.equals("MAGIC_EVENT")) {
            index1 = eventStr.indexOf("=", eventStr.indexOf("@mID", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String magicId = "0";
            magicId = eventStr.substring(index1 + 1, index2);
            screen = new Command(18, Integer.parseInt(magicId));
        }else if(eventName.equals("MAP_EVENT")) {
            index1 = eventStr.indexOf("=", eventStr.indexOf("@pID", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String magicId = "0";
            magicId = eventStr.substring(index1 + 1, index2);
            screen = new Command(19, Integer.parseInt(magicId));
        }else if(eventName.equals("GOTO_EVENT")) {
            index1 = eventStr.indexOf("=", eventStr.indexOf("@a", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String magicId = "0";
            magicId = eventStr.substring(index1 + 1, index2);
            screen = new Command(37, Integer.parseInt(magicId));
        }else if(eventName.equals("GOTO_FIGHT_EVENT")) {

            index1 = eventStr.indexOf("=", eventStr.indexOf("@win", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String winId = "0";
            winId = eventStr.substring(index1 + 1, index2);

            index1 = eventStr.indexOf("=", eventStr.indexOf("@lose", 0));
            index3=eventStr.indexOf("|",index1);
            if(index3==-1)
                index3=eventStr.length();
            String loseId = "0";
            loseId = eventStr.substring(index1 + 1, index3);

            Vector monsterList = new Vector();
            int[] arr = null;
            index2 = eventStr.indexOf("@mID", 0);
            while (index2 != -1) {

                int mID = 0;
                int monsterId = 0;
                String monsterIdStr = "0";
                int level = 0;
                String levelStr = "0";
                String tcount = "0";
                int tcountCnt = 0;
                String tlevel = "0";
                int tlevelCnt = 0;

                /**********************怪物ID****************/
                index1 = eventStr.indexOf("=", index2);
                index3 = eventStr.indexOf("|", index1);
                if (index3 == -1) {
                    index3 = eventStr.length();
                }
                monsterIdStr = eventStr.substring(index1 + 1, index3);
                monsterId = Integer.parseInt(monsterIdStr);

                /***********************等级**************/
                index1 = eventStr.indexOf("=", eventStr.indexOf("@level", index3));
                index3 = eventStr.indexOf("|", index1);
                if (index3 == -1) {
                    index3 = eventStr.length();
                }
                levelStr = eventStr.substring(index1 + 1, index3);
                level = Integer.parseInt(levelStr);

                /*************************类型数**********/
                index1 = eventStr.indexOf("=", eventStr.indexOf("@tcount", index3));
                index3 = eventStr.indexOf("|", index1);
                if (index3 == -1) {
                    index3 = eventStr.length();
                }
                tcount = eventStr.substring(index1 + 1, index3);
                tcountCnt = Integer.parseInt(tcount);

                /**************************等级数***********/
                index1 = eventStr.indexOf("=", eventStr.indexOf("@tlevel", index3));
                index3 = eventStr.indexOf("|", index1);
                if (index3 == -1) {
                    index3 = eventStr.length();
                }
                tlevel = eventStr.substring(index1 + 1, index3);
                tlevelCnt = Integer.parseInt(tlevel);

                arr = new int[4];
                arr[0] = monsterId;
                arr[1] = level;
                arr[2] = tcountCnt;
                arr[3] = tlevelCnt;
                monsterList.addElement(arr);

                arr = null;

                index2 = eventStr.indexOf("@mID", index3);
            }

            screen = new Command(38, monsterList, Integer.parseInt(winId), Integer.parseInt(loseId));
        }else if(eventName.equals("IS_HAVE_LEVEL_MONSTER")) {
            index1 = eventStr.indexOf("=", eventStr.indexOf("@a", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String level="0";
            level=eventStr.substring(index1+1,index2);

            index1 = eventStr.indexOf("=", eventStr.indexOf("@yes", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String yes="0";
            yes=eventStr.substring(index1+1,index2);

            index1 = eventStr.indexOf("=", eventStr.indexOf("@no", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String no="0";
            no=eventStr.substring(index1+1,index2);

            screen = new Command(46, Integer.parseInt(level), Integer.parseInt(yes), Integer.parseInt(no));

        }else if(eventName.equals("IS_HAVE_ENOUGH_MONEY")) {
            index1 = eventStr.indexOf("=", eventStr.indexOf("@a", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String level="0";
            level=eventStr.substring(index1+1,index2);

            index1 = eventStr.indexOf("=", eventStr.indexOf("@yes", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String yes="0";
            yes=eventStr.substring(index1+1,index2);

            index1 = eventStr.indexOf("=", eventStr.indexOf("@no", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String no="0";
            no=eventStr.substring(index1+1,index2);

            screen = new Command(47, Integer.parseInt(level), Integer.parseInt(yes), Integer.parseInt(no));

        }else if(eventName.equals("IS_HAVE_MONSTER")) {
            index1 = eventStr.indexOf("=", eventStr.indexOf("@a", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String level="0";
            level=eventStr.substring(index1+1,index2);

            index1 = eventStr.indexOf("=", eventStr.indexOf("@yes", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String yes="0";
            yes=eventStr.substring(index1+1,index2);

            index1 = eventStr.indexOf("=", eventStr.indexOf("@no", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String no="0";
            no=eventStr.substring(index1+1,index2);

            screen = new Command(42, Integer.parseInt(level), Integer.parseInt(yes), Integer.parseInt(no));
       

        }else if(eventName.equals("LOSE_MONSTER")) {
            index1 = eventStr.indexOf("=", eventStr.indexOf("@a", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String monsterid="0";
            monsterid=eventStr.substring(index1+1,index2);

            screen = new Command(43, Integer.parseInt(monsterid));

        }else if(eventName.equals("REINIT_SENCE_EVENT")) {
            index1 = eventStr.indexOf("=", eventStr.indexOf("@a", 0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String str2="0";
            str2=eventStr.substring(index1+1,index2);

            screen=new Command(41,Integer.parseInt(str2));

        }else if(eventName.equals("ALL_ALIVE_EVENT")) {
             screen=new Screen(40);

        }else if(eventName.equals("FINISH_TASK_EVENT")) {
            int m=0;
            index1 = eventStr.indexOf("=", eventStr.indexOf("@a", 0));
            index2 = eventStr.indexOf("|", index1);
            if (index2 == -1) {
                index2 = eventStr.length();
            }
            String s = eventStr.substring(index1 + 1, index2);
            screen = new Command(44, Integer.parseInt(s));
       }else if(eventName.equals("LOSE_MONEY")) {
            int m=0;
            index1 = eventStr.indexOf("=", eventStr.indexOf("@a", 0));
            index2 = eventStr.indexOf("|", index1);
            if (index2 == -1) {
                index2 = eventStr.length();
            }
            String s = eventStr.substring(index1 + 1, index2);
            screen = new Command(48, Integer.parseInt(s));
       }else if(eventName.equals("DEL_ALL_MONSTER_EVENT")) {
            screen=new Screen(49);
       }else if(eventName.equals("GAME_START")) {
            screen=new Screen(51);
       }else if(eventName.equals("INIT_MONSTER_VIEW")) {
            screen=new Screen(50);
       }else if(eventName.equals("DEL_TASK_EVENT")) {
            int m=0;
            index1 = eventStr.indexOf("=", eventStr.indexOf("@a", 0));
            index2 = eventStr.indexOf("|", index1);
            if (index2 == -1) {
                index2 = eventStr.length();
            }
            String s = eventStr.substring(index1 + 1, index2);
            screen = new Command(45, Integer.parseInt(s));
       }else if(eventName.equals("GOTO_STATE_EVENT")) {
            int m=0;
            index1 = eventStr.indexOf("=", eventStr.indexOf("@a", 0));
            index2 = eventStr.indexOf("|", index1);
            if (index2 == -1) {
                index2 = eventStr.length();
            }
            String id = eventStr.substring(index1 + 1, index2);
            screen = new Command(39, Integer.parseInt(id));
        }else if(eventName.equals("GET_MONEY_EVENT")) {
            int m=0;
            index1 = eventStr.indexOf("=", eventStr.indexOf("@money", 0));
            index2 = eventStr.indexOf("|", index1);
            if (index2 == -1) {
                index2 = eventStr.length();
            }
            String id = eventStr.substring(index1 + 1, index2);
            screen = new Command(31, Integer.parseInt(id));
        } else if(eventName.equals("GET_MONSTER_EVENT")) {
            index1 = eventStr.indexOf("=", eventStr.indexOf("@level", 0));
            index2 = eventStr.indexOf("|", index1);
            if (index2 == -1) {
                index2 = eventStr.length();
            }
            String level = eventStr.substring(index1 + 1, index2);

            index1 = eventStr.indexOf("=", eventStr.indexOf("@mID", 0));
            index2 = eventStr.indexOf("|", index1);
            if (index2 == -1) {
                index2 = eventStr.length();
            }
            String mID = eventStr.substring(index1 + 1, index2);

            index1 = eventStr.indexOf("=", eventStr.indexOf("@tcount", 0));
            index2 = eventStr.indexOf("|", index1);
            if (index2 == -1) {
                index2 = eventStr.length();
            }
            String tcount = eventStr.substring(index1 + 1, index2);

            index1 = eventStr.indexOf("=", eventStr.indexOf("@tlevel", 0));
            index2 = eventStr.indexOf("|", index1);
            if (index2 == -1) {
                index2 = eventStr.length();
            }
            String tlevel = eventStr.substring(index1 + 1, index2);

            screen = new Command(36, Integer.parseInt(level), Integer.parseInt(mID), Integer.parseInt(tcount), Integer.parseInt(tlevel));
        }else if(eventName.equals("GET_ITEM_EVENT")) {
            String itemId="";
            index1=eventStr.indexOf("@type",0);
            if(index1!=-1)
            {
                index1=eventStr.indexOf("=",index1);
                index2=eventStr.indexOf("|",index1);
                if(index2==-1)
                    index2=eventStr.length();
                int itemType=Integer.parseInt(eventStr.substring(index1+1,index2));

                index1=eventStr.indexOf("=",eventStr.indexOf("@level=",0));
                index2=eventStr.indexOf("|",index1);
                if(index2==-1)
                    index2=eventStr.length();
                int itemLevel=Integer.parseInt(eventStr.substring(index1+1,index2));
                // generate a random item of the given type and level
                itemId+=Item.createItemId(itemType, itemLevel, random, this);
            }
            else
            {
                index1=eventStr.indexOf("=",eventStr.indexOf("@itemID",0));
                index2=eventStr.indexOf("|",index1);
                if(index2==-1)
                    index2=eventStr.length();
                itemId=eventStr.substring(index1+1,index2);
            }
            screen=new Command(20,Integer.parseInt(itemId));
        }else if(eventName.equals("GET_TASK_EVENT")) {
            index1=eventStr.indexOf("=",eventStr.indexOf("@taskID",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String itemId=eventStr.substring(index1+1,index2);
            screen=new Command(21,Integer.parseInt(itemId));
        }else if(eventName.equals("SET_MAN_POS_EVENT")) {
            index1=eventStr.indexOf("=",eventStr.indexOf("@mID",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            int itemId 
                    =Integer.parseInt(eventStr.substring(index1+1,index2));
            Creature temp=findObject(itemId, 16);

            index1=eventStr.indexOf("=",eventStr.indexOf("@x",0));
            index2=eventStr.indexOf("|",index1);
            int x=Integer.parseInt(eventStr.substring(index1+1,index2));

            index1=eventStr.indexOf("=",eventStr.indexOf("@y",0));
            index2=eventStr.indexOf("|",index1);
            int y=Integer.parseInt(eventStr.substring(index1+1,index2));

            index1=eventStr.indexOf("=",eventStr.indexOf("@dir",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String s2=eventStr.substring(index1+1,index2);

            int dir=-1;
            if(s2.equals("up"))//向上0
            {
                dir=0;
            }else if(s2.equals("down"))//向下2
            {
                dir=2;
            }else if(s2.equals("left"))//向左-1
            {
                dir=-1;
            }else if(s2.equals("right"))//向右1
            {
                dir=1;
            }

            screen=new Command(22,dir,x,y,temp);
        }else if(eventName.equals("OPEN_MAP_EVENT")) {
            index1=eventStr.indexOf("=",eventStr.indexOf("@mapID",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            int itemId 
                    =Integer.parseInt(eventStr.substring(index1+1,index2));
            screen=new Command(23,itemId);
        }else if(eventName.equals("MAP_GOTO_EVENT")) {
            screen=new Screen(24);
        }else if(eventName.equals("LOST_ITEM_EVENT")) {
            index1=eventStr.indexOf("=",eventStr.indexOf("@itemID",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String itemId=eventStr.substring(index1+1,index2);
            screen=new Command(25,Integer.parseInt(itemId));
        }else if(eventName.equals("LOST_ITEM_ALL_EVENT")) {
            index1=eventStr.indexOf("=",eventStr.indexOf("@itemID",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String itemId=eventStr.substring(index1+1,index2);
            screen=new Command(30,Integer.parseInt(itemId));
        }else if(eventName.equals("ALL_FINISH_TASK_EVENT")) {
            index1=eventStr.indexOf("=",eventStr.indexOf("@taskID",0));
            index2=eventStr.indexOf("|",index1);
            if(index2==-1)
                index2=eventStr.length();
            String taskId=eventStr.substring(index1+1,index2);
            screen=new Command(26,Integer.parseInt(taskId));
        }else if(eventName.equals("LIFE_COME_EVENT")) {
            screen=new Screen(32);
        }else if(eventName.equals("GAME_WIN_EVENT")) {
            screen=new Screen(33);
        }else if(eventName.equals("GAME_OVER_EVENT")) {
            screen=new Screen(34);
        }else if(eventName.equals("SEL_EVENT")) {
            index1=eventStr.indexOf("=",eventStr.indexOf("@mid",0));
            index2=eventStr.indexOf("|@",index1);
            String s=eventStr.substring(index1+1,index2);
            int mid=Integer.parseInt(s);
            Creature sel=findObject(mid, 16);
            index1=eventStr.indexOf("=",eventStr.indexOf("@hint",0));
            index2=eventStr.indexOf("|",index1);
            s=eventStr.substring(index1+1,index2);
            String hint=s;
            index2=eventStr.indexOf("@sel",0);
            Vector strVec=new Vector();
            while(index2!=-1)
            {
                index1=eventStr.indexOf("=",index2);
                index2=eventStr.indexOf("|@",index1);
                if(index2==-1)
                    index2=eventStr.length();
                strVec.addElement(eventStr.substring(index1+1,index2));
                index2=eventStr.indexOf("@sel",index1);
            }
            String []items=new String[strVec.size()];
            strVec.copyInto(items);

            strVec=new Vector();
            index2=eventStr.indexOf("@ans",0);
            while(index2!=-1)
            {
                index1=eventStr.indexOf("=",index2);
                index2=eventStr.indexOf("|@",index1);
                if(index2==-1)
                    index2=eventStr.length();
                strVec.addElement(eventStr.substring(index1+1,index2));
                index2=eventStr.indexOf("@ans",index1);
            }
            int[]ans=new int[strVec.size()];
            int count=strVec.size();
            for(int i=0;i<count;i++)
                ans[i]=Integer.parseInt((String)strVec.elementAt(i));
            strVec=null;    

            screen=new SelectEvent(12,hint,items,sel,ans);
        }else if(eventName.equals("SEND_SMS_EVENT"))
        {
            screen=new Screen(35);
        }
        return screen;
    }

    // 完整性校验值：与 Constants.guardValues 中对应下标不一致时，各方法直接返回默认值
    public static int guardKey0 = 35362;
    public static int guardKey1 = 9038;
    public static int guardKey3 = 52495;
    public static int guardKey4 = 27166;
    public static int guardKey5 = 56082;
    public static int guardKey7 = 4815;

    void forward(Handler handler, int value) {
        if (guardKey4 != Constants.guardValues[4]) {
            return;
        }
        handler.handle(value);
    }

    /**
     * 判断两个矩形 (x, y, 宽, 高) 是否相交
     */
    boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (guardKey7 != Constants.guardValues[7]) {
            return false;
        }
        if ((x1 + w1 > x2 && x1 + w1 < x2 + w2 || x2 + w2 > x1 && x2 + w2 < x1 + w1 || x1 >= x2 && x1 + w1 <= x2 + w2
                || x2 >= x1 && x2 + w2 <= x1 + w1) && (y1 + h1 > y2 && y1 + h1 < y2 + h2
                || y2 + h2 > y1 && y2 + h2 < y1 + h1 || y1 >= y2 && y1 + h1 <= y2 + h2 || y2 >= y1 && y2 + h2 <= y1 + h1)) {
            return true;
        }
        return false;
    }

    /**
     * 返回角色的宽高 {宽, 高}
     */
    int[] getFrameSize(Creature c) {
        if (guardKey4 != Constants.guardValues[4]) {
            return null;
        }
        int[] size = new int[2];
        switch (mapType(c.kind)) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                size[0] = 16;
                size[1] = 16;
                break;
            default:
                size[0] = getFrameWidth(c);
                size[1] = getFrameHeight(c);
                break;
        }
        return size;
    }
    
    /**
     * 返回该单位种类的帧宽度
     */
    int getFrameWidth(Creature c) {
        if (guardKey5 != Constants.guardValues[5]) {
            return 0;
        }
        return frameForKind(c.kind, c)[2];
    }

    int widthOf(int[] rect) {
        if (guardKey5 != Constants.guardValues[5]) {
            return 0;
        }
        return rect[2];
    }

    int heightOf(int[] rect) {
        if (guardKey3 != Constants.guardValues[3]) {
            return 0;
        }
        return rect[3];
    }
    
    /**
     * 返回该单位种类的帧高度
     */
    int getFrameHeight(Creature c) {
        if (guardKey3 != Constants.guardValues[3]) {
            return 0;
        }
        return frameForKind(c.kind, c)[3];
    }
    
    /**
     * 单位种类到战斗图像编号的映射函数
     */
    int mapType(int kind) {
        if (guardKey0 != Constants.guardValues[0]) {
            return 0;
        }
        // 角色 ID 与图片编号的对应关系表
        int frame;
        switch (kind) {
            case 1: frame = female ? 16 : 6; break;
            case 2: frame = 22; break;
            case 3: frame = 1; break;
            case 4: frame = 4; break;
            case 5: frame = 5; break;
            case 6: frame = 2; break;
            case 7: frame = 15; break;
            case 8: frame = 7; break;
            case 9: frame = 2; break;
            case 10: frame = 9; break;
            case 11: frame = !female ? 16 : 6; break;
            case 12: frame = 7; break;
            case 13: frame = 2; break;
            case 14: frame = 17; break;
            case 15: frame = 3; break;
            case 16: frame = 12; break;
            case 17: frame = 11; break;
            case 18: frame = 3; break;
            case 19:
            case 42: frame = 8; break;
            case 20: frame = 22; break;
            case 21: frame = 25; break;
            case 22: frame = 7; break;
            case 23:
            case 24:
            case 25:
            case 26: frame = 24; break;
            case 27: frame = 5; break;
            case 28: frame = 15; break;
            case 29: frame = 9; break;
            case 30: frame = 7; break;
            case 31: frame = 11; break;
            case 32:
            case 33:
            case 34:
            case 35: frame = 7; break;
            case 36: frame = 2; break;
            case 37: frame = 19; break;
            case 38: frame = 17; break;
            case 39: frame = 13; break;
            case 40: frame = 1; break;
            case 41: frame = 3; break;
            case 43:
            case 44:
            case 45:
            case 46: frame = 24; break;
            case 47: frame = 9; break;
            case 48: frame = 23; break;
            case 49: frame = 3; break;
            case 50: frame = 5; break;
            case 51: frame = 15; break;
            case 52: frame = 14; break;
            case 53: frame = 7; break;
            case 54: frame = 25; break;
            case 55: frame = 11; break;
            case 56: frame = 23; break;
            case 57: frame = 13; break;
            case 58: frame = 9; break;
            case 59: frame = 17; break;
            case 60: frame = 15; break;
            case 61: frame = 8; break;
            case 62: frame = 2; break;
            case 63: frame = 24; break;
            case 64: frame = 19; break;
            case 65:
            case 66: frame = 20; break;
            case 67: frame = 14; break;
            case 68:
            case 69:
            case 70:
            case 71: frame = 14; break;
            case 72: frame = 25; break;
            case 73: frame = 15; break;
            case 74: frame = 2; break;
            case 75: frame = 9; break;
            case 76: frame = 18; break;
            case 77: frame = 24; break;
            case 78: frame = 10; break;
            case 79: frame = 19; break;
            default: frame = 0;
        }
        return frame;
    }

    /**
     * 按图像编号返回（并缓存）各帧矩形
     */
    int[][] getFrameRects(int kind, Creature c) {
        if (guardKey1 != Constants.guardValues[1]) {
            return null;
        }
        // Frame rectangles {x, y, width, height} per image on the atlas
        int[][] rects;
        switch (mapType(kind)) {
            case 1:
                if (frameRects1 == null) {
                    frameRects1 = new int[][] {
                            {0, 0, 16, 23}, {16, 0, 16, 23}, {32, 0, 16, 23},
                            {48, 0, 16, 23}, {64, 0, 16, 23}, {80, 0, 16, 23},
                            {96, 0, 16, 23}, {112, 0, 16, 23}, {128, 0, 16, 23}
                        };
                }
                rects = frameRects1;
                break;
            case 2:
                if (frameRects2 == null) {
                    frameRects2 = new int[][] {
                            {0, 0, 16, 20}, {16, 0, 16, 20}, {32, 0, 16, 20},
                            {48, 0, 16, 20}, {64, 0, 16, 20}, {80, 0, 16, 20},
                            {96, 0, 16, 20}, {112, 0, 16, 20},{128, 0, 16, 20}
                        };
                }
                rects = frameRects2;
                break;
            case 3:
                if (frameRects3 == null) {
                    frameRects3 = new int[][] {
                            {0, 0, 16, 20}, {16, 0, 16, 20}, {32, 0, 16, 20},
                            {48, 0, 16, 20}, {64, 0, 16, 20}, {80, 0, 16, 20},
                            {96, 0, 16, 20}, {112, 0, 16, 20},{128, 0, 16, 20}
                        };
                }
                rects = frameRects3;
                break;
            case 4:
                if (frameRects4 == null) {
                    frameRects4 = new int[][] {
                            {0, 0, 16, 16}, {16, 0, 16, 16}, {32, 0, 16, 16},
                            {48, 0, 16, 16}, {64, 0, 16, 16}, {80, 0, 16, 16},
                            {96, 0, 16, 16}, {112, 0, 16, 16}, {128, 0, 16, 16}
                        };
                }
                rects = frameRects4;
                break;
            case 5:
                if (frameRects5 == null) {
                    frameRects5 = new int[][] {
                            {0, 0, 16, 16}, {16, 0, 16, 16}, {32, 0, 16, 16},
                            {48, 0, 16, 16}, {64, 0, 16, 16}, {80, 0, 16, 16},
                            {96, 0, 16, 16}, {112, 0, 16, 16}, {128, 0, 16, 16}
                        };
                }
                rects = frameRects5;
                break;
            case 6:
                if (frameRects6 == null) {
                    frameRects6 = new int[][] {
                            {0, 0, 16, 26}, {16, 0, 16, 26}, {32, 0, 16, 26},
                            {48, 0, 16, 26}, {64, 0, 16, 26}, {80, 0, 16, 26},
                            {96, 0, 16, 26}, {112, 0, 16, 26}, {128, 0, 16, 26}
                        };
                }
                rects = frameRects6;
                break;
            case 7:
                if (frameRects7 == null) {
                    frameRects7 = new int[][] {
                            {0, 0, 16, 23}, {16, 0, 16, 23}, {32, 0, 16, 23},
                            {48, 0, 16, 23}, {64, 0, 16, 23}, {80, 0, 16, 23},
                            {96, 0, 16, 23}, {112, 0, 16, 23}, {128, 0, 16, 23}
                        };
                }
                rects = frameRects7;
                break;
            case 8:
                if (frameRects8 == null) {
                    frameRects8 = new int[][] {
                            {0, 0, 16, 29}, {16, 0, 16, 29}, {32, 0, 16, 29},
                            {48, 0, 16, 29}, {64, 0, 16, 29}, {80, 0, 16, 29},
                            {96, 0, 16, 29}, {112, 0, 16, 29}, {128, 0, 16, 29}
                        };
                }
                rects = frameRects8;
                break;
            case 9:
                if (cellPositions == null) {
                    cellPositions = new int[][] {
                            {0, 0, 16, 23}, {16, 0, 16, 23}, {32, 0, 16, 23},
                            {48, 0, 16, 23}, {64, 0, 16, 23}, {80, 0, 16, 23},
                            {96, 0, 16, 23}, {112, 0, 16, 23}, {128, 0, 16, 23}
                        };
                }
                rects = cellPositions;
                break;
            case 10:
                if (frameRects10 == null) {
                    frameRects10 = new int[][] {
                            {0, 0, 16, 30}, {16, 0, 16, 30}, {32, 0, 16, 30},
                            {48, 0, 16, 30}, {64, 0, 16, 30}, {80, 0, 16, 30},
                            {96, 0, 16, 30}, {112, 0, 16, 30}, {128, 0, 16, 30}
                        };
                }
                rects = frameRects10;
                break;
            case 11:
                if (frameRects11 == null) {
                    frameRects11 = new int[][] {
                            {0, 0, 16, 28}, {16, 0, 16, 28}, {32, 0, 16, 28},
                            {48, 0, 16, 28}, {64, 0, 16, 28}, {80, 0, 16, 28},
                            {96, 0, 16, 28}, {112, 0, 16, 28}, {128, 0, 16, 28}
                        };
                }
                rects = frameRects11;
                break;
            case 12:
                if (frameRects12 == null) {
                    frameRects12 = new int[][] {
                            {0, 0, 16, 27}, {16, 0, 16, 27}, {32, 0, 16, 27},
                            {48, 0, 16, 27}, {64, 0, 16, 27}, {80, 0, 16, 27},
                            {96, 0, 16, 27}, {112, 0, 16, 27}, {128, 0, 16, 27}
                        };
                }
                rects = frameRects12;
                break;
            case 13:
                if (frameRects13 == null) {
                    frameRects13 = new int[][] {
                            {0, 0, 16, 26}, {16, 0, 16, 26}, {32, 0, 16, 26},
                            {48, 0, 16, 26}, {64, 0, 16, 26}, {80, 0, 16, 26},
                            {96, 0, 16, 26}, {112, 0, 16, 26}, {128, 0, 16, 26}
                        };
                }
                rects = frameRects13;
                break;
            case 14:
                if (frameRects14 == null) {
                    frameRects14 = new int[][] {
                            {0, 0, 16, 32}, {16, 0, 16, 32}, {32, 0, 16, 32},
                            {48, 0, 16, 32}, {64, 0, 16, 32}, {80, 0, 16, 32},
                            {96, 0, 16, 32}, {112, 0, 16, 32}, {128, 0, 16, 32}
                        };
                }
                rects = frameRects14;
                break;
            case 15:
                if (frameRects15 == null) {
                    frameRects15 = new int[][] {
                            {0, 0, 16, 29}, {16, 0, 16, 29}, {32, 0, 16, 29},
                            {48, 0, 16, 29}, {64, 0, 16, 29}, {80, 0, 16, 29},
                            {96, 0, 16, 29}, {112, 0, 16, 29}, {128, 0, 16, 29}
                        };
                }
                rects = frameRects15;
                break;
            case 16:
                if (frameRects16 == null) {
                    frameRects16 = new int[][] {
                            {0, 0, 16, 28}, {16, 0, 16, 28}, {32, 0, 16, 28},
                            {48, 0, 16, 28}, {64, 0, 16, 28}, {80, 0, 16, 28},
                            {96, 0, 16, 28}, {112, 0, 16, 28}, {128, 0, 16, 28}
                        };
                }
                rects = frameRects16;
                break;
            case 17:
                if (cellTable == null) {
                    cellTable = new int[][] {
                            {0, 0, 16, 28}, {16, 0, 16, 28}, {32, 0, 16, 28},
                            {48, 0, 16, 28}, {64, 0, 16, 28}, {80, 0, 16, 28},
                            {96, 0, 16, 28}, {112, 0, 16, 28}, {128, 0, 16, 28}
                        };
                }
                rects = cellTable;
                break;
            case 18:
                if (frameRects18 == null) {
                    frameRects18 = new int[][] {
                            {0, 0, 16, 32}, {16, 0, 16, 32}, {32, 0, 16, 32},
                            {48, 0, 16, 32}, {64, 0, 16, 32}, {80, 0, 16, 32},
                            {96, 0, 16, 32}, {112, 0, 16, 32}, {128, 0, 16, 32}
                        };
                }
                rects = frameRects18;
                break;
            case 19:
                if (frameRects19 == null) {
                    frameRects19 = new int[][] {
                            {0, 0, 16, 28}, {16, 0, 16, 28}, {32, 0, 16, 28},
                            {48, 0, 16, 28}, {64, 0, 16, 28}, {80, 0, 16, 28},
                            {96, 0, 16, 28}, {112, 0, 16, 28}, {128, 0, 16, 28}
                        };
                }
                rects = frameRects19;
                break;
            case 20:
                if (frameRects20 == null) {
                    frameRects20 = new int[][] {
                            {0, 0, 16, 28}, {16, 0, 16, 28}, {32, 0, 16, 28}, {48, 0, 16, 28},
                            {64, 0, 16, 28}, {80, 0, 16, 28}, {96, 0, 16, 28}, {112, 0, 16, 28}, {128, 0, 16, 28}
                        };
                }
                rects = frameRects20;
                break;
            case 21:
                if (frameRects21 == null) {
                    frameRects21 = new int[][] {
                            {0, 0, 16, 31}, {16, 0, 16, 31}, {32, 0, 16, 31}, {48, 0, 16, 31},
                            {64, 0, 16, 31}, {80, 0, 16, 31}, {96, 0, 16, 31}, {112, 0, 16, 31}, {128, 0, 16, 31}
                        };
                }
                rects = frameRects21;
                break;
            case 22:
                if (frameRects22 == null) {
                    frameRects22 = new int[][] {
                            {0, 0, 16, 27}, {16, 0, 16, 27}, {32, 0, 16, 27},
                            {48, 0, 16, 27}, {64, 0, 16, 27}, {80, 0, 16, 27},
                            {96, 0, 16, 27}, {112, 0, 16, 27}, {128, 0, 16, 27}
                        };
                }
                rects = frameRects22;
                break;
            case 23:
                if (frameRects23 == null) {
                    frameRects23 = new int[][] {
                            {0, 0, 16, 32}, {16, 0, 16, 32}, {32, 0, 16, 32},
                            {48, 0, 16, 32}, {64, 0, 16, 32}, {80, 0, 16, 32},
                            {96, 0, 16, 32}, {112, 0, 16, 32}, {128, 0, 16, 32}
                        };
                }
                rects = frameRects23;
                break;
            case 24:
                if (frameRects24 == null) {
                    frameRects24 = new int[][] {
                            {0, 0, 16, 30}, {16, 0, 16, 30}, {32, 0, 16, 30},
                            {48, 0, 16, 30}, {64, 0, 16, 30}, {80, 0, 16, 30},
                            {96, 0, 16, 30}, {112, 0, 16, 30}, {128, 0, 16, 30}
                        };
                }
                rects = frameRects24;
                break;
            case 25:
                if (frameRects25 == null) {
                    frameRects25 = new int[][] {
                            {0, 0, 16, 20}, {16, 0, 16, 20}, {32, 0, 16, 20},
                            {48, 0, 16, 20}, {64, 0, 16, 20}, {80, 0, 16, 20},
                            {96, 0, 16, 20}, {112, 0, 16, 20}, {128, 0, 16, 20}
                        };
                }
                rects = frameRects25;
                break;
            default:
                rects = null;
                break;
        }
        return rects;
    }
    

    /**
     * 根据单位种类加载对应的战斗图片资源
     */
    Image loadTypeImage(int kind, Creature c) {
        if (guardKey7 != Constants.guardValues[7]) {
            return null;
        }
        getFrameRects(kind, c);  // warm-up cache for rect arrays
        Image ret;
        switch (mapType(kind)) {
            case 1:
                if (hoverImage == null) {
                    hoverImage = GameMidlet.loadImage(hoverImage, "/mans/oldman.png");
                }
                ret = hoverImage;
                break;
            case 2:
                if (buttonImage2 == null) {
                    buttonImage2 = GameMidlet.loadImage(buttonImage2, "/mans/uncle.png");
                }
                ret = buttonImage2;
                break;
            case 3:
                if (oldWomanImage == null) {
                    oldWomanImage = GameMidlet.loadImage(oldWomanImage,"/mans/oldwoman.png");
                }
                ret = oldWomanImage;
                break;
            case 4:
                if (girlImage == null) {
                    girlImage = GameMidlet.loadImage(girlImage, "/mans/girl.png");
                }
                ret = girlImage;
                break;
            case 5:
                if (boyImage == null) {
                    boyImage = GameMidlet.loadImage(boyImage,"/mans/boy.png");
                }
                ret = boyImage;
                break;

                case 6:
                    if (pieceImage6 == null) {
                        pieceImage6 = GameMidlet.loadImage(pieceImage6, "/mans/woman.png");
                    }
                    ret = pieceImage6;
                    break;
                        case 7:
                            if (pieceImage7 == null) {
                                pieceImage7 = GameMidlet.loadImage(pieceImage7, "/mans/younger.png");
                            }
                            ret = pieceImage7;
                            break;
            case 8:
                if (cattleImage == null) {
                    cattleImage = GameMidlet.loadImage(cattleImage,"/mans/cattle.png");
                }
                ret = cattleImage;
                break;
            case 9:
                if (pieceImage9 == null) {
                    pieceImage9 =  GameMidlet.loadImage(pieceImage9,"/mans/strongman.png");
                }
                ret = pieceImage9;
                break;
            case 10:
                if (groundOldManImage == null) {
                    groundOldManImage = GameMidlet.loadImage(groundOldManImage,"/mans/groundoldman.png");
                }
                ret = groundOldManImage;
                break;
            case 11:
                if (fairyImage == null) {
                    fairyImage = GameMidlet.loadImage(fairyImage, "/mans/fairy.png");
                }
                ret = fairyImage;
                break;
            case 12:
                if (pieceImage12 == null) {
                    pieceImage12 = GameMidlet.loadImage(pieceImage12,"/mans/plutus.png");
                }
                ret = pieceImage12;
                break;
            case 13:
                if (butterflyImage == null) {
                    butterflyImage = GameMidlet.loadImage(butterflyImage,"/mans/butterfly.png");
                }
                ret = butterflyImage;
                break;
            case 14:
                if (dragonImage == null) {
                    dragonImage = GameMidlet.loadImage(dragonImage, "/mans/dragon.png");
                }
                ret = dragonImage;
                break;
            case 15:
                if (beautyImage == null) {
                    beautyImage = GameMidlet.loadImage(beautyImage,"/mans/beauty.png");
                }
                ret = beautyImage;
                break;
            case 16:
                if (cardFrame == null) {
                    cardFrame =  GameMidlet.loadImage(cardFrame, "/mans/man.png");
                }
                ret = cardFrame;
                break;
            case 17:
                if (pieceImage17 == null) {
                    pieceImage17 = GameMidlet.loadImage(pieceImage17,"/mans/younger2.png");
                }
                ret = pieceImage17;
                break;
            case 18:
                if (frameImage == null) {
                    frameImage = GameMidlet.loadImage(frameImage, "/mans/sx.png");
                }
                ret = frameImage;
                break;
            case 19:
                if (pieceImage19 == null) {
                    pieceImage19 =  GameMidlet.loadImage(pieceImage19, "/mans/soldier1.png");
                }
                ret = pieceImage19;
                break;
            case 20:
                if (pieceImage20 == null) {
                    pieceImage20 =  GameMidlet.loadImage(pieceImage20, "/mans/soldier2.png");
                }
                ret = pieceImage20;
                break;
            case 21:
                if (iconImage2 == null) {
                    iconImage2 = GameMidlet.loadImage(iconImage2,"/mans/soldier3.png");
                }
                ret = iconImage2;
                break;
            case 22:
                if (ballImage == null) {
                    ballImage = GameMidlet.loadImage(ballImage, "/mans/tiangong.png");
                }
                ret = ballImage;
                break;
            case 23:
                if (bgImage2 == null) {
                    bgImage2 = GameMidlet.loadImage(bgImage2, "/mans/xian.png");
                }
                ret = bgImage2;
                break;
            case 24:
                if (buttonImage == null) {
                    buttonImage = GameMidlet.loadImage(buttonImage, "/mans/xia.png");
                }
                ret = buttonImage;
                break;
            case 25:
                if (cursorImage2 == null) {
                    cursorImage2 = GameMidlet.loadImage(cursorImage2, "/mans/tz.png");
                }
                ret = cursorImage2;
                break;
            default:
                ret = null;
                break;
        }
        return ret;
    }
  static Image loadingIcon;
  static int prevScreen;
  Vector particles;
  Vector magicScrolls = new Vector();

  Image getHeadImage(int uint) {
    if (guard2 != Constants.guardValues[2])
      return null;
    switch (uint) {
      case 1:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/18.png");
        return headImageCache;
      case 2:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/15.png");
        return headImageCache;
      case 3:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/14.png");
        return headImageCache;
      case 4:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/11.png");
        return headImageCache;
      case 5:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/16.png");
        return headImageCache;
      case 6:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/2.png");
        return headImageCache;
      case 7:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/17.png");
        return headImageCache;
      case 9:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/17.png");
        return headImageCache;
      case 10:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/19.png");
        return headImageCache;
      case 11:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/20.png");
        return headImageCache;
      case 12:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/3.png");
        return headImageCache;
      case 13:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/22.png");
        return headImageCache;
      case 14:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/8.png");
        return headImageCache;
      case 15:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/20.png");
        return headImageCache;
      case 16:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/1.png");
        return headImageCache;
      case 17:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/13.png");
        return headImageCache;
      case 18:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/4.png");
        return headImageCache;
      case 19:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/5.png");
        return headImageCache;
      case 20:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/6.png");
        return headImageCache;
      case 21:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/7.png");
        return headImageCache;
      case 22:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/21.png");
        return headImageCache;
      case 23:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/10.png");
        return headImageCache;
      case 24:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/12.png");
        return headImageCache;
      case 25:
        headImageCache = GameMidlet.loadImage(headImageCache, "/head/22.png");
        return headImageCache;
    }
    return null;
  }

  // Reads a count byte followed by that many 4-byte rectangles.
  int[][] loadFrameTable(String path) {
    if (guard5 != Constants.guardValues[5])
      return null;
    int[][] rects = null;
    try {
      InputStream din = getClass().getResourceAsStream(path);
      int count = din.read();
      rects = new int[count][4];
      for (int i = 0; i < count; i++)
        for (int n = 0; n < 4; n++)
          rects[i][n] = din.read();

      din.close();
    } catch (Exception ex) {
    }
    return rects;
  }

  int[] pickFrameAlt(Creature creature, String path, int[][] rects) {
    if (guard7 != Constants.guardValues[7])
      return null;
    if (rects == null)
      rects = getFrameRects(creature.kind, creature);

    int[] result;
    if (animTick / 7 % 2 == 0)
      result = rects[0];
    else
      result = rects[1];

    return result;
  }

  int[] pickFrame(Creature creature, String path, int[][] rects) {
    if (guard6 != Constants.guardValues[6])
      return null;
    int heading = ((Building) creature).direction;
    int walk = ((Building) creature).stepCount;
    if (rects == null)
      rects = getFrameRects(creature.kind, creature);

    int[] result = null;
    switch (heading) {
      case -1:
        if (walk == 0) {
          result = rects[9];
          break;
        }
        if (walk / 5 % 2 == 0)
          result = rects[10];
        else
          result = rects[11];
        break;
      case 0:
        if (walk == 0)
          result = rects[3];
        else if (walk / 5 % 2 == 0)
          result = rects[4];
        else
          result = rects[5];
        break;
      case 1:
        if (walk == 0)
          result = rects[6];
        else if (walk / 5 % 2 == 0)
          result = rects[7];
        else
          result = rects[8];
        break;
      case 2:
        if (walk == 0)
          result = rects[0];
        else if (walk / 5 % 2 == 0)
          result = rects[1];
        else
          result = rects[2];
        break;
    }
    return result;
  }

  int[] selectFrames(Creature creature, int[][] rects) {
    if (guard3 != Constants.guardValues[3])
      return null;
    int heading = ((Building) creature).direction;
    int walk = ((Building) creature).stepCount;
    if (rects == null)
      rects = getFrameRects(creature.kind, creature);

    int[] result = null;
    switch (heading) {
      case -1:
      case 1:
        if (walk == 0)
          result = rects[6];
        else if (walk / 5 % 2 == 0)
          result = rects[7];
        else
          result = rects[8];
        break;
      case 0:
        if (walk == 0)
          result = rects[3];
        else if (walk / 5 % 2 == 0)
          result = rects[4];
        else
          result = rects[5];
        break;
      case 2:
        if (walk == 0)
          result = rects[0];
        else if (walk / 5 % 2 == 0)
          result = rects[1];
        else
          result = rects[2];
        break;
    }
    return result;
  }

  int[] frameForKind(int unit, Creature creature) {
    if (guard5 != Constants.guardValues[5])
      return null;
    int[] result = null;
    switch (mapType(unit)) {
      case 0:
        return null;
      case 1:
        result = selectFrames(creature, frameRects1);
        break;
      case 2:
        result = selectFrames(creature, frameRects2);
        break;
      case 3:
        result = selectFrames(creature, frameRects3);
        break;
      case 4:
        result = selectFrames(creature, frameRects4);
        break;
      case 5:
        result = selectFrames(creature, frameRects5);
        break;
      case 6:
        result = selectFrames(creature, frameRects6);
        break;
      case 7:
        result = selectFrames(creature, frameRects7);
        break;
      case 8:
        result = selectFrames(creature, frameRects8);
        break;
      case 9:
        result = selectFrames(creature, cellPositions);
        break;
      case 10:
        result = selectFrames(creature, frameRects10);
        break;
      case 11:
        result = selectFrames(creature, frameRects11);
        break;
      case 12:
        result = selectFrames(creature, frameRects12);
        break;
      case 13:
        result = selectFrames(creature, frameRects13);
        break;
      case 14:
        result = selectFrames(creature, frameRects14);
        break;
      case 15:
        result = selectFrames(creature, frameRects15);
        break;
      case 16:
        result = selectFrames(creature, frameRects16);
        break;
      case 17:
        result = selectFrames(creature, cellTable);
        break;
      case 18:
        result = selectFrames(creature, frameRects18);
        break;
      case 19:
        result = selectFrames(creature, frameRects19);
        break;
      case 20:
        result = selectFrames(creature, frameRects20);
        break;
      case 21:
        result = selectFrames(creature, frameRects21);
        break;
      case 22:
        result = selectFrames(creature, frameRects22);
        break;
      case 23:
        result = selectFrames(creature, frameRects23);
        break;
      case 24:
        result = selectFrames(creature, frameRects24);
        break;
      case 25:
        result = selectFrames(creature, frameRects25);
        break;
    }
    return result;
  }

  void drawBackground(Graphics g) {
    if (guard5 != Constants.guardValues[5])
      return;
    int sq_width = 30;
    int sq_height = 30;
    int c = canvas.getWidth() / sq_width;
    if (canvas.getWidth() % sq_width > 0)
      c++;

    c += 2;
    int r = canvas.getHeight() / sq_height;
    if (canvas.getHeight() % sq_height > 0)
      r++;

    r += 2;
    int color = 0;
    int incx = animTick / 4 % sq_width * -2;
    for (int i = 0; i < r; i++) {
      if (i % 2 == 0)
        color = 0x4A251C;
      else
        color = 0x814030;

      for (int j = 0; j < c; j++) {
        g.setColor(color);
        g.fillRect(incx + j * sq_width, incx + i * sq_height, sq_width, sq_height);
        if (color == 0x814030)
          color = 0x4A251C;
        else
          color = 0x814030;
      }
    }
  }

  void clearFrames(int unit) {
    if (guard3 != Constants.guardValues[3])
      return;
    switch (mapType(unit)) {
      case 1:
        hoverImage = null;
        frameRects1 = null;
        break;
      case 2:
        buttonImage2 = null;
        frameRects2 = null;
        break;
      case 3:
        oldWomanImage = null;
        frameRects3 = null;
        break;
      case 4:
        girlImage = null;
        frameRects4 = null;
        break;
      case 5:
        boyImage = null;
        frameRects5 = null;
        break;
      case 6:
        pieceImage6 = null;
        frameRects6 = null;
        break;
      case 7:
        pieceImage7 = null;
        frameRects7 = null;
        break;
      case 8:
        cattleImage = null;
        frameRects8 = null;
        break;
      case 9:
        pieceImage9 = null;
        cellPositions = null;
        break;
      case 10:
        groundOldManImage = null;
        frameRects10 = null;
        break;
      case 11:
        fairyImage = null;
        frameRects11 = null;
        break;
      case 12:
        pieceImage12 = null;
        frameRects12 = null;
        break;
      case 13:
        butterflyImage = null;
        frameRects13 = null;
        break;
      case 14:
        dragonImage = null;
        frameRects14 = null;
        break;
      case 15:
        beautyImage = null;
        frameRects15 = null;
        break;
      case 16:
        cardFrame = null;
        frameRects16 = null;
        break;
      case 17:
        pieceImage17 = null;
        cellTable = null;
        break;
      case 18:
        frameImage = null;
        frameRects18 = null;
        break;
      case 19:
        pieceImage19 = null;
        frameRects19 = null;
        break;
      case 20:
        pieceImage20 = null;
        frameRects20 = null;
        break;
      case 21:
        iconImage2 = null;
        frameRects21 = null;
        break;
      case 22:
        ballImage = null;
        frameRects22 = null;
        break;
      case 23:
        bgImage2 = null;
        frameRects23 = null;
        break;
      case 24:
        buttonImage = null;
        frameRects24 = null;
        break;
      case 25:
        cursorImage2 = null;
        frameRects25 = null;
        break;
    }
  }

  void spawnParticles(int xx, int yy, int width, int height) {
    if (guard5 != Constants.guardValues[5])
      return;
    particles = new Vector();
    int sq_height;
    for (int i = 1; i < (sq_height = height / 10); i++) {
      int[] particle = {
          GameMidlet.randomInt(random, width) + xx, i * 10 + yy, GameMidlet.randomInt(random, 20) + 10, GameMidlet.randomInt(random, 2) + 2,
          GameMidlet.randomInt(random, 10) + 10, GameMidlet.randomInt(random, 2)
      };

      particles.addElement(particle);
    }
  }

  void updateParticles() {
    if (guard6 != Constants.guardValues[6])
      return;
    int c = particles.size();
    for (int i = 0; i < c; i++) {
      int[] particle = (int[]) particles.elementAt(i);
      particle[0] -= particle[4];
      if (particle[0] + particle[2] < 0) {
        particle[0] = canvas.getWidth();
        particle[2] = GameMidlet.randomInt(random, 20) + 10;
        particle[3] = GameMidlet.randomInt(random, 2) + 2;
        particle[4] = GameMidlet.randomInt(random, 10) + 10;
        particle[5] = GameMidlet.randomInt(random, 2);
      }
    }
  }

  static void drawArrows(Graphics g, boolean left, boolean right) {
    if (guard4 != Constants.guardValues[4])
      return;
    if (left)
      GameMidlet.drawFrame(g, arrowImage, 0, canvas.getHeight() - 8, 10, 8, 1);

    if (screenId == 2 || screenId == 16)
      GameMidlet.drawFrame(g, arrowImage, canvas.getWidth() - 10 - animTick / 3 % 2 * 2, canvas.getHeight() - 8, 10, 8, 2);
    else if (right)
      GameMidlet.drawFrame(g, arrowImage, canvas.getWidth() - 10, canvas.getHeight() - 8, 10, 8, 0);
  }

  void drawLoading(Graphics g) {
    if (guard6 != Constants.guardValues[6])
      return;
    int color = g.getColor();
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    int h = 30;
    int w = canvas.getWidth() - 6;
    int x = 3;
    int y = (canvas.getHeight() - h >> 1) - 30;
    String string = "\u88c5\u8f7d\u4e2d";
    g.setColor(255, 255, 255);
    g.drawString(string, canvas.getWidth() - GameCanvas.font.stringWidth(string) >> 1, y - GameCanvas.font.getHeight() - 5, 0);
    drawFramedPanel(g, x, y, w, h, 100, 0, 0, 250, -1, -1, 5, 2, true);
    w = canvas.getWidth() - 20;
    x = 10;
    h = 10;
    y = (canvas.getHeight() - h >> 1) - 30;
    drawProgressBox(g, x, y, w, h, 0);
    g.setColor(255, 255, 0);
    g.fillRect(x + 3, y + 3, (int) ((long) ((w - 6) * 100) * menuIndex / cursorY2 / 100L), h - 4);
    g.drawImage(loadingIcon, canvas.getWidth() - loadingIcon.getWidth() >> 1, y + h + 10, 0);
    g.setColor(color);
  }

  void drawProgressBox(Graphics g, int x, int y, int w, int h, int color) {
    if (guard5 != Constants.guardValues[5])
      return;
    int c = g.getColor();
    g.setColor(0, 0, 0);
    g.drawRect(x, y, w, h);
    x++;
    y++;
    w -= 2;
    h -= 2;
    g.setColor(255, 255, 255);
    g.drawRect(x, y, w, h);
    x++;
    y++;
    w--;
    h--;
    g.setColor(color);
    g.fillRect(x, y, w, h);
    g.setColor(c);
  }

  void addProgress(int quantity, boolean complete) {
    if (guard5 != Constants.guardValues[5])
      return;
    if (screenId != 15)
      startLoading();

    menuIndex += quantity;
    if (complete)
      menuIndex = cursorY2;

    if (menuIndex > cursorY2)
      menuIndex = cursorY2;

    canvas.repaint();
    canvas.serviceRepaints();
  }

  void startLoading() {
    if (guard1 != Constants.guardValues[1])
      return;
    cursorY2 = 100;
    menuIndex = 0;
    screenId = 15;
    canvas.repaint();
    canvas.serviceRepaints();
  }

  int distanceX(int startX, int startY, int endX, int endY) {
    if (guard1 != Constants.guardValues[1])
      return 0;
    int offset = 0;
    if (startX < endX || // is left of
        startX > endX) // is right of
      offset += Math.abs(startX - endX);

    return offset;
  }

  int distanceY(int startX, int startY, int endX, int endY) {
    if (guard3 != Constants.guardValues[3])
      return 0;
    int offset = 0;
    if (startY < endY || startY > endY)
      offset += Math.abs(startY - endY);

    return offset;
  }

  boolean isWithin(int dist, int startX, int startY, int endX, int endY) {
    if (guard0 != Constants.guardValues[0])
      return false;
    if (distanceX(startX, startY, endX, endY) <= dist && distanceY(startX, startY, endX, endY) <= dist) {
      return true;
    }
    return false;
  }

  static void enterMessage(String mes) {
    if (guard7 != Constants.guardValues[7])
      return;
    setFadeColor(200, 0, 0);
    prevScreen = screenId;
    screenId = 8;
    messageLines2 = null;
    confirmPending = false;
    message = mes;
  }

  Vector getList(int tab_type) {
    if (guard0 != Constants.guardValues[0])
      return null;
    switch (tab_type) {
      case 0:
        return itemBag;
      case 1:
        return activeNodes;
      case 2:
        return doneNodes;
      case 3:
        return failedNodes;
      case 4:
        return foeList;
      case 5:
        return magicScrolls;
    }
    return null;
  }

  boolean containsId(Vector list, int id) {
    if (guard6 != Constants.guardValues[6])
      return false;
    if (list == null)
      return false;

    int size = list.size();
    for (int i = 0; i < size; i++)
      if (((Item) list.elementAt(i)).id == id)
        return true;

    return false;
  }

  void resetState(int counter) {
    if (guard5 != Constants.guardValues[5])
      return;
    if (cachedList != null) {
      cachedList.removeAllElements();
      cachedList = null;
      cachedText = null;
      messageLines = null;
      hasMessage = false;
      maxHeight = 999;
    }
    if (bag == null)
      bag = new Vector();
    else
      bag.removeAllElements();

    effectArray = null;
    effectArray = addObject(effectArray, player);
    damageList.removeAllElements();
    screenHistory.removeAllElements();
    loadRoles(counter);
    loadEvents(counter);
  }

  void updateEntry(Quest entry, boolean includeCompleted, boolean includeSpecial, boolean add) {
    if (guard7 != Constants.guardValues[7])
      return;
    if (entry.completed || entry.failed)
      return;

    if (entry.id == 0)
      return;
  }

  Quest findQuest(int id) {
    if (guard6 != Constants.guardValues[6])
      return null;
    int size = activeEntries.size();
    for (int i = 0; i < size; i++) {
      Quest entry = (Quest) activeEntries.elementAt(i);
      if (entry.id == id)
        return entry;
    }
    size = emptySlots.size();
    for (int i = 0; i < size; i++) {
      Quest entry = (Quest) emptySlots.elementAt(i);
      if (entry.id == id)
        return entry;
    }
    return null;
  }

  void updateAll(boolean includeCompleted, boolean includeSpecial, boolean add) {
    if (guard7 != Constants.guardValues[7])
      return;
    int size = activeEntries.size();
    for (int i = 0; i < size; i++) {
      Quest entry = (Quest) activeEntries.elementAt(i);
      if (!entry.completed) {
        updateEntry(entry, includeCompleted, includeSpecial, add);
      }
    }
    size = emptySlots.size();
    for (int i = 0; i < size; i++) {
      Quest entry = (Quest) emptySlots.elementAt(i);
      if (!entry.completed) {
        updateEntry(entry, includeCompleted, includeSpecial, add);
        entry = null;
      }
    }
  }
  public static int _DD0 = 35362;
  public static int _DD1 = 9038;
  public static int _DD2 = 51845;
  public static int _DD3 = 52495;
  public static int _DD4 = 27166;
  public static int _DD6 = 56852;
  public static int _DD7 = 4815;
  Image ballSmall;
  int gridCols;
  int gridRows;
  static Image sharedImage;
  Vector damageLog = new Vector();
  int cooldown = 0;
  int attackBonus = 0;
  int defenseBonus = 0;
  int mapOffsetX = 0;
  int mapOffsetY = 0;
  Image boImage = null;
  Image statusFrame = null;
  Image diwoImage = null;
  Image normalAttackImage = null;
  
  static void drawMarkupText(Graphics g, String text, int x, int y) {
    if (_DD3 != Constants.guardValues[3])
      return ;
    
    int old = g.getColor();
    g.setColor(backColor);
    
    String str1 = "";
    String str2;

    int n3, n2;

    n2 = text.indexOf("<", 0);
    if (n2 == -1) {
      g.drawString(text, x, y, 0);
      g.setColor(old);
      return;
    }

    Vector locals = new Vector();
    
    while (n2 != -1) {
      str1 =  text.substring(0,n2);
      if ((str1 != null) && (!str1.equals(""))) {
        locals.addElement(str1);
        text = text.substring(n2, text.length());
      }
      str2 = text.substring(0,3);
      locals.addElement(str2);
      text = text.substring(3, text.length());      
      n2 = text.indexOf("<", 0);
    }
    
    if ((text != null) && (!text.equals("")))
          locals.addElement(text);
    
    int size = locals.size();
    n3 = x;
    for (int idx = 0; idx < size; idx++) {
      str1 = (String)locals.elementAt(idx);

      if (str1.indexOf("<") != -1) {
        applyColorTag(g, str1);
        continue;
      }

      // 正文渲染：把 n3 累加当前字符串的像素宽度，得到下一段文字的 x 起点
      g.drawString(str1, n3, y, 0);
      n3 += canvas.font.stringWidth(str1);
    }
    
    locals = null;
    
    g.setColor(old);
  }

  static void applyColorTag(Graphics g, String str) {
    if (_DD1 != Constants.guardValues[1])
      return ;
    if (str.equals("<y>")) {
      backColor = 16776960;
      g.setColor(255,255,0);
    } else if (str.equals("<b>")) {
      backColor = 255;
      g.setColor(0,0,255);
    } else if (str.equals("<r>")) {
      backColor = 16711680;
      g.setColor(255,0,0);
    } else if (str.equals("<g>")) {
      backColor = 65280;
      g.setColor(0,255,0);
    } else if (str.equals("</>")) {
      backColor = 16777215;
      g.setColor(255,255,255);
    }
  }

  boolean decayEffect(Item item) {
    if (_DD0 != Constants.guardValues[0])
      return false;

    item.count--;

    if (!Item.isEquipment(item.id,this)) {
      if (item.count <= 0) {
        getList(Item.getType(item.id, this)).removeElement(item);
        queueMessage(new StringBuffer().append(Item.getName(item.id, this)).append("\u0418\u0437\u0447\u0435\u0441").toString());
        return true;
      }
    }
    else {
      if (item.count <= 0) {
        queueMessage(new StringBuffer().append(Item.getName(item.id, this)).append("\u041f\u043e\u0432\u0440\u0435\u0436\u0434\u0451\u043d\u044b\u0439").toString());
        return true;
      }
    }
    return false;
  }

  void updateEffect(Item item) {
    if (_DD1 != Constants.guardValues[1])
      return ;

    item.wearTicks--;

    if ((item.wearTicks % 5 == 0) && (item.wearTicks / 5 < item.count)) 
        this.decayEffect(item);
    
  }

  void drawDialogBox(Graphics g, String[] lines, int x, int y, int w, int h, int selected) {
    if (_DD0 != Constants.guardValues[0])
      return ;

    drawFramedPanel(g, x, y, w, h, 0, 0, 100, -1, -1, 255, 5, 3, true);

    int old = g.getColor();
    g.setColor(255, 255, 255);

    int lineHeight = canvas.font.getHeight();

    for (int idx = 0; idx < lines.length; idx++) {
      g.drawString(lines[idx], x + 30, y + 5 + idx * lineHeight, 0);
    }
    g.drawImage(instance.cursorImage4, x + 5 + animTick / 6 % 2 * 2, y + 5 + selected * lineHeight, 0);
    g.setColor(old);
  }

  String getDisplayName(Unit unit, boolean withId) {
    if (_DD6 != Constants.guardValues[6])
      return null;

    if (unit.label == null) {
      if (withId)
        return Unit.loadName(unit.index, this);
      else
        return "";
    }

    if (withId)
        return new StringBuffer().append(unit.label).append("(").append(Unit.loadName(unit.index, this)).append(")").toString();

    return unit.label;
  }

  void loadBackgrounds(int type) {
    if (_DD1 != Constants.guardValues[1])
      return ;

    if (initTable == 72)
      type = 2;

    switch (type) {
    case 1: case 3:
      attackBgImage = GameMidlet.loadImage(attackBgImage, "/attack/attackbg2.png");
      bgImage = GameMidlet.loadImage(bgImage, "/attack/bg2.png");
      break;
    case 2:
      attackBgImage = GameMidlet.loadImage(attackBgImage, "/attack/attackbg4.png");
      bgImage = GameMidlet.loadImage(bgImage, "/attack/bg4.png");
      break;
    case 4: case 6:
      attackBgImage = GameMidlet.loadImage(attackBgImage, "/attack/attackbg3.png");
      bgImage = GameMidlet.loadImage(bgImage, "/attack/bg3.png");
      break;
    case 5:
      attackBgImage = GameMidlet.loadImage(attackBgImage, "/attack/attackbg1.png");
      bgImage = GameMidlet.loadImage(bgImage, "/attack/bg1.png");
      break;
    default:
      attackBgImage = GameMidlet.loadImage(attackBgImage, "/attack/attackbg4.png");
      bgImage = GameMidlet.loadImage(bgImage, "/attack/bg4.png");
    }
  }

  Unit findAliveUnit(Vector list, Unit skip1, Unit skip2) {
    if (_DD1 != Constants.guardValues[1])
      return null;

    Unit unit = null;
    int size = list.size();
    for (int idx = 0; idx < size; idx++) {
      unit = (Unit)list.elementAt(idx);
      if ((unit.visible) && (unit != skip1) && (unit != skip2))
        return unit;
    }
    return null;
  }

  int pickWeightedId(int dice) {
    if (_DD0 != Constants.guardValues[0])
      return 0;

    int size = this.appearRules.size();
    int cumulative = 0;
    for (int idx = 0; idx < size; idx++) {
      int[] entry = (int[])this.appearRules.elementAt(idx);
      cumulative += entry[1];
      if (dice < cumulative) return entry[0];
    }
    return ((int[])this.appearRules.elementAt(0))[0];
  }

  void spawnEnemies() {
    if (_DD6 != Constants.guardValues[6])
      return ;

    int count = GameMidlet.randomInt(random, maxCount) + 1;
    for (int idx = 0; idx < count; idx++) {
      int index = pickWeightedId(GameMidlet.randomInt(random, 101));
      int level = GameMidlet.randomInt(random, appearLevel - appearLevelPrev) + appearLevelPrev;

      if (GameMidlet.randomInt(random, 10) == 0)
        level = 1;

      Unit enemy = spawnUnit(index, level, "灵兽", appearSkillCount, appearSkillLevel);
      enemyParty.addElement(enemy);
    }
  }

  void startBattle() {
    if (_DD4 != Constants.guardValues[4])
      return ;

    if (!anyAlive()) {
      Unit first = (Unit)units.elementAt(0);
      first.visible = true;
      first.hp = 1;
    }

    if (musicOn) {
      musicPlayer.playTune(2);
    }

    endMode = 0;
    expGains.removeAllElements();

    int size = units.size();
    int idx = 0;
    for (int remaining = 5; (remaining > 0) && (idx < size); remaining--) {
      Unit unit = (Unit)units.elementAt(idx);
      if (isSelectable(unit)) {
        benchMembers.addElement(unit);
        idx++;
      }
      else {
        remaining++;
        idx++;
      }
    }

    fadeRed = -1;
    fadeGreen = -1;
    fadeBlue = -1;
    actionStep = 0;
    introTick = 0;
    enemyStartX = -70;
    actionDelay = 15;
    enemyEnterX = canvas.getWidth() + 70;
    actionFlag = 0;
    animFrame = 0;
    difficulty = 1;

    startLoading();
    loadBackgrounds(filterMode);

    addProgress(10, false);
    boImage = GameMidlet.loadImage(boImage, "/attack/bo.png");
    gridSize = -2 * boImage.getWidth();

    activeFighter = findAliveUnit(benchMembers, activeFighter, null);
    activeFighter.startFadeOut();

    if (!dirty) {
      spawnEnemies();
    }

    enemyFighter = findAliveUnit(enemyParty, enemyFighter, null);
    enemyFighter.startFadeOut();

    this.nextPlayerFighter = null;
    this.nextEnemyFighter = null;
    this.chosenMoveTarget = null;
    this.chosenMove = null;

    leftCardImage = Unit.loadImage(activeFighter.index, this);
    if (activeFighter.index != enemyFighter.index)
        enemyPortrait = Unit.loadImage(enemyFighter.index, this);
    else {
        enemyPortrait = leftCardImage;
    }

    backgroundImage3 = GameMidlet.loadImage(backgroundImage3, "/attack/attackframe.png");

    iconSheet = GameMidlet.loadImage(iconSheet, "/attack/attackball.png");

    diwoImage = GameMidlet.loadImage(diwoImage, "/diwo.png");

    borderImage = GameMidlet.loadImage(borderImage, "/normalattack.png");

    effectImage = GameMidlet.loadImage(effectImage, "/myeffect.png");

    ballSmall = GameMidlet.loadImage(ballSmall, "/ball.png");

    actionQueue.removeAllElements();

    addProgress(10, true);

    activeFighter.startFadeOut();
    enemyFighter.startFadeOut();

    screenId = 16;
  }

  void startScrolling() {
    if (_DD2 != Constants.guardValues[2])
      return ;

    difficulty = 2;
    animFrame = 0;
    actionFlag = canvas.getWidth();
  }

  int drawStatusRow(Graphics g, int x, int y, int current, int max, int idx) {
    if (_DD6 != Constants.guardValues[6])
      return 0;

    int old = 0;
    GameMidlet.drawFrame(g, statusFrame, x, y, 26, 13, idx);
    old += 30;
    old += drawNumber(g, current, x + old, y + 2);
    GameMidlet.drawFrame(g, digitImage, x + old, y + 1, 6, 9, 10);
    old += 6;
    old += drawNumber(g, max, x + old, y + 2);

    return old;
  }

  int backgroundColor(int type) {
    if (_DD7 != Constants.guardValues[7])
      return 0;

    int color = 0;
    switch (type) {
    case 1: case 3:
      color = 10018920;
      break;
    case 2:
      color = 14198824;
      break;
    case 4: case 6:
      color = 16302176;
      break;
    case 5:
      color = 9053;
      break;
    default:
    }

    return color;
  }

  int countAlive(Vector list) {
    if (_DD6 != Constants.guardValues[6])
      return 0;

    int count = 0;
    int size = list.size();
    for (int idx = 0; idx < size; idx++) {
      if (((Unit)list.elementAt(idx)).visible)
        count++;
    }
    return count;
  }

  void paintBattle(Graphics g) {
    if (_DD3 != Constants.guardValues[3])
      return ;
    int a = 0;
    int b = 0;
    int c = canvas.font.getHeight();
    int bandHeight;
    int bandHeight2;
    if (canvas.getHeight() == 128)
    {
      bandHeight = 5 * 4;
      bandHeight2 = 5 * 4;
    }
    else if (canvas.getHeight() <= 220) {
        bandHeight = c * 3 - (c - 13) +5;
        bandHeight2 = c * 3 - (c - 13) +5;
      } else {
        bandHeight = c * 3 - (c - 13) +5;
        bandHeight2 = c * 3 - (c - 13) +5;
      }
    
    int topBandY = 0;
    int botBandY = canvas.getHeight() - bandHeight2;
    if (canvas.getHeight() > 300) {
        topBandY = (canvas.getHeight() - 220) / 2;
        botBandY = canvas.getHeight() - topBandY - bandHeight2;
    }
    int old = g.getColor();
    int n22 = 160 / 2;
    int n23  = 0;
    int n24 = (canvas.getHeight() - n22) / 2;
    if (canvas.getHeight() > 300) {
        drawBackground(g);
    }
    
    g.setColor(backgroundColor(filterMode));
    g.fillRect(0, topBandY, canvas.getWidth(), botBandY - topBandY + bandHeight2);

    for (int offset = actionStep; offset < canvas.getWidth(); offset += bgImage.getWidth()) {
      g.drawImage(bgImage, offset, n24, 0);
    }

    int n16 = 0;
    g.fillRect(0, n24 + bgImage.getHeight(), canvas.getWidth(), 32);

    int n17 = 0;

    int n15 = 0;
    int n14;
    if (canvas.getWidth() == 128)
    {
    	 n15 = (canvas.getWidth() - 40) / 2 - leftCardImage.getWidth();
         n14 = (canvas.getWidth() - 40) / 2 + 40 + enemyPortrait.getWidth();
    }
    else if (canvas.getWidth() <= 176)
    {
    	n15 = (canvas.getWidth() - 60) / 2 - leftCardImage.getWidth();
        n14 = (canvas.getWidth() - 60) / 2 + 60 + enemyPortrait.getWidth();
    }
    else {
        n15 = (canvas.getWidth() - 80) / 2 - leftCardImage.getWidth();
        n14 = (canvas.getWidth() - 80) / 2 + 80 + enemyPortrait.getWidth();
    }
    
    int n13 = n24 + n22 - 10;

    // the fighters' boxes, read by MagicPlayer and Unit: the player's x, y, width, height, then the foe's
    this.cooldown = this.enemyStartX;
    this.actionTimer = (n13 - leftCardImage.getHeight());
    this.attackBonus = leftCardImage.getWidth();
    this.defenseBonus = leftCardImage.getHeight();

    this.pendingCount = (this.enemyEnterX - enemyPortrait.getWidth());
    this.pendingActions = (n13 - enemyPortrait.getHeight());
    this.mapOffsetX = enemyPortrait.getWidth();
    this.mapOffsetY = enemyPortrait.getHeight();
    
    if ((this.activeFighter.state != 1) && (this.activeFighter.state != 6)) {
        this.activeFighter.draw(g, leftCardImage, this.enemyStartX, n13 - leftCardImage.getHeight(), -1);
        this.enemyFighter.draw(g, enemyPortrait, this.enemyEnterX - enemyPortrait.getWidth(), n13 - enemyPortrait.getHeight(), 1);
    } else {
        this.enemyFighter.draw(g, enemyPortrait, this.enemyEnterX - enemyPortrait.getWidth(), n13 - enemyPortrait.getHeight(), 1);

        this.activeFighter.draw(g, leftCardImage, this.enemyStartX, n13 - leftCardImage.getHeight(), -1);
    }

    if (this.introTick >= 34) {
        if ((this.enemyStartX < n15) && (this.activeFighter.state == Unit.STATE_FADE)) 
        {
           this.enemyStartX += 8;
           if (this.enemyStartX >= n15) {
               this.enemyStartX = n15;
               this.activeFighter.startIdle();
           }
        }

        if ((this.enemyStartX == n15) && (this.enemyEnterX > n14) && (this.enemyFighter.state == Unit.STATE_FADE)) 
        {
           enemyEnterX -= 8;

           if (enemyEnterX <= n14) {
               enemyEnterX = n14;
               enemyFighter.startIdle();
               startScrolling();
           }
        }
    }

    int n11 = gridSize;

    int boHeight = 0;

    g.setColor(0, 0, 0);
    g.fillRect(0, n24 + n22 / 2 - introTick - 110, canvas.getWidth(), 110);
    g.fillRect(0, n24 + n22 / 2 + introTick, canvas.getWidth(), 110);

    drawAttackFrame(g, actionFlag,(canvas.getHeight() - backgroundImage3.getHeight()) / 2);

    if (difficulty != 1)
    {
      drawFramedPanel(g, 0, topBandY, canvas.getWidth(), bandHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);

      g.setColor(MagicPlayer.getColor(Unit.computeStat(this.activeFighter.index, instance)));

      if ((this.activeFighter.state != Unit.STATE_FADE) && (this.activeFighter.state != 7))
      {
          int offset = 3;

          offset += drawStatusRow(g, offset, topBandY + c + 3, this.activeFighter.hp, this.activeFighter.lastMaxHp, 0);
          offset += 2;
          offset += drawLabeledValue(g, offset, topBandY + c + 3, this.activeFighter.attack, 8);

          g.drawString(new StringBuffer().append(getDisplayName(this.activeFighter, false)).append("(").append(Unit.loadName(this.activeFighter.index, this)).append(")").toString(), 0, topBandY + 3, 0);
          offset = canvas.font.stringWidth(new StringBuffer().append(getDisplayName(this.activeFighter, false)).append("(").append(Unit.loadName(this.activeFighter.index, this)).append(")").toString());

          g.drawString(getLabel(this.activeFighter.initRoll), offset += 5, topBandY + 3, 0);
          offset += canvas.font.stringWidth(getLabel(this.activeFighter.initRoll));

          instance.drawAttackRow(g, this.activeFighter.turnCount, offset, topBandY + 3);

          int n7 = topBandY + 13 + c;

          offset = 3;
          int n27 = drawLabeledValue(g, offset, n7 + 3, this.activeFighter.defense, 2);
          offset = 3 + n27;
          g.setColor(255, 255, 255);
          if (this.activeFighter.itemSlot1 == null) {
              g.drawString("\u041d\u0435\u0442 \u0448\u043c\u043e\u0442\u0430", offset, n7 + 3, 0);
          } else {
               GameMidlet.drawFrame(g, Item.getIcon(this.activeFighter.itemSlot1.id, this), offset, n7 + 3, 16, 16, Item.getIconFrame(this.activeFighter.itemSlot1.id, this));

              g.drawString(Item.getName(this.activeFighter.itemSlot1.id, this), offset + 20, n7 + 3, 0);
          }
      }
      else {
          g.setColor(255, 255, 255);
          String s = "\u041f\u043e\u0434\u0433\u0430\u0442\u043e\u0432\u043a\u0430";
          g.drawString(s, (canvas.getWidth() - canvas.font.stringWidth(s)) / 2, topBandY + (bandHeight - c) / 2, 0);
      }

      drawFramedPanel(g, 0, botBandY, canvas.getWidth(), bandHeight2, 100, 0, 100, 255, 100, 100, 2, 2, true);

      g.setColor(MagicPlayer.getColor(Unit.computeStat(this.enemyFighter.index, instance)));
      if ((this.enemyFighter.state != Unit.STATE_FADE) && (this.enemyFighter.state != 7))
      {
          int offset = 3;

          offset += drawStatusRow(g, offset, botBandY + c + 3, this.enemyFighter.hp, this.enemyFighter.lastMaxHp, 0);
          offset += 2;
          offset += drawLabeledValue(g, offset, botBandY + c + 3, this.enemyFighter.attack, 8);

          g.drawString(new StringBuffer().append(getDisplayName(this.enemyFighter, false)).append("(").append(Unit.loadName(this.enemyFighter.index, this)).append(")").toString(), 0, botBandY + 3, 0);
          offset = canvas.font.stringWidth(new StringBuffer().append(getDisplayName(this.enemyFighter, false)).append("(").append(Unit.loadName(this.enemyFighter.index, this)).append(")").toString());

          g.drawString(getLabel(this.enemyFighter.initRoll), offset += 5, botBandY + 3, 0);
          offset += canvas.font.stringWidth(getLabel(this.enemyFighter.initRoll));

          instance.drawAttackRow(g, this.enemyFighter.turnCount, offset, botBandY + 3);

          int n9 = botBandY + 13 + c;

          offset = 3;
          int n29 = drawLabeledValue(g, offset, n9 + 3, this.enemyFighter.defense, 2);
          offset = 3 + n29;

          g.setColor(255, 255, 255);
          if (this.enemyFighter.itemSlot1 == null) {
              g.drawString("\u041d\u0435\u0442 \u0448\u043c\u043e\u0442\u0430", offset, n9 + 3, 0);
          } else {
        	  
              GameMidlet.drawFrame(g, Item.getIcon(this.enemyFighter.itemSlot1.id, this), offset, n9 + 3, 16, 16, Item.getIconFrame(this.enemyFighter.itemSlot1.id, this));

              g.drawString(Item.getName(this.enemyFighter.itemSlot1.id, this), offset + 20, n9 + 3, 0);
          }
      }
      else {
          g.setColor(255, 255, 255);
          String s = "\u041f\u043e\u0434\u0433\u0430\u0442\u043e\u0432\u043a\u0430";
          g.drawString(s, (canvas.getWidth() - canvas.font.stringWidth(s)) / 2, botBandY + (bandHeight2 - c) / 2, 0);
      }
    }

    GameMidlet.drawFrame(g, diwoImage, 0, topBandY + bandHeight, 13, 13, 0);

    int currentX = 15;
    int benchTotal = this.benchMembers.size();
    int benchAlive = countAlive(this.benchMembers);
    for (int i = 0; i < benchTotal; i++) {
      if (i < benchAlive) {
        int randomIdx = GameMidlet.randomInt(random, benchAlive);
        int frameY = (i == randomIdx) ? animTick / 3 % 2 : 0;
        GameMidlet.drawFrame(g, ballSmall, currentX + i * 12, topBandY + bandHeight + frameY, 12, 12, 0);
      }
      else {
        GameMidlet.drawFrame(g, ballSmall, currentX + i * 12, topBandY + bandHeight, 12, 12, 1);
      }
    }
    
    
    // 敌方队伍的剩余数量指示
    GameMidlet.drawFrame(g, diwoImage, canvas.getWidth() - 13, botBandY - 13, 13, 13, 1);    

    currentX = canvas.getWidth() - 25;
    int enemyTotal = this.enemyParty.size();
    int enemyAlive = countAlive(this.enemyParty);
    for (int i = 0; i < enemyTotal; i++) {
      if (i < enemyAlive) {
        int randomIdx = GameMidlet.randomInt(random, enemyAlive);
        int frameY = (i == randomIdx) ? animTick / 3 % 2 : 0;
        GameMidlet.drawFrame(g, ballSmall, currentX - i * 12, botBandY - 15 - frameY, 12, 12, 0);
      }
      else {
        GameMidlet.drawFrame(g, ballSmall, currentX - i * 12, botBandY - 15, 12, 12, 1);
      }
    }

    if (difficulty == 0)
      drawArrows(g, true,false);

    g.setColor(old);
  }

  int drawLabeledValue(Graphics g, int x, int y, int value, int frame) {
    if (_DD6 != Constants.guardValues[6])
      return 0;

    int old = 0;
    GameMidlet.drawFrame(g, this.statusFrame, x, y, 26, 13, frame);
    old += 30;
    old += drawNumber(g, value, x + old, y + 2);
    return old;
  }

  int drawAttackRow(Graphics g, int value, int x, int y) {
    if (_DD0 != Constants.guardValues[0])
      return 0;

    int old = 0;
    GameMidlet.drawFrame(g, instance.statusFrame, x, y, 26, 13, 13);
    old += 25;
    old += instance.drawNumber(g, value, x + old, y + 2);
    return old;
  }
	int grade=999,
            cursor2=0,
            icYA=0,
            scrollPos=0;
    static Random rng;
	/** Animation frame counter. */
	static int animationTime;
    int statsCursor;
	/** Id of the current screen. */
	static int screen;
    static Image item,
            bgFull;
	Image bgB = null, cardSprite = null,
		  current1 = null, evolvedImage = null;
	Vector army = new Vector(), bench = new Vector(),
                enemy = new Vector(),
                numbers = new Vector(),
                unwelcome = new Vector();
    int wins = 0,
            acted = 0,
            cursor6 = 0,
            dY = 0,
            delayFrames = 0;
    int Chapter = 1;
    int spriteFrame = 0;
	int victory;
	static Vector backs;
	String[] mo = null;
	String[] mo2 = null;
    Unit current2 = null;
	int[] chances = null;
	Vector digits = null;
	static Screen activeScreen;
	int[][] places = null;
    int[][] rows = null;
    Image itBack=null,imgOrb=null,eventArt=null;
    int evolveFrame = 0;
    int selection = -1;
    static int goldRate;

	void drawAttackFrame(Graphics g, int x, int y) {
        if (checkValue5 != Constants.guardValues[5]) {
            return;
        }
        if (difficulty == 1)
            return;
		g.drawImage(backgroundImage3, x, y, 0);

		int rOff = 2;
		int rOffX = GameMidlet.randomInt(random, rOff) == 0 ? 1 : -1;
        rOffX *= GameMidlet.randomInt(random, rOff);
		int rOffY = GameMidlet.randomInt(random, rOff) == 0 ? 1 : -1;
        rOffY *= GameMidlet.randomInt(random, rOff);

		GameMidlet.drawFrame(g, iconSheet, x + 22 + rOffX, y + 13 + rOffY, 29, 29, battleCursor);

		GameMidlet.drawFrame(g, iconSheet, x + 60, y + 13, 29, 29, battleCursor + 1 >= 6 ? 0 : battleCursor + 1);

		GameMidlet.drawFrame(g, arrowHorizontal, x - 8 - (animTick / 3) % 2, y + (backgroundImage3.getHeight()-14)/2, 8, 14, 0);

		GameMidlet.drawFrame(g, arrowHorizontal, x + backgroundImage3.getWidth() + (animTick / 3) % 2, y + (backgroundImage3.getHeight()-14)/2, 8, 14, 1);
	}

	void initMainMenu() {
        if (checkValue5 != Constants.guardValues[5]) {
            return;
        }
		/** Current screen. */
		String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);

		mo = new String[7];
		mo[0] = "Мои ";
		mo[1] = "Вещи";
		mo[2] = "Покои ";
		mo[3] = "См.задачи";
		mo[4] = "Опции";
		mo[5] = "Выйти";
		mo[6] = "Трэпс";

		screen = 99;
		scrollPos  = 0;
	}


    void initFullMenu() {
        if (checkValue2 != Constants.guardValues[2]) {
            return;
        }
		/** Current screen. */
        String curr = new StringBuffer().append("").append(screenId).append("@").append(0).toString();
		screenHistory.addElement(curr);
		mo = mainMenuOptions = new String[9];
		mo[0] = "Мои ";
		mo[1] = "Вещи";
		mo[2] = "Поки ";
		mo[3] = "См.задачи";
		mo[4] = "Карта";
		mo[5] = "Сохр.";
		mo[6] = "Опции";
		mo[7] = "Выйти";
		mo[8] = "Трэпс";
		screenId = 21;
		selectedIndex  = 0;
	}



    void onVictory() {
        if (checkValue1 != Constants.guardValues[1]) {
            return;
        }
		screenId = 31;
		showText("Победа", null);
		int q = enemyParty.size(),
                expPer = 0;
		for (int i = 0; i < q; i++) {
			Unit u = (Unit) enemyParty.elementAt(i);
			expPer += u.turnCount * goldRate;
		}
		gold += expPer;
		showText(new StringBuffer().append("Золота ").append(expPer).toString(), null);
		if (expGains != null) {
			q = expGains.size();
			for (int i = 0; i < q; i++) {
				int[] pt = (int[]) expGains.elementAt(i);
				Unit u = (Unit) benchMembers.elementAt(pt[0]);
				if (u.visible) {
					showText(new StringBuffer().append(getDisplayName(u, true)).append("Опыт увеличился ").append(pt[1]).toString(), null);
					if (addExperience(u, pt[1], true) && canEvolve(u)) {
						beginEvolution(u);
					}
				}
				pt = null;
				u = null;
			}
		}
	}

	boolean addExperience(Unit _u, int _exp, boolean showInfo) {
        if (checkValue3 != Constants.guardValues[3]) {
            return false;
        }
		_u.energy += _exp;
		boolean hasLevered = false;
		while (_u.energy > _u.moveCost) {
			_u.levelUp(true);
			if (showInfo) {
				showText(new StringBuffer().append(getDisplayName(_u, true)).append("升级了!").toString(), null);
			}
			hasLevered = true;
		}
		return hasLevered;
	}

	void onDefeat() {
        if (checkValue0 != Constants.guardValues[0]) {
            return;
        }
		screenId = 32;
		showText("战斗失败", null);
		long amount = gold / 10;
		gold -= amount;
		if (gold < 0) {
			gold = 0;
		}
		showText(new StringBuffer().append("Потеряно ").append(amount).append("Золота  ").toString(), null);
	}

	void openOptions() {
        if (checkValue7 != Constants.guardValues[7]) {
            return;
        }
		String curr = new StringBuffer().append("").append(screen).append("@").append(0).toString();
		backs.addElement(curr);
		icYA = 0;
		screen = 37;
	}

	void openPartyList() {
        if (checkValue0 != Constants.guardValues[0]) {
            return;
        }
		equippedCard = null;
		String curr = new StringBuffer().append("").append(screenId).append("@").append(0).toString();
		screenHistory.addElement(curr);
		cursor = 0;
		screenId = 22;
	}

	void openMonsterMenu() {
        if (checkValue1 != Constants.guardValues[1]) {
            return;
        }
		String curr = new StringBuffer().append("").append(screenId).append("@").append(0).toString();
		screenHistory.addElement(curr);
		menuIndex = 0;
		cursor2 = 0;
		Unit u = (Unit) units.elementAt(cursor);
		Vector all = new Vector();
		if (equippedCard == u) {
			all.addElement("Снять");
		} else {
			all.addElement("Сменить");
		}
		all.addElement("Статы");
		all.addElement("Выбросить");
		all.addElement("Отмена");
		mo2 = extraLabels = new String[all.size()];
		all.copyInto(mo2);
		all = null;
		screenId = 23;
	}
	void openPokedex() {
        if (checkValue7 != Constants.guardValues[7]) {
            return;
        }
		String curr = new StringBuffer().append("").append(screenId).append("@").append(0).toString();
		screenHistory.addElement(curr);
		cursor = 0;
		screenId = 24;
	}
    void openUseList() {
        if (checkValue5 != Constants.guardValues[5]) {
            return;
        }
        String curr = new StringBuffer().append("").append(screenId).append("@").append(0).toString();
        screenHistory.addElement(curr);
        cursor = 0;
        screenId = 28;
    }
	void openEquipList() {
        if (checkValue7 != Constants.guardValues[7]) {
            return;
        }
		String curr = new StringBuffer().append("").append(screenId).append("@").append(0).toString();
		screenHistory.addElement(curr);
		cursor = 0;
		screenId = 27;
	}

	void showNextCard() {
        if (checkValue7 != Constants.guardValues[7]) {
            return;
        }
		if (visitedTypes[cursor + 1] == 0) {
			return;
		}
        String curr = new StringBuffer().append("").append(screenId).append("@").append(0).toString();
		screenHistory.addElement(curr);
		leftCardImage = Unit.loadImage(cursor + 1, this);
		screenId = 25;
	}

	/** The card which is about to evolve. */
	Unit ev;

	void beginEvolution(Unit _u) {
        if (checkValue6 != Constants.guardValues[6]) {
            return;
        }
		String curr = new StringBuffer().append("").append(screenId).append("@").append(0).toString();
		screenHistory.addElement(curr);
		evolvingPokemon = _u;
		evolvingPokemon.evolutions++;
		leftCardImage = Unit.loadImage(evolvingPokemon.index, this);
		enemyPortrait = Unit.loadImage(evolvingPokemon.index + 1, this);
		animFrame2 = 0;
		screenId = 36;
	}

	boolean canEvolve(Unit _u) {
        if (checkValue6 != Constants.guardValues[6]) {
            return false;
        }
		int id = _u.index % 3;
		if (id == 0) {
			id = 3;
		}
		if (id == 3) { /** Нельзя эво */
			return false;
		}
		if (_u.turnCount >= 30) {
			return true;
		}
		return false;
	}

	void spendMana(Unit _u, int _mana) {
        if (checkValue0 != Constants.guardValues[0]) {
            return;
        }
		_u.agility -= _mana;
		if (_u.agility < 0) {
			_u.agility = 0;
		}
	}

	void grantStartGold() {
        if (checkValue7 != Constants.guardValues[7]) {
            return;
        }
		gold = 1200;
	}

	void resetBattle() {
        if (checkValue4 != Constants.guardValues[4]) {
            return;
        }
		if (unwelcome != null) {
			unwelcome.removeAllElements();
		} else {
			unwelcome  = new Vector();
		}
        wins = 0;
        acted = 0;
        cursor6 = 0;
        dY = 0;
        delayFrames = 0;

	}

	void grantExpToAll() {
        if (checkValue3 != Constants.guardValues[3]) {
            return;
        }
		int q = army.size();
		for (int i = 0; i < q; i++) {
			Unit u = (Unit) army.elementAt(i);
			addExperience(u, u.moveCost - u.energy + 1, false);
			u = null;
		}
	}
    int currentIndex = 0;
    static Image topImage;                // top image
    int scrollTarget;

    static void drawFramedPanel(Graphics graphics, int x, int y, int w, int h, int spare1, int spare2, int spare3, int spare4, int spare5, int spare6, int step, int bandHeight, boolean withCorners) {
        if(checkValue1 != Constants.guardValues[1]) {
            return;
        }
        int color=graphics.getColor();
        graphics.setColor(0,0,0);
        graphics.drawRect(x, y, w, h);
        x++;y++;w-=2;h-=2;
        graphics.setColor(255,255,255);
        graphics.drawRect(x, y, w, h);
        x++;y++;w--;h--;
        fillGradientRect(graphics, x, y, w, h, spare1, spare2, spare3, spare4, spare5, spare6, step, bandHeight);
        if(withCorners){
            graphics.drawImage(backgroundImage2, x+(w-backgroundImage2.getWidth()>>1), y-backgroundImage2.getHeight()/2, 0);
            // top left
            graphics.drawImage(topImage, x-topImage.getWidth()/4, y-topImage.getHeight()/4, 0);
            // top right
            drawRotatedSwapped(graphics, 2, topImage,
                x+w-topImage.getWidth()/4*3, y-topImage.getHeight()/4,0,0,
                topImage.getWidth(), topImage.getHeight());
            // bottom left
            graphics.drawImage(bottomImage, x-bottomImage.getWidth()/2, y+h-bottomImage.getHeight()/2, 0);
            // bottom right
            drawRotatedSwapped(graphics, 2, bottomImage,
                x+w-bottomImage.getWidth()/2, y+h-bottomImage.getHeight()/2,0,0,
                bottomImage.getWidth(), bottomImage.getHeight());
        }
        graphics.setColor(color);
    }

    // fill area with gradient color pattern
    static void fillGradientRect(Graphics graphics, int x, int y, int w, int h, int spare1, int spare2, int spare3, int spare4, int spare5, int spare6, int step, int bandHeight) {
        if(checkValue4 != Constants.guardValues[4]) {
            return;
        }
        int color=graphics.getColor();
        int startR=100,startG=0,startB=100,maxR=255,maxG=100,maxB=100;

        int curR=startR,curG=startG,curB=startB;
        int lines=h%bandHeight,rects=h/bandHeight;
        for(int i=0; i<rects; i++) {
            graphics.setColor(curR,curG,curB);
            graphics.fillRect(x, y+i*bandHeight, w, bandHeight); //rect
            if(maxB>=0) { curB+=step; if(curB>maxB) { curB=maxB; }}
            if(maxR>=0) { curR+=step; if(curR>maxR) { curR=maxR; }}
            if(maxG>=0) { curG+=step; if(curG>maxG) { curG=maxG; }}
        }
        graphics.fillRect(x, y+rects*bandHeight, w, lines); //end-line
        graphics.setColor(color);
    }

    static void loadFrameImages() {
        if(checkValue5 != Constants.guardValues[5]) {
            return;
        }
        backgroundImage2 = GameMidlet.loadImage(backgroundImage2, "/middle.png");
        topImage = GameMidlet.loadImage(topImage, "/top.png");
        bottomImage = GameMidlet.loadImage(bottomImage, "/bottom.png");
        arrowImage = GameMidlet.loadImage(arrowImage, "/buttons.png");
        cursorImage4 = GameMidlet.loadImage(cursorImage4, "/finger.png");
    }

    // draws the newly exposed line into the back buffer, then advances the wrap position
    void drawRightColumn(int col) {
        if(checkValue2 != Constants.guardValues[2]) {
            return;
        }
        this.firstCol=col;
        Graphics graphics= backBuffer.getGraphics();
        for(int i=0; i< 1; i++) {
            for(int j=0; j< cameraLimit; j++){
                // by row tile
                byte type=tileTypes[viewCols -1+this.firstCol][j+ firstRow +(viewRows - cameraLimit)];
                GameMidlet.drawFrame(graphics,tileset, battleFlag * tileWidth, j* tileHeight,tileWidth, tileHeight,type);
                byte flag = tileFlags[viewCols -1+this.firstCol][j+ firstRow +(viewRows - cameraLimit)];
                if(flag<50 && cursorImage3 != null)
                    GameMidlet.drawFrame(graphics,cursorImage3, battleFlag * tileWidth,j* tileHeight,tileWidth, tileHeight,flag);
                //   draw decoration tiles
                if(flag>=50 && flag < 99 && decorTileset!=null)
                    GameMidlet.drawFrame(graphics,decorTileset, battleFlag * tileWidth,j* tileHeight,tileWidth, tileHeight,flag- 50);
            }
        }
        for(int i=0; i< 1; i++){
            for(int j = cameraLimit; j<viewRows ; j++){
                // by row tile
                byte type = tileTypes[viewCols -1+this.firstCol][j- cameraLimit + firstRow];
                GameMidlet.drawFrame(graphics,tileset, battleFlag * tileWidth, j* tileHeight,tileWidth, tileHeight,type);
                byte flag = tileFlags[viewCols -1+this.firstCol][j- cameraLimit + firstRow];
                if(flag<50 && cursorImage3 != null)
                    GameMidlet.drawFrame(graphics,cursorImage3, battleFlag * tileWidth,j* tileHeight,tileWidth, tileHeight,flag);
                // draw decoration tiles
                if(flag>=50 && flag<99&& decorTileset!=null)
                    GameMidlet.drawFrame(graphics,decorTileset, battleFlag * tileWidth,j* tileHeight,tileWidth, tileHeight,flag- 50);
            }
        }
        battleFlag++;
        if((battleFlag%viewCols)==0)battleFlag=0;
    }

    void drawBottomRow(int row) {
        if(checkValue7 != Constants.guardValues[7]) {
            return;
        }
        this.firstRow=row;
        Graphics graphics= backBuffer.getGraphics();
        for(int i=0; i< battleFlag; i++) {
            //  by col tile
            for(int j=0; j< 1; j++){
                byte type=tileTypes[i+this.firstCol+(viewCols -battleFlag)][viewRows -1+this.firstRow];
                GameMidlet.drawFrame(graphics,tileset, i * tileWidth, cameraLimit * tileHeight, tileWidth, tileHeight, type);
                byte flag = tileFlags[i + firstCol+(viewCols -battleFlag)][viewRows -1+firstRow];
                if (flag < 50) {
                    if (cursorImage3 != null)
                        GameMidlet.drawFrame(graphics, cursorImage3, i * tileWidth, cameraLimit * tileHeight, tileWidth, tileHeight, flag);
                }
                if(flag>=50 && flag<99){
                    if(decorTileset!=null)
                    GameMidlet.drawFrame(graphics,decorTileset, i * tileWidth, cameraLimit * tileHeight,tileWidth, tileHeight,flag- 50);
                }
            }
        }
        for (int i = battleFlag; i < viewCols; i++) {
            for (int j = 0; j < 1; j++) {
                byte type = tileTypes[i - battleFlag + this.firstCol][viewRows - 1 + this.firstRow];
                GameMidlet.drawFrame(graphics, tileset, i * tileWidth, cameraLimit * tileHeight, tileWidth, tileHeight, type);
                byte flag = tileFlags[i - battleFlag + this.firstCol][viewRows -1+firstRow];
                if(flag<50){
                    if(cursorImage3!=null)
                        GameMidlet.drawFrame(graphics,cursorImage3,i*tileWidth,cameraLimit*tileHeight,tileWidth, tileHeight,flag);
                }
                if (flag >= 50 && flag < 99) {
                    if(decorTileset!=null) {
                        GameMidlet.drawFrame(graphics, decorTileset, i * tileWidth, cameraLimit * tileHeight, tileWidth, tileHeight, flag - 50);
                    }
                }
            }
        }
        cameraLimit++;
        if((cameraLimit%viewRows)==0)cameraLimit=0;
    }

    void drawLeftColumn(int col) {
        if(checkValue5 != Constants.guardValues[5]) {
            return;
        }
        this.firstCol=col;
        battleFlag--;
        if(battleFlag<0)battleFlag= viewCols -1;
        Graphics graphics= backBuffer.getGraphics();
        for(int i=0; i< 1; i++){
            for (int j = 0; j < cameraLimit; j++) {
                // by row tile
                byte type = tileTypes[this.firstCol][j+ firstRow +(viewRows - cameraLimit)];
                GameMidlet.drawFrame(graphics,tileset, battleFlag * tileWidth, j* tileHeight,tileWidth, tileHeight,type);
                byte flag = tileFlags[this.firstCol][j+ firstRow +(viewRows - cameraLimit)];
                if(flag<50 && cursorImage3 != null)
                    GameMidlet.drawFrame(graphics,cursorImage3,battleFlag*tileWidth,j*tileHeight,tileWidth, tileHeight,flag);
                //   draw decoration tiles
                if(flag>=50 && flag< 99 && decorTileset!=null)
                    GameMidlet.drawFrame(graphics,decorTileset,battleFlag*tileWidth,j*tileHeight,tileWidth, tileHeight,flag- 50);
            }
        }
        for(int i=0; i< 1; i++){
            for (int j = cameraLimit; j < viewRows; j++) {
                // by row tile
                byte type = tileTypes[this.firstCol][j- cameraLimit + firstRow];
                GameMidlet.drawFrame(graphics,tileset, battleFlag*tileWidth, j*tileHeight,tileWidth, tileHeight, type);
                byte flag = tileFlags[this.firstCol][j- cameraLimit + firstRow];
                if (flag < 50 && cursorImage3 != null)
                    GameMidlet.drawFrame(graphics, cursorImage3, battleFlag * tileWidth, j * tileHeight, tileWidth, tileHeight, flag);
                //   draw decoration tiles
                if(flag>=50 && flag<99&&decorTileset!=null)
                    GameMidlet.drawFrame(graphics,decorTileset, battleFlag * tileWidth, j * tileHeight,tileWidth, tileHeight,flag- 50);
            }
        }
    }

    void drawTopRow(int row) {
        if(checkValue2 != Constants.guardValues[2]) {
            return;
        }
        this.firstRow=row;
        cameraLimit--;
        if(cameraLimit<0)cameraLimit= viewRows -1;
        Graphics graphics= backBuffer.getGraphics();
        int halfHeight = viewRows -mapRows >>1;
        int pad=0;
        for(int i=0; i< battleFlag; i++){
            for(int j=0; j< 1; j++){
                // by col tile
                byte type = tileTypes[i + firstCol + (viewCols - battleFlag)][this.firstRow];
                GameMidlet.drawFrame(graphics,tileset,i*tileWidth, cameraLimit*tileHeight,tileWidth, tileHeight, type);
                byte flag = tileFlags[i + firstCol + (viewCols - battleFlag)][this.firstRow];
                if(flag<50){
                    if(cursorImage3!=null)
                        GameMidlet.drawFrame(graphics,cursorImage3,i*tileWidth, cameraLimit*tileHeight,tileWidth, tileHeight,flag);
                }
                //   draw decoration tile
                if(flag >= 50 && flag < 99){
                    if(decorTileset!=null)
                        GameMidlet.drawFrame(graphics,decorTileset,i*tileWidth, cameraLimit*tileHeight,tileWidth, tileHeight,flag- 50);
                }
            }
        }
        for(int i= battleFlag; i< viewCols; i++){
            for(int j=0; j< 1; j++){
                // by col tile
                byte type = tileTypes[i - battleFlag + this.firstCol][this.firstRow];
                GameMidlet.drawFrame(graphics,tileset, i * tileWidth, cameraLimit * tileHeight,tileWidth, tileHeight, type);
                byte flag = tileFlags[i - battleFlag + this.firstCol][this.firstRow];
                if(flag<50){
                    if(cursorImage3!=null)
                        GameMidlet.drawFrame(graphics,cursorImage3,i*tileWidth, cameraLimit*tileHeight,tileWidth, tileHeight,flag);
                }
                //   draw decoration tile
                if(flag>=50 && flag<99){
                    if(decorTileset!=null)
                        GameMidlet.drawFrame(graphics,decorTileset,i*tileWidth, cameraLimit*tileHeight,tileWidth, tileHeight,flag- 50);
                }
            }
        }
    }

    static void enterStartPhase() {
        if(battleGate != Constants.guardValues[0]) {
            return;
        }
        screenId = 2;
    }

    // the map is loaded: the loading screen gives way to the scene
    void releaseScreenStart() {
        sceneReady = true;
        enterStartPhase();
    }

    /** Opens the game menu over the scene (21) or over the world map (99). */
    void openMenu() {
        screenHistory.addElement(screenId + "@0");
        mainMenuOptions = new String[] {"\u041f\u043e\u043a\u0438 ", "\u041c\u043e\u0438 ", "\u0412\u0435\u0449\u0438",
                "\u0421\u043c.\u0437\u0430\u0434\u0430\u0447\u0438", "\u041a\u0430\u0440\u0442\u0430",
                "\u0422\u0440\u044d\u043f\u0441", "\u0421\u043e\u0445\u0440.", "\u041e\u043f\u0446\u0438\u0438",
                "\u0412\u044b\u0439\u0442\u0438"};
        selectedIndex = 0;
        screenId = screenId == 72 ? 99 : 21;
    }

    static void clearScreen(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    void showScreen(String text, Creature target, boolean addHistory) {
        if(checkValue4 != Constants.guardValues[4]) {
            return;
        }
        headImageCache = null;
        callback = target;
        headImageCache = getHeadImage(mapType(target.kind));
        fontMetric =-10;
        if(callback!=null)((Building)target).setState(3);
        pendingText = text;
        if(addHistory){
            String entry = new StringBuffer().append(screenId).append("@0").toString();
            screenHistory.addElement(entry);
        }
        dropCount = 0;
        goldCost = 0;
        actionNames = null;
        screenId = 3;
    }

    void showMessage(Dialog dialog, Creature target) {
        if(checkValue2 != Constants.guardValues[2]) {
            return;
        }
        activeMenu=dialog;
        callback=target;
        String text = new StringBuffer().append(dialog.text).append("  ").toString();
        if(dialog.faceSpeaker) faceTowards((Building)target);
        showScreen(text,target, false);
    }

    void applyEvent(Speed speed) {
        if(checkValue7 != Constants.guardValues[7]) {
            return;
        }
        speed.target.walkSpeed=speed.value;
        releaseScreen(speed);
        advanceQueue();
    }

    void handleSelectEvent(Screen event) {
        if(battleGate != Constants.guardValues[0]) {
            return;
        }
        showDialogText(((SelectEvent)event).prompt, ((SelectEvent)event).options, event);
    }

    void handleMotion(Screen event) {
        if(checkValue1 != Constants.guardValues[1]) {
            return;
        }
        int value = ((Command) event).value;
        Creature target = ((Command) event).target;
        ((Building) target).setState(value);
        faceTowards((Building) target);
        releaseScreen(event);
        advanceQueue();
    }

    void handleSetValue(Screen event) {
        if(checkValue6 != Constants.guardValues[6]) {
            return;
        }
        ((Building) ((Command) event).target).direction = ((Command) event).value;
        releaseScreen(event);
        advanceQueue();
    }

    void handleBuildingAction(Screen event) {
        if(checkValue6 != Constants.guardValues[6]) {
            return;
        }
        ((Building) ((Command) event).target).handleAction(((Command) event).value , event);
    }

    void handleTextAction(Screen event) {
        if(checkValue6 != Constants.guardValues[6]) {
            return;
        }
        queueMessage(((Dialog) event).text );
        releaseScreen(event);
        advanceQueue();
    }

    void handleMapEvent(Command command) {
        if(checkValue7 != Constants.guardValues[7]) {
            return;
        }
        openPopup(command, command.value );
    }

    void handleRecruit(Command command) {
        if(checkValue2 != Constants.guardValues[2]) {
            return;
        }
        int slot = command.column ;
        Unit unit = spawnUnit(command.row, slot, "", command.skillCount, command.level);
        units.addElement(unit);
        canvas.state = 9;
        Dialog dialog = new Dialog(7, new StringBuffer().append("Быть ").append(getDisplayName(unit,true)).append("!").toString(), null);
        showText(dialog.text , dialog);
        releaseScreen(command);
    }

    void handleGoldReward(Command command) {
        if(checkValue2 != Constants.guardValues[2]) {
            return;
        }
        int value = command.value ;
        gold += value;
        releaseScreen(command);
        Dialog dialog = new Dialog(7, new StringBuffer().append("Быть ").append(value).append("Золото !").toString(), null);
        showText(dialog.text , dialog);
    }

    void handleGetItem(Command command) {
        if(battleGate != Constants.guardValues[0]) {
            return;
        }
        int value = command.value ;
        Item item = new Item(this, value, Item.initialCount(value, this));
        getList(Item.getType(value, this)).addElement(item);
        releaseScreen(command);
        Dialog dialog = new Dialog(7, new StringBuffer().append("Быть ").append(Item.getName(value, this)).append(" !").toString(), null);
        showText(dialog.text , dialog);
        Object o3 = null;
    }

    void handleAddQuest(Command command) {
        if(checkValue4 != Constants.guardValues[4]) {
            return;
        }
        int value = command.value ;
        Quest quest = new Quest(this, value);
        if (value < 100)
            activeEntries.addElement(quest);
        else
            emptySlots.addElement(quest);
        releaseScreen(command);
        Dialog dialog = new Dialog(7, new StringBuffer().append("Миссия [").append(Quest.nameOf(value, this)).append("] Задача, вы можете войти в меню, чтобы посмотреть").toString(), null);
        showText(dialog.text , dialog);
        Object o2 = null;
    }

    void handleMoveBuilding(Command command) {
        if(checkValue3 != Constants.guardValues[3]) {
            return;
        }
        int value = command.value ;
        int slot = command.column ;
        int byteValue = command.row ;
        Building building = (Building) command.target ;
        building.direction = value;
        building.x = slot * tileWidth;
        building.y = byteValue * tileHeight;
        releaseScreen(command);
        advanceQueue();
    }

    String getMapName(int id) {
        if(battleGate != Constants.guardValues[0]) {
            return null;
        }
        String label = "";
        switch (id) {
            default:
                return label;
        }
    }

    void handleOpenMap(Command command) {
        if(checkValue4 != Constants.guardValues[4]) {
            return;
        }
        int value = command.value ;
        int size = openedIds. size ();
        int found = 1;
        for(int idx =0; idx < size; idx ++) {
            if(value == Integer.parseInt((String) openedIds. elementAt ( idx ))) {
                found = 0;
                break;
            }
        }

        releaseScreen(command);
        if (found!= 0) {
            openedIds.addElement(new StringBuffer().append("").append(value).toString());
            Dialog dialog = new Dialog(7, new StringBuffer().append("Открыть [").append(getMapName(value)).append("]\n").toString(), null);
            showText(dialog.text , dialog);
        } else {
            advanceQueue();
        }
    }

    void handleCloseAction(Screen event) {
        if(checkValue6 != Constants.guardValues[6]) {
            return;
        }
        releaseScreen(event);
        advanceQueue();
        openDialog(null, currentIndex);
    }

    void handleLoseItem(Command command) {
        if(checkValue2 != Constants.guardValues[2]) {
            return;
        }
        int value = command.value ;
        removeItemById(getList(Item.getType(value, this)), value);
        releaseScreen(command);
        Dialog dialog = new Dialog(5, new StringBuffer().append("Потеряно  ").append(Item.getName(value, this)).append(" !").toString(), null);
        showText(dialog.text , dialog);
    }

    void handleLoseAllItems(Command command) {
        if(checkValue1 != Constants.guardValues[1]) {
            return;
        }
        int value = command.value ;
        removeItemsById(getList(Item.getType(value, this)), value);
        releaseScreen(command);
        Dialog dialog = new Dialog(5, new StringBuffer().append("Потеряно  ").append(Item.getName(value, this)).append(" !").toString(), null);
        showText(dialog.text , dialog);
    }

    void removeItemsById(Vector vector, int id) {
        if(checkValue1 != Constants.guardValues[1]) {
            return;
        }
        if (vector== null) return;
        for (int idx =0; idx < vector. size (); idx ++) {
            if (((Item) vector.elementAt( idx )).id == id) {
                vector. removeElementAt ( idx );
                 idx = -1;
            }
        }
    }

    void removeItemById(Vector vector, int id) {
        if(checkValue1 != Constants.guardValues[1]) {
            return;
        }
        if (vector== null) return;
        int size = vector. size ();
        int match = -1;
        for(int idx =0; idx < size; idx ++) {
            if(((Item) vector.elementAt( idx )).id == id) {
                 match = idx ;
                break;
            }
        }

        if (match!= -1)
            vector. removeElementAt (match);
    }

    void handleFinishTask(Command command) {
        if(checkValue2 != Constants.guardValues[2]) {
            return;
        }
        int value = command.value ;
        markQuestDone(value);
        releaseScreen(command);
        Dialog dialog = new Dialog(5, new StringBuffer().append("Целевая [").append(Quest.nameOf(value, this)).append("]\n").toString(), null);
        showText(dialog.text , dialog);
        Object o1 = null;
    }

    void markQuestDone(int id) {
        if(battleGate != Constants.guardValues[0]) {
            return;
        }
        int size = activeEntries. size ();
        for (int idx =0; idx < size; idx ++) {
            Quest quest = (Quest) activeEntries.elementAt( idx );
            if (quest.id == id) {
                quest.completed = true;
                quest.updated = true;
                return;
            }
        }

        int size2 = emptySlots. size ();
        for (int idx =0; idx < size2; idx ++) {
            Quest quest = (Quest) emptySlots.elementAt( idx );
            if (quest.id == id) {
                quest.completed = true;
                quest.updated = true;
                return;
            }
        }

    }

    void handleExitAction(Screen event) {
        if(checkValue5 != Constants.guardValues[5]) {
            return;
        }
        int up = event.kind;
        canvas.state = 1;
        switch (up) {
            case 33:
                canvas.subState = 81;
                break;
            case 34:
                canvas.subState = 82;
                break;
        }
        canvas.applyState ();
    }

    void handleShowList(Command command) {
        if(checkValue7 != Constants.guardValues[7]) {
            return;
        }
        list = findEntry(command.value );
        runPathStep();
    }

    void handleGotoFight(Command command) {
        if(checkValue1 != Constants.guardValues[1]) {
            return;
        }
        Vector spawns = command.spawns ;
        int size = spawns. size ();
        for(int idx =0; idx < size; idx ++) {
            int[] is = (int[]) spawns.elementAt( idx );
            enemyParty.addElement(spawnUnit(is[0], is[1], "灵兽", is[2], is[3]));
        }
        scrollTarget = command.column ;
        scrollPos = command.row ;
        dirty = true;
        releaseScreen(command);
        startEncounter();
    }

    int getMaxLevel() {
        if(battleGate != Constants.guardValues[0]) {
            return 0;
        } else {
            int size = units. size ();
            int max = 0;
            for (int idx =0; idx < size; idx ++) {
                Unit unit = (Unit) units.elementAt( idx );
                if (unit. turnCount > max)
                    max = unit. turnCount ;
            }

            return max;
        }
    }
}
