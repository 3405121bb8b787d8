package unnamed;

/**
 * All state is static, so only one country panel is active at a time.
 */
public class CountryPanel
{
  static byte viewState;
  static byte listState;
  static final byte STATE_INIT = 0;
  static final byte STATE_LIST = 2;
  static final byte STATE_DETAIL = 4;
  static final byte STATE_EDIT = 5;
  static final byte STATE_WALKER = 6;
  public static long countryId;
  static byte infoState;
  static byte infoPage;
  static String donateText;
  static byte donateFocus;
  static byte donateType;
  static final byte STATE_LAST = 8;
  public static short[] panelBounds;
  public static boolean walkerRequested;
  static byte recruitMode;
  static int dutyIndex;
  static byte helpMode;
  static byte walkerFocus;
  static byte pageMode;
  static byte rankIndex;
  static byte rankPage;
  static int boxHeight;
  public static byte flowState;
  static int listIndex;
  static byte allyNextMode;
  static int armySrcY;
  static String illuText;
  static byte illuFocus;
  static short[][] rankTable;
  static short[][] memberRanges;
  static String[][] memberNames;
  static String[][] buttonLabels;
  static short[] pageInfo;
  static String[] walkerNames;
  static byte[] walkerGenders;
  static byte[] walkerLevels;
  static String[] buttonNames;
  static String[][] dutyTexts;
  static long[][] allyAddIds;
  static byte actionType;
  static String countryCapital;
  static String countryLeader;
  static String countryAlias;
  static String countryEmblem;
  static String countryMotto;
  static int countryGold;
  static int countryFood;
  static int countryTroops;
  static int countryShips;
  static int countryPopulation;
  static long countryAreaId;
  static int countryPrestige;
  static int screenWidth;
  static int screenHeight;
  static int contentWidth;
  static int buttonHeight;
  static int buttonWidth;
  static int wideButtonWidth;
  static final short[][] buttonColors;
  static byte menuLock;
  
  static
  {
    // Screen and button sizes are read once at class load; only initDonateMenu recomputes
    // contentWidth later.
    screenWidth = ScreenInfo.getWidth();
    screenHeight = ScreenInfo.getHeight();
    contentWidth = TipDialog.layoutWidth - 10;
    buttonHeight = TipDialog.getFrameHeight(8);
    
    buttonWidth = charWidth * 2 + 40;
    wideButtonWidth = charWidth * 2 + 60;
    buttonColors = new short[][] { { 2189, 2183 }, { 2190, 2184 }, { 2191, 2185 }, { 2192, 2186 }, { 2193, 2187 } };
    menuLock = 0;
  }
  
  public static void sendMilitaryRequest(long paramLong, String paramString, int paramInt)
  {
    // The bytes are taken before the named buffer is released; the write order is the message
    // layout, with the int before the string.
    DataReader.begin("reqCountryMilitary");
    DataReader.writeLong("reqCountryMilitary", paramLong);
    DataReader.writeInt("reqCountryMilitary", paramInt);
    DataReader.writeString("reqCountryMilitary", paramString);
    byte[] arrayOfByte = DataReader.toBytes("reqCountryMilitary");
    DataReader.release("reqCountryMilitary");
    ds.add((short)5166, arrayOfByte);
  }
  
  static void sendAssignResourceRequest(long paramLong, String paramString, int paramInt, long paramLong2)
  {
    DataReader.begin("reqCountryAssignResource");
    // the target is sent by id when no name is given, else by name
    if (paramString == null)
    {
      DataReader.writeByte("reqCountryAssignResource", (byte)0);
      DataReader.writeLong("reqCountryAssignResource", paramLong);
    }
    else
    {
      DataReader.writeByte("reqCountryAssignResource", (byte)1);
      DataReader.writeString("reqCountryAssignResource", paramString);
    }
    // paramInt is narrowed to one byte, so values outside -128..127 wrap; 300, for example, is
    // sent as 44.
    DataReader.writeByte("reqCountryAssignResource", (byte)paramInt);
    DataReader.writeLong("reqCountryAssignResource", paramLong2);
    byte[] arrayOfByte = DataReader.toBytes("reqCountryAssignResource");
    DataReader.release("reqCountryAssignResource");
    ds.add((short)5150, arrayOfByte);
  }
  
