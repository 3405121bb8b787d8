/*
 * Runs an achievement and title screen as a block of static state shared by every method. Server
 * replies come in through the parse methods, which fill per-tab arrays kept in two parallel sets:
 * one for the player's own data and one for another player's. Widget lists are rebuilt from those
 * arrays, input is polled each frame, and the active view is drawn. subMode picks the view:
 * updateState handles input for that view and drawMain draws it, so both must run each frame while
 * the screen is active. achievementSource decides which array set the list, row drawing and result
 * handlers read. Requests are written into named DataReader buffers and queued on PacketQueue, and
 * the matching parse method later switches subMode. Newly earned achievements take a separate
 * path: loadAchievementData stores them, startAchievementTip and drawTip play an animation, then
 * openAchievementPopup and handlePopupInput offer a jump into the tabbed list.
 */
package unnamed;

import valneRen.game.RoleManager;
import valneRen.game.comUI.RollField;

public class AchievementScreen {
   /**
    * Set by enterMode: 0 shows the tabbed achievement list, 1 the title list; drawMain uses it
    * together with the source to choose the background layer.
    */
   public static int entryMode;
   /**
    * Handed to GameFlow.setReturnValue when the new-achievement popup closes and control goes back
    * to the previous game state.
    */
   static int pendingResult;
   static byte subState;
   static int selectedIndex;
   static final int KIND_ZERO = 0;
   static final int KIND_ONE = 1;
   public static final int KIND_TWO = 2;
   static int menuIndex;
   static int tickCounter;
   static int scrollOffset;
   static short[] returnButtonRect;
   static short[] hideButtonRect;
   static int selectedTab;
   static int focusState;
   static int cursorRow;
   static int rowHeight;
   static int selectedItem;
   static int spareU;
   static int spareV;
   static int spareW;
   static int spareX;
   static int spareY;
   static int spareZ;
   static int selectionCount;
   static int coolCount;
   static int coolFocus;
   static int reliveMode;
   /**
    * Absolute end times on the server clock, one per cooling title, built in parseCoolList by
    * adding the clock reading to each relative duration.
    */
   static long[] coolEndTimes;
   public static boolean popupPending;
   static boolean pendingFlag;
   /**
    * Focus inside the new-achievement popup: 1 while the button row has focus, 0 while the list
    * has it.
    */
   static int popupState;
   /**
    * Cursor on the popup's button row, read each frame: 0 opens the achievement list and 1 closes
    * the popup.
    */
   static int panelFlag;
   static int popupGap;
   static short[] popupRect;
   static int listValue;
   static int spareAQ;
   static boolean spareAR;
   /**
    * Points at newAchievementLevels once startAchievementTip runs; handlePopupInput and initLayout
    * overwrite element 0 with the lowest level to choose the opening tab.
    */
   static byte[] achievedLevels;
   static String[] achievementTitles;
   static short[] panelRect;
   static boolean hintShown;
   /**
    * Focus area inside the detail panel: 0 is the scrollable text, 1 is the receive button row, 2
    * is the return row.
    */
   static int relivePanelState;
   static int panelOffsetY;
   static int receiveIndex;
   static int selectedBonus;
   static int activateResult;
   static int listWidth;
   static int listHeight;
   /**
    * Focus in the title list: 0 is the list rows, 1 is the bottom buttons, 2 is the
    * cancel-activation button.
    */
   static int listState;
   static int selectedEntry;
   /**
    * True from openMainList until buildListLayout finds title data; while true, drawMainList shows
    * request text instead of counts.
    */
   static boolean listLoading;
   /**
    * 0 for the player's own data, 1 for another player's, 2 when entered from the new-achievement
    * popup; any value other than 1 reads the own arrays.
    */
   static int achievementSource;
   /**
    * Per-tab arrays for the other player, indexed [tab][row]; parseAchievementSet allocates four
    * tabs on first use.
    */
   public static byte[][] otherLevels;
   public static long[][] otherValues;
   public static long[][] otherMaxValues;
   public static String[][] otherDescs;
   public static String[][] otherConditions;
   public static String[][] otherAwards;
   public static String[][] otherGrantedTitles;
   public static boolean lastListOwn;
   public static boolean ownListRequestPending;
   public static boolean titleListRequestPending;
   public static short ownTitleTotal;
   public static long ownCurrentTitleId;
   public static String ownCurrentTitle;
   public static long[] ownTitleIds;
   public static byte[] ownTitleLevels;
   public static String[] ownTitleNames;
   public static String[] ownTitleStates;
   public static String[] ownTitleRewards;
   public static String[] ownTitleDescs;
   public static boolean[] ownTitleActive;
   public static short otherTitleTotal;
   public static long otherCurrentTitleId;
   public static String otherCurrentTitle;
   public static long[] otherTitleIds;
   public static byte[] otherTitleLevels;
   static final String tipName = "achievetip1";
   static final int tipCode = 3574;
   public static boolean newAchievementsPending;
   public static long[] newAchievementIds;
   public static byte[] newAchievementLevels;
   public static String[] newAchievementTitles;
   public static int newAchievementCount;
   public static boolean hiddenState;
   public static short ownTotal;
   public static short ownDone;
   public static final byte tierCount = 4;
   /**
    * The player's own per-tab achievement arrays, indexed [tab][row] with four tabs; descriptions,
    * conditions, awards and granted titles are filled later by parseRewardDetail, one entry at a
    * time.
    */
   public static long[][] ownIds;
   public static String[][] ownNames;
   public static byte[][] ownLevels;
   public static long[][] ownValues;
   public static long[][] ownMaxValues;
   public static String[][] ownDescs;
   public static String[][] ownConditions;
   public static String[][] ownAwards;
   public static String[][] ownGrantedTitles;
   public static short otherTotal;
   public static short otherDone;
   public static long[][] otherIds;
   public static String[][] otherNames;
   public static String[] otherTitleNames;
   public static String[] otherTitleStates;
   public static String[] otherTitleRewards;
   public static String[] otherTitleDescs;
   public static boolean[] otherTitleActive;
   public static boolean lastTitleListOwn;
   public static final int noneSentinel = -2;
   public static long totalCost;
   public static long[] costList;
   public static String[] coolTitleNames;
   public static long[] coolTitleIds;
   static short[] mainRect;
   static short[] listRectA;
   static short[] listRectB;
   static short[] listRectC;
   static boolean panelDirty;
   static int subMode;
   static final int TAB_ZERO = 0;
   public static final int TAB_ONE = 1;
   public static final int TAB_TWO = 2;
   public static final int TAB_THREE = 3;
   public static final int TAB_FOUR = 4;
   public static final int TAB_FIVE = 5;
   public static final int TAB_SIX = 6;
   public static final int TAB_SEVEN = 7;
   public static final int TAB_EIGHT = 8;
   public static final int TAB_NINE = 9;
   public static final int TAB_TEN = 10;
   public static final int TAB_ELEVEN = 11;
   /**
    * Layout values are computed once when the class loads; screenHeight alone is refreshed again
    * in enterMode.
    */
   static final int screenWidth = ScreenInfo.getWidth();
   static int screenHeight = ScreenInfo.getHeight();
   static int textLineHeight = GraphicsFacade.getFontHeight();
   static final int buttonHeight = TipDialog.getFrameHeight(8);
   /**
    * Scales with screen width: 240 wide gives 5 and 480 wide gives 10.
    */
   static int rowUnit = screenWidth * 5 / 240;
   static int spareF = 0;
   /**
    * With rowUnit 5 this is 50 pixels, and the wide button below is 70.
    */
   static int returnButtonWidth = rowUnit * 2 + 40;
   static int wideButtonWidth = rowUnit * 2 + 60;
   public static boolean popupFlag = false;
   static String tabBarId = "lableachieve";
   static String achievementListId = "achievelist";
   /**
    * One flag per tab, true while that tab's rows are still awaited; drawList recomputes it and
    * handleAchievementListInput draws the waiting box while it is set.
    */
   static boolean[] pageRequested = {false, false, false, false};
   static String detailPanelId = "achievepanel";
   static String detailText = "";
   static String receiveComId = "receivecom";
   static String receiveReturnId = "receivereturn1";
   static boolean unusedFlag = true;
   static String labelText = "";
   static int panelMode = 2;
   static String titleListId = "minetitlelist";
   static String cancelReliveId = "canclerelive";
   static boolean cancelReliveShown = false;
   /**
    * Indexed by level minus one, so levels 1 to 4 pick the four entries.
    */
   public static int[] rarityColors = {28864, 45136, 16760832, 10486015};
   static String coolListId = "comcallcool";
   static String coolReturnId = "comcallcoolreturn";
   static String itemListCoolId = "itemlistcallcool";
   static String popupListId = "achievepoplist";
   static String popupComId = "achievepopcom";
   static int panelBaseWidth = 240;
   static int panelBaseHeight = 160;
   /**
    * The popup is 240 by 160, centred horizontally; its top sits so the panel's middle is at three
    * fifths of the screen height. On a 320 by 480 screen that gives left 40 and top 208.
    */
   static int panelLeft = (screenWidth - panelBaseWidth) / 2;
   static int panelTop = screenHeight * 3 / 5 - panelBaseHeight / 2;
   /**
    * Cleared when the popup list reports a code at or below -100, so the next activation is
    * swallowed once and the flag is restored.
    */
   static boolean popupAllowed = true;
   static boolean popupSuppressed = false;
   static boolean tipShown = false;
   public static String spriteImageName = "achievespriteimage";
   /**
    * Must be zero, together with ownListRequestPending, before getRollProgress sends its one-time
    * list requests.
    */
   public static short achievementPageFlags = 0;
   public static int titleListFlags = 0;

   /**
    * Returns -1 while the popup stays open and 0 when the close button is activated; the open-list
    * button switches game state itself and still returns -1. Keys move focus to the button row and
    * pick its first or last line, and list codes steer focus between rows and buttons. Pressing
    * the open-list button opens the tabbed list on the tab of the lowest new level.
    */
   public static int handlePopupInput() {
      int defaultTab = 3;
      int result = 0;
      int command = TipDialog.checkTimer();
      // Read before input handling, so activation acts on the cursor as it stood at the start of
      // this frame.
      panelFlag = MenuManager.getCursor(popupComId);
      boolean fired;
      if (command == 0) {
         if (ViewBridge.isKeyPressed(131072)) {
            popupState = 1;
            TipDialog.markTimer();
            MenuManager.setCursor(popupComId, 0);
            ViewBridge.resetInput();
         }
         if (ViewBridge.isKeyPressed(262144)) {
            popupState = 1;
            TipDialog.markTimer();
            MenuManager.setCursor(popupComId, MenuManager.findFreeLine(popupComId) - 1);
            ViewBridge.resetInput();
         }
         // The second argument is 3 for the line set that has focus and 2 otherwise; a result
         // ending in "2" counts as activation, and one ending in "1" only takes focus this frame.
         String buttonResult = MenuManager.pollLine(popupComId, popupState == 1 ? 3 : 2);
         if (buttonResult.endsWith("2")) {
            command = 2;
         } else if (buttonResult.endsWith("1")) {
            popupState = 1;
            return -1;
         }
         // ListWidget.update codes: 10000 or more means a row was activated, where the value minus
         // 10000 is the row; the row count means the cursor moved past the last row; -1 means it
         // moved above the first row.
         listValue = ListWidget.update(popupListId, popupState == 0 ? 3 : 2);
         if (ListWidget.getCount(popupListId) != 0) {
            if (listValue >= 10000) {
               listValue -= 10000;
               popupState = 0;
               fired = true;
            } else if (listValue == ListWidget.getCount(popupListId)) {
               listValue = ListWidget.getCount(popupListId) - 1;
               if (listValue == ListWidget.getCount(popupListId) - 1) {
                  popupState = 1;
                  fired = false;
               } else {
                  fired = false;
               }
            } else if (listValue == -1) {
               listValue = 0;
               fired = false;
            } else {
               // Codes at or below -100 disable the next activation once through popupAllowed.
               if (listValue <= -100) {
                  popupAllowed = false;
               }
               fired = false;
            }
         } else {
            fired = false;
         }
      } else {
         fired = false;
      }
      if (command == 2 || fired) {
         if (popupAllowed) {
            if (popupState == 1) {
               if (panelFlag == 0) {
                  // Enters the tabbed list in the own-data layout, with source 2 so that leaving
                  // the list returns to the city scene.
                  GameFlow.setState(66);
                  setSource(2);
                  enterMode(0);
                  // the lowest level among the new achievements decides the opened tab
                  for (int i = 0; i < newAchievementCount; i++) {
                     if (achievedLevels[0] != achievedLevels[i]) {
                        pendingFlag = true;
                     }
                     if (achievedLevels[0] > achievedLevels[i]) {
                        achievedLevels[0] = achievedLevels[i];
                     }
                  }
                  // For new levels {3, 2} the loop leaves 2 in element 0, so tab index 1 is
                  // selected; a level outside 1..4 falls back to tab 3.
                  WidgetManager.select(tabBarId, achievedLevels[0] > 0 && achievedLevels[0] <= 4 ? achievedLevels[0] - 1 : defaultTab);
                  return -1;
               }
               if (panelFlag == 1) {
                  return result;
               }
               if (panelFlag == 2) {
               }
            } else if (popupState == 0) {
               popupState = 1;
            }
         } else {
            popupAllowed = true;
         }
      }
      return -1;
   }

   /**
    * Draws the popup frame, its buttons, and either an empty-list message or the clipped, scrolled
    * rows of new achievements; the clip is restored afterwards.
    */
   public static void drawPopup() {
      int titleHeight = ResHub.getImageHeight(2933, 0);
      drawPopupBackground((short) 3501);
      MenuManager.drawList(popupComId, popupState == 1, false);
      int listTop = panelTop + titleHeight + 10;
      // The list area runs from below the title image down to just above the buttons. For example,
      // with panelTop 208, an image height of 20 and a button height of 24, listTop is 238 and the
      // height is 208 + 160 - 24 - 4 - 238 - 10 = 92.
      int areaHeight = panelTop + panelBaseHeight - buttonHeight - 4 - listTop - 10;
      // Built here only if openAchievementPopup has not already built it.
      if (popupRect == null) {
         popupRect = new short[]{(short) (panelLeft + 5), (short) listTop, (short) (ScreenInfo.getWidth() - 10 - panelLeft * 2), (short) areaHeight};
      }
      if (ListWidget.getCount(popupListId) <= 0) {
         int frameX = panelLeft + 5;
         short frameWidth = popupRect[2];
         areaHeight += 5;
         TipDialog.drawPanel9(5, frameX, listTop, frameWidth, areaHeight);
         String text = TextRes.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f", (String[][]) null);
         int textX = panelLeft + 5;
         listTop += 10;
         TipDialog.drawShadowText(text, textX, listTop, 8321219, 0, 0);
      } else {
         int frameX = panelLeft + 5;
         short frameWidth = popupRect[2];
         areaHeight += 5;
         TipDialog.drawPanel9(5, frameX, listTop, frameWidth, areaHeight);
         short width = popupRect[2];
         short top = popupRect[1];
         short left = popupRect[0];
         ListWidget.drawScrollBar(popupListId, popupRect[0] + width - 10, popupRect[1], popupRect[3]);
         int[] clip = GraphicsFacade.getClipBounds();
         GraphicsFacade.setClip(popupRect[0], top, width, popupRect[1] + popupRect[3] - top);
         short scroll = ListWidget.getBounds(popupListId)[4];
         for (int row = 0; row < ListWidget.getCount(popupListId); row++) {
            int rowY = ListWidget.getItemY(popupListId, row);
            // Draws a row only if its bottom edge (rowY plus the row height, minus the scroll
            // offset) is below the area's top and its top edge is not past the visible height.
            if (popupGap + rowY - scroll > 0 && rowY - scroll <= popupRect[1] + popupRect[3] - top - 10) {
               drawAchievementTitle(row, left, top + rowY - scroll, width - 10, popupGap);
               TipDialog.drawLabeledBox(left, rowY + top - scroll + textLineHeight + 10, 10, width, "", false);
            }
         }
         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      }
   }

   public static boolean isTipShown() {
      return tipShown;
   }

   /**
    * Resets the pending flag first so flushPendingRequest does not queue another list request
    * while the tip plays, then points the popup's level and title arrays at the newly received
    * ones.
    */
   public static void startAchievementTip() {
      resetTipFlag();
      ResHub.loadRes("achievetip1", 3574, 0, 0, false);
      tipShown = true;
      ResHub.setAction("achievetip1", 0, 0);
      achievedLevels = newAchievementLevels;
      achievementTitles = newAchievementTitles;
   }

