/*
 * Runs two recharge screens on the TipDialog layout: a scrolling list of card billing entries with
 * a return button, and a form that takes a card number and password below a scrollable channel
 * description. Each screen has a show method, an update method and a draw method. The show method
 * rebuilds the screen's menu lines and its list or gauge and resets focus. The update method is
 * polled each frame; it reads keys and returns a code to the caller. The draw method renders from
 * the same static fields. The show method must run before its update and draw, since those look up
 * the widgets it registers by name. Picking a list entry sends an order-serial request built from
 * random characters.
 */
package unnamed;

import valneRen.game.Recharge;
import valneRen.game.comUI.RollField;

public class RechargeCardPage
{
  /**
   * Focus of the list screen: 0 while the card list has it, 1 while the return button menu has it;
   * drawChargeList highlights the menu only in state 1.
   */
  public static byte listState = 0;
  
  public static boolean pendingPay = false;
  public static int selectedType = 0;
  public static short channelIndex = 0;
  /**
   * Visible height of the form's description area; the fields below are placed from this value,
   * and showChargeInfo may shrink it to leave 85 px for them.
   */
  public static int infoHeight = 0;
  /**
   * Focus of the form screen: 1 while the menu lines have it, 0 while the scrolling description
   * takes input.
   */
  public static byte infoState = 0;
  
  static int panelBottom = 0;
  /**
   * The 36 symbols randomSerial draws from: lowercase letters, then digits.
   */
  static String[] randomChars = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", 
    "r", "s", "t", "u", "v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
  /**
   * These sizes are computed once when the class loads; unitSize gives 5 px per 240 px of width,
   * so a 480 px screen gives 10 and a buttonWidth of 60.
   */
  static int baseWidth = ScreenInfo.getWidth();
  static int baseHeight = ScreenInfo.getHeight();
  static int contentWidth = TipDialog.layoutWidth - 10;
  static int unitSize = baseWidth * 5 / 240;
  static int unitHeight = baseHeight * 5 / 320;
  static int lineHeight = TipDialog.getFrameHeight(8);
  static int fontHeight = GraphicsFacade.getFontHeight();
  static int buttonWidth = unitSize * 2 + 40;
  
  static int rowHeight = unitSize * 2 + 60;
  
  public static boolean hasRefreshed = false;
  
  // Parses the numbers between separators into bytes and builds a string from them.
  public static String decodeSeparated(String text, String separator)
  {
    // A first pass counts separators to size the array at one more than that count. The second
    // pass writes one byte at each separator, from the text since the previous one, so text after
    // the last separator is not read. For "65,66," with "," the slots become 65, 66 and a trailing
    // 0.
    int separatorCount = 0;
    int start = 0;
    for (int pos = 0; pos < text.length(); pos++) {
      if (separator.equals(text.substring(pos, pos + 1))) {
        separatorCount++;
      }
    }
    start = 0;
    byte[] bytes = new byte[separatorCount + 1];
    int index = 0;
    for (int j = 0; j < text.length(); j++) {
      if (separator.equals(text.substring(j, j + 1))) {
        // Before the first separator the segment starts at index 0; after that, start points at
        // the previous separator, so it is moved one on to skip it.
        if (start == 0) {
          bytes[(index++)] = ((byte)ScreenInfo.parseInt(text.substring(start, j)));
        } else {
          start++;
          bytes[(index++)] = ((byte)ScreenInfo.parseInt(text.substring(start, j)));
        }
        start = j;
      }
    }
    String result = new String(bytes);
    System.out.println(result);
    return result;
  }
  