  static void sendCreateCountryRequest(long paramLong, String paramString1, String paramString2, String paramString3)
  {
    DataReader.begin("reqCreateCountry");
    DataReader.writeLong("reqCreateCountry", paramLong);
    DataReader.writeString("reqCreateCountry", paramString1);
    DataReader.writeString("reqCreateCountry", paramString2);
    DataReader.writeString("reqCreateCountry", paramString3);
    byte[] arrayOfByte = DataReader.toBytes("reqCreateCountry");
    DataReader.release("reqCreateCountry");
    ds.add((short)5184, arrayOfByte);
  }
  
  public static void setDonateTitle(String paramString)
  {
    donateText = paramString;
  }
  
  public static void loadCountryInfo(String paramString, int paramInt)
  {
    // These reads must stay in this order and with these widths, because each one consumes the
    // next field of the message; troops and ships arrive as shorts.
    countryCapital = DataReader.readString(paramString);
    countryLeader = DataReader.readString(paramString);
    countryAlias = DataReader.readString(paramString);
    countryEmblem = DataReader.readString(paramString);
    countryMotto = DataReader.readString(paramString);
    countryGold = DataReader.readInt(paramString);
    countryFood = DataReader.readInt(paramString);
    countryTroops = DataReader.readShort(paramString);
    countryShips = DataReader.readShort(paramString);
    countryPopulation = DataReader.readInt(paramString);
    countryAreaId = DataReader.readLong(paramString);
    countryPrestige = DataReader.readInt(paramString);
    
    long l = DataReader.readLong(paramString);
    // The fields above are overwritten even when paramInt is nonzero, so a failed load still
    // replaces the stored country data.
    if (paramInt == 0)
    {
      // Only action types 1 to 3 clear the busy flag here; 0, 5 and 6 leave it as it is, and 4 or
      // any other value does nothing.
      if (actionType == 0) {
        CountryScreen.showCountry();
      } else if (actionType == 1) {
        TipDialog.setTipOpen(false);
        setCountryId(l);
        flowState = 4;
      } else if (actionType == 2) {
        TipDialog.setTipOpen(false);
        setCountryId(l);
        RankScreen.screenState = 4;
      } else if (actionType == 3) {
        TipDialog.setTipOpen(false);
        setCountryId(l);
        Dialog.state = 17;
      } else if (actionType == 5) {
        // This branch ignores the id just read and takes the id from the selected "allyadd" row
        // instead.
        setCountryId(allyAddIds[1][ListWidget.getSelected("allyadd")]);allyNextMode = 6;
      } else if (actionType == 6) {
        setCountryId(l);allyNextMode = 7;
      }
    }
    else {
      TipDialog.showConfirm(TextRes.get(590, "di_\u63d0\u793a\u56fd\u5bb6\u52a0\u8f7d", null));
    }
  }
  
  public static void drawIllustration(String paramString, short paramShort)
  {
    if (paramString != null) {
      UiState.drawCaption(paramString);
    } else {
      UiState.drawCaptionCode(paramShort);
    }
    MenuManager.drawList("illu", illuFocus == 1, false);
    
    int i = TipDialog.layoutX + 5;
    int j = TipDialog.layoutCenterY + 5;
    short[] arrayOfShort = GaugeRegistry.getValues("illu");
    // Index 5 of the scroll state is the offset, so the text is drawn shifted up by that amount
    // and clipped to the box.
    int k = arrayOfShort[5];
    TipDialog.drawPanel9(5, i, j, contentWidth, boxHeight);
    GaugeRegistry.draw("illu", contentWidth + i - 5, j + 3, boxHeight - 6);
    GraphicsFacade.setColor(6280918);
    GraphicsFacade.drawWrappedTextEndY(illuText, i + 5, j + 5 - k, i + 5, j + 5, contentWidth - 15, boxHeight - 10);
  }
  