   /**
    * Runs once per drawn frame from drawTip; when the animation reports state 1 while the tip is
    * marked shown, it clears the mark and opens the popup in subMode 10, so the switch happens
    * once. The animation is still updated every frame.
    */
   public static void endAchievementTip() {
      if (ResHub.getState("achievetip1") == 1 && tipShown) {
         tipShown = false;
         GameFlow.setState(66);
         setStateIndex(10);
         openAchievementPopup();
      }
      ResHub.update("achievetip1");
   }

   /**
    * Drawing drives the tip: each draw also checks whether the animation has reached the state
    * that opens the popup.
    */
   public static void drawTip() {
      ResHub.setPosition("achievetip1", screenWidth / 2, screenHeight / 3);
      ResHub.draw("achievetip1", 0);
      endAchievementTip();
   }

   static void resetTipFlag() {
      newAchievementsPending = false;
   }

   /**
    * Drops every own and other achievement and title array so later screens send fresh requests;
    * the title activity arrays and the achievement done/total counts are left as they are.
    */
   public static void clearAchievementData() {
      ownIds = (long[][]) null;
      ownNames = (String[][]) null;
      ownLevels = (byte[][]) null;
      ownValues = (long[][]) null;
      ownMaxValues = (long[][]) null;
      ownDescs = (String[][]) null;
      ownConditions = (String[][]) null;
      ownAwards = (String[][]) null;
      ownGrantedTitles = (String[][]) null;
      otherIds = (long[][]) null;
      otherNames = (String[][]) null;
      otherLevels = (byte[][]) null;
      otherValues = (long[][]) null;
      otherMaxValues = (long[][]) null;
      otherDescs = (String[][]) null;
      otherConditions = (String[][]) null;
      otherAwards = (String[][]) null;
      otherGrantedTitles = (String[][]) null;
      ownTitleTotal = 0;
      ownCurrentTitleId = 0L;
      ownCurrentTitle = null;
      ownTitleIds = null;
      ownTitleNames = null;
      ownTitleLevels = null;
      ownTitleStates = null;
      ownTitleDescs = null;
      ownTitleRewards = null;
      otherTitleTotal = 0;
      otherCurrentTitleId = 0L;
      otherCurrentTitle = null;
      otherTitleIds = null;
      otherTitleNames = null;
      otherTitleLevels = null;
      otherTitleStates = null;
      otherTitleDescs = null;
      otherTitleRewards = null;
   }

   public static void sendRequestAchievements() {
      PacketQueue.add((short) 4482, new byte[0]);
   }

   /**
    * Sends the own-list request for new achievements only when the screen and tip are not running
    * and the game is not in states 50, 14 or 58; it returns whether the request went out, and the
    * pending flag is cleared so it is sent once.
    */
   public static boolean flushPendingRequest() {
      boolean sent = true;
      if (newAchievementsPending && GameFlow.getState() != 66 && !tipShown && GameFlow.getState() != 50 && GameFlow.getState() != 14 && GameFlow.getState() != 58) {
         sendAchievementListRequest((byte) 1, -100L, null);
         newAchievementsPending = false;
      } else {
         sent = false;
      }
      return sent;
   }

   public static short getAchieveCount() {
      return ownTotal;
   }

   /**
    * Returns the count of completed own achievements; on the first call with nothing loaded, no
    * page flags set and the request flag raised, it also queues the own achievement and title
    * requests and lowers the flag so they go out once.
    */
   public static short getRollProgress() {
      if (ownIds == null && (achievementPageFlags | 0) == 0 && ownListRequestPending) {
         sendAchievementListRequest((byte) 1, -100L, null);
         sendNicknameRequest(-100L, null);
         ownListRequestPending = false;
      }
      return ownDone;
   }

   /**
    * Queues the own title request once, when no titles are loaded, no flags are set and the
    * request flag is raised.
    */
   public static void checkAchievementList() {
      if (ownTitleNames == null && (titleListFlags | 0) == 0 && titleListRequestPending) {
         titleListRequestPending = false;
         sendNicknameRequest(-100L, null);
      }
   }

   public static void sendActivateAll() {
      PacketQueue.add((short) 4491, new byte[0]);
   }

   public static int getPendingResult() {
      return pendingResult;
   }

   /**
    * Returns the level byte of the title whose id matches, searching the other player's titles
    * when the source is 1 and the own titles otherwise; -1 comes back when the list is missing or
    * the id is absent. Callers use level minus one as a rarityColors index and map -1 to index 0,
    * so level 3 gives rarityColors[2].
    */
   public static long findAchievementValue(long titleId) {
      int index = -1;
      if (getSource() == 1) {
         if (otherTitleIds != null) {
            for (int i = 0; i < otherTitleIds.length; i++) {
               if (titleId == otherTitleIds[i]) {
                  index = i;
                  break;
               }
            }
            if (index != -1) {
               return otherTitleLevels[index];
            }
         }
      } else if (ownTitleIds != null) {
         for (int i = 0; i < ownTitleIds.length; i++) {
            if (titleId == ownTitleIds[i]) {
               index = i;
               break;
            }
         }
         if (index != -1) {
            return ownTitleLevels[index];
         }
      }
      return -1L;
   }

   /**
    * Payload: the kind byte (tab number 1..4 when switching tabs), a byte that is 1 when a name
    * follows and 0 otherwise, the id, then the name or an empty string. Own requests pass -100
    * with no name; other-player requests pass the alliance screen's id and name.
    */
   public static void sendAchievementListRequest(byte kind, long id, String name) {
      DataReader.begin("reqAchievementList");
      DataReader.writeByte("reqAchievementList", kind);
      if (name == null) {
         DataReader.writeByte("reqAchievementList", (byte) 0);
         DataReader.writeLong("reqAchievementList", id);
         DataReader.writeString("reqAchievementList", "");
      } else {
         DataReader.writeByte("reqAchievementList", (byte) 1);
         DataReader.writeLong("reqAchievementList", id);
         DataReader.writeString("reqAchievementList", name);
      }
      byte[] data = DataReader.toBytes("reqAchievementList");
      // The named buffer is released after its bytes are taken, so a later request can begin the
      // same name afresh.
      DataReader.release("reqAchievementList");
      PacketQueue.add((short) 4480, data);
   }

   /**
    * Payload: kind byte, achievement id, then the row index as a short; the callers pass the
    * zero-based tab and the selected row.
    */
   public static void sendAchievementContRequest(byte kind, long achieveId, short num) {
      DataReader.begin("reqAchievementCont");
      DataReader.writeByte("reqAchievementCont", kind);
      DataReader.writeLong("reqAchievementCont", achieveId);
      DataReader.writeShort("reqAchievementCont", num);
      byte[] data = DataReader.toBytes("reqAchievementCont");
      DataReader.release("reqAchievementCont");
      PacketQueue.add((short) 4484, data);
   }

   public static void setPendingResult(int value) {
      pendingResult = value;
   }

   /**
    * Lays three text pieces end to end on one popup row: a numbered label, the achievement title
    * in its level's rarity color (the default color when the level is not 1..4), then a trailing
    * label, each placed after the pixel width of the text before it. Text is centred vertically:
    * with a row height of 30 and a font height of 16 it starts 7 pixels below y.
    */
   static void drawAchievementTitle(int index, int x, int y, int width, int height) {
      String label = TextRes.get(2044, "di_\u6807\u9898\u65b0\u6210\u5c31", (String[][]) null);
      TipDialog.drawTextLine(index + 1 + "." + label, x + 5, (height - GraphicsFacade.getFontHeight()) / 2 + y, 0, UiState.palette[0]);
      TipDialog.drawTextLine(achievementTitles[index], GraphicsFacade.stringWidth(index + 1 + "." + label) + (x + 5), y + (height - GraphicsFacade.getFontHeight()) / 2, 0,
            achievedLevels[index] > 0 && achievedLevels[index] - 1 < 4 ? rarityColors[achievedLevels[index] - 1] : UiState.palette[0]);
      TipDialog.drawTextLine(TextRes.get(2030, "di_\u6807\u9898\u8fbe\u6210", (String[][]) null), x + 5 + GraphicsFacade.stringWidth(index + 1 + "." + label + achievementTitles[index]),
            (height - GraphicsFacade.getFontHeight()) / 2 + y, 0, UiState.palette[0]);
   }

   /**
    * Draws one list row from the array set of the current source. The colour comes from the tab
    * index when the entry's level is non-zero and from colors[4] otherwise. Progress is clamped,
    * so value 12 with a maximum of 10 shows "10/10". A selected row whose name and progress
    * together are wider than the row scrolls as a single string through RollField; otherwise the
    * name sits left and the progress is right-aligned.
    */
   static void drawAchievementRow(int index, int x, int y, int width, int height, boolean selected) {
      int innerWidth = panelRect[2] - 10;
      int[] colors = {1950463, 45136, 16760832, 10486015, UiState.palette[2]};
      if (achievementSource == 1) {
         boolean done = otherLevels[selectedTab][index] != 0;
         String name = otherNames[selectedTab][index];
         String progress = "" + (otherValues[selectedTab][index] > otherMaxValues[selectedTab][index] ? otherMaxValues[selectedTab][index] : otherValues[selectedTab][index]) + "/" + otherMaxValues[selectedTab][index];
         if (GraphicsFacade.stringWidth(name) + GraphicsFacade.stringWidth(progress) > width && selected) {
            RollField.draw("otherAchieve" + index, name + progress, x + 5, (height - GraphicsFacade.getFontHeight()) / 2 + y, width - 5, true, done ? colors[selectedTab] : colors[4]);
         } else {
            TipDialog.drawTextLine(otherNames[selectedTab][index], x + 5, y + (height - GraphicsFacade.getFontHeight()) / 2, 0, done ? colors[selectedTab] : colors[4]);
            TipDialog.drawTextLine("" + (otherValues[selectedTab][index] > otherMaxValues[selectedTab][index] ? otherMaxValues[selectedTab][index] : otherValues[selectedTab][index]) + "/" + otherMaxValues[selectedTab][index],
                  x + innerWidth - 10 - 5 - GraphicsFacade.stringWidth("" + (otherValues[selectedTab][index] > otherMaxValues[selectedTab][index] ? otherMaxValues[selectedTab][index] : otherValues[selectedTab][index]) + "/" + otherMaxValues[selectedTab][index]),
                  y + (height - GraphicsFacade.getFontHeight()) / 2, 0, done ? colors[selectedTab] : colors[4]);
         }
      } else {
         boolean done = ownLevels[selectedTab][index] != 0;
         String name = ownNames[selectedTab][index];
         String progress = "" + (ownValues[selectedTab][index] > ownMaxValues[selectedTab][index] ? ownMaxValues[selectedTab][index] : ownValues[selectedTab][index]) + "/" + ownMaxValues[selectedTab][index];
         if (GraphicsFacade.stringWidth(name) + GraphicsFacade.stringWidth(progress) > width && selected) {
            RollField.draw("rollAchieve" + index, name + progress, x + 5, (height - GraphicsFacade.getFontHeight()) / 2 + y, width - 5, true, done ? colors[selectedTab] : colors[4]);
         } else {
            TipDialog.drawTextLine(ownNames[selectedTab][index], x + 5, y + (height - GraphicsFacade.getFontHeight()) / 2, 0, done ? colors[selectedTab] : colors[4]);
            TipDialog.drawTextLine("" + (ownValues[selectedTab][index] > ownMaxValues[selectedTab][index] ? ownMaxValues[selectedTab][index] : ownValues[selectedTab][index]) + "/" + ownMaxValues[selectedTab][index],
                  x + innerWidth - 10 - 5 - GraphicsFacade.stringWidth("" + (ownValues[selectedTab][index] > ownMaxValues[selectedTab][index] ? ownMaxValues[selectedTab][index] : ownValues[selectedTab][index]) + "/" + ownMaxValues[selectedTab][index]),
                  y + (height - GraphicsFacade.getFontHeight()) / 2, 0, done ? colors[selectedTab] : colors[4]);
         }
      }
   }

   /**
    * Same layout as the list request without the leading kind byte: a name flag byte, the id, then
    * the name or an empty string.
    */
   public static void sendNicknameRequest(long achieveId, String name) {
      DataReader.begin("reqNicknameList");
      if (name == null) {
         DataReader.writeByte("reqNicknameList", (byte) 0);
         DataReader.writeLong("reqNicknameList", achieveId);
         DataReader.writeString("reqNicknameList", "");
      } else {
         DataReader.writeByte("reqNicknameList", (byte) 1);
         DataReader.writeLong("reqNicknameList", achieveId);
         DataReader.writeString("reqNicknameList", name);
      }
      byte[] data = DataReader.toBytes("reqNicknameList");
      DataReader.release("reqNicknameList");
      PacketQueue.add((short) 4486, data);
   }

   static void setLabelText(String text) {
      labelText = text;
   }

   /**
    * Builds the detail panel for the current achievement or title. Button sets by panelMode: 1
    * adds receive and title buttons, 2 adds activate, 3 adds receive, and every mode adds return.
    * Receive-row lines are positioned only in mode 1, below the wrapped text, and
    * handleReliveInput moves them each frame as the text scrolls. The text area is registered as a
    * scroll gauge sized to the wrapped text height, and the starting focus area is chosen from
    * what the entry offers.
    */
   static void openReceivePanel(String text, int level) {
      selectedBonus = level;
      panelOffsetY = textLineHeight + 5;
      String[] buttonNames = {"RecieveName", "MineCall", "RescieveReturn", "relive"};
      String[] buttonLabels = {"\u9886\u53d6\u5956\u52b1", "\u79f0\u53f7", "\u8fd4\u56de", "\u6fc0\u6d3b"};
      short[] buttonImages = {2545, 2639, 2547, 3553};
      // Old lists and the gauge are removed first so reopening the panel does not stack duplicate
      // buttons.
      MenuManager.removeList(receiveReturnId, true);
      MenuManager.removeList(receiveComId, true);
      GaugeRegistry.remove(detailPanelId);
      if (panelMode == 1) {
         TextItemStore.addIconItem(buttonNames[0], 8, buttonImages[0], buttonImages[0], buttonLabels[0], returnButtonWidth);
         TextItemStore.addIconItem(buttonNames[1], 8, buttonImages[1], buttonImages[1], buttonLabels[1], wideButtonWidth);
      } else if (panelMode == 2) {
         TextItemStore.addIconItem(buttonNames[3], 8, buttonImages[3], buttonImages[3], buttonLabels[3], wideButtonWidth);
      } else if (panelMode == 3) {
         TextItemStore.addIconItem(buttonNames[0], 8, buttonImages[0], buttonImages[0], buttonLabels[0], returnButtonWidth);
      }
      TextItemStore.addIconItem(buttonNames[2], 8, buttonImages[2], buttonImages[2], buttonLabels[2], returnButtonWidth);
      if (MenuManager.addList(receiveComId) == 0) {
         int buttonTop = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + panelOffsetY + 10;
         int width = screenWidth - 10 - TipDialog.layoutX * 2;
         if (panelMode == 1) {
            int textHeight = TipDialog.measureWrappedHeight(ownDescs[selectedTab][selectedItem], width - 15);
            // When the bracketed condition is wider than the area, its wrapped height is added
            // minus one line, because the description height already counted one line for it.
            if (width - GraphicsFacade.stringWidth("\n(" + ownConditions[selectedTab][selectedItem] + ")") <= 0) {
               String condition = "(" + ownConditions[selectedTab][selectedItem] + ")";
               width -= 15;
               textHeight = textHeight + TipDialog.measureWrappedHeight(condition, width) - textLineHeight;
            }
            // An award of exactly "<br/>" is blanked, so the empty-award checks here and in the
            // panel's input and drawing hide the award line and button.
            if (ownAwards[selectedTab][selectedItem].equals("<br/>")) {
               ownAwards[selectedTab][selectedItem] = "";
            }
            if (!ownGrantedTitles[selectedTab][selectedItem].equals("")) {
               MenuManager.addPositionedLine(receiveComId, buttonNames[0], (short) (TipDialog.layoutX + TipDialog.layoutWidth - returnButtonWidth - 5 - 12),
                     (short) (buttonTop + 5 + textLineHeight * 2 + textHeight + (textLineHeight - buttonHeight) / 2));
            }
            // The second button is added only for entries whose level argument is 2 and that carry
            // an award.
            if (!ownAwards[selectedTab][selectedItem].equals("") && level == 2) {
               String group = receiveComId;
               String name = buttonNames[1];
               short buttonX = (short) (TipDialog.layoutX + TipDialog.layoutWidth - wideButtonWidth - 5 - wideButtonWidth / 2);
               buttonTop += 5;
               MenuManager.addPositionedLine(group, name, buttonX, (short) (textHeight + (buttonTop + textLineHeight * 4) + (textLineHeight - buttonHeight) / 2));
            }
         }
      }
      if (MenuManager.addList(receiveReturnId) == 0) {
         if (panelMode == 2) {
            MenuManager.addPositionedLine(receiveReturnId, buttonNames[3], (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight));
         }
         MenuManager.addPositionedLine(receiveReturnId, buttonNames[2], (short) (TipDialog.layoutX + TipDialog.layoutWidth - returnButtonWidth - 5), (short) (TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight));
      }
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + panelOffsetY;
      int areaHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonHeight - 20 - top;
      detailText = text;
      short[] rect = {(short) (TipDialog.layoutX + 5), (short) (top + 5), (short) (ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short) areaHeight};
      GaugeRegistry.register(detailPanelId, rect);
      int contentHeight = TipDialog.measureWrappedHeight(text, rect[2] - 10);
      // The gauge scrolls over the wrapped text height measured at the area width minus 10.
      GaugeRegistry.setRange(detailPanelId, rect[2], contentHeight);
      if (panelMode == 1) {
         relivePanelState = 1;
         // Focus starts on the receive row only when it holds a button; otherwise it starts on the
         // return row.
         if (ownGrantedTitles[selectedTab][selectedItem].equals("") && (ownAwards[selectedTab][selectedItem].equals("") || selectedBonus != 2)) {
            relivePanelState = 2;
         } else {
            MenuManager.setCursor(receiveComId, MenuManager.findFreeLine(receiveComId) - 1);
         }
      } else if (panelMode == 2) {
         MenuManager.setCursor(receiveReturnId, 0);
         relivePanelState = 2;
      } else {
         MenuManager.setCursor(receiveReturnId, MenuManager.findFreeLine(receiveReturnId) - 1);
         relivePanelState = 2;
      }
      panelDirty = true;
   }

