package unnamed;
import valneRen.game.RoleManager;

public class CityRequest {
  static int fiefId;
  static boolean waiting;
  static final short DEFAULT_ICON = 1622;
  public static int selection;
  static int woundState;
  static int garrisonState;
  static final int MODE_ZERO = 0;
  static byte pageIndex;
  static final byte STATE_FIRST = 0;
  static final byte STATE_SECOND = 1;
  static final byte STATE_THIRD = 2;
  static final byte STATE_FOURTH = 3;
  static final byte STATE_FIFTH = 4;
  static final byte STATE_SIXTH = 5;
  static final byte STATE_SEVENTH = 6;
  static final byte STATE_EIGHTH = 7;
  static final byte STATE_NINTH = 8;
  static short[] rowValues;
  static short[] rowLimits;
  static short[] rowCosts;
  static final String BUILD_CHECK = "buildcheck";
  static byte buildFlag;
  public static int resultCode;
  static final int MODE_ONE = 1;
  static byte[] techFlags;
  static byte[] techLevels;
  static byte techCursor;
  static int currentState;
  static int phase2;
  static String command;
  static byte[] soldierTypes;
  static final int MODE_THREE = 3;
  static int maxCount;
  static int count;
  static short[] buyRect;
  static int dialogY;
  static String inputText;
  static boolean netBuying;
  static byte buyCurrency;
  static byte useState;
  static int buyState;
  static long[] itemIds2;
  static int[] itemCounts;
  static short[] goldPrices;
  static short[] silverPrices;
  static int bulkCount;
  static int confirmId;
  static short[] cityEntries;
  static String[] itemNames;
  static int epValue;
  public static int itemId;
  static final int MODE_FOUR = 4;
  static final int MODE_SIX = 6;
  static final int MODE_SEVEN = 7;
  static final int fontHeight = GraphicsFacade.getFontHeight();
  static final int screenWidth = ScreenInfo.getWidth();
  static final int screenHeight = ScreenInfo.getHeight();
  static final int lineHeight = GraphicsFacade.getFontHeight();
  static int marginX = screenWidth * 5 / 240;
  static int marginY = screenHeight * 5 / 320;
  static int panelWidth = 0;
  static int panelHeight = 0;
  static int bottomHeight = 0;
  static int buttonHeight = TipDialog.getFrameHeight(8);
  static int buttonWidth = marginX * 2 + 40;
  static int menuWidth = marginX * 2 + 60;
  /**
   * -1 until a city key is assigned.
   */
  static long cityKey = -1L;
  public static int playerSlot = 0;
  static int lastIndex = -1;
  static String[] buttonNames = {"prop_popup_buy", "prop_popup_use", "prop_popup_return", "small_button_sure",
          "small_button_buy", "small_button_cancel", "big_button_surebuy", "small_button_recharge",
          "small_button_return", "prop_popup_somesue"};
  static int returnState = 0;
  static int entryIndex = 0;
  static byte confirmPhase = 0;
  static boolean choosingType = false;