  public static void initDonateMenu(String paramString, short[] paramArrayOfShort, String[] paramArrayOfString)
  {
    donateText = paramString;
    contentWidth = TipDialog.layoutWidth - 10;
    
    // The last entry of paramArrayOfShort is the close button, so n entries give n-1 rows; with 4
    // entries and a font height of 16 the box is 3*16 + 4*5 = 68.
    boxHeight = (paramArrayOfShort.length - 1) * TipDialog.getFrameHeight(12) + paramArrayOfShort.length * 5;
    // The text area takes whatever content height is left above the row box and the bottom button
    // row.
    armySrcY = (TipDialog.layoutBottom - 20 - buttonHeight - boxHeight);
    

    MenuManager.removeList("donate", true);
    
    // Widgets left over from an earlier call are removed first, so a shorter list does not keep
    // stale rows.
    for (int i = 0; i < paramArrayOfShort.length; i++) {
      TextItemStore.removeItem("donate" + i);
    }
    

    for (int i = 0; i < paramArrayOfShort.length - 1; i++) {
      TextItemStore.addIconItem("donate" + i, 12, paramArrayOfShort[i], paramArrayOfShort[i], paramArrayOfString[i], contentWidth / 2);
    }
    

    // the last button closes the menu
    TextItemStore.addIconItem("donate" + (paramArrayOfShort.length - 1), 8, 2547, 2547, "", buttonWidth);
    

    // Positions are set only while the group is empty, so a group that is already placed keeps its
    // layout.
    if (MenuManager.addList("donate") == 0)
    {
      int i = TipDialog.layoutCenterY + 15;
      int j = i + armySrcY;
      for (int k = 0; k < paramArrayOfShort.length - 1; k++)
      {
        MenuManager.addPositionedLine("donate", "donate" + k, (screenWidth - contentWidth / 2) / 2, j + k * (5 + TipDialog.getFrameHeight(12)));
      }
      

      MenuManager.addPositionedLine("donate", "donate" + (paramArrayOfShort.length - 1), TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - buttonHeight);
    }
    



    GaugeRegistry.remove("donate");
    GaugeRegistry.register("donate", new short[] { (short)(TipDialog.layoutX + 10), (short)(TipDialog.layoutCenterY + 10), (short)contentWidth, (short)(armySrcY - 10) });
    


    // The text is measured at contentWidth - 20, the same width drawDonateMenu wraps it to, so the
    // scroll range matches what is drawn.
    int i = TipDialog.measureWrappedHeight(donateText, contentWidth - 20);
    GaugeRegistry.setRange("donate", contentWidth, i);
    
    donateFocus = 1;
  }
  
  public static void drawDonateMenu(short paramShort)
  {
    UiState.drawCaptionCode(paramShort);
    
    int i = TipDialog.layoutX + 5;
    int j = TipDialog.layoutCenterY + 5;
    TipDialog.drawPanel9(5, i, j, contentWidth, armySrcY);
    int k = GaugeRegistry.getValues("donate")[5];
    GaugeRegistry.draw("donate", contentWidth + i - 10, j + 3, armySrcY - 6);
    
    GraphicsFacade.setColor(3328089);
    GraphicsFacade.drawWrappedTextEndY(donateText, i + 5, j + 5 - k, i + 5, j + 5, contentWidth - 20, armySrcY - 10);
    
    // The row box sits 5 pixels below the text area.
    TipDialog.drawPanel9(5, i, armySrcY + 5 + j, contentWidth, boxHeight);
    

    MenuManager.drawList("donate", donateFocus == 1, true);
  }
  
