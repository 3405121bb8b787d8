package valneRen.game;

import valneRen.data.Role;
import valneRen.game.comUI.RollField;
import unnamed.ArmyData;
import unnamed.AccountSettings;
import unnamed.UiState;
import unnamed.FriendList;
import unnamed.GraphicsFacade;
import unnamed.ItemConfig;
import unnamed.ListWidget;
import unnamed.LongTable;
import unnamed.MallPanel;
import unnamed.MenuManager;
import unnamed.CityData;
import unnamed.RecordTable;
import unnamed.ResHub;
import unnamed.ScreenInfo;
import unnamed.TextRes;
import unnamed.TipDialog;

/**
 * Holds the role panel's shared static state and draws its status, treasure, trends and talent
 * views. Every field is static, so each draw call reads and overwrites state that the other views
 * share.
 */
public class RoleManager {

   static int infoSelect;
   static int viewCount;
   static int dutyLevel;
   static final byte TAB_NONE = 0;
   static final byte MODE_FOUR = 4;
   static final String ITEM_LIST_KEY = "itemlists";
   public static long currentRoleId;
   static boolean treasureLoading;
   static int[] talentButtonRect;
   static int[] talentAltButtonRect;
   static int talentButtonIndex;
   public static boolean hasTalent;
   static int panelWidth;
   static int extraExpelCount;
   static int soldierTotal;
   static int panelHeight;
   static int effectTotalCount;
   static short[] firstTreasureButton;
   static short[] secondTreasureButton;
   static short[] thirdTreasureButton;
   static byte treasureTab;
   static short[] fourthTreasureButton;
   public static byte pendingAction;
   static boolean listEmpty;
   static int rowHeight;
   static int infoListHeight;
   public static long[] effectDurations;
   static short[] effectIds;
   static String[] effectNames;
   static String[] enabledTitleLabels;
   static final int SLOT_COUNT = 4;
   static short[] popupRect;
   static short[] contentRect;
   static int screenWidth = ScreenInfo.getWidth();
   static int screenHeight = ScreenInfo.getHeight();
   /**
    * The scale is computed once at class load, so later screen size changes are not picked up. The
    * width unit is 5 pixels per 240 of screen width: a 480 wide screen gives 10, which makes
    * buttonWidth 60 and buttonHeight 80.
    */
   static int unitSize = screenWidth * 5 / 240;
   /**
    * The height unit is 5 pixels per 320 of screen height. A 640 high screen gives 10.
    */
   static int unitHeight = screenHeight * 5 / 320;
   static int buttonWidth = unitSize * 2 + 40;
   static int buttonHeight = unitSize * 2 + 60;
   static int barHeight = TipDialog.getFrameHeight(8);
   static int lineHeight = GraphicsFacade.getFontHeight();
   public static boolean cityDirty = false;
   static String taxListKey = "taxList";
   static int armyCount = 0;
   static int armyMax = 0;
   static int trainingCount = 0;