  /**
   * Builds the buy-quantity screen: the input line, the buy, currency and return buttons, the
   * slider rectangle and a scroll window for the item text.
   */
  static void layoutBuyAdjust() {
	String itemAdjust[] = new String[4];
	itemAdjust[0] = "buyadjust_inputadjust";
	itemAdjust[1] = "buyadjust_adjustbuy";
	itemAdjust[2] = "buyadjust_adjustcharge";
	itemAdjust[3] = "buyadjust_adjustreturn";
	panelWidth = TipDialog.layoutWidth - 10;
	panelHeight = TipDialog.layoutBottom - buttonHeight - 15;
	int containerWidth2 = panelWidth * 3 / 4;
	int backIconH = ResHub.getImageHeight(1893, 0) * 3;
	String topicStr = TextRes.get(862, "di_道具说明", (String[][]) null) + "\n" + ItemNames.getItemDesc(itemId) + ItemNames.getItemExtra(itemId);
	int textHeight = TipDialog.measureWrappedHeight(topicStr, panelWidth - 20) + lineHeight;
	int textHeght3 = ResHub.getImageHeight(TipDialog.resolveIcon(ItemNames.getItemIcon(itemId), 0), 0);
	int height6;
	// The icon row takes the icon height or two text lines, whichever is taller; drawBuyAdjust
	// uses the same rule, so the scroll range matches what is drawn.
	if (textHeght3 > lineHeight * 2) {
		height6 = textHeight + textHeght3;
	} else {
		height6 = textHeight + lineHeight * 2;
	}
	int height6Temp = lineHeight * 3 + 5;
	height6 = height6 + height6Temp;
	bottomHeight = backIconH + 25 + 10;
	int startY = TipDialog.layoutCenterY + 5;
	startY = startY + panelHeight - bottomHeight;
	int adStrwidth = GraphicsFacade.stringWidth(TextRes.get(863, "di_购买数", (String[][]) null));
	MenuManager.removeList("buyadjust", true);
	TextItemStore.addIconItem(itemAdjust[0], 11, -1, -1, "", panelWidth / 2);
	TextItemStore.addIconItem(itemAdjust[1], 8, 2557, 2557, TextRes.get(2232, "di_购买", (String[][]) null), buttonWidth);
	TextItemStore.addIconItem(itemAdjust[2], 8, 2560, 2560, "", buttonWidth);
	TextItemStore.addIconItem(itemAdjust[3], 8, 2547, 2547, "", buttonWidth);
	// Line positions are set only when addList returns 0.
	if (MenuManager.addList("buyadjust") == 0) {
		int yy = TipDialog.layoutY + TipDialog.layoutHeight - buttonHeight - 5;
		int row = panelWidth / 2 + adStrwidth;
		int xx = (screenWidth - row) / 2 + adStrwidth;
		int yy2 = startY + 5;
		int adjustY = (25 - TipDialog.getFrameHeight(11)) / 2;
		// Lines are added in the order input, adjustcharge, adjustbuy, adjustreturn. Cursor
		// indices in updateBuyAdjust depend on this order, so keep the two in step.
		MenuManager.addPositionedLine("buyadjust", itemAdjust[0], xx, yy2 + adjustY);
		MenuManager.addPositionedLine("buyadjust", itemAdjust[2], TipDialog.layoutX + 5, yy);
		xx = (screenWidth - buttonWidth) / 2;
		MenuManager.addPositionedLine("buyadjust", itemAdjust[1], xx, yy);
		MenuManager.addPositionedLine("buyadjust", itemAdjust[3], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, yy);
	}
	MenuManager.setCursor("buyadjust", 1);
	// buyRect holds x, y, width and height, centred at three quarters of the panel width. Example:
	// panel 220 on a 240-wide screen gives width 165 and x 37.
	buyRect = new short[4];
	buyRect[0] = ((short) ((screenWidth - containerWidth2) / 2));
	buyRect[1] = ((short) (startY + 30));
	buyRect[2] = ((short) containerWidth2);
	buyRect[3] = ((short) backIconH);
	// The old window is removed before registering, so laying out again does not leave a second
	// one.
	GaugeRegistry.remove("buyadjust");
	int explainY = TipDialog.layoutX + 10;
	int explainY2 = TipDialog.layoutCenterY + 10;
	int eX = panelWidth;
	int eY2 = panelHeight - bottomHeight;
	eY2 -= 10;
	GaugeRegistry.register("buyadjust", new short[]{((short) explainY), ((short) explainY2), ((short) eX), ((short) eY2)});
	GaugeRegistry.setRange("buyadjust", panelWidth - 10, height6);
	choosingType = false;
  }
  
  /**
   * Sets maxCount to the larger of the counts the gold and silver balances can pay for, capped by
   * positive stock and by 100. Example: 950 gold at 100 gives 9, 3000 silver at 200 gives 15, so
   * 15; stock 12 lowers it to 12.
   */
  public static void computeMaxCount()
  {
    long i2 = 0L;
    long i1;
    // A zero gold price would divide by zero, so that side counts as 0. Silver is used only when
    // its price is above zero.
    if (goldPrices[0] != 0) {
      i1 = AccountSettings.getLastSyncTime() / goldPrices[0];
    } else {
      i1 = 0L;
    }
    if (silverPrices[0] > 0) {
      i2 = AccountSettings.getLastCheckTime() / silverPrices[0];
    }
    maxCount = (int) (i1 <= i2 ? i2 : i1);
    // Stock of zero or below puts no cap on the count; drawBuyAdjust shows negative stock as
    // unlimited.
    if ((itemCounts[0] > 0) && (itemCounts[0] < maxCount)) {
      maxCount = itemCounts[0];
    }
    confirmPhase = 1;
	
    // If nothing is affordable the count starts at 0, otherwise at 1.
    if (maxCount < 1) {
      count = 0;
    } else {
      if (maxCount >= 100) {
        maxCount = 100;
      }
      count = 1;
    }
  }
  
