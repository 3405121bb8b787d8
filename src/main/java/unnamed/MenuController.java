/*
 * Drives a menu screen as a small state machine. state picks which screen updateMenu advances and
 * draw paints each frame: the main menu, a second-level list, an illustration page, a service
 * screen or an update prompt. Each build method creates the named MenuManager, ListWidget or
 * GaugeRegistry entries that its handler and drawer then read. Entries come from loadTable as
 * parallel arrays indexed alike, and parents links each id to its parent, so childrenOf and
 * indexOf walk the tree. loadTable must run before the list screens are used.
 */
package unnamed;

public class MenuController {
   /**
    * Per-entry columns filled by loadTable; element i of every such array describes the same
    * record, found through indexOf.
    */
   static String[] names = null;
   static short[] levels = null;
   static short[] ranks = null;
   static String label;
   /**
    * Current screen; holds one of the STATE_ constants (no state has value 1) and is read by both
    * updateMenu and draw every frame.
    */
   static byte state;
   final static byte STATE_MAIN = 0;
   final static byte STATE_SECOND_MENU = 2;
   final static byte STATE_ILLUSTRATION = 3;
   final static byte STATE_SERVICE = 4;
   final static byte STATE_UPDATE = 5;
   /**
    * 0 while the second menu lists the children of a top-level code, whose caption comes from
    * menuIds; 1 while it lists the children of a table entry, whose caption is that entry's name.
    */
   static int mode;
   public static short selected;
   /**
    * Ids listed in the second menu, in table order; list row j draws children[j].
    */
   public static short[] children;
   /**
    * 0 while the scrolling list has focus, 1 while the return button has it.
    */
   public static short focusMode;
   static boolean singleChild;
   /**
    * 1 while the illustration page's return button has focus, 0 while the text scroller has it.
    */
   static byte illuState;
   /**
    * Entry shown on the illustration page; drawIllustration looks it up again each frame.
    */
   static short pendingId;
   static short[] ids;
   /**
    * Entry kind: handleSecondMenu treats kind 1 as top level, where back leaves the second menu,
    * and kinds 3 and 100 as leaves that open the illustration page.
    */
   static byte[] kinds;
   /**
    * Parent id per entry; childrenOf filters on it and back navigation follows it upward.
    */
   static short[] parents;
   static final int screenWidth = ScreenInfo.getWidth();
   static final int screenHeight = ScreenInfo.getHeight();
   

   
   static final int lineHeight = GraphicsFacade.getFontHeight();
   /**
    * Panel size, overwritten by each build method, so draw code uses the size of whichever screen
    * was built last.
    */
   static int menuWidth = 0;
   static int menuHeight = 0;
   static int margin;//定义边距
   static int buttonWidth;// 按钮宽度
   static int gapY;// 按钮高度
   public static short[] menuIds;
   public static String[] lines;
   /**
    * choiceCodes[k] is the second-menu parent code opened by main-menu row k; indexes holds the
    * row numbers 0 to 3 of those rows.
    */
   final static int[] choiceCodes;
   final static int[] indexes;
   
   static
   {
	   // Margin scales with screen width: 240 pixels gives 5 and 480 gives 10, so buttonWidth
	   // becomes 65 or 75.
	   margin = screenWidth * 5 / 240;//定义边距
	   buttonWidth = 2 * margin + 55;// 按钮宽度
	   gapY = TipDialog.getFrameHeight(8);// 按钮高度
       // Caption image per top-level code; drawSecondMenu reads menuIds[selected - 1], so code 1
       // maps to the first element.
       menuIds =new short[]{3262, 3266, 3267, 3795};
       lines=null;
       choiceCodes =new int[]{1,2,3,4};
       indexes =new int[]{0,1,2,3};
   }
   

