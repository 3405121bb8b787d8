/*
 * Drives a membership reward overlay made of two corner icons, a loading step and four panels: a
 * starter gift list, a daily gift pair of lists, an upgrade gift pair of lists and a privilege
 * prompt. The static field state chooses which panel is active. Touching an icon in checkTouch
 * queues a request and sets state 4. The reply handlers (onUpdateData, onUpgradeCheck) call
 * setPendingCode, which moves to state 6, and handleState opens the matching panel once
 * parseVipLevel has filled panelType. While mode is 1, handleBack routes input through
 * dispatchState and update draws through drawScreen; an input result of -1 tells the caller to
 * close. Timers ticked from updateTimers resend background refreshes about once a minute, and
 * claim replies write the new values into Role before showing the server message.
 */
package unnamed;

import java.lang.reflect.Array;

import valneRen.data.Role;

/**
 * Every member is static, so only one panel and one set of layout values exist at a time; each
 * open method rebuilds the widgets it names before the matching draw method reads them.
 */
public class VipGiftPanel {
   public static final int NONE = -1;
   /**
    * Panel selector read by dispatchState and drawScreen: -1 closed, 0 starter gift, 1 daily gift,
    * 2 upgrade gift, 3 privilege prompt, 4 waiting for a reply, 6 waiting for panelType before
    * opening a panel.
    */
   public static int state;
   static int newHandX;
   static int newHandY;
   static int newHandWidth;
   static int newHandHeight;
   static final String NEW_HAND_KEY = "newHandVip";
   static final String NEW_HAND_KEY_ALT = "newHandVip";
   /**
    * Row height of whichever panel was opened last; each open method recomputes it, and the draw
    * methods use it both for the row frames and for the visibility test against the list bounds.
    */
   static int rowHeight;
   /**
    * After layout this holds the number of buttons, after input the chosen button; drawNewHand
    * reads it only to decide whether the button list is drawn focused.
    */
   static int step;
   static int dayX;
   static int dayY;
   static int dayWidth;
   static int dayHeight;
   static final String DAY_TASK_KEY = "dayTask";
   static final String DAY_TASK_KEY2 = "dayTask2";
   static final String DAY_TASK_KEY_ALT = "dayTask";
   static String pendingKey;
   static final String ILLU_KEY = "illu";
   public static final short CMD_BASE = 6746;
   /**
    * Rows of {vip level, reward id} filled by onUpdateData; a row whose level byte was -1 stores
    * -1 and keeps id 0. openDayTask looks up the current, level-0 and next-level reward ids here.
    */
   private static short[][] dayRewardTable;
   private static int copperCount;
   private static int grainCount;
   private static int silverCount;
   private static int nextCopperCount;
   private static int nextGrainCount;
   private static int nextSilverCount;
   private static int upCopperCount;
   private static int upGrainCount;
   private static int upSilverCount;
   private static boolean upgradeClaimed;
   /**
    * 0 marks an upgrade check the player started by touching an icon, whose reply may show errors
    * and open the panel; any other value marks a background check from tickTimer, whose reply only
    * updates flags.
    */
   private static int requestMode;
   static int upX;
   static int upY;
   static int upWidth;
   static int upHeight;
   static final String DAY_TASK_KEY_B = "dayTask";
   static final String DAY_TASK_KEY_C = "dayTask1";
   static final String DAY_TASK_KEY_D = "dayTask";
   public static long[] infoIds;
   public static String[] infoTitles;
   public static String[] infoDescs;
   public static String[] infoExtras;
   /**
    * Same role as requestMode for the daily refresh: 0 lets onUpdateData show errors and open a
    * panel, non-zero keeps its reply quiet.
    */
   static int silentFlag;
   private static final int MODE_NONE = 0;
   private static final int MODE_ONE = 1;
   private static final int MODE_TWO = 2;
   private static final int MODE_THREE = 3;
   private static final int MODE_FOUR = 4;
   private static final int MODE_SIX = 6;
   /**
    * Set true by onUpgradeResult on success; handleNewHandClick and handleDayTaskClick then return
    * -1 on their next call, closing the panel. showNewHandVip and openDayTask clear it.
    */
   private static boolean newHandClaimed;
   private static int vipLevelA;
   private static int vipLevelB;
   private static int vipLevelC;
   public static final short CMD_B = 6747;
   public static final short CMD_C = 6748;
   public static final short CMD_D = 6749;
   public static final short CMD_E = 6750;
   public static final String ICON_LEVEL_UP = "vip/levelUp";
   public static final String ICON_DAY_TASK = "vip/dayTaskIcon";
   public static final String ICON_VIP_PAY = "vip/vipPay";
   public static final String ICON_VIP_YEAR_PAY = "vip/vipYearPay";
   public static final String ICON_VIP_ICON = "vip/vipIcon";
   public static final String ICON_PRIVILEGED = "vip/privilegedVip";
   static short[][] iconRects;
   static String[] iconNames;
   /**
    * True while a claimable upgrade gift is known; it stops tickTimer's periodic check and makes
    * draw put a badge under the level-up icon.
    */
   static boolean pending;
   /**
    * The level-up icon is drawn and touchable only while this is true; each onUpgradeCheck reply
    * sets it, and a successful upgrade claim or a Role level of 60 or more clears it.
    */
   public static boolean vipReady;
   /**
    * When 1, tickTimer stops sending checks and instead waits 90 seconds from lastTime before
    * resetting it to 0; onUpgradeCheck also resets it.
    */
   static int waitTimer;
   static long lastTime;
   static long lastCheck;
   static long dayTimer;
   public static final int FLAG_ONE = 1;
   static int mode;
   static long infoTime;
   /**
    * Phase of tickDayTimer: 0 may send a silent daily refresh, 1 waits 60 seconds; onUpdateData
    * sets 1 so a reply restarts the wait.
    */
   static int stage = 0;
   /**
    * Phase of updateTimers: 0 sends sendVipOpen on the next tick, 1 waits up to 60 seconds for a
    * reply, 2 is set by a successful onCheckResult and stops further sends.
    */
   static int infoState = 0;
   /**
    * -1 before any daily reply; 0 or 1 starter gift data loaded (0 on the first reply, 1
    * afterwards), 2 daily reward table loaded, 3 any other reply kind. draw also picks the second
    * icon's image from it.
    */
   public static int vipState = -1;
   /**
    * -1 until parseVipLevel answers, and reset to -1 by setPendingCode; 0 leads to the privilege
    * prompt or a two-button starter panel, 1 and 2 select the alternate pay images, and -2 makes
    * handleState close.
    */
   public static int panelType = -1;
   public static int vipLevel = 0;
   /**
    * Top vip level: at this level openDayTask and drawDayTask replace the next-level list with a
    * message, and init caches one icon per level from 1 to this value.
    */
   static int MAX_LEVEL = 6;
   /**
    * Tells handleState what to open: 0 the gift panel chosen by vipState, any other value except
    * -1 the upgrade gift panel; -1 makes handleState close.
    */
   private static int pendingCode = -1;
   /**
    * Reward id read by onUpdateData; when it is not -1, showNewHandVip loads the three currency
    * counts and the item rows from it.
    */
   private static int updateIndex = -1;
   
