import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter
{
	static GameCanvas canvas;
	int mapCols;
	int mapRows;
	byte [][] tileTypes;
	byte [][] tileFlags;
	byte [] mapData;
	Image backBuffer = null;
	Image tileset = null;
	Image cursorImage3 = null;
	static int tileWidth;
	static int tileHeight;
	static int backColor;
	static String[] messageLines2;
	static Vector cachedList;
	static String cachedText;
	static String[] messageLines;
	boolean inDialogMode = false;
	int caughtCount = 0;
	int counter = 0;
	boolean autoMode = false;
	int initTable;
	Vector events = new Vector();
	static Random random;
	int viewCols=10;
	int viewRows=11;
	int offsetX = 0;
	int offsetY = 0;
	static int animTick;
	int battleFlag;
	int cameraLimit;
	int moveY = 0; 
	int count = 0;
	static int screenId;
	int keyCode = -99;
	Image backdropImage = null;
	Image panelImage = null;
	Image iconImage = null;
	Image backgroundImage4 = null;
	Image headImageCache = null;
	Image itemImage = null;
	Image spriteSheet = null;
	Image digitImage = null;
	Image sideImage = null;
	Image bgImage = null;
	Image shadowImage = null;
	Image slideImage = null;
	Image leftCardImage = null;
	Image enemyPortrait = null;
	Image borderImage = null;
	Unit activeFighter;
	Unit nextPlayerFighter = null;
	Unit nextEnemyFighter = null;
	Unit chosenMoveTarget = null;
	Unit chosenMove = null;
	Unit enemyFighter;
	Vector units = new Vector();
	Vector enemyParty = new Vector();
	int actionStep = 0; //滚屏
	int introTick = 0;	//动画
	int enemyStartX = 0 ;
	int enemyEnterX = 0 ;
	int gridSize = 0 ;
	int actionFlag = 0;	//移动使用，移动
	int difficulty = 1;
	int endMode = 0;	//胜利失败标记
	Vector actionQueue = new Vector();	//战斗序列
	int actionDelay = 15;	
	int pendingCount = 0;
	static Vector screenHistory;
	int animFrame3 = 0 ;
	int counter2 = 0 ;
	int elapsed = 0;
	Creature[] effectArray;
	Vector damageList = new Vector();
	Vector items = null;
	Vector backupList = null;
	static Screen activeMenu;
	Vector resultQueue = null;
	int longPressTicks = 0;
	Building player = null;
	Image hoverImage = null;
	int[][] frameRects1 = null ;
	Image oldWomanImage = null;
	int[][] frameRects3 = null;
	Image buttonImage2 = null;
	int[][] frameRects2 = null ;
	Image boyImage = null;
	int[][] frameRects5 = null;
	Image girlImage = null;
	int[][] frameRects4 = null;
	Image pieceImage6 = null;
	int[][] frameRects6 = null;
	Image pieceImage7 = null;
	int[][] frameRects7 = null;	
	Image cattleImage = null;
	int[][] frameRects8 = null;
	Image pieceImage9 = null;
	int[][] cellPositions = null;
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
	Image cardFrame = null;
	int[][] frameRects16 = null;
	Image pieceImage17 = null;
	int[][] cellTable = null;
	Image frameImage = null;
	int[][] frameRects18 = null;
	Image pieceImage19 = null;
	int[][] frameRects19 = null ;
	Image pieceImage20 = null;
	int[][] frameRects20 = null;
	Image iconImage2 = null;
	int[][] frameRects21 = null;
	Image ballImage = null;
	int[][] frameRects22 = null;
	Image bgImage2 = null;
	int[][] frameRects23 = null;
	Image buttonImage = null;
	int[][] frameRects24 = null ;
	Image cursorImage2 = null;
	int[][] frameRects25 = null ;
	int[][] frameRects26 = null;
	String mapName = "";
	Vector activeEntries = new Vector();
	Vector emptySlots = new Vector();
	Vector openedIds = new Vector();
	Vector deadUnits = new Vector();
	Vector excludedIds = new Vector();
	Vector bag = new Vector ( );
	Vector highlightRects = null ;
	Vector pendingList = null ;
	String [] footerLines = null ;
	int selectedIndex = -1;
	Vector itemBag = new Vector();
	Vector activeNodes = new Vector();
	Vector doneNodes = new Vector();
	Vector failedNodes = new Vector();
	Vector foeList = new Vector();
	int hoverIndex2 = 0 ;
	public static int battleGate = 35362;
	public static int checkValue1 = 9038;
	public static int checkValue2 = 51845;
	public static int checkValue3 = 52495;
	public static int checkValue4 = 27166;
	public static int checkValue5 = 56082;
	public static int checkValue6 = 56852;
	public static int checkValue7 = 4815;
	Vector sortByInitiative ( Vector list )
	{
		if ( checkValue5 != Constants.checkValues[5] )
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
                 if ( creature.sortKey + ( getFrameHeight( creature ) - frame[1] ) > 
                 other.sortKey + ( getFrameHeight( other ) - otherFrame[1] )) 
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
	void drawBackground2( Graphics graphics )
    {
             if (checkValue4 != Constants.checkValues[4]) return;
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
      if ( inDialogMode )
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
        if (checkValue5 != Constants.checkValues[5]) return;
        g.setClip( dx, dy, w, h );
        g.drawImage( img, dx - clipx, dy - clipy, 0 );
        g.setClip( 0, 0, canvas.getWidth(), canvas.getHeight() );
    }
    public static void drawRotated( Graphics g, Image img, int sx, int sy, int w, int h, int trans, int dx, int dy )
    {
        if (battleGate != Constants.checkValues[0]) return;
        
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
        if (checkValue6 != Constants.checkValues[6]) return;
        drawRotated( g, img, sx2, sy2, w2, h2, trans, dx, dy );
    }    
	public void releaseMaps()
	{
        if (checkValue2 != Constants.checkValues[2])  return;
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
        if (checkValue1 != Constants.checkValues[1]) return;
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
        if (battleGate != Constants.checkValues[0]) return;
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
        if (battleGate != Constants.checkValues[0]) return;
	}
	void resetRound()
	{
        if (checkValue3 != Constants.checkValues[3]) return;
		initTable = screenId;
		counter2 = 0 ;
		animFrame3 = 0 ;
		screenId = 33;
	}
	void processPending()
	{
         if (checkValue2 != Constants.checkValues[2]) return;
		if ( keyCode != -99 )
		{
			handleKey( keyCode );
		}
	}
	void onHide()
	{
        if (checkValue2 != Constants.checkValues[2]) return;

	}
	boolean advanceQueue()
	{
        
        if (battleGate != Constants.checkValues[0]) return false;

		if ( backupList == null )
		{
			backupList = nextPathSegment();
		}
		else if ( allFinished( backupList ) )
		{
			// more segments remain: continue with the next one
			if ( items != null && longPressTicks < items.size() )
			{
				backupList = null;
				backupList = nextPathSegment();
				processPath( backupList );
			}
			else
			{
				items = null;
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
         if (checkValue2 != Constants.checkValues[2]) return false;
        if ( vector == null )
            return false;
		int len = vector.size();
		boolean all_free = true ;
		for ( int i = 0; i < len; i++ )
		{
			if ( (((Screen) vector.elementAt( i ))).busy )
				all_free = false;
		}		
		return all_free;
	}
	void scrollText( GameCanvas declineScreen )
	{
        if (checkValue7 != Constants.checkValues[7]) return;
		declineScreen.scrollX -- ;
		if( declineScreen.scrollX < -1 * declineScreen.font.stringWidth( declineScreen.tickerText) )
		{
             declineScreen.scrollX  = declineScreen.getWidth();
		}
	}
	void drawTicker( Graphics g )
	{
         if (checkValue3 != Constants.checkValues[3]) return;
		int color = g.getColor();
		g.setColor( 255, 255, 255 );
		g.drawString( canvas.tickerText, canvas.scrollX, 4, 0 );
		g.setColor( color );
	}
	void checkCombatants()
    {
        if (checkValue4 != Constants.checkValues[4]) return;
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
            queueMessage( describeUnit(activeFighter , true)+"Присоединяется к битве" );
            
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
            queueMessage( describeUnit(enemyFighter , true)+"Присоединяется к битве" );
        }
        
    }
	 void updateBattle()
     {
         if (battleGate != Constants.checkValues[0]) return;
           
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
             if ( actionFlag <= ( canvas.getWidth() - slideImage.getWidth() ) / 2  ) 
             {
            	 actionFlag = ( canvas.getWidth() - slideImage.getWidth() ) / 2 ;
                 difficulty = 0 ;
             }
         } else if ( difficulty == 3 ) {
        	 actionFlag -= 13 ;
             if ( actionFlag <= -1 * slideImage.getWidth()) 
             {
            	 actionFlag = -1 * slideImage.getWidth();
                 difficulty = 1 ;
             }
         }
         int action[] ;
         final int nTurn = actionQueue.size();
         
         if ( activeFighter.state == 0 && enemyFighter.state == 0 && difficulty == 1 )
         {
 
             if ( nTurn > 0 )
             {
                 actionDelay--;
                 if ( actionDelay <= 0 )
                 {
                     actionDelay = 15;
 
                     // each entry: { kind, side (-1 = player), value, skill, level }
                     action = (int [])(int [])actionQueue.elementAt( 0 );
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
                             queueMessage( describeUnit(actor , true) + "Атака!"); 
                             break;
                         case 6:
                             actor.startEffect( action[3], action[2], action[4] );
                             queueMessage( describeUnit(actor , true) + " Испол. навык "+MagicPlayer.getMagicString( action[3] , this ) + levelName( action[4] ));                      
                             break;
                         case 7:
                             if ( actor.active )
                                 actor.active = false;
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
	 void checkRestart(){
         if (checkValue4 != Constants.checkValues[4]) return;
		 if ( animFrame3 >= 100 ){
			 if( GameMidlet.randomInt( random, 26) == 0 ){
	        	 resetRound();
	         }
		 }
	 }
	 void updateEnd(){
         if (checkValue6 != Constants.checkValues[6]) return;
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
         if (checkValue2 != Constants.checkValues[2]) return;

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
             if (checkValue2 != Constants.checkValues[2]) return;
             screenId = 16 ;
     }

	 
}