   /**
    * Draws the status list. It has plain title rows first and timed effect rows after them. Effect
    * rows with time left take two lines.
    */
   public static void drawTabState() {
      // A null effectDurations means the data has not arrived yet. The empty list then shows the
      // "requesting" text instead of "list empty".
      if(effectDurations == null) {
         listEmpty = true;
      } else {
         listEmpty = false;
      }

      short var0 = ListWidget.getBounds("roleStatusList")[0];
      short var1 = ListWidget.getBounds("roleStatusList")[1];
      short var2 = ListWidget.getBounds("roleStatusList")[2];
      short var3 = ListWidget.getBounds("roleStatusList")[3];
      if(ListWidget.getCount("roleStatusList") <= 0) {
         TipDialog.drawPanel9(5, var0, var1, var2, var3);
         TipDialog.drawShadowText(listEmpty?TextRes.get(219, "di_请求中", (String[][])null):TextRes.get(5, "di_列表为空", (String[][])null), var0 + 5, var1 + 10, 8321219, 0, 0);
      } else {
         ListWidget.drawScrollBar("roleStatusList", var0 + var2 + 5, var1, var3);
         rowHeight = lineHeight + 6;
         short var4 = ListWidget.getBounds("roleStatusList")[4];
         // The caller's clip is saved here and restored after the loop, so later drawing is not
         // cut to the list area.
         int[] var6 = GraphicsFacade.getClipBounds();
         GraphicsFacade.fillRect(var0, var1 - 3, var2, var3);

         for(int var7 = 0; var7 < ListWidget.getCount("roleStatusList"); ++var7) {
            // This resets every row because a timed effect row grows rowHeight by one line below.
            // Without the reset, heights would pile up across rows.
            rowHeight = lineHeight + 6;
            int var8 = ListWidget.getItemY("roleStatusList", var7);
            boolean var9 = false;
            if(infoSelect == 0 && ListWidget.getSelected("roleStatusList") == var7) {
               var9 = true;
            }

            // Rows wholly above or below the visible window are skipped. Twice the row height is
            // allowed above, because a timed row spans two lines.
            if(rowHeight * 2 + var8 - var4 <= 0 || var8 - var4 > var3) {
               continue;
            }

            boolean var10;
            label80: {
               if(ListWidget.getSelected("roleStatusList") == var7 && infoSelect == 0) {
                  var10 = true;
                  break label80;
               }

               var10 = false;
            }

            int var11 = 5;
            // visible part of the row, not used further
            int var12 = var1 + var8 - var4;
            int var13 = rowHeight;
            if(var12 < var1) {
               var12 = var1;
            }

            if(var12 + var13 > var1 + var3) {
               var13 = var1 + var3 - var12;
            }

            // rows before the effect entries are plain title rows
            int var15 = effectTotalCount - effectDurations.length;
            if(var7 < var15) {
               TipDialog.drawPanel9(var11, var0, var1 + var8 - var4, var2, rowHeight + 6);
               TipDialog.drawTextLine((var7 + 1) + "、" + enabledTitleLabels[var7], var0 + 5, (rowHeight + 6 - GraphicsFacade.getFontHeight()) / 2 + (var1 + var8 - var4), 0, var9?8321219:UiState.palette[2]);
               if(var10) {
                  TipDialog.drawPanel9(3, var0 - 2, var1 + var8 - 3 - var4, var2 + 4, rowHeight + 6 + 6);
               }
            } else {
               int var16 = var7 - var15;
               // An effect with time left gets a second line showing the remaining time. Effects
               // with none left are labelled as not enabled.
               if(getEffectRemainTime(effectIds[var16]) > 0L) {
                  rowHeight += lineHeight + 6;
                  TipDialog.drawPanel9(var11, var0, var1 + var8 - var4, var2, rowHeight + 12);
                  // The remaining time is in milliseconds and is divided down to seconds before
                  // formatting.
                  String var17 = TextRes.get(1805, "di_标题剩余时间", (String[][])null) + "：" + TipDialog.formatDuration(getEffectRemainTime(effectIds[var16]) / 1000L);
                  int var18 = var0 + 5 + GraphicsFacade.stringWidth(var16 + "、");
                  int var19 = var1 + var8 - var4 + (rowHeight + 12 - GraphicsFacade.getFontHeight() * 2) / 2;
                  TipDialog.drawTextLine(var17, var18, var19 + GraphicsFacade.getFontHeight(), 0, var9?UiState.palette[0]:UiState.palette[2]);
                  // The name scrolls only on the selected row, and only when it is too wide for
                  // the row less a 10 pixel margin. Otherwise it is clipped.
                  if(var9 && GraphicsFacade.stringWidth((var16 + var15 + 1) + "、" + effectNames[var16]) >= var2 - 10) {
                     RollField.draw((var16 + var15 + 1) + "、", (var16 + var15 + 1) + "、" + effectNames[var16], var0 + 5, var1 + var8 - var4 + (rowHeight + 12 - GraphicsFacade.getFontHeight() * 2) / 2, var2 - 10, GraphicsFacade.stringWidth((var15 + var16 + 1) + "、" + effectNames[var16] + "(未开启)") > var2 - 10, var9?8321219:UiState.palette[2]);
                  } else {
                     TipDialog.drawClippedText((var16 + var15 + 1) + "、" + effectNames[var16], var0 + 5, var1 + var8 - var4 + (rowHeight + 12 - GraphicsFacade.getFontHeight() * 2) / 2, var2 - 5, var9?8321219:UiState.palette[2]);
                  }
               } else {
                  TipDialog.drawPanel9(var11, var0, var1 + var8 - var4, var2, rowHeight + 6);
                  String var20 = (var16 + var15 + 1) + "、" + effectNames[var16] + "(" + TextRes.get(1924, "di_标题未开启", (String[][])null) + ")";
                  if(var9 && GraphicsFacade.stringWidth(var20) >= var2 - 10) {
                     RollField.draw((var16 + var15 + 1) + "、", var20, var0 + 5, var1 + var8 - var4 + (rowHeight + 6 - GraphicsFacade.getFontHeight()) / 2, var2 - 10, GraphicsFacade.stringWidth(var20) > var2 - 10, var9?8321219:UiState.palette[2]);
                  } else {
                     TipDialog.drawClippedText(var20, var0 + 5, var1 + var8 - var4 + (rowHeight + 6 - GraphicsFacade.getFontHeight()) / 2, var2 - 5, var9?8321219:UiState.palette[2]);
                  }
               }

               if(var10) {
                  if(getEffectRemainTime(effectIds[var16]) > 0L) {
                     // The highlight frame is two lines tall for a timed row, to match the taller
                     // panel drawn above.
                     TipDialog.drawPanel9(3, var0 - 2, var1 + var8 - 3 - var4, var2 + 4, lineHeight * 2 + 18 + 6);
                     continue;
                  }

                  TipDialog.drawPanel9(3, var0 - 2, var1 + var8 - 3 - var4, var2 + 4, rowHeight + 6 + 6);
                  continue;
               }
            }
         }

         GraphicsFacade.fillRect(var6[0], var6[1], var6[2], var6[3]);
      }

   }