  public static void showCardChargeList()
  {
    String[] items = { "remycardchargelist_return" };
    contentWidth = TipDialog.layoutWidth - 15;
    // The list area ends above the button line and one more font line.
    panelBottom = TipDialog.layoutBottom - 15 - lineHeight - fontHeight;
    // Removing the menu first lets each call rebuild it from scratch; its single return button
    // sits at the lower right of the dialog.
    MenuManager.removeList("remycardchargelist", true);
    TextItemStore.addIconItem(items[0], 8, 2547, 2547, "", buttonWidth);
    if (MenuManager.addList("remycardchargelist") == 0) {
      MenuManager.addPositionedLine("remycardchargelist", items[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - lineHeight);
    }
    ListWidget.remove("remycardchargelist");
    
    // Rows are two font lines high but at least 50 px: a font height of 20 gives 50, one of 30
    // gives 60.
    int itemHeight = fontHeight * 2;
    if (itemHeight < 50) {
      itemHeight = 50;
    }
    // Rows are added only when create returns 0 and billing names exist, one row per service name;
    // the list starts one font line below the image that drawChargeList puts at layoutCenterY.
    if ((ListWidget.create("remycardchargelist", new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5 + fontHeight), (short)contentWidth, (short)panelBottom }) == 0) && (MyCardBilling.serviceNames != null)) {
      for (int i = 0; i < MyCardBilling.serviceNames.length; i++) {
        ListWidget.addRow("remycardchargelist", itemHeight);
      }
    }
    listState = 0;
  }
  
  public static void showChargeInfo(int type) {
    channelIndex = ((short)type);
    contentWidth = TipDialog.layoutWidth - 10;
    panelBottom = TipDialog.layoutBottom - 15 - lineHeight;
    String[] items = { "chargeInfo_account", "chargeInfo_password", "chargeInfo_charge", "chargeInfo_game" };
    // The label width is measured from the password label plus a full-width colon, and the input
    // lines start that far right of the panel edge.
    int labelWidth = GraphicsFacade.stringWidth(TextRes.get(1367, "di_\u5bc6\u7801", (String[][])null) + "：");
    int itemWidth = contentWidth - 25 - labelWidth;
    int padding = GraphicsFacade.stringWidth(TextRes.get(1730, "di_\u63d0\u793a\u91cd\u9009\u5145\u503c\u65b9\u5f0f", (String[][])null)) + 10;
    // A non-positive image height falls back to 48 px, so the layout still has height.
    int imageHeight = GraphicsFacade.getImageHeight(Recharge.channelRes[channelIndex]);
    if (imageHeight <= 0) {
      imageHeight = 48;
    }
    int descHeight = TipDialog.measureWrappedHeight(Recharge.channelDec[channelIndex], contentWidth - 15);
    int imageAreaHeight = ResHub.getImageHeight(imageHeight, 0);
    // The description area fits the image and text plus 5 px but must leave at least 85 px below
    // it for the fields. With panelBottom 300 and a 250 px area only 50 px would be left, so the
    // area is cut to 215 and the gauge scrolls the rest.
    infoHeight = (imageAreaHeight + descHeight + 5);
    int scrollAvailable = panelBottom - infoHeight;
    if (scrollAvailable < 85) {
      scrollAvailable = 85;
      infoHeight = (panelBottom - 85);
    }
    GaugeRegistry.remove("chargeInfo");
    GaugeRegistry.register("chargeInfo", new short[] { (short)(TipDialog.layoutX + 10), (short)(TipDialog.layoutCenterY + 10), (short)(contentWidth - 15), (short)infoHeight });
    // The gauge range is the full content height, so it scrolls whenever text and image exceed
    // infoHeight.
    GaugeRegistry.setRange("chargeInfo", contentWidth - 15, descHeight + imageAreaHeight + 10);
    // Of the space under the description, 75 px are taken off and the rest, less 10, is split into
    // four equal gaps: 135 px leaves 60 and a step of 12, while the 85 px minimum gives a step of
    // 0.
    scrollAvailable -= 75;
    int inputStep = (scrollAvailable - 10) / 4;
    int textHeight = TipDialog.getFrameHeight(11);
    MenuManager.removeList("chargeInfo", true);
    // Lines are added in the order account, password, pay, return, matching the cursor values 0 to
    // 3 that updateChargeInfo acts on.
    TextItemStore.addIconItem(items[0], 24, -1, -1, "", itemWidth);
    TextItemStore.addIconItem(items[1], 24, -1, -1, "", itemWidth);
    TextItemStore.addIconItem(items[2], 8, 3076, 3076, "支付", buttonWidth);
    TextItemStore.addIconItem(items[3], 8, 2547, 2547, "返回", buttonWidth);
    if (MenuManager.addList("chargeInfo") == 0) {
      int inputX = TipDialog.layoutX + 5 + 10 + labelWidth;
      // The first input sits one step below the description, the second a step plus a 25 px field
      // further down; each text line is centred in its 25 px field.
      int inputY = TipDialog.layoutCenterY + 5 + infoHeight + 5 + inputStep;
      MenuManager.addPositionedLine("chargeInfo", items[0], inputX, (25 - textHeight) / 2 + inputY);
      MenuManager.addPositionedLine("chargeInfo", items[1], inputX, inputY + inputStep + 25 + (25 - textHeight) / 2);
      int buttonBase = TipDialog.layoutHeight + TipDialog.layoutY - 10 - lineHeight * 2;
      MenuManager.addPositionedLine("chargeInfo", items[2], TipDialog.layoutX + 5, buttonBase + 5 + lineHeight);
      MenuManager.addPositionedLine("chargeInfo", items[3], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, buttonBase + 5 + lineHeight);
    }
    // Earlier entries are cleared and the menu takes focus each time the form opens.
    Recharge.chargeValue = "";
    Recharge.chargeAccount = "";
    Recharge.chargePassword = "";
    Recharge.chargeValueInt = 0;
    infoState = 1;
  }
  
  public static void requestOrderSerial(int length, String userID) {
    // The serial is length random characters followed by userID; with 16 and an empty id it is 16
    // characters long.
    String serial = randomSerial(length);
    serial = serial + userID;
    String urlString = "asset/charge/order-serial.action?session=" + HttpClient.getOrder() + "&serial=" + serial;
    ScreenInfo.log("获取订单号info=" + urlString);
    // When channel passages are present, the request also names the type id of the selected
    // channel.
    if (Recharge.channelPassage != null) {
      urlString = "asset/charge/order-serial.action?session=" + 
        HttpClient.getOrder() + 
        "&typeId=" + Recharge.channelId[Recharge.ChargeList_Sel] + 
        "&serial=" + serial;
    }
    // Recharge.order is cleared once request 13 is queued, and a waiting tip is shown for the
    // reply.
    HttpClient.enqueue(13, urlString);
    Recharge.order = null;
    
    TipDialog.showWaiting(TextRes.get(1746, "di_\u63d0\u793a\u751f\u6210\u8ba2\u5355", (String[][])null));
  }
  
  // Returns 0 when the list is left via the return button, otherwise -1.
  public static int updateChargeList()
  {
    int result = -1;
    boolean selected = false;
    // Keys are read only while the timer check returns 0; a result of 2, or a selection made
    // below, triggers the action at the end.
    int state = TipDialog.checkTimer();
    // With the menu focused and its cursor on the first line, key 1 hands focus back to the list.
    if ((state == 0) && (listState == 1)) {
      if ((MenuManager.getCursor("remycardchargelist") == 0) && (ViewBridge.isKeyDown(1))) {
        listState = 0;
        ViewBridge.resetInput();
      }
    }
    if (state == 0) {
      // Key 262144 moves focus to the menu, marks the timer and ends this frame.
      if (ViewBridge.isKeyDown(262144)) {
        listState = 1;
        TipDialog.markTimer();
        ViewBridge.resetInput();
        return result;
      }
      // The menu is polled in mode 3 while it has focus and in mode 2 otherwise; an id ending in 2
      // means a line was activated, and one ending in 1 gives the menu focus.
      String itemId = MenuManager.pollLine("remycardchargelist", listState == 1 ? 3 : 2);
      if (itemId.endsWith("2")) {
        selected = true;
        ViewBridge.resetInput();
      } else if (itemId.endsWith("1")) {
        listState = 1;
        ViewBridge.resetInput();
        return result;
      }
      // With no rows and list focus, focus moves straight to the menu.
      if ((ListWidget.getCount("remycardchargelist") > 0) || (listState != 0))
      {

        // A result equal to the row count passes focus to the menu while the list has it; -100 or
        // less gives focus to the list; 10000 or more selects the current row.
        int scrollY = ListWidget.update("remycardchargelist", listState != 0 ? 2 : 3);
        if ((scrollY == ListWidget.getCount("remycardchargelist")) && (listState == 0)) {
          listState = 1;
          ViewBridge.resetInput();
        } else if (scrollY <= -100) {
          listState = 0;
        } else if (scrollY >= 10000) {
          listState = 0;
          selected = true;
        }
      } else { listState = 1;
      }
    }
    // Confirming with list focus records the row and requests a 16-character serial for passage
    // 3402 or a 20-character one for 3403; other passages request nothing. Confirming on the menu
    // leaves the screen with 0.
    if ((state == 2) || (selected)) {
      if (listState == 0) {
        selectedType = ListWidget.getSelected("remycardchargelist");
        
        if (Recharge.channelPassage[Recharge.ChargeList_Sel] == 3402) {
          ScreenInfo.log("选中充值金流类型：" + MyCardBilling.orderIds[selectedType]);
          requestOrderSerial(16, "");
        } else if (Recharge.channelPassage[Recharge.ChargeList_Sel] == 3403) {
          ScreenInfo.log("选中充值金流类型：" + MyCardBilling.orderIds[selectedType]);
          requestOrderSerial(20, "");
        }
      } else if (listState == 1) {
        return 0;
      }
      // Runs after a list-focused confirmation, before -1 is returned.
      RollField.destroy();
    }
    
    return result;
  }
  
  public static String randomSerial(int count) {
    int i = 0;
    String txt = "";
    // Values outside the 36 symbols are drawn again without advancing i, so the result always has
    // count characters; a count of 0 or less gives an empty string.
    while (i < count) {
      int rnd = RandomUtil.abs(36);
      if ((rnd >= 0) && (rnd < randomChars.length)) {
        txt = txt + randomChars[rnd];
        i++;
      }
    }
    return txt;
  }
  
  public static void drawChargeList() {
    boolean mainActive = false;
    UiState.drawCaptionCode((short)3290);
    if (listState == 1) {
      mainActive = true;
    }
    MenuManager.drawList("remycardchargelist", mainActive, true);
    ResHub.drawRes(3294, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, 0);
    
    // Bounds slots 0 to 3 hold the list rectangle; slot 4 is subtracted from row positions as a
    // scroll offset, and slot 5 is divided by the row count to get row height.
    short listX = ListWidget.getBounds("remycardchargelist")[0];
    short listY = ListWidget.getBounds("remycardchargelist")[1];
    short listW = ListWidget.getBounds("remycardchargelist")[2];
    short listH = ListWidget.getBounds("remycardchargelist")[3];
    
    if (ListWidget.getCount("remycardchargelist") <= 0)
    {
      TipDialog.drawPanel9(5, listX, listY, listW, listH);
    } else {
      ListWidget.drawScrollBar("remycardchargelist", listX + listW, listY, listH);
      // Row height is slot 5 over the row count, less a 3 px gap: 306 px for 6 rows gives 48.
      int rowHeight = ListWidget.getBounds("remycardchargelist")[5] / ListWidget.getCount("remycardchargelist") - 3;
      short pager = ListWidget.getBounds("remycardchargelist")[4];
      // Rows are clipped to the list area; the previous clip is saved here and restored after the
      // loop.
      int[] clip = GraphicsFacade.getClipBounds();
      GraphicsFacade.setClip(listX, listY - 3, listW, listH);
      
      for (int i = 0; i < ListWidget.getCount("remycardchargelist"); i++) {
        int posY = ListWidget.getItemY("remycardchargelist", i);
        // Rows lying wholly above or below the visible area are skipped.
        if ((posY + rowHeight - pager <= 0) || (posY - pager > listH))
          continue;
        boolean isSelected = (ListWidget.getSelected("remycardchargelist") == i) && (listState == 0);
        TipDialog.drawPanel9(5, listX, listY + posY - pager, listW, rowHeight);
        int textY = listY - pager + posY;
        // Passage 3402 rows show the order id, the service name, and a code and price note 100 px
        // further right; passage 3403 rows show only the order id and price.
        if (Recharge.channelPassage[Recharge.ChargeList_Sel] == 3402) {
          TipDialog.drawTextLine(MyCardBilling.orderIds[i], listX + 10 + 0, textY + (rowHeight - fontHeight * 2) / 3, 0, 8321219);
          
          TipDialog.drawTextLine(MyCardBilling.serviceNames[i], listX + 10 + 0, textY + (rowHeight - fontHeight * 2) / 3 + fontHeight + 1, 0, 8321219);
          

          TipDialog.drawTextLine("(price：" + MyCardBilling.goodsCodes[i] + " 黃金：" + MyCardBilling.goodsPrices[i] + ")", listX + 12 + 0 + 100, textY + (rowHeight - fontHeight * 2) / 3 + fontHeight + 1, 0, 8321219);
        }
        else if (Recharge.channelPassage[Recharge.ChargeList_Sel] == 3403) {
          TipDialog.drawTextLine(MyCardBilling.orderIds[i], listX + 10 + 0, textY + (rowHeight - fontHeight * 2) / 3, 0, 8321219);
          
          TipDialog.drawTextLine(" 黃金：" + MyCardBilling.goodsPrices[i], listX + 12 + 0, textY + (rowHeight - fontHeight * 2) / 3 + fontHeight + 1, 0, 8321219);
        }
        

        // The highlight frame is drawn last, 2 to 3 px outside the row, so it lies over the row's
        // panel and text.
        if (isSelected) {
          TipDialog.drawPanel9(3, listX - 2, listY + posY - 3 - pager, listW + 4, rowHeight + 6);
        }
      }
      
      GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
      TipDialog.drawLabeledBox(listX - 3, listY, 10, listW + 10, "", false);
      UiState.drawEmptyLabel();
    }
  }
  


  // Returns 2 when pay is chosen, 0 when the return button is chosen, otherwise -1.
  public static int updateChargeInfo()
  {
    // Non-empty text from the input views is copied into Recharge; empty text keeps the stored
    // value, so a field cannot be cleared this way.
    String accountName = ViewBridge.getViewText("chargeaccount");
    if ((!accountName.equals("")) && 
      (!accountName.equals(Recharge.chargeAccount))) {
      Recharge.chargeAccount = accountName;
    }
    
    String accountPwd = ViewBridge.getViewText("chargepass");
    if ((!accountPwd.equals("")) && 
      (!accountPwd.equals(Recharge.chargePassword))) {
      Recharge.chargePassword = accountPwd;
    }
    

    // The gauge scrolls the description and is polled in mode 3 while it has focus; command 2, or
    // gauge slot 3 reaching slot 7, hands focus to the menu.
    int cmd = GaugeRegistry.handleInput("chargeInfo", infoState == 0 ? 3 : 2);
    if ((cmd == 2) || 
      (GaugeRegistry.getValues("chargeInfo")[3] >= GaugeRegistry.getValues("chargeInfo")[7])) {
      infoState = 1;
      if (cmd == 2) {
        ViewBridge.resetInput();
      }
    }
    // Key 131072 jumps to the pay line and key 262144 to the return line; both give the menu focus
    // and mark the timer.
    if (ViewBridge.isKeyDown(131072)) {
      infoState = 1;
      TipDialog.markTimer();
      MenuManager.setCursorToLine("chargeInfo", "chargeInfo_charge");
      ViewBridge.resetInput();
    }
    else if (ViewBridge.isKeyDown(262144)) {
      infoState = 1;
      TipDialog.markTimer();
      MenuManager.setCursorToLine("chargeInfo", "chargeInfo_game");
      ViewBridge.resetInput();
    }
    
    // From the first menu line, key 1 gives focus back to the description; otherwise a key 1 press
    // is only consumed.
    if ((infoState == 1) && (MenuManager.getCursor("chargeInfo") == 0))
    {
      if (ViewBridge.isKeyDown(1)) {
        infoState = 0;
        ViewBridge.resetInput();
      } else if (ViewBridge.isKeyPressed(1)) {
        ViewBridge.resetInput();
      }
    }
    // An activated line acts by cursor: 0 and 1 open text views seeded with the current account or
    // password, 2 returns pay, and 3 closes the views and returns.
    String itemIdStr = MenuManager.pollLine("chargeInfo", infoState == 1 ? 3 : 2);
    
    if (itemIdStr.endsWith("2")) {
      int itemId = MenuManager.getCursor("chargeInfo");
      if (itemId == 0) {
        ViewBridge.showView("chargeaccount", TextRes.get(1744, "di_\u63d0\u793a\u8f93\u5145\u503c\u5361\u53f7", (String[][])null), Recharge.chargeAccount, 0, 0, 50, 0, false);
      }
      else if (itemId == 1) {
        ViewBridge.showView("chargepass", TextRes.get(1742, "di_\u63d0\u793a\u8f93\u5145\u503c\u5bc6\u7801", (String[][])null), Recharge.chargePassword, 0, 0, 50, 0, false);
      }
      else {
        if (itemId == 2) {
          return 2;
        }
        if (itemId == 3) {
          ViewBridge.clearViews();
          return 0;
        }
      }
    } else if (itemIdStr.equals("1")) {
      infoState = 1;
    }
    return -1;
  }
  


  public static void drawChargeInfo()
  {
    UiState.drawCaptionCode((short)3075);
    TipDialog.drawPanel9(5, TipDialog.layoutX + 5, TipDialog.layoutCenterY + 5, contentWidth, panelBottom);
    MenuManager.drawList("chargeInfo", infoState == 1, true);
    int startX = TipDialog.layoutX + 10;
    int startY = TipDialog.layoutCenterY + 5;
    // The scroll bar sits at the right edge of the description area.
    GaugeRegistry.draw("chargeInfo", startX + contentWidth - 15, startY + 2, infoHeight - 7);
    int[] clip = GraphicsFacade.getClipBounds();
    // Image, channel name and description are clipped to the description area and shifted up by
    // the gauge offset in slot 5.
    GraphicsFacade.setClip(startX, startY + 5, contentWidth - 10, infoHeight - 5);
    short offsetY = GaugeRegistry.getValues("chargeInfo")[5];
    int[] imgSize = Recharge.drawChannelImage(channelIndex, startX, startY + 5 - offsetY);
    int imgHeight = imgSize[1];
    

    // The channel name sits right of the image, with its line ending at the image's bottom edge;
    // the description starts just below the image.
    TipDialog.drawTextLine(Recharge.channelName[channelIndex], startX + 5 + imgSize[0], startY + 5 + imgHeight - fontHeight - offsetY, 0, 8321219);
    

    GraphicsFacade.setColor(3328089);
    GraphicsFacade.drawWrappedTextEndY(Recharge.channelDec[channelIndex], startX, startY + 5 + imgHeight - offsetY, startX, startY + 5, contentWidth - 10, infoHeight - 5);
    
    GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
    TipDialog.drawLabeledBox(startX, startY + infoHeight, 10, contentWidth - 10, "", false);
    int valueWidth = TextItemStore.getWidth("chargeInfo_password");
    // This repeats the step formula of showChargeInfo (panelBottom minus infoHeight, less 85, over
    // four), so the labels line up with the input lines placed there.
    int content = (panelBottom - 75 - infoHeight - 10) / 4;
    
    int itemTop = startY + (infoHeight + content + 5);
    int labelX = MenuManager.getLineX("chargeInfo", "chargeInfo_account");
    

    TipDialog.drawTextLine(TextRes.get(1773, "di_\u6807\u9898\u5361\u53f7", (String[][])null), startX + 10, itemTop + (25 - fontHeight) / 2, 0, 13421772);
    
    // Entered values are drawn clipped to the input line width, starting 5 px into each line.
    TipDialog.drawClippedText(Recharge.chargeAccount, labelX + 5, itemTop + (25 - fontHeight) / 2, valueWidth, 16711680);
    
    itemTop += content + 25;
    labelX = MenuManager.getLineX("chargeInfo", "chargeInfo_password");
    TipDialog.drawTextLine(TextRes.get(1367, "di_\u5bc6\u7801", (String[][])null) + "：", startX + 10, itemTop + (25 - fontHeight) / 2, 0, 13421772);
    
    TipDialog.drawClippedText(Recharge.chargePassword, labelX + 5, itemTop + (25 - fontHeight) / 2, valueWidth, 16711680);
  }
  



  public static void confirmCharge()
  {
    // The card number is checked before the password; only with both present is Recharge.status
    // set to 2 and a prompt shown that repeats both values.
    if (Recharge.chargeAccount.equals("")) {
      TipDialog.showConfirm("請輸入充值卡號!");
    }
    else if (Recharge.chargePassword.equals("")) {
      TipDialog.showConfirm("請輸入充值密碼!");
    } else {
      Recharge.status = 2;
      TipDialog.showPrompt("您確定充值卡號:" + Recharge.chargeAccount + "\n密碼:" + Recharge.chargePassword, 0);
    }
  }
}
