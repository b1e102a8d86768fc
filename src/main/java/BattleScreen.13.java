import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {

    static int tileWidth;
    static int tileHeight;
    static Random random;
    int step = 0;
    static int screenId;
    Vector entries = null;
    Image backImage = null;
    Image frameImage = null;
    Image iconImage = null;
    Image cursorImage = null;
    Image arrowImage = null;
    int selectedIndex = -1;
    int offset = 0;
    public static int checkCode = 4815;

    Screen parseEvent(String eventStr,Creature senderNpc)
    {
        if (checkCode != Guard.codes[7]) {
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
                ((Dialog)screen).isTurn=false;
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
}