  public static void drawDutyMenu()
  {
    UiState.drawCaptionCode((short)2823);
    
    MenuManager.drawList("dutymana", helpMode == 1, false);
    
    int i = (int)ListWidget.getBounds("dutymana")[0];
    int j = (int)ListWidget.getBounds("dutymana")[1];
    int k = (int)ListWidget.getBounds("dutymana")[2];
    int m = (int)ListWidget.getBounds("dutymana")[3];
    ListWidget.drawScrollBar("dutymana", i + k, j, m);
    
    // Requires at least one row, because the row height divides the list's total height by the row
    // count; drawWalkerList checks for an empty list before doing the same division.
    int n = ListWidget.getBounds("dutymana")[5] / ListWidget.getCount("dutymana") - 3;
    int i1 = ListWidget.getBounds("dutymana")[4];
    
    // The clip is saved and restored around the rows so that drawing after the list is not
    // clipped.
    int[] arrayOfInt = GraphicsFacade.getClipBounds();
    GraphicsFacade.fillRect(i, j - 3, k, m);
    String str3; String str4; for (int i2 = 0; i2 < ListWidget.getCount("dutymana"); i2++)
    {
      int i3 = ListWidget.getItemY("dutymana", i2);
      // only rows inside the visible area are drawn
      if ((i3 + n - i1 > 0) && (i3 - i1 <= m))
      {
        // A row is highlighted only when it is selected and focus is in the list.
        int i4 = (ListWidget.getSelected("dutymana") != i2) || (helpMode != 0) ? 0 : 1;
        



        TipDialog.drawPanel9(5, i, j + i3 - i1, k, n);
        


        String str1 = dutyTexts[dutyIndex][i2];
        String str2 = buttonLabels[dutyIndex][i2];
        // An empty or missing row title falls back to the group's button name.
        if ((str1 == null) || (((str1 != null ? 1 : 0) & (str1.equals("") ? 1 : 0)) != 0)) {
          str1 = buttonNames[dutyIndex];
        }
        
        TipDialog.drawTextLine(str1 + "\uff1a", i + 5, j + i3 - i1, 0, 16383799);
        if (str2 != null) {
          TipDialog.drawTextLine(str2, i + 10 + GraphicsFacade.stringWidth(str1 + "\uff1a"), j + i3 - i1, 0, UiState.palette[2]);
        } else {
          str3 = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
          str4 = str1 + "\uff1a";
          TipDialog.drawTextLine(str3, i + 10 + GraphicsFacade.stringWidth(str4), j + i3 - i1, 0, UiState.palette[2]);
        }
        if (i4 != 0) {
          TipDialog.drawPanel9(3, i - 2, i3 + j - 3 - i1, k + 4, n + 6);
        }
      }
    }
    GraphicsFacade.fillRect(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);
    TipDialog.drawLabeledBox(i - 2, j + m, 10, k + 10, "", false);
  }
  