  static int updateBuyAdjust()
  {
    if (!choosingType)
    {
      String a1 = ViewBridge.getViewText("buyadjust");
      // The typed text is taken only when it is non-empty, numeric and differs from the current
      // count. It is clamped to 1..100, and a notice is shown when it goes above 100.
      if ((!a1.equals("")) && (!a1.equals("" + count)) && (ScreenInfo.isNumeric(a1)))
      {
        inputText = a1;
        long l1 = ScreenInfo.parseLong(a1);
		
        if (l1 < 1L) {
          count = 1;
        } else if (l1 > 100L) {
          count = ((int)100L);
          TipDialog.showConfirm(TextRes.get(864, "di_提示同一道具", (String[][])null));
        } else {
          count = ((int)l1);
        }
        ViewBridge.removeView("buyadjust");
      }
      // A press inside the slider row goes to the slider branch below. All key and list handling
      // is skipped for that frame.
      if ((!ViewBridge.pressKey(1, TipDialog.layoutX + 5, buyRect[1], panelWidth, buyRect[3])) && (!ViewBridge.pressKey(8, TipDialog.layoutX + 5, buyRect[1], panelWidth, buyRect[3])))
      {
        if (ViewBridge.isKeyDown(131072)) {
          TipDialog.markTimer();
          MenuManager.setCursor("buyadjust", 1);
          ViewBridge.resetInput();
        } else if (ViewBridge.isKeyDown(262144)) {
          TipDialog.markTimer();
          MenuManager.setCursor("buyadjust", MenuManager.findFreeLine("buyadjust") - 1);
          ViewBridge.resetInput();
        } else {
          if ((ViewBridge.isKeyDown(4)) || (ViewBridge.isKeyPressed(4)))
          {
            // Keys step the count between 1 and maxCount.
            if (count > 1) {
              count -= 1;
            }
          }
          else if (((ViewBridge.isKeyDown(8)) || (ViewBridge.isKeyPressed(8))) && 
            (count < maxCount)) {
            count += 1;
          }
          int downLimit = 0;
          // the description window can scroll only when its content is taller than its view
          if ((GaugeRegistry.getValues("buyadjust")[7] > GaugeRegistry.getValues("buyadjust")[3]))
          {
            downLimit = 1;
          }
          else {
            downLimit = 0;
          }
          // Mode 3 is passed while confirmPhase is 0 and 2 otherwise, the reverse of the pollLine
          // call below. A result of 2 gives the focus back to the button list.
          if (GaugeRegistry.handleInput("buyadjust", confirmPhase == 0 ? 3 : 2) == 2)
          {
            confirmPhase = 1;
          }
          // A window that cannot scroll never keeps the focus, so confirmPhase is forced back to
          // 1.
          if (downLimit == 0) {
            confirmPhase = 1;
          }
          // From the input line, this key moves the focus into the scrollable window. The early
          // return keeps the same press from also reaching pollLine.
          if ((confirmPhase == 1) && (MenuManager.getCursor("buyadjust") == 0) && (ViewBridge.isKeyDown(1)) && (downLimit != 0))
          {
            confirmPhase = 0;
            ViewBridge.resetInput();
            return -1;
          }
          String a3 = MenuManager.pollLine("buyadjust", confirmPhase == 1 ? 3 : 2);
          // A name ending in "2" means the line was activated; one ending in "1" only sets
          // confirmPhase to 1.
          if (a3.endsWith("2"))
          {
            confirmPhase = 1;
            byte b1 = MenuManager.getCursor("buyadjust");
		  
            // Cursor indices follow the order the lines were added in layoutBuyAdjust
            // (inputadjust, adjustcharge, adjustbuy, adjustreturn), not the itemAdjust array
            // order. So 1 opens the currency menu and 2 returns 2 to the caller.
            if (b1 == 0)
            {
              UiState.dragging = true;
              ViewBridge.showView("buyadjust", TextRes.get(865, "di_标题购买数量", (String[][])null), "" + count, 0, 0, 10, 1, false);
            }
            else if (b1 == 1)
            {
              choosingType = true;
              openBuyTypeDialog();
            }
            else
            {
              if (b1 == 2) {
                return 2;
              }
              if (b1 == 3) {
                MenuManager.removeList("buyadjust", true);
                return 0;
              }
            }
          }
          else if (a3.endsWith("1"))
          {
            confirmPhase = 1;
          }
        }
      }
      else
      {
        // pointer on the slider: the count follows the horizontal position
        int c = ViewBridge.getFirstState() - buyRect[0];
        if ((c > 0) && (c < buyRect[2]))
        {
          count = (c * maxCount / buyRect[2]);
        }
        else if (c <= 0) {
          count = 0;
        } else if (c >= buyRect[2]) {
          count = maxCount;
        }
      }
    }
    else if (choosingType)
    {
      // While the currency menu is open, its result of 0 closes it and 1 (request sent) is passed
      // on to the caller.
      int c = updateBuyType();
      if (c == 0) {
        choosingType = false;
      } else if (c == 1) {
        return 1;
      }
    }
	
    return -1;
  }
  