   /**
    * Draws the treasure tab: two account values, the item count, the item list and four tab
    * buttons.
    */
   public static void drawTabTreasure() {
      int var0;
      int var1;
      int var2;
      // A pending refresh is consumed here. The pending equip is reset and the tab is rebuilt
      // before anything is drawn from the old data.
      if(FriendList.consumeRefreshFlag()) {
         setPendingEquip(0);
         initTabTreasure();
      }

      int var3 = contentRect[1];
      short var4 = contentRect[0];
      int var5 = ResHub.getImageWidth(2005, 0);
      int var6 = ResHub.getImageHeight(2005, 0);
      int var7 = TipDialog.getDigitHeight(5);
      ResHub.drawRes(2479, var4, var3, 0);
      var3 = var3 + lineHeight;
      TipDialog.drawPanel9(5, var4, var3, panelWidth, panelHeight);
      byte var8 = 5;
      // The panel height left after the two icons is split into three equal gaps by integer
      // division. A 100 high panel with 30 high icons gives gaps of 13.
      int var9 = (panelHeight - var6 * 2) / 3;
      var0 = var3 + var9;
      ResHub.drawRes(2006, var4 + 5, var3 + var9, 0);
      TipDialog.drawIntNumber(5, (int)AccountSettings.getLastSyncTime(), -1, var4 + var5 + 10, (var6 - var7) / 2 + var0, true);
      var0 += var6 + var9;
      ResHub.drawRes(2005, var4 + 5, var0, 0);
      TipDialog.drawIntNumber(6, (int)AccountSettings.getLastCheckTime(), -1, var4 + var5 + 10, var0 + (var6 - var7) / 2, true);
      var2 = panelHeight + var3;
      int var10 = contentRect[1] + lineHeight + 5 + lineHeight + 5;
      // This centres the icon vertically in a bar of barHeight placed just below the panel. It
      // equals var2 + (barHeight - var6) / 2.
      var1 = (var2 + (var2 + barHeight) - var6) / 2;
      ResHub.drawRes(2478, var4, var1, 0);
      int var11 = TipDialog.measureDigit(5);
      int var12 = var4 + 5 + ResHub.getImageWidth(2478, 0);
      short var13 = ListWidget.getBounds("treasure")[1];
      short var14 = ListWidget.getBounds("treasure")[2];
      short var15 = ListWidget.getBounds("treasure")[3];
      // The digits are re-centred against the 2478 icon's own height.
      var1 = (var1 + (var1 + ResHub.getImageHeight(2478, 0)) - TipDialog.getDigitHeight(5)) / 2;
      int var16;
      // Counts of 100 or more are drawn as one number, and the closing icon moves four digit
      // widths right. Smaller counts are drawn as a tens digit and a units digit, so 7 is drawn as
      // 0 then 7.
      if(FriendList.getIds().length >= 100) {
         TipDialog.drawDigit(14, 5, var12, var1);
         TipDialog.drawIntNumber(5, FriendList.getIds().length, -1, var12 + var11, var1, true);
         TipDialog.drawDigit(15, 5, var12 + var11 * 4, var1);
      } else {
         TipDialog.drawDigit(14, 5, var12, var1);
         TipDialog.drawIntNumber(5, FriendList.getIds().length / 10, -1, var12 + var11, var1, true);
         TipDialog.drawIntNumber(5, FriendList.getIds().length % 10, -1, var12 + var11 * 2, var1, true);
         TipDialog.drawDigit(15, 5, var12 + var11 * 3, var1);
      }

      if(ListWidget.getCount("treasure") <= 0) {
         TipDialog.drawPanel9(var8, var4, var13, contentRect[2], var15);
         TipDialog.drawShadowText(treasureLoading?TextRes.get(219, "di_请求中", (String[][])null):TextRes.get(var8, "di_列表为空", (String[][])null), var4 + var8, var13 + 10, 8321219, 0, 0);
      } else {
         ListWidget.drawScrollBar("treasure", var4 + var14, var13, var15);
         // Each row gets an equal share of the list's content height, less a 3 pixel gap. A
         // content height of 300 with 5 items gives 57.
         int var17 = ListWidget.getBounds("treasure")[5] / ListWidget.getCount("treasure") - 3;
         short var18 = ListWidget.getBounds("treasure")[4];
         var16 = 2;
         int[] var19 = GraphicsFacade.getClipBounds();
         GraphicsFacade.fillRect(var4, var13 - 3, var14 - var8, var15);

         for(int var20 = 0; var20 < ListWidget.getCount("treasure"); ++var20) {
            int var21 = ListWidget.getItemY("treasure", var20);
            if(var21 + var17 - var18 > 0 && var21 - var18 <= var15) {
               boolean var22 = false;
               // The selection frame appears only when tab 2, the list itself, has focus. Tabs 0,
               // 1, 3 and 4 are the buttons below.
               if(ListWidget.getSelected("treasure") == var20 && treasureTab == var16 && infoSelect == 0) {
                  var22 = true;
               }

               TipDialog.drawPanel9(var8, var4, var13 + var21 - var18, var14 - var8, var17);
               short var23 = TipDialog.resolveIcon(ItemConfig.getIconId(FriendList.getIds()[var20]), 0);
               int var24 = ResHub.getImageWidth(var23, 0);
               int var25 = ResHub.getImageHeight(var23, 0);
               // An item with no icon still reserves a 48 by 48 space, so its text lines up with
               // the other rows.
               if(var23 == -1) {
                  var24 = 48;
                  var25 = 48;
               }

               ResHub.drawRes(var23, var4 + var8, var13 + var21 - var18 + (var17 - var25) / 2, 0);
               TipDialog.drawTextLine(ItemConfig.getName(FriendList.getIds()[var20]), var4 + 10 + var24, var13 + var21 - var18 + (var17 - var25) / 2, 0, 15204202);
               TipDialog.drawTextLine(TextRes.get(1808, "di_标题个数", (String[][])null) + FriendList.getCounts()[var20], var24 + (var4 + 10), var25 + (var13 + var21 - var18 - lineHeight), 0, 15204202);
               if(var22) {
                  TipDialog.drawPanel9(3, var4 - 2, var13 + var21 - 3 - var18, var14 - var8 + 4, var17 + 6);
               }
            }
         }

         GraphicsFacade.fillRect(var19[0], var19[1], var19[2], var19[3]);
      }

      byte var26 = 8;
      TipDialog.drawCenteredIcon(firstTreasureButton[0], firstTreasureButton[1], var26, firstTreasureButton[2], 2557, treasureTab == 0 && infoSelect == 0);
      TipDialog.drawCenteredIcon(secondTreasureButton[0], secondTreasureButton[1], var26, secondTreasureButton[2], 2648, treasureTab == 1 && infoSelect == 0);
      TipDialog.drawCenteredIcon(thirdTreasureButton[0], thirdTreasureButton[1], var26, thirdTreasureButton[2], 2839, treasureTab == 3 && infoSelect == 0);
      TipDialog.drawCenteredIcon(fourthTreasureButton[0], fourthTreasureButton[1], var26, fourthTreasureButton[2], 2887, treasureTab == 4 && infoSelect == 0);
   }