   /**
    * Draws a frame of type 9 holding the title image across the popup's top, then the body frame
    * below it for the remaining height.
    */
   static void drawPopupBackground(short titleId) {
      TipDialog.drawCenteredIcon(panelLeft, panelTop, 9, panelBaseWidth, titleId, false);
      TipDialog.drawPanel9(4, panelLeft, panelTop + TipDialog.getFrameHeight(9), panelBaseWidth, panelBaseHeight - TipDialog.getFrameHeight(9));
   }

   static void setPopupFlag(boolean flag) {
      popupFlag = flag;
   }

   /**
    * The count is written as one byte, so a list longer than 127 ids would be sent with a negative
    * count; each id follows as a long.
    */
   public static void sendActivateUseGold(long[] ids) {
      DataReader.begin("reqActivationUseGold");
      DataReader.writeByte("reqActivationUseGold", (byte) ids.length);
      for (int i = 0; i < ids.length; i++) {
         DataReader.writeLong("reqActivationUseGold", ids[i]);
      }
      byte[] data = DataReader.toBytes("reqActivationUseGold");
      DataReader.release("reqActivationUseGold");
      PacketQueue.add((short) 4490, data);
   }

   public static void setSubMode(int mode) {
      subMode = mode;
   }

   /**
    * Sends the id of the title to activate; the cancel button sends -1.
    */
   public static void sendActivationNickname(long id) {
      DataReader.begin("activationNickname");
      DataReader.writeLong("activationNickname", id);
      byte[] data = DataReader.toBytes("activationNickname");
      DataReader.release("activationNickname");
      PacketQueue.add((short) 4488, data);
   }

   /**
    * Places the title box halfway down the top quarter of the layout (plus a frame height), then
    * fills the next three quarters with the body frame.
    */
   static void drawHeader(String title) {
      TipDialog.drawLabeledBox(TipDialog.layoutX, TipDialog.layoutY + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2, 9, TipDialog.layoutWidth, title, false);
      TipDialog.drawPanel9(4, TipDialog.layoutX, TipDialog.layoutY + TipDialog.getFrameHeight(9) + (TipDialog.layoutHeight / 4 + TipDialog.getFrameHeight(9)) / 2, TipDialog.layoutWidth,
            TipDialog.layoutHeight * 3 / 4 - TipDialog.getFrameHeight(9));
   }

   public static void setHintShown(boolean flag) {
      hintShown = flag;
   }

   static boolean isPanelShown() {
      return popupFlag;
   }

   /**
    * Per-frame input dispatcher for the screen. It returns -1 to stay, 0 when a view closes with
    * the other-player source, or the non-zero result of the rules or timed-message handler.
    * subMode values: 0 title list, 1 tabbed achievements, 2 detail panel, 3 cooldown list, 4 gold
    * confirmation, 6 activation confirmation, 7 timed message, 8 rules text, 10 new-achievement
    * popup, 11 hide-toggle confirmation.
    */
   public static int updateState() {
      // While a tip box shows, only its answer is polled; once it closes with the panel flag set,
      // the selected achievement's details are requested again.
      if (TipDialog.tipShowing) {
         if (TipDialog.pollTimeout() >= 0) {
            TipDialog.tipShowing = false;
            if (isPanelShown()) {
               setPopupFlag(false);
               TipDialog.showWaiting(TextRes.get(2053, "di_\u63d0\u793a\u66f4\u65b0\u6210\u5c31\u6570\u636e", (String[][]) null));
               sendAchievementContRequest((byte) selectedTab, ownIds[selectedTab][selectedItem], (short) selectedItem);
            }
         }
      } else if (subMode == 1) {
         // Leaving the tabbed list goes to game state 42 for source 0 (after RoleManager.init),
         // hands control back to the caller for source 1, and resets the city scene for source 2.
         if (handleAchievementListInput() == 0) {
            if (getSource() == 0) {
               RoleManager.init();
               GameFlow.setState(42);
            } else {
               if (getSource() == 1) {
                  return 0;
               }
               if (getSource() == 2) {
                  CityScene.reset();
                  GameFlow.setState(6);
               }
            }
         }
      } else if (subMode == 0) {
         if (handleMainListInput() == 0) {
            if (getSource() == 0) {
               GameFlow.setState(42);
            } else {
               if (getSource() == 1) {
                  return 0;
               }
               if (getSource() == 2) {
                  CityScene.reset();
                  GameFlow.setState(6);
               } else if (getSource() == 3) {
                  CityScene.reset();
                  GameFlow.setState(6);
               }
            }
         }
      } else if (subMode == 2) {
         if (handleReliveInput() == 0) {
            // A panel opened from the title list (mode 2) returns there; any other panel mode
            // returns to the tabbed list.
            if (panelMode != 2) {
               subMode = 1;
            } else {
               subMode = 0;
            }
         }
      } else if (subMode == 3) {
         if (handleCoolInput() == 0) {
            subMode = 2;
         }
      } else if (subMode == 4) {
         int answer = TipDialog.pollTimeout();
         // Answer 0 confirms the gold spend: reliveMode 1 sends every cooling id at once, and
         // reliveMode 0 sends only the id under the cooldown-list cursor. Answer 1 returns to the
         // cooldown list.
         if (answer == 0) {
            if (reliveMode == 1) {
               TipDialog.showWaiting(TextRes.get(2054, "di_\u63d0\u793a\u51b7\u5374\u79f0\u53f7\u5168\u90e8\u6fc0\u6d3b", (String[][]) null));
               sendActivateUseGold(coolTitleIds);
            } else if (reliveMode == 0) {
               TipDialog.showWaiting(TextRes.get(2047, "re_\u63d0\u793a\u79f0\u53f7\u51b7\u5374\u4e2d",
                     new String[][]{{"\u79f0\u53f7\u540d", coolTitleNames[MenuManager.getCursor(coolListId)]}}));
               sendActivateUseGold(new long[]{coolTitleIds[MenuManager.getCursor(coolListId)]});
            }
         } else if (answer == 1) {
            subMode = 3;
         }
      } else if (subMode == 6) {
         int answer = TipDialog.pollTimeout();
         // Here answer 0 goes back to the detail panel and answer 1 sends the activation of the
         // selected title.
         if (answer == 0) {
            subMode = 2;
         } else if (answer == 1) {
            TipDialog.showWaiting(TextRes.get(2034, "di_\u63d0\u793a\u6fc0\u6d3b\u79f0\u53f7\u4e2d", (String[][]) null));
            setActivateResult(2);
            sendActivationNickname(ownTitleIds[selectedEntry]);
         }
      } else {
         int result;
         if (subMode == 7) {
            result = checkAchievementReady();
            if (result != 0) {
               return result;
            }
            subMode = 2;
         } else if (subMode == 8) {
            result = BattleScreen.updateRules();
            if (result != 0) {
               return result;
            }
            subMode = 0;
         } else if (subMode == 10) {
            result = handlePopupInput();
            if (result != 0) {
               return result;
            }
            // After the popup closes, scenes that need it are re-entered before the state is
            // restored: states 4 and 71 go through the city reset into state 6, state 9 re-enters
            // the current map, and state 13 re-enters the fief scene.
            if (GameFlow.getPreviousState() == 4) {
               CityScene.reset();
               GameFlow.setState(6);
            } else if (GameFlow.getPreviousState() == 71) {
               CityScene.reset();
               GameFlow.setState(6);
            } else if (GameFlow.getPreviousState() == 9) {
               CityMapScene.enterMap(CityMapScene.getCurrentMap());
               GameFlow.setState(9);
            } else if (GameFlow.getPreviousState() == 13) {
               FiefMapScreen.enterScene();
               GameFlow.setState(13);
            } else {
               GameFlow.setState(GameFlow.getPreviousState());
            }
            GameFlow.setReturnValue(getPendingResult());
         } else if (subMode == 11) {
            int answer = TipDialog.pollTimeout();
            if (answer == 0) {
               subMode = 1;
               TipDialog.showWaiting(TextRes.get(2055, "di_\u63d0\u793a\u6539\u53d8\u6210\u5c31\u9690\u85cf\u72b6\u6001", (String[][]) null));
               sendActivateAll();
            } else if (answer == 1) {
               subMode = 1;
            }
         }
      }
      return -1;
   }

   /**
    * Mode 0 opens the tabbed achievement list and mode 1 the title list; any other value only
    * records entryMode. The screen height is read again because the static one was taken when the
    * class loaded.
    */
   public static void enterMode(int mode) {
      entryMode = mode;
      screenHeight = ScreenInfo.getHeight();
      if (mode == 0) {
         subMode = 1;
         initLayout();
      } else if (mode == 1) {
         subMode = 0;
         openMainList();
      }
      UiState.setVisible(false);
   }

   /**
    * Packet layout: a count byte, then for each entry an id long, a level byte and a title string.
    * A count of zero or less stores the count but keeps the previous arrays and leaves the pending
    * flag alone.
    */
   public static void loadAchievementData(String packet) {
      byte count = DataReader.readByte(packet);
      newAchievementCount = count;
      if (count > 0) {
         newAchievementsPending = true;
         newAchievementIds = new long[count];
         newAchievementLevels = new byte[count];
         newAchievementTitles = new String[count];
         for (int i = 0; i < count; i++) {
            newAchievementIds[i] = DataReader.readLong(packet);
            newAchievementLevels[i] = DataReader.readByte(packet);
            newAchievementTitles[i] = DataReader.readString(packet);
         }
      }
   }