   /**
    * {item id, quantity} pairs shown by the starter panel; showNewHandVip replaces the initial
    * table from ItemConfig whenever updateIndex is set.
    */
   private static short[][] newHandRewards = new short[][]{{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
   static String privilegeText = "您是蓝钻贵族，我们为你准备了以下价值24Q币的大礼包：";
   static String gainText = "成为蓝钻贵族，将可获得以下价值24Q币的大礼包：";
   static String returnText = "此外，您还享受全场道具8折优惠，双倍升级礼包等尊贵特权！";
   
   private static short[][] newHandRows = new short[][]{{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
   private static short[][] newHandRows2 = new short[][]{{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
   private static short[][] dayRows2 = new short[][]{{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
   
   /**
    * Focus inside the daily panel: 0 the first list, 1 the second list, 2 the button row.
    */
   static byte dayTab = 1;
   /**
    * Reward id read by onUpgradeCheck; openUpgradeGift loads counts and items from it, so it has
    * to be set before setPendingCode(1) opens that panel.
    */
   private static int claimIndex = -1;
   /**
    * 1 while the upgrade panel is open, 0 when a background check found a claimable gift.
    */
   public static int upgradeIndex = -1;
   private static short[][] upRows = new short[][]{{5, 1}, {5, 3}, {5, 5}, {5, 7}, {5, 9}, {5, 11}};
   /**
    * Focus inside the upgrade panel, with the same meaning as dayTab: 0 first list, 1 second list,
    * 2 button row.
    */
   static byte upTab = 1;

   /**
    * Lays out the starter gift panel and returns 0, or returns -1 without layout while panelType
    * is still -1. For panelType 0 it goes to state 0 only when vipState is 0 and otherwise hands
    * over to showPrivilegePage; widgets are built only when state ends at 0.
    */
   private static int showNewHandVip() {
      if (panelType == -1) {
         return -1;
      } else {
         // Loading the rewards from updateIndex before the list is built keeps the list's row
         // count equal to newHandRewards.length, which drawNewHand indexes by row.
         if (updateIndex != -1) {
            vipLevelA = ItemConfig.getCopper(updateIndex);
            vipLevelB = ItemConfig.getGrain(updateIndex);
            vipLevelC = ItemConfig.getSilver(updateIndex);
            newHandRewards = ItemConfig.getItems(updateIndex);
         }
         
         if (panelType == 0) {
            if (vipState == 0) {
               stopPlay();
               state = 0;
            } else {
               showPrivilegePage();
               state = 3;
            }
         } else {
            onIdle();
            state = 0;
         }
         
         if (state == 0) {
            newHandClaimed = false;
            // Row height is the height of image 2126 plus 16, raised to two text lines plus 10:
            // with a font height of 18 the floor is 46, so an image 24 high (row 40) ends up at
            // 46.
            rowHeight = ResHub.getImageHeight(2126, -1) + 16;
            int minHeight = GraphicsFacade.getFontHeight();
            if (rowHeight < minHeight * 2 + 10) {
               rowHeight = minHeight * 2 + 10;
            }
            
            // Panel width is 400 unless returnText needs more; a 380-pixel string gives width 430,
            // which exceeds 400, so the panel becomes 450 wide.
            int width = GraphicsFacade.stringWidth(returnText) + 50;
            newHandWidth = 400;
            if (newHandWidth < width) {
               newHandWidth = width + 20;
            }
            
            // Three rows plus 110 pixels for the heading, the button row and margins; the list
            // takes the height minus 100, starting 30 pixels below the top.
            newHandHeight = rowHeight * 3 + 110;
            newHandX = (ScreenInfo.getWidth() - newHandWidth) / 2;
            newHandY = (ScreenInfo.getHeight() - newHandHeight) / 2;
            // Removing the list first makes a reopen start from an empty list instead of appending
            // to the old rows.
            ListWidget.remove("newHandVip");
            ListWidget.create("newHandVip", new short[]{(short)(newHandX + 6), (short)(newHandY + 30), (short)(newHandWidth - 18), (short)(newHandHeight - 100)});
            if (newHandRewards != null) {
               for(int i = 0; i < newHandRewards.length; ++i) {
                  ListWidget.addRow("newHandVip", rowHeight);
               }
            }
            
            // The menu list holds the button lines; removing it before adding keeps a reopen from
            // duplicating them.
            MenuManager.removeList("newHandVip", true);
            MenuManager.addList("newHandVip");
            width = GraphicsFacade.stringWidth("续费蓝钻") + 30;
            int buttonHeight = TipDialog.getFrameHeight(8);
            int buttonX = newHandX + 5;
            int buttonY = newHandY + newHandHeight - buttonHeight - 6;
            // panelType 0 gets two buttons (continue at the left, return at the right, step 2);
            // other types get gain at the left, continue centered and return at the right (step
            // 3). handleNewHandClick maps cursor positions to actions in this order.
            if (panelType == 0) {
               TextItemStore.addTextItem("newHandVipconVip", width, buttonHeight);
               MenuManager.addPositionedLine("newHandVip", "newHandVipconVip", buttonX, buttonY);
               step = 2;
            } else {
               TextItemStore.addIconItem("newHandVipgain", 8, 2639, 2639, "", width);
               MenuManager.addPositionedLine("newHandVip", "newHandVipgain", buttonX, buttonY);
               int centerX = newHandX + (newHandWidth - width) / 2;
               TextItemStore.addIconItem("newHandVipconVip", 8, -1, 3616, "续费蓝钻", width);
               MenuManager.addPositionedLine("newHandVip", "newHandVipconVip", centerX, buttonY);
               step = 3;
            }
            
            int returnX = newHandX + newHandWidth - width - 5;
            TextItemStore.addIconItem("newHandVipreturn", 8, 2547, 2547, "返回", width);
            MenuManager.addPositionedLine("newHandVip", "newHandVipreturn", returnX, buttonY);
            // With the cursor on the return line, an activation before the cursor is moved closes
            // the panel.
            MenuManager.setCursorToLine("newHandVip", "newHandVipreturn");
         }
      }

      return 0;
   }

   /**
    * Input handler for state 0; returns -1 to close and 0 to stay. Once onUpgradeResult has set
    * newHandClaimed, the next call closes the panel at once.
    */
   private static int handleNewHandClick() {
      if (!newHandClaimed) {
         short[] listBounds = ListWidget.getBounds("newHandVip");
         // A touch inside the list bounds only scrolls the list and consumes the input for this
         // frame.
         if (ViewBridge.pressKey(1, listBounds[0], listBounds[1], listBounds[2], listBounds[3])) {
            ListWidget.update("newHandVip", 2);
            return 0;
         } else {
            // pollLine reports through the last character: "0" means nothing happened, "2" means a
            // line was activated. step is the cursor plus one, so 1 is the leftmost button laid
            // out by showNewHandVip.
            String result = MenuManager.pollLine("newHandVip", 2);
            if (result.endsWith("0")) {
               return 0;
            } else {
               step = MenuManager.getCursor("newHandVip") + 1;
               if (result.endsWith("2")) {
                  // For panelType 0: button 1 opens the shop and closes, button 2 closes. For
                  // other types: button 1 sends the claim and stays open behind the waiting
                  // prompt, button 2 opens the shop, button 3 closes.
                  if (panelType == 0) {
                     if (step == 1) {
                        ShopRouter.open(0);
                        return -1;
                     }

                     if (step == 2) {
                        return -1;
                     }
                  } else {
                     if (step == 1) {
                        sendNewHandClaim();
                        TipDialog.showWaiting("领取奖励中，请稍候...");
                        return 0;
                     }

                     if (step == 2) {
                        ShopRouter.open(0);
                        return -1;
                     }

                     if (step == 3) {
                        return -1;
                     }
                  }
               }

               return 0;
            }
         }
      } else {
         return -1;
      }
   }

   /**
    * Draws the frame, the visible reward rows, the buttons, the pay image and the two text lines;
    * it relies on the layout from showNewHandVip and on newHandRewards having one entry per list
    * row.
    */
   private static void drawNewHand() {
      TipDialog.drawPanel9(5, newHandX - 1, newHandY - 5, newHandWidth + 2, newHandHeight + 7);
      short[] listBounds = ListWidget.getBounds("newHandVip");
      int[] clipBounds = GraphicsFacade.getClipBounds();
      int itemCount = ListWidget.getCount("newHandVip");
      // With no rows only a placeholder panel and text are drawn; the buttons below are still
      // drawn.
      if (itemCount == 0) {
         TipDialog.drawPanel9(5, newHandX + 5, newHandY + 30, newHandWidth - 10, newHandHeight - 70);
         GraphicsFacade.setColor(7265480);
         GraphicsFacade.drawString("列表为空", newHandX + 15, newHandY + 35, 0);
      } else {
         // The clip spans the list plus 20 pixels on the right so the scroll bar drawn beside it
         // is visible; the caller's clip saved above is restored afterwards.
         GraphicsFacade.setClip(listBounds[0] - 3, listBounds[1] - 3, listBounds[2] + 20, listBounds[3]);
         int textX = listBounds[0] + 6;

         for(int i = 0; i < itemCount; ++i) {
            short[] reward = newHandRewards[i];
            // Screen y of a row is list top plus the row's offset minus the scroll offset in index
            // 4: top 100, offset 80, scroll 50 gives 130, drawn only if the row overlaps 100 to
            // 100 plus the list height.
            int rowY = listBounds[1] + ListWidget.getItemY("newHandVip", i) - listBounds[4];
            if (rowY < listBounds[1] + listBounds[3] && rowY + rowHeight > listBounds[1]) {
               TipDialog.drawPanel9(5, listBounds[0], rowY, listBounds[2], rowHeight);
               short iconId = ItemConfig.getIconId(reward[0]);
               int iconWidth = ResHub.getImageWidth(iconId, -1);
               int iconHeight = ResHub.getImageHeight(iconId, -1);
               // The icon is centered vertically in the row; the name is drawn level with the
               // icon's top and the quantity so that it ends at the icon's bottom.
               int iconY = (rowHeight - iconHeight) / 2 + rowY;
               ResHub.drawRes(iconId, textX, iconY, 0);
               GraphicsFacade.drawString(ItemConfig.getName(reward[0]), textX + iconWidth + 5, iconY, 0);
               GraphicsFacade.drawString("数量：" + reward[1], textX + iconWidth + 5, iconY + iconHeight - GraphicsFacade.getFontHeight(), 0);
            }
         }

         ListWidget.drawScrollBar("newHandVip", listBounds[0] + listBounds[2] + 3, listBounds[1], listBounds[3]);
         GraphicsFacade.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
      }

      // The button list is drawn focused whenever step is 1, 2 or 3.
      MenuManager.drawListFocused("newHandVip", step == 1 || step == 2 || step == 3);
      int payX = MenuManager.getLineX("newHandVip", "newHandVipconVip") - (GraphicsFacade.getImageWidth("vip/vipPay") - TextItemStore.getWidth("newHandVipconVip")) / 2;
      int payY = MenuManager.getLineY("newHandVip", "newHandVipconVip") - (GraphicsFacade.getImageHeight("vip/vipPay") - TextItemStore.getHeight("newHandVipconVip")) / 2;
      // Types 1 and 2 draw their alternate pay images centered on the continue button; other types
      // compute the same centering and draw through drawVipPay.
      if (panelType == 1) {
         GraphicsFacade.drawImage("vip/vipPay1", payX, payY, 0, 0);
      } else if (panelType == 2) {
         GraphicsFacade.drawImage("vip/vipYearPay1", payX, payY, 0, 0);
      } else {
         int lineX = MenuManager.getLineX("newHandVip", "newHandVipconVip");
         int lineY = MenuManager.getLineY("newHandVip", "newHandVipconVip");
         int itemWidth = TextItemStore.getWidth("newHandVipconVip");
         int itemHeight = TextItemStore.getHeight("newHandVipconVip");
         lineX += (itemWidth - GraphicsFacade.getImageWidth("vip/vipPay")) / 2;
         lineY += (itemHeight - GraphicsFacade.getImageHeight("vip/vipPay")) / 2;
         drawVipPay(lineX, lineY);
      }

      // A separator is drawn 5 pixels above the return button and returnText one font height above
      // that.
      int returnY = MenuManager.getLineY("newHandVip", "newHandVipreturn") - 5;
      TipDialog.drawCenteredIcon(newHandX + 10, returnY, 10, newHandWidth - 20, -1, false);
      GraphicsFacade.setColor(16776960);
      // gainText is used for panelType 0 and privilegeText otherwise; the x position is computed
      // from privilegeText's width in both cases.
      GraphicsFacade.drawString(panelType == 0 ? gainText : privilegeText, newHandX + (newHandWidth - GraphicsFacade.stringWidth(privilegeText)) / 2, listBounds[1] - GraphicsFacade.getFontHeight() - 5, 0);
      GraphicsFacade.drawString(returnText, newHandX + (newHandWidth - GraphicsFacade.stringWidth(returnText)) / 2, returnY - GraphicsFacade.getFontHeight() - 5, 0);
      if (panelType == 1 || panelType == 2) {
         // Only types 1 and 2 draw the vip icon, at the panel's top left corner.
         drawVipIcon(newHandX, newHandY);
      }

   }

   /**
    * Lays out the daily gift panel: a list of the current level's rewards, a list of the next
    * level's rewards and three buttons. Returns -1 while panelType is -1; panelType 0 switches to
    * the privilege prompt instead.
    */
   private static int openDayTask() {
      if (panelType == -1) {
         return -1;
      } else {
         if (panelType == 0) {
            showPrivilegePage();
            state = 3;
         } else {
            state = 1;
            if (panelType == 1) {
               clearHeader();
            } else {
               clearBody();
            }

            newHandClaimed = false;
            short nextId;
            short baseId;
            short currentId;
            if (dayRewardTable != null) {
               nextId = -1;
               baseId = -1;
               currentId = -1;

               // A row whose level equals vipLevel gives currentId, level 0 gives baseId, vipLevel
               // + 1 gives nextId, and later duplicates overwrite earlier ones. Table
               // {{0,10},{2,12},{3,13}} with vipLevel 2 gives current 12, base 10, next 13; with
               // vipLevel 0 the level-0 row matches the first test, so it becomes currentId and
               // baseId stays -1.
               for(int t = 0; t < dayRewardTable.length; ++t) {
                  if (dayRewardTable[t][0] == vipLevel) {
                     currentId = dayRewardTable[t][1];
                  } else if (dayRewardTable[t][0] == 0) {
                     baseId = dayRewardTable[t][1];
                  } else if (dayRewardTable[t][0] == vipLevel + 1) {
                     nextId = dayRewardTable[t][1];
                  }
               }
            } else {
               baseId = -1;
               currentId = -1;
               nextId = -1;
            }

            // A missing id gives zero counts and an empty row array, so the row loops below add
            // nothing for it.
            if (currentId >= 0) {
               copperCount = ItemConfig.getCopper(currentId);
               grainCount = ItemConfig.getGrain(currentId);
               silverCount = ItemConfig.getSilver(currentId);
               newHandRows = ItemConfig.getItems(currentId);
            } else {  
               copperCount = 0;
               grainCount = 0;
               silverCount = 0;
               newHandRows = new short[0][];
            }

            if (baseId >= 0) {
               newHandRows2 = ItemConfig.getItems(baseId);
            } else { 
               newHandRows2 = new short[0][];
            }

            if (nextId >= 0) {
               nextCopperCount = ItemConfig.getCopper(nextId);
               nextGrainCount = ItemConfig.getGrain(nextId);
               nextSilverCount = ItemConfig.getSilver(nextId);
               dayRows2 = ItemConfig.getItems(nextId);
            } else { 
               nextCopperCount = 0;
               nextGrainCount = 0;
               nextSilverCount = 0;
               dayRows2 = new short[0][];
            }

            rowHeight = ResHub.getImageHeight(2126, -1) + 4;
            dayWidth = TipDialog.layoutWidth;
            dayHeight = TipDialog.layoutHeight;
            int listHeight = 0;
            int nextListHeight = 0;
            // At MAX_LEVEL the first list is three rows tall and the second one row for the
            // message; otherwise both are two rows. With rowHeight 30 that is 95 and 35, or 65 and
            // 65.
            if (vipLevel == MAX_LEVEL) {
               listHeight = rowHeight * 3 + 5;
               nextListHeight = rowHeight + 5;
            } else {
               listHeight = rowHeight * 2 + 5;
               nextListHeight = rowHeight * 2 + 5;
            }

            dayX = (ScreenInfo.getWidth() - dayWidth) / 2;
            dayY = (ScreenInfo.getHeight() - dayHeight) / 2;
            int centerOffset = (dayWidth - 50) / 2;
            ListWidget.remove("dayTask");
            ListWidget.create("dayTask", new short[]{(short)(dayX + 6), (short)(dayY + 20), (short)(dayWidth - 12), (short)listHeight});
            // One row per nonzero currency, then one per item; drawDayTask works out which row is
            // which from the same count tests, so the two have to stay in step.
            if (copperCount > 0) {
               ListWidget.addRow("dayTask", rowHeight);
            }

            if (grainCount > 0) {
               ListWidget.addRow("dayTask", rowHeight);
            }

            if (silverCount > 0) {
               ListWidget.addRow("dayTask", rowHeight);
            }

            if (newHandRows != null) {
               for(int i = 0; i < newHandRows.length; ++i) {
                  ListWidget.addRow("dayTask", rowHeight);
               }
            }

            ListWidget.remove("dayTask2");
            // The second list starts 25 pixels below the first list's bottom, read back from the
            // first list's bounds, leaving room for its heading.
            ListWidget.create("dayTask2", new short[]{(short)(dayX + 6), (short)(dayY + 20 + ListWidget.getBounds("dayTask")[3] + 25), (short)(dayWidth - 18), (short)nextListHeight});
            // At MAX_LEVEL the second list gets no rows, and drawDayTask shows its message there
            // instead.
            if (vipLevel != MAX_LEVEL) {
               if (nextCopperCount > 0) {
                  ListWidget.addRow("dayTask2", rowHeight);
               }

               if (nextGrainCount > 0) {
                  ListWidget.addRow("dayTask2", rowHeight);
               }

               if (nextSilverCount > 0) {
                  ListWidget.addRow("dayTask2", rowHeight);
               }

               if (dayRows2 != null) {
                  for(int i = 0; i < dayRows2.length; ++i) {
                     ListWidget.addRow("dayTask2", rowHeight);
                  }
               }
            }

            MenuManager.removeList("dayTask", true);
            MenuManager.addList("dayTask");
            int buttonWidth = GraphicsFacade.stringWidth("续费蓝钻") + 30;
            int buttonHeight = TipDialog.getFrameHeight(8);
            int buttonX = dayX + 5;
            int buttonY = dayY + dayHeight - buttonHeight;
            TextItemStore.addIconItem("dayTaskgain", 8, 2639, 2639, "", buttonWidth);
            MenuManager.addPositionedLine("dayTask", "dayTaskgain", buttonX, buttonY);
            // The continue button is centered under the first list rather than under the whole
            // panel.
            short[] t = ListWidget.getBounds("dayTask");
            buttonX = t[0];
            buttonX += (t[2] - buttonWidth) / 2;
            TextItemStore.addTextItem("dayTaskconVip", buttonWidth, buttonHeight);
            MenuManager.addPositionedLine("dayTask", "dayTaskconVip", buttonX, buttonY);
            buttonX = dayX + dayWidth - buttonWidth - 5;
            TextItemStore.addIconItem("dayTaskreturn", 8, 2547, 2547, "返回", buttonWidth);
            MenuManager.addPositionedLine("dayTask", "dayTaskreturn", buttonX, buttonY);
            // Three buttons; dayTab 2 puts focus on the button row with the cursor on return.
            step = 3;
            MenuManager.setCursorToLine("dayTask", "dayTaskreturn");
            dayTab = 2;
         }

         return 0;
      }
   }

   /**
    * Input handler for state 1; returns -1 to close and 0 to stay. Touches inside either list
    * scroll it. When checkTimer reports 0 it reads keys and moves focus between the first list,
    * the second list and the button row; an activation on the button row then claims, opens
    * recharge or closes.
    */
   private static int handleDayTaskClick() {
      if (newHandClaimed) {
         return -1;
      } else {
         short[] listBounds = ListWidget.getBounds("dayTask");
         short[] nextBounds = ListWidget.getBounds("dayTask2");
         if (ViewBridge.pressKey(1, listBounds[0], listBounds[1], listBounds[2], listBounds[3])) {
            ListWidget.update("dayTask", 2);
            return 0;
         } else if (vipLevel != MAX_LEVEL && ViewBridge.pressKey(1, nextBounds[0], nextBounds[1], nextBounds[2], nextBounds[3])) {
            ListWidget.update("dayTask2", 2);
            return 0;
         } else {
            boolean isCanClick = false;
            int timerState = TipDialog.checkTimer();
            if (timerState == 0) {
               // Key mask 262144 closes the panel and key mask 131072 sends the claim directly,
               // whatever has focus; resetInput stops the same press from being read again.
               if (ViewBridge.isKeyDown(262144)) {
                  ViewBridge.resetInput();
                  return -1;
               }

               if (ViewBridge.isKeyDown(131072)) {
                  sendNewHandClaim();
                  TipDialog.showWaiting("领取奖励中，请稍候...");
                  ViewBridge.resetInput();
                  return 0;
               }
   
               // Key bit 1 while the first button holds the cursor moves focus up to the second
               // list, or to the first list when the second is empty; with both empty focus stays
               // on the buttons.
               if (dayTab == 2 && MenuManager.getCursor("dayTask") == 0 && ViewBridge.isKeyDown(1)) {
                  if (ListWidget.getCount("dayTask2") != 0) {
                     dayTab = 1;
                  } else if (ListWidget.getCount("dayTask") != 0) {
                     dayTab = 0;
                  }
   
                  ViewBridge.resetInput();
               }
   
               // pollLine gets mode 3 while the button row is focused and 2 otherwise; an ending
               // of "1" returns focus to the buttons and "2" is an activation.
               String line = MenuManager.pollLine("dayTask", dayTab == 2 ? 3 : 2);
               if (line.endsWith("0")) {
                  isCanClick = false;
               } else if (line.endsWith("1")) {
                  dayTab = 2;
                  isCanClick = false;
               } else if (line.endsWith("2")) {
                  isCanClick = true;
                  ViewBridge.resetInput();
               }
   
               // The list gets mode 3 only while focused. A result of 10000 or more focuses it
               // (10002 is row 2), a result of -100 or less focuses it too (-102 is row 2), and a
               // result equal to the row count passes focus down to the second list, or to the
               // buttons when that list is empty.
               int listResult = ListWidget.update("dayTask", dayTab == 0 ? 3 : 2);
               if (ListWidget.getCount("dayTask") != 0) {
                  int rowIndex;
                  if (listResult >= 10000) {
                     rowIndex = listResult - 10000;
                     dayTab = 0;
                  } else if (listResult == ListWidget.getCount("dayTask")) {
                     rowIndex = ListWidget.getCount("dayTask") - 1;
                     if (ListWidget.getCount("dayTask2") != 0) {
                        dayTab = 1;
                     } else {
                        dayTab = 2;
                     }
   
                     ViewBridge.resetInput();
                  } else if (listResult == -1) {
                     ViewBridge.resetInput();
                  } else if (listResult <= -100) {
                     rowIndex = -listResult - 100;
                     dayTab = 0;
                  }
               }
   
               // Reaching the second list's row count passes focus down to the buttons; -1 passes
               // it back up to the first list, or to the buttons when the first list is empty.
               int nextResult = ListWidget.update("dayTask2", dayTab == 1 ? 3 : 2);
               if (ListWidget.getCount("dayTask2") != 0) {
                  int rowIndex;
                  if (nextResult >= 10000) {
                     rowIndex = nextResult - 10000;
                     dayTab = 1;
                  } else if (nextResult == ListWidget.getCount("dayTask2")) {
                     rowIndex = ListWidget.getCount("dayTask2") - 1;
                     dayTab = 2;
                     ViewBridge.resetInput();
                  } else if (nextResult == -1) {
                     if (ListWidget.getCount("dayTask") != 0) {
                        dayTab = 0;
                     } else {
                        dayTab = 2;
                     }
   
                     ViewBridge.resetInput();
                  } else if (nextResult <= -100) {
                     rowIndex = -nextResult - 100;
                     dayTab = 1;
                  }
               }
   
            }

            // Buttons act only while the button row has focus and either the timer reported 2 or
            // pollLine reported an activation. Cursor 0 sends the claim and closes behind the
            // waiting prompt, 1 opens recharge and closes, 2 just closes.
            if ((timerState == 2 || isCanClick) && dayTab != 0 && dayTab != 1 && dayTab == 2) {
               step = MenuManager.getCursor("dayTask");
               if (step == 0) {
                  sendNewHandClaim();
                  TipDialog.showWaiting("领取奖励中，请稍候...");
                  return -1;
               }

               if (step == 1) {
                  NetworkAdapter.openRecharge();
                  return -1;
               }

               if (step == 2) {
                  return -1;
               }
            }

            return 0;
         }
      }
   }

   /**
    * Draws the daily panel: title box and frame, level line with vip icon, the current list, the
    * next-level list or the top-level message, the buttons and the pay image with its highlight.
    */
   private static void drawDayTask() {
      TipDialog.drawLabeledBox(dayX - 1, dayY - 5 - TipDialog.getFrameHeight(9), 9, dayWidth + 2, "蓝钻贵族每日礼包", false);
      TipDialog.drawPanel9(5, dayX - 1, dayY - 5, dayWidth + 2, dayHeight + 7);
      int[] clipBounds = GraphicsFacade.getClipBounds();
      int fontHeight = GraphicsFacade.getFontHeight();
      short[] listBounds = ListWidget.getBounds("dayTask");
      GraphicsFacade.setFont(-1, 14);
      GraphicsFacade.setColor(16776960);
      String levelText = "您是蓝钻贵族：" + vipLevel + "级";
      GraphicsFacade.drawString(levelText, listBounds[0], listBounds[1] - fontHeight, 0);
      GraphicsFacade.useDefaultFont();
      int iconX = listBounds[0] + GraphicsFacade.stringWidth(levelText);
      int iconY = listBounds[1] - GraphicsFacade.getImageHeight(getIconPath()) - 5;
      drawVipIcon(iconX, iconY);
      GraphicsFacade.setClip(listBounds[0] - 3, listBounds[1] - 3, listBounds[2] + 20, listBounds[3]);
      int textX = listBounds[0] + 6;
      int itemCount = ListWidget.getCount("dayTask");
      GraphicsFacade.setColor(7265480);
      // bits 2, 4 and 8 mark the copper, grain and silver rows shown before the item rows
      int flags = 0;
      int fixedCount = 0;
      if (copperCount > 0) {
         flags |= 2;
         ++fixedCount;
      }

      if (grainCount > 0) {
         flags |= 4;
         ++fixedCount;
      }

      if (silverCount > 0) {
         flags |= 8;
         ++fixedCount;
      }

      // Each currency row consumes its bit in copper, grain, silver order; flags &= -3 clears bit
      // 2 because -3 is ~2, and likewise for -5 and -9. Once the bits are gone, row i shows item i
      // - fixedCount. Copper 0, grain 50, silver 10 gives rows 0 and 1 as grain and silver and row
      // 2 as newHandRows[0].
      for(int i = 0; i < itemCount; ++i) {
         short iconId = 0;
         String label = "";
         int num = 0;
         if (flags != 0) {
            if ((flags & 2) == 2) {
               iconId = ItemConfig.getIconId(83);
               label = "铜钱";
               num = copperCount;
               flags &= -3;
            } else if ((flags & 4) == 4) {
               iconId = ItemConfig.getIconId(54);
               label = "粮食";
               num = grainCount;
               flags &= -5;
            } else if ((flags & 8) == 8) {
               iconId = ItemConfig.getIconId(95);
               label = "白银";
               num = silverCount;
               flags &= -9;
            }
         } else {
            short[] reward = newHandRows[i - fixedCount];
            iconId = ItemConfig.getIconId(reward[0]);
            label = ItemConfig.getName(reward[0]);
            num = reward[1];
         }

         int rowY = listBounds[1] + ListWidget.getItemY("dayTask", i) - listBounds[4];
         if (rowY < listBounds[1] + listBounds[3] && rowY + rowHeight > listBounds[1]) {
            TipDialog.drawPanel9(5, listBounds[0], rowY, listBounds[2], rowHeight);
            int iconWidth = ResHub.getImageWidth(iconId, -1);
            int iconHeight = ResHub.getImageHeight(iconId, -1);
            int itemY = (rowHeight - iconHeight) / 2 + rowY;
            ResHub.drawRes(iconId, textX, itemY, 0);
            GraphicsFacade.drawString(label, textX + iconWidth + 5, itemY, 0);
            GraphicsFacade.drawString("数量：" + num, textX + iconWidth + 5, itemY + iconHeight - GraphicsFacade.getFontHeight(), 0);
            // The row highlight is drawn only while the first list has focus and the row is its
            // selected one.
            boolean selected = ListWidget.getSelected("dayTask") == i && dayTab == 0;
            if (selected) {
               TipDialog.drawPanel9(3, textX - 5, rowY - 2, listBounds[2], ListWidget.getItemHeight("dayTask", i) + 4);
            }
         }
      }

      ListWidget.drawScrollBar("dayTask", listBounds[0] + listBounds[2] + 3, listBounds[1], listBounds[3]);
      GraphicsFacade.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
      short[] nextBounds = ListWidget.getBounds("dayTask2");
      itemCount = ListWidget.getCount("dayTask2");
      GraphicsFacade.setFont(-1, 14);
      GraphicsFacade.setColor(16776960);
      GraphicsFacade.drawString("如果您升级到下一蓝钻贵族，您将获得这些奖励：", nextBounds[0], nextBounds[1] - fontHeight, 0);
      GraphicsFacade.useDefaultFont();
      GraphicsFacade.setClip(nextBounds[0] - 3, nextBounds[1] - 3, nextBounds[2] + 20, nextBounds[3]);
      textX = nextBounds[0] + 6;
      GraphicsFacade.setColor(7265480);
      flags = 0;
      fixedCount = 0;
      if (nextCopperCount > 0) {
         flags |= 2;
         ++fixedCount;
      }

      if (nextGrainCount > 0) {
         flags |= 4;
         ++fixedCount;
      }

      if (nextSilverCount > 0) {
         flags |= 8;
         ++fixedCount;
      }

      // Below MAX_LEVEL the next-level rows use the same bit scheme with the next-level counts and
      // dayRows2.
      if (vipLevel != MAX_LEVEL) {
         for(int t = 0; t < itemCount; ++t) {
            short iconId = 0;
            String label = "";
            int num = 0;
            if (flags != 0) {
               if ((flags & 2) == 2) {
                  iconId = ItemConfig.getIconId(83);
                  label = "铜钱";
                  num = nextCopperCount;
                  flags &= -3;
               } else if ((flags & 4) == 4) {
                  iconId = ItemConfig.getIconId(54);
                  label = "粮食";
                  num = nextGrainCount;
                  flags &= -5;
               } else if ((flags & 8) == 8) {
                  iconId = ItemConfig.getIconId(95);
                  label = "白银";
                  num = nextSilverCount;
                  flags &= -9;
               }
            } else {
               short[] row2 = dayRows2[t - fixedCount];
               iconId = ItemConfig.getIconId(row2[0]);
               label = ItemConfig.getName(row2[0]);
               num = row2[1];
            }

            int rowY = nextBounds[1] + ListWidget.getItemY("dayTask2", t) - nextBounds[4];
            if (rowY < nextBounds[1] + nextBounds[3] && rowY + rowHeight > nextBounds[1]) {
               TipDialog.drawPanel9(5, nextBounds[0], rowY, nextBounds[2], rowHeight);
               int iconWidth = ResHub.getImageWidth(iconId, -1);
               int iconHeight = ResHub.getImageHeight(iconId, -1);
               int itemY = (rowHeight - iconHeight) / 2 + rowY;
               ResHub.drawRes(iconId, textX, itemY, 0);
               GraphicsFacade.drawString(label, textX + iconWidth + 5, itemY, 0);
               GraphicsFacade.drawString("数量：" + num, textX + iconWidth + 5, itemY + iconHeight - GraphicsFacade.getFontHeight(), 0);
               boolean selected = ListWidget.getSelected("dayTask2") == t && dayTab == 1;
               if (selected) {
                  TipDialog.drawPanel9(3, textX - 5, rowY - 2, nextBounds[2], ListWidget.getItemHeight("dayTask2", t) + 4);
               }
            }
         }

         ListWidget.drawScrollBar("dayTask2", nextBounds[0] + nextBounds[2] + 3, nextBounds[1], nextBounds[3]);
      } else {
         TipDialog.drawPanel9(5, nextBounds[0], nextBounds[1], nextBounds[2], rowHeight);
         GraphicsFacade.drawString("恭喜！你已经是蓝钻最高等级！", nextBounds[0] + 5, nextBounds[1] + 5, 0);
      }

      GraphicsFacade.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
      // The button row is drawn focused when dayTab is 2.
      MenuManager.drawListFocused("dayTask", dayTab == 2);
      int buttonWidth = TextItemStore.getWidth("dayTaskconVip");
      int buttonHeight = TextItemStore.getHeight("dayTaskconVip");
      int payX = MenuManager.getLineX("dayTask", "dayTaskconVip");
      payX += (buttonWidth - GraphicsFacade.getImageWidth("vip/vipPay")) / 2;
      int payY = MenuManager.getLineY("dayTask", "dayTaskconVip") + (buttonHeight - GraphicsFacade.getImageHeight("vip/vipPay")) / 2;
      drawVipPay(payX, payY);
      // With the cursor on the continue button, a frame 6 pixels wider and 4 taller than the pay
      // image is drawn around it, shifted 2 pixels up and left.
      if (dayTab == 2 && MenuManager.getCursor("dayTask") == 1) {
         payX -= 2;
         payY -= 2;
         TipDialog.drawPanel9(3, payX, payY, GraphicsFacade.getImageWidth("vip/vipPay") + 6, GraphicsFacade.getImageHeight("vip/vipPay") + 4);
      }

      int returnY = MenuManager.getLineY("dayTask", "dayTaskreturn") - 5;
      TipDialog.drawCenteredIcon(dayX + 10, returnY, 10, dayWidth - 20, -1, false);
   }

   private static void clearHeader() {
   }

   private static int newHandStatus() {
      return newHandClaimed ? -1 : 0;
   }

   private static void clearFooter() {
   }

   private static void clearBody() {
   }

   private static int upgradeStatus() {
      return newHandClaimed ? -1 : 0;
   }

   private static void clearTail() {
   }

   /**
    * Enters state 3: shows the privilege text in a UiState prompt, sizes the panel from the
    * TipDialog layout, registers the scroll gauge "illu" for the text and adds continue and return
    * buttons. handleMembershipState and drawPayPrompt read what this sets up.
    */
   private static void showPrivilegePage() {
      state = 3;
      UiState.showPrompt("蓝钻会员享有如下特权：\n1、蓝钻专属称号；\n2、蓝钻属性加成（攻、防各+5%）；\n3、蓝钻专属每日礼包；\n4、蓝钻专属升级礼包；\n5、蓝钻刷黄经验加成10%；\n6、蓝钻资源产量加成15%；\n7、蓝钻每日可购买资源翻倍。\n", (short)-1, "蓝钻贵族特权页面", 1);
      UiState.panelWidth = (short)(TipDialog.layoutWidth - 10);
      UiState.panelHeight = (short)(TipDialog.layoutBottom - 15 - UiState.lineHeight);
      // The scroll range is the text's wrapped height at the panel width minus 20, plus one font
      // height of slack.
      int measuredHeight = TipDialog.measureWrappedHeight("蓝钻会员享有如下特权：\n1、蓝钻专属称号；\n2、蓝钻属性加成（攻、防各+5%）；\n3、蓝钻专属每日礼包；\n4、蓝钻专属升级礼包；\n5、蓝钻刷黄经验加成10%；\n6、蓝钻资源产量加成15%；\n7、蓝钻每日可购买资源翻倍。\n", UiState.panelWidth - 20) + UiState.fontHeight;
      GaugeRegistry.remove("illu");
      GaugeRegistry.register("illu", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), UiState.panelWidth, UiState.panelHeight});
      GaugeRegistry.setRange("illu", UiState.panelWidth, measuredHeight);
      MenuManager.removeList("illu", true);
      TextItemStore.addIconItem("illusure", 8, -1, -1, "续费蓝钻", UiState.iconSize);
      TextItemStore.addIconItem("illureturn", 8, 2547, 2547, "", UiState.rowHeight);
      // The two button lines are added only when addList returns 0; other return values leave the
      // list without buttons.
      if (MenuManager.addList("illu") == 0) {
         MenuManager.addPositionedLine("illu", "illusure", TipDialog.layoutX + 20, TipDialog.layoutY + TipDialog.layoutHeight - 5 - UiState.lineHeight);
         MenuManager.addPositionedLine("illu", "illureturn", TipDialog.layoutX + UiState.panelWidth - UiState.rowHeight, TipDialog.layoutY + TipDialog.layoutHeight - 5 - UiState.lineHeight);
      }
   }

   /**
    * Input handler for state 3: a confirm result of 1 opens recharge and closes, 0 closes, any
    * other value keeps the prompt open.
    */
   private static int handleMembershipState() {
      int confirm = UiState.pollConfirmInput();
      if (confirm == 1) {
          NetworkAdapter.openRecharge();
          return -1;
      }else if (confirm != 0) {
         return 0;
      } else {
         return -1;
      }
   }

   /**
    * Draws the prompt and the pay image on the continue line. iconPath is used only to center the
    * image vertically; for panelType 0, 1 and 2 it names the same image that drawVipPay or
    * drawVipYearPay then draws.
    */
   private static void drawPayPrompt() {
      UiState.drawPrompt();
      String iconPath = "vip/vipPay";
      if (panelType == 0) {
         iconPath = "vip/vipPay";
      } else {
         iconPath = "vip/vipPay1";
      }

      if (panelType == 2) {
         iconPath = "vip/vipYearPay1";
      }

      int iconX = TipDialog.layoutX + 5;
      int iconY = MenuManager.getLineY("illu", "illusure") + (TextItemStore.getHeight("illusure") - GraphicsFacade.getImageHeight(iconPath)) / 2;
      if (panelType == 2) {
         drawVipYearPay(iconX, iconY);
      } else {
         drawVipPay(iconX, iconY);
      }

      // The highlight frame is drawn once the prompt reports textReady 1 and the cursor is on the
      // continue button.
      if (UiState.textReady == 1 && MenuManager.getCursor("illu") == 0) {
         iconX -= 2;
         TipDialog.drawPanel9(3, iconX, iconY, GraphicsFacade.getImageWidth(iconPath) + 6, GraphicsFacade.getImageHeight(iconPath));
      }

   }

   /**
    * Lays out the upgrade gift panel in state 2 from claimIndex: two lists with the same rows, the
    * first showing the rewards and the second the doubled amounts drawn by drawUpgradePanel, plus
    * three buttons. Returns -1 while panelType is -1.
    */
   private static int openUpgradeGift() {
      if (panelType == -1) {
         return -1;
      } else {
         upgradeIndex = 1;
         upgradeClaimed = false;
         state = 2;
         upCopperCount = ItemConfig.getCopper(claimIndex);
         upGrainCount = ItemConfig.getGrain(claimIndex);
         upSilverCount = ItemConfig.getSilver(claimIndex);
         upRows = ItemConfig.getItems(claimIndex);
         rowHeight = ResHub.getImageHeight(2126, -1) + 4;
         upWidth = TipDialog.layoutWidth;
         int listHeight = rowHeight * 2 + 5;
         upHeight = TipDialog.layoutHeight;
         upX = (ScreenInfo.getWidth() - upWidth) / 2;
         upY = (ScreenInfo.getHeight() - upHeight) / 2;
         ListWidget.remove("dayTask");
         ListWidget.create("dayTask", new short[]{(short)(upX + 6), (short)(upY + 20), (short)(upWidth - 18), (short)listHeight});
         // Item rows are added before currency rows here, but all rows share one height, so only
         // the total count matters; drawUpgradePanel puts the currency rows first. Currency rows
         // are added only when upRows is not null.
         if (upRows != null) {
            for(int i = 0; i < upRows.length; ++i) {
               ListWidget.addRow("dayTask", rowHeight);
            }
         }

         if (upRows != null) {
            if (upCopperCount > 0) {
               ListWidget.addRow("dayTask", rowHeight);
            }

            if (upGrainCount > 0) {
               ListWidget.addRow("dayTask", rowHeight);
            }

            if (upSilverCount > 0) {
               ListWidget.addRow("dayTask", rowHeight);
            }
         }

         // The second list sits 25 pixels below the first list's bottom with the same height.
         ListWidget.remove("dayTask1");
         ListWidget.create("dayTask1", new short[]{(short)(upX + 6), (short)(upY + 20 + ListWidget.getBounds("dayTask")[3] + 25), (short)(upWidth - 18), (short)listHeight});
         if (upRows != null) {
            if (upCopperCount > 0) {
               ListWidget.addRow("dayTask1", rowHeight);
            }

            if (upGrainCount > 0) {
               ListWidget.addRow("dayTask1", rowHeight);
            }

            if (upSilverCount > 0) {
               ListWidget.addRow("dayTask1", rowHeight);
            }

            for(int i = 0; i < upRows.length; ++i) {
               ListWidget.addRow("dayTask1", rowHeight);
            }
         }

         MenuManager.removeList("dayTask", true);
         MenuManager.addList("dayTask");
         // The gain button is UiState.rowHeight wide and the other two UiState.iconSize wide; the
         // continue button is centered in the panel.
         int gainWidth = UiState.rowHeight;
         int buttonHeight = TipDialog.getFrameHeight(8);
         int buttonWidth = UiState.iconSize;
         int buttonX = upX + 5;
         int buttonY = upY + upHeight - buttonHeight;
         TextItemStore.addIconItem("dayTaskgain", 8, 2639, 2639, "", gainWidth);
         MenuManager.addPositionedLine("dayTask", "dayTaskgain", buttonX, buttonY);
         buttonX = upX + (upWidth - buttonWidth) / 2;
         TextItemStore.addIconItem("dayTaskconVip", 8, -1, 3616, "续费蓝钻", buttonWidth);
         MenuManager.addPositionedLine("dayTask", "dayTaskconVip", buttonX, buttonY);
         buttonX = upX + upWidth - buttonWidth - 5;
         TextItemStore.addIconItem("dayTaskreturn", 8, 2547, 2547, "返回", buttonWidth);
         MenuManager.addPositionedLine("dayTask", "dayTaskreturn", buttonX, buttonY);
         // step 2 is stored, the cursor starts on return and upTab 2 gives the button row focus.
         step = 2;
         MenuManager.setCursorToLine("dayTask", "dayTaskreturn");
         upTab = 2;
         return 0;
      }
   }

   /**
    * Input handler for state 2 with the same touch, key and focus handling as handleDayTaskClick,
    * over lists "dayTask" and "dayTask1" and focus upTab. Claims go through sendDayClaim and keep
    * the panel open until onUpgradeClaim sets upgradeClaimed, after which the next call returns
    * -1.
    */
   private static int handleUpgradeClick() {
      if (upgradeClaimed) {
         return -1;
      } else {
         short[] listBounds = ListWidget.getBounds("dayTask");
         short[] nextBounds = ListWidget.getBounds("dayTask1");
         if (ViewBridge.pressKey(1, listBounds[0], listBounds[1], listBounds[2], listBounds[3])) {
            ListWidget.update("dayTask", 2);
            return 0;
         } else if (ViewBridge.pressKey(1, nextBounds[0], nextBounds[1], nextBounds[2], nextBounds[3])) {
            ListWidget.update("dayTask1", 2);
            return 0;
         } else {
            boolean isCanClick = false;
            int timerState = TipDialog.checkTimer();
            if (timerState == 0) {
               if (ViewBridge.isKeyDown(262144)) {
                  ViewBridge.resetInput();
                  return -1;
               }

               if (ViewBridge.isKeyDown(131072)) {
                  sendDayClaim();
                  TipDialog.showWaiting("领取奖励中，请稍候...");
                  ViewBridge.resetInput();
                  return 0;
               }

               // Key bit 1 on the first button moves focus up to the second list without checking
               // whether it has rows.
               if (upTab == 2 && MenuManager.getCursor("dayTask") == 0 && ViewBridge.isKeyDown(1)) {
                  upTab = 1;
                  ViewBridge.resetInput();
               }

               String line = MenuManager.pollLine("dayTask", upTab == 2 ? 3 : 2);
               if (line.endsWith("0")) {
				  isCanClick = false;
			   } else if (line.endsWith("1")) {
				  upTab = 2;
				  isCanClick = false;
			   } else if (line.endsWith("2")) {
				  isCanClick = true;
				  ViewBridge.resetInput();
			   }


               // Reaching the first list's row count moves focus to the second list; -1 from the
               // second list moves it back to the first list.
               int listResult = ListWidget.update("dayTask", upTab == 0 ? 3 : 2);
               if (ListWidget.getCount("dayTask") != 0) {
                  int rowIndex;
                  if (listResult >= 10000) {
                     rowIndex = listResult - 10000;
                     upTab = 0;
                  } else if (listResult == ListWidget.getCount("dayTask")) {
                     rowIndex = ListWidget.getCount("dayTask") - 1;
                     upTab = 1;
                     ViewBridge.resetInput();
                  } else if (listResult == -1) {
                     ViewBridge.resetInput();
                  } else if (listResult <= -100) {
                     rowIndex = -listResult - 100;
                     upTab = 0;
                  }
               }

               int nextResult = ListWidget.update("dayTask1", upTab == 1 ? 3 : 2);
               if (ListWidget.getCount("dayTask") != 0) {
                  int rowIndex;
                  if (nextResult >= 10000) {
                     rowIndex = nextResult - 10000;
                     upTab = 1;
                  } else if (nextResult == ListWidget.getCount("dayTask1")) {
                     rowIndex = ListWidget.getCount("dayTask1") - 1;
                     upTab = 2;
                     ViewBridge.resetInput();
                  } else if (nextResult == -1) {
                     upTab = 0;
                     ViewBridge.resetInput();
                  } else if (nextResult <= -100) {
                     rowIndex = -nextResult - 100;
                     upTab = 1;
                  }
               }

            }
            
            // Buttons act only with the button row focused: cursor 0 claims and stays open, 1
            // opens recharge and closes, 2 closes.
            if ((timerState == 2 || isCanClick) && upTab != 0 && upTab != 1 && upTab == 2) {
               step = MenuManager.getCursor("dayTask");
               if (step == 0) {
                  sendDayClaim();
                  TipDialog.showWaiting("领取奖励中，请稍候...");
                  return 0;
               }

               if (step == 1) {
                   NetworkAdapter.openRecharge();
                   return -1;
               }

               if (step == 2) {
                  return -1;
               }
            }
            
            return 0;
         }
      }
   }

   /**
    * Draws the upgrade panel: the reward list as given, a separator, the same rewards doubled
    * under a second heading with the vip icon, then the buttons and the pay image.
    */
   private static void drawUpgradePanel() {
      TipDialog.drawPanel9(5, upX - 1, upY - 5, upWidth + 2, upHeight + 7);
      int[] clipBounds = GraphicsFacade.getClipBounds();
      int fh = GraphicsFacade.getFontHeight();
      short[] dayTaskListBounds = ListWidget.getBounds("dayTask");
      
      GraphicsFacade.setColor(16776960);
      GraphicsFacade.setFont(-1, 14);
      GraphicsFacade.drawString("恭喜您升级了，您将获得以下奖励：", dayTaskListBounds[0], dayTaskListBounds[1] - fh, 0);
      GraphicsFacade.useDefaultFont();
      
      GraphicsFacade.setClip(dayTaskListBounds[0] - 3, dayTaskListBounds[1] - 3, dayTaskListBounds[2] + 20, dayTaskListBounds[3]);
      int rowContentX = dayTaskListBounds[0] + 6;
      int listCount = ListWidget.getCount("dayTask");
      GraphicsFacade.setColor(7265480);
      short imageId = 0;
      String s = null;
      int flag = 0;
      int counter = 0;
      int pendingRewards = 0;
      
      if (upCopperCount > 0) {
    	  flag |= 2;
          counter++;
      }

      if (upGrainCount > 0) {
    	  flag |= 4;
    	  counter++;
      }

      if (upSilverCount > 0) {
    	  flag |= 8;
          counter++;
      }

      for(int index = 0; index < listCount; ++index) {
         // Currency rows follow the same bit order as drawDayTask, but pass 83, 54 and 913
         // straight to ResHub as image ids instead of going through ItemConfig.getIconId.
         if (flag != 0) {
        	 if ((flag & 2) == 2) {
                 imageId = 83;
                 pendingRewards = upCopperCount;
                 s = "铜钱";
                 flag &= -3;
              } else if ((flag & 4) == 4) {
                 imageId = 54;
                 pendingRewards = upGrainCount;
                 s = "粮食";
                 flag &= -5;
              } else if ((flag & 8) == 8) {
                 imageId = 913;
                 pendingRewards = upSilverCount;
                 s = "白银";
                 flag &= -9;
              }
       	 } else {
         	 short[] row = upRows[index - counter];
             imageId = ItemConfig.getIconId(row[0]);
             s = ItemConfig.getName(row[0]);
             pendingRewards = row[1];
         }

         int rowY = dayTaskListBounds[1] + ListWidget.getItemY("dayTask", index) - dayTaskListBounds[4];
         if (rowY < dayTaskListBounds[1] + dayTaskListBounds[3] && rowY + rowHeight > dayTaskListBounds[1]) {
            TipDialog.drawPanel9(5, dayTaskListBounds[0], rowY, dayTaskListBounds[2], rowHeight);
            int iw = ResHub.getImageWidth(imageId, -1);
            int ih = ResHub.getImageHeight(imageId, -1);
            int imageY = (rowHeight - ih) / 2 + rowY;
            ResHub.drawRes(imageId, rowContentX, imageY, 0);
            GraphicsFacade.drawString(s, rowContentX + iw + 5, imageY, 0);
            GraphicsFacade.drawString("数量：" + pendingRewards, rowContentX + iw + 5, imageY + ih - GraphicsFacade.getFontHeight(), 0);
            boolean selected = ListWidget.getSelected("dayTask") == index && upTab == 0;
            if (selected) {
               TipDialog.drawPanel9(3, rowContentX - 5, rowY - 2, dayTaskListBounds[2], ListWidget.getItemHeight("dayTask", index) + 4);
            }
         }
      }

      ListWidget.drawScrollBar("dayTask", dayTaskListBounds[0] + dayTaskListBounds[2] + 3, dayTaskListBounds[1], dayTaskListBounds[3]);
      GraphicsFacade.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
      // A separator is drawn along the bottom edge of the first list.
      TipDialog.drawCenteredIcon(upX + 10, dayTaskListBounds[1] + dayTaskListBounds[3], 10, dayTaskListBounds[2] - 5, -1, false);
      short[] bounds = ListWidget.getBounds("dayTask1");
      GraphicsFacade.setFont(-1, 14);
      GraphicsFacade.setColor(16776960);
      GraphicsFacade.drawString("蓝钻贵族将获得以下奖励：", bounds[0], bounds[1] - fh, 0);
      GraphicsFacade.useDefaultFont();
      // The vip icon goes 2 pixels right of the heading text, with its bottom 5 pixels above the
      // list's top.
      int iconX = bounds[0];
      iconX += GraphicsFacade.stringWidth("蓝钻贵族将获得以下奖励：");
      iconX += 2;
      int iconY = bounds[1];
      iconY -= GraphicsFacade.getImageHeight(getIconPath());
      iconY -= 5;
      drawVipIcon(iconX, iconY);
      GraphicsFacade.setClip(bounds[0] - 3, bounds[1] - 3, bounds[2] + 20, bounds[3]);
      rowContentX = bounds[0] + 6;
      listCount = ListWidget.getCount("dayTask1");
      GraphicsFacade.setColor(7265480);
      imageId = 0;
      s = null;
      flag = 0;
      counter = 0;
      pendingRewards = 0;
      
      if (upCopperCount > 0) {
   	  	flag |= 2;
   	  	counter++;
      }
      if (upGrainCount > 0) {
    	flag |= 4;
    	counter++;
      }
      if (upSilverCount > 0) {
  	    flag |= 8;
  	    counter++;
      }
      
      for(int index = 0; index < listCount; ++index) {
    	  if (flag != 0) {
         	 if ((flag & 2) == 2) {
                  imageId = 83;
                  pendingRewards = upCopperCount;
                  s = "铜钱";
                  flag &= -3;
               } else if ((flag & 4) == 4) {
                  imageId = 54;
                  pendingRewards = upGrainCount;
                  s = "粮食";
                  flag &= -5;
               } else if ((flag & 8) == 8) {
                  imageId = 913;
                  pendingRewards = upSilverCount;
                  s = "白银";
                  flag &= -9;
               }
        	 } else {
             	 short[] row = upRows[index - counter];
                 imageId = ItemConfig.getIconId(row[0]);
                 s = ItemConfig.getName(row[0]);
                 pendingRewards = row[1];
          }

    	 int rowY = bounds[1] + ListWidget.getItemY("dayTask1", index) - bounds[4];
         if (rowY < bounds[1] + bounds[3] && rowY + rowHeight > bounds[1]) {
            TipDialog.drawPanel9(5, bounds[0], rowY, bounds[2], rowHeight);
            int iw = ResHub.getImageWidth(imageId, -1);
            int ih = ResHub.getImageHeight(imageId, -1);
            int imageY = (rowHeight - ih) / 2 + rowY;
            ResHub.drawRes(imageId, rowContentX, imageY, 0);
            GraphicsFacade.drawString(s, rowContentX + iw + 5, imageY, 0);
            // The second list shows each quantity doubled, so 500 copper in the first list appears
            // as 1000 here.
            GraphicsFacade.drawString("数量：" + pendingRewards * 2, rowContentX + iw + 5, imageY + ih - GraphicsFacade.getFontHeight(), 0);
            boolean selected = ListWidget.getSelected("dayTask1") == index && upTab == 1;
            if (selected) {
               // The highlight for the focused second list uses the row's bounds without the inset
               // and padding the first list uses.
               TipDialog.drawPanel9(3, rowContentX, rowY, bounds[2], ListWidget.getItemHeight("dayTask1", index));
            }
         }
      }
      
      ListWidget.drawScrollBar("dayTask1", bounds[0] + bounds[2] + 3, bounds[1], bounds[3]);
      GraphicsFacade.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
      MenuManager.drawListFocused("dayTask", upTab == 2);
      int payX = MenuManager.getLineX("dayTask", "dayTaskconVip");
      int payY = MenuManager.getLineY("dayTask", "dayTaskconVip");
      String iconPath = "vip/vipPay";
      if (panelType == 0) {
         iconPath = "vip/vipPay";
      } else {
         iconPath = "vip/vipPay1";
      }

      if (panelType == 2) {
         iconPath = "vip/vipYearPay1";
      }
      payX += (TextItemStore.getWidth("dayTaskconVip") - GraphicsFacade.getImageWidth(iconPath)) / 2;
      payY += (TextItemStore.getHeight("dayTaskconVip") - GraphicsFacade.getImageHeight(iconPath)) / 2;
      if (panelType == 2) {
         drawVipYearPay(payX, payY);
      } else {
         drawVipPay(payX, payY);
      }

      if (upTab == 2 && MenuManager.getCursor("dayTask") == 1) {
         payX -= 2;
         TipDialog.drawPanel9(3, payX, payY, GraphicsFacade.getImageWidth(iconPath) + 6, GraphicsFacade.getImageHeight(iconPath));
      }

      int returnY = MenuManager.getLineY("dayTask", "dayTaskreturn") - 5;
      TipDialog.drawCenteredIcon(upX + 10, returnY, 10, upWidth - 20, -1, false);
   }

   /**
    * Positions the two corner icons and caches all images this class draws; draw and checkTouch
    * index iconNames and iconRects, so this has to run before them. Resetting infoState makes the
    * next updateTimers send sendVipOpen.
    */
   public static void init() {
      infoState = 0;
      iconNames = new String[]{"vip/levelUp", "vip/dayTaskIcon"};
      int[] dims = new int[]{2, 4};
      // Array.newInstance with dimensions {2, 4} yields a short[2][4]: one {x, y, width, height}
      // rectangle per icon name.
      iconRects = (short[][])((short[][])Array.newInstance(Short.TYPE, dims));
      // The icons end 155 pixels from the right edge, or 110 when Platform reports type 0.
      int x = ScreenInfo.getWidth() - 155;
      if (Platform.getType() == 0) {
         x = ScreenInfo.getWidth() - 110;
      }

      // Icons are placed right to left with a 3-pixel gap at y 30: on an 800-wide screen x starts
      // at 645, a 40-wide icon 1 sits at 602 and a 50-wide icon 0 at 549.
      for(int i = iconNames.length - 1; i >= 0; --i) {
         GraphicsFacade.cacheImageFile(iconNames[i]);
         int iw = GraphicsFacade.getImageWidth(iconNames[i]);
         int ih = GraphicsFacade.getImageHeight(iconNames[i]);
         x -= iw + 3;
         iconRects[i][0] = (short)x;
         iconRects[i][1] = (short)30;
         iconRects[i][2] = (short)iw;
         iconRects[i][3] = (short)ih;
      }

      GraphicsFacade.cacheImageFile("vip/dayTaskIcon");
      GraphicsFacade.cacheImageFile("vip/dayTaskIcon1");
      GraphicsFacade.cacheImageFile("vip/vipPay");
      GraphicsFacade.cacheImageFile("vip/vipPay1");
      GraphicsFacade.cacheImageFile("vip/vipYearPay");
      GraphicsFacade.cacheImageFile("vip/vipYearPay1");

      // Caches vipIcon1 to vipIcon6 for MAX_LEVEL 6, the names getIconPath builds from vipLevel.
      for(int i = 0; i < MAX_LEVEL; ++i) {
         GraphicsFacade.cacheImageFile("vip/vipIcon" + (i + 1));
      }

      GraphicsFacade.cacheImageFile("vip/vipIcon8_1");
   }

   public static void setMode(int mode) {
      VipGiftPanel.mode = mode;
   }

   /**
    * Draws "vip/vipPay1" for panelType 1 or 2 and "vip/vipPay" for every other type.
    */
   public static void drawVipPay(int x, int y) {
      GraphicsFacade.drawImage("vip/vipPay" + (panelType != 1 && panelType != 2 ? "" : "1"), x, y, 0, 0);
   }

   /**
    * Writes the timestamp as a long into the scratch buffer "data", takes the bytes before
    * releasing the buffer, and queues them under command 24579.
    */
   public static void sendTimestamp(long timestamp) {
      DataReader.begin("data");
      DataReader.writeLong("data", timestamp);
      byte[] data = DataReader.toBytes("data");
      DataReader.release("data");
      PacketQueue.add((short)24579, data);
   }

   /**
    * A status byte of 1 sets infoState 2, which stops updateTimers from resending; any other value
    * sets 0, so the next tick sends again.
    */
   public static void onCheckResult(String response) {
      byte code = DataReader.readByte(response);
      if (code == 1) {
         infoState = 2;
      } else {
         infoState = 0;
      }

   }

   /**
    * Flag 1 starts an upgrade check through sendRequestMode(0), flag 0 a daily refresh through
    * setSilentMode(0); both show the waiting prompt and enter state 4.
    */
   public static void loadVipInfo(int flag) {
      sendVipRequest(flag);
   }

   /**
    * Draws "vip/vipYearPay1" for panelType 2 and "vip/vipYearPay" otherwise.
    */
   public static void drawVipYearPay(int x, int y) {
      GraphicsFacade.drawImage("vip/vipYearPay" + (panelType == 2 ? "1" : ""), x, y, 0, 0);
   }

   public static void parseInfoList(String response) {
      parseInfo(response);
   }

   /**
    * Icons are shown and touchable only when the screen is wider than 320 pixels.
    */
   public static boolean isWideScreen() {
      return UiState.screenWidth > 320;
   }

   /**
    * Called per frame: it ticks the timers first, so they run even on narrow screens, then tests
    * the corner icons. Returns 0 when a touch landed on an icon and -1 otherwise.
    */
   public static int checkTouch() {
      updateTimers();
      if (!isWideScreen()) {
         return -1;
      } else {
         if (iconRects != null) {
            for(int i = 0; i < iconRects.length; ++i) {
               short[] rect = iconRects[i];
               if (ViewBridge.pressKey(1, rect[0], rect[1], rect[2], rect[3])) {
                  ViewBridge.resetInput();
                  // The level-up icon starts an upgrade check only while vipReady is set;
                  // otherwise the touch is consumed and -1 returned.
                  if (i == 0) {
                     if (vipReady) {
                        setMode(1);
                        loadVipInfo(1);
                        return 0;
                     }
                     return -1;
                  }

                  // The gift icon starts a refresh only after the first daily reply has set
                  // vipState; vipState 0 becomes 1 first. With vipState -1 the touch is consumed
                  // and nothing is sent.
                  if (i == 1 && vipState != -1) {
                     if (vipState == 0) {
                        vipState = 1;
                     }

                     setMode(1);
                     loadVipInfo(0);
                  }
                  return 0;
               }
            }
         }

         return -1;
      }
   }

   /**
    * Resets panelType so handleState waits for a fresh parseVipLevel. A code of -1 sends nothing
    * and makes handleState return -1, closing; other codes queue the info request behind a waiting
    * prompt. Both paths enter state 6.
    */
   public static void setPendingCode(int code) {
      panelType = -1;
      pendingCode = code;
      if (pendingCode != -1) {
         sendInfoRequest();
         TipDialog.showWaiting("信息加载中...");
         TipDialog.setTipOpen(false);
      }

      state = 6;
   }

   /**
    * Draws nothing when getIconPath has no path, that is for any panelType other than 1.
    */
   public static void drawVipIcon(int x, int y) {
      String icon = getIconPath();
      if (icon != "") {
         GraphicsFacade.drawImage(icon, x, y, 0, 0);
      }

   }

   /**
    * Reads in a fixed order: status byte, then on success a level byte, three longs for honor,
    * coin and food and the friend list; then the message and the info list. Reordering these reads
    * would misalign every field after it.
    */
   public static void onClaimResult(String response) {
      byte code = DataReader.readByte(response);
      if (code == 0) {
         Role.setLevel(DataReader.readByte(response));
         Role.setHonorPoint(DataReader.readLong(response));
         Role.setCoin(DataReader.readLong(response));
         Role.setFood(DataReader.readLong(response));
         FriendList.load(response);
      }

      String message = DataReader.readString(response);
      parseInfo(response);
      TipDialog.showPrompt(code == 0 ? "领取成功!\n" + message : message, 1);
   }

   /**
    * Draws the corner icons on wide screens; needs init to have filled iconNames and iconRects.
    */
   public static void draw() {
      if (isWideScreen()) {
         for(int i = 0; i < iconNames.length; ++i) {
            short[] rect = iconRects[i];
            String icon = iconNames[i];
            // The gift icon's image follows vipState: 2 and 3 select two variants, and any other
            // value gives no image.
            if (i == 1) {
               if (vipState == 2) {
                  icon = "vip/dayTaskIcon";
               } else if (vipState == 3) {
                  icon = "vip/dayTaskIcon1";
               } else {
                  icon = "";
               }
            }

            // The level-up icon is drawn only while vipReady is set, and image 6819 is centered
            // under it while pending is set.
            if (i != 0 || vipReady) {
               GraphicsFacade.drawImage(icon, rect[0], rect[1], 0, 0);
               if (i == 0 && pending) {
                  int iconX = rect[0] + (GraphicsFacade.getImageWidth(icon) - ResHub.getImageWidth(6819, -1)) / 2;
                  int iconY = rect[1] + GraphicsFacade.getImageHeight(icon);
                  ResHub.drawRes(6819, iconX, iconY, 0);
               }
            }
         }

      }
   }

   public static void setSilentMode(int flag) {
      // A background refresh waits while a request from the player is still loading (state 4).
      if (flag != 0 && silentFlag == 0 && state == 4) {
         return;
      }
      // The flag is stored before the request is queued so that onUpdateData sees whether this
      // reply should stay quiet.
      silentFlag = flag;
      PacketQueue.add((short)24592, new byte[]{0});
   }

   /**
    * Reply layout: status byte, then on 0 a kind byte. Kind 1 carries a reward id short, kind 2 a
    * check byte then a count and {level byte, id short when level is not -1} rows, any other kind
    * sets vipState 3. Failures show an error and close only when not silent, and a non-silent
    * success opens the panel through setPendingCode(0).
    */
   public static void onUpdateData(String response) {
      // Setting stage 1 makes tickDayTimer wait a full minute before the next silent refresh.
      stage = 1;
      byte code = DataReader.readByte(response);
      if (code == 0) {
         code = DataReader.readByte(response);
         if (code == 1) {
            // The first starter reply moves vipState from -1 to 0; later ones set 1.
            if (vipState == -1) {
               vipState = 0;
            } else {
               vipState = 1;
            }

            updateIndex = DataReader.readShort(response);
            if (updateIndex == -1) {
               if (silentFlag == 0) {
                  TipDialog.showConfirm("更新失败！");
                  setPendingCode(-1);
               }

               return;
            }

            TipDialog.setTipOpen(false);
         } else if (code == 2) {
            if (DataReader.readByte(response) == -1) {
               if (silentFlag == 0) {
                  TipDialog.showConfirm("更新失败！");
                  setPendingCode(-1);
               }

               return;
            }

            if (silentFlag == 0) {
               TipDialog.setTipOpen(false);
            }

            vipState = code;
            // The count is a signed byte, so at most 127 rows fit; a row with level -1 keeps id 0
            // from the fresh array.
            byte count = DataReader.readByte(response);
            dayRewardTable = new short[count][2];

            for(int i = 0; i < count; ++i) {
               byte flag = DataReader.readByte(response);
               if (flag != -1) {
                  short itemId = DataReader.readShort(response);
                  dayRewardTable[i][0] = (short)flag;
                  dayRewardTable[i][1] = (short)itemId;
               } else {
                  dayRewardTable[i][0] = -1;
               }
            }
         } else {
            vipState = 3;
         }

         if (silentFlag == 0) {
            setPendingCode(0);
         }
      } else {
         if (silentFlag == 0) {
            TipDialog.showConfirm("更新失败！");
            setPendingCode(-1);
         }
      }

   }

   /**
    * While waitTimer is not 1 and no gift is pending, sends a background upgrade check once 60
    * seconds have passed since lastCheck.
    */
   public static void tickTimer() {
      long now = GameFlow.serverClock();
      if (waitTimer != 1) {
         if (!pending && now - lastCheck >= 60000L) {
            lastCheck = now;
            sendRequestMode(1);
            lastTime = GameFlow.serverClock();
         }
      } else if (now - lastTime >= 90000L) {
         waitTimer = 0;
         lastTime = now;
      }

   }

   /**
    * A background request (mode not 0) does not overwrite a player's request (requestMode 0) that
    * is still loading in state 4, so the reply is still treated as the player's.
    */
   public static void sendRequestMode(int mode) {
      if (mode != 0 && requestMode == 0 && state == 4) {
         return;
      }
      requestMode = mode;
      PacketQueue.add((short)24596, new byte[]{0});
   }

   /**
    * Uses the same read order as onClaimResult. On success newHandClaimed makes the open starter
    * or daily panel close on its next input, and a silent refresh follows either way.
    */
   public static void onUpgradeResult(String response) {
      byte code = DataReader.readByte(response);
      if (code == 0) {
         Role.setLevel(DataReader.readByte(response));
         Role.setHonorPoint(DataReader.readLong(response));
         Role.setCoin(DataReader.readLong(response));
         Role.setFood(DataReader.readLong(response));
         FriendList.load(response);
      }

      String message = DataReader.readString(response);
      if (code == 0) {
         message = "领取成功!\n" + message;
         newHandClaimed = true;
      }

      TipDialog.showPrompt(message, 1);
      setSilentMode(1);
   }

   /**
    * While panelType is -1, sends one silent refresh and then waits 60 seconds before allowing
    * another.
    */
   public static void tickDayTimer() {
      if (stage == 0) {
         if (panelType == -1) {
            stage = 1;
            setSilentMode(1);
            dayTimer = GameFlow.serverClock();
         }
      } else if (stage == 1) {
         long now = GameFlow.serverClock();
         if (now - dayTimer >= 60000L) {
            stage = 0;
            dayTimer = now;
         }
      }

   }

   /**
    * The waiting prompt and state 4 are set after queuing, so dispatchState sees state 4 until a
    * reply moves on to state 6.
    */
   private static void sendVipRequest(int flag) {
      if (flag == 0) {
         setSilentMode(0);
      } else {
         sendRequestMode(0);
      }

      TipDialog.showWaiting("信息加载中...");
      state = 4;
   }

   /**
    * Any reply marks the level-up icon ready. A check byte of 0 means a gift is claimable, and the
    * player's own request opens it; otherwise the player is told the next level that qualifies.
    * Background replies only update pending and upgradeIndex.
    */
   public static void onUpgradeCheck(String response) {
      vipReady = true;
      waitTimer = 0;
      byte code = DataReader.readByte(response);
      if (code == -1) {
         if (requestMode == 0) {
            TipDialog.showConfirm("更新失败！");
            setPendingCode(-1);
         }

         pending = false;
      } else {
         if (DataReader.readByte(response) == 0) {
            pending = true;
            claimIndex = DataReader.readShort(response);
            if (claimIndex == -1) {
               pending = false;
               if (requestMode == 0) {
                  TipDialog.showConfirm("更新失败！");
                  setPendingCode(-1);
               }
            } else if (requestMode == 0) {
               TipDialog.setTipOpen(false);
               setPendingCode(1);
            } else {
               upgradeIndex = 0;
            }
         } else {
            pending = false;
            // At level 60 or more the icon is hidden and everything closes without a message.
            if (Role.getLevel() >= 60) {
               TipDialog.setTipOpen(false);
               vipReady = false;
               setPendingCode(-1);
               state = -1;
            } else if (requestMode == 0) {
               // Next multiple of ten above the level: level 23 leaves remainder 3, so 7 is added
               // to reach 30; level 30 leaves 0, which becomes 10, giving 40.
               int remainder = Role.getLevel() % 10;
               if (remainder == 0) {
                  remainder = 10;
               } else {
                  remainder = 10 - remainder;
               }

               TipDialog.showConfirm("您需要达到" + (remainder + Role.getLevel()) + "级才能领取");
               setPendingCode(-1);
               state = -1;
            }
         }
      }

   }

   /**
    * While a tip box is showing, input goes to its timeout and not to the panel. Returns -1 only
    * when dispatchState reports closing in mode 1.
    */
   public static int handleBack() {
      if (TipDialog.isTipShowing()) {
         TipDialog.pollTimeout();
      } else {
         if (mode == 1) {
            int result = dispatchState();
            if (result == -1) {
               return -1;
            }
         }
      }

      return 0;
   }

   /**
    * Uses the same read order as onClaimResult. Success marks the gift claimed and hides the
    * level-up icon and its badge; the prompt is shown and a silent refresh follows either way.
    */
   public static void onUpgradeClaim(String response) {
      byte code = DataReader.readByte(response);
      if (code == 0) {
         Role.setLevel(DataReader.readByte(response));
         Role.setHonorPoint(DataReader.readLong(response));
         Role.setCoin(DataReader.readLong(response));
         Role.setFood(DataReader.readLong(response));
         FriendList.load(response);
      }

      String message = DataReader.readString(response);
      if (code == 0) {
         message = "领取成功!\n" + message;
         upgradeClaimed = true;
         pending = false;
         vipReady = false;
      }

      TipDialog.showPrompt(message, 1);
      TipDialog.setTipOpen(true);
      setSilentMode(1);
   }

   /**
    * Writes the code as an int into the scratch buffer "data" and queues it under command 24576.
    */
   private static void sendCode(int code) {
      DataReader.begin("data");
      DataReader.writeInt("data", code);
      byte[] data = DataReader.toBytes("data");
      DataReader.release("data");
      PacketQueue.add((short)24576, data);
   }

   /**
    * The tip box is drawn after the panel so it appears on top.
    */
   public static void update() {
      if (mode == 1) {
         drawScreen();
      }

      if (TipDialog.isTipShowing()) {
         TipDialog.drawTipBox();
      }

   }

   /**
    * Two ints in this order; filling panelType lets handleState open the pending panel.
    */
   public static void parseVipLevel(String response) {
      panelType = DataReader.readInt(response);
      vipLevel = DataReader.readInt(response);
   }

   /**
    * Resends sendVipOpen every 60 seconds until onCheckResult confirms. The day and upgrade timers
    * are skipped when the channel id equals "txdtSG".
    */
   public static void updateTimers() {
      if (infoState == 0) {
         infoState = 1;
         sendVipOpen();
         infoTime = GameFlow.serverClock();
      } else if (infoState == 1) {
         long now = GameFlow.serverClock();
         if (now - infoTime >= 60000L) {
            infoState = 0;
            infoTime = now;
         }
      }

      if (!GameConfig.getChannelId().equals("txdtSG")) {
         tickDayTimer();
         tickTimer();
      }

   }

   /**
    * Replaces all four arrays with count records, each a long id followed by three strings; the
    * count is a signed byte.
    */
   private static void parseInfo(String response) {
      byte count = DataReader.readByte(response);
      infoIds = new long[count];
      infoTitles = new String[count];
      infoDescs = new String[count];
      infoExtras = new String[count];

      for(int i = 0; i < count; ++i) {
         infoIds[i] = DataReader.readLong(response);
         infoTitles[i] = DataReader.readString(response);
         infoDescs[i] = DataReader.readString(response);
         infoExtras[i] = DataReader.readString(response);
      }

   }

   /**
    * Queues command 24594 with a single zero byte; onUpgradeResult reads what comes back from the
    * claim.
    */
   public static void sendNewHandClaim() {
      PacketQueue.add((short)24594, new byte[]{0});
   }

   /**
    * Queues command 24598 with a single zero byte.
    */
   public static void sendDayClaim() {
      PacketQueue.add((short)24598, new byte[]{0});
   }

   /**
    * Marks the request as sent before queuing the user name under command 24581.
    */
   public static void sendVipOpen() {
      infoState = 1;
      DataReader.begin("data");
      DataReader.writeString("data", NetworkAdapter.userName);
      byte[] data = DataReader.toBytes("data");
      DataReader.release("data");
      PacketQueue.add((short)24581, data);
   }

   public static void sendInfoRequest() {
      PacketQueue.add((short)24600, new byte[0]);
   }

   /**
    * States 0 to 3 go to their panel input handlers, 6 to handleState, and 4 and -1 return -1;
    * unknown states return 0.
    */
   public static int dispatchState() {
      return state != -1 ? (state == 4 ? noPending() : (state == 6 ? handleState() : (state == 0 ? handleNewHandClick() : (state == 1 ? handleDayTaskClick() : (state == 2 ? handleUpgradeClick() : (state == 3 ? handleMembershipState() : 0)))))) : -1;
   }

   /**
    * State 4 and 6 hooks run first; then the panel for states 0 to 3 is drawn.
    */
   public static void drawScreen() {
      if (state == 4) {
         onPanelEnter();
      } else if (state == 6) {
         refreshPanel();
      }

      if (state == 0) {
         drawNewHand();
      } else if (state == 1) {
         drawDayTask();
      } else if (state == 2) {
         drawUpgradePanel();
      } else if (state == 3) {
         drawPayPrompt();
      }

   }

   /**
    * Only panelType 1 has an icon, named by level: vipLevel 3 gives "vip/vipIcon3".
    */
   private static String getIconPath() {
      return panelType == 1 ? "vip/vipIcon" + vipLevel : "";
   }

   static void resetView() {
   }

   static int idleState() {
      return 0;
   }

   static void onIdle() {
   }

   static void stopPlay() {
   }

   static int idleCode() {
      return 0;
   }

   static void onBackPress() {
   }

   private static int noPending() {
      return -1;
   }

   private static void onPanelEnter() {
   }

   /**
    * Waits while pendingCode is set and checkTimer does not report 200. Returns 0 and keeps
    * polling while panelType is -1, and -1 for type -2 or when the chosen open method fails.
    */
   private static int handleState() {
      if (pendingCode != -1 && TipDialog.checkTimer() != 200) {
         int type = panelType;
         if (type == -2) {
            return -1;
         }

         if (type != -1) {
            panelType = type;
            if (pendingCode == 0) {
               if (panelType == 0) {
                  showPrivilegePage();
               } else if (vipState == 0 || vipState == 1) {
                  if (showNewHandVip() == -1) {
                     return -1;
                  }
               } else if (vipState == 2) {
                  if (openDayTask() == -1) {
                     return -1;
                  }
               } else if (vipState == 3) {
                  showPrivilegePage();
               }
            } else if (openUpgradeGift() == -1) {
               return -1;
            }
         }

         return 0;
      }

      return -1;
   }

   /**
    * In state 6 only the tip box, which carries the waiting prompt, is drawn.
    */
   private static void refreshPanel() {
      TipDialog.drawTipBox();
   }
}