   /**
    * Draws the trends list, which totals queues and troops over all cities. The seven label and
    * value arrays are indexed by row, so the list must not hold more than seven rows.
    */
   public static void drawTabTrends() {
      char var0 = 5;
      ListWidget.drawScrollBar("trends", contentRect[0] + contentRect[2] - var0, contentRect[1], contentRect[3]);
      int[] var4 = GraphicsFacade.getClipBounds();
      GraphicsFacade.fillRect(contentRect[0], contentRect[1], contentRect[2], contentRect[3]);
      short var5 = contentRect[0];
      short var6 = contentRect[1];
      short var7 = contentRect[2];
      // The row width leaves room for the scroll bar margins and a button width, which is unitSize
      // * 2 + 40.
      int var8 = var7 - 2 * var0 - (unitSize * 2 + 40);
      int var9 = ListWidget.getBounds("trends")[5] / ListWidget.getCount("trends") - 3;
      short var10 = ListWidget.getBounds("trends")[4];
      int var11 = ListWidget.getSelected("trends");
      // The static counters are zeroed every frame because the loop below adds into them.
      armyCount = 0;
      int var12 = 0;
      int var13 = 0;
      int var14 = 0;
      int var15 = 0;
      int var16 = 0;
      armyMax = 0;
      trainingCount = 0;
      long[] var17 = CityData.getCityIds();
      trainingCount = 0;

      int var20;
      for(int var18 = 0; var18 < var17.length; ++var18) {
         // Negative city ids are skipped.
         if(var17[var18] >= 0L) {
            int var19 = CityData.indexOf(var17[var18]);
            var12 = CityData.getBuildQueueCount(var19) + var12;
            var13 = CityData.getBuildQueueMax(var19) + var13;
            var14 = CityData.getRecruitQueueCount(var19) + var14;
            var15 = CityData.getRecruitQueueMax(var19) + var15;
            // The research queue figures take no city index. They are assigned rather than summed,
            // so each city overwrites the same values.
            armyCount = CityData.getResearchQueueCount();
            armyMax = CityData.getResearchQueueMax();
            int[] var21 = CityData.getWoundedCounts(var19);

            for(var20 = 0; var20 < var21.length; ++var20) {
               var16 += var21[var20];
            }

            int[] var22 = CityData.getSoldiers()[var19];

            for(var20 = 0; var20 < var22.length; ++var20) {
               trainingCount += var22[var20];
            }
         }
      }

      int var23 = 0;

      // Counters for group 0 generals are summed and then added to the city soldiers in the troop
      // row.
      for(var20 = 0; var20 < ArmyData.getIds(0).length; ++var20) {
         var23 += LongTable.getCounterByValue(ArmyData.getIds(0)[var20]);
      }

      extraExpelCount = var23;
      soldierTotal = var16;
      String[] var32 = new String[]{TextRes.get(712, "di_建筑队列", (String[][])null) + "：", TextRes.get(1804, "di_标题征兵队列", (String[][])null) + "：", TextRes.get(1799, "di_标题研究队列", (String[][])null) + "：", TextRes.get(710, "di_将领", (String[][])null) + "：", TextRes.get(1982, "di_标题俘虏", (String[][])null) + "：", TextRes.get(1981, "di_标题兵力", (String[][])null) + "：", TextRes.get(945, "di_伤兵", (String[][])null) + "："};
      String[] var28 = new String[]{var12 + "/" + var13, var14 + "/" + var15, armyCount + "/" + armyMax, ArmyData.getIds(0).length + "/" + Role.getRoleNumMax(), ArmyData.getIds(1).length + "/" + Role.getRoleNumMax(), trainingCount + extraExpelCount + "", var16 + ""};

      for(int var31 = 0; var31 < ListWidget.getCount("trends"); ++var31) {
         int var25 = ListWidget.getItemY("trends", var31);
         if(var25 - var10 <= contentRect[3] && var25 - var10 + var9 > 0) {
            TipDialog.drawPanel9(5, var5, var6 + var25 - var10, var8, var9);
            var0 = 5;
            byte var35;
            if(infoSelect != 0 || var11 != var31) {
               var35 = 0;
            } else {
               var35 = 1;
            }

            TipDialog.drawTextLine(var32[var31], var5 + var0, (var9 - lineHeight) / 2 + (var6 + var25 - var10), 0, var35 != 0?16383799:8321219);
            TipDialog.drawTextLine(var28[var31], var5 + var0 + GraphicsFacade.stringWidth(var32[var31]), var25 + var6 - var10 + (var9 - lineHeight) / 2, 0, var35 != 0?16383799:8321219);
         }
      }

      MenuManager.drawList("trends", infoSelect == 0, false);
      GraphicsFacade.fillRect(var4[0], var4[1], var4[2], var4[3]);
   }