  public static void initWalkerMenu()
  {
    // The order of these names is the button index that updateWalkerMenu switches on: 0 add, 1
    // recover all, 2 help, 3 previous page, 4 page label, 5 next page, 6 return.
    String[] arrayOfString = { "add", "recover", "walkerillu", "up", "page", "down", "return" };
    

    TextItemStore.clear();
    

    MenuManager.removeList("walker", true);
    

    TextItemStore.addIconItem(arrayOfString[0], 8, 3272, 3272, "\u6dfb\u52a0\u6e38\u6c11", wideButtonWidth);
    TextItemStore.addIconItem(arrayOfString[1], 8, 3269, 3269, "\u5168\u90e8\u6062\u590d", wideButtonWidth);
    TextItemStore.addIconItem(arrayOfString[2], 8, 2708, 2708, "", wideButtonWidth);
    

    TextItemStore.addIconItem(arrayOfString[3], 8, 2612, 2612, "", buttonWidth);
    TextItemStore.addIconItem(arrayOfString[4], 8, -1, -1, "0/0", buttonWidth);
    TextItemStore.addIconItem(arrayOfString[5], 8, 2617, 2617, "", buttonWidth);
    
    TextItemStore.addIconItem(arrayOfString[6], 8, 2547, 2547, "", buttonWidth);
    

    if (MenuManager.addList("walker") == 0)
    {
      int i = TipDialog.layoutX + 5;
      int j = TipDialog.layoutCenterY + TipDialog.layoutBottom - 10 - buttonHeight * 2;
      int j2 = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;
      // The gaps spread the buttons across the panel; with a panel width of 240 and a button width
      // of 50, the four narrow buttons get (230 - 200) / 3 = 10 pixels between them.
      int n = (TipDialog.layoutWidth - 10 - wideButtonWidth * 3) / 2;
      int i3 = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
      MenuManager.addPositionedLine("walker", arrayOfString[0], i, j);
      MenuManager.addPositionedLine("walker", arrayOfString[1], i + wideButtonWidth + n, j);
      MenuManager.addPositionedLine("walker", arrayOfString[2], i + 2 * (wideButtonWidth + n), j);
      
      MenuManager.addPositionedLine("walker", arrayOfString[3], i, j2);
      MenuManager.addPositionedLine("walker", arrayOfString[4], i + buttonWidth + i3, j2);
      MenuManager.addPositionedLine("walker", arrayOfString[5], i + 2 * (buttonWidth + i3), j2);
      MenuManager.addPositionedLine("walker", arrayOfString[6], i + 3 * (buttonWidth + i3), j2);
    }
    

    ListWidget.remove("walker");
    // panelBounds must already be set, as initMemberRankMenu does; the list leaves room for two
    // button rows below it.
    ListWidget.create("walker", new short[] { panelBounds[0], panelBounds[1], panelBounds[2], (short)(panelBounds[3] - buttonHeight * 2 - 10) });
    walkerFocus = 0;
  }
  
  /**
   * Returns 0 only when the return button is activated, and -1 on every other frame.
   */
  public static int updateWalkerMenu()
  {
    boolean bool = false;
    int k = TipDialog.checkTimer();
    if (k == 0)
    {
      int i = ListWidget.update("walker", walkerFocus == 0 ? 3 : 2);
      
      // With an empty list and recruitMode 0, focus is forced onto the buttons because there is no
      // row to select.
      if ((ListWidget.getCount("walker") == 0) && (recruitMode == 0))
      {
        walkerFocus = 1;
        bool = false;
      }
      else if ((i == ListWidget.getCount("walker")) && (walkerFocus == 0))
      {
        // moved past the last row: focus goes to the buttons
        walkerFocus = 1;
        
        ViewBridge.resetInput();
        bool = false;
      }
      else if (i <= -100)
      {
        walkerFocus = 0;
        bool = false;
      }
      else if (i >= 10000)
      {
        walkerFocus = 0;
        bool = true;
      }
      // The state is polled again because the list update above may have changed it.
      k = TipDialog.checkTimer();
      if (k == 0)
      {
        if ((MenuManager.getCursor("walker") == 0) && ((ViewBridge.isKeyPressed(1)) || (ViewBridge.isKeyRepeated(1))))
        {
          walkerFocus = 0;
          ViewBridge.resetInput();
        }
        // This key jumps focus to the last button, the return button.
        if (ViewBridge.isKeyPressed(262144))
        {
          walkerFocus = 1;
          
          TipDialog.markTimer();
          MenuManager.setCursor("walker", MenuManager.findFreeLine("walker") - 1);
          ViewBridge.resetInput();
        }
        String str = MenuManager.pollLine("walker", walkerFocus == 1 ? 3 : 2);
        if (str.endsWith("2"))
        {
          bool = true;
        }
        else if (str.endsWith("1"))
        {



          walkerFocus = 1;
        }
      }
    }
    // A state of 2 triggers the current action in the same way as an activated button.
    if ((k == 2) || (bool))
    {
      if (walkerFocus == 0)
      {
        donateType = 6;
        pageMode = 4;
        dispatchPageMode();
      }
      else if (walkerFocus == 1)
      {
        byte b = MenuManager.getCursor("walker");
        if (b == 0)
        {
          donateType = 6;
          pageMode = 2;
          dispatchPageMode();
        }
        else if (b == 1)
        {
          sendVagrantSet(1, -1L, null, pageInfo[0], -1, -1, -1, -1);
          TipDialog.showWaiting(TextRes.get(428, "di_\u8054\u7f51\u5168\u90e8\u6062\u590d", null));
        }
        else if (b == 2)
        {
          donateType = 6;
          pageMode = 0;
          dispatchPageMode();
        }
        else if (b == 3)
        {
          // pageInfo[1] is the current page, counted from 1, and pageInfo[0] is the page count, so
          // paging stops at both ends.
          if (pageInfo[1] > 1)
          {
            ListWidget.clearRows("walker");
            // Set before the request, so an emptied list shows the loading text instead of the
            // empty text until the new page arrives.
            walkerRequested = true;
            sendVagrantRequest(pageInfo[1] - 1);
          }
        }
        else if (b == 5)
        {
          if (pageInfo[1] < pageInfo[0])
          {
            ListWidget.clearRows("walker");
            walkerRequested = true;
            sendVagrantRequest(pageInfo[1] + 1);
          }
        }else if(b==6){
          return 0;
        }
        
      }
    }
    return -1;
  }
  