   /**
    * Draws the background layer for the source and entry mode, then a full-screen fill while
    * panelDirty is set, then the tip animation, then the view chosen by subMode, and last any tip
    * box on top.
    */
   public static void drawMain() {
      UiState.beginBuffer(true);
      if (getSource() == 0) {
         if (entryMode == 0) {
            if (subMode != 1 && subMode != 10) {
               drawList();
            }
         } else if (entryMode == 1 && subMode != 10) {
            RoleManager.drawMainMenu();
         }
      } else if (entryMode == 0) {
         if (subMode != 1 && subMode != 10) {
            drawList();
         }
      } else if (entryMode == 1) {
      }
      if (panelDirty) {
         // Reads as subMode 1, or subMode 0 with entryMode 0; in other views the flag stays set
         // and the fill repeats every frame.
         if (subMode == 1 || subMode == 0 && entryMode == 0) {
            panelDirty = false;
         }
         UiState.fillRectangle(UiState.colorTable[UiState.getInputMode()][0], UiState.colorTable[UiState.getInputMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      }
      if (isTipShown()) {
         GraphicsFacade.drawImage(spriteImageName, 0, 0, 0, 0);
         drawTip();
      }
      if (subMode == 1) {
         drawList();
      } else if (subMode == 0) {
         drawMainList();
      } else if (subMode == 2) {
         drawReliveList();
      } else if (subMode == 3) {
         drawCoolList();
      } else if (subMode == 4) {
         TipDialog.drawTipBox();
      } else if (subMode == 6) {
         TipDialog.drawTipBox();
      } else if (subMode == 7) {
         drawPopupMessage();
      } else if (subMode == 8) {
         BattleScreen.drawRules((short) 3671, null);
      } else if (subMode == 10) {
         if (popupPending) {
            popupPending = false;
            UiState.fillRectangle(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         }
         drawPopup();
      } else if (subMode == 11) {
         TipDialog.drawTipBox();
      }
      if (TipDialog.tipShowing) {
         TipDialog.drawTipBox();
      }
   }

   public static void setStateIndex(int mode) {
      subMode = mode;
   }

   /**
    * Packet layout: own flag, hidden flag, total, done count, a tab byte counted from 1, a row
    * count, then for each row an id, level, name, value and maximum. Tab arrays whose size changed
    * are rebuilt, which drops previously fetched descriptions, conditions, awards and granted
    * titles. When the size is the same, rows are merged by id and those details are kept. The list
    * rows are then rebuilt for the selected tab, which need not be the tab just parsed.
    */
   public static void parseAchievementSet(String packet) {
      boolean own = DataReader.readBoolean(packet);
      boolean hidden = DataReader.readBoolean(packet);
      if (own) {
         // Only the player's own reply carries the hidden setting that the hide button toggles.
         hiddenState = hidden;
         setHintShown(hiddenState);
      }
      short total = DataReader.readShort(packet);
      short done = DataReader.readShort(packet);
      // The tab byte must be 1 to 4, since it indexes the four-tab arrays after subtracting one.
      int tab = DataReader.readByte(packet) - 1;
      short count = DataReader.readShort(packet);
      long[] ids = new long[count];
      byte[] levels = new byte[count];
      String[] names = new String[count];
      long[] values = new long[count];
      long[] maxValues = new long[count];
      for (int i = 0; i < count; i++) {
         ids[i] = DataReader.readLong(packet);
         levels[i] = DataReader.readByte(packet);
         names[i] = DataReader.readString(packet);
         values[i] = DataReader.readLong(packet);
         maxValues[i] = DataReader.readLong(packet);
      }
      lastListOwn = own;
      if (own) {
         if (ownIds == null) {
            ownIds = new long[4][];
            ownNames = new String[4][];
            ownLevels = new byte[4][];
            ownValues = new long[4][];
            ownMaxValues = new long[4][];
            ownDescs = new String[4][];
            ownConditions = new String[4][];
            ownAwards = new String[4][];
            ownGrantedTitles = new String[4][];
         }
         ownTotal = total;
         ownDone = done;
         boolean rebuilt = false;
         if (ownIds[tab] == null || count != ownIds[tab].length) {
            ownIds[tab] = new long[count];
            ownNames[tab] = new String[count];
            ownLevels[tab] = new byte[count];
            ownValues[tab] = new long[count];
            ownMaxValues[tab] = new long[count];
            ownDescs[tab] = new String[count];
            ownConditions[tab] = new String[count];
            ownAwards[tab] = new String[count];
            ownGrantedTitles[tab] = new String[count];
            rebuilt = true;
         }
         for (int i = 0; i < count; i++) {
            // An incoming id with no match in the existing rows is dropped during a same-size
            // merge.
            if (!rebuilt) {
               // same size: update the matching entries in place
               for (int j = 0; j < ownIds[tab].length; j++) {
                  if (ids[i] == ownIds[tab][j]) {
                     ownNames[tab][j] = names[i];
                     ownLevels[tab][j] = levels[i];
                     ownValues[tab][j] = values[i];
                     ownMaxValues[tab][j] = maxValues[i];
                     break;
                  }
               }
            } else {
               ownIds[tab][i] = ids[i];
               ownLevels[tab][i] = levels[i];
               ownNames[tab][i] = names[i];
               ownValues[tab][i] = values[i];
               ownMaxValues[tab][i] = maxValues[i];
            }
         }
      } else {
         if (otherIds == null) {
            otherIds = new long[4][];
            otherNames = new String[4][];
            otherLevels = new byte[4][];
            otherValues = new long[4][];
            otherMaxValues = new long[4][];
            otherDescs = new String[4][];
            otherConditions = new String[4][];
            otherAwards = new String[4][];
            otherGrantedTitles = new String[4][];
         }
         otherTotal = total;
         otherDone = done;
         boolean rebuilt = false;
         if (otherIds[tab] == null || count != otherIds[tab].length) {
            otherIds[tab] = new long[count];
            otherNames[tab] = new String[count];
            otherLevels[tab] = new byte[count];
            otherValues[tab] = new long[count];
            otherMaxValues[tab] = new long[count];
            otherDescs[tab] = new String[count];
            otherConditions[tab] = new String[count];
            otherAwards[tab] = new String[count];
            otherGrantedTitles[tab] = new String[count];
            rebuilt = true;
         }
         for (int i = 0; i < count; i++) {
            if (!rebuilt) {
               for (int j = 0; j < otherIds[tab].length; j++) {
                  if (ids[i] == otherIds[tab][j]) {
                     otherNames[tab][j] = names[i];
                     otherLevels[tab][j] = levels[i];
                     otherValues[tab][j] = values[i];
                     otherMaxValues[tab][j] = maxValues[i];
                     break;
                  }
               }
            } else {
               otherIds[tab][i] = ids[i];
               otherLevels[tab][i] = levels[i];
               otherNames[tab][i] = names[i];
               otherValues[tab][i] = values[i];
               otherMaxValues[tab][i] = maxValues[i];
            }
         }
      }
      if (tab == 0) {
         achievementPageFlags &= 0x111;
      } else if (tab == 1) {
         achievementPageFlags &= 0x1011;
      } else if (tab == 2) {
         achievementPageFlags &= 0x1101;
      } else if (tab == 3) {
         achievementPageFlags &= 0x1110;
      }
      resetListSelection();
   }

   public static void setSelectedIndex(int index) {
      selectedIndex = index;
   }

   /**
    * Packet layout: status byte, achievement id, tab byte counted from 1; when the status is 0
    * these follow: level, value, maximum, description, condition, one long that is read and
    * dropped, the granted title, then the award. Rows matching the id are updated, and the detail
    * panel reopens in subMode 2 with a layout chosen by level. A non-zero status shows the failure
    * text instead.
    */
   public static void parseRewardDetail(String packet) {
      byte status = DataReader.readByte(packet);
      long achievementId = DataReader.readLong(packet);
      byte tab = (byte) (DataReader.readByte(packet) - 1);
      if (status == 0) {
         byte level = DataReader.readByte(packet);
         long value = DataReader.readLong(packet);
         long maxValue = DataReader.readLong(packet);
         String desc = DataReader.readString(packet);
         String condition = DataReader.readString(packet);
         DataReader.readLong(packet);
         String grantedTitle = DataReader.readString(packet);
         String award = DataReader.readString(packet);
         for (int i = 0; i < ownIds[tab].length; i++) {
            if (ownIds[tab][i] >= 0L && ownIds[tab][i] == achievementId) {
               ownLevels[tab][i] = level;
               ownValues[tab][i] = value;
               ownMaxValues[tab][i] = maxValue;
               ownDescs[tab][i] = desc;
               ownConditions[tab][i] = condition;
               ownAwards[tab][i] = award;
               ownGrantedTitles[tab][i] = grantedTitle;
            }
         }
         TipDialog.setTipOpen(false);
         subMode = 2;
         UiState.fillRectangle(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         // Uses selectedItem rather than the matched row, relying on the reply being for the row
         // that sent the request. Level 0 opens mode 0 with description, condition and progress;
         // level 2 opens mode 1 with the granted title and award; level 3 opens mode 1 with the
         // title only.
         if (ownLevels[tab][selectedItem] == 0) {
            String text = ownDescs[tab][selectedItem] + "\n(" + ownConditions[tab][selectedItem] + ")\n(" + ownValues[tab][selectedItem] + "/" + ownMaxValues[tab][selectedItem] + ")";
            setPanelMode(0);
            openReceivePanel(text, ownLevels[selectedTab][selectedItem]);
         } else if (ownLevels[tab][selectedItem] == 2) {
            setPanelMode(1);
            openReceivePanel(ownDescs[tab][selectedItem] + "\n(" + ownConditions[tab][selectedItem] + ")\n(" + ownValues[tab][selectedItem] + "/" + ownMaxValues[tab][selectedItem] + ")"
                  + TextRes.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null) + ":" + ownGrantedTitles[tab][selectedItem] + "\n"
                  + TextRes.get(2035, "di_\u6807\u9898\u5956\u52b1", (String[][]) null) + ownAwards[tab][selectedItem], ownLevels[selectedTab][selectedItem]);
         } else if (ownLevels[tab][selectedItem] == 3) {
            setPanelMode(1);
            openReceivePanel(ownDescs[tab][selectedItem] + "\n(" + ownConditions[tab][selectedItem] + ")\n(" + ownValues[tab][selectedItem] + "/" + ownMaxValues[tab][selectedItem] + ")"
                  + TextRes.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null) + ":" + ownGrantedTitles[tab][selectedItem], ownLevels[selectedTab][selectedItem]);
         }
      } else {
         TipDialog.showConfirm(TextRes.get(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", (String[][]) null));
      }
   }

   public static boolean isHideRewardMode() {
      return hintShown;
   }

   /**
    * Rebuilds the tabbed-list layout. It clears the names and ids of the current source so every
    * tab is fetched again, sizes the dialog from the display, creates four tabs, places the hide
    * and return buttons below the panel and creates the list. It then picks the opening tab from
    * the lowest new-achievement level when entering with the own source.
    */
   static void initLayout() {
      int firstTab = 0;
      // With ids and names cleared, each tab counts as unloaded until its reply arrives.
      if (achievementSource == 1) {
         otherNames = (String[][]) null;
         otherIds = (long[][]) null;
      } else {
         ownNames = (String[][]) null;
         ownIds = (long[][]) null;
      }
      short[][] tabImages = {{3557, 3557}, {3556, 3556}, {3554, 3554}, {3555, 3555}};
      short[] dialogSize = UiState.computeDisplaySize();
      short dialogWidth = dialogSize[0];
      short dialogHeight = dialogSize[1];
      mainRect = new short[]{(short) ((screenWidth - dialogWidth) / 2), (short) ((screenHeight - dialogHeight) / 2), (short) dialogWidth, (short) dialogHeight};
      // The panel starts one text line plus 15 pixels below the dialog top and leaves 35 pixels at
      // the bottom for the buttons.
      panelRect = new short[]{(short) (mainRect[0] + 10), (short) (mainRect[1] + textLineHeight + 5 + 10), (short) (mainRect[2] - 20),
            (short) (mainRect[3] - textLineHeight - 5 - 10 - 35)};
      WidgetManager.remove(tabBarId);
      WidgetManager.create(tabBarId, panelRect);
      for (int i = 0; i < tabImages.length; i++) {
         WidgetManager.addTab(tabBarId, tabImages[i], null);
      }
      returnButtonRect = new short[]{(short) (panelRect[0] + panelRect[2] - returnButtonWidth - 2), (short) (panelRect[1] + panelRect[3] + 3), (short) returnButtonWidth, (short) buttonHeight};
      hideButtonRect = new short[]{(short) (panelRect[0] + 5), (short) (panelRect[1] + panelRect[3] + 3), (short) wideButtonWidth, (short) buttonHeight};
      int listTop = panelRect[1] + TipDialog.getFrameHeight(4) + 5;
      short[] listRect = {(short) (panelRect[0] + 5), (short) listTop, (short) (panelRect[2] - 20),
            (short) (panelRect[1] + panelRect[3] - listTop - TipDialog.getFrameHeight(4) - 10)};
      ListWidget.create(achievementListId, listRect);
      // Starting at -1 makes the first input pass see a tab change, which loads or requests the
      // selected tab.
      selectedTab = -1;
      focusState = 0;
      if (achievementSource == 0) {
         if (achievedLevels != null) {
            for (int i = 0; i < newAchievementCount; i++) {
               if (achievedLevels[0] != achievedLevels[i]) {
                  pendingFlag = true;
               }
               pendingFlag = false;
               if (achievedLevels[0] > achievedLevels[i]) {
                  achievedLevels[0] = achievedLevels[i];
               }
            }
            WidgetManager.select(tabBarId, achievedLevels[0] > 0 && achievedLevels[0] <= 4 ? achievedLevels[0] - 1 : firstTab);
         } else {
            WidgetManager.select(tabBarId, 0);
         }
      } else {
         WidgetManager.select(tabBarId, 0);
      }
      UiState.layoutButton();
   }

   public static void setMenuIndex(int index) {
      menuIndex = index;
   }

   /**
    * Packet layout: own flag, total, current title id, current title, row count, then for each row
    * an id, level, name, state text, description, reward and active flag. The arrays of the chosen
    * set are replaced whole, and the list rows are rebuilt.
    */
   public static void parseTitleList(String packet) {
      boolean own = DataReader.readBoolean(packet);
      short total = DataReader.readShort(packet);
      long currentId = DataReader.readLong(packet);
      String currentTitle = DataReader.readString(packet);
      short count = DataReader.readShort(packet);
      long[] ids = new long[count];
      String[] names = new String[count];
      byte[] levels = new byte[count];
      String[] states = new String[count];
      String[] descs = new String[count];
      String[] rewards = new String[count];
      boolean[] active = new boolean[count];
      for (int i = 0; i < count; i++) {
         ids[i] = DataReader.readLong(packet);
         levels[i] = DataReader.readByte(packet);
         names[i] = DataReader.readString(packet);
         states[i] = DataReader.readString(packet);
         descs[i] = DataReader.readString(packet);
         rewards[i] = DataReader.readString(packet);
         active[i] = DataReader.readBoolean(packet);
      }
      lastTitleListOwn = own;
      if (own) {
         ownTitleTotal = total;
         ownCurrentTitleId = currentId;
         ownCurrentTitle = currentTitle;
         ownTitleIds = ids;
         ownTitleNames = names;
         ownTitleLevels = levels;
         ownTitleStates = states;
         ownTitleDescs = descs;
         ownTitleRewards = rewards;
         ownTitleActive = active;
      } else {
         otherTitleTotal = total;
         otherCurrentTitleId = currentId;
         otherCurrentTitle = currentTitle;
         otherTitleIds = ids;
         otherTitleNames = names;
         otherTitleLevels = levels;
         otherTitleStates = states;
         otherTitleDescs = descs;
         otherTitleRewards = rewards;
         otherTitleActive = active;
      }
      titleListFlags &= 0x111;
      buildListLayout();
   }

   /**
    * Input for the tabbed list. focusState is 0 for the rows, 4 for the hide button (own data
    * only) and 5 for the return button. Touches on the buttons, the two shortcut keys, and keys 1
    * and 2 move focus; key 65536 activates. A tab change reloads the rows or requests the tab.
    * Returns -1 unless something was activated, in which case the source decides which result
    * handler answers.
    */
   static int handleAchievementListInput() {
      int command = TipDialog.checkTimer();
      boolean fired;
      if (command == 0) {
         int previousTab = selectedTab;
         WidgetManager.update(tabBarId, 3);
         selectedTab = WidgetManager.getSelected(tabBarId);
         if (ViewBridge.pressKey(1, returnButtonRect[0], returnButtonRect[1], returnButtonRect[2], returnButtonRect[3])) {
            focusState = 5;
            ViewBridge.resetInput();
            TipDialog.markTimer();
         } else if (achievementSource == 0 && ViewBridge.pressKey(1, hideButtonRect[0], hideButtonRect[1], hideButtonRect[2], hideButtonRect[3])) {
            focusState = 4;
            ViewBridge.resetInput();
            TipDialog.markTimer();
         }
         // This branch runs only when the key 262144 is not pressed and the touch poll does not
         // return 1; either of those moves focus to the return button.
         if (!ViewBridge.isKeyPressed(262144) && UiState.pollTouch() != 1) {
            if (achievementSource == 0 && ViewBridge.isKeyPressed(131072)) {
               focusState = 4;
               TipDialog.markTimer();
               ViewBridge.resetInput();
               fired = false;
            } else {
               if (focusState != 0) {
                  // Key 1 moves focus up (return to hide, hide to list when it has rows) and key 2
                  // moves it down from hide to return.
                  if (ViewBridge.isKeyPressed(1)) {
                     if (focusState == 4 && ListWidget.getCount(achievementListId) != 0) {
                        focusState = 0;
                     } else if (focusState == 5) {
                        if (achievementSource == 0) {
                           focusState = 4;
                        } else {
                           focusState = 0;
                        }
                     }
                     ViewBridge.resetInput();
                     fired = false;
                  } else if (ViewBridge.isKeyPressed(2)) {
                     if (achievementSource == 0 && focusState == 4) {
                        focusState++;
                     }
                     ViewBridge.resetInput();
                     fired = false;
                  } else if (ViewBridge.isKeyPressed(65536)) {
                     fired = true;
                     ViewBridge.resetInput();
                  } else {
                     fired = false;
                  }
               } else {
                  fired = false;
               }
               if (previousTab != selectedTab) {
                  if (selectedTab == -1) {
                     selectedTab = 0;
                  }
                  // A tab counts as loaded when its names array exists for the current source.
                  if (achievementSource == 1 ? otherNames != null && otherNames[selectedTab] != null : ownNames != null && ownNames[selectedTab] != null) {
                     resetListSelection();
                  } else {
                     // tab not loaded yet: clear the list and request it
                     ListWidget.clearRows(achievementListId);
                     // Marks the tab as awaited so the waiting box shows until parseAchievementSet
                     // fills it.
                     pageRequested[selectedTab] = true;
                     if (achievementSource == 1) {
                        sendAchievementListRequest((byte) (selectedTab + 1), AllianceScreen.kingId, AllianceScreen.kingName2);
                     } else {
                        sendAchievementListRequest((byte) (selectedTab + 1), -100L, null);
                     }
                  }
               }
               cursorRow = ListWidget.update(achievementListId, 3);
               selectedItem = ListWidget.getSelected(achievementListId);
               if (ListWidget.getCount(achievementListId) != 0) {
                  if (cursorRow >= 10000) {
                     cursorRow -= 10000;
                     focusState = 0;
                     fired = true;
                  } else if (cursorRow == ListWidget.getCount(achievementListId)) {
                     cursorRow = ListWidget.getCount(achievementListId) - 1;
                     if (achievementSource == 0) {
                        focusState = 4;
                     } else {
                        focusState = 5;
                     }
                  } else if (cursorRow != -1 && cursorRow <= -100) {
                     // Codes at or below -100 encode a touched row as -(row + 100): -103 gives row
                     // 3.
                     cursorRow = -cursorRow - 100;
                     focusState = 0;
                  }
               }
            }
         } else {
            focusState = 5;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            fired = false;
         }
      } else {
         fired = false;
      }
      if (selectedTab == -1) {
         selectedTab = 0;
      }
      if (pageRequested[selectedTab]) {
         TipDialog.drawTipBox();
      }
      // Without an activation this returns -1; otherwise the other-player handler or the own
      // handler decides the result.
      return command != 2 && !fired ? -1 : achievementSource == 1 ? getListResultAlt() : getListResult();
   }

   public static void setScrollOffset(int offset) {
      scrollOffset = offset;
   }

   /**
    * Reply to gold and activation requests. Status -2 carries the cooldown list and switches to
    * subMode 3; status 0 reports success using the text chosen by activateResult. Any other status
    * shows the server message, and -3 also returns to the title list.
    */
   public static void parseCoolList(String packet) {
      totalCost = 0L;
      TipDialog.setTipOpen(false);
      byte status = DataReader.readByte(packet);
      String message = DataReader.readString(packet);
      if (status == -2) {
         long now = GameFlow.serverClock();
         byte count = DataReader.readByte(packet);
         long[] ids = new long[count];
         long[] endTimes = new long[count];
         coolEndTimes = new long[count];
         String[] names = new String[count];
         costList = new long[count];
         coolTitleIds = new long[count];
         for (int i = 0; i < count; i++) {
            ids[i] = DataReader.readLong(packet);
            names[i] = DataReader.readString(packet);
            endTimes[i] = DataReader.readLong(packet);
            // Each duration is relative to the current clock reading: a clock of 1,000,000 and a
            // duration of 60,000 store an end time of 1,060,000.
            endTimes[i] += now;
            costList[i] = DataReader.readLong(packet);
            // Summed for the cool-all prompt shown by handleCoolInput.
            totalCost += costList[i];
         }
         coolEndTimes = endTimes;
         coolTitleNames = names;
         coolTitleIds = ids;
         coolCount = count;
         subMode = 3;
         buildCoolList();
      } else if (status == 0) {
         if (activateResult == 0) {
            TipDialog.showConfirm(TextRes.get(2064, "di_\u63d0\u793a\u6fc0\u6d3b\u6210\u529f", (String[][]) null));
            subMode = 0;
         } else if (activateResult == 1) {
            TipDialog.showConfirm(TextRes.get(2065, "di_\u63d0\u793a\u53d6\u6d88\u6fc0\u6d3b\u6210\u529f", (String[][]) null));
         }
      } else {
         TipDialog.showConfirm(message);
         if (status == -3) {
            subMode = 0;
         }
      }
   }

   /**
    * For the own source: focus on the rows requests that row's details; focus on the hide button
    * asks for confirmation in subMode 11, with text depending on the current hidden state and the
    * prompt cursor starting on its second line; focus on return yields 0 so updateState leaves the
    * list.
    */
   static int getListResult() {
      if (focusState == 0) {
         TipDialog.showWaiting(TextRes.get(2056, "di_\u63d0\u793a\u6210\u5c31\u6570\u636e\u8bf7\u6c42", (String[][]) null));
         sendAchievementContRequest((byte) selectedTab, ownIds[selectedTab][selectedItem], (short) selectedItem);
      } else if (focusState == 4) {
         String text = isHideRewardMode() ? TextRes.get(2057, "di_\u63d0\u793a\u9690\u85cf\u6210\u5c31\u8bf4\u660e", (String[][]) null)
               : TextRes.get(2058, "di_\u63d0\u793a\u5c55\u793a\u6210\u5c31\u8bf4\u660e", (String[][]) null);
         subMode = 11;
         TipDialog.showPrompt(text, 0);
         MenuManager.setCursor(TipDialog.listKey, 1);
         panelDirty = true;
      } else if (focusState == 5) {
         return 0;
      }
      return -1;
   }

   static void setPanelMode(int mode) {
      panelMode = mode;
   }

   /**
    * Reply to a gold spend. Success in cool-all mode returns to the title list and reloads it.
    * Success for a single title goes on to send that title's activation. Failure returns to the
    * cooldown list.
    */
   public static void parseActivateReply(String packet) {
      TipDialog.setTipOpen(false);
      byte status = DataReader.readByte(packet);
      TipDialog.showConfirm(DataReader.readString(packet));
      if (status == 0) {
         if (reliveMode == 1) {
            subMode = 0;
            openMainList();
         } else if (reliveMode == 0) {
            TipDialog.showWaiting(TextRes.get(2052, "re_\u63d0\u793a\u79f0\u53f7\u6fc0\u6d3b\u4e2d",
                  new String[][]{{"\u79f0\u53f7\u540d", coolTitleNames[MenuManager.getCursor(coolListId)]}}));
            sendActivationNickname(coolTitleIds[MenuManager.getCursor(coolListId)]);
         }
      } else {
         subMode = 3;
      }
   }

   /**
    * The other player's view has no hide button, so only focus on the return button gives 0.
    */
   static int getListResultAlt() {
      int result = focusState != 0 ? (focusState == 5 ? 0 : -1) : -1;
      return result;
   }

   static void setActivateResult(int result) {
      activateResult = result;
   }

   /**
    * Status 1 stores the new hidden state; any other status shows the message.
    */
   public static void parseSimpleReply(String packet) {
      TipDialog.setTipOpen(false);
      byte status = DataReader.readByte(packet);
      String message = DataReader.readString(packet);
      boolean hidden = DataReader.readBoolean(packet);
      if (status == 1) {
         setHintShown(hidden);
      } else {
         TipDialog.showConfirm(message);
      }
   }

   /**
    * Draws the tabbed list: frames, the tab bar, a header with done/total (or request text while
    * the total is 0), then the clipped rows with the cursor highlight, or a message when the tab
    * has no rows, and finally the hide and return buttons.
    */
   static void drawList() {
      // pageRequested is recomputed from whether the tab's names have arrived, so the waiting
      // state clears as soon as data lands.
      if (selectedTab >= 0) {
         if (achievementSource == 1) {
            if (otherNames != null && otherNames[selectedTab] != null) {
               pageRequested[selectedTab] = false;
            } else {
               pageRequested[selectedTab] = true;
            }
         } else if (ownNames != null && ownNames[selectedTab] != null) {
            pageRequested[selectedTab] = false;
         } else {
            pageRequested[selectedTab] = true;
         }
      }
      int tabHeight = ResHub.getImageHeight(1876, 0);
      UiState.beginBuffer(true);
      TipDialog.drawPanel9(1, mainRect[0], mainRect[1], mainRect[2], mainRect[3]);
      TipDialog.drawPanel9(6, panelRect[0], mainRect[1] + 6, panelRect[2], panelRect[1] - mainRect[1] + tabHeight - 3);
      TipDialog.drawPanel9(6, panelRect[0], panelRect[1] + panelRect[3] - 3, panelRect[2], buttonHeight + 9);
      UiState.endBufferIfDirty();
      WidgetManager.draw(tabBarId);
      if (selectedTab >= 0) {
         if (achievementSource == 1) {
            if (otherTotal == 0) {
               TipDialog.drawTextLine(TextRes.get(2029, "di_\u6807\u9898\u6210\u5c31\u4e00\u89c8", (String[][]) null)
                     + TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null),
                     mainRect[0] + 6 + (panelRect[1] - mainRect[1] + tabHeight - textLineHeight) / 2, mainRect[1] + (panelRect[1] - mainRect[1] - textLineHeight) / 2, 0, UiState.palette[0]);
            } else {
               TipDialog.drawTextLine(TextRes.get(2029, "di_\u6807\u9898\u6210\u5c31\u4e00\u89c8", (String[][]) null) + (int) otherDone + "/" + (int) otherTotal,
                     mainRect[0] + 6 + (panelRect[1] - mainRect[1] + tabHeight - textLineHeight) / 2, mainRect[1] + (panelRect[1] - mainRect[1] - textLineHeight) / 2, 0, UiState.palette[0]);
            }
         } else if (ownTotal == 0) {
            TipDialog.drawTextLine(TextRes.get(2029, "di_\u6807\u9898\u6210\u5c31\u4e00\u89c8", (String[][]) null)
                  + TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null),
                  mainRect[0] + 6 + (panelRect[1] - mainRect[1] + tabHeight - textLineHeight) / 2, mainRect[1] + (panelRect[1] - mainRect[1] - textLineHeight) / 2, 0, UiState.palette[0]);
         } else {
            TipDialog.drawTextLine(TextRes.get(2029, "di_\u6807\u9898\u6210\u5c31\u4e00\u89c8", (String[][]) null) + (int) ownDone + "/" + (int) ownTotal,
                  mainRect[0] + 6 + (panelRect[1] - mainRect[1] + tabHeight - textLineHeight) / 2, mainRect[1] + 6 + (panelRect[1] - mainRect[1] - UiState.fontHeight) / 2, 0,
                  UiState.palette[0]);
         }
      }
      int listTop = panelRect[1] + TipDialog.getFrameHeight(4) + 5;
      int innerWidth = panelRect[2] - 10;
      int rowX = panelRect[0] + 5;
      if (selectedTab != -1) {
         if (ListWidget.getCount(achievementListId) <= 0) {
            TipDialog.drawPanel9(5, panelRect[0] + 5, panelRect[1] - GraphicsFacade.getFontHeight() + GraphicsFacade.getFontHeight() * 2 + 5, panelRect[2] - 10, panelRect[3] - tabHeight - 10);
            if (selectedTab >= 0) {
               TipDialog.drawShadowText(pageRequested[selectedTab] ? TextRes.get(2059, "di_\u63d0\u793a\u6210\u5c31\u5217\u8868\u8bf7\u6c42", (String[][]) null)
                     : TextRes.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f", (String[][]) null),
                     panelRect[0] + 5, panelRect[1] - GraphicsFacade.getFontHeight() + GraphicsFacade.getFontHeight() * 2 + 5 + 5, UiState.palette[0], 0, 0);
            } else {
               TipDialog.drawShadowText(TextRes.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f", (String[][]) null),
                     panelRect[0] + 5, panelRect[1] - GraphicsFacade.getFontHeight() + GraphicsFacade.getFontHeight() * 2 + 5 + 5, UiState.palette[0], 0, 0);
            }
         } else {
            ListWidget.drawScrollBar(achievementListId, panelRect[0] + innerWidth, listTop, panelRect[3] - tabHeight - 10);
            int[] clip = GraphicsFacade.getClipBounds();
            GraphicsFacade.setClip(panelRect[0] + 5, listTop - 3, innerWidth, panelRect[1] + panelRect[3] - listTop - 8);
            short scroll = ListWidget.getBounds(achievementListId)[4];
            for (int row = 0; row < ListWidget.getCount(achievementListId); row++) {
               boolean selected = focusState == 0 && ListWidget.getSelected(achievementListId) == row;
               if (selectedTab == -1) {
                  selectedTab = 0;
               }
               int rowY = ListWidget.getItemY(achievementListId, row);
               // Rows are drawn only when some part falls inside the visible list height after
               // scrolling.
               if (rowHeight + rowY - scroll > 0 && rowY - scroll <= panelRect[1] + panelRect[3] - listTop - 10) {
                  TipDialog.drawPanel9(5, rowX, listTop + rowY - scroll, innerWidth - 10, rowHeight);
                  // With the own source, rows are drawn only when every array they read exists for
                  // the tab; the other source draws without this check.
                  if (achievementSource != 0 || ownNames != null && ownLevels != null && ownValues != null && ownValues[selectedTab] != null && ownNames[selectedTab] != null
                        && ownLevels[selectedTab] != null) {
                     drawAchievementRow(row, rowX, listTop + rowY - scroll, innerWidth - 10, rowHeight, selected);
                  }
                  if (cursorRow == row && focusState == 0) {
                     TipDialog.drawPanel9(3, rowX - 2, listTop + rowY - 3 - scroll, innerWidth - 6, rowHeight + 6);
                  }
               }
            }
            GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
         }
         if (achievementSource == 0) {
            TipDialog.drawCenteredIcon(hideButtonRect[0], hideButtonRect[1], 8, hideButtonRect[2], isHideRewardMode() ? 3778 : 3779, focusState == 4);
         }
         TipDialog.drawCenteredIcon(returnButtonRect[0], returnButtonRect[1], 8, returnButtonRect[2], 2547, focusState == 5);
      }
   }

   public static void setSource(int source) {
      achievementSource = source;
   }

   /**
    * Rebuilds the list with one 40-pixel row per id in the selected tab, which must already be 0
    * to 3. Focus goes to the first row when there are rows and otherwise to the hide button (own)
    * or the return button (other).
    */
   static void resetListSelection() {
      rowHeight = 40;
      ListWidget.clearRows(achievementListId);
      int length;
      if (achievementSource == 1) {
         if (otherIds != null && otherIds[selectedTab] != null) {
            length = otherIds[selectedTab].length;
         } else {
            length = 0;
         }
      } else if (ownIds != null && ownIds[selectedTab] != null) {
         length = ownIds[selectedTab].length;
      } else {
         length = 0;
      }
      for (int i = 0; i < length; i++) {
         ListWidget.addRow(achievementListId, rowHeight);
      }
      if (length > 0) {
         focusState = 0;
         ListWidget.setSelected(achievementListId, 0);
      } else if (achievementSource == 1) {
         focusState = 5;
      } else {
         focusState = 4;
      }
   }

   static void setSelectionCount(int count) {
      selectionCount = count;
   }

   /**
    * Input for the detail panel. Focus moves between the scroll text, the receive row and the
    * return row; the scroll area can take focus only when the text is taller than the visible
    * height. Activations on either button row set command 2, and the panelMode and entry content
    * then decide the action. Returns 0 to close the panel and -1 to stay.
    */
   static int handleReliveInput() {
      int result = 0;
      int command = TipDialog.checkTimer();
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + panelOffsetY + 10;
      int width = screenWidth - 10 - TipDialog.layoutX * 2;
      // Compared with visibleHeight to decide whether the text needs scrolling; when it fits,
      // focus skips the text area.
      int textHeight = TipDialog.measureWrappedHeight(detailText, width - 15);
      int visibleHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonHeight - 10 - top;
      receiveIndex = MenuManager.getCursor(receiveComId);
      if (command == 0) {
         if (relivePanelState == 1 && panelMode == 1 && ViewBridge.isKeyPressed(2) && receiveIndex == MenuManager.findFreeLine(receiveComId) - 1) {
            ViewBridge.resetInput();
            if (textHeight < visibleHeight) {
               relivePanelState = 2;
            } else {
               relivePanelState = 0;
            }
         } else if (relivePanelState == 1 && panelMode == 1 && ViewBridge.isKeyPressed(1) && receiveIndex == 0) {
            ViewBridge.resetInput();
         } else if (relivePanelState == 2 && panelMode == 2 && ViewBridge.isKeyPressed(1) && MenuManager.getCursor(receiveReturnId) == 0) {
            ViewBridge.resetInput();
            if (textHeight < visibleHeight) {
               relivePanelState = 2;
            } else {
               relivePanelState = 0;
            }
         } else if (relivePanelState == 2 && ViewBridge.isKeyPressed(1)) {
            ViewBridge.resetInput();
            if (MenuManager.hasLines(receiveComId)) {
               if (textHeight < visibleHeight) {
                  relivePanelState = 1;
               } else {
                  relivePanelState = 0;
               }
            }
         }
         if (ViewBridge.isKeyPressed(262144)) {
            relivePanelState = 2;
            TipDialog.markTimer();
            MenuManager.setCursor(receiveReturnId, MenuManager.findFreeLine(receiveReturnId) - 1);
            ViewBridge.resetInput();
         } else if (panelMode == 2 && ViewBridge.isKeyPressed(131072)) {
            relivePanelState = 2;
            TipDialog.markTimer();
            MenuManager.setCursor(receiveReturnId, 0);
            ViewBridge.resetInput();
         }
         // Polling the return row first means an activation there wins the focus before the
         // receive row is polled.
         String returnResult = MenuManager.pollLine(receiveReturnId, relivePanelState == 2 ? 3 : 2);
         if (returnResult.endsWith("2")) {
            relivePanelState = 2;
            command = 2;
         } else if (returnResult.endsWith("1")) {
            relivePanelState = 2;
            return -1;
         }
         String receiveResult = MenuManager.pollLine(receiveComId, relivePanelState == 1 ? 3 : 2);
         if (receiveResult.endsWith("2")) {
            relivePanelState = 1;
            command = 2;
         } else if (receiveResult.endsWith("1")) {
            relivePanelState = 1;
            return -1;
         }
         int bodyHeight;
         // Body heights per mode mirror openReceivePanel's measurement so the scroll position of
         // the receive buttons can be recognised.
         if (panelMode == 0) {
            bodyHeight = TipDialog.measureWrappedHeight(ownDescs[selectedTab][selectedItem], width - 15);
         } else if (panelMode == 1) {
            bodyHeight = TipDialog.measureWrappedHeight(ownDescs[selectedTab][selectedItem], width - 15);
            if (width - GraphicsFacade.stringWidth("\n(" + ownConditions[selectedTab][selectedItem] + ")") <= 0) {
               bodyHeight = bodyHeight + TipDialog.measureWrappedHeight("(" + ownConditions[selectedTab][selectedItem] + ")", width - 15) - textLineHeight;
            }
         } else if (panelMode == 2) {
            bodyHeight = TipDialog.measureWrappedHeight(ownTitleDescs[selectedEntry], width - 15);
         } else {
            bodyHeight = 0;
         }
         // Gauge results: 1 hands focus up to the receive row in mode 1 and 2 hands it down to the
         // return row; reaching the row's scroll position or the end of the range does the same
         // without a key.
         int scrollResult = GaugeRegistry.handleInput(detailPanelId, relivePanelState == 0 ? 3 : 2);
         if (textHeight >= visibleHeight) {
            if (relivePanelState == 0 && panelMode == 1
                  && (scrollResult == 1 || GaugeRegistry.getValues(detailPanelId)[7] == bodyHeight + (textLineHeight * 4 + top) + 7 + (textLineHeight - buttonHeight) / 2)) {
               relivePanelState = 1;
               if (scrollResult == 1) {
                  ViewBridge.resetInput();
               }
            } else if (relivePanelState == 0 && (scrollResult == 2 || GaugeRegistry.getValues(detailPanelId)[3] >= GaugeRegistry.getValues(detailPanelId)[7])) {
               relivePanelState = 2;
               if (scrollResult == 2) {
                  ViewBridge.resetInput();
               }
            }
         }
      }
      if (panelMode == 1) {
         // the receive buttons scroll together with the panel text
         int bodyHeight = TipDialog.measureWrappedHeight(ownDescs[selectedTab][selectedItem], width - 15);
         if (width - GraphicsFacade.stringWidth("\n(" + ownConditions[selectedTab][selectedItem] + ")") <= 0) {
            String condition = "(" + ownConditions[selectedTab][selectedItem] + ")";
            width -= 15;
            bodyHeight = bodyHeight + TipDialog.measureWrappedHeight(condition, width) - textLineHeight;
         }
         String[] buttonNames = {"RecieveName", "MineCall", "RescieveReturn"};
         short scroll = GaugeRegistry.getValues(detailPanelId)[5];
         if (!ownGrantedTitles[selectedTab][selectedItem].equals("")) {
            MenuManager.setLinePosition(receiveComId, buttonNames[0], TipDialog.layoutX + TipDialog.layoutWidth - returnButtonWidth - 5 - 12,
                  textLineHeight * 2 + top + bodyHeight + 7 + (textLineHeight - buttonHeight) / 2 - scroll);
         }
         if (!ownAwards[selectedTab][selectedItem].equals("") && selectedBonus == 2) {
            MenuManager.setLinePosition(receiveComId, buttonNames[1], TipDialog.layoutX + TipDialog.layoutWidth - returnButtonWidth - 5 - wideButtonWidth / 2,
                  bodyHeight + (top + textLineHeight * 4) + 7 + (textLineHeight - buttonHeight) / 2 - scroll);
         }
      }
      if (command == 2) {
         if (panelMode == 1 || panelMode == 0) {
            // With both a granted title and an award, receive-row cursor 0 opens the title list
            // and cursor 1 claims the award.
            if (!ownGrantedTitles[selectedTab][selectedItem].equals("") && !ownAwards[selectedTab][selectedItem].equals("")) {
               if (relivePanelState == 1) {
                  if (MenuManager.getCursor(receiveComId) == 0) {
                     subMode = 0;
                     openMainList();
                  } else if (MenuManager.getCursor(receiveComId) == 1) {
                     TipDialog.showWaiting(TextRes.get(1929, "di_\u63d0\u793a\u9886\u53d6\u6210\u5c31", (String[][]) null));
                     AchievementTaskScreen.sendGainAward(ownIds[selectedTab][selectedItem], null);
                     AchievementTaskScreen.setAwardMode(1);
                  }
               } else if (relivePanelState == 2) {
                  return result;
               }
               panelDirty = true;
            } else if (ownGrantedTitles[selectedTab][selectedItem].equals("") && !ownAwards[selectedTab][selectedItem].equals("")) {
               if (relivePanelState == 1) {
                  if (MenuManager.getCursor(receiveComId) == 0) {
                     TipDialog.showWaiting(TextRes.get(1929, "di_\u63d0\u793a\u9886\u53d6\u6210\u5c31", (String[][]) null));
                     AchievementTaskScreen.sendGainAward(ownIds[selectedTab][selectedItem], null);
                     AchievementTaskScreen.setAwardMode(1);
                  }
               } else if (relivePanelState == 2) {
                  return result;
               }
               panelDirty = true;
            } else if (!ownGrantedTitles[selectedTab][selectedItem].equals("") && ownAwards[selectedTab][selectedItem].equals("")) {
               if (relivePanelState == 1) {
                  if (MenuManager.getCursor(receiveComId) == 0) {
                     subMode = 0;
                     openMainList();
                  }
               } else if (relivePanelState == 2) {
                  return result;
               }
            }
         }
         // A return-row activation closes panels of modes other than 2; in mode 2, cursor 1 closes
         // and cursor 0 sends the title activation, marked as result 0 for parseCoolList.
         if (relivePanelState == 2) {
            if (panelMode != 2) {
               if (MenuManager.getCursor(receiveReturnId) == 0 && panelMode == 1) {
                  GraphicsFacade.setClip(0, 0, screenWidth, screenHeight);
               }
               return result;
            }
            if (MenuManager.getCursor(receiveReturnId) == 1) {
               return result;
            }
            if (MenuManager.getCursor(receiveReturnId) == 0) {
               TipDialog.showWaiting(TextRes.get(2034, "di_\u63d0\u793a\u6fc0\u6d3b\u79f0\u53f7\u4e2d", (String[][]) null));
               setActivateResult(0);
               sendActivationNickname(ownTitleIds[selectedEntry]);
            }
         }
      }
      return -1;
   }

   static void setReliveMode(int mode) {
      reliveMode = mode;
   }

   /**
    * Seconds left, truncated and never negative: an end time of 1,060,000 with a clock of
    * 1,000,500 gives 59.
    */
   static long getCoolRemaining(int index) {
      long remaining = (coolEndTimes[index] - GameFlow.serverClock()) / 1000L;
      return remaining >= 0L ? remaining : 0L;
   }

   /**
    * Draws the detail panel: a name header coloured by tab or title level, then the text body for
    * the current panelMode, offset by the gauge's scroll value and clipped to the body. The gauge
    * and the receive buttons are drawn inside the clip, and the return row is drawn after the clip
    * is restored.
    */
   static void drawReliveList() {
      UiState.drawCaptionCode((short) 2545);
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + panelOffsetY + 10;
      int width = ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2;
      int height = TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight - 5 - top;
      TipDialog.drawPanel9(5, left, top - panelOffsetY - 6, width, panelOffsetY);
      TipDialog.drawLabeledBox(left, top - 3, 10, width, "", false);
      if (panelMode != 1 && panelMode != 0) {
         if (panelMode == 2) {
            TipDialog.drawTextLine(ownTitleNames[selectedEntry], (width - GraphicsFacade.stringWidth(ownTitleNames[selectedEntry])) / 2 + left, top - panelOffsetY - 6 + (panelOffsetY - textLineHeight) / 2, 0,
                  rarityColors[ownTitleLevels[selectedEntry] - 1]);
         }
      } else {
         TipDialog.drawTextLine(ownNames[selectedTab][selectedItem], left + 5, top - panelOffsetY - 6 + (panelOffsetY - textLineHeight) / 2, 0, rarityColors[selectedTab]);
      }
      short scroll = GaugeRegistry.getValues(detailPanelId)[5];
      TipDialog.drawPanel9(5, left, top, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, height);
      int iconHeight = ResHub.getImageHeight(3551, 0);
      int iconWidth = ResHub.getImageWidth(3551, 0);
      int[] clip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(left, top, ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2, height);
      if (panelMode == 0) {
         int descHeight = TipDialog.measureWrappedHeight(ownDescs[selectedTab][selectedItem], width - 15);
         int conditionHeight = TipDialog.measureWrappedHeight("(" + ownConditions[selectedTab][selectedItem] + ")", width - 15);
         // A description that fits in one line is centred; a longer one is wrapped inside the body
         // area.
         if (width - GraphicsFacade.stringWidth(ownDescs[selectedTab][selectedItem]) > 0) {
            TipDialog.drawTextLine(ownDescs[selectedTab][selectedItem], width / 2 + left - GraphicsFacade.stringWidth(ownDescs[selectedTab][selectedItem]) / 2, top + 5 - scroll, 0, UiState.palette[0]);
         } else {
            TipDialog.drawOutlinedAreaText(ownDescs[selectedTab][selectedItem], left + 5, top + 5 - scroll, left + 5, top + 5, width - 15, height - 15, UiState.palette[0], 0);
         }
         if (width - GraphicsFacade.stringWidth("(" + ownConditions[selectedTab][selectedItem] + ")") > 0) {
            TipDialog.drawTextLine("(" + ownConditions[selectedTab][selectedItem] + ")", (width - GraphicsFacade.stringWidth("\n(" + ownConditions[selectedTab][selectedItem] + ")")) / 2 + left,
                  top + 5 - scroll + descHeight, 0, UiState.palette[0]);
         } else {
            TipDialog.drawOutlinedAreaText(ownConditions[selectedTab][selectedItem], left + 5, top + 5 - scroll + descHeight, left + 5, top + 5 + descHeight, width - 15, height - 15,
                  UiState.palette[0], 0);
         }
         TipDialog.drawTextLine("(" + ownValues[selectedTab][selectedItem] + "/" + ownMaxValues[selectedTab][selectedItem] + ")",
               (width - GraphicsFacade.stringWidth("\n(" + ownValues[selectedTab][selectedItem] + "/" + ownMaxValues[selectedTab][selectedItem] + ")")) / 2 + left,
               top + 5 - scroll + textLineHeight + conditionHeight + descHeight, 0, UiState.palette[0]);
         ResHub.drawRes(3551, (width - iconWidth) / 2 + left, descHeight + (conditionHeight + top) + 5 - scroll + (textLineHeight - iconHeight) / 2, 0);
      } else if (panelMode == 1) {
         int descHeight = TipDialog.measureWrappedHeight(ownDescs[selectedTab][selectedItem], width - 15);
         if (width - GraphicsFacade.stringWidth(ownDescs[selectedTab][selectedItem]) > 0) {
            TipDialog.drawTextLine(ownDescs[selectedTab][selectedItem], width / 2 + left - GraphicsFacade.stringWidth(ownDescs[selectedTab][selectedItem]) / 2, top + 5 - scroll, 0, UiState.palette[0]);
         } else {
            TipDialog.drawOutlinedAreaText(ownDescs[selectedTab][selectedItem], left + 5, top + 5 - scroll, left + 5, top + 5, width - 15, height - 15, UiState.palette[0], 0);
         }
         if (width - GraphicsFacade.stringWidth("(" + ownConditions[selectedTab][selectedItem] + ")") > 0) {
            TipDialog.drawTextLine("(" + ownConditions[selectedTab][selectedItem] + ")", (width - GraphicsFacade.stringWidth("\n(" + ownConditions[selectedTab][selectedItem] + ")")) / 2 + left,
                  top + 5 - scroll + descHeight, 0, UiState.palette[0]);
         } else {
            TipDialog.drawOutlinedAreaText("(" + ownConditions[selectedTab][selectedItem] + ")", left + 5, top + 5 - scroll + descHeight, left + 5, top + 5, width - 15, height - 15,
                  UiState.palette[0], 0);
            // A wrapped condition pushes the lines below it down by its extra height beyond one
            // line.
            descHeight = descHeight + TipDialog.measureWrappedHeight("(" + ownConditions[selectedTab][selectedItem] + ")", width - 15) - textLineHeight;
         }
         String displayText = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
         String titleLabel = TextRes.get(2032, "di_\u6807\u9898\u83b7\u5f97\u79f0\u53f7", (String[][]) null);
         String title;
         if (ownGrantedTitles[selectedTab][selectedItem].equals("")) {
            title = displayText;
         } else {
            title = ownGrantedTitles[selectedTab][selectedItem];
         }
         TipDialog.drawTextLine(titleLabel, (width - returnButtonWidth - GraphicsFacade.stringWidth(titleLabel + ownGrantedTitles[selectedTab][selectedItem])) / 2 + left,
               top + 5 - scroll + textLineHeight * 2 + descHeight, 0, UiState.palette[0]);
         String shownTitle = title.equals(displayText) ? title : "<" + title + ">";
         int titleX = (width - returnButtonWidth - GraphicsFacade.stringWidth(titleLabel + ownGrantedTitles[selectedTab][selectedItem])) / 2 + left;
         TipDialog.drawTextLine(shownTitle, GraphicsFacade.stringWidth(titleLabel) + titleX, top + 5 - scroll + textLineHeight * 2 + descHeight, 0,
               rarityColors[title.equals("\u65e0") ? 0 : selectedTab]);
         if (!ownAwards[selectedTab][selectedItem].equals("")) {
            displayText = ownAwards[selectedTab][selectedItem];
         }
         GraphicsFacade.setColor(UiState.palette[0]);
         // The award text and icon line appear only for level-2 entries that carry an award,
         // matching the button rule in openReceivePanel.
         if (!ownAwards[selectedTab][selectedItem].equals("") && selectedBonus == 2) {
            GraphicsFacade.drawWrappedTextEndY(TextRes.get(2035, "di_\u6807\u9898\u5956\u52b1", (String[][]) null) + displayText, left + 5,
                  top + 5 - scroll + textLineHeight * 4 + descHeight, left + 5, top + 5, width - wideButtonWidth - 5, height - 10);
         }
         ResHub.drawRes(3552, (width - iconWidth) / 2 + left, descHeight + (textLineHeight + top) + 5 - scroll + (textLineHeight - iconHeight) / 2, 0);
      } else if (panelMode == 2) {
         int descHeight = TipDialog.measureWrappedHeight(ownTitleDescs[selectedEntry], width - 15);
         if (width - GraphicsFacade.stringWidth(ownTitleDescs[selectedEntry]) > 0) {
            TipDialog.drawTextLine(ownTitleDescs[selectedEntry], width / 2 + left - GraphicsFacade.stringWidth(ownTitleDescs[selectedEntry]) / 2, top + 5 - scroll, 0, UiState.palette[0]);
         } else {
            TipDialog.drawOutlinedAreaText(ownTitleDescs[selectedEntry], left + 5, top + 5 - scroll, left + 5, top + 5, width - 15, height - 15, UiState.palette[0], 0);
         }
         String rewardLabel = TextRes.get(2027, "di_\u6807\u9898\u79f0\u53f7\u5956\u52b1", (String[][]) null);
         TipDialog.drawTextLine(rewardLabel, (width - GraphicsFacade.stringWidth(rewardLabel)) / 2 + left, top + 5 - scroll + descHeight + textLineHeight, 0, UiState.palette[0]);
         if (width - GraphicsFacade.stringWidth(ownTitleRewards[selectedEntry]) > 0) {
            TipDialog.drawTextLine(ownTitleRewards[selectedEntry], (width - GraphicsFacade.stringWidth(ownTitleRewards[selectedEntry])) / 2 + left, top + 5 - scroll + textLineHeight * 2 + descHeight, 0,
                  UiState.palette[0]);
         } else {
            TipDialog.drawOutlinedAreaText(ownTitleRewards[selectedEntry], left + 5, top + 5 - scroll + textLineHeight * 2 + descHeight, left + 5, top + 5 + textLineHeight * 2 + descHeight,
                  width - 15, height - 15, UiState.palette[0], 0);
         }
      }
      GaugeRegistry.draw(detailPanelId, left + ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2 - 8, top + 2, height - 4);
      MenuManager.drawList(receiveComId, relivePanelState == 1, false);
      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      MenuManager.drawList(receiveReturnId, relivePanelState == 2, false);
   }

   public static int getSource() {
      return achievementSource;
   }

   /**
    * Recreates the title list with one row per title of the current source. Each row is two text
    * lines tall but at least 40 pixels: a 16-pixel font gives 40 and a 24-pixel font gives 48. For
    * the own source it also adds the cancel-activation button when a current title id other than
    * -1 is set, and clears the loading flag.
    */
   static void buildListLayout() {
      ListWidget.remove(titleListId);
      int minHeight = textLineHeight * 2;
      int itemHeight = minHeight < 40 ? 40 : minHeight;
      int length;
      if (achievementSource == 1) {
         if (otherTitleNames != null) {
            listLoading = false;
            length = otherTitleNames.length;
         } else {
            length = 0;
         }
      } else if (ownTitleNames != null) {
         listLoading = false;
         MenuManager.removeList(cancelReliveId, true);
         if (ownCurrentTitleId != -1L) {
            cancelReliveShown = true;
            TextItemStore.addIconItem("cancle_relive", 8, 3558, 3558, "\u53d6\u6d88\u6fc0\u6d3b", wideButtonWidth);
            if (MenuManager.addList(cancelReliveId) == 0) {
               MenuManager.addPositionedLine(cancelReliveId, "cancle_relive", TipDialog.layoutX + TipDialog.layoutWidth - 5 - wideButtonWidth - 5,
                     TipDialog.layoutCenterY + textLineHeight * 2 + 8 + 5 + 5 - 5 - 2 - buttonHeight);
            }
         }
         length = ownTitleNames.length;
      } else {
         length = 0;
      }
      short[] rect = {(short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutCenterY + textLineHeight * 2 + 8 + 5 + 5), (short) listWidth,
            (short) (listHeight - 5 - 5 - textLineHeight * 2 - 8)};
      if (ListWidget.create(titleListId, rect) == 0) {
         for (int i = 0; i < length; i++) {
            ListWidget.addRow(titleListId, itemHeight);
         }
      }
      listState = 0;
      ListWidget.setSelected(titleListId, 0);
   }

   /**
    * Lays out the title list's rules and return buttons, clears the current source's title names
    * and states so the view counts as loading, and requests the title list; buildListLayout
    * finishes the layout when the reply arrives.
    */
   public static void openMainList() {
      cancelReliveShown = false;
      String[] buttonNames = {"mainlist_return", "cancle_relive", "CallDrenation"};
      listWidth = TipDialog.layoutWidth - 15;
      listHeight = TipDialog.layoutBottom - 15 - buttonHeight;
      MenuManager.removeList(titleListId, true);
      ListWidget.remove(titleListId);
      MenuManager.removeList(cancelReliveId, true);
      if (cancelReliveShown) {
         MenuManager.removeList(cancelReliveId, true);
         TextItemStore.addIconItem(buttonNames[1], 8, 3558, 3558, "\u53d6\u6d88\u6fc0\u6d3b", wideButtonWidth);
      }
      TextItemStore.addIconItem(buttonNames[2], 8, 3670, 3670, "\u79f0\u53f7\u89c4\u5219", wideButtonWidth);
      TextItemStore.addIconItem(buttonNames[0], 8, 2547, 2547, "", returnButtonWidth);
      if (MenuManager.addList(titleListId) == 0) {
         MenuManager.addPositionedLine(titleListId, buttonNames[2], TipDialog.layoutX + 5, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
         MenuManager.addPositionedLine(titleListId, buttonNames[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - returnButtonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
      }
      if (MenuManager.addList(cancelReliveId) == 0 && cancelReliveShown) {
         MenuManager.addPositionedLine(cancelReliveId, buttonNames[1], TipDialog.layoutX + TipDialog.layoutWidth - 5 - wideButtonWidth - 5,
               TipDialog.layoutCenterY + textLineHeight * 2 + 8 + 5 + 5 - 5 - 2 - buttonHeight);
      }
      if (achievementSource == 1) {
         otherTitleNames = null;
         otherTitleStates = null;
         sendNicknameRequest(AllianceScreen.kingId, AllianceScreen.kingName2);
      } else {
         ownTitleNames = null;
         ownTitleStates = null;
         sendNicknameRequest(-100L, null);
         panelDirty = true;
      }
      listLoading = true;
   }

   /**
    * Input for the title list, with focus in listState. Activating a row opens its detail panel
    * (own source only). Button cursor 0 opens the rules in subMode 8 and cursor 1 returns 0 to
    * leave. The cancel button sends an activation of -1. The list is built here once title data
    * arrives during loading.
    */
   public static int handleMainListInput() {
      int defaultMode = 3;
      int result = 0;
      if ((achievementSource == 1 ? otherTitleNames != null : ownTitleNames != null) && listLoading) {
         buildListLayout();
      }
      String listId = titleListId;
      int command = TipDialog.checkTimer();
      ListWidget.getSelected(listId);
      MenuManager.getCursor(listId);
      boolean fired;
      if (command == 0) {
         if (listState == 1) {
            if (ViewBridge.isKeyPressed(1) && MenuManager.getCursor(listId) == 0) {
               listState = 0;
               ViewBridge.resetInput();
            } else if (MenuManager.getCursor(listId) == 1 && ViewBridge.isKeyPressed(2)) {
               ViewBridge.resetInput();
            }
         } else if (listState == 2 && cancelReliveShown && ViewBridge.isKeyPressed(2)) {
            listState = 0;
            ViewBridge.resetInput();
         }
         // These two keys jump to the last and second-to-last bottom button and end input handling
         // for this frame.
         if (ViewBridge.isKeyPressed(262144)) {
            listState = 1;
            TipDialog.markTimer();
            MenuManager.setCursor(listId, MenuManager.findFreeLine(listId) - 1);
            ViewBridge.resetInput();
            return -1;
         }
         if (ViewBridge.isKeyPressed(131072)) {
            listState = 1;
            TipDialog.markTimer();
            MenuManager.setCursor(listId, MenuManager.findFreeLine(listId) - 2);
            ViewBridge.resetInput();
            return -1;
         }
         if (cancelReliveShown) {
            String cancelResult = MenuManager.pollLine(cancelReliveId, listState == 2 ? 3 : 2);
            if (cancelResult.endsWith("2")) {
               listState = 2;
               ViewBridge.resetInput();
               fired = true;
            } else {
               if (cancelResult.endsWith("1")) {
                  listState = 2;
                  ViewBridge.resetInput();
                  return -1;
               }
               fired = false;
            }
         } else {
            fired = false;
         }
         String buttonResult = MenuManager.pollLine(listId, listState == 1 ? 3 : 2);
         if (buttonResult.endsWith("2")) {
            listState = 1;
            ViewBridge.resetInput();
            fired = true;
         } else if (buttonResult.endsWith("1")) {
            listState = 1;
            ViewBridge.resetInput();
            return -1;
         }
         // An empty list cannot hold focus, so focus moves to the buttons.
         if (ListWidget.getCount(listId) <= 0 && listState == 0) {
            listState = 1;
         } else {
            int listResult = ListWidget.update(listId, listState != 0 ? 2 : defaultMode);
            selectedEntry = ListWidget.getSelected(listId);
            if (listResult == ListWidget.getCount(listId) && listState == 0) {
               listState = 1;
               ViewBridge.resetInput();
            } else if (listResult <= -100) {
               listState = 0;
            } else if (listResult >= 10000) {
               listState = 0;
               ViewBridge.resetInput();
               fired = true;
            } else if (listResult == -1) {
               if (cancelReliveShown) {
                  listState = 2;
               }
               ViewBridge.resetInput();
            }
         }
      } else {
         fired = false;
      }
      if (command == 2 || fired) {
         if (listState == 0) {
            if (achievementSource != 1) {
               subMode = 2;
               setPanelMode(2);
               openReceivePanel(ownTitleDescs[selectedEntry] + "\n \n " + ownTitleRewards[selectedEntry], 0);
            }
         } else if (listState == 1) {
            if (MenuManager.getCursor(titleListId) == 0) {
               subMode = 8;
               BattleScreen.openRules(TextRes.get(2061, "di_\u63d0\u793a\u79f0\u53f7\u89c4\u5219\u8bf4\u660e", (String[][]) null) + "\n");
            } else if (MenuManager.getCursor(titleListId) == 1) {
               ListWidget.remove(titleListId);
               return result;
            }
         } else if (listState == 2 && achievementSource != 1) {
            TipDialog.showWaiting(TextRes.get(2062, "di_\u63d0\u793a\u53d6\u6d88\u6fc0\u6d3b", (String[][]) null));
            setActivateResult(1);
            sendActivationNickname(-1L);
         }
      }
      return -1;
   }

   /**
    * Draws the title list: a header with the owned count, total and current title (coloured by
    * that title's level), then the clipped rows. Each row shows the name, grey when inactive and
    * otherwise in its level's colour, with the state text right-aligned. A message appears when
    * there are no rows.
    */
   public static void drawMainList() {
      if (achievementSource == 1) {
         UiState.drawCaptionCode((short) 3690);
      } else {
         UiState.drawCaptionCode((short) 2610);
      }
      MenuManager.drawList(titleListId, listState == 1, false);
      int left = TipDialog.layoutX + 5;
      int top = TipDialog.layoutCenterY + textLineHeight * 2 + 8 + 5 + 5;
      int width = listWidth;
      int height = listHeight - 5 - 5 - textLineHeight * 2 - 8;
      TipDialog.drawPanel9(5, left, top - textLineHeight * 2 - 8 - 5, width + 5, textLineHeight * 2 + 8);
      int headerHeight = textLineHeight * 2 + 8;
      // A current id of -1 is stored back as 0 once drawn, so buildListLayout later treats it as a
      // set title.
      if (ownCurrentTitleId == -1L) {
         ownCurrentTitleId = 0L;
      }
      if (otherCurrentTitleId == -1L) {
         otherCurrentTitleId = 0L;
      }
      String noneText = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
      String ownedText = TextRes.get(2045, "di_\u6807\u9898\u62e5\u6709\u79f0\u53f7", (String[][]) null);
      String requestingText = TextRes.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null);
      String currentText = TextRes.get(2031, "di_\u6807\u9898\u5f53\u524d\u79f0\u53f7", (String[][]) null);
      // An empty current title is replaced with the none text once loading has finished.
      if (!listLoading && (achievementSource == 1 ? otherCurrentTitle.equals("") : ownCurrentTitle.equals(""))) {
         if (achievementSource == 1) {
            otherCurrentTitle = noneText;
         } else {
            ownCurrentTitle = noneText;
         }
      }
      TipDialog.drawTextLine(listLoading ? ownedText + requestingText
            : new StringBuilder().append(ownedText).append(achievementSource == 1 ? otherTitleIds.length : ownTitleIds.length).append("/")
            .append(achievementSource == 1 ? (int) otherTitleTotal : (int) ownTitleTotal).toString(), left + 5, top - headerHeight - 5 + (headerHeight - textLineHeight * 2) / 2, 0,
            UiState.palette[0]);
      TipDialog.drawTextLine(listLoading ? currentText + requestingText : currentText, left + 5, top - headerHeight - 5 + (headerHeight - textLineHeight * 2) / 2 + textLineHeight, 0,
            UiState.palette[0]);
      if (!listLoading) {
         String shownTitle = achievementSource == 1 ? "<" + otherCurrentTitle + ">" : "<" + ownCurrentTitle + ">";
         int textX = left + 5 + GraphicsFacade.stringWidth(currentText);
         int textY = top - headerHeight - 5 + (headerHeight - textLineHeight * 2) / 2;
         TipDialog.drawTextLine(shownTitle, textX, textLineHeight + textY, 0,
               achievementSource == 1 ? otherCurrentTitle.equals(noneText) ? UiState.palette[0]
                     : rarityColors[(int) findAchievementValue(otherCurrentTitleId) == -1 ? 0 : (int) findAchievementValue(otherCurrentTitleId) - 1]
                     : ownCurrentTitle.equals(noneText) ? UiState.palette[0]
                     : rarityColors[(int) findAchievementValue(ownCurrentTitleId) == -1 ? 0 : (int) findAchievementValue(ownCurrentTitleId) - 1]);
      }
      MenuManager.drawList(cancelReliveId, listState == 2, false);
      if (ListWidget.getCount(titleListId) <= 0) {
         TipDialog.drawPanel9(5, left, top, width, height);
         TipDialog.drawShadowText(listLoading ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
               : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left + 5, top + 10, UiState.palette[0], 0, 0);
      } else {
         int contentWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
         UiState.layoutButton();
         ListWidget.drawScrollBar(titleListId, left + width, top, height);
         // Row height is derived from the list's total height (bounds index 5) divided by the row
         // count, less 3 pixels of spacing.
         int itemHeight = ListWidget.getBounds(titleListId)[5] / ListWidget.getCount(titleListId) - 3;
         short scroll = ListWidget.getBounds(titleListId)[4];
         int[] clip = GraphicsFacade.getClipBounds();
         GraphicsFacade.setClip(left, top - 3, width, height);
         for (int row = 0; row < ListWidget.getCount(titleListId); row++) {
            int rowY = ListWidget.getItemY(titleListId, row);
            if (rowY + itemHeight - scroll > 0 && rowY - scroll <= height) {
               boolean selected = ListWidget.getSelected(titleListId) == row && listState == 0;
               TipDialog.drawPanel9(5, left, top + rowY - scroll, width, itemHeight);
               if (achievementSource == 1 ? otherTitleNames != null && otherTitleNames[row] != null : ownTitleNames != null && ownTitleNames[row] != null) {
                  // inactive titles are drawn grey
                  TipDialog.drawTextLine(achievementSource == 1 ? otherTitleNames[row] : ownTitleNames[row], left + 5, top + rowY + (itemHeight - textLineHeight) / 2 - scroll, 0,
                        (achievementSource == 1 ? !otherTitleActive[row] : !ownTitleActive[row]) ? 6579300
                              : rarityColors[achievementSource == 1 ? otherTitleLevels[row] - 1 : ownTitleLevels[row] - 1]);
               }
               if (achievementSource == 1 ? otherTitleStates != null && otherTitleStates[row] != null : ownTitleStates != null && ownTitleStates[row] != null) {
                  String state = achievementSource == 1 ? otherTitleStates[row] : ownTitleStates[row];
                  int stateX = left + width - GraphicsFacade.stringWidth(achievementSource == 1 ? otherTitleStates[row] : ownTitleStates[row]) - 5;
                  int stateY = top + rowY + (itemHeight - textLineHeight) / 2 - scroll;
                  int level = achievementSource == 1 ? (int) otherTitleLevels[row] : (int) ownTitleLevels[row];
                  int color;
                  // After the decrement, levels 1 to 4 use rarity colours and higher levels use
                  // the default colour.
                  if (--level < 4) {
                     if (achievementSource == 1 ? !otherTitleActive[row] : !ownTitleActive[row]) {
                        color = 6579300;
                     } else {
                        int[] colors = rarityColors;
                        int colorIndex;
                        if (achievementSource == 1) {
                           colorIndex = otherTitleLevels[row];
                        } else {
                           colorIndex = ownTitleLevels[row];
                        }
                        colorIndex--;
                        color = colors[colorIndex];
                     }
                  } else {
                     color = UiState.palette[0];
                  }
                  TipDialog.drawTextLine(state, stateX, stateY, 0, color);
               }
               if (selected) {
                  TipDialog.drawPanel9(3, left - 2, top + rowY - 3 - scroll, width + 4, itemHeight + 6);
               }
            }
         }
         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      }
   }

   static int getSelectionCount() {
      return selectionCount;
   }

   /**
    * Builds the cooldown view. The button arrays hold one activate button per cooling title, then
    * return at index coolCount and cool-all at coolCount + 1. Cool-all is added only when
    * something is cooling. The per-row buttons go in one line set, and the bottom row holds
    * cool-all (if present) followed by return. One list row of a text line plus 5 pixels is
    * created per title, and focus starts on the row buttons.
    */
   static void buildCoolList() {
      String[] buttonNames = new String[coolCount + 2];
      String[] buttonLabels = new String[coolCount + 2];
      short[] buttonImages = new short[coolCount + 2];
      for (int i = 0; i < coolCount; i++) {
         buttonNames[i] = "CallCoolRelive" + i;
         buttonLabels[i] = "\u7acb\u5373\u6fc0\u6d3b";
         buttonImages[i] = 3553;
      }
      buttonNames[coolCount] = "CallCoolReturn";
      buttonLabels[coolCount] = "\u8fd4\u56de";
      buttonImages[coolCount] = 2547;
      buttonNames[coolCount + 1] = "CallCoolAll";
      buttonLabels[coolCount + 1] = "\u51b7\u5374\u5168\u90e8";
      buttonImages[coolCount + 1] = 3579;
      MenuManager.removeList(coolListId, true);
      ListWidget.remove(itemListCoolId);
      for (int i = 0; i < coolCount; i++) {
         TextItemStore.addIconItem(buttonNames[i], 8, buttonImages[i], buttonImages[i], buttonLabels[i], wideButtonWidth);
      }
      if (coolCount != 0) {
         TextItemStore.addIconItem(buttonNames[coolCount + 1], 8, buttonImages[coolCount + 1], buttonImages[coolCount + 1], buttonLabels[coolCount + 1], wideButtonWidth);
      }
      TextItemStore.addIconItem(buttonNames[coolCount], 8, buttonImages[coolCount], buttonImages[coolCount], buttonLabels[coolCount], returnButtonWidth);
      if (MenuManager.addList(coolListId) == 0) {
         for (int i = 0; i < coolCount; i++) {
            MenuManager.addPositionedLine(coolListId, buttonNames[i], (short) (TipDialog.layoutX + TipDialog.layoutWidth - returnButtonWidth - 5 - returnButtonWidth / 2),
                  (short) (TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + 10 + textLineHeight * i + 5));
         }
      }
      if (MenuManager.addList(coolReturnId) == 0) {
         if (coolCount != 0) {
            MenuManager.addPositionedLine(coolReturnId, buttonNames[coolCount + 1], (short) (TipDialog.layoutX + 5), (short) (TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight));
         }
         MenuManager.addPositionedLine(coolReturnId, buttonNames[coolCount], (short) (TipDialog.layoutX + TipDialog.layoutWidth - returnButtonWidth - 5),
               (short) (TipDialog.layoutY + TipDialog.layoutHeight - 4 - buttonHeight));
      }
      int listTop = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0);
      int areaHeight = TipDialog.layoutY + TipDialog.layoutHeight - 2 - buttonHeight - 20 - listTop;
      short[] rect = {(short) (TipDialog.layoutX + 5), (short) (listTop + 5), (short) (ScreenInfo.getWidth() - 10 - TipDialog.layoutX * 2), (short) areaHeight};
      if (ListWidget.create(itemListCoolId, rect) == 0) {
         for (int i = 0; i < coolCount; i++) {
            ListWidget.addRow(itemListCoolId, textLineHeight + 5);
         }
      }
      coolFocus = 1;
   }

   /**
    * Input for the cooldown view: coolFocus 0 is the list, 1 the per-row buttons and 2 the bottom
    * row. A per-row activation asks to confirm that title's gold cost. With titles present, bottom
    * cursor 0 asks to confirm the total cost and cursor 1 returns 0 to leave. With no titles the
    * only bottom button is return, so it also yields 0.
    */
   static int handleCoolInput() {
      int defaultMode = 3;
      int result = 0;
      String listId = itemListCoolId;
      int command = TipDialog.checkTimer();
      ListWidget.getSelected(listId);
      MenuManager.getCursor(coolListId);
      boolean fired;
      if (command == 0) {
         if (coolFocus == 2) {
            if (MenuManager.getCursor(coolReturnId) == 0 && ViewBridge.isKeyPressed(1)) {
               coolFocus = 1;
               ViewBridge.resetInput();
            }
         } else if (coolFocus == 1) {
            // Moving the button cursor also moves the list selection, keeping the highlighted row
            // beside the focused button.
            if (MenuManager.getCursor(coolListId) == coolCount - 1 && ViewBridge.isKeyPressed(2)) {
               coolFocus = 2;
               ListWidget.setSelected(itemListCoolId, MenuManager.getCursor(coolListId) - 1);
               ViewBridge.resetInput();
            } else if (MenuManager.getCursor(coolListId) == 0 && ViewBridge.isKeyPressed(1)) {
               ViewBridge.resetInput();
               ListWidget.setSelected(itemListCoolId, MenuManager.getCursor(coolListId) - 1);
            } else if (ViewBridge.isKeyPressed(1)) {
               ListWidget.setSelected(itemListCoolId, MenuManager.getCursor(coolListId) - 1);
            } else if (ViewBridge.isKeyPressed(2)) {
               ListWidget.setSelected(itemListCoolId, MenuManager.getCursor(coolListId) + 1);
            }
         }
         // Jumps to the bottom row's second line, which is return when cool-all is present.
         if (ViewBridge.isKeyPressed(262144)) {
            coolFocus = 2;
            TipDialog.markTimer();
            MenuManager.setCursor(coolReturnId, 1);
            ViewBridge.resetInput();
            return -1;
         }
         if (ViewBridge.isKeyPressed(131072)) {
            coolFocus = 2;
            TipDialog.markTimer();
            MenuManager.setCursor(coolReturnId, 0);
            ViewBridge.resetInput();
            return -1;
         }
         String returnResult = MenuManager.pollLine(coolReturnId, coolFocus == 2 ? 3 : 2);
         if (returnResult.endsWith("2")) {
            coolFocus = 2;
            ViewBridge.resetInput();
            fired = true;
         } else {
            if (returnResult.endsWith("1")) {
               coolFocus = 2;
               ViewBridge.resetInput();
               return -1;
            }
            fired = false;
         }
         String listResult = MenuManager.pollLine(coolListId, coolFocus == 1 ? 3 : 2);
         if (listResult.endsWith("2")) {
            coolFocus = 1;
            ViewBridge.resetInput();
            fired = true;
         } else if (listResult.endsWith("1")) {
            coolFocus = 1;
            ViewBridge.resetInput();
            return -1;
         }
         if (ListWidget.getCount(listId) <= 0 && coolFocus == 0) {
            coolFocus = 1;
         } else {
            int scrollResult = ListWidget.update(listId, coolFocus != 0 ? 2 : defaultMode);
            if (scrollResult == ListWidget.getCount(listId) && coolFocus == 0) {
               coolFocus = 1;
            } else if (scrollResult <= -100) {
               coolFocus = 0;
            } else if (scrollResult >= 10000) {
               coolFocus = 0;
               ViewBridge.resetInput();
               fired = true;
            } else if (scrollResult == -1) {
               coolFocus = 2;
               ViewBridge.resetInput();
            }
         }
      } else {
         fired = false;
      }
      // keep each row's activate button aligned with the scrolled row
      short scroll = ListWidget.getBounds(itemListCoolId)[4];
      int buttonX = TipDialog.layoutX + TipDialog.layoutWidth - returnButtonWidth - 5 - returnButtonWidth / 2;
      int listTop = TipDialog.layoutY + 10 + ResHub.getImageHeight(2933, 0) + 5;
      for (int i = 0; i < coolCount; i++) {
         MenuManager.setLinePosition(coolListId, "CallCoolRelive" + i, buttonX, ListWidget.getItemY(itemListCoolId, i) - scroll + listTop + (textLineHeight + 5 - buttonHeight) / 2);
      }
      if (command == 2 || fired) {
         if (coolFocus == 1) {
            subMode = 4;
            setReliveMode(0);
            // The prompt quotes the cost of the title under the row-button cursor, and subMode 4
            // later sends that same index.
            TipDialog.showPrompt(TextRes.get(2048, "re_\u63d0\u793a\u6fc0\u6d3b\u9700\u8981\u9ec4\u91d1",
                  new String[][]{{"\u6570\u91cf", "" + costList[MenuManager.getCursor(coolListId)]}}), 0);
            result = -1;
         } else if (coolFocus == 2) {
            if (coolCount != 0) {
               if (MenuManager.getCursor(coolReturnId) == 0) {
                  subMode = 4;
                  setReliveMode(1);
                  TipDialog.showPrompt(TextRes.get(2049, "re_\u63d0\u793a\u51b7\u5374\u9700\u8981\u9ec4\u91d1",
                        new String[][]{{"\u6570\u91cf", "" + totalCost}}), 0);
                  result = -1;
               } else if (MenuManager.getCursor(coolReturnId) != 1) {
                  result = -1;
               }
            }
         } else {
            result = -1;
         }
      } else {
         result = -1;
      }
      return result;
   }

   /**
    * Draws the cooldown list: frames, the bottom buttons, and each visible row's title name and
    * remaining time. When the text fits beside the button, the line is drawn and then redrawn in
    * pieces so the title part takes its level colour; otherwise a short "name: time" form is used.
    * Row buttons are drawn inside the clip.
    */
   static void drawCoolList() {
      UiState.drawCaptionCode((short) 3576);
      MenuManager.drawList(coolReturnId, coolFocus == 2, false);
      short left = ListWidget.getBounds(itemListCoolId)[0];
      short top = ListWidget.getBounds(itemListCoolId)[1];
      short width = ListWidget.getBounds(itemListCoolId)[2];
      short height = ListWidget.getBounds(itemListCoolId)[3];
      TipDialog.drawPanel9(5, left, top - 3, width - 5, height + 3);
      if (ListWidget.getCount(itemListCoolId) <= 0) {
         TipDialog.drawPanel9(5, left, top, width, height);
         TipDialog.drawShadowText(TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left + 5, top + 10, UiState.palette[0], 0, 0);
      } else {
         int contentWidth = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 20;
         UiState.layoutButton();
         ListWidget.drawScrollBar(itemListCoolId, left + width - 5, top, height);
         int itemHeight = ListWidget.getBounds(itemListCoolId)[5] / ListWidget.getCount(itemListCoolId) - 3;
         short scroll = ListWidget.getBounds(itemListCoolId)[4];
         int[] clip = GraphicsFacade.getClipBounds();
         GraphicsFacade.setClip(left, top + 2, width, height - 2);
         for (int row = 0; row < ListWidget.getCount(itemListCoolId); row++) {
            int rowY = ListWidget.getItemY(itemListCoolId, row);
            if (rowY + itemHeight - scroll > 0 && rowY - scroll <= height) {
               String coolText = TextRes.get(2050, "re_\u63d0\u793a\u79f0\u53f7\u6b63\u5728\u51b7\u5374",
                     new String[][]{{"\u79f0\u53f7\u540d", coolTitleNames[row]}});
               if (GraphicsFacade.stringWidth(coolText + TipDialog.formatDuration(getCoolRemaining(row))) < width - wideButtonWidth) {
                  TipDialog.drawTextLine(coolText + TipDialog.formatDuration(getCoolRemaining(row)), left + 5, top + rowY - scroll + (textLineHeight + 5 - textLineHeight) / 2, 0, UiState.palette[0]);
                  TipDialog.drawTextLine(TextRes.get(2051, "re_\u63d0\u793a\u6b63\u5728\u51b7\u5374",
                        new String[][]{{"\u79f0\u53f7\u540d", coolTitleNames[row]}}) + TipDialog.formatDuration(getCoolRemaining(row)),
                        GraphicsFacade.stringWidth("\u79f0\u53f7  ") + (left + 5), (textLineHeight + 5 - textLineHeight) / 2 + (top + rowY - scroll), 0,
                        rarityColors[(int) findAchievementValue(coolTitleIds[row]) == -1 ? 0 : (int) findAchievementValue(coolTitleIds[row]) - 1]);
                  TipDialog.drawTextLine(TextRes.get(2051, "re_\u63d0\u793a\u6b63\u5728\u51b7\u5374",
                        new String[][]{{"\u79f0\u53f7\u540d", ""}}) + TipDialog.formatDuration(getCoolRemaining(row)),
                        left + 5 + GraphicsFacade.stringWidth("\u79f0\u53f7  " + coolTitleNames[row]), rowY + top - scroll + (textLineHeight + 5 - textLineHeight) / 2, 0, UiState.palette[0]);
               } else {
                  TipDialog.drawTextLine(coolTitleNames[row] + ": " + TipDialog.formatDuration(getCoolRemaining(row)), left + 5, (textLineHeight + 5 - textLineHeight) / 2 + (top + rowY - scroll), 0,
                        rarityColors[(int) findAchievementValue(coolTitleIds[row]) == -1 ? 0 : (int) findAchievementValue(coolTitleIds[row]) - 1]);
                  TipDialog.drawTextLine(": " + TipDialog.formatDuration(getCoolRemaining(row)), left + 5 + GraphicsFacade.stringWidth(coolTitleNames[row]),
                        rowY + top - scroll + (textLineHeight + 5 - textLineHeight) / 2, 0, UiState.palette[0]);
               }
            }
         }
         MenuManager.drawList(coolListId, coolFocus == 1, false);
         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      }
   }

   static void showCoolRemainingHint() {
      TipDialog.showConfirm(TextRes.get(2063, "di_\u63d0\u793a\u79f0\u53f7\u7cfb\u7edf\u51b7\u5374\u5269\u4f59", (String[][]) null));
      TipDialog.setTipOpen(false);
   }

   /**
    * Yields 0 once the prompt is answered with 0, which returns the view to the detail panel;
    * otherwise -1.
    */
   static int checkAchievementReady() {
      return TipDialog.pollTimeout() == 0 ? 0 : -1;
   }

   /**
    * Draws the timed message box; the text is followed by the remaining cooldown of the first
    * cooling entry, so coolEndTimes must hold at least one entry. Single-line text is centred and
    * longer text wraps. A pending panelDirty fill is applied once first.
    */
   static void drawPopupMessage() {
      if (panelDirty) {
         panelDirty = false;
         UiState.fillRectangle(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      }
      TipDialog.drawPanel9(4, TipDialog.boxX, TipDialog.boxY - 10, TipDialog.boxWidth, TipDialog.boxHeight + 20);
      int buttonsHeight;
      if (TipDialog.listKey != null) {
         buttonsHeight = TipDialog.listHeight;
      } else {
         buttonsHeight = 0;
      }
      TipDialog.drawPanel9(5, TipDialog.boxX + 5, TipDialog.boxY - 10 + 5, TipDialog.boxWidth - 10, TipDialog.boxHeight - 10 - buttonsHeight + 20);
      GraphicsFacade.setColor(UiState.palette[0]);
      if (GraphicsFacade.stringWidth(TipDialog.tipText) < TipDialog.boxWidth - 14 && TipDialog.measureWrappedHeight(TipDialog.tipText, TipDialog.boxWidth - 14) <= GraphicsFacade.getFontHeight()) {
         GraphicsFacade.drawWrappedTextEndY(TipDialog.tipText + TipDialog.formatDuration(getCoolRemaining(0)), TipDialog.boxX + 10 + (TipDialog.boxWidth - 14 - GraphicsFacade.stringWidth(TipDialog.tipText)) / 2,
               TipDialog.boxY + 7, TipDialog.boxX + 10, TipDialog.boxY + 7, TipDialog.boxWidth - 20, TipDialog.boxHeight - 10 - buttonsHeight);
      } else {
         GraphicsFacade.drawWrappedTextEndY(TipDialog.tipText + TipDialog.formatDuration(getCoolRemaining(0)), TipDialog.boxX + 10, TipDialog.boxY + 7, TipDialog.boxX + 10, TipDialog.boxY + 7,
               TipDialog.boxWidth - 20, TipDialog.boxHeight - 10 - buttonsHeight);
      }
      MenuManager.drawListFocused(TipDialog.listKey, true);
   }

   /**
    * Prepares the new-achievement popup: open-list and return buttons, a list area between the
    * title image and the buttons, and 30-pixel rows. Focus starts on the buttons, and popupPending
    * makes drawMain lay one full-screen fill under it.
    */
   public static void openAchievementPopup() {
      popupPending = true;
      pendingFlag = false;
      int titleHeight = ResHub.getImageHeight(2933, 0);
      popupGap = 30;
      int listTop = titleHeight + panelTop + 10;
      int buttonY = panelTop + panelBaseHeight - buttonHeight - 8;
      int areaHeight = buttonY - listTop - 10;
      String[] buttonNames = {"CheckAchiName", "AchievePopReturn"};
      String[] buttonLabels = {"\u67e5\u770b\u6210\u5c31", "\u8fd4\u56de"};
      short[] buttonImages = {3496, 2547};
      TextItemStore.addIconItem(buttonNames[0], 8, buttonImages[0], buttonImages[0], buttonLabels[0], wideButtonWidth);
      TextItemStore.addIconItem(buttonNames[1], 8, buttonImages[1], buttonImages[1], buttonLabels[1], returnButtonWidth);
      if (MenuManager.addList(popupComId) == 0) {
         MenuManager.addPositionedLine(popupComId, buttonNames[0], (short) (panelLeft + 5), (short) buttonY);
         MenuManager.addPositionedLine(popupComId, buttonNames[1], (short) (panelLeft + panelBaseWidth - returnButtonWidth - 5), (short) buttonY);
      }
      popupRect = new short[]{(short) (panelLeft + 5), (short) listTop, (short) (ScreenInfo.getWidth() - 10 - panelLeft * 2), (short) areaHeight};
      ListWidget.clearRows(popupListId);
      int rows = newAchievementCount;
      // Shows at most three rows: five new achievements give 3 and two give 2.
      if (rows > 2) {
         rows = 3;
      }
      ListWidget.create(popupListId, popupRect);
      for (int i = 0; i < rows; i++) {
         ListWidget.addRow(popupListId, popupGap);
      }
      popupState = 1;
   }
}
