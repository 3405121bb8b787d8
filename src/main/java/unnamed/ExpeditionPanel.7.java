package unnamed;
import valneRen.game.RoleManager;

/**
 * Static state, input handling and drawing for the attack list and its detail view; runPhase picks
 * what to draw from attackPhase.
 */
public class ExpeditionPanel {
  static short[] panelRect;
  static short[] attackListBounds;
  static int attackPhase;
  
  static int infoValue;
  
  static int infoFocus;
  
  static byte attackSelect;
  
  static short[] attackPanelRect;
  
  static int screenWidth = ScreenInfo.getWidth();
  
  static int screenHeight = ScreenInfo.getHeight();
  
  /**
   * These sizes are fixed when the class loads and never follow later screen changes. At 240 wide,
   * unitSize is 5 and buttonWidth is 50; at 480 wide they are 10 and 60.
   */
  static int unitSize = screenWidth * 5 / 240;
  
  static int rowHeight = TipDialog.getFrameHeight(8);
  
  static int buttonWidth = unitSize * 2 + 40;
  
  static int lineHeight = GraphicsFacade.getFontHeight();
  
  static short[] ROW_ICONS = { 2969, 2970, 2971, 2972, 2973, 2974 };
  
  static long listAccumulator = 0L;
  
  static int listScroll = 0;
  
  static int frameCounter = 0;
  
  static short[][] attackPairIds = { { 2304, 2297 }, { 2305, 2298 }, { 2306, 2299 }, { 2307, 2300 }, { 2308, 2301 }, { 2309, 2302 }, 
      { 2343, 2342 } };
  
  static int panelValue;
  
  /**
   * Only phases 0, 2, 4, 8 and 10 draw anything. The tip box is drawn last so it sits on top of
   * the phase, which means phase 8 draws it twice while tipShowing is set.
   */
  static void runPhase() {
    if (attackPhase == 0) {
      drawAttack();
    } else if (attackPhase == 2) {
      drawAttackInfo();
    } else if (attackPhase == 4) {
      drawCountry();
    } else if (attackPhase == 8) {
      TipDialog.drawTipBox();
    } else if (attackPhase == 10) {
      RoleManager.drawRolePanel();
    } 
    if (TipDialog.tipShowing)
      TipDialog.drawTipBox(); 
  }
  
  /**
   * Builds the detail view: the header binding, four buttons along the bottom row and a scrolling
   * text window above them.
   */
  static void initAttackInfo() {
    String[] attackinfoStrings = { "attackinfoattack", "attackinfodetect", "attackinfocol", "attackinfreturn" };
    int heightTmp = ResHub.getImageHeight(1876, 0);
    // Stored as x, y, width, height, starting below the header image. drawAttackInfo and the
    // window rect index it in that order.
    attackPanelRect = new short[] { (short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + heightTmp + 5), (short)(TipDialog.layoutWidth - 15), (short)(TipDialog.layoutBottom - heightTmp - 10) };
    short[][] addStrings = { { 2139, 2138 }, { 3288, 3287 } };
    WidgetManager.remove("attackinfo");
    WidgetManager.create("attackinfo", new short[] { (short)TipDialog.layoutX, (short)TipDialog.layoutCenterY, (short)TipDialog.layoutWidth, (short)TipDialog.layoutBottom });
    for (int i = 0; i < addStrings.length; i++)
      WidgetManager.addTab("attackinfo", addStrings[i], ""); 
    WidgetManager.select("attackinfo", 1);
    MenuManager.removeList("attackinfo", true);
    TextItemStore.addIconItem(attackinfoStrings[0], 8, 2604, 2604, "", buttonWidth);
    TextItemStore.addIconItem(attackinfoStrings[1], 8, 2623, 2623, "", buttonWidth);
    if (Dialog.hideCollect) {
      TextItemStore.addIconItem(attackinfoStrings[2], 8, 3255, 3255, "", buttonWidth);
    } else {
      TextItemStore.addIconItem(attackinfoStrings[2], 8, 2614, 2614, "", buttonWidth);
    } 
    TextItemStore.addIconItem(attackinfoStrings[3], 8, 2547, 2547, "", buttonWidth);
    // Button positions are only set when addList returns 0.
    if (MenuManager.addList("attackinfo") == 0) {
      int attackinfoY = TipDialog.layoutY + TipDialog.layoutHeight - 5 - rowHeight;
      int attackinfoX = TipDialog.layoutX + 5;
      // This is the gap between four buttons spread across the width. With layoutWidth 240 and
      // buttonWidth 50 it is (240 - 10 - 200) / 3 = 10, giving x + 5, + 65, + 125, + 185. If the
      // buttons do not fit, the gap goes negative and they overlap.
      int diffWidth = (TipDialog.layoutWidth - 10 - buttonWidth * 4) / 3;
      MenuManager.addPositionedLine("attackinfo", attackinfoStrings[0], attackinfoX, attackinfoY);
      MenuManager.addPositionedLine("attackinfo", attackinfoStrings[1], attackinfoX + diffWidth + buttonWidth, attackinfoY);
      MenuManager.addPositionedLine("attackinfo", attackinfoStrings[2], attackinfoX + (diffWidth + buttonWidth) * 2, attackinfoY);
      // The last button is right-aligned rather than placed by the gap, so it still meets the
      // right margin when the division rounds down.
      MenuManager.addPositionedLine("attackinfo", attackinfoStrings[3], attackinfoX + TipDialog.layoutWidth - 10 - buttonWidth, attackinfoY);
    } 
    GaugeRegistry.remove("attackinfo");
    // The window stops 5 + rowHeight short of the panel bottom so it never covers the button row.
    GaugeRegistry.register("attackinfo", new short[] { attackPanelRect[0], attackPanelRect[1], attackPanelRect[2], (short)(attackPanelRect[3] - 5 - rowHeight) });
    // Focus starts on the buttons. Setting attackSelect to -1 makes the first input pass see a tab
    // change and set the scroll range.
    infoFocus = 1;
    attackSelect = -1;
  }
  