  public static void drawWalkerList()
  {
    if (pageInfo != null) {
      // The label reads current/total, for example "2/5".
      TextItemStore.setIcon("page", pageInfo[1] + "/" + pageInfo[0]);
    }
    MenuManager.drawList("walker", walkerFocus == 1, false);
    
    int i = (int)ListWidget.getBounds("walker")[0];
    int j = (int)ListWidget.getBounds("walker")[1];
    int k = (int)ListWidget.getBounds("walker")[2];
    int m = (int)ListWidget.getBounds("walker")[3];
    // An empty list draws only a placeholder box and message, and never divides by the row count.
    if (ListWidget.getCount("walker") <= 0)
    {
      TipDialog.drawPanel9(5, i, j, k, m);
      String str1 = walkerRequested ? TextRes.get(429, "di_\u6e38\u6c11\u5217\u8868", null) : TextRes.get(430, "di_\u6ca1\u6709\u6e38\u6c11", null);
      TipDialog.drawShadowText(str1, i + 5, j + 10, 8321219, 0, 0);
    }
    else
    {
      ListWidget.drawScrollBar("walker", i + k, j, m);
      int n = ListWidget.getBounds("walker")[5] / ListWidget.getCount("walker") - 3;
      int i1 = ListWidget.getBounds("walker")[4];
      
      int[] arrayOfInt = GraphicsFacade.getClipBounds();
      GraphicsFacade.fillRect(i, j - 3, k, m);
      // walkerNames, walkerGenders and walkerLevels are indexed by row, so each must hold at least
      // as many entries as the list.
      for (int i2 = 0; i2 < ListWidget.getCount("walker"); i2++)
      {
        int i3 = ListWidget.getItemY("walker", i2);
        // Only rows that overlap the visible height are drawn; the clip cuts off any partial row.
        if ((i3 + n - i1 > 0) && (i3 - i1 <= m))
        {
          int i4 = (ListWidget.getSelected("walker") != i2) || (walkerFocus != 0) ? 0 : 1;
          



          TipDialog.drawPanel9(5, i, j + i3 - i1, k, n);
          String str2 = walkerGenders[i2] == 0 ? TextRes.get(222, "di_\u5973", null) : TextRes.get(221, "di_\u7537", null);
          String str3 = TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", walkerLevels[i2] + "" } });
          TipDialog.drawTextLine(walkerNames[i2] + " (" + str2 + " " + str3 + ")", i + 5, j + 3 + i3 - i1, 0, 3381657);
          
          if (i4 != 0) {
            TipDialog.drawPanel9(3, i - 2, i3 + j - 3 - i1, k + 4, n + 6);
          }
        }
      }
      GraphicsFacade.fillRect(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);
      TipDialog.drawLabeledBox(i - 2, j + m, 10, k + 10, "", false);
    }
  }
  