   /**
    * Draws the talent page. While an upgrade timer is running it shows the time left. Otherwise it
    * shows the cost, the current coin and food, and the upgrade time.
    */
   public static void drawTalent() {
      // hasTalent is true only while the remaining time is positive. It decides both the text
      // shown and whether the second button is drawn.
      if(RecordTable.remainingTime(currentRoleId) <= 0) {
         hasTalent = false;
      } else {
         hasTalent = true;
      }

      int var0 = GraphicsFacade.stringWidth("天");
      UiState.drawCaptionCode((short)2732);
      int var1 = ResHub.getImageHeight(2467, 0);
      int var2 = ResHub.getImageHeight(2002, 0);
      int var3 = TipDialog.layoutX + 5;
      int var4 = ScreenInfo.getWidth() - TipDialog.layoutX * 2 - 10;
      byte var5 = 8;
      int var6 = TipDialog.getFrameHeight(var5);
      UiState.drawEmptyLabel();
      TipDialog.drawPanel9(5, var3, TipDialog.layoutCenterY + 5, var4, TipDialog.layoutY + TipDialog.layoutHeight - 2 - var6 - var6 - TipDialog.layoutCenterY - 5);
      TipDialog.drawTextLine("【" + TextRes.get(1789, "di_标题当前天赋", (String[][])null) + "】", TipDialog.layoutX + 10, TipDialog.layoutCenterY + 5 + 5, 0, 10092339);
      TipDialog.drawShadowText(RecordTable.getItemTitle(RecordTable.getQualityB(currentRoleId)) + TextRes.get(1790, "di_标题增长", (String[][])null), var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1, 8321219, 0, 0);
      TipDialog.drawShadowText(RecordTable.getStep(currentRoleId) + "%", GraphicsFacade.stringWidth(RecordTable.getItemTitle(RecordTable.getQualityB(currentRoleId)) + TextRes.get(1790, "di_标题增长", (String[][])null)) + var3 + 5 + 5, TipDialog.layoutCenterY + 10 + 5 + var1, 8321219, 0, 0);
      if(hasTalent) {
         TipDialog.drawShadowText(TextRes.get(318, "di_提示天赋升级", (String[][])null), var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight(), 8321219, 0, 0);
         TipDialog.drawShadowText(TextRes.get(1805, "di_标题剩余时间", (String[][])null) + ": ", var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 2, UiState.palette[0], 0, 0);
         // The remaining milliseconds become seconds. The value starts five widths of the "天"
         // glyph past the label's left edge.
         TipDialog.drawShadowText(TipDialog.formatDuration((long)(RecordTable.remainingTime(currentRoleId) / 1000)), var0 * 5 + var3, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 2, UiState.palette[0], 0, 0);
      } else {
         String var7 = TextRes.get(1822, "re_提示提升铜钱", new String[][]{{"数量", "" + RecordTable.getTimeA(currentRoleId)}});
         TipDialog.drawOutlinedAreaText(var7, var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight(), var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight(), var4, GraphicsFacade.getFontHeight() * 2, 8321219, 0);
         ResHub.drawRes(2002, var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 3 + 3, 0);
         TipDialog.drawShadowText(": " + Role.getCoin(), var3 + var2 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 3, UiState.palette[0], 0, 0);
         ResHub.drawRes(2003, var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 4 + 3, 0);
         TipDialog.drawShadowText(": " + Role.getFood(), var3 + var2 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 4, UiState.palette[0], 0, 0);
         TipDialog.drawShadowText(TextRes.get(1791, "di_标题升级时间", (String[][])null) + ": ", var3 + 5, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 5, UiState.palette[0], 0, 0);
         TipDialog.drawShadowText(TipDialog.formatDuration((long)(RecordTable.getTimeC(currentRoleId) / 1000)), var0 * 5 + var3, TipDialog.layoutCenterY + 10 + 5 + var1 + GraphicsFacade.getFontHeight() * 5, UiState.palette[0], 0, 0);
      }

      byte var9 = 8;
      TipDialog.drawCenteredIcon(talentButtonRect[0], talentButtonRect[1], var9, talentButtonRect[2], 2547, talentButtonIndex == 1);
      byte var11 = 8;
      // The second button exists only when no upgrade is running. talentButtonIndex 0 highlights
      // it and 1 highlights the first.
      if(!hasTalent) {
         TipDialog.drawCenteredIcon(talentAltButtonRect[0], talentAltButtonRect[1], var11, talentAltButtonRect[2], 2573, talentButtonIndex == 0);
      }

   }

   public static void drawTaxChange() {
      UiState.drawCaptionCode((short)2722);
      MenuManager.drawList(taxListKey, true, false);
   }

   /**
    * Chooses what to draw from pendingAction. Values 5, 6 and 7 share one popup, and 9 or any
    * unlisted value draws nothing.
    */
   public static void drawTreasure() {
      if(pendingAction == 0) {
         drawTreasureList();
      } else if(pendingAction == 1) {
         drawTreasurePop();
      } else if(pendingAction == 2) {
         drawMenuOptions();
      } else if(pendingAction == 3) {
         TipDialog.drawTipBox();
      } else if(pendingAction == 4) {
         drawTreasureDetail();
      } else if(pendingAction == 5) {
         drawPopup();
      } else if(pendingAction == 7) {
         drawPopup();
      } else if(pendingAction == 6) {
         drawPopup();
      } else if(pendingAction == 8) {
         MallPanel.draw();
      } else if(pendingAction == 10) {
         Recharge.draw();
      } else if(pendingAction == 11) {
         updateRolePanel();
      }

   }
}
