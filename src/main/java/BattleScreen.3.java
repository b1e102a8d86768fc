import java.util.Vector;
import javax.microedition.lcdui.Image;

public class BattleScreen implements Painter {
   static BattleScreen instance;
   int level = 0;
   static String message;
   static int fadeGreen;
   int maxHeight = 999;
   int counter = 0;
   int menuIndex = 0;
   int cursorY2 = 0;
   int cursor = 0;
   int initTable;
   int battleFlag;
   int count = 0;
   static int screenId;
   int fontMetric = 0;
   int goldCost;
   static String[] actionNames;
   static int lineIndex;
   int dropCount = 0;
   static Image arrowImage2;
   static Image backgroundImage;
   Image backgroundImage4 = null;
   Image digitImage = null;
   Image leftCardImage = null;
   Image borderImage = null;
   Unit evolvingCard;
   Vector units = new Vector();
   int actionStep = 0;
   int actionFlag = 0;
   int difficulty = 1;
   boolean dirty = false;
   static Vector screenHistory;
   ItemPanel currentPanel = null;
   String[] fighterNames = null;
   HeroScreen currentAction = null;
   String[] extraLabels = null;
   Unit equippedCard = null;
   Image cursorImage = null;
   int counter2 = 0;
   Creature[] effectArray;
   Vector items = null;
   Vector backupList = null;
   static Screen activeMenu;
   Image girlImage = null;
   Image pieceImage9 = null;
   int[][] cellPositions = (int[][]) null;
   Image cardFrame = null;
   Image frameImage = null;
   int[][] frameRects24 = (int[][]) null;
   Vector activeEntries = new Vector();
   Vector emptySlots = new Vector();
   int selectedIndex = -1;
   static boolean confirmPending;
   int hoverIndex2 = 0;
   public static int battleGate = 35362;
   public static int checkValue1 = 9038;
   public static int checkValue2 = 51845;
   public static int checkValue3 = 52495;
   public static int checkValue4 = 27166;
   public static int checkValue5 = 56082;
   public static int checkValue6 = 56852;
   public static int checkValue7 = 4815;

   void handleMenuAction() {
      if (checkValue6 != Constants.checkTable[6]) {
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
      if (battleGate != Constants.checkTable[0]) {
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
      if (checkValue4 != Constants.checkTable[4]) {
         return;
      }

      popState();
      this.leftCardImage = null;
   }

   void handleKeyRoster(int keyCode) {
      if (checkValue3 != Constants.checkTable[3]) {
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
      if (checkValue7 != Constants.checkTable[7]) {
         return;
      }

      this.cursor = 0;
      popState();
   }

   boolean canUseItem(Unit card, Item item) {
      if (checkValue3 != Constants.checkTable[3]) {
         return false;
      } else if (card != null && item != null) {
         if (card.visible && item.quantity > 0 && Item.isUsable(item.id, this)) {
            return true;
         }
      }
      return false;
   }

   boolean canReplaceItem(Unit card, Item item) {
      if (checkValue6 != Constants.checkTable[6]) {
         return false;
      } else if (card != null && item != null) {
         if (card.visible && item.quantity > 0 && Item.isEquipment(item.id, this)) {
            return true;
         }
      }
      return false;
   }

   void beginUseItem() {
      if (checkValue1 != Constants.checkTable[1]) {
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
      if (checkValue5 != Constants.checkTable[5]) {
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
      if (checkValue7 != Constants.checkTable[7]) {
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
      if (checkValue4 != Constants.checkTable[4]) {
         return;
      }

      if (this.evolvingCard.slotCount == 4) {
         this.enterReplaceState();
         showText("Stunt полном выбрать замену\n", null);
      } else {
         int magicId = Item.getMagicId(itemId, this);
         String result;
         if (this.evolvingCard.addSlot(magicId, 1)) {
            result = this.cardName(this.evolvingCard, true) + "Научился " + MagicPlayer.getMagicString(magicId, this);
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
      if (checkValue7 != Constants.checkTable[7]) {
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
               enterMessage("Чтобы определить, следует ли разрешить \n" + instance.cardName(this.evolvingCard, true) + " Выучить " + Item.getName(this.currentPanel.selectedItem.id, this) + " ?Если собственность не отличается от магии нельзя заменить!");
            } else {
               enterMessage("Если определение " + instance.cardName(this.evolvingCard, true) + " Использовать " + Item.getName(this.currentPanel.selectedItem.id, this) + " ?");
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

         String prompt = "Независимо от наличия или не определено в качестве " + this.cardName(this.evolvingCard, true) + " Шмот " + Item.getName(item.id, this) + " ?";
         if (existing != null) {
            prompt = prompt + " Заменить на ранее существовавшей шмот";
         }

         if (!confirmPending) {
            enterMessage(prompt);
         } else {
            confirmPending = false;
            this.equipItem(this.evolvingCard, this.currentPanel.selectedItem);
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
      if (checkValue6 != Constants.checkTable[6]) {
         return;
      }

      popState();
      this.extraLabels = null;
      this.evolvingCard = null;
   }

   void handleKeyClear(int keyCode) {
      if (checkValue4 != Constants.checkTable[4]) {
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
      if (checkValue3 != Constants.checkTable[3]) {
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
               enterMessage("Вы уверены " + this.cardName(this.evolvingCard, true) + " Магия " + MagicPlayer.getMagicString(oldMagicId, this) + " Замененные " + MagicPlayer.getMagicString(newMagicId, this));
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
      if (checkValue3 != Constants.checkTable[3]) {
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
                  this.enterWaitState();
                  break;
               case 1:
                  this.enterTurnState();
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
      if (checkValue7 != Constants.checkTable[7]) {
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

            this.enterSelectState(questId);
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
      if (checkValue1 != Constants.checkTable[1]) {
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
      if (checkValue2 != Constants.checkTable[2]) {
         return;
      }

      switch(screenId) {
         case 2:
            this.handleAction(keyCode);
            break;
         case 3:
            this.updateLayout(keyCode);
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
            this.handleMapKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 17:
            this.handleMainKey(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 18:
            this.handleMenuKey2(keyCode);
            this.afterKeyPressed(keyCode);
            break;
         case 19:
            this.handleBagKey(keyCode);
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

   void updateLayout(int keyCode) {
      if (battleGate != Constants.checkTable[0]) {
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

}