  public static void dispatchPageMode()
  {
    if (pageMode == 0)
    {
      showIllustration(TextRes.get(431, "di_\u8bf4\u660e\u6e38\u6c11", null));
    }
    else if (pageMode == 2)
    {
      initMemberRankMenu();
    }
    else if (pageMode == 4)
    {
      initWalkerRecoverMenu();
    }
    else if (pageMode == 5) {}
  }
  
  public static int updateMemberMenu()
  {
    int i = -1;
    if (pageMode == 0)
    {
      i = updateIllu();
    }
    else if (pageMode == 2)
    {
      int j = handleMemberRank();
      if (j == 1)
      {
        String str = memberNames[rankIndex][ListWidget.getSelected("memberrank")];
        TipDialog.showPrompt(TextRes.get(432, "re_\u63d0\u793a\u6dfb\u52a0\u6e38\u6c11", new String[][] { { "\u541b\u4e3b\u540d", str } }), 0);
        pageMode = 3;
      }
      else if (j == 0)
      {
        UiState.bufferDirty = true;
        return 0;
      }
    }
    else if (pageMode == 3)
    {
      // A result of 0 sends the add request and closes the menu; a result of 1 returns to the rank
      // list.
      int j = TipDialog.pollTimeout();
      if (j == 1)
      {
        pageMode = 2;








      }
      else if (j == 0)
      {
        // Adds one walker and sends the first entry of each memberRanges row.
        sendVagrantSet(2, -1L, memberNames[rankIndex][
          ListWidget.getSelected("memberrank")], 1, memberRanges[0][0], memberRanges[1][0], 
          
          memberRanges[2][0], memberRanges[3][0]);
        
        TipDialog.showWaiting(TextRes.get(2173, "di_\u6dfb\u52a0\u6e38\u6c11", null));
        return 0;
      }
    }
    else if (pageMode == 4)
    {
      int j = handleRecoverResult();
      return j;
    }
    else if (pageMode == 5) {}
    return i;
  }
  
  public static void drawPageByMode()
  {
    if (pageMode == 0) {
      drawIllustration(null, (short)2659);
    } else if (pageMode == 2) {
      drawMemberList();
    } else if (pageMode == 3) {
      TipDialog.drawTipBox();
    } else if (pageMode == 4) {
      drawWalkerRecoverMenu();
    } else if (pageMode == 5) {
      return;
    }
  }
  
  public static void initWalkerRecoverMenu()
  {
    String[] arrayOfString = { "walkerrecover_rec", "walkerrecover_return" };
    

    MenuManager.removeList("walkerrecover", true);
    

    TextItemStore.addIconItem(arrayOfString[0], 7, 3318, 3318, "\u6062\u590d", buttonWidth);
    TextItemStore.addIconItem(arrayOfString[1], 7, 2938, 2938, "\u8fd4\u56de", buttonWidth);
    
    // The button area is two font heights plus 30 tall, centred on screen; with a font height of
    // 16 that is 62.
    int i = TipDialog.getFrameHeight(7) * 2 + 30;
    // Buttons are added only when setArea reports 0.
    if (MenuManager.addMenu("walkerrecover", (screenWidth - buttonWidth) / 2, (
      screenHeight - i) / 2, buttonWidth, i) == 0)
    {
      MenuManager.addLine("walkerrecover", arrayOfString[0]);
      MenuManager.addLine("walkerrecover", arrayOfString[1]);
    }
  }
  