  static void drawBuyAdjust()
  {
  	UiState.drawCaptionCode((short) 2560);
	// Slider fill percent, 0..100; with no affordable count the bar is shown full. Example: count
	// 3 of 12 gives 25.
	int value = 100;
    if (maxCount <= 0) {
      value = 100;
    }
    else
    {
      value = count * 100 / maxCount;
      if (value > 100) {
        value = 100;
      }
    }
    
    int iconH = ResHub.getImageHeight(1893, 0);
    int iconW = ResHub.getImageWidth(1893, 0);
    
    int startX = TipDialog.layoutX + 5;
    int rectY = TipDialog.layoutCenterY + 5;
    TipDialog.drawPanel9(5, startX, rectY, panelWidth, panelHeight);
    
    int scrollHeight = panelHeight - bottomHeight - 5;
	GaugeRegistry.draw("buyadjust", panelWidth + startX - 10, rectY + 3, scrollHeight - 6);
    
	// The clip is saved and restored around the scrolled content so the item text cannot draw over
	// the bottom bar and buttons.
	int aClipRect[] = GraphicsFacade.getClipBounds();
    GraphicsFacade.fillRect(startX, rectY + 5 - 3, panelWidth, scrollHeight);
	// The content is shifted up by the window's scroll offset.
	rectY -= GaugeRegistry.getValues("buyadjust")[5];
    startX += 5;
    rectY += 5;
    short icon = TipDialog.resolveIcon(ItemNames.getItemIcon(itemId), 0);
    int a4 = ResHub.getImageHeight(icon, 0);
    int a5 = ResHub.getImageWidth(icon, 0);
	ResHub.drawRes(icon, startX, rectY, 0);
    TipDialog.drawTextLine(ItemNames.getItemName(itemId), startX + a5 + 5, rectY, 0, 8321219);
    String a6 = "" + itemCounts[0];
    if (itemCounts[0] < 0) {
      a6 = TextRes.get(866, "di_无限量", (String[][])null);
    }
    TipDialog.drawTextLine(TextRes.get(867, "di_库存", (String[][])null) + a6, startX + a5 + 5, lineHeight + rectY, 0, 8321219);
    if (a4 > lineHeight * 2) {
      rectY += a4;
    } else {
      rectY += lineHeight * 2;
    }
    rectY += 5;
    
    drawResourceBar(startX, rectY);
    rectY = dialogY;
    rectY += lineHeight;
    String text = TextRes.get(862, "di_道具说明", (String[][])null);
    text = text + "\n" + ItemNames.getItemDesc(itemId) + ItemNames.getItemExtra(itemId);
	GraphicsFacade.setColor(3328089);
    GraphicsFacade.drawWrappedTextEndY(text, startX, rectY, startX, TipDialog.layoutCenterY + 5, panelWidth - 20, scrollHeight);
    GraphicsFacade.fillRect(aClipRect[0], aClipRect[1], aClipRect[2], aClipRect[3]);
    
    rectY = TipDialog.layoutCenterY + 5;
    rectY = rectY + panelHeight - bottomHeight;
    
    TipDialog.drawLabeledBox(startX, rectY - 5, 10, panelWidth - 10, "", false);
    startX = MenuManager.getLineX("buyadjust", "buyadjust_inputadjust");
    TipDialog.drawTextLine(TextRes.get(863, "di_购买数", (String[][])null) + ":", startX - GraphicsFacade.stringWidth(TextRes.get(863, "di_购买数", (String[][])null) + ":"), rectY + 5, 0, 3381657);
    
	TipDialog.drawProgressBar(buyRect[0], buyRect[1] + buyRect[3] / 3, buyRect[2], value, 2);
	// The thumb is centred on the fill end. Example: x 37, width 165, 40 percent and thumb width
	// 20 put it at 37 + 66 - 10 = 93.
	ResHub.drawRes(1893, buyRect[0] + buyRect[2] * value / 100 - iconW / 2, buyRect[1] + (buyRect[3] - iconH) / 2 - 3, 0);
    TextItemStore.setIcon("buyadjust_inputadjust", "" + count);
    
    MenuManager.drawList("buyadjust", confirmPhase == 1, true);
    // The currency menu is drawn last so it sits above the quantity screen.
    if (choosingType) {
      closeBuyType();
    }
  }
  