   /**
    * The menu is built before state is set, so the first frame in STATE_MAIN already finds the
    * maimenu list.
    */
   public static void openHome() {
      buildMainMenu();
      state = 0;
      UiState.fillRectangle(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      UiState.setEnabledIfSmall(true);
   }

   static void setMode(int v) {
      mode = v;
   }

   /**
    * Reads a count, then that many records in a fixed field order (id, kind, parent, name, level,
    * rank), replacing every previous array; the reads must follow the data's layout exactly.
    */
   public static void loadTable(String table) {
      short count = DataReader.readShort(table);
      ids = new short[count];
      kinds = new byte[count];
      parents = new short[count];
      names = new String[count];
      levels = new short[count];
      ranks = new short[count];

      for(int i = 0; i < count; ++i) {
         ids[i] = DataReader.readShort(table);
         kinds[i] = DataReader.readByte(table);
         parents[i] = DataReader.readShort(table);
         names[i] = DataReader.readString(table);
         levels[i] = DataReader.readShort(table);
         ranks[i] = DataReader.readShort(table);
      }

   }

   /**
    * Makes id the current second-menu parent: its children, possibly none, become the list rows,
    * and the second menu is rebuilt with one row per child.
    */
   public static void selectItem(short id) {
      short[] tmp = childrenOf(id);
      if (tmp != null && tmp.length > 0) {
         children = tmp;
      } else if(tmp.length==0){
    	children=tmp;
      }
	 selected = id;
      buildSecondMenu();// 二级菜单
   }

   /**
    * Offers the download button only when the latest version number is greater than the value from
    * ServerConfig.getNetworkType(); otherwise it shows a one-button notice. Either way, later
    * frames poll that dialog in STATE_UPDATE.
    */
   public static void checkUpdate() {
      if (ServerConfig.getLatestVersion() > ServerConfig.getNetworkType()) {
         String[] actions = new String[]{"update", TipDialog.returnLabelKey};
         short[] icons = new short[]{3295, 2547};
         String[] labels = new String[]{"版本更新", "返回"};
         TipDialog.showOptions(TextRes.get(1515, "re_提示更最新版", new String[][]{{"当前版本", ServerConfig.getVersion()}, {"最新版本", ServerConfig.getLatestVersion() + ""}}), actions, icons, labels, 0);
      } else {
         TipDialog.showPrompt(TextRes.get(2046, "re_提示当前版本不更新", new String[][]{{"当前版本", ServerConfig.getVersion()}}), 1);
      }

      state = STATE_UPDATE;
   }

   /**
    * Splits the text read from the named resource into pages of 20 lines, each line ending in a
    * newline; handleMainMenu passes these pages to LoginController.start.
    */
   public static void paginate(String text) {
      text = ScreenInfo.normalizeText(DataReader.readString(text));
      String[] lineArray = TextUtil.split(text, "\n");
      int num = 0;
      if (lineArray != null && lineArray.length > 1) {
         // Ceiling division: 45 lines give 2 + 1 = 3 pages and 40 lines give 2. A one-line text or
         // a null split leaves zero pages.
         num = lineArray.length / 20 + (lineArray.length % 20 == 0 ? 0 : 1);
      }

      lines = new String[num];

      int numOfLine;
      for(int i = 0; i < num; ++i) {
         numOfLine = 20;
            
         // Only the last page can be short: with 45 lines it takes 45 % 20 = 5 lines.
         if (i == num - 1 && lineArray.length % 20 != 0) {
            numOfLine = lineArray.length % 20;
         }

         for(int j = 0; j < numOfLine; ++j) {
            if (j == 0) {
               lines[i] = lineArray[i * 20 + j] + "\n";
            } else {
               lines[i] = lines[i] + lineArray[i * 20 + j] + "\n";
            }
         }
      }

   }

   /**
    * Lays out the illustration page for entry id. The scroll gauge's content height starts as one
    * line plus the wrapped height of the entry's name, and drawIllustration corrects it later. A
    * single return button sits at the lower right, and illuState 1 gives it focus first.
    */
   public static void showIllustration(short id) {
      pendingId = id;
      int i = indexOf(pendingId);
      menuWidth = TipDialog.layoutWidth - 10;
      // The panel stops gapY above the layout bottom so the return button fits below it.
      menuHeight = TipDialog.layoutBottom - 15 - gapY;
      int itemHeight = lineHeight + TipDialog.measureWrappedHeight(names[i], menuWidth - 20);
      TipDialog.setFormatParts(names[i]);
      GaugeRegistry.remove("illu");
      GaugeRegistry.register("illu", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)menuWidth, (short)(menuHeight - 10)});
      GaugeRegistry.setRange("illu", menuWidth, itemHeight);
      MenuManager.removeList("illu", true);
      TextItemStore.addIconItem("illureturn", 8, 2547, 2547, "", buttonWidth);
      if (MenuManager.addMenu("illu", TipDialog.layoutX + menuWidth - buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - gapY, buttonWidth, gapY) == 0) {
         MenuManager.addLine("illu", "illureturn");
      }