  public static int handleRecoverResult()
  {
    if (MenuManager.pollLine("walkerrecover", 3).endsWith("2"))
    {
      byte b = MenuManager.getCursor("walkerrecover");
      // The group is reset before acting, so the next time it opens it starts afresh.
      MenuManager.removeList("walkerrecover", true);
      if (b == 0)
      {
        sendVagrantSet(0, -1L, walkerNames[ListWidget.getSelected("walker")], pageInfo[0], -1, -1, -1, -1);
        TipDialog.showWaiting(TextRes.get(433, "di_\u8054\u7f51\u6062\u590d\u56fd\u6c11", null));
        return 0;
      }
      else if (b == 1)
      {
        return 0;
      }
    }
    return -1;
  }
  
  public static void drawWalkerRecoverMenu()
  {
    // The frame extends 5 pixels beyond the button group on every side.
    TipDialog.drawPanel9(4, MenuManager.getBounds("walkerrecover")[0] - 5, MenuManager.getBounds("walkerrecover")[1] - 5, MenuManager.getBounds("walkerrecover")[2] + 10, MenuManager.getBounds("walkerrecover")[3] + 10);
    
    MenuManager.drawList("walkerrecover", true, true);
  }
  
  static void resetMenuLock()
  {
    menuLock = 0;
  }
  
  public static void initMemberRankMenu()
  {
    String[] arrayOfString = { "up", "page", "down", "return" };
    int i = ResHub.getImageHeight(1876, 0);
    // The list area starts below the header image, whose height is measured at run time.
    panelBounds = new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + i + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - i - 10) };
    

    short[][] arrayOfShort = {
      { 2349, 2348 }, { 2369, 2368 }, { 2345, 2344 }, { 2387, 2386 } };
    

    WidgetManager.remove("memberrank");
    WidgetManager.create("memberrank", new short[] { (short)TipDialog.layoutX, (short)TipDialog.layoutCenterY, (short)TipDialog.layoutWidth, (short)TipDialog.layoutBottom });
    for (int j = 0; j < arrayOfShort.length; j++)
    {
      WidgetManager.addTab("memberrank", arrayOfShort[j], "");
    }
    
    // Opens on the second tab, index 1.
    WidgetManager.select("memberrank", 1);
    MenuManager.removeList("memberrank", false);
    
    for (int j = 0; j < arrayOfString.length; j++) {
      TextItemStore.removeItem(arrayOfString[j]);
    }
    TextItemStore.addIconItem(arrayOfString[0], 8, 2612, 2612, "", buttonWidth);
    TextItemStore.addIconItem(arrayOfString[1], 8, -1, -1, "0/0", buttonWidth);
    TextItemStore.addIconItem(arrayOfString[2], 8, 2617, 2617, "", buttonWidth);
    
    TextItemStore.addIconItem(arrayOfString[3], 8, 2547, 2547, "", buttonWidth);
    

    if (MenuManager.addList("memberrank") == 0)
    {
      int j = TipDialog.layoutX + 5;
      int k = TipDialog.layoutCenterY + TipDialog.layoutBottom - 5 - buttonHeight;
      int m = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
      MenuManager.addPositionedLine("memberrank", arrayOfString[0], j, k);
      MenuManager.addPositionedLine("memberrank", arrayOfString[1], j + buttonWidth + m, k);
      MenuManager.addPositionedLine("memberrank", arrayOfString[2], j + 2 * (buttonWidth + m), k);
      MenuManager.addPositionedLine("memberrank", arrayOfString[3], j + 3 * (m + buttonWidth), k);
    }
    

    ListWidget.remove("memberrank");
    ListWidget.create("memberrank", new short[] { panelBounds[0], panelBounds[1], panelBounds[2], (short)(panelBounds[3] - 5 - buttonHeight) });
    
    // -1 means no rank is chosen yet; rankPage counts from 1.
    rankIndex = -1;
    rankPage = 1;
    
    resetMenuLock();
    ViewBridge.removeView("compage");
  }
}