  public static void openBuyTypeDialog()
  {
    String[] a1 = new String[3];
    a1[0] = "buytype_gold";
    a1[1] = "buytype_silver";
    a1[2] = "buytype_Return";
    short[] a2 = new short[3];
    a2[0] = 2874;
    a2[1] = 2853;
    a2[2] = 2547;
    MenuManager.removeList("buytype", true);
    for (int index1 = 0; index1 < a1.length; index1++) {
      TextItemStore.addIconItem(a1[index1], 7, a2[index1], a2[index1], "", menuWidth);
    }
    int a4 = TipDialog.getFrameHeight(7) * 3 + 10;
	// The menu is three rows high plus 10, centred on the screen.
	int a5 = MenuManager.addMenu("buytype", (screenWidth - menuWidth) / 2, (screenHeight - a4) / 2, menuWidth, a4);
    if (a5 == 0) {
      for (int index2 = 0; index2 < a1.length; index2++) {
        // the silver entry is offered only when a silver price is set
        if ((silverPrices[0] > 0) || (index2 != 1)) {
          MenuManager.addLine("buytype", a1[index2]);
        }
      }
    }
    // Each opening starts at the menu, not at a pending confirmation, with gold as the default
    // currency.
    netBuying = false;
    buyCurrency = 0;
  }
  
  /**
   * Returns -1 while waiting, 0 to go back to the quantity screen, and 1 after the purchase
   * request is sent.
   */
  public static int updateBuyType()
  {
    if (netBuying)
    {
      // A poll result of 0 sends the purchase with the chosen currency and 1 backs out; any other
      // value keeps waiting.
      int a1 = TipDialog.pollTimeout();
      if (a1 == 0)
      {
      	setRemoveFlag(0);
        sendBuyMallGood(itemIds2[0], count, buyCurrency);
        TipDialog.showWaiting(TextRes.get(874, "di_联网购买道具", (String[][])null));
        return 1;
      }
      if (a1 == 1) {
        return 0;
      }
    }
    else
    {
      String a3 = MenuManager.pollLine("buytype", 3);
      if (a3.endsWith("2"))
      {
        String a2 = a3.substring(0, a3.length() - 1);
        if (a2.equals("buytype_gold"))
        {
          // The total is the count times the unit price. Example: 5 at 120 is 600, checked against
          // the amount used for gold prices in computeMaxCount.
          if (AccountSettings.getLastSyncTime() < count * goldPrices[0])
          {
            TipDialog.showConfirm(TextRes.get(2098, "di_黄金不足", (String[][])null));
            return 0;
          }
          // netBuying is set before showing the choice, so the next calls poll that choice instead
          // of the menu.
          netBuying = true;
          buyCurrency = 0;
          TipDialog.showPrompt(TextRes.get(875, "re_提示购买总价", new String[][] { { "数量", "" + count }, { "道具名", "" + ItemNames.getItemName(itemId) }, { "数量1", "" + count * goldPrices[0] } }), 0);
        }
        else if (a2.equals("buytype_silver"))
        {
          if (AccountSettings.getLastCheckTime() < count * silverPrices[0])
          {
            TipDialog.showConfirm(TextRes.get(876, "di_提示白银不足", (String[][])null));
            return 0;
          }
          netBuying = true;
          buyCurrency = 1;
          TipDialog.showPrompt(TextRes.get(877, "re_购买总价1", new String[][] { { "数量", "" + count }, { "道具名", "" + ItemNames.getItemName(itemId) }, { "数量1", "" + count * silverPrices[0] } }), 0);
        }
        else if (a2.equals("buytype_Return"))
        {
          MenuManager.removeList("buytype", true);
          return 0;
        }
      }
    }
    return -1;
  }
  
  /**
   * Draws the tip box while a purchase awaits confirmation. Otherwise it draws the currency menu
   * in a frame 5 pixels wider on each side.
   */
  public static void closeBuyType()
  {
    if (netBuying)
    {
      TipDialog.drawTipBox();
    }
    else
    {
      TipDialog.drawPanel9(4, MenuManager.getBounds("buytype")[0] - 5, MenuManager.getBounds("buytype")[1] - 5, MenuManager.getBounds("buytype")[2] + 10, MenuManager.getBounds("buytype")[3] + 10);
      MenuManager.drawList("buytype", true, false);
    }
  }
  
