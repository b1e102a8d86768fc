import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {

    Image pieceImage20=null;
    int[][] cellTable=null;
    int counter2=0;
    static boolean female;
    int selectedIndex = -1;
    int stepCount = 0;

    // 完整性校验值：与 Guard.keys 中对应下标不一致时，各方法直接返回默认值
    public static int guardKey0 = 35362;
    public static int guardKey1 = 9038;
    public static int guardKey3 = 52495;
    public static int guardKey4 = 27166;
    public static int guardKey5 = 56082;
    public static int guardKey7 = 4815;

    Image oldWomanImage=null;
    int[][] frameRects3=null;
    Image hoverImage=null;
    int[][] frameRects1=null;
    Image ballImage=null;
    int[][] frameRects22=null;
    Image beautyImage=null;
    int[][] frameRects15=null;
    Image frameImage=null;
    int[][] frameRects18=null;
    Image cursorImage2=null;
    int[][] frameRects25=null;
    Image buttonImage=null;
    int[][] frameRects24 =null;
    Image bgImage2=null;
    int[][] frameRects23=null;
    Image cardFrame=null;
    int[][] frameRects16=null;
    Image pieceImage6=null;
    int[][] frameRects6=null;
    Image pieceImage12=null;
    int[][] frameRects12=null;
    Image buttonImage2=null;
    int[][] frameRects2=null;
    Image pieceImage19=null;
    int[][] frameRects19=null;
    Image pieceImage17=null;
    int[][] frameRects20=null;
    Image butterflyImage=null;
     int[][] frameRects13=null;
    Image fairyImage=null;
    int[][] frameRects11=null;
    Image pieceImage7=null;
    int[][] frameRects7=null;
    Image cattleImage=null;
    int[][] frameRects8=null;
    Image pieceImage9=null;
    int[][] cellPositions = null;
    Image girlImage=null;
    int[][] frameRects4=null;
    Image boyImage=null;
    int[][] frameRects5=null;
    Image dragonImage=null;
    int[][] frameRects14=null;
    Image groundOldManImage=null;
    int[][] frameRects10=null;
    Image iconImage2=null;
    int[][] frameRects21=null;

    void forward(Handler handler, int value) {
        if (guardKey4 != Guard.keys[4]) {
            return;
        }
        handler.handle(value);
    }

    /**
     * 判断两个矩形 (x, y, 宽, 高) 是否相交
     */
    boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (guardKey7 != Guard.keys[7]) {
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
        if (guardKey4 != Guard.keys[4]) {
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
        if (guardKey5 != Guard.keys[5]) {
            return 0;
        }
        return frameForKind(c.kind, c)[2];
    }

    int widthOf(int[] rect) {
        if (guardKey5 != Guard.keys[5]) {
            return 0;
        }
        return rect[2];
    }

    int heightOf(int[] rect) {
        if (guardKey3 != Guard.keys[3]) {
            return 0;
        }
        return rect[3];
    }
    
    /**
     * 返回该单位种类的帧高度
     */
    int getFrameHeight(Creature c) {
        if (guardKey3 != Guard.keys[3]) {
            return 0;
        }
        return frameForKind(c.kind, c)[3];
    }
    
    /**
     * 单位种类到战斗图像编号的映射函数
     */
    int mapType(int kind) {
        if (guardKey0 != Guard.keys[0]) {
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
        if (guardKey1 != Guard.keys[1]) {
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
        if (guardKey7 != Guard.keys[7]) {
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

}