      illuState = 1;
   }

   /**
    * Returns 0 when the whole menu should close (main-menu return, or an accepted or dismissed
    * update prompt) and -1 otherwise. While a tip is showing it takes the whole frame and closes
    * once pollTimeout reports a choice.
    */
   public static int updateMenu() {
      if (TipDialog.isTipShowing()) {
         int index = TipDialog.pollTimeout();
         if (index >= 0) {
            TipDialog.setTipOpen(false);
         }
      } else {
         if (state == STATE_MAIN) {
            if (handleMainMenu() == 0) {
               clearMenus();
               return 0;
            }
         } else if (state == STATE_SECOND_MENU) {
            if (handleSecondMenu() == 0) {
               // buildSecondMenu overwrote menuWidth and menuHeight, which drawMainMenu uses, so
               // the main menu is laid out again.
               state = STATE_MAIN;
               buildMainMenu();
            }
         } else if (state == STATE_ILLUSTRATION) {
            if (handleIllustration() == 0) {
               // The second menu's list and children are unchanged, so it is shown again without a
               // rebuild.
               state = STATE_SECOND_MENU;
               // a click left pending by the page's back key (it marks the timer) is not the list's
               TipDialog.resetTimer();
            }
         } else {
            if (state == STATE_SERVICE) {
               if (LoginController.checkTreatyState() == 0) {
                  state = STATE_MAIN;
                  buildMainMenu();
               }
            } else if (state == STATE_UPDATE) {
               // Maps the chosen dialog row back to its action key; "update" starts the client
               // download and closes the menu.
               String str = TipDialog.getListItem(TipDialog.pollTimeout());
               if (str.equals("update")) {
                  LoginController.downloadClient();
                  return 0;
               }

               if (str.equals(TipDialog.confirmLabelKey) || str.equals(TipDialog.returnLabelKey)) {
                  return 0;
               }
            }
         }
      }

      return -1;
   }

   /**
    * Makes two passes: the first counts entries whose parent matches, the second fills an exactly
    * sized array in table order. Returns an empty array when nothing matches, and null only while
    * no table is loaded.
    */
   public static short[] childrenOf(short parent) {
      short[] result=null;
      if (ids != null) {
         int num = 0;
         for(int i = 0; i < ids.length; ++i) {
        	if (parents[i] == parent) {
               ++num;
            }
         }
         result = new short[num];
         if (num > 0) {
            int index = 0;
            for(int i = 0; i < ids.length; ++i) {
               if (parents[i] == parent) {
                  result[index] = ids[i];
                  ++index;
               }
            }
         }
      }

      return result;
   }

   /**
    * Linear search; returns -1 when the id is absent or no table is loaded.
    */
   public static int indexOf(short id) {
      if (ids != null) {
         for(int i = 0; i < ids.length; ++i) {
            if (ids[i] == id) {
               return i;
            }
         }
      }

      return -1;
   }
   
   /**
    * Paints the current state's screen and then any tip box on top of it; the translucent backdrop
    * appears only in layout mode 0 on platform type 1.
    */
   public static void draw() {
	      UiState.flushBuffer();
	      if (UiState.getLayoutMode() == 0 && Platform.getType() == 1) {
	         GraphicsFacade.drawAlphaRect(UiState.colorTable[2][0], UiState.colorTable[2][1], 0, 0, UiState.screenWidth, UiState.screenHeight);
	      }

	      if (state == STATE_MAIN) {
	         drawMainMenu();
	      } else if (state == STATE_SECOND_MENU) {
	         drawSecondMenu();
	      } else if (state == STATE_ILLUSTRATION) {
	         drawIllustration();
	      } else if (state == STATE_SERVICE) {
	         LoginController.drawTreatyScreen((short)3249);
	      } else if (state == STATE_UPDATE) {
	         TipDialog.drawTipBox();
	      }

	      if (TipDialog.isTipShowing()) {
	         TipDialog.drawTipBox();
	      }

	   }

   public static void clearMenus() {
	  ListWidget.clearAll();
      MenuManager.clear();
      TextItemStore.clear();
   }


   /**
    * Lays out seven buttons: four stacked in the centre column and three along the bottom at left,
    * centre and right. width is the style-22 frame height, and gap splits the leftover height into
    * five equal spaces; for example, menuHeight 300 with width 40 gives (300 - 60 - 160) / 5 = 16.
    */
   public static void buildMainMenu() {
	  menuWidth = TipDialog.layoutWidth;
      menuHeight = TipDialog.layoutHeight;
      int width = TipDialog.getFrameHeight(22);

      int gap = (menuHeight - 60 - 4 * width) / 5;

      // This local buttonWidth hides the field; the three bottom buttons reach the field through
      // MenuController.buttonWidth.
      int buttonWidth = ResHub.getImageWidth(3262,0) + 10;
      // 主按钮宽度至少为面板宽度的一半
      if (buttonWidth <= menuWidth / 2) {
         buttonWidth = menuWidth / 2;
      }

      String[] mainMenuItems = new String[]{"maimenu_kaituo", "maimenu_qianjun", "maimenu_qingchou", "mainmenu_growUpGudie", "maimenu_kefu", "maimenu_wenti", "maimenu_return"};
      MenuManager.removeList("maimenu", true);
      TextItemStore.addIconItem(mainMenuItems[0], 22, 3262, 3262, "开拓疆土 踏上帝王征程", buttonWidth);
      TextItemStore.addIconItem(mainMenuItems[1], 22, 3266, 3266, "千军万马 征伐四方诸侯", buttonWidth);
      TextItemStore.addIconItem(mainMenuItems[2], 22, 3267, 3267, "情仇义恨 结识天下英雄", buttonWidth);
      TextItemStore.addIconItem(mainMenuItems[3], 22, 3795, 3795, "成长指引", buttonWidth);
      TextItemStore.addIconItem(mainMenuItems[4], 8, 3264, 3264, "联系客服", MenuController.buttonWidth);
      TextItemStore.addIconItem(mainMenuItems[5], 8, 3249, 3249, "常见问题", MenuController.buttonWidth);
      TextItemStore.addIconItem(mainMenuItems[6], 8, 2547, 2547, "返回", MenuController.buttonWidth);
      if (MenuManager.addList("maimenu") == 0) {
         int posX = (screenWidth - buttonWidth) / 2;
         // Starts 30 pixels below the panel top, so the first button sits at that point plus gap.
         int paddingTop = (screenHeight - menuHeight) / 2 + 30;
         MenuManager.addPositionedLine("maimenu", mainMenuItems[0], posX, paddingTop + gap);
         MenuManager.addPositionedLine("maimenu", mainMenuItems[1], posX, paddingTop + gap + (width + gap));
         MenuManager.addPositionedLine("maimenu", mainMenuItems[2], posX, paddingTop + (width + gap) * 2 + gap);
         MenuManager.addPositionedLine("maimenu", mainMenuItems[3], posX, paddingTop + gap + (width + gap) * 3);
         MenuManager.addPositionedLine("maimenu", mainMenuItems[4], (screenWidth - menuWidth) / 2 + 10, (screenHeight + menuHeight) / 2 - 10 - gapY);
         MenuManager.addPositionedLine("maimenu", mainMenuItems[5], (screenWidth - MenuController.buttonWidth) / 2, (screenHeight + menuHeight) / 2 - 10 - gapY);
         MenuManager.addPositionedLine("maimenu", mainMenuItems[6], (screenWidth + menuWidth) / 2 - 10 - MenuController.buttonWidth, (screenHeight + menuHeight) / 2 - 10 - gapY);
      }

   }

   /**
    * Returns 0 only for the return button (row 6). The back key moves the cursor one line before
    * the first free line and marks the timer. Rows 0 to 3 open the second menu, row 4 opens mail
    * to customer service, and row 5 starts the paged FAQ in STATE_SERVICE.
    */
   public static  int handleMainMenu() {
      if (ViewBridge.isKeyDown(262144)) {
         TipDialog.markTimer();
         MenuManager.setCursor("maimenu", MenuManager.findFreeLine("maimenu") - 1);
         ViewBridge.resetInput();
      }

      if (MenuManager.pollLine("maimenu", 3).endsWith("2")) {
         // a click left pending by a back key (this menu's or the FAQ page's; it marks the timer, which this menu never
         // reads) is not the next screen's
         TipDialog.resetTimer();
         byte index = MenuManager.getCursor("maimenu");
         // indexes holds 0 to 3, so this accepts rows 0 to 3, and rows 4, 5 and 6 are tested as
         // indexes.length plus 0, 1 and 2.
         if (index >= indexes[0] && index <= indexes[indexes.length-1]) {
            setMode(0);
            selectItem((short)choiceCodes[index]);
            state = STATE_SECOND_MENU;
            buildSecondMenu();// 第二类菜单
         } else if (index == indexes.length) {
        	GameFlow.setState(24);
        	GameMenuScreen.closeAllWindows();
        	GameMenuScreen.openMenuPage(2);
            GameMenuScreen.requestMailTab(2);
            GameMenuScreen.setReceiver(TextRes.get(1659, "di_客服", (String[][]) null));
         } else if (index == indexes.length+1) {
            LoginController.start(lines);
            state = STATE_SERVICE;
         } else if (index == indexes.length+2) {
            MenuManager.removeList("maimenu", true);
            return 0;
         }
      }

      return -1;
   }

   public static void drawMainMenu() {
      TipDialog.drawPanel9(4, (screenWidth - menuWidth) / 2, (screenHeight - menuHeight) / 2, menuWidth, menuHeight);
      UiState.drawEmptyLabel();
      MenuManager.drawList("maimenu", true, true);
   }

   /**
    * Adds a return button at the panel's lower right and a list widget with one 30-pixel row per
    * child, then gives the list focus; children must already have been set by selectItem.
    */
   public static void buildSecondMenu() {
      String[] items = new String[]{"secondmenu_return"};
      menuWidth = TipDialog.layoutWidth - 15;
      menuHeight = TipDialog.layoutBottom - 15 - gapY;
      MenuManager.removeList("secondmenu", true);
      TextItemStore.addIconItem(items[0], 8, 2547, 2547, "", buttonWidth);
      if (MenuManager.addList("secondmenu") == 0) {
         MenuManager.addPositionedLine("secondmenu", items[0], TipDialog.layoutX + TipDialog.layoutWidth - 5 - buttonWidth, TipDialog.layoutY + TipDialog.layoutHeight - 5 - gapY);
      }

      ListWidget.remove("secondmenu");
      if (ListWidget.create("secondmenu", new short[]{(short)(TipDialog.layoutX + 5), (short)(TipDialog.layoutCenterY + 5), (short)menuWidth, (short)menuHeight}) == 0 && children != null) {
         for(int i = 0; i < children.length; ++i) {
            ListWidget.addRow("secondmenu", 30);
         }
      }

      focusMode = 0;
   }

   /**
    * Returns 0 only when back is chosen at a top-level entry (kind 1, or a selected id not in the
    * table), and -1 otherwise. While checkTimer reports 0, it routes input between the list and
    * the button. A timer result of 2, or a confirmed choice, then acts on whichever has focus.
    */
   public static int handleSecondMenu() {
      int localCursor = TipDialog.checkTimer();
      boolean touchFlag = localCursor == 0;
      boolean isUpdate = false;
      if (touchFlag) {
         // Key code 1 with the return button focused at cursor 0 hands focus back to the list.
         if (focusMode == 1 && MenuManager.getCursor("secondmenu") == 0 && ViewBridge.isKeyDown(1)) {
            focusMode = 0;
            ViewBridge.resetInput();
         }

         if (ViewBridge.isKeyDown(262144)) {
            focusMode = 1;
            TipDialog.markTimer();
            ViewBridge.resetInput();
            return -1;
         }


         String returnBtn = MenuManager.pollLine("secondmenu", focusMode == 1 ? 3 : 2);
         if (returnBtn.endsWith("2")) {
            // a touched button takes the focus from the list
            focusMode = 1;
            isUpdate = true;
            
            ViewBridge.resetInput();
            
         } else if (returnBtn.endsWith("1")) {
            focusMode = 1;
            ViewBridge.resetInput();
            return -1;
         }

         // Reads the results of ListWidget.update: a value equal to the row count moves focus past
         // the last row onto the button, -100 or below returns focus to the list, and 10000 or
         // above confirms the selected row.
         if (ListWidget.getCount("secondmenu") > 0 || focusMode != 0) {
       
        	int newlist_index=ListWidget.update("secondmenu", focusMode == 0 ? 3 : 2);
        	
            if (newlist_index == ListWidget.getCount("secondmenu") && focusMode == 0) {
               focusMode = 1;
               ViewBridge.resetInput();
            
            } else if (newlist_index <= -100) {
               focusMode = 0;
            
            } else if (newlist_index >= 10000) {
               focusMode = 0;
               isUpdate = true;
              
           }
         } else {
            focusMode = 1;
            
         }
      }

      if (localCursor == 2 || isUpdate) {
         if (focusMode == 0) {
        	int cur=ListWidget.getSelected("secondmenu");
        	int id=indexOf(children[cur]);
        	// An entry with exactly one child is a leaf when that child has kind 100; any other
        	// entry is a leaf when its own kind is 3. A leaf opens the illustration page for its
        	// first child; anything else descends with mode 1.
        	if(childrenOf(children[cur]).length==1){
        		singleChild=true;
        	}else{
        		singleChild=false;
        	}
            if (!(singleChild?(kinds[indexOf(childrenOf(children[cur])[0])]==100):(kinds[id]==3))) {
        	setMode(1);
        	selectItem(children[cur]);

            } else {
               short[] childs = childrenOf(children[cur]);
               if (childs != null && childs.length > 0) {
                  showIllustration(childs[0]);
                  state = STATE_ILLUSTRATION;
               }
            }
         } else if (focusMode == 1) {
        	// Back moves to the current entry's parent with mode 0; at a kind-1 entry it leaves
        	// the second menu instead.
        	int pos=indexOf(selected);
        	if(pos==-1||kinds[pos]==1){
        		return 0;
        	}
        	setMode(0);
        	selectItem(parents[pos]);
         }
      }

      return -1;
   }

   public static void drawSecondMenu() {
	   RandomUtil.indexOfInt(selected,choiceCodes);
      // Mode 0 captions top-level code 1 to 4 with its image from menuIds; mode 1 uses the entry's
      // name.
      if (mode == 0) {
    	  UiState.drawCaptionCode(menuIds[selected-1]);
      } else if (mode == 1) {
          UiState.drawCaption(names[indexOf(selected)]);
      }

      MenuManager.drawList("secondmenu", focusMode == 1, true);
      short[] listArea = ListWidget.getBounds("secondmenu");
      short x = listArea[0];
      short y = listArea[1];
      short width = listArea[2];
      short height = listArea[3];
      if (ListWidget.getCount("secondmenu") <= 0) {
         TipDialog.drawPanel9(5, x, y, width, height);
         TipDialog.drawShadowText(TextRes.get(5, "di_列表为空", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
      } else {
          ListWidget.drawScrollBar("secondmenu", x + width, y, height);
          short cellWidth = ListWidget.getBounds("secondmenu")[5];
          // paddingLeft serves as each row's panel height: bounds value 5 divided by the row
          // count, minus 3. Bounds value 4 is the scroll offset subtracted from every row
          // position.
          int paddingLeft = cellWidth / ListWidget.getCount("secondmenu") - 3;
          short scrollOffset = ListWidget.getBounds("secondmenu")[4];
         int[] clip = GraphicsFacade.getClipBounds();
         // Clips to the list area so partly scrolled rows are cut off; the saved clip is restored
         // afterwards.
         GraphicsFacade.setClip(x, y - 3, width, height);

         for(int j = 0; j < ListWidget.getCount("secondmenu"); ++j) {
            int localX = ListWidget.getItemY("secondmenu", j);
            // Only rows that overlap the visible height after scrolling are drawn.
            if (localX + paddingLeft - scrollOffset > 0 && localX - scrollOffset <= height) {
            	boolean flag = ListWidget.getSelected("secondmenu") == j && focusMode == 0;
               TipDialog.drawPanel9(5, x, y + localX - scrollOffset, width, paddingLeft);
               int i = indexOf(children[j]);
               // Centres the name vertically in the 30-pixel row height that buildSecondMenu uses.
               TipDialog.drawClippedText(names[i], x + 5, y - scrollOffset + localX + (30 - lineHeight) / 2, width - 10, 8321219);
               if (flag) {
                  TipDialog.drawPanel9(3, x - 2, localX + y - 3 - scrollOffset, width + 4, paddingLeft + 6);
               }
            }
         }

         GraphicsFacade.setClip(clip[0], clip[1], clip[2], clip[3]);
         UiState.drawEmptyLabel();
      }

   }

   /**
    * Returns 0 when the return button is activated, else -1. Focus moves to the button when the
    * scroller reports 2 or its value 3 reaches value 7, and returns to the scroller on key code 1.
    * The back key puts the cursor on the button and marks the timer.
    */
   public static int handleIllustration() {
      int choices = GaugeRegistry.handleInput("illu", illuState == 0 ? 3 : 2);
      if (choices == 2 || GaugeRegistry.getValues("illu")[3] >= GaugeRegistry.getValues("illu")[7]) {
         illuState = 1;
         if (choices == 2) {
            ViewBridge.resetInput();
         }
      }

      if (ViewBridge.isKeyDown(1) && illuState == 1) {
         illuState = 0;
         ViewBridge.resetInput();
      }

      if (ViewBridge.isKeyDown(262144)) {
         TipDialog.markTimer();
         MenuManager.setCursor("illu", MenuManager.findFreeLine("illu") - 1);
         ViewBridge.resetInput();
      }

      return MenuManager.pollLine("illu", illuState == 1 ? 3 : 2).endsWith("2") ? 0 : -1;
   }

   /**
    * Captions the page with the parent of the shown entry, then draws the panel, the gauge, and
    * the rich text shifted up by the gauge position.
    */
   public static void drawIllustration() {
      int index = indexOf(pendingId);
      short ani = parents[index];
      UiState.drawCaption(names[indexOf(ani)]);
      MenuManager.drawList("illu", illuState == 1, false);

      int cy;
      int cx = TipDialog.layoutX + 5;
       cy = TipDialog.layoutCenterY + 5;
      short pos = GaugeRegistry.getValues("illu")[5];
      TipDialog.drawPanel9(5, cx, cy, menuWidth, menuHeight);
      GaugeRegistry.draw("illu", cx + menuWidth - 5, cy + 3, menuHeight - 6);
      index = TipDialog.drawRichText(cx + 25, cy + 5 - pos, cx + 5, cy + 5, menuWidth - 15, menuHeight - 10);
      // drawRichText returns the drawn content height; when it differs from the stored range, the
      // gauge is resized so scrolling covers the whole text.
      if (index != GaugeRegistry.getValues("illu")[7]) {
         GaugeRegistry.setRange("illu", menuWidth, index);
      }

   }

}