  /**
   * Builds the confirm and return buttons. The panel height leaves room for two button rows and
   * three vertical margins.
   */
  static void layoutItemUse()
  {
    marginX = screenWidth * 5 / 240;
    marginY = screenHeight * 5 / 320;
    int height = (TipDialog.getFrameHeight(8) + marginY) * 2;
    MenuManager.removeList("propuse", true);
    TextItemStore.addIconItem(buttonNames[3], 8, 2570, 2570, "", buttonWidth);
    TextItemStore.addIconItem(buttonNames[8], 8, 2547, 2547, "", buttonWidth);
    
    int containteWidght0 = TipDialog.layoutX + 5;
    int containlistHeight = TipDialog.layoutY + TipDialog.layoutHeight - 5;
    containlistHeight -= buttonHeight;
    if (MenuManager.addList("propuse") == 0)
    {
      MenuManager.addPositionedLine("propuse", buttonNames[3], containteWidght0, containlistHeight);
      containteWidght0 = TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth;
      MenuManager.addPositionedLine("propuse", buttonNames[8], containteWidght0, containlistHeight);
    }
    panelWidth = TipDialog.layoutWidth - marginX * 2;
	panelHeight = TipDialog.layoutY + TipDialog.layoutHeight - TipDialog.layoutCenterY;
    panelHeight = panelHeight - marginY * 3;
    panelHeight = panelHeight - height;
    useState = 0;
  }
  
