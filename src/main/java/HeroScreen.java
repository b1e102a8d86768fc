/*
 * Draws and handles keys for a hero detail screen, painted while BattleScreen.screenId is 20. It
 * has three cycling tabs (stats, magic list, equipment) and two overlay states: a magic
 * description pane and an item action menu. paint and handleKey both dispatch on tab, and they
 * share cursor, tab and the static lines/scroll pair that holds wrapped description text. Setting
 * lines to null makes the next paint rewrap text from the current selection and reset scroll.
 * paintHeader dereferences hero and paintStats draws portrait, so both must be non-null before any
 * tab is painted.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HeroScreen {

	BattleScreen game;
	Unit hero=null;
  /**
   * Values 0..2 are the cycling tabs. 8 and 9 are overlays entered only from the magic and
   * equipment tabs, because left/right wrap at 3 and never reach them.
   */
  int tab=TAB_STATS;
  Image portrait;
  /**
   * Item whose action menu is open. openItemMenu sets it and closeMenu clears it.
   */
  Item menu=null;
  String[] menuItems=null;
  /**
   * Row index shared by the magic list (0..filled slots-1) and the equipment list (0..2). Each tab
   * switch resets it to 0. paintMagicInfo also uses it to index hero.slots.
   */
  int cursor=0;
  int menuCursor=0;
  /**
   * Wrapped text for the info pane or the item menu. It is static, so it is shared across
   * instances. Null means it is rebuilt on the next paint.
   */
  static String[] lines=null;
  /**
   * First shown index into lines. The key handlers wrap it within 0..lines.length-1.
   */
  static int scroll=0;
  private static final int TAB_STATS=0;
  private static final int TAB_MAGIC=1;
  private static final int TAB_EQUIP=2;
  private static final int TAB_MAGIC_INFO=8;
  private static final int TAB_MENU=9;

  public HeroScreen(BattleScreen game){
		this.game=game;
	}

	void init(){}

	// called each step of screen 20: its arrows and cursor move with BattleScreen.animTick, nothing else moves by itself
	void update(){}

	/**
	 * Only screen 20 draws anything here; other screen ids paint nothing from this class.
	 */
	void paint(Graphics g){
		switch(BattleScreen.screenId){
			case 20:
			  paintCurrentTab(g);
			  break;
		}
	}

	/**
	 * Splits the area under the header into a portrait panel on the left and five stat rows, 15 px
	 * apart, on the right. When a stat differs from its base, the row shows an up or down arrow
	 * and the absolute difference. For example, attack 12 with baseAttack 9 gives R=3, an up arrow
	 * and 3. The last argument to paintStatRowAt picks the statusFrame frame for each row.
	 */
	void paintStats(Graphics g){
	  int clr=g.getColor();

	  int h=BattleScreen.canvas.font.getHeight();
    int yy=paintHeader(g);

	  int xx1=0;
	  // Integer division happens before the multiply. A 176 px canvas gives 176/5=35, then 70 for
	  // the left panel and 106 for the right.
	  int ww1=game.canvas.getWidth()/5*2;
	  int xx2=xx1+ww1;
	  int ww2=game.canvas.getWidth()-ww1;
	  int hh=game.canvas.getHeight()-yy;

	  game.drawFramedPanel(g,xx1,yy,ww1,hh,100,0,100,255,100,100,2,2,false);
	  int x=(ww1-portrait.getWidth())/2;
	  // Clamping to 2 keeps a portrait wider than the panel from starting left of the frame
	  // border.
	  if(x<2) x=2;
	  g.drawImage(portrait,x,yy+(hh-portrait.getHeight())/2,0);

	  game.drawFramedPanel(g,xx2,yy,ww2,hh,100,0,100,255,100,100,2,2,false);

	  int y=yy,W,R,w;
	  int y0=y;

	  y+=3;
	  W=paintStatRowAt(g,xx2+3,y,hero.attack,1);

	  R=hero.attack-hero.baseAttack;
	  if(R<0){
	  	// animTick/3%2 alternates frames 0 and 1 every three ticks, so the arrow flickers.
	  	GameMidlet.drawFrame(g,game.downArrowImage,xx2+6+W,y,7,9,BattleScreen.animTick/3%2);
	  	game.drawNumber(g,Math.abs(R),xx2+6+W+8,y);
	  }else if(R>0){
	  	GameMidlet.drawFrame(g,game.upArrowImage,xx2+6+W,y,7,9,BattleScreen.animTick/3%2);
	  	game.drawNumber(g,Math.abs(R),xx2+6+W+8,y);
	  }


	  y+=15;
	  W=paintStatRowAt(g,xx2+3,y,hero.defense,2);

	  R=hero.defense-hero.baseDefense;
	  if(R<0){
	  	GameMidlet.drawFrame(g,game.downArrowImage,xx2+6+W,y,7,9,BattleScreen.animTick/3%2);
	  	game.drawNumber(g,Math.abs(R),xx2+6+W+8,y);
	  }else if(R>0){
	  	GameMidlet.drawFrame(g,game.upArrowImage,xx2+6+W,y,7,9,BattleScreen.animTick/3%2);
	  	game.drawNumber(g,Math.abs(R),xx2+6+W+8,y);
	  }
	  

	  y+=15;
	  W=paintStatRowAt(g,xx2+3,y,hero.luck,6);

	  R=hero.luck-hero.baseLuck;
	  if(R<0){
	  	GameMidlet.drawFrame(g,game.downArrowImage,xx2+6+W,y,7,9,BattleScreen.animTick/3%2);
	  	game.drawNumber(g,Math.abs(R),xx2+6+W+8,y);
	  }else if(R>0){
	  	GameMidlet.drawFrame(g,game.upArrowImage,xx2+6+W,y,7,9,BattleScreen.animTick/3%2);
	  	game.drawNumber(g,Math.abs(R),xx2+6+W+8,y);
	  }

	  y+=15;
	  W=paintStatRowAt(g,xx2+3,y,hero.focus,5);

	  R=hero.focus-hero.baseFocus;
	  if(R<0){
	  	GameMidlet.drawFrame(g,game.downArrowImage,xx2+6+W,y,7,9,BattleScreen.animTick/3%2);
	  	game.drawNumber(g,Math.abs(R),xx2+6+W+8,y);
	  }else if(R>0){
	  	GameMidlet.drawFrame(g,game.upArrowImage,xx2+6+W,y,7,9,BattleScreen.animTick/3%2);
	  	game.drawNumber(g,Math.abs(R),xx2+6+W+8,y);
	  }

	  y+=15;
	  W=paintStatRowAt(g,xx2+3,y,hero.speed,7);

	  R=hero.speed-hero.baseSpeed;
	  if(R<0){
	  	GameMidlet.drawFrame(g,game.downArrowImage,xx2+6+W,y,7,9,BattleScreen.animTick/3%2);
	  	game.drawNumber(g,Math.abs(R),xx2+6+W+8,y);
	  }else if(R>0){
	  	GameMidlet.drawFrame(g,game.upArrowImage,xx2+6+W,y,7,9,BattleScreen.animTick/3%2);
	  	game.drawNumber(g,Math.abs(R),xx2+6+W+8,y);
	  }

	  // Tab-change arrows at both edges, vertically centred for their 14 px height. They nudge 1
	  // px on the same three-tick cycle; frame 0 points left and frame 1 points right.
	  GameMidlet.drawFrame(g,game.arrowHorizontal,0+BattleScreen.animTick/3%2,(BattleScreen.canvas.getHeight()-14)>>1,8,14,0);
	  GameMidlet.drawFrame(g,game.arrowHorizontal,BattleScreen.canvas.getWidth()-8-BattleScreen.animTick/3%2,(BattleScreen.canvas.getHeight()-14)>>1,8,14,1);

		game.drawArrows(g,true,true);
	}

	void clearImages(){
		portrait=null;
		hero=null;
	}

	/**
	 * Draws a top panel four font lines tall and returns that height, so callers start their own
	 * panel below it. Row 1 holds the label, roll, element and kind text at fixed offsets after
	 * the label width. Row 2 holds hp with the attack row. Row 3 holds agility with the counter
	 * row.
	 */
	int paintHeader(Graphics g){
		int clr=g.getColor();
		int ww=BattleScreen.canvas.getWidth();
		int h=BattleScreen.canvas.font.getHeight();
		int yy,x,w;
	  yy=h*4;

	  x=0;
	  int y=0;
	  game.drawFramedPanel(g,x,y,ww,yy,100,0,100,255,100,100,2,2,true);
	  x+=3;
	  y+=3;

	  g.setColor(255,255,255);


	  String lbl=hero.label+"("+Unit.loadName(hero.index,game)+")";

	  g.drawString(lbl,x,y,0);
	  w=BattleScreen.canvas.font.stringWidth(lbl);
	  g.drawString(game.getLabel(hero.initRoll),w+x+10,y,0);
	  // computeStat's result serves as both the colour key and the element-name key, so text
	  // colour and name always match.
	  g.setColor(MagicPlayer.getColor(Unit.computeStat(hero.index,game)));
	  g.drawString(MagicPlayer.getElementName(Unit.computeStat(hero.index,game)),w+x+30,y,0);
      g.setColor(255,255,255);
	  g.drawString(Unit.getKindName(Unit.loadMonsterValue(hero.index,game)),w+x+50,y,0);

	  // Maximum is passed first and current value second; true picks statusFrame frame 0 and false
	  // picks frame 4.
	  w=paintStatRow(g,x,y+h,hero.lastMaxHp,hero.hp,true);
	  game.drawAttackRow(g,hero.turnCount,x+5+w,y+h);

	  w=paintStatRow(g,x,y+h*2,hero.lastAgility,hero.agility,false);
	  game.paintCounterRow(g,x+5+w,y+h*2,hero.energy,hero.moveCost);

	  g.setColor(clr);

	  return yy;
	}

	/**
	 * Draws the status frame, then valueB, frame 10 of digitImage as a separator, then valueA. It
	 * returns the total width (30 plus both number widths) so the caller can place the next
	 * element at x+5+w.
	 */
	int paintStatRow(Graphics g,int x,int y,int valueA,int valueB,boolean color){
		int ww,w=0;
		GameMidlet.drawFrame(g,game.statusFrame,x,y,26,13,(color)?0:4);
		w+=30;
		ww=game.drawNumber(g,valueB,x+w,y+2);
		w+=ww;
		GameMidlet.drawFrame(g,game.digitImage,x+w,y+1,6,9,10);
		w+=6;
		ww=game.drawNumber(g,valueA,x+w,y+2);
		w+=ww;
		return w;
	}

	/**
	 * Lists the hero's filled magic slots as a window that scrolls to keep cursor visible. Each
	 * row shows the cursor image, a level icon and the magic name with its level name, coloured by
	 * level group.
	 */
	void paintMagic(Graphics g){

		int clr=g.getColor();
		int w,xx,yy,x,y,ww,hh,d,i,h,ii,p,L,l,end;
		h=BattleScreen.canvas.font.getHeight();
  	yy=paintHeader(g);
	  x=0;
	  hh=BattleScreen.canvas.getHeight()-yy;
	  g.setColor(255,255,255);

	  L=game.countFilledSlots(hero);
	  l=hh;
	  game.drawFramedPanel(g,x,yy,BattleScreen.canvas.getWidth(),hh,100,0,100,255,100,100,2,2,false);
	  if(L>0){
		  // p is how many whole rows fit. For example, hh=100 and h=16 give p=6.
		  p=hh/h;
		  if(L>p) ii=p; else ii=L;
		  i=0;
		  // first visible row and the row after the last visible one
		  if(cursor<p){
		  	i=0;
		  	d=cursor;
		  	end=i+p<L?i+p:L;
		  }else{
		  	i=cursor-(p-1);
		  	d=(p-1);
		  	end=i+p<L?i+p:L;
		  }
		  y=yy+3;
		  for(int j=i;j<end;j++){
		  	// slots[j][0] is the magic id and slots[j][1] its level. The icon frame is 3 plus that
		  	// level.
		  	int id=hero.slots[j][0];
		   if(cursor==j) g.drawImage(game.cursorImage4,x+(BattleScreen.animTick/6%2)*3,y+(h-game.cursorImage4.getHeight())/2,0);
	       String n=MagicPlayer.getMagicString(id,game)+" "+game.levelName(hero.slots[j][1]);
	       g.setColor(MagicPlayer.getColor(MagicPlayer.getLevelGroup(id)));
           GameMidlet.drawFrame(g,Item.getIcon(200,game),x+30,y,16,16,3+hero.slots[j][1]);
           g.drawString(n,x+30+20,y,0);
		   y+=h;
		  }

		  // The up arrow marks hidden rows above and the down arrow at the panel bottom marks
		  // hidden rows below. Both bob 2 px every six ticks.
		  if(i>0){
			  GameMidlet.drawFrame(g,game.arrowImage2,(BattleScreen.canvas.getWidth()-14)>>1,yy-6-(BattleScreen.animTick/6%2)*2,14,8,0);
  		}
	  	if(end<L){
	  		GameMidlet.drawFrame(g,game.arrowImage2,(BattleScreen.canvas.getWidth()-14)>>1,yy+l-(BattleScreen.animTick/6%2)*2,14,8,1);
		}
	  }else{
	  	// With no filled slots, a fixed centred text is shown instead of the list.
	  	String m="\u0410\u043d\u0434";
	  	g.drawString(m,x+((BattleScreen.canvas.getWidth()-BattleScreen.canvas.font.stringWidth(m))>>1),yy+20,0);
	  }

  	GameMidlet.drawFrame(g,game.arrowHorizontal,0+BattleScreen.animTick/3%2,(BattleScreen.canvas.getHeight()-14)>>1,8,14,0);
  	GameMidlet.drawFrame(g,game.arrowHorizontal,BattleScreen.canvas.getWidth()-8-BattleScreen.animTick/3%2,(BattleScreen.canvas.getHeight()-14)>>1,8,14,1);

	  game.drawArrows(g,true,true);

	  g.setColor(clr);
	}

	/**
	 * Shows three fixed rows for itemSlot1..3. Each row has a label, then either an icon, name and
	 * count, or a fixed placeholder text when the slot is null.
	 */
	void paintEquipment(Graphics g){
		int clr=g.getColor();
		int yy,h;
		h=BattleScreen.canvas.font.getHeight();
  	yy=paintHeader(g);
	  int hh=BattleScreen.canvas.getHeight()-yy;
	  game.drawFramedPanel(g,0,yy,BattleScreen.canvas.getWidth(),hh,100,0,100,255,100,100,2,2,false);
	  g.setColor(255,255,255);

	  Unit u=hero;

	  int y=yy+3;

	  int x0=20;
	  int y0=y;

	  g.drawString("\u0410\u043c\u0443\u043b",x0,y0,0);
	  x0+=5;
	  // The item column is advanced by the width of a fixed measuring string, not by the width of
	  // the label drawn above.
	  x0+=BattleScreen.canvas.font.stringWidth("\u0410\u043d\u04342");
	  if(u.itemSlot1!=null){
		  GameMidlet.drawFrame(g,Item.getIcon(u.itemSlot1.id,game),x0,y0,16,16,Item.getIconFrame(u.itemSlot1.id,game));
		  x0+=18;
		  g.drawString(Item.getName(u.itemSlot1.id,game),x0,y0,0);
	  	x0+=5;
		  x0+=BattleScreen.canvas.font.stringWidth(Item.getName(u.itemSlot1.id,game));
	  	// (h-12)/2 centres the count vertically against a font line, assuming numbers 12 px tall.
	  	game.drawNumber(g,u.itemSlot1.count,x0,y0+(h-12)/2);
	  }else{
	  	g.drawString("   \u041f\u0443\u0441\u0442\u043e",x0,y0,0);
	  }

	  y0+=h;
	  x0=20;

	  g.drawString("\u041e\u0434\u0435\u0436",x0,y0,0);
	  x0+=5;
	  x0+=BattleScreen.canvas.font.stringWidth("\u0414\u0443\u0440\u0430\u043a");
	  if(u.itemSlot2!=null){
		  GameMidlet.drawFrame(g,Item.getIcon(u.itemSlot2.id,game),x0,y0,16,16,Item.getIconFrame(u.itemSlot2.id,game));
		  x0+=18;
		  g.drawString(Item.getName(u.itemSlot2.id,game),x0,y0,0);
	  	x0+=5;
		  x0+=BattleScreen.canvas.font.stringWidth(Item.getName(u.itemSlot2.id,game));
	  	game.drawNumber(g,u.itemSlot2.count,x0,y0+(h-12)/2);
	  }else{
	  	g.drawString("   \u041f\u0443\u0441\u0442\u043e",x0,y0,0);
	  }


	  y0+=h;
	  x0=20;
	  g.drawString("\u041a\u0440\u0438\u0441\u0442",x0,y0,0);
	  x0+=5;
	  x0+=BattleScreen.canvas.font.stringWidth("\u0410\u043d\u04347");
	  if(u.itemSlot3!=null){
		  GameMidlet.drawFrame(g,Item.getIcon(u.itemSlot3.id,game),x0,y0,16,16,Item.getIconFrame(u.itemSlot3.id,game));
		  x0+=18;
		  g.drawString(Item.getName(u.itemSlot3.id,game),x0,y0,0);
	  	x0+=5;
		  x0+=BattleScreen.canvas.font.stringWidth(Item.getName(u.itemSlot3.id,game));
	  	game.drawNumber(g,u.itemSlot3.count,x0,y0+(h-12)/2);
	  }else{
	  	g.drawString("   \u041f\u0443\u0441\u0442\u043e",x0,y0,0);
	  }

	  // Rows start at yy+3 and are h apart, so cursor*h lines the pointer up with the selected
	  // slot.
	  g.drawImage(game.cursorImage4,3+BattleScreen.animTick/3%2,yy+3+cursor*h,0);
  	GameMidlet.drawFrame(g,game.arrowHorizontal,0+BattleScreen.animTick/3%2,(BattleScreen.canvas.getHeight()-14)>>1,8,14,0);
  	GameMidlet.drawFrame(g,game.arrowHorizontal,BattleScreen.canvas.getWidth()-8-BattleScreen.animTick/3%2,(BattleScreen.canvas.getHeight()-14)>>1,8,14,1);
	  game.drawArrows(g,true,true);


	  g.setColor(clr);
	}

	/**
	 * Tab values other than the five constants draw nothing.
	 */
	void paintCurrentTab(Graphics g){
		switch(tab){
			case TAB_STATS:
			  paintStats(g);
			  break;
			case TAB_MAGIC:
			  paintMagic(g);
			  break;
			case TAB_EQUIP:
			  paintEquipment(g);
			  break;
			case TAB_MAGIC_INFO:
			  paintMagicInfo(g);
			  break;
			case TAB_MENU:
			  paintMenu(g);
			  break;
		}
	}

	/**
	 * Centres a pane three font lines plus 10 px tall, with a 20 px title strip above it. If the
	 * selected magic's level group equals the hero's computeStat value, the title shows a fixed
	 * text at level 3, or else slots[cursor][2] over 100*(level+1). For example, level 1 with 50
	 * gives 50/200. Otherwise a different fixed text is shown.
	 */
	void paintMagicInfo(Graphics g){
	  int h=BattleScreen.canvas.font.getHeight();
	  int yy,x,y,ww,hh;
	  ww=BattleScreen.canvas.getWidth()-10;
	  hh=h*3+10;
	  x=(BattleScreen.canvas.getWidth()-ww)>>1;
	  y=(BattleScreen.canvas.getHeight()-hh)>>1;

	  yy=20;
	  game.drawFramedPanel(g,x,y-yy,ww,yy,100,0,100,255,100,100,2,2,true);
	  game.drawFramedPanel(g,x,y,ww,hh,100,0,100,255,100,100,2,2,false);

	  int clr=g.getColor();
	  g.setColor(255,255,255);

	  String m="";
	  if(MagicPlayer.getLevelGroup(hero.slots[cursor][0])==Unit.computeStat(hero.index,game)){
	  	if(hero.slots[cursor][1]==3) m="\u0410\u043d\u04348"; else m="\u041f\u0440\u0438\u043c\u0435\u043d\u0435\u043d\u043e "+hero.slots[cursor][2]+"/"+(100*(hero.slots[cursor][1]+1));
	  }else{
	  	m="\u0411\u0435\u0441\u043a\u043e\u043d\u0435\u0447\u043d\u0430";
	  }
	  g.drawString(m,x+(ww-BattleScreen.canvas.font.stringWidth(m))/2,y-yy+(yy-h)/2,0);

	  // Rewraps only on the first paint after a handler cleared lines, so scroll survives
	  // repaints.
	  if(lines==null){
	  	String mm=MagicPlayer.getMagicString(hero.slots[cursor][0],game);
	  	lines=game.wrapText(mm,BattleScreen.canvas.getWidth()-10);
	  	scroll=0;
	  }
	  // Left and right arrows show only when there are lines before or after scroll.
	  if(scroll>0) GameMidlet.drawFrame(g,game.arrowHorizontal,x+(BattleScreen.animTick/4%2)*2,y+((hh-game.arrowHorizontal.getHeight())>>1),8,14,0);
	  if(scroll<lines.length-1) GameMidlet.drawFrame(g,game.arrowHorizontal,BattleScreen.canvas.getWidth()-8-(BattleScreen.animTick/4%2)*2,y+((hh-game.arrowHorizontal.getHeight())>>1),8,14,1);
	  // H lines fit and l is the leftover space, half of which offsets the text. For example, h=16
	  // gives hh=58, H=3, l=7 and an offset of 3.
	  int H=(hh-3)/h;
	  int l=(hh-3)-H*h;
	  for(int j=0,yyy=y+3,xxx=x;j<H;j++)
	  	if(scroll+j<lines.length){
    	game.drawMarkupText(g,lines[scroll+j],xxx+5,yyy+3+j*h+l/2);
	}
	  g.setColor(clr);

  	game.drawArrows(g,true,true);
	}

	/**
	 * Centres the action menu above a 40 px bottom panel holding the wrapped description of menu.
	 * The dialog width comes only from the first entry's width plus 40.
	 */
	void paintMenu(Graphics g){
		int h=BattleScreen.canvas.font.getHeight();
		int ww=BattleScreen.canvas.font.stringWidth(menuItems[0])+40;
		int hh=h*menuItems.length+10;
		int x=(BattleScreen.canvas.getWidth()-ww)>>1;
		int y=(BattleScreen.canvas.getHeight()-40-hh)>>1;
		game.drawDialogBox(g,menuItems,x,y,ww,hh,menuCursor);
		x=0;
		y=BattleScreen.canvas.getHeight()-40;
		ww=BattleScreen.canvas.getWidth();
		hh=40;
		game.drawFramedPanel(g,x,y,ww,hh,100,0,100,255,100,100,2,2,true);
	  if(lines==null){
	  	String mm=Item.getDescription(menu.id,game);
	  	lines=game.wrapText(mm,BattleScreen.canvas.getWidth()-10);
	  	scroll=0;
	  }
	  if(scroll>0) GameMidlet.drawFrame(g,game.arrowHorizontal,(5)+(BattleScreen.animTick/4%2)*2,BattleScreen.canvas.getHeight()-hh+((hh-game.arrowHorizontal.getHeight())>>1),8,14,0);
	  if(scroll<lines.length-1) GameMidlet.drawFrame(g,game.arrowHorizontal,BattleScreen.canvas.getWidth()-3-(BattleScreen.animTick/4%2)*2,BattleScreen.canvas.getHeight()-hh+((hh-game.arrowHorizontal.getHeight())>>1),8,14,1);
  	  // With hh=40 and h=16, H=2 description lines show with 5 spare pixels.
  	  int H=(hh-3)/h;
	  int l=(hh-3)-H*h;
	  for(int j=0,yyy=BattleScreen.canvas.getHeight()-hh,xxx=5;j<H;j++)
	  	if(scroll+j<lines.length){
    	game.drawMarkupText(g,lines[scroll+j],xxx+5,yyy+3+j*h+l/2);
	}

	}

	/**
	 * Draws statusFrame frame color followed by a single number. It returns the width, which
	 * paintStats uses to place the difference arrow.
	 */
	int paintStatRowAt(Graphics g,int x,int y,int valueA,int color){
		int ww,w=0;
		GameMidlet.drawFrame(g,game.statusFrame,x,y,26,13,color);
		w+=30;
		ww=game.drawNumber(g,valueA,x+w,y+2);
		w+=ww;
		return w;
	}

	// raw key codes: -1..-4 directions, -5 fire, -6/-7 soft keys, digits as '2','4','5','6','8'
	void handleMainKey(int keyCode){
		switch(keyCode){
			case -7:
				game.finishAction();
			  break;
			case -6:
			case -5:
			case 53:
				game.finishAction();
			  break;
			case -4:
			case -2:
			case 54:
			case 56:
			  tab++;
			  if(tab>=3) tab=TAB_STATS;
			  cursor=0;
			  break;
			case -3:
			case -1:
			case 50:
			case 52:
			  tab--;
			  if(tab<0) tab=TAB_EQUIP;
			  cursor=0;
			  break;
			}
		}

	/**
	 * i is the number of filled slots. Fire opens the info pane only if there is at least one, and
	 * otherwise finishes. Up/down wrap the cursor and do nothing when the list is empty.
	 */
	void handleMagicKey(int keyCode){
		int i;
		i=game.countFilledSlots(hero);
		switch(keyCode){
			case -7:
				game.finishAction();
			  break;
			case -6:
			case -5:
			case 53:
				if(i>0){
					tab=TAB_MAGIC_INFO;
					// Clearing lines makes paintMagicInfo wrap the selected magic's text and reset
					// scroll.
					lines=null;
				}else
					game.finishAction();
			  break;
			case -4:
			case 54:
			  tab++;
			  if(tab>=3) tab=TAB_STATS;
			  cursor=0;
			  break;
			case -3:
			case 52:
			  tab--;
			  if(tab<0) tab=TAB_EQUIP;
			  cursor=0;
			  break;
			case -2:
			case 56:
			  if(i!=0){
			  cursor++;
			  if(cursor>=i)  cursor=0;
			  }
			  break;
			case -1:
			case 50:
			  if(i!=0){
			    cursor--;
			    if(cursor<0) cursor=i-1;
				}
			  break;
			}
		}

	/**
	 * Builds the three menu entries. confirmMenuItem matches entries by string equality with the
	 * same literals, so the texts must stay identical in both places. Clearing lines makes
	 * paintMenu load the item's description.
	 */
	void openItemMenu(Item it){
		menu=it;
		lines=null;
	  Vector v=new Vector();
	  v.addElement("\u0421\u043d\u044f\u0442\u044c");
	  v.addElement("\u0412\u044b\u043a\u0438\u043d\u0443\u0442\u044c");
	  v.addElement("\u0412\u044b\u0445\u043e\u0434");
	  menuItems=new String[v.size()];
	  v.copyInto(menuItems);
	  v.removeAllElements();
	  v=null;
	  tab=TAB_MENU;
	}

	/**
	 * Maps cursor 0..2 to itemSlot1..3. An empty slot opens nothing and the equipment tab stays
	 * active. menuCursor is reset even then.
	 */
	void openSlotMenu(){
	  Item it=null;
	  menuCursor=0;
	  switch(cursor){
		  case 0:
		  	it=hero.itemSlot1;
		  	break;
		  case 1:
		  	it=hero.itemSlot2;
		  	break;
		  case 2:
		  	it=hero.itemSlot3;
		  	break;
	  }
	  if(it!=null) openItemMenu(it);
	  it=null;
  }
	/**
	 * Unlike the other tabs, only left/right switch tabs here. Up/down wrap cursor over the three
	 * slots.
	 */
	void handleEquipKey(int keyCode){
	int id=0;
		switch(keyCode){
			case -7:
				game.finishAction();
			  break;
			case -6:
			case -5:
			case 53:
			  openSlotMenu();
			  break;
			case -4:
			case 54:
			  tab++;
			  if(tab>=3) tab=TAB_STATS;
			  cursor=0;
			  break;
			case -3:
			case 52:
			  tab--;
			  if(tab<0) tab=TAB_EQUIP;
			  cursor=0;
			  break;
			case -2:
			case 56:
			  cursor++;
			  if(cursor>2) cursor=0;
			  break;
			case -1:
			case 50:
			  cursor--;
			  if(cursor<0) cursor=2;
			  break;
			}
		}

	/**
	 * Tab values other than the five constants ignore keys.
	 */
	void handleKey(int keyCode){
		switch(tab){
			case TAB_STATS:
			  handleMainKey(keyCode);
			  break;
			case TAB_MAGIC:
			  handleMagicKey(keyCode);
			  break;
			case TAB_EQUIP:
			  handleEquipKey(keyCode);
			  break;
			case TAB_MAGIC_INFO:
			  handleMagicInfoKey(keyCode);
			  break;
			case TAB_MENU:
			  handleMenuKey(keyCode);
			  break;
			}
		}

	/**
	 * Returns to the equipment tab with cursor unchanged, so the same slot stays selected. lines
	 * is left as is; openItemMenu clears it on the next open.
	 */
	void closeMenu(){
		menuItems=null;
		menu=null;
		tab=TAB_EQUIP;
	}

	/**
	 * Any select or back key returns to the magic list and clears lines. Left/right scroll the
	 * description with wraparound.
	 */
	void handleMagicInfoKey(int keyCode){
		switch(keyCode){
			case -7:
			case -6:
			case -5:
			case 53:
			  tab=TAB_MAGIC;
			  lines=null;
			  break;
			case -4:
			case 54:
			  scroll++;
			  if(scroll>=lines.length) scroll=0;
			  break;
			case -3:
			case 52:
			  scroll--;
			  if(scroll<0) scroll=lines.length-1;
			  break;
		}
	}

	/**
	 * -7 closes without acting. Left/right scroll the description and up/down wrap the menu
	 * cursor.
	 */
	void handleMenuKey(int keyCode){
		switch(keyCode){
			case -7:
			  closeMenu();
			  break;
			case -6:
			case -5:
			case 53:
				confirmMenuItem();
			  break;
			case -4:
			case 54:
			  scroll++;
			  if(scroll>=lines.length) scroll=0;
			  break;
			case -3:
			case 52:
			  scroll--;
			  if(scroll<0) scroll=lines.length-1;
			  break;

			case -2:
			case 56:
			  menuCursor++;
			  if(menuCursor>=menuItems.length) menuCursor=0;
			  break;
			case -1:
			case 50:
			  menuCursor--;
			  if(menuCursor<0) menuCursor=menuItems.length-1;
			  break;
		}
	}

	/**
	 * The first two entries work in two steps. While BattleScreen.confirmPending is false, a
	 * question naming the item is posted through enterMessage. A later call made while it is true
	 * clears the flag and acts. The first entry empties the hero slot chosen by the item type
	 * (0..2) and returns the item to game.getList of that type. The second entry empties the slot
	 * without returning the item anywhere. A type outside 0..2 clears no slot.
	 */
	void confirmMenuItem(){
		String m=menuItems[menuCursor];
		if(m.equals("\u0412\u044b\u0445\u043e\u0434")){
			closeMenu();
		}else if(m.equals("\u0421\u043d\u044f\u0442\u044c")){
			if(BattleScreen.confirmPending==false){
				BattleScreen.enterMessage("\u0421\u043d\u044f\u0442\u044c "+Item.getName(menu.id,game)+" ?");
			}else{
				BattleScreen.confirmPending=false;
				switch(Item.getType(menu.id,game)){
				  case 0:
				  	hero.itemSlot1=null;
				  	break;
				  case 1:
				  	hero.itemSlot2=null;
				  	break;
				  case 2:
				  	hero.itemSlot3=null;
				  	break;
			}
			  // refresh runs after the slot is cleared, so it sees the hero without the item.
			  hero.refresh();
			  game.getList(Item.getType(menu.id,game)).addElement(menu);
			  closeMenu();
			  BattleScreen.showText("\u0421\u043d\u044f\u0442\u043e",null);
		  }
		}else if(m.equals("\u0412\u044b\u043a\u0438\u043d\u0443\u0442\u044c")){
			if(BattleScreen.confirmPending==false){
				BattleScreen.enterMessage("\u0412\u044b\u043a\u0438\u043d\u0443\u0442\u044c "+Item.getName(menu.id,game)+" ?");
			}else{
				BattleScreen.confirmPending=false;
				switch(Item.getType(menu.id,game)){
				  case 0:
				  	hero.itemSlot1=null;
				  	break;
				  case 1:
				  	hero.itemSlot2=null;
				  	break;
				  case 2:
				  	hero.itemSlot3=null;
				  	break;
			}
			  hero.refresh();
			  closeMenu();
			  BattleScreen.showText("\u0412\u044b\u043a\u0438\u043d\u0443\u0442\u0430",null);
			}
		}
  }

}