  /**
   * Returns -1 while the view stays open, the index of the pressed button, or -100 for the return
   * button.
   */
  static int handleAttackInfoInput() {
    int cursorRet = 2;
    byte preSelect = attackSelect;
    WidgetManager.update("attackinfo", 3);
    attackSelect = (byte)WidgetManager.getSelected("attackinfo");
    // Keys are only handled when the tab has not changed. On a tab change, that pass only resizes
    // the scroll range.
    if (attackSelect == preSelect) {
      // Whichever of the window and the button list has focus is polled with mode 3, and the other
      // with 2.
      if (GaugeRegistry.handleInput("attackinfo", (infoFocus == 0) ? 3 : 2) == 2 || GaugeRegistry.getValues("attackinfo")[7] < GaugeRegistry.getValues("attackinfo")[3])
        infoFocus = 1; 
      if (ViewBridge.isKeyDown(131072)) {
        TipDialog.markTimer();
        MenuManager.setCursor("attackinfo", 0);
        ViewBridge.resetInput();
      } else if (ViewBridge.isKeyDown(262144)) {
        TipDialog.markTimer();
        MenuManager.setCursor("attackinfo", MenuManager.findFreeLine("attackinfo") - 1);
        ViewBridge.resetInput();
      } 
      // Pressing key 1 on the first button moves focus up into the text window.
      if (infoFocus == 1 && 
        MenuManager.getCursor("attackinfo") == 0 && (
        ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1))) {
        infoFocus = 0;
        ViewBridge.resetInput();
      } 
      String returnAttack = MenuManager.pollLine("attackinfo", (infoFocus == 1) ? 3 : cursorRet);
      // A polled line ending in "2" means the button was activated.
      if (returnAttack.endsWith("2")) {
        byte cursor = MenuManager.getCursor("attackinfo");
        // the fourth button is the return button
        if (cursor == 3)
          cursor = -100; 
        return cursor;
      } 
    } else if (attackSelect == 0) {
      // These heights bound the scrolling of the text drawn by drawAttackInfo for each tab. Tab 1
      // draws at most 3 + 1 + 2 + 4 = 10 lines, so 11 lines leaves one spare. Keep them in step
      // when lines are added there.
      int printY = lineHeight * 3 + 60;
      GaugeRegistry.setRange("attackinfo", attackPanelRect[2], printY);
    } else if (attackSelect == 1) {
      int printY = lineHeight * 11;
      GaugeRegistry.setRange("attackinfo", attackPanelRect[2], printY);
    } 
    return -1;
  }
  
  static void drawAttackInfo() {
    TipDialog.drawPanel9(5, TipDialog.layoutX + 1, TipDialog.layoutY, TipDialog.layoutWidth - 2, 50);
    TipDialog.drawCenteredIcon(TipDialog.layoutX, TipDialog.layoutY, 9, TipDialog.layoutWidth, 2784, false);
    WidgetManager.draw("attackinfo");
    MenuManager.drawList("attackinfo", (infoFocus == 1), false);
    TipDialog.drawPanel9(5, attackPanelRect[0], attackPanelRect[1], attackPanelRect[2], attackPanelRect[3] - 5 - rowHeight);
    GaugeRegistry.draw("attackinfo", attackPanelRect[0] + attackPanelRect[2] - 10, attackPanelRect[1] + 3, attackPanelRect[3] - 11 - rowHeight);
    // Index 5 is the scroll offset. It is subtracted from the start y so content moves up as the
    // window scrolls.
    short yValue = GaugeRegistry.getValues("attackinfo")[5];
    int currentX = attackPanelRect[0] + 5;
    int currentY = attackPanelRect[1] + 5;
    // The caller's clip is saved here and restored at the end. Any early return added in between
    // would leave the clip narrowed.
    int[] indextList = GraphicsFacade.getClipBounds();
    GraphicsFacade.fillRect(currentX, currentY - 3, attackPanelRect[2], attackPanelRect[3] - 15 - rowHeight);
    currentY -= yValue;
    if (attackSelect == 0) {
      TipDialog.drawTextLine(attackTextA, currentX, currentY, 0, 8321219);
      TipDialog.drawTextLine("(" + cityX + "," + cityY + ")", GraphicsFacade.stringWidth(attackTextA) + currentX, currentY, 0, 8321219);
      currentY += lineHeight;
      String titleTag = attackTargetName;
      // An empty target name shows the placeholder text instead.
      if (titleTag.equals(""))
        titleTag = TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null); 
      // titleString and infoString are parallel arrays drawn row by row, so they must stay the
      // same length.
      String[] titleString = { 
          TextRes.get(190, "di_\u89c4\u6a21", (String[][])null), String.valueOf(TextRes.get(2093, "di_\u56fd\u5bb6", (String[][])null)) + ":", 
          TextRes.get(192, "di_\u57ce\u4e3b", (String[][])null), TextRes.get(193, "di_\u5929\u8d4b", (String[][])null), 
          TextRes.get(194, "di_\u7a0e\u7387", (String[][])null), String.valueOf(TextRes.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][])null)) + ":", 
          String.valueOf(TextRes.get(1899, "di_\u6807\u9898\u516c\u544a", (String[][])null)) + ":" };
      String[] infoString = { 
          String.valueOf(RecordTable.cityName(cityLevel)), attackTargetCode, titleTag, String.valueOf(RecordTable.getItemTitle(cityKind)) + "+" + bonusPercent + "%", 
          TextRes.get(185, "di_\u672a\u77e5", (String[][])null), String.valueOf(ownedCities) + "/ " + rowX, 
          TextRes.get(185, "di_\u672a\u77e5", (String[][])null) };
      for (int i = 0; i < titleString.length; i++) {
        TipDialog.drawTextLine(titleString[i], currentX, currentY + lineHeight * i, 0, 3381657);
        TipDialog.drawTextLine(infoString[i], currentX + GraphicsFacade.stringWidth(titleString[i]), currentY + lineHeight * i, 0, 3328089);
      } 
    } else if (attackSelect == 1) {
      String[] titleString = { String.valueOf(TextRes.get(642, "di_\u9a7b\u9632\u5c06\u9886", (String[][])null)) + ":", 
          String.valueOf(TextRes.get(2080, "di_\u9053\u8def", (String[][])null)) + "\uFF1A", 
          TextRes.get(130, "di_\u57ce\u5899", (String[][])null) };
      String[] infoString = { String.valueOf(ownedCities) + "/" + fortCount, guardCount + "", rowMaxA + "" };
      for (int i = 0; i < titleString.length; i++) {
        TipDialog.drawTextLine(titleString[i], currentX, currentY + lineHeight * i, 0, 3381657);
        TipDialog.drawTextLine(infoString[i], currentX + GraphicsFacade.stringWidth(titleString[i]), currentY + lineHeight * i, 0, 16383799);
      } 
      currentY += lineHeight * titleString.length;
      // The ally block is only shown when allyChance is positive. allyRange must then hold at
      // least two entries.
      if (allyChance > 0) {
        TipDialog.drawTextLine(TextRes.get(643, "di_\u540d\u5c06\u534f\u9632", (String[][])null), currentX, currentY, 0, 3328089);
        currentY += lineHeight;
        String[] arrayOfString = { TextRes.get(644, "di_\u534f\u9632\u51e0\u7387", (String[][])null), 
            TextRes.get(645, "di_\u540d\u5c06\u6570\u91cf", (String[][])null) };
        String[] arrayOfString1 = { String.valueOf(allyChance) + "%", String.valueOf(allyRange[0]) + "-" + allyRange[1] };
        for (int i = 0; i < arrayOfString.length; i++) {
          TipDialog.drawTextLine(arrayOfString[i], currentX, currentY + lineHeight * i, 0, 3328089);
          TipDialog.drawTextLine(arrayOfString1[i], currentX + GraphicsFacade.stringWidth(arrayOfString[i]), currentY + lineHeight * i, 0, 3328089);
        } 
        currentY += arrayOfString.length * lineHeight;
      } 
      TipDialog.drawTextLine(TextRes.get(646, "di_\u653b\u514b\u5956\u52b1", (String[][])null), currentX, currentY, 0, 3328089);
      currentY += lineHeight;
      // rewardTotals is shown in the order 2, 0, 1.
      TipDialog.drawTextLine(String.valueOf(TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][])null)) + "+" + rewardTotals[2], currentX, currentY, 0, 3328089);
      currentY += lineHeight;
      TipDialog.drawTextLine(String.valueOf(TextRes.get(647, "di_\u56fd\u5e93\u94dc\u94b1", (String[][])null)) + "+" + rewardTotals[0], currentX, currentY, 0, 3328089);
      currentY += lineHeight;
      TipDialog.drawTextLine(String.valueOf(TextRes.get(648, "di_\u56fd\u5e93\u7cae\u98df", (String[][])null)) + "+" + rewardTotals[1], currentX, currentY, 0, 3328089);
      currentY += lineHeight;
    } 
    GraphicsFacade.fillRect(indextList[0], indextList[1], indextList[2], indextList[3]);
  }
  
  static int attackIndex;
  
  static int attackRound;
  
  static long attackTimeA;
  
  static long armyId;
  
  static String attackTextA;
  
  static String attackTextB;
  
  static long[] attackSeedList;
  
  static long[] attackIdList;
  
  static short[] attackFlagList;
  
  static String attackLabel;
  
  static String attackNote;
  
  static byte cityKind;
  
  static byte cityLevel;
  
  static byte bonusPercent;
  
  static int rowX;
  
  static int ownedCities;
  
  static String attackTargetCode;
  
  static String attackTargetName;
  
  static short cityX;
  
  static short cityY;
  
  static int fortCount;
  
  static int rowMaxA;
  
  static int guardCount;
  
  static byte allyChance;
  
  static short[] allyRange;
  
  static long[] rewardTotals;
  
  /**
   * Rebinds the "attack" list to a copy of panelRect and resets to an empty list: no cursor, zero
   * entries, focus on the list. Item bindings are only set when setRect returns true.
   */
  static void clearAttackList() {
    short[] curAttackListBounds = { panelRect[0], panelRect[1], panelRect[2], panelRect[3] };
    WidgetManager.remove("attack");
    if (WidgetManager.create("attack", curAttackListBounds)) {
      WidgetManager.addTab("attack", attackPairIds[4], null);
      WidgetManager.addTab("attack", attackPairIds[2], null);
      WidgetManager.addTab("attack", attackPairIds[3], null);
    } 
    refreshAttackButtons(0);
    attackCursor = -1;
    pendingAction3 = 0;
    attackMode2 = 0;
  }
  
  static byte attackCursor;
  
  static String attackCommand;
  
  static final int panelTabMain = 11;
  
  static final int panelTabAlt = 12;
  
  static final int MODE_REPORT = 14;
  
  static final int panelTabFourth = 16;
  
  /**
   * Returns 0 after the return button removes the list, otherwise -1. Input is only polled at
   * timer state 0. State 2 replays the last attackCommand.
   */
  static int handleAttackInput() {
    int cursorIndex = 3;
    boolean hasCommand;
    String[] cmdArr = { "attackup", "attackdown", "attackreturn" };
    int keyState = TipDialog.checkTimer();
    if (keyState == 0) {
      // A pendingAction3 of -1 is a separate state from 0; drawAttackList shows different text for
      // each.
      if (pendingAction3 == -1)
        TipDialog.enableGlass(); 
      byte mouseStatus = attackCursor;
      WidgetManager.update("attack", 3);
      attackCursor = (byte)WidgetManager.getSelected("attack");
      // This key jumps to the last button and moves focus to the buttons.
      if (ViewBridge.isKeyDown(262144)) {
        attackMode2 = 1;
        TipDialog.markTimer();
        MenuManager.setCursor("attack", MenuManager.findFreeLine("attack") - 1);
        ViewBridge.resetInput();
      } 
      byte activated = MenuManager.getCursor("attack");
      refreshAttackButtons(activated);
      // Pressing key 1 on the first button hands focus back to the list without running a command.
      if ((ViewBridge.isKeyDown(1) || ViewBridge.isKeyPressed(1)) && 
        activated == 0 && attackMode2 == 1) {
        attackMode2 = 0;
        ViewBridge.resetInput();
        return -1;
      } 
      // A suffix of "2" means activated, and "1" means focused only, which moves focus to the
      // buttons. The single suffix character is stripped to get the command name.
      String list1 = MenuManager.pollLine("attack", ((attackMode2 != 1) ? 2 : cursorIndex));
      if (list1.endsWith("2")) {
        attackCommand = list1.substring(0, list1.length() - 1);
        hasCommand = true;
      } else {
        if (list1.endsWith("1")) {
          attackMode2 = 1;
          attackCommand = list1.substring(0, list1.length() - 1);
          return -1;
        } 
        hasCommand = false;
      } 
      // If the tab is unchanged, the list handles its own selection and scrolling. A new tab loads
      // page 1 of that tab and rebuilds the list.
      if (mouseStatus == attackCursor) {
        int change = checkAttackChange();
        if (change == 1) {
          attackMode2 = 1;
        } else if (change == 0) {
          attackMode2 = 0;
        } 
      } else if (attackCursor == 0) {
        selectPair(0, 1);
        commitAttack();
      } else if (attackCursor == 1) {
        selectPair(1, 1);
        commitAttack();
      } else if (attackCursor == 2) {
        selectPair(2, 1);
        commitAttack();
      } 
    } else {
      hasCommand = false;
    } 
    // In list mode this opens the selected row. In button mode it runs the named command.
    if (hasCommand || keyState == 2) {
      if (attackMode2 == 0) {
        openAttackDetail();
        ViewBridge.resetInput();
      } else if (attackMode2 == 1) {
        if (attackCommand.equals(cmdArr[0])) {
          // The page buttons pass the current page plus or minus one. They are ignored while the
          // list is in its -1 state or at either end of the page range.
          if (listCounters[1] > 0 && pendingAction3 >= 0) {
            selectPair(0, listCounters[1] - 1);
            commitAttack();
          } 
        } else if (attackCommand.equals(cmdArr[1])) {
          if (listCounters[1] < listCounters[0] && pendingAction3 >= 0) {
            selectPair(0, listCounters[1] + 1);
            commitAttack();
          } 
        } else if (attackCommand.equals(cmdArr[2])) {
          ViewBridge.resetInput();
          MenuManager.removeList("attack", true);
          WidgetManager.remove("attack");
          return 0;
        } 
      } 
    } 
    return -1;
  }
  
  static void drawAttack() {
    drawBackground();
    WidgetManager.draw("attack");
    MenuManager.drawList("attack", (attackMode2 == 1), false);
    // Page counters are only shown for tab 0 and once listCounters exists.
    if (attackCursor == 0 && listCounters != null) {
      int buttonY = MenuManager.getLineY("attack", "attackreturn");
      int buttonRight = MenuManager.getLineX("attack", "attackreturn");
      int lastLeft = MenuManager.getLineX("attack", "attackdown");
      // The current/total block is centred in the space between the down and return buttons. It is
      // treated as buttonWidth + 30 wide, and the numbers start one buttonWidth to the right.
      lastLeft += (buttonRight - lastLeft - buttonWidth - 30) / 2;
      int currentLeft = lastLeft + buttonWidth;
      int tmpWidth = TipDialog.drawIntNumber(1, listCounters[1], -1, currentLeft, buttonY + 3, true);
      int slotWidth = TipDialog.drawDigit(11, 1, currentLeft + tmpWidth, buttonY + 3);
      TipDialog.drawIntNumber(1, listCounters[0], -1, currentLeft + tmpWidth + slotWidth, buttonY + 3, true);
    } 
    drawAttackList();
  }
  
  // current page at index 1, page count at index 0
  static short[] listCounters;
  
  static long[] listTimesB;
  
  static byte[] listRanksB;
  
  static String[] listNamesB;
  
  static short[] listXB;
  
  static short[] listYB;
  
  static byte[] listFlagsC;
  
  static byte[] listFlagsD;
  
  static int[] listCountB;
  
  static int[] listTotalB;
  
  static int[] listSizeC;
  
  static int[] listSizeD;
  
  static short[] listXC;
  
  static short[] listYC;
  
  static String[] listTitlesB;
  
  static byte[] listLevelB;
  
  static String[] listTagsB;
  
  static String[] listSuffixB;
  
  static byte[] listFlagsE;
  
  static short[][] listPairsB;
  
  static long[] bankIds;
  
  static byte[] bankTypes;
  
  static String[] bankNames;
  
  static short[] bankHp;
  
  static short[] bankAtk;
  
  static byte[] bankLevels;
  
  static byte[] bankStates;
  
  static int[] bankSlots;
  
  static int[] bankCounts;
  
  static int[] bankCosts;
  
  static int[] bankRanks;
  
  static short[] bankWeights;
  
  static short[] bankScores;
  
  static String[] bankTags;
  
  static byte[] bankFlags;
  
  static String[] bankTitles;
  
  static String[] bankDescs;
  
  static byte[] listFlagsF;
  
  static short[][] gridIds;
  
  static long[][] gridTimes;
  
  static String[] labels;
  
  static String[] eventNames;
  
  static long[][] listTimesD;
  
  static long[] listTimesE;
  
  static byte[] listRanksE;
  
  static String[] listNamesE;
  
  static short[] listXE;
  
  static short[] listYE;
  
  static byte[] listFlagsG;
  
  static byte[] listFlagsH;
  
  static int[] listSizeE;
  
  static int[] listSizeF;
  
  static int[] listTotalC;
  
  static int[] listCountC;
  
  static short[] listXF;
  
  static short[] listYF;
  
  static String[] listTitlesD;
  
  static byte[] listLevelD;
  
  static String[] listTitlesE;
  
  static String[] listSuffixD;
  
  static byte[] listFlagsI;
  
  static short[][] listPairsD;
  
  static long[][] listPairsE;
  
  static long[] poolIds2;
  
  /**
   * Rebuilds the scroll list inside attackListBounds with one 60-pixel step per entry, scrolls to
   * the top and gives focus back to the list. Entries are only added when setBounds returns 0.
   */
  static void commitAttack() {
    short[] fiefListBounds = { attackListBounds[0], attackListBounds[1], attackListBounds[2], attackListBounds[3] };
    ListWidget.remove("attack");
    if (ListWidget.create("attack", fiefListBounds) == 0)
      for (int i = 0; i < pendingAction3; i++)
        ListWidget.addRow("attack", 60);  
    ListWidget.setOffset("attack", 0);
    attackMode2 = 0;
  }
  
  static int pendingAction3;
  
  static int attackSelected;
  
  static int attackSubState;
  
  static int attackMode2;
  
  /**
   * This decodes the selection value. 10000 or more is a tap on row value - 10000, which opens it.
   * -100 or less selects row -value - 100, so -103 is row 3, and returns 0 (list mode). It returns
   * 1 to hand focus to the buttons and 2 for no change.
   */
  static int checkAttackChange() {
    attackSelected = ListWidget.update("attack", 3);
    if (attackSelected >= 10000) {
      attackSelected -= 10000;
      openAttackDetail();
      ViewBridge.resetInput();
    } else {
      if (attackSelected <= -100) {
        attackSelected = -attackSelected - 100;
        ViewBridge.resetInput();
        return 0;
      } 
      // Moving one past the last row, or being on an empty or unloaded list in list mode, moves
      // focus to the buttons.
      if (attackSelected == pendingAction3 && pendingAction3 > 0) {
        ViewBridge.resetInput();
        return 1;
      } 
      if (attackMode2 == 0 && pendingAction3 <= 0) {
        ViewBridge.resetInput();
        return 1;
      } 
      if (attackSelected == -1)
        attackSelected = 0; 
    } 
    return 2;
  }
  
  static byte actionType;
  
  /**
   * actionType picks one of three sets of parallel arrays. attackSelected must be a valid index in
   * every array of that set.
   */
  static void openAttackDetail() {
    UiState.dragging = true;
    if (actionType == 0) {
      loadRowFull(listTimesB[attackSelected], listNamesB[attackSelected], listRanksB[attackSelected], listFlagsC[attackSelected], listFlagsD[attackSelected], listXB[attackSelected], listYB[attackSelected], listSizeC[attackSelected], listSizeD[attackSelected], listTagsB[attackSelected], listTitlesB[attackSelected], listLevelB[attackSelected], listYC[attackSelected], listXC[attackSelected], listTotalB[attackSelected], listCountB[attackSelected], listFlagsE[attackSelected], 
          listPairsB[attackSelected], listTimesD[attackSelected]);
    } else if (actionType == 1) {
      loadRowFull(listTimesE[attackSelected], listNamesE[attackSelected], listRanksE[attackSelected], listFlagsG[attackSelected], listFlagsH[attackSelected], listXE[attackSelected], listYE[attackSelected], listTotalC[attackSelected], listCountC[attackSelected], listTitlesE[attackSelected], listTitlesD[attackSelected], listLevelD[attackSelected], listYF[attackSelected], listXF[attackSelected], listSizeF[attackSelected], listSizeE[attackSelected], listFlagsI[attackSelected], 
          listPairsD[attackSelected], listPairsE[attackSelected]);
    } else if (actionType == 2) {
      loadRowFull(bankIds[attackSelected], bankNames[attackSelected], bankTypes[attackSelected], bankLevels[attackSelected], bankStates[attackSelected], bankAtk[attackSelected], bankHp[attackSelected], bankCosts[attackSelected], bankRanks[attackSelected], bankTitles[attackSelected], bankTags[attackSelected], bankFlags[attackSelected], bankScores[attackSelected], bankWeights[attackSelected], bankCounts[attackSelected], bankSlots[attackSelected], listFlagsF[attackSelected], 
          gridIds[attackSelected], gridTimes[attackSelected]);
    } 
    // The row is loaded before initAttackInfo, which then switches the panel to phase 2.
    fillRow(0);
    attackPhase = 2;
    initAttackInfo();
  }
  
  static void drawAttackList() {
    int listX = attackListBounds[0], listY = attackListBounds[1], listHeight = attackListBounds[3];
    int listWidth = attackListBounds[2] - 10;
    if (pendingAction3 <= 0) {
      String empty = TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), listName = (pendingAction3 == -1) ? TextRes.get(650, "di_\u521d\u59cb\u5217\u8868", (String[][])null) : empty;
      TipDialog.drawPanel9(5, listX, listY, attackListBounds[2], listHeight);
      listX += 5;
      TipDialog.drawTextLine(listName, listX, listY + 5, 0, 3381657);
    } else {
      // Row height is the total height divided by the row count, less 3. For example, 180 over 3
      // rows gives 57. Index 4 is the scroll offset.
      int offsetY = (ListWidget.getBounds("attack"))[5] / ListWidget.getCount("attack") - 3;
      ListWidget.drawScrollBar("attack", listX + listWidth + 3, listY, listHeight);
      TipDialog.drawLabeledBox(listX, listY + listHeight, 10, listWidth, "", false);
      int[] indexList = GraphicsFacade.getClipBounds();
      GraphicsFacade.fillRect(listX, listY - 3, listWidth, listHeight);
      int tmpY = listY - (ListWidget.getBounds("attack"))[4];
      // j is advanced in both branches, so every row is visited exactly once.
      for (int j = 0; j < ListWidget.getCount("attack"); ) {
        int curLineY = ListWidget.getItemY("attack", j);
        // skip rows scrolled outside the visible area
        if ((curLineY - (ListWidget.getBounds("attack"))[4] > listHeight || curLineY - (ListWidget.getBounds("attack"))[4] + offsetY <= 0)) {
          j++;
        } else {
          TipDialog.drawPanel9(5, listX, tmpY + curLineY, listWidth, offsetY);
          // Text x and icon centring use the size of the default icon, so every row lines up
          // whatever icon it draws.
          short imageId = TipDialog.resolveIcon(RecordTable.mappingIdOf(0), 0);
          int iconWidth = ResHub.getImageWidth(imageId, 0);
          int iconHeight = ResHub.getImageHeight(imageId, 0);
          if (actionType == 0) {
            // The first character of the city name is used as a short tag, so cityName must not
            // return an empty string here.
            String str = RecordTable.cityName(listRanksB[j]).substring(0, 1);
            imageId = TipDialog.resolveIcon(RecordTable.mappingIdOf(listRanksB[j]), 0);
            TipDialog.drawTextLine(String.valueOf(listNamesB[j]) + "(" + str + " " + listXB[j] + "," + listYB[j] + ")" + listSuffixB[j], listX + iconWidth + 10, tmpY + curLineY, 0, 13421772);
            String listStr = listTitlesB[j];
            listStr = listTitlesB[j].equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null) : (String.valueOf(listStr) + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", String.valueOf(listLevelB[j]) } }) + ")");
            TipDialog.drawTextLine(String.valueOf(TextRes.get(192, "di_\u57ce\u4e3b", (String[][])null)) + listStr, listX + iconWidth + 10, tmpY + curLineY + offsetY / 3, 0, 3328089);
            TipDialog.drawTextLine(String.valueOf(TextRes.get(388, "di_\u5c01\u5730\u6570", (String[][])null)) + listSizeD[j] + "/" + listSizeC[j], listX + iconWidth + 10, tmpY + curLineY + offsetY / 3 + 16, 0, 3328089);
          } else if (actionType == 1) {
            String str = RecordTable.cityName(listRanksE[j]).substring(0, 1);
            imageId = TipDialog.resolveIcon(RecordTable.mappingIdOf(listRanksE[j]), 0);
            TipDialog.drawTextLine(String.valueOf(listNamesE[j]) + "(" + str + " " + listXE[j] + "," + listYE[j] + ")" + listSuffixD[j], listX + iconWidth + 10, tmpY + curLineY, 0, 13421772);
            String listStr = listTitlesD[j];
            listStr = listTitlesD[j].equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null) : listStr;
            TipDialog.drawTextLine(String.valueOf(TextRes.get(192, "di_\u57ce\u4e3b", (String[][])null)) + listStr, listX + iconWidth + 10, tmpY + curLineY + offsetY / 3, 0, 3328089);
            TipDialog.drawTextLine(String.valueOf(TextRes.get(388, "di_\u5c01\u5730\u6570", (String[][])null)) + listCountC[j] + "/" + listTotalC[j], listX + iconWidth + 10, tmpY + curLineY + offsetY / 3 + 16, 0, 3328089);
          } else if (actionType == 2) {
            String str = RecordTable.cityName(bankTypes[j]).substring(0, 1);
            imageId = TipDialog.resolveIcon(RecordTable.mappingIdOf(bankTypes[j]), 0);
            TipDialog.drawTextLine(String.valueOf(bankNames[j]) + "(" + str + " " + bankAtk[j] + "," + bankHp[j] + ")" + bankDescs[j], listX + iconWidth + 10, tmpY + curLineY, 0, 13421772);
            String listStr = bankTags[j];
            listStr = bankTags[j].equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null) : (String.valueOf(listStr) + "(" + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "等级", String.valueOf(bankFlags[j]) } }) + ")");
            TipDialog.drawTextLine(String.valueOf(TextRes.get(192, "di_\u57ce\u4e3b", (String[][])null)) + listStr, listX + iconWidth + 10, tmpY + curLineY + offsetY / 3, 0, 3328089);
            TipDialog.drawTextLine(String.valueOf(TextRes.get(388, "di_\u5c01\u5730\u6570", (String[][])null)) + bankRanks[j] + "/" + bankCosts[j], listX + iconWidth + 10, tmpY + curLineY + offsetY / 3 + 16, 0, 3328089);
          } 
          ResHub.drawRes(imageId, listX + 5, tmpY + curLineY + (offsetY - iconHeight) / 2, 0);
          // The highlight only shows while focus is on the list.
          if (attackSelected == j && attackMode2 == 0)
            TipDialog.drawPanel9(3, listX - 2, tmpY + curLineY - 3, listWidth + 4, offsetY + 6); 
          j++;
        } 
      } 
      GraphicsFacade.fillRect(indexList[0], indexList[1], indexList[2], indexList[3]);
    } 
  }
  
  /**
   * Switches to the city-pick flow with attackRound 4 and starts in the item list.
   */
  static void enterAttackMode() {
    attackRound = 4;
    attackSubState = 0;
    CityRequest.initMode(0, 5);
    CityRequest.activeButton = 0;
    UiState.dragging = true;
  }
  
  static long attackTarget;
  
  static int attackAux;
  
  /**
   * A showing tip blocks all other input until its timeout ends. Returns 0 while the list wants to
   * stay, -100 when the country view asks to leave, and otherwise -1.
   */
  static int updateAttackMode() {
    int retVal = 0;
    if (TipDialog.tipShowing) {
      if (TipDialog.pollTimeout() >= 0)
        TipDialog.tipShowing = false; 
    } else if (attackSubState == 0) {
      int fiefKey = CityRequest.handleItemListInput();
      if (fiefKey == 0)
        return retVal; 
      if (fiefKey == 1) {
        // The chosen entry id is kept in attackTarget before the country view opens with it.
        attackTarget = CityRequest.entryIds[CityRequest.cityIndex];
        showTimedEntry(null, 8, attackTarget, CityData.getLevel(CityData.indexOf(attackTarget)));
        attackSubState = 2;
      } 
    } else if (attackSubState == 2) {
      int state = tickState();
      if (state == 0) {
        attackSubState = 0;
      } else if (state == -100) {
        return -100;
      } 
    } 
    return -1;
  }
  
  static void tickAttackMode() {
    if (attackSubState == 0) {
      CityRequest.drawItemList2();
    } else if (attackSubState == 2) {
      drawCountry();
    } 
    if (TipDialog.tipShowing)
      TipDialog.drawTipBox(); 
  }
  
  /**
   * Sets attackRound to 5 and drops eventNames and poolIds2. They must be loaded again before the
   * next use.
   */
  static void exitAttackMode() {
    attackRound = 5;
    attackAux = 0;
    initGarrisonLayout();
    eventNames = null;
    poolIds2 = null;
  }
}