  /**
   * Cursor 0 sends the request chosen by confirmId and returns 0 or 1 to the caller. Cursor 1 goes
   * back to returnState and lays that screen out again.
   */
  static int updateItemUse()
  {
    if (ViewBridge.isKeyDown(131072))
    {
      TipDialog.markTimer();
      MenuManager.setCursor("propuse", 0);
      
      ViewBridge.resetInput();
    } else if (ViewBridge.isKeyDown(262144)) {
      TipDialog.markTimer();
      MenuManager.setCursor("propuse", 1);
      ViewBridge.resetInput();
    }
    String a1 = MenuManager.pollLine("propuse", 3);
    if (a1.endsWith("2"))
    {
      byte b = MenuManager.getCursor("propuse");
      if (b == 0)
      {
        // Each branch shows a waiting message and sends its request using the entry at entryIndex.
        if (confirmId == 4616)
        {
          TipDialog.showWaiting(TextRes.get(878, "di_联网使用中", (String[][])null));
          sendBuildItemUse(4616, cityKey, cityEntries[entryIndex], CityData.getBuildingId(fiefId, playerSlot));
          return 0;
        }
        if (confirmId == 4621)
        {
		  sendBuildQueueAdd(cityKey, CityData.getBuildingId(fiefId, playerSlot));
          TipDialog.showWaiting(TextRes.get(823, "di_联网拆除全部", (String[][])null));
          return 1;
        }
        if (confirmId == 4635)
        {
        	FamousGeneralPanel.sendAddPoint(FamousGeneralPanel.focusState);
          TipDialog.showWaiting(TextRes.get(879, "di_联网将领列表", (String[][])null));
        }
        else if (confirmId == 4637)
        {
        	FamousGeneralPanel.useGeneralItem(4637, FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], ItemNames.getKindList(3)[entryIndex], 1);
          TipDialog.showWaiting(TextRes.get(880, "di_联网将领洗点", (String[][])null));
        }
        else if (confirmId == 4632) {
          FamousGeneralPanel.useGeneralItem(confirmId, FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], ItemNames.getKindList(5)[entryIndex], 1);
          TipDialog.showWaiting(TextRes.get(881, "di_联网将领加体", (String[][])null));
        }
        else
        {
          if (confirmId == 4630) {
            // With epValue 1 the item is used bulkCount times, otherwise once.
            if (epValue == 1) {
              FamousGeneralPanel.useGeneralItem(confirmId, FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], ItemNames.getKindList(4)[entryIndex], bulkCount);
            } else {
              FamousGeneralPanel.useGeneralItem(confirmId, FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], ItemNames.getKindList(4)[entryIndex], 1);
            }
            TipDialog.showWaiting(TextRes.get(882, "di_联网增加经验", (String[][])null));
            return 0;
          }
          if (confirmId == 4672) {
            TipDialog.showWaiting(TextRes.get(883, "di_联网加速招募", (String[][])null));
            sendBuildItemUse(4672, cityKey, cityEntries[entryIndex], CityData.getBuildingId(fiefId, playerSlot));
            return 0;
          }
          if (confirmId == 4619) {
            TipDialog.showWaiting(TextRes.get(884, "di_联网科技加速", (String[][])null));
            sendBuildItemUse(4619, cityKey, cityEntries[entryIndex], CityData.getBuildingId(fiefId, playerSlot));
            return 0;
          }
          // These two ids return 1 without sending anything here.
          if (confirmId == 4623) {
            return 1;
          }
          if (confirmId == 4626) {
            return 1;
          }
          if (confirmId == 4612) {
            TipDialog.showWaiting(TextRes.get(722, "di_提示粮食增产", (String[][])null));
            sendFiefItemUse(4612, cityKey, cityEntries[entryIndex]);
            return 1;
          }
          if (confirmId == 4610) {
            TipDialog.showWaiting(TextRes.get(723, "di_提示铜钱增产", (String[][])null));
            sendFiefItemUse(4610, cityKey, cityEntries[entryIndex]);
            return 1;
          }
          if (confirmId == 4614) {
            TipDialog.showWaiting(TextRes.get(736, "di_联网增加建筑", (String[][])null));
            sendFiefItemUse(4614, cityKey, cityEntries[entryIndex]);
            return 1;
          }
          if (confirmId == 5412) {
            TipDialog.showWaiting(TextRes.get(885, "di_联网行军加速", (String[][])null));
            ExpeditionPanel.requestSpeedUp(ExpeditionPanel.armyId, cityEntries[entryIndex]);
            return 0;
          }
          if (confirmId == 4418) {
            TipDialog.showWaiting(TextRes.get(886, "di_联网开启状态", (String[][])null));
            
            RoleManager.reqRoleStatusSet((int) RoleManager.statusIdList[ListWidget.getSelected("roleStatusList")], cityEntries[entryIndex], RoleManager.popFlag);
            return 0;
          }
          if (confirmId == 4650) {
            TipDialog.showWaiting(TextRes.get(887, "di_联网增加状态", (String[][])null));
            
          	FamousGeneralPanel.sendUseItem(FamousGeneralPanel.generalIds[FamousGeneralPanel.selectedIndex2], cityEntries[entryIndex]);
            return 0;
          }
          if (confirmId == 4420) {
            TipDialog.showWaiting(TextRes.get(888, "di_联网材料包", (String[][])null));
            
            RoleManager.reqUseItem(cityEntries[entryIndex]);
            RoleManager.setUseItemStatus(1);
            return 0;
          }
          if (confirmId == 4896) {
            TipDialog.showWaiting(TextRes.get(889, "di_联网驱逐封地", (String[][])null));
            
            Dialog.sendCityResetTaxRequest(RoleManager.selectedId, null, Dialog.cityIds3[RoleManager.chosenIndex]);
            
            return 0;
          }
          return 0;
        }
      }
      else if (b == 1)
      {
        currentState = returnState;
        layoutPanel();
      }
    }
    return -1;
  }
  
  static void drawItemUse()
  {
    UiState.drawCaptionCode((short) 2740);
    int containteWidght0 = TipDialog.layoutX + marginX;
    int containlistHeight = TipDialog.layoutCenterY + marginY;
    TipDialog.drawPanel9(5, containteWidght0, containlistHeight, panelWidth, panelHeight);
    
    containlistHeight += marginY + 5;
    containteWidght0 += marginX;
	ResHub.drawRes(2488, containteWidght0, containlistHeight, 0);
    
    containlistHeight = containlistHeight + (marginY + 5 + ResHub.getImageHeight(2488, 0));
    
    TipDialog.drawLabeledBox(containteWidght0 - (marginY + 5) - 4, containlistHeight, 10, panelWidth - 4, "", false);
    containlistHeight += marginY + TipDialog.getFrameHeight(10);
    GraphicsFacade.setColor(5242587);
    GraphicsFacade.drawWrappedTextEndY(ItemNames.getItemExtra(cityEntries[entryIndex]), containteWidght0, containlistHeight, containteWidght0, containlistHeight, panelWidth - marginX * 2, panelHeight);
    // With no extra text, the prompt goes right under the bar. Otherwise it is anchored two lines
    // above the panel bottom, clear of the wrapped text.
    if (ItemNames.getItemExtra(cityEntries[entryIndex]).equals("")) {
      GraphicsFacade.drawString(TextRes.get(890, "re_确定使用", new String[][] { { "道具名称", "" + itemNames[entryIndex] } }), containteWidght0, containlistHeight, 0);
    }
    else
    {
      GraphicsFacade.drawString(TextRes.get(890, "re_确定使用", new String[][] { { "道具名称", "" + itemNames[entryIndex] } }), containteWidght0, TipDialog.layoutCenterY + panelHeight - marginY - GraphicsFacade.getFontHeight() * 2, 0);
    }
    MenuManager.drawList("propuse", true, true);
  }
  
  public static void initTechScreen()
  {
    initTechList();
    buyState = 0;
  }
  
  /**
   * While a tip is showing, input waits until the tip poll returns a result of zero or more. In
   * buyState 1 the screen waits for the network state to reach 0, then rebuilds the tech list.
   */
  public static int updateTechScreen()
  {
	  if (TipDialog.tipShowing) {
		  if (TipDialog.pollTimeout() >= 0) {
			  TipDialog.tipShowing = false;
		  }
	  } else {
		  if (buyState == 0) {
			  return updateTechList();
		  } else if (buyState == 1) {
			  if (getNetState() == 0) {
				  buyState = 0;
				  initTechList();
			  }
		  }
	  }
	  return -1;
  }
  
  public static void drawTechScreen()
  {
	  UiState.flushBuffer();
	  if (buyState == 0) {
		  drawTechList();
	  } else if (buyState == 1) {
		  refreshCityState();
	  }
	  if (TipDialog.tipShowing) {
		  TipDialog.drawTipBox();
	  }
  }
  
  /**
   * Keeps the selection across a redraw, but only indexes above 0 that are still in range are
   * restored.
   */
  static void refreshWoundList()
  {
    int selIdx = ListWidget.getSelected("woundlist");
    drawWoundList();
    if ((selIdx > 0) && (selIdx < ListWidget.getCount("woundlist"))) {
      ListWidget.setSelected("woundlist", selIdx);
    }
  }
  
  /**
   * Rebuilds the rows only when the soldier type count changes. Row value 4 is restored only when
   * the old selection is still in range; otherwise the selection is clamped to the last row.
   */
  static void reloadWoundList()
  {
    soldierTypes = CityData.getWoundedTypes(fiefId);
    if (soldierTypes.length != ListWidget.getCount("woundlist"))
    {
      int selIdx = ListWidget.getSelected("woundlist");
      short selValue = ListWidget.getBounds("woundlist")[4];
      ListWidget.clearRows("woundlist");
      for (int index = 0; index < soldierTypes.length; index++) {
        ListWidget.addRow("woundlist", 55);
      }
      // A negative selection is kept as it is.
      if (selIdx < 0) {
        ListWidget.setSelected("woundlist", selIdx);
      } else if (selIdx >= ListWidget.getCount("woundlist")) {
        ListWidget.setSelected("woundlist", ListWidget.getCount("woundlist") - 1);
      } else {
        ListWidget.setSelected("woundlist", selIdx);
        ListWidget.getBounds("woundlist")[4] = selValue;
      }
    }
  }
  
  /**
   * Returns 0 to stay, 1 after a command or a phase change, 2 when the list is empty or left, and
   * 3 from the last button.
   */
  static int updateWoundList()
  {
	  reloadWoundList();
	  byte b1 = MenuManager.getCursor("woundlist");
	  // Edge keys move between the list and the buttons only in button phase with garrisonState 1.
	  // An empty list returns 2 instead of entering it.
	  if ((phase2 == 1) && (garrisonState == 1)) {
		  if (b1 == 0) {
			  if (ViewBridge.isKeyDown(1)) {
				  if (ListWidget.getCount("woundlist") <= 0) {
					  return 2;
				  }
				  phase2 = 0;
				  ViewBridge.resetInput();
			  } else if (ViewBridge.isKeyPressed(1)) {
				  ViewBridge.clearInput();
			  }
		  } else if (b1 == MenuManager.findFreeLine("woundlist") - 1) {
			  if (ViewBridge.isKeyDown(2)) {
				  ViewBridge.resetInput();
				  return 3;
			  } else if (ViewBridge.isKeyPressed(2)) {
				  ViewBridge.clearInput();
			  }
		  }
	  }
	  String itemName = MenuManager.pollLine("woundlist", (phase2 == 1) && (garrisonState == 1) ? 3 : 2);
	  if (itemName.endsWith("2")) {
		  command = itemName.substring(0, itemName.length() - 1);
		  runWoundPhase();
		  return 1;
	  } else if (itemName.endsWith("1")) {
		  phase2 = 1;
		  command = itemName.substring(0, itemName.length() - 1);
		  return 1;
	  } else {
		  // A value equal to the row count, one past the last row, moves the focus from the list
		  // to the buttons.
		  int v = ListWidget.update("woundlist", phase2 != 0 ? 2 : (garrisonState == 1 ? 3 : 2));
		  if (ListWidget.getCount("woundlist") <= 0) {
			  phase2 = 1;
		  } else if (v == -1) {
			  return 2;
		  } else if (v == ListWidget.getCount("woundlist") && phase2 == 0) {
			  phase2 = 1;
			  ViewBridge.resetInput();
		  } else if (v >= 10000) {
			  int id = v - 10000;
			  runWoundPhase();
		  } else if (v <= -100) {
			  garrisonState = 1;
			  phase2 = 0;
			  return 1;
		  }
	  }
	  return 0;
  }
  
}
